package com.belvitia.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;
import com.belvitia.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ComicApiServer;

/** Job 8: the comic detail, reached through the router (R#4). */
@RunWith(RobolectricTestRunner.class)
public class DetailJobTest {

    private ComicApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Reading.server();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        AppConstants.currentUser = new User();
        server.stop();
    }

    @Test
    public void theRouterOpensTheDetailWithItsChaptersAndCollectsIt() throws Exception {
        AppConstants.currentUser.uid = "9";
        Intent intent = Reading.route("4", "501");
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        BookDetailActivity detail = Reading.open(intent);

        Reading.await(() -> detail.getPartFragment() != null && detail.getPartFragment().partAdapter != null
                && detail.getPartFragment().partAdapter.a() == 2);
        assertEquals("{\"bigbookid\":\"501\"}", Reading.call(server, "/comicsdetail_v2").body);
        assertTrue(Reading.call(server, "/partlistbybook_v4").body.contains("\"bookid\":\"601\""));
        assertEquals("Tide Clock", ((TextView) detail.findViewById(R.id.bookName)).getText().toString());

        System.out.println("DBG collected=" + detail.collected + " first=" + detail.getFirstSource() + " part=" + detail.getBookPart());
        detail.findViewById(R.id.collection).performClick();
        System.out.println("DBG after collected=" + detail.collected);
        Cursor row = DatabaseHelper.getInstance(detail).rawQuery("select MID from MY_COLLECTION where BIGMID = ?", new String[] {"501"});
        assertTrue(row.moveToFirst());
        assertEquals("601", row.getString(0));
        row.close();
        assertTrue(Reading.call(server, "/collectadd").body.contains("501"));
    }
}

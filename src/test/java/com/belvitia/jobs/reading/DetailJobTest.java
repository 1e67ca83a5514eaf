/*
 * Checks the comic detail screen and the screen listing a comic's deliveries, against the
 * "reading" stub server. The first test opens comic 501 through the router and waits for its two
 * chapters. It then checks the requests the server recorded, the visible header, and the related
 * list. Next it collects the comic, checking both the local database row and the request sent.
 * Last it checks that the share button has room and that the share text is stored before the share
 * dialog starts. The second test lists who sent which chapter and follows the link to the screen
 * describing how to send one. Every test gets a fresh server, and tearDown resets the shared
 * static user.
 */
package com.belvitia.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.StartApp;
import com.belvitia.TestSupport;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.DeliverDetailsActivity;
import com.belvitia.activity.DeliverMethodActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ShareDialogActivity;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;
import com.belvitia.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.stream.Collectors;

import server.ComicApiServer;

/** Job 8: the comic detail, reached through the router (R#4). */
@RunWith(RobolectricTestRunner.class)
public class DetailJobTest {

    private ComicApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server("reading");
    }

    @After
    public void tearDown() {
        // currentUser is static, so the uid set by a test would otherwise remain for the next one.
        AppConstants.currentUser = new User();
        server.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theRouterOpensTheDetailWithItsChaptersAndCollectsIt() throws Exception {
        AppConstants.currentUser.uid = "9";
        // Router destination "4" with id "501" must resolve to the detail screen.
        Intent intent = TestSupport.route("4", "501");
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        BookDetailActivity detail = TestSupport.open(intent);

        // The fragment and its adapter are created after the screen opens, so each is checked for
        // null before the chapter count is read.
        TestSupport.await(() -> detail.getPartFragment() != null && detail.getPartFragment().partAdapter != null
                && detail.getPartFragment().partAdapter.getDataCount() == 2);
        assertEquals("{\"bigbookid\":\"501\"}", Reading.first(server, "/comicsdetail_v2").body);
        // Chapters are requested by book id 601, not by the comic id 501; the collection row below
        // stores the same pair.
        assertTrue(Reading.first(server, "/partlistbybook_v4").body.contains("\"bookid\":\"601\""));
        assertEquals("Tide Clock", ((TextView) detail.findViewById(R.id.bookName)).getText().toString());
        // the header leaves room on the screen for the tabs, the buttons and the chapters
        assertTrue(StartApp.visibleTexts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(detail.getString(R.string.w_brief),
                detail.getString(R.string.tab_collection), detail.getString(R.string.tab_download), "Chapter 1")));
        RecyclerView related = (RecyclerView) detail.findViewById(R.id.comicOverView_hotList);
        // The related list fills in after its own request, which is made with the comic id 501.
        TestSupport.await(() -> related.getAdapter().getItemCount() == 1);
        assertTrue(Reading.first(server, "/comic_v2/gltj").body.contains("501"));

        detail.findViewById(R.id.collection).performClick();
        // Collecting writes a MY_COLLECTION row that maps the comic 501 (BIGMID) to book 601
        // (MID).
        Cursor row = DatabaseHelper.getInstance(detail).rawQuery("select MID from MY_COLLECTION where BIGMID = ?", new String[] {"501"});
        assertTrue(row.moveToFirst());
        assertEquals("601", row.getString(0));
        row.close();
        assertTrue(Reading.first(server, "/collectadd").body.contains("501"));

        assertTrue("the share button takes no room", detail.findViewById(R.id.share).getWidth() > 0);
        detail.findViewById(R.id.share).performClick();
        assertEquals(ShareDialogActivity.class.getName(), TestSupport.next().getComponent().getClassName());
        // The share text, containing the comic's name, is saved to the preferences when the share
        // button is pressed.
        assertTrue(detail.getSharedPreferences("com.belvitia", 0).getString("sharecontent", "").contains("Tide Clock"));
    }

    @Test
    public void theDeliveriesOfAComicListWhoSentWhatAndLeadToHowToSend() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliverDetailsActivity.class).putExtra("bigbookid", "501");
        DeliverDetailsActivity deliveries = TestSupport.open(intent);
        ListView list = (ListView) deliveries.findViewById(R.id.deliver_listview);
        // The list holds two deliveries once the request, made with the comic id as a parameter,
        // has returned.
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("501", Reading.first(server, "/comic/toudilist").params.get("bigbookid"));
        // The first three texts of row 0 are the sender, the chapter and the date, with the fixed
        // deliver_message1 string removed from whichever text contains it.
        assertEquals(Arrays.asList("Mira", "Chapter 2", "2026-01-09"), TestSupport.texts(list.getAdapter().getView(0, null, list)).subList(0, 3).stream()
                .map(t -> t.replace(deliveries.getString(R.string.deliver_message1), "")).collect(Collectors.toList()));

        deliveries.findViewById(R.id.deliver_method).performClick();
        assertEquals(DeliverMethodActivity.class.getName(), TestSupport.next().getComponent().getClassName());
    }
}

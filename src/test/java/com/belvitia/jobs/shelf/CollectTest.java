package com.belvitia.jobs.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.belvitia.StartApp;
import com.belvitia.activity.BaseActivity;
import com.belvitia.activity.BookShelfActivity2;
import com.belvitia.activity.R;
import com.belvitia.activity.TabSelectActivity;
import com.belvitia.utils.AppConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.ComicApiServer;

/** Job 15: collect a comic, see it on the bookrack's collection page, and its update state synced. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    private ComicApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void collectedComicShowsOnTheBookrackWithItsUpdate() throws Exception {
        server = Shelf.serve("collect");
        TabSelectActivity tabs = StartApp.launch(server);
        AppConstants.currentUser.uid = "42";

        // the collect button of a screen hands the big book id to addBookToCollection
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        screen.addBookToCollection("501", true);
        Shelf.await(() -> !Shelf.column("select MNAME from MY_COLLECTION where BIGMID = 501").isEmpty());
        assertEquals(Arrays.asList("7001"), Shelf.column("select MID from MY_COLLECTION where BIGMID = 501"));
        JSONObject collect = new JSONObject(Shelf.calls(server, "/comic_v2/collectadd").get(0).body);
        assertEquals("42", collect.getString("userid"));
        assertEquals("501", collect.getString("collecttagid"));
        assertEquals("1", collect.getString("iscollected"));

        // the bookrack tab lists it, and its update check marks the new chapter
        BookShelfActivity2 shelf = Shelf.openTab(tabs, R.id.bar_bookrack, TabSelectActivity.bookrackTag, BookShelfActivity2.class);
        GridView grid = (GridView) shelf.findViewById(R.id.gridView);
        Shelf.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        TextView name = (TextView) grid.getChildAt(0).findViewById(R.id.main_recommend_text);
        assertEquals("Moon Harbor", name.getText().toString());
        Shelf.await(() -> "1".equals(Shelf.column("select UPFLAG from MY_COLLECTION where MID = 7001").get(0)));
        assertEquals("Chapter 13", Shelf.column("select UPDATAPARTNAME from MY_COLLECTION where MID = 7001").get(0));
        assertTrue(Shelf.calls(server, "/comic/comicsupdateinfo_sb").get(0).body.contains("\"bookid\":\"7001\""));
    }
}

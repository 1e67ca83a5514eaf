/*
 * Tests collecting and uncollecting against the "shelf/collect" fixtures of a local
 * ComicApiServer, with the current uid set to "42" so that request bodies carry it. Collecting
 * writes a MY_COLLECTION row and sends a collectadd call, after which the bookrack grid lists the
 * book and an update check fills UPFLAG and the new chapter name. Uncollecting, by long press or
 * in edit mode, removes the row, queues a TYPE 1 row in SYNC_INFO and calls the server, and the
 * server's answer clears that row. Startup uploads leftover SYNC_INFO rows to bigbookcollectadd,
 * and a further test collects from another user's list.
 */
package com.belvitia.jobs.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.StartApp;
import com.belvitia.activity.BaseActivity;
import com.belvitia.activity.BookShelfActivity2;
import com.belvitia.activity.R;
import com.belvitia.activity.TabSelectActivity;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.CollectionBean;
import com.belvitia.utils.AppConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import server.ComicApiServer;

/** Job 15: collect a comic, see it on the bookrack's collection page with its update, uncollect it. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /**
     * Assigned at the start of each test and stopped in tearDown through TestSupport.stop.
     */
    private ComicApiServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void collectedComicShowsOnTheBookrackWithItsUpdate() throws Exception {
        server = TestSupport.server("shelf/collect");
        TabSelectActivity tabs = StartApp.launch(server);
        // The uid is set after launch but before any collect call, so the collectadd body built
        // next carries "42" as userid.
        AppConstants.currentUser.uid = "42";

        // the collect button of a screen hands the big book id to addBookToCollection
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        screen.addBookToCollection("501", true);
        TestSupport.await(() -> !Shelf.column("select MNAME from MY_COLLECTION where BIGMID = 501").isEmpty());
        // Only the big book id "501" is passed in, so MID 7001 must come from the server's answer.
        assertEquals(Arrays.asList("7001"), Shelf.column("select MID from MY_COLLECTION where BIGMID = 501"));
        // Reads the first recorded collectadd call; iscollected is "1" here, while the uncollect
        // test below expects "0".
        JSONObject collect = new JSONObject(TestSupport.calls(server, "/comic_v2/collectadd").get(0).body);
        assertEquals("42", collect.getString("userid"));
        assertEquals("501", collect.getString("collecttagid"));
        assertEquals("1", collect.getString("iscollected"));

        // the bookrack tab lists it, and its update check marks the new chapter
        BookShelfActivity2 shelf = Shelf.openTab(tabs, R.id.bar_bookrack, TabSelectActivity.bookrackTag, BookShelfActivity2.class);
        GridView grid = (GridView) shelf.findViewById(R.id.gridView);
        TestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // Measure and layout at 1080 by 1920 make the grid create its child views; without them
        // getChildAt(0) returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        TextView name = (TextView) grid.getChildAt(0).findViewById(R.id.main_recommend_text);
        assertEquals("Moon Harbor", name.getText().toString());
        // The update check finishes after the grid is filled, so UPFLAG is polled until it reads
        // "1" before the updated chapter name is checked.
        TestSupport.await(() -> "1".equals(Shelf.column("select UPFLAG from MY_COLLECTION where MID = 7001").get(0)));
        assertEquals("Chapter 13", Shelf.column("select UPDATAPARTNAME from MY_COLLECTION where MID = 7001").get(0));
        assertTrue(TestSupport.calls(server, "/comic/comicsupdateinfo_sb").get(0).body.contains("\"bookid\":\"7001\""));
    }

    /**
     * Inserts a collection row as if the book had been collected earlier, with no chapter
     * progress, so a test starts from a filled shelf without a server round trip.
     */
    private static void collected(int mid, int bigMid, String name) {
        Shelf.insert("MY_COLLECTION", "MID", mid, "BIGMID", bigMid, "MNAME", name, "FIRST", 1, "CID", 0, "CNAME", "0",
                "CNUM", 0, "PROCESSTYPE", "1", "LASTUPTIME", "2024-01-02");
    }

    @Test
    public void longPressAndEditModeUncollect() throws Exception {
        server = TestSupport.server("shelf/collect");
        AppConstants.currentUser.uid = "42";
        collected(7001, 501, "Moon Harbor");
        collected(7002, 502, "Paper Lantern");
        BookShelfActivity2 shelf = Robolectric.buildActivity(BookShelfActivity2.class).setup().get();
        GridView grid = (GridView) shelf.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());

        // a long press asks, then drops the book, marks it deleted for the sync and tells the server
        int first = "Moon Harbor".equals(((CollectionBean) grid.getAdapter().getItem(0)).MNAME) ? 0 : 1;
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, first, 0);
        // The book is removed only after the confirm button of the dialog opened by the long press
        // is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(Arrays.asList("7002"), Shelf.column("select MID from MY_COLLECTION"));
        // The TYPE 1 sync row for 501 is checked before the server call is awaited, so it is
        // written when the delete happens rather than on the answer.
        assertEquals(Arrays.asList("1"), Shelf.column("select TYPE from SYNC_INFO where BIGMID = 501"));
        TestSupport.await(() -> !TestSupport.calls(server, "/comic_v2/collectadd").isEmpty());
        JSONObject uncollect = new JSONObject(TestSupport.calls(server, "/comic_v2/collectadd").get(0).body);
        assertEquals(Arrays.asList("501", "0"), Arrays.asList(uncollect.getString("collecttagid"), uncollect.getString("iscollected")));
        assertEquals(1, grid.getAdapter().getCount());

        // edit mode: select all, delete, confirm
        shelf.findViewById(R.id.bookShelfEditor).performClick();
        shelf.findViewById(R.id.bottomlayout1).performClick();
        shelf.findViewById(R.id.bottomlayout2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(Shelf.column("select MID from MY_COLLECTION").isEmpty());
        assertEquals(Arrays.asList("1"), Shelf.column("select TYPE from SYNC_INFO where BIGMID = 502"));
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void deletingSeveralBooksClearsEachBooksSyncRowOnItsAnswer() throws Exception {
        server = TestSupport.server("shelf/collect");
        AppConstants.currentUser.uid = "42";
        collected(7001, 501, "Moon Harbor");
        collected(7002, 502, "Paper Lantern");
        BookShelfActivity2 shelf = Robolectric.buildActivity(BookShelfActivity2.class).setup().get();
        shelf.findViewById(R.id.bookShelfEditor).performClick();
        shelf.findViewById(R.id.bottomlayout1).performClick();
        shelf.findViewById(R.id.bottomlayout2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // Both deletes are recorded before either answer comes back, so two TYPE 1 rows exist at
        // once; the wait then proves that each answer removes its own book's row.
        assertEquals(2, Shelf.column("select BIGMID from SYNC_INFO where TYPE = 1").size());
        // the server took both deletes, so neither book keeps a row for the next sync
        TestSupport.await(() -> Shelf.column("select BIGMID from SYNC_INFO").isEmpty());
    }

    @Test
    public void anotherUsersCollectionIsListedAndCollectedFrom() throws Exception {
        server = TestSupport.server("shelf/collect");
        AppConstants.currentUser.uid = "42";
        // The userid extra "77" names the user whose collection is shown; the request must carry
        // it as userid, while myuserid stays the signed-in "42".
        TalentDetailActivity user = Robolectric.buildActivity(TalentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TalentDetailActivity.class).putExtra("userid", "77")).setup().get();
        user.findViewById(R.id.collection).performClick();
        // After the collection tab is clicked, fragment 1 holds the list of that user's collected
        // books.
        ListView list = (ListView) user.fragments.get(1).getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        ComicApiServer.Call call = TestSupport.calls(server, "/comic_v2/collectlist_bigbook").get(0);
        assertEquals(Arrays.asList("77", "42"), Arrays.asList(call.params.get("userid"), call.params.get("myuserid")));

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // In this list the row's delete view collects the book: after the click, big book 501
        // appears in the local collection.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        TestSupport.await(() -> !Shelf.column("select MID from MY_COLLECTION where BIGMID = 501").isEmpty());
    }

    @Test
    public void startUploadsTheSyncRowsAndClearsThem() throws Exception {
        server = TestSupport.server("shelf/collect");
        AppConstants.currentUser.uid = "42";
        // A pending TYPE 1 row, shaped like the one a delete leaves, is in place before the tab
        // activity starts.
        Shelf.insert("SYNC_INFO", "BIGMID", 501, "MID", 7001, "CID", 0, "CNAME", "", "PAGEINDEX", 0, "TYPE", 1,
                "LASTREADTIME", "2024-01-03 10:00:00");
        // Building TabSelectActivity starts the upload of SYNC_INFO, and the table is empty once
        // the server has answered.
        Robolectric.buildActivity(TabSelectActivity.class).setup();
        TestSupport.await(() -> Shelf.column("select BIGMID from SYNC_INFO").isEmpty());
        JSONObject sync = new JSONObject(TestSupport.calls(server, "/comic/bigbookcollectadd").get(0).body);
        assertEquals("42", sync.getString("userid"));
        JSONObject row = sync.getJSONArray("syncinfos").getJSONObject(0);
        // Each uploaded row names the big book and sends the TYPE value as a string.
        assertEquals(Arrays.asList("501", "1"), Arrays.asList(row.getString("bigbookid"), row.getString("type")));
    }
}

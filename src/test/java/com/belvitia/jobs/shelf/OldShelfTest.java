/*
 * Checks the older bookrack screens against seeded MY_COLLECTION rows: the rack grid and the
 * two-page shelf both list the seeded book, and the rack's center button starts the more screen. A
 * second test deletes two books by long press in quick succession on the old shelf, then waits
 * until the server answers have cleared both TYPE 1 SYNC_INFO rows.
 */
package com.belvitia.jobs.shelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BookRackActivity;
import com.belvitia.activity.BookShelfActivity;
import com.belvitia.activity.MoreActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.CollectionBean;
import com.belvitia.utils.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ComicApiServer;

/** Job 17 (reached from nothing): the old bookrack shows the collection and leads to the mine hub. */
@RunWith(RobolectricTestRunner.class)
public class OldShelfTest {

    private ComicApiServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void oldBookrackShowsTheCollection() throws Exception {
        server = TestSupport.server("shelf/local");
        // The seeded row has the same fields as CollectTest's collected helper, so both screens
        // read it without a server call.
        Shelf.insert("MY_COLLECTION", "MID", 7001, "BIGMID", 501, "MNAME", "Moon Harbor", "FIRST", 1, "CID", 0,
                "CNAME", "0", "CNUM", 0, "PROCESSTYPE", "1", "LASTUPTIME", "2024-01-02");
        BookRackActivity rack = Robolectric.buildActivity(BookRackActivity.class).setup().get();
        GridView books = (GridView) rack.findViewById(R.id.bookrack_gridview);
        // The adapter is read at once, since the rack fills from the database during setup.
        assertEquals("Moon Harbor", ((CollectionBean) books.getAdapter().getItem(0)).MNAME);
        rack.findViewById(R.id.btn_center).performClick();
        assertEquals(MoreActivity.class.getName(), shadowOf(rack).getNextStartedActivity().getComponent().getClassName());

        // the old two-kind shelf opens on its collection page with the same book
        BookShelfActivity old = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        // The old shelf opens on page 1, its collection page, which is also fragment 1 below.
        assertEquals(1, old.viewPager.getCurrentItem());
        ListView list = (ListView) old.fragments.get(1).getView().findViewById(R.id.listView);
        assertEquals("Moon Harbor", ((CollectionBean) list.getAdapter().getItem(0)).MNAME);
    }

    @Test
    public void twoQuickLongPressDeletesClearEachBooksSyncRowOnItsAnswer() throws Exception {
        server = TestSupport.server("shelf/collect");
        AppConstants.currentUser.uid = "42";
        // Seeds books 7001 and 7002, with big books 501 and 502, named "Book 1" and "Book 2".
        for (int i = 1; i <= 2; i++) {
            Shelf.insert("MY_COLLECTION", "MID", 7000 + i, "BIGMID", 500 + i, "MNAME", "Book " + i, "FIRST", 1, "CID", 0,
                    "CNAME", "0", "CNUM", 0, "PROCESSTYPE", "1", "LASTUPTIME", "2024-01-02");
        }
        BookShelfActivity old = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        ListView list = (ListView) old.fragments.get(1).getView().findViewById(R.id.listView);
        // the second book is deleted before the first delete's answer is back
        for (int i = 0; i < 2; i++) {
            // Position 0 is pressed both times, so each pass deletes the book then at the top of
            // the list.
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        }
        // Both deletes write their rows before any answer is handled, so two rows exist before the
        // wait.
        assertEquals(2, Shelf.column("select BIGMID from SYNC_INFO where TYPE = 1").size());
        TestSupport.await(() -> Shelf.column("select BIGMID from SYNC_INFO").isEmpty());
    }
}

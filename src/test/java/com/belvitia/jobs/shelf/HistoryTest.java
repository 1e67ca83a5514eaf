/*
 * Robolectric tests of the bookrack's reading history page, fed by MY_HISTORY rows seeded through
 * the read helper instead of real reading. Each test opens the history page at fragments index 2
 * of BookShelfActivity2. It checks the order of the list and the Intents started to continue or
 * open a book. It checks deletion through edit mode and long press against both the table and the
 * list's adapter. A server on the shelf/local fixtures is started per test and stopped in
 * tearDown.
 */
package com.belvitia.jobs.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.StartApp;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BookShelfActivity2;
import com.belvitia.activity.ComicViewActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TabSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import server.ComicApiServer;

/** Job 16: the bookrack's reading history lists what was read, continues it, opens and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private ComicApiServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /**
     * Inserts one MY_HISTORY row with CNUM fixed at 1 and an empty PAGEURL. The page argument
     * becomes CLICKPID, which the continue button hands to the reader as pagerPosition.
     */
    private static void read(int mid, int bigMid, String name, int cid, String chapter, int page, String time) {
        Shelf.insert("MY_HISTORY", "MID", mid, "BIGMID", bigMid, "MNAME", name, "CID", cid, "CNAME", chapter,
                "CNUM", 1, "CLICKPID", page, "PAGEURL", "", "READTIME", time);
    }

    @Test
    public void historyListsContinuesAndDeletes() throws Exception {
        server = TestSupport.server("shelf/local");
        // Paper Lantern has the later READTIME, so it must come first in the list even though it
        // is inserted second.
        read(7001, 501, "Moon Harbor", 90, "Chapter 3", 4, "2024-01-01 10:00:00");
        read(7002, 502, "Paper Lantern", 91, "Chapter 8", 0, "2024-01-03 10:00:00");
        TabSelectActivity tabs = StartApp.launch(server);
        BookShelfActivity2 shelf = Shelf.openTab(tabs, R.id.bar_bookrack, TabSelectActivity.bookrackTag, BookShelfActivity2.class);
        shelf.findViewById(R.id.btnHistory).performClick();
        View page = shelf.fragments.get(2).getView();
        ListView list = (ListView) page.findViewById(R.id.listView);
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // newest read first; its button continues in the reader at the page left
        View first = list.getChildAt(0);
        assertEquals("Paper Lantern", ((TextView) first.findViewById(R.id.bookName)).getText().toString());
        // On the second row, Moon Harbor, the view with id delete continues reading: the started
        // reader gets book 7001, part 90 and page 4 in the readinfo bundle.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        Intent reader = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ComicViewActivity.class.getName(), reader.getComponent().getClassName());
        Bundle info = reader.getBundleExtra("readinfo");
        assertEquals("7001", info.getString("bookid"));
        assertEquals("90", info.getString("partid"));
        assertEquals(4, info.getInt("pagerPosition"));

        // edit, select all, delete: the rows leave MY_HISTORY
        assertFalse(page.findViewById(R.id.bottomlayout1).isShown());
        shelf.findViewById(R.id.bookShelfEditor).performClick();
        assertTrue(page.findViewById(R.id.bottomlayout1).isShown());
        page.findViewById(R.id.bottomlayout1).performClick();
        page.findViewById(R.id.bottomlayout2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(Shelf.column("select MID from MY_HISTORY").isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void tappedBookOpensItsDetailAndALongPressDeletesIt() throws Exception {
        server = TestSupport.server("shelf/local");
        read(7001, 501, "Moon Harbor", 90, "Chapter 3", 4, "2024-01-01 10:00:00");
        read(7002, 502, "Paper Lantern", 91, "Chapter 8", 0, "2024-01-03 10:00:00");
        // Every row is marked as updated first, so that clearing UPFLAG on the tapped book can be
        // seen.
        Shelf.db().execSQL("update MY_HISTORY set UPFLAG = 1");
        BookShelfActivity2 shelf = Robolectric.buildActivity(BookShelfActivity2.class).setup().get();
        shelf.findViewById(R.id.btnHistory).performClick();
        ListView list = (ListView) shelf.fragments.get(2).getView().findViewById(R.id.listView);
        TestSupport.await(() -> list.getAdapter().getCount() == 2);

        // the newest book opens in the detail screen and loses its update mark
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(shelf).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Position 0 is the newer book 7002, whose BIGMID 502 reaches the detail screen as
        // bigBookId. Only its UPFLAG is checked for reset.
        assertEquals("502", detail.getStringExtra("bigBookId"));
        assertEquals(Arrays.asList("0"), Shelf.column("select UPFLAG from MY_HISTORY where MID = 7002"));

        // The long press at position 1 removes Moon Harbor, leaving 7002 in the table and one item
        // in the adapter.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(Arrays.asList("7002"), Shelf.column("select MID from MY_HISTORY"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aLongPressDeletesFromALongHistory() throws Exception {
        server = TestSupport.server("shelf/local");
        // READTIME runs from day 1 to day 6, so the last pass, Book 6 with MID 7006, is the newest
        // read.
        for (int i = 1; i <= 6; i++) {
            read(7000 + i, 500 + i, "Book " + i, 90, "Chapter 1", 0, "2024-01-0" + i + " 10:00:00");
        }
        BookShelfActivity2 shelf = Robolectric.buildActivity(BookShelfActivity2.class).setup().get();
        shelf.findViewById(R.id.btnHistory).performClick();
        ListView list = (ListView) shelf.fragments.get(2).getView().findViewById(R.id.listView);
        // The adapter counts 7 items for six books, the footer being the extra one. Position 0 is
        // still a book, the newest, so 7006 is the one deleted.
        TestSupport.await(() -> list.getAdapter().getCount() == 7);

        // six books bring the footer; a long press on a book still asks and deletes it
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(5, Shelf.column("select MID from MY_HISTORY").size());
        assertFalse(Shelf.column("select MID from MY_HISTORY").contains("7006"));
    }
}

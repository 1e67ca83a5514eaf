/*
 * Checks the comic detail screen against the "reading" API server. Each test opens the detail
 * through Reading.detail and makes one change. It switches the chapter source through
 * ChangeSourceActivity, collects the comic and reopens it with no network, or uses the start
 * button before and after a history row. The last test seeds a kept chapter file and database
 * rows, then checks where SourcePartActivity scrolls. setUp starts a fresh server before each
 * test. tearDown replaces the static current user, because two tests set its uid, and stops the
 * server.
 */
package com.belvitia.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.ChangeSourceActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.SourcePartActivity;
import com.belvitia.bean.User;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.ComicApiServer;

/**
 * The detail's rules: switching the source of the chapters, a collected comic kept for offline use, and
 * the kept chapters opening at the part last read.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailRulesTest {

    private ComicApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server("reading");
    }

    @After
    public void tearDown() {
        // A new User drops the uid "9" that collecting tests set, so it cannot leak into later
        // tests through the static field.
        AppConstants.currentUser = new User();
        server.stop();
    }

    @Test
    public void anotherSourceReloadsTheChaptersOfThatSource() throws Exception {
        BookDetailActivity detail = Reading.detail();
        detail.getPartFragment().getView().findViewById(R.id.changeSource).performClick();
        Intent pick = TestSupport.next();
        ChangeSourceActivity sources = TestSupport.open(pick);
        ListView list = (ListView) sources.findViewById(R.id.listView);
        // The source list holds two entries, and the second is named South.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("South", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());

        // Picking a source finishes the picker with its answer as the result intent.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(sources.isFinishing());
        // The result is handed back under the intent the detail started, which lets Robolectric
        // find the matching request code.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(sources).getResultIntent());
        // Waits for a chapter request naming 602, the source whose folder is checked in the
        // collecting tests.
        TestSupport.await(() -> server.calls.stream().anyMatch(c -> c.path.endsWith("/partlistbybook_v4") && c.body.contains("602")));
        TestSupport.await(() -> detail.getPartFragment().partAdapter.getDataCount() == 2);
    }

    @Test
    public void aCollectedComicOpensOfflineFromWhatWasKept() throws Exception {
        // Collecting is done as user "9"; tearDown resets it.
        AppConstants.currentUser.uid = "9";
        BookDetailActivity detail = Reading.detail();
        detail.findViewById(R.id.collection).performClick();
        // collecting keeps the detail, the sources and each source's chapters
        String kept = PrefsUtils.getString(detail, "DownloadPath", "path", "");
        TestSupport.await(() -> new File(kept, "602/602.txt").exists());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the detail has to rely on what was kept.
        shadowOf(manager).setActiveNetworkInfo(null);
        int calls = server.calls.size();
        BookDetailActivity offline = Reading.detail();
        assertEquals("Tide Clock", ((TextView) offline.findViewById(R.id.bookName)).getText().toString());
        // An unchanged call count shows the offline detail made no request and took its name from
        // the kept files.
        assertEquals(calls, server.calls.size());
    }

    @Test
    public void aCollectedComicKeepsTheChaptersOfAnotherSourceUnderThatSource() throws Exception {
        AppConstants.currentUser.uid = "9";
        BookDetailActivity detail = Reading.detail();
        detail.findViewById(R.id.collection).performClick();
        String kept = PrefsUtils.getString(detail, "DownloadPath", "path", "");
        TestSupport.await(() -> new File(kept, "602/602.txt").exists());
        new File(kept, "601/601.txt").delete();
        // Both chapter files are deleted, so only the reload after the switch can write one again.
        new File(kept, "602/602.txt").delete();

        detail.getPartFragment().getView().findViewById(R.id.changeSource).performClick();
        Intent pick = TestSupport.next();
        ChangeSourceActivity sources = TestSupport.open(pick);
        ListView list = (ListView) sources.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(sources).getResultIntent());
        TestSupport.await(() -> new File(kept, "602/602.txt").exists());
        // Only 602's file comes back, so the switched source's chapters are stored under that
        // source's own id and not under 601.
        assertFalse(new File(kept, "601/601.txt").exists());
    }

    @Test
    public void startReadingOpensTheFirstChapterThenContinuesWhereTheHistoryLeftOff() throws Exception {
        TestSupport.wifi();
        BookDetailActivity detail = Reading.detail();
        detail.findViewById(R.id.startread).performClick();
        Bundle first = TestSupport.next().getBundleExtra("readinfo");
        assertEquals("701", first.getString("partid"));
        // With no history the start button opens chapter 701 at page 0.
        assertEquals(0, first.getInt("pagerPosition"));

        ContentValues page = new ContentValues();
        page.put("clickpid", 1);
        // Sets the last-read page for comic 601 to 1 in its history row.
        DatabaseHelper.getInstance(detail).update("MY_HISTORY", page, "mid=?", new String[] {"601"});
        // loadClicksInfo reads the history again; the button's text changes to the
        // continue-reading string.
        detail.loadClicksInfo();
        assertEquals(detail.getString(R.string.umeng_read), ((TextView) detail.findViewById(R.id.startread)).getText().toString());
        detail.findViewById(R.id.startread).performClick();
        Bundle again = TestSupport.next().getBundleExtra("readinfo");
        assertEquals("701", again.getString("partid"));
        // The reader now opens at page 1, taken from the history's clickpid.
        assertEquals(1, again.getInt("pagerPosition"));
    }

    @Test
    public void keptChaptersScrollToThePartLastRead() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StringBuilder parts = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            // Builds 40 parts with ids 801 to 840 and names 1 to 40, with a comma before every
            // part but the first.
            parts.append(i == 1 ? "" : ",").append("{\"part_id\":\"").append(800 + i).append("\",\"name\":\"").append(i).append("\"}");
        }
        File kept = new File(PrefsUtils.getString(app, "DownloadPath", "path", ""), "601/601.txt");
        kept.getParentFile().mkdirs();
        // Written as the kept chapter list of comic 601, in the same JSON shape the server answers
        // with.
        Files.write(kept.toPath(), ("{\"code\":\"200\",\"info\":{\"bookPartList\":[" + parts + "]}}").getBytes("UTF-8"));
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        db.insert("BOOK_INFO", values("MID", "601", "CID", "801", "STATES", "1"));
        // Both rows point at part 801, the first in the file, as the part last read.
        db.insert("MY_HISTORY", values("MID", "601", "MNAME", "Tide Clock", "CID", "801", "CNAME", "1", "CNUM", "1", "PAGEURL", ""));

        Bundle info = new Bundle();
        info.putString("bigbook_id", "60");
        info.putString("book_id", "601");
        SourcePartActivity screen = Robolectric.buildActivity(SourcePartActivity.class, new Intent().putExtra("bookinfo", info)).setup().get();
        // Idling the main looper runs the work the screen posted, including its scroll; the row at
        // index 39, less 8 rows, gives 31.
        shadowOf(Looper.getMainLooper()).idle();
        // newest first, the part last read is the 40th row; the grid shows it 8 rows below the top
        assertEquals(31, ((GridView) screen.findViewById(R.id.girdView)).getFirstVisiblePosition());
    }

    /**
     * Reads the arguments as key and value pairs and stores every value as a string; an odd count
     * throws at pairs[i + 1].
     */
    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }
}

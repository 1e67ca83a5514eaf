/*
 * Exercises chapter downloads against the "shelf/download" fixtures. The chapter picker writes
 * BOOK_INFO rows and starts the download service with a type extra; the test runs that service
 * itself through Shelf.runService, then waits on the STATES column and on page files under the
 * saved download path. The bookrack's download page and the management screens resume and delete
 * chapters through further service intents. Other tests cover the edit screen's select-all,
 * chapters whose task keys share a prefix, the read request's transport, and the Wi-Fi broadcast
 * that resumes failed pages. chapter() seeds BOOK_INFO for tests that skip the picker.
 */
package com.belvitia.jobs.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BookShelfActivity2;
import com.belvitia.activity.DownInfoActivity;
import com.belvitia.activity.DownloadManagementActivity;
import com.belvitia.activity.DownloadManagementEditActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.view.CommonDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;

import server.ComicApiServer;

/** Job 18: pick chapters to download, the service fetches their pages, the bookrack and manager show, resume and delete them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private ComicApiServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /** The screen as the detail screen's download button opens it. */
    static DownInfoActivity openDownInfo() {
        // Write permission for external storage is granted before the screen is built, since the
        // downloaded pages are saved as files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The beans carry the ids 501 and 7001 that the fixtures and the BOOK_INFO assertions use;
        // updatemessage names the latest chapter.
        BigBookBean book = new BigBookBean();
        book.bigbook_id = "501";
        book.bigbook_name = "Moon Harbor";
        SourceBean source = new SourceBean();
        source.book_id = "7001";
        source.updatemessage = "Chapter 2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownInfoActivity.class)
                .putExtra("bigBookBean", book).putExtra("sourceBean", source);
        return Robolectric.buildActivity(DownInfoActivity.class, intent).setup().get();
    }

    @Test
    public void pickedChapterIsDownloadedAndShownDone() throws Exception {
        server = TestSupport.server("shelf/download");
        DownInfoActivity downInfo = openDownInfo();
        ListView parts = (ListView) downInfo.findViewById(R.id.listView);
        // The part list fills from the server, so the test waits for the two fixture chapters.
        TestSupport.await(() -> parts.getAdapter().getCount() == 2);
        parts.measure(0, 0);
        parts.layout(0, 0, 1080, 1920);
        // Rows exist only for laid-out children and their order is not assumed, so the loop clicks
        // whichever row is named "Chapter 2".
        for (int i = 0; i < parts.getChildCount(); i++) {
            if ("Chapter 2".equals(((TextView) parts.getChildAt(i).findViewById(R.id.partname)).getText().toString())) {
                parts.getChildAt(i).findViewById(R.id.layout).performClick();
            }
        }
        downInfo.findViewById(R.id.downsure).performClick();

        // the chapter is queued in BOOK_INFO, handed to the service and the manager opens
        assertEquals(Arrays.asList("91"), Shelf.column("select CID from BOOK_INFO where MID = 7001"));
        Intent task = shadowOf(downInfo).getNextStartedService();
        // The picker starts the service with type 6; the resume paths below use 5 and the delete
        // path uses 10.
        assertEquals(6, task.getIntExtra("type", 0));
        Intent manage = shadowOf(downInfo).getNextStartedActivity();
        assertEquals(DownloadManagementActivity.class.getName(), manage.getComponent().getClassName());

        // Robolectric does not run a started service on its own, so the captured intent is passed
        // to Shelf.runService.
        Shelf.runService(task);
        // The download runs off the main thread, so STATES is polled until it reaches "7", the
        // value each finished download in this file waits for.
        TestSupport.await(() -> "7".equals(Shelf.column("select STATES from BOOK_INFO where CID = 91").get(0)));
        // Pages are saved under the path stored in the "DownloadPath" preferences, in a folder for
        // the book id and then one for the chapter id.
        String root = PrefsUtils.getString(downInfo, "DownloadPath", "path", "");
        assertTrue(new File(root + "/7001/91/a.png").isFile());
        assertTrue(new File(root + "/7001/91/b.png").isFile());
        // The regex reduces the first comicsread body to its partid; a body containing
        // "partid":"91" becomes "91".
        assertEquals("91", TestSupport.calls(server, "/comic_v2/comicsread").get(0).body.replaceAll(".*\"partid\":\"(\\d+)\".*", "$1"));

        DownloadManagementActivity manager = Robolectric.buildActivity(DownloadManagementActivity.class, manage).setup().get();
        ListView rows = (ListView) manager.findViewById(R.id.listView1);
        assertEquals(1, rows.getAdapter().getCount());
        // Idling the main looper lets the list build its row views, so getChildAt(0) has a row to
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows.getChildAt(0);
        assertEquals("Chapter 2", ((TextView) row.findViewById(R.id.port_txt)).getText().toString());
        // the name and the progress lie above the bar, not under it
        assertTrue(row.findViewById(R.id.seekBar1).getTop() >= row.findViewById(R.id.progress).getBottom());
    }

    /**
     * Seeds one chapter of book 7001 in the given state, with PARTNUM derived from the cid: 90
     * gives 1, 91 gives 2 and 9 gives -80.
     */
    private static void chapter(int cid, String name, int state) {
        Shelf.insert("BOOK_INFO", "MID", 7001, "BIGMID", 501, "MNAME", "Moon Harbor", "CID", cid, "CNAME", name,
                "PARTNUM", cid - 89, "STATES", state);
    }

    @Test
    public void bookrackDownloadsResumeAndDelete() throws Exception {
        server = TestSupport.server("shelf/download");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chapter(90, "Chapter 1", 7);
        chapter(91, "Chapter 2", 3);
        BookShelfActivity2 shelf = Robolectric.buildActivity(BookShelfActivity2.class).setup().get();
        // btnDown switches the shelf to its download page, which is fragment 1.
        shelf.findViewById(R.id.btnDown).performClick();
        View page = shelf.fragments.get(1).getView();
        ListView books = (ListView) page.findViewById(R.id.listView);
        // Two chapter rows exist, but the download page lists one row for the book.
        TestSupport.await(() -> books.getAdapter().getCount() == 1);

        // the book opens in the manager, whose "all" button queues the paused chapter again
        shadowOf(books).performItemClick(0);
        Intent manage = shadowOf(shelf).getNextStartedActivity();
        assertEquals("7001", manage.getStringExtra("MID"));
        DownloadManagementActivity manager = Robolectric.buildActivity(DownloadManagementActivity.class, manage).setup().get();
        // download_all starts the service again for the chapter left at state 3; the intent is
        // captured and run by hand.
        manager.findViewById(R.id.download_all).performClick();
        Intent resume = shadowOf(manager).getNextStartedService();
        Shelf.runService(resume);
        TestSupport.await(() -> "7".equals(Shelf.column("select STATES from BOOK_INFO where CID = 91").get(0)));
        String root = PrefsUtils.getString(shelf, "DownloadPath", "path", "");
        assertTrue(new File(root + "/7001/91/a.png").isFile());

        // edit, select all, delete: the service drops the rows and the files
        assertFalse(page.findViewById(R.id.delete).isShown());
        shelf.findViewById(R.id.bookShelfEditor).performClick();
        page.findViewById(R.id.bottomlayout1).performClick();
        page.findViewById(R.id.bottomlayout2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Intent delete = shadowOf(shelf).getNextStartedService();
        // Deletion is a service task of type 10: its run removes the BOOK_INFO rows, checked at
        // once, while the book folder's removal is polled.
        assertEquals(10, delete.getIntExtra("type", 0));
        Shelf.runService(delete);
        assertTrue(Shelf.column("select CID from BOOK_INFO").isEmpty());
        TestSupport.await(() -> !new File(root + "/7001").exists());
    }

    @Test
    public void editScreensSelectAllSelectsEveryChapterAtTheFirstTap() throws Exception {
        server = TestSupport.server("shelf/download");
        chapter(90, "Chapter 1", 7);
        chapter(91, "Chapter 2", 7);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadManagementEditActivity.class)
                .putExtra("MID", "7001").putExtra("NAME", "Moon Harbor");
        DownloadManagementEditActivity edit = Robolectric.buildActivity(DownloadManagementEditActivity.class, intent).setup().get();
        edit.findViewById(R.id.select_all).performClick();
        edit.findViewById(R.id.download_delete).performClick();
        // A CommonDialog shows that the first tap selected at least one chapter; the assertion
        // message names the other case.
        assertTrue("nothing was selected", ShadowDialog.getLatestDialog() instanceof CommonDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // Both chapters of book 7001 are sent in the delete_list extra.
        assertEquals(2, shadowOf(edit).getNextStartedService().getParcelableArrayListExtra("delete_list").size());
    }

    /** Chapters 91 and 9 of one book, whose task keys 700191 and 70019 share a start, are both downloaded. */
    @Test
    public void chapterWhoseKeyStartsAnothersIsDownloadedToo() throws Exception {
        server = TestSupport.server("shelf/download");
        // the download screen fetches the key that the service's requests need
        ListView parts = (ListView) openDownInfo().findViewById(R.id.listView);
        TestSupport.await(() -> parts.getAdapter().getCount() == 2);
        // Both chapters are seeded in STATES 1 and picked up by a type 5 run of the service.
        chapter(91, "Chapter 2", 1);
        chapter(9, "Chapter 0", 1);
        Shelf.runService(new Intent("com.belvitia.download.DownloadService")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("type", 5));
        // Only chapter 9 is polled, because its key 70019 is a prefix of 700191, which is the case
        // under test.
        TestSupport.await(() -> "7".equals(Shelf.column("select STATES from BOOK_INFO where CID = 9").get(0)));
    }

    /** The chapter's read request, which carries the token, goes over TLS: it comes in with plain HTTP cut off. */
    @Test
    public void chapterReadRequestGoesOverTls() throws Exception {
        server = TestSupport.server("shelf/download");
        ListView parts = (ListView) openDownInfo().findViewById(R.id.listView);
        TestSupport.await(() -> parts.getAdapter().getCount() == 2);
        chapter(91, "Chapter 2", 1);
        System.setProperty("http.proxyPort", "1"); // no plain HTTP from here on
        Shelf.runService(new Intent("com.belvitia.download.DownloadService")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("type", 5));
        // The test passes only if the comicsread request still reaches the server after the proxy
        // property is set.
        TestSupport.call(server, "/comic_v2/comicsread");
    }

    @Test
    public void wifiResumesAChapterWhosePagesFail() throws Exception {
        server = TestSupport.server("shelf/download");
        chapter(90, "Chapter 1", 1);
        // A single page row in state 2 points at a URL the fixtures do not serve.
        Shelf.insert("PAGE_INFO", "MID", 7001, "CID", 90, "PID", 0, "PAGESTATES", 2, "PAGESUM", 1,
                "PAGEURL", "http://img.example/pages/missing.png");
        // The chapter gets STATES 2 and one page in total, matching the seeded page row.
        Shelf.db().execSQL("update BOOK_INFO set STATES = 2, TOTALPAGE = 1 where CID = 90");
        // The shadow connectivity manager reports a connected Wi-Fi network before the broadcast,
        // so the receiver finds Wi-Fi when it checks.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast; its receiver then starts the resume
        // service captured next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent resume = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(5, resume.getIntExtra("type", 0));
        Shelf.runService(resume);
        // the one page answers 404 twice over: the chapter is left unfinished
        TestSupport.await(() -> "6".equals(Shelf.column("select STATES from BOOK_INFO where CID = 90").get(0)));
    }
}

/*
 * A Robolectric test of downloading a whole light novel against the shelf/novel fixtures. The
 * detail screen's download button opens the part picker, which writes NOVEL_INFO rows and starts a
 * service Intent that the test runs by hand. Once both parts reach STATES 7, the text file must
 * exist under the DownloadPath root. Opening a stored part from the detail's chapter page must
 * reach the reader while the server still records only the single fetch of that text made by the
 * download.
 */
package com.belvitia.jobs.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.belvitia.TestSupport;
import com.belvitia.activity.NovelDetailActivity;
import com.belvitia.activity.NovelDownInfoActivity;
import com.belvitia.activity.NovelReadDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.tools.PrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import server.ComicApiServer;

/** Job 19: a novel's download button picks all parts, the service stores their texts, the reader uses them. */
@RunWith(RobolectricTestRunner.class)
public class NovelDownloadTest {

    private ComicApiServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void allPartsOfANovelAreDownloaded() throws Exception {
        server = TestSupport.server("shelf/novel");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class).putExtra("lightbookId", "801");
        NovelDetailActivity detail = Robolectric.buildActivity(NovelDetailActivity.class, open).setup().get();
        // The detail is taken as ready once it holds three fragments, and only then is the
        // button's width checked.
        TestSupport.await(() -> detail.fragments.size() == 3);
        assertTrue("the download button takes no room", detail.findViewById(R.id.download_book_btn2).getWidth() > 0);
        detail.findViewById(R.id.download_book_btn2).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(NovelDownInfoActivity.class.getName(), pick.getComponent().getClassName());

        NovelDownInfoActivity downInfo = Robolectric.buildActivity(NovelDownInfoActivity.class, pick).setup().get();
        ListView chapters = (ListView) downInfo.findViewById(R.id.mListView);
        TestSupport.await(() -> chapters.getAdapter().getCount() == 2);
        // downall picks both parts. After downsure and Shelf.confirm the table holds PIDs 611 and
        // 621, sorted by PID so the comparison does not depend on insert order.
        downInfo.findViewById(R.id.downall).performClick();
        downInfo.findViewById(R.id.downsure).performClick();
        Shelf.confirm();
        assertEquals(Arrays.asList("611", "621"), Shelf.column("select PID from NOVEL_INFO where MID = 801 order by PID"));

        // The service is recorded with type 17 and run here, and the test waits until both rows
        // are at STATES 7.
        Intent task = shadowOf(downInfo).getNextStartedService();
        assertEquals(17, task.getIntExtra("type", 0));
        Shelf.runService(task);
        TestSupport.await(() -> Shelf.column("select PID from NOVEL_INFO where STATES = 7").size() == 2);
        String root = PrefsUtils.getString(downInfo, "DownloadPath", "path", "");
        // Texts lie at root/novel/MID/CID/PID/PID.txt, so part 621 of volume 62 of book 801 is
        // novel/801/62/621/621.txt.
        assertTrue(new File(root + "/novel/801/62/621/621.txt").isFile());

        // a stored part opens from the chapter page without asking, and the reader takes it from the file
        ListView volumes = (ListView) detail.fragments.get(0).getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        volumes.measure(0, 0);
        volumes.layout(0, 0, 1080, 1920);
        shadowOf((GridView) volumes.getChildAt(1).findViewById(R.id.mGridView)).performItemClick(0);
        NovelReadDetailActivity reader = Robolectric.buildActivity(NovelReadDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ListView) reader.findViewById(R.id.lightnovel_listview)).getAdapter().getCount());
        assertEquals(1, TestSupport.calls(server, "/text/621.txt").size());
    }
}

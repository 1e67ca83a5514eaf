package com.belvitia.jobs.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.belvitia.activity.NovelDetailActivity;
import com.belvitia.activity.NovelDownInfoActivity;
import com.belvitia.activity.R;
import com.belvitia.download.DownloadService;
import com.belvitia.tools.PrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import server.ComicApiServer;

/** Job 19: a novel's download button picks all parts, the service stores their text files. */
@RunWith(RobolectricTestRunner.class)
public class NovelDownloadTest {

    private ComicApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void allPartsOfANovelAreDownloaded() throws Exception {
        server = Shelf.serve("novel");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class).putExtra("lightbookId", "801");
        NovelDetailActivity detail = Robolectric.buildActivity(NovelDetailActivity.class, open).setup().get();
        Shelf.await(() -> !Shelf.calls(server, "/comic/lightbookinfo").isEmpty() && detail.fragments.size() == 3);
        detail.findViewById(R.id.download_book_btn2).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(NovelDownInfoActivity.class.getName(), pick.getComponent().getClassName());

        NovelDownInfoActivity downInfo = Robolectric.buildActivity(NovelDownInfoActivity.class, pick).setup().get();
        Shelf.await(() -> !Shelf.calls(server, "/comic/lightchapterlist").isEmpty());
        Shelf.await(() -> ((android.widget.ListView) downInfo.findViewById(R.id.mListView)).getAdapter().getCount() == 2);
        downInfo.findViewById(R.id.downall).performClick();
        downInfo.findViewById(R.id.downsure).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("611", "621"), Shelf.column("select PID from NOVEL_INFO where MID = 801 order by PID"));

        Intent task = shadowOf(downInfo).getNextStartedService();
        assertEquals(17, task.getIntExtra("type", 0));
        Robolectric.buildService(DownloadService.class, task).create().startCommand(0, 1);
        Shelf.await(() -> Shelf.column("select PID from NOVEL_INFO where STATES = 7").size() == 2);
        String root = PrefsUtils.getString(downInfo, "DownloadPath", "path", "");
        assertTrue(new File(root + "/novel/801/62/621/621.json").isFile());
    }
}

package com.belvitia.jobs.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.activity.DownInfoActivity;
import com.belvitia.activity.DownloadManagementActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.download.DownloadService;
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

/** Job 18: pick chapters to download, the service fetches their pages, the manager shows them done. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private ComicApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen as the detail screen's download button opens it. */
    static DownInfoActivity openDownInfo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
        server = Shelf.serve("download");
        DownInfoActivity downInfo = openDownInfo();
        ListView parts = (ListView) downInfo.findViewById(R.id.listView);
        Shelf.await(() -> parts.getAdapter().getCount() == 2);
        parts.measure(0, 0);
        parts.layout(0, 0, 1080, 1920);
        for (int i = 0; i < parts.getChildCount(); i++) {
            if ("Chapter 2".equals(((TextView) parts.getChildAt(i).findViewById(R.id.partname)).getText().toString())) {
                parts.getChildAt(i).findViewById(R.id.layout).performClick();
            }
        }
        downInfo.findViewById(R.id.downsure).performClick();

        // the chapter is queued in BOOK_INFO, handed to the service and the manager opens
        assertEquals(Arrays.asList("91"), Shelf.column("select CID from BOOK_INFO where MID = 7001"));
        Intent task = shadowOf(downInfo).getNextStartedService();
        assertEquals(6, task.getIntExtra("type", 0));
        Intent manage = shadowOf(downInfo).getNextStartedActivity();
        assertEquals(DownloadManagementActivity.class.getName(), manage.getComponent().getClassName());

        Robolectric.buildService(DownloadService.class, task).create().startCommand(0, 1);
        Shelf.await(() -> "7".equals(Shelf.column("select STATES from BOOK_INFO where CID = 91").get(0)));
        String root = PrefsUtils.getString(downInfo, "DownloadPath", "path", "");
        assertTrue(new File(root + "/7001/91/a.png").isFile());
        assertTrue(new File(root + "/7001/91/b.png").isFile());
        assertEquals("91", Shelf.calls(server, "/comic_v2/comicsread").get(0).body.replaceAll(".*\"partid\":\"(\\d+)\".*", "$1"));

        DownloadManagementActivity manager = Robolectric.buildActivity(DownloadManagementActivity.class, manage).setup().get();
        ListView rows = (ListView) manager.findViewById(R.id.listView1);
        assertEquals(1, rows.getAdapter().getCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("Chapter 2", ((TextView) rows.getChildAt(0).findViewById(R.id.port_txt)).getText().toString());
    }
}

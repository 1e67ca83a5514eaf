package com.belvitia.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.belvitia.TestSupport;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.listener.MessageListener;
import com.belvitia.tools.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.ComicApiServer;

/**
 * Novel parts chosen for download (NOVEL_INFO rows) are fetched by the download service (type 17)
 * to where the reader looks for them, and deleted with it (type 21).
 */
@RunWith(RobolectricTestRunner.class)
public class NovelDownloadTest {

    private ComicApiServer server;
    private final List<String> messages = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server(null);
        TestSupport.answer("novel/5/50/500.txt", "[{\"content\":\"Once upon a time\"}]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chosenPartIsStoredForTheReaderAndDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        db.open();
        ContentValues row = new ContentValues();
        row.put("MID", "5");
        row.put("CID", "50");
        row.put("PID", "500");
        row.put("STATES", 1);
        row.put("sourceparturl", "http://files.example/novel/5/50/500.txt");
        List<ContentValues> rows = new ArrayList<ContentValues>();
        rows.add(row);
        db.insertAll(rows);
        DiscussDownloadManager.getInstance(context).register(new MessageListener() {
            @Override
            public void postMessage(int type, String mid, String cid, String pid, int percent) {
                messages.add(type + ":" + pid);
            }
        });

        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        ArrayList<ContentValues> parts = new ArrayList<ContentValues>();
        ContentValues part = new ContentValues();
        part.put("MID", "5");
        part.put("CID", "50");
        part.put("PID", "500");
        parts.add(part);
        service.onStartCommand(new Intent("com.belvitia.download.DownloadService").putExtra("type", 17)
                .putParcelableArrayListExtra("add_downtask", parts), 0, 1);
        TestSupport.await(() -> "7".equals(state(db)));

        File partFile = new File(PrefsUtils.getString(context, "DownloadPath", "path", "") + "/novel/5/50/500/500.txt");
        assertEquals("[{\"content\":\"Once upon a time\"}]", new String(Files.readAllBytes(partFile.toPath()), "UTF-8"));
        assertEquals("[2:500, 0:500]", messages.toString());

        service.onStartCommand(new Intent("com.belvitia.download.DownloadService").putExtra("type", 21)
                .putParcelableArrayListExtra("delete_list", parts), 0, 2);
        assertEquals(null, state(db));
        TestSupport.await(() -> !partFile.getParentFile().exists());
        assertFalse(partFile.exists());
    }

    private static String state(DatabaseHelper db) {
        Cursor cursor = db.rawQuery("select STATES from NOVEL_INFO where MID = ? and CID = ? and PID = ?", new String[] {"5", "50", "500"});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}

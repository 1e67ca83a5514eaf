/*
 * Checks reading comics from device storage against the "reading" API server. The first test
 * writes a two-page zip into belvitia/local on external storage, opens the local list from the
 * "mine" hub, and reads the archive and the sample archive the screen adds. The second test
 * registers a mounted storage volume and opens a password zip from the file browser. It gives the
 * password and checks that the extracted pages land in COMPRESS_DIR. The read helper taps a file
 * row and waits for a reader to be started. It then opens that reader from the started intent.
 */
package com.belvitia.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.ComicPortraitViewActivity;
import com.belvitia.activity.DirectoryActivity;
import com.belvitia.activity.LocalReadActivity;
import com.belvitia.activity.MoreActivity;
import com.belvitia.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.ComicApiServer;

/** Job 14: a comic archive in the local folder, opened from the "mine" hub, reads in the portrait reader. */
@RunWith(RobolectricTestRunner.class)
public class LocalReadJobTest {

    private ComicApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server("reading");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anArchiveOfTheLocalFolderOpensInTheReader() throws Exception {
        File local = new File(Environment.getExternalStorageDirectory(), "belvitia/local");
        local.mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(local, "tide.zip")));
        for (String page : new String[] {"p1.png", "p2.png"}) {
            // Both pages go under a tide/ folder inside the archive, taken from the test
            // resources.
            zip.putNextEntry(new ZipEntry("tide/" + page));
            zip.write(Files.readAllBytes(Paths.get(getClass().getResource("/reading/img/" + page).toURI())));
            zip.closeEntry();
        }
        // The zip cannot be read until it is closed, because closing writes its central directory.
        zip.close();

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.tv_local_read).performClick();
        LocalReadActivity localRead = TestSupport.open(TestSupport.next());
        ComicPortraitViewActivity reader = read(localRead, "tide.zip");
        ViewPager pager = (ViewPager) reader.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The progress text ends with the total of two pages.
        assertTrue(((TextView) reader.findViewById(R.id.textprogress)).getText().toString().endsWith("/2"));

        // the sample archive that the screen puts in the folder reads too
        reader = read(localRead, localRead.getString(R.string.how_to_read_local_comic) + ".rar");
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void aPasswordArchiveOfTheFileBrowserIsExtractedIntoTheExtractFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "comics");
        folder.mkdirs();
        File locked = new File(folder, "locked.zip");
        Files.copy(Paths.get(getClass().getResource("/reading/img/locked.zip").toURI()), locked.toPath());
        // Registers a mounted volume at the external storage folder, so the storage manager
        // reports it to the file browser.
        shadowOf((StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("0", Environment.getExternalStorageDirectory(), "sd", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        DirectoryActivity directory = Robolectric.buildActivity(DirectoryActivity.class).setup().get();
        directory.openFile(locked, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("tide");
        // The compress button confirms the password typed into the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.compress).performClick();
        // peek shows a reader has been started; next then takes that intent.
        TestSupport.await(() -> Reading.peek() != null);
        List<String> pages = TestSupport.next().getBundleExtra("readinfo").getStringArrayList("fileList");
        assertEquals(2, pages.size());
        // The path is the assertion message, so a failure shows where the page was extracted.
        assertTrue(pages.get(0), pages.get(0).startsWith(LocalReadActivity.COMPRESS_DIR + "/"));
    }

    /** Taps the file of that name in the local list and gives the reader that opens. */
    private static ComicPortraitViewActivity read(LocalReadActivity localRead, String name) throws Exception {
        ListView files = (ListView) localRead.findViewById(R.id.listView);
        // Stays -1 if no row matches; if several match, the last one wins.
        int row = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (((TextView) files.getAdapter().getView(i, null, files).findViewById(R.id.fileName)).getText().toString().equals(name)) {
                row = i;
            }
        }
        // The tapped view is a fresh one from the adapter, not a row on screen.
        files.performItemClick(files.getAdapter().getView(row, null, files), row, row);
        // The reader starts some time after the tap, so the test waits before taking its intent.
        TestSupport.await(() -> Reading.peek() != null);
        return TestSupport.open(TestSupport.next());
    }
}

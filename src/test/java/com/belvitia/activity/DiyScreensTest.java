/*
 * Drives the sticker-download and watermark-share screens under Robolectric against a local server
 * whose paths each test answers itself. The two sticker tests register a package list, a zip and
 * an icon, open StampDownloadActivity and press the row's action button. They then check what
 * StampPackageDao records and what lands on disk, and a cut-off zip must leave nothing recorded.
 * The watermark test writes a small PNG, opens WaterMarkPortraitActivity the way the landscape
 * reader's share does, adds a mark, and follows share through ViewPic to ShareDialogActivity.
 * setUp and tearDown give each test its own server.
 */
package com.belvitia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.belvitia.TestSupport;
import com.belvitia.stamp.StampPackage;
import com.belvitia.stamp.StampPackageDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.ComicApiServer;

/**
 * Pictures made for sharing: sticker packages downloaded for the DIY editor, and a comic page
 * watermarked and shown in ViewPic for the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class DiyScreensTest {

    /**
     * Started before each test and stopped after it, so no server outlives the test that made it.
     */
    private ComicApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void stickerPackageIsDownloadedForTheEditorAndDeleted() throws Exception {
        // One package, id 7 at version 2, whose download and icon URLs end in the paths answered
        // just below.
        TestSupport.answer("comic/getpicpackagelist", "{\"code\":\"200\",\"info\":[{\"id\":7,"
                + "\"version\":\"2\",\"name\":\"Cats\",\"downloadurl\":\"http://files.example/stamp/7.zip\","
                + "\"smallpicurl\":\"http://files.example/stamp/7.png\"}]}");
        // A real two-entry zip, so the unpacked package directory can be checked for exactly two
        // files.
        TestSupport.answer("stamp/7.zip", zip("cat1.png", "cat2.png"));
        TestSupport.answer("stamp/7.png", "icon");

        DiyActivity diy = Robolectric.buildActivity(DiyActivity.class).setup().get();
        diy.findViewById(R.id.downloadstamp).performClick();
        // The editor opens the stamp screen for a result; its intent is reused so the stamp screen
        // starts exactly as the editor launched it.
        ShadowActivity.IntentForResult opened = shadowOf(diy).getNextStartedActivityForResult();
        assertEquals(StampDownloadActivity.class.getName(), opened.intent.getComponent().getClassName());

        StampDownloadActivity stamps = Robolectric.buildActivity(StampDownloadActivity.class, opened.intent).setup().get();
        ListView list = (ListView) stamps.findViewById(R.id.stamp_list);
        // The adapter only fills once the package list has been answered, and clicking earlier
        // would find no row.
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        StampPackageDao dao = new StampPackageDao(RuntimeEnvironment.getApplication());
        actionButton(list).performClick();
        // A record for id 7 appears only after the zip has been unpacked and stored, so this wait
        // covers the whole download.
        TestSupport.await(() -> dao.getById(7) != null);

        StampPackage stored = dao.getById(7);
        assertEquals("2", stored.version);
        // Two entries in the zip give two files in the package directory.
        assertEquals(2, new File(stored.localPath).list().length);
        assertTrue(new File(stored.smallIconPath).isFile());
        // After a download the same button reads delete, and the screen sets result code 1 for the
        // editor.
        assertEquals(stamps.getString(R.string.shelf_delete), actionButton(list).getText().toString());
        assertEquals(1, shadowOf(stamps).getResultCode());

        // Pressing it again deletes: the record goes and the label is back to download, so the
        // button toggles on the stored state.
        actionButton(list).performClick();
        assertNull(dao.getById(7));
        assertEquals(stamps.getString(R.string.download), actionButton(list).getText().toString());
    }

    @Test
    public void watermarkedPageIsSharedThroughViewPic() throws Exception {
        File page = File.createTempFile("page", ".png");
        FileOutputStream out = new FileOutputStream(page);
        // A real 60x80 PNG on disk, passed to the screen as a file URL in picurl.
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // what the landscape reader's share sends
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaterMarkPortraitActivity.class)
                .putExtra("from", "ComicLandscapeViewActivity").putExtra("msg", "Book, part 1, page 3")
                .putExtra("picurl", "file://" + page.getPath());
        WaterMarkPortraitActivity mark = Robolectric.buildActivity(WaterMarkPortraitActivity.class, intent).setup().get();
        GridView marks = (GridView) mark.findViewById(R.id.mark_grid);
        // Clicking item 1 of the mark grid places a mark, after which the canvas holds 4 children.
        shadowOf(marks).performItemClick(1);
        assertEquals(4, mark.canvas.getChildCount());
        // Heights are only valid after layout, so the test waits until the canvas no longer
        // requests layout before checking the share button's height.
        TestSupport.await(() -> !mark.canvas.isLayoutRequested());
        assertTrue("the mark leaves the share button room", mark.findViewById(R.id.share).getHeight() > 0);

        // Share writes shareDIYPic.jpg to external storage and opens ViewPic for a result.
        mark.findViewById(R.id.share).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(mark).getNextStartedActivityForResult();
        assertEquals(ViewPic.class.getName(), opened.intent.getComponent().getClassName());
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "shareDIYPic.jpg").isFile());

        ViewPic view = Robolectric.buildActivity(ViewPic.class, opened.intent).setup().get();
        assertNotNull(((android.widget.ImageView) view.findViewById(R.id.image)).getDrawable());
        // ViewPic's share opens ShareDialogActivity tagged as coming from ViewPic, and ViewPic
        // itself stays open.
        view.findViewById(R.id.share).performClick();
        Intent share = shadowOf(view).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("ViewPic", share.getStringExtra("from"));
        assertFalse(view.isFinishing());
    }

    @Test
    public void aCutOffStickerPackageFailsAndIsNotRecorded() throws Exception {
        TestSupport.answer("comic/getpicpackagelist", "{\"code\":\"200\",\"info\":[{\"id\":7,"
                + "\"version\":\"2\",\"name\":\"Cats\",\"downloadurl\":\"http://files.example/stamp/7.zip\","
                + "\"smallpicurl\":\"http://files.example/stamp/7.png\"}]}");
        // the first entry breaks off in its data
        TestSupport.answer("stamp/7.zip", Arrays.copyOf(zip("cat1.png", "cat2.png"), 40));
        TestSupport.answer("stamp/7.png", "icon");

        // Started without the editor's intent; the download path is the same either way.
        StampDownloadActivity stamps = Robolectric.buildActivity(StampDownloadActivity.class).setup().get();
        ListView list = (ListView) stamps.findViewById(R.id.stamp_list);
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        actionButton(list).performClick();
        // The failure shows up as a toast; the test waits for it before checking that no record
        // was written and the button still offers download.
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(stamps.getString(R.string.down_fail), ShadowToast.getTextOfLatestToast());
        assertNull(new StampPackageDao(RuntimeEnvironment.getApplication()).getById(7));
        assertEquals(stamps.getString(R.string.download), actionButton(list).getText().toString());
    }

    private static Button actionButton(ListView list) {
        // Passing a null convertView builds a fresh view for row 0 on every call, so the label
        // read reflects the adapter's state at that moment.
        return (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.action);
    }

    /**
     * Each entry holds its own name as UTF-8. The first local header is 30 fixed bytes plus the
     * 8-byte name "cat1.png", 38 bytes in all, so a 40-byte cut keeps only 2 bytes of that entry's
     * data.
     */
    private static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String name : names) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(name.getBytes("UTF-8"));
            zip.closeEntry();
        }
        // close writes the central directory, so the bytes are taken only after it.
        zip.close();
        return bytes.toByteArray();
    }
}

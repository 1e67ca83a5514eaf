/*
 * Tests the picture editor reached from the DIY section's uploader. Native graphics and a fixed
 * screen size give the canvas a real width. The editor() helper walks the section route, the
 * uploader and an album pick of a generated PNG into DiyActivity. One test applies a filter and a
 * static stamp, which is drawn into the picture and saved as a JPEG. Another takes a stamp from a
 * package written into the stamp store; it stays a live view and the result is saved as a GIF
 * starting with GIF89a. A GifSaveTask whose target path cannot be written finishes its host with
 * RESULT_CANCELED. The helpers count canvas children by type and create the picked PNG.
 */
package com.belvitia.jobs.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.belvitia.TestSupport;
import com.belvitia.activity.ComicDIYHomeActivity;
import com.belvitia.activity.DiyActivity;
import com.belvitia.activity.PhotoUploaderDialog;
import com.belvitia.activity.R;
import com.belvitia.dialog.ExportProgressDialog;
import com.belvitia.image.GifSaveTask;
import com.belvitia.stamp.StampPackage;
import com.belvitia.stamp.StampPackageDao;
import com.belvitia.watermark.SingleTouchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import server.ComicApiServer;

/** Job 41: a fan picture on its way to a post is edited with a filter and a stamp, then saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DiyJobTest {

    private ComicApiServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** The editor as the DIY section's uploader opens it for a picture of the album, laid out. */
    private DiyActivity editor() throws Exception {
        // editor() starts the server itself, so a test that calls it must not start one before.
        server = TestSupport.server("circles/wall");
        ComicDIYHomeActivity section = TestSupport.open(TestSupport.route("12", "|4|4"));
        section.findViewById(R.id.btnUpload).performClick();
        // The uploader is opened from the intent the section's upload button started.
        PhotoUploaderDialog uploader = TestSupport.open(shadowOf(section).getNextStartedActivity());
        uploader.findViewById(R.id.choose_album).performClick();
        Intent pick = shadowOf(uploader).getNextStartedActivity();
        // The album pick's result is handed back by hand, carrying the URI of a temporary 40x30
        // PNG.
        shadowOf(uploader).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        DiyActivity diy = TestSupport.open(shadowOf(uploader).getNextStartedActivity());
        FrameLayout canvas = (FrameLayout) diy.findViewById(R.id.canvas);
        // The method returns only once the canvas has a width, so callers work on an editor that
        // is laid out.
        TestSupport.await(() -> canvas.getWidth() > 0);
        return diy;
    }

    @Test
    public void pictureIsFilteredStampedAndSavedForThePost() throws Exception {
        DiyActivity diy = editor();
        FrameLayout canvas = (FrameLayout) diy.findViewById(R.id.canvas);

        diy.findViewById(R.id.filter).performClick();
        AdapterView<?> filters = (AdapterView<?>) diy.findViewById(R.id.filterScrollview);
        // Picks the filter at position 3, with no view, and confirms it with the ok button.
        filters.performItemClick(null, 3, 3);
        diy.findViewById(R.id.diyokbtn).performClick();

        diy.findViewById(R.id.stamp).performClick();
        GridView stamps = (GridView) diy.findViewById(R.id.stampgridView);
        assertTrue(stamps.getAdapter().getCount() > 0);
        shadowOf(stamps).performItemClick(0);
        // Choosing a stamp adds exactly one SingleTouchView directly on the canvas.
        assertEquals(1, count(canvas, SingleTouchView.class));
        // confirming draws the stamp into the picture
        diy.findViewById(R.id.diyokbtn).performClick();
        assertEquals(0, count(canvas, SingleTouchView.class));

        diy.findViewById(R.id.finish_btn).performClick();
        assertTrue(diy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(diy).getResultCode());
        Intent result = shadowOf(diy).getResultIntent();
        assertEquals("DIY", result.getStringExtra("from"));
        File saved = new File(result.getData().getPath());
        // The result's data path must be an existing file ending in .jpg that decodes to a picture
        // wider than zero.
        assertTrue(saved.getPath(), saved.isFile() && saved.getPath().endsWith(".jpg"));
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).getWidth() > 0);
    }

    @Test
    public void animatedStampOfADownloadedPackageMakesAGif() throws Exception {
        // The package folder is named after the package id, 7, which also matches cats.id.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stamps/7");
        dir.mkdirs();
        Files.copy(new File("src/test/resources/circles/stamp/cat.gif").toPath(), new File(dir, "cat.gif").toPath());
        StampPackage cats = new StampPackage();
        cats.id = 7;
        cats.version = "1";
        cats.title = "Cats";
        cats.localPath = dir.getPath();
        cats.smallIconPath = new File(dir, "cat.gif").getPath();
        new StampPackageDao(RuntimeEnvironment.getApplication()).insert(cats);
        DiyActivity diy = editor();
        FrameLayout canvas = (FrameLayout) diy.findViewById(R.id.canvas);

        diy.findViewById(R.id.stamp).performClick();
        AdapterView<?> packages = (AdapterView<?>) diy.findViewById(R.id.packagelistview);
        // The four packages include the one inserted here, and the test picks position 3, the last
        // of them.
        assertEquals(4, packages.getAdapter().getCount());
        packages.performItemClick(null, 3, 3);
        GridView stamps = (GridView) diy.findViewById(R.id.stampgridView);
        shadowOf(stamps).performItemClick(0);
        // an animated stamp stays a live view over the picture
        diy.findViewById(R.id.diyokbtn).performClick();
        assertEquals(1, count(canvas, SingleTouchView.class));

        diy.findViewById(R.id.finish_btn).performClick();
        // Saving the GIF finishes later, so the test waits here, while the JPEG test checks
        // isFinishing at once.
        TestSupport.await(diy::isFinishing);
        Intent result = shadowOf(diy).getResultIntent();
        File gif = new File(result.getData().getPath());
        assertTrue(gif.getPath(), gif.getName().endsWith(".gif"));
        // The first six bytes of a GIF file are its signature, so they are read and compared with
        // GIF89a.
        byte[] head = new byte[6];
        java.io.FileInputStream in = new java.io.FileInputStream(gif);
        assertEquals(6, in.read(head));
        in.close();
        assertEquals("GIF89a", new String(head, "US-ASCII"));
    }

    @Test
    public void aGifThatCannotBeWrittenIsNotReturnedAsSaved() throws Exception {
        server = TestSupport.server(null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the folder named for the GIF is a plain file
        String path = File.createTempFile("saveimage", "").getPath() + "/stamped.gif";
        // The task gets a 40x30 blank bitmap, no stamp views, the path that cannot be written, and
        // a result intent pointing at that path.
        new GifSaveTask(new ExportProgressDialog(host), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
                new ArrayList<SingleTouchView>(), path, host, new Intent().setData(Uri.parse("file://" + path)), 0).execute();
        TestSupport.await(host::isFinishing);
        // The failed write must finish the host with RESULT_CANCELED, not hand back the intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(host).getResultCode());
    }

    /**
     * Counts only direct children of the canvas, so views nested deeper are not counted.
     */
    private static int count(FrameLayout canvas, Class<? extends View> type) {
        int n = 0;
        for (int i = 0; i < canvas.getChildCount(); i++) {
            n += type.isInstance(canvas.getChildAt(i)) ? 1 : 0;
        }
        return n;
    }

    /**
     * Writes a 40x30 PNG to a temporary file and returns it as a file URI, which stands in for the
     * album pick.
     */
    private static Uri picture() throws Exception {
        File file = File.createTempFile("picture", ".png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }
}

/*
 * Drives the picture-posting flow through real activities. A banner target, or the DIY home's
 * upload button, starts PhotoUploaderDialog, and pickFromAlbum feeds it an album RESULT_OK; each
 * test then reads the next started intent to see where the picture goes. setUp starts an empty
 * local API server so network calls have a target. lastUploader carries the uploader instance from
 * pickFromAlbum to the DIY test's second result. Native graphics mode lets Bitmap.compress write
 * real PNG bytes.
 */
package com.belvitia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;

import com.belvitia.TestSupport;
import com.belvitia.bean.BookShopBannerBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.ComicApiServer;

/**
 * Posting a picture to a community section: the wallpaper section (banner target 12) and the DIY
 * section open the photo uploader, whose picture reaches the post screen; a DIY picture is edited
 * first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CommunityUploadScreensTest {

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
    public void wallpaperSectionPostsAnAlbumPicture() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BookShopBannerBean banner = new BookShopBannerBean();
        banner.targetmethod = "12";
        // The assertions below show that this argument leads to section id "3" on the uploader and
        // community id "3" on the post screen.
        banner.targetargument = "|3|3";
        host.openBannerTarget(host, banner, "");
        // openBannerTarget starts from host, so the intent is taken from host's shadow.
        Intent wallIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(WallPaperActivity.class.getName(), wallIntent.getComponent().getClassName());

        WallPaperActivity wall = Robolectric.buildActivity(WallPaperActivity.class, wallIntent).setup().get();
        wall.findViewById(R.id.btnUpload).performClick();
        Intent uploadIntent = shadowOf(wall).getNextStartedActivity();
        assertEquals(PhotoUploaderDialog.class.getName(), uploadIntent.getComponent().getClassName());
        assertEquals("3", uploadIntent.getStringExtra("communitysectionid"));

        Uri picture = pictureFile();
        // On the wallpaper route, the picked picture goes straight to NoticeSendActivity with the
        // same Uri as its data.
        Intent postIntent = pickFromAlbum(uploadIntent, picture);
        assertEquals(NoticeSendActivity.class.getName(), postIntent.getComponent().getClassName());
        assertEquals(picture, postIntent.getData());
        assertEquals("3", postIntent.getStringExtra("communityid"));

        NoticeSendActivity post = Robolectric.buildActivity(NoticeSendActivity.class, postIntent).setup().get();
        // The post screen holds one thumbnail: the picked picture.
        assertEquals(1, ((GridView) post.findViewById(R.id.topic_small_picture_show)).getAdapter().getCount());
    }

    @Test
    public void diyPictureIsEditedBeforeItIsPosted() throws Exception {
        ComicDIYHomeActivity diyHome = Robolectric.buildActivity(ComicDIYHomeActivity.class).setup().get();
        diyHome.findViewById(R.id.btnUpload).performClick();
        Intent uploadIntent = shadowOf(diyHome).getNextStartedActivity();

        Uri picture = pictureFile();
        // Coming from the DIY home, the uploader sends the picture to DiyActivity for editing
        // rather than to the post screen.
        Intent editIntent = pickFromAlbum(uploadIntent, picture);
        assertEquals(DiyActivity.class.getName(), editIntent.getComponent().getClassName());
        assertEquals(picture, editIntent.getData());

        // The uploader is still alive after starting the editor, so the edited result must go to
        // the same instance that pickFromAlbum built.
        PhotoUploaderDialog uploader = lastUploader;
        // The edited file does not need to exist; only its Uri is passed along.
        Uri edited = Uri.fromFile(new File("/edited.jpg"));
        // The result is matched to the editor request because it is keyed by the intent the
        // uploader started.
        shadowOf(uploader).receiveResult(editIntent, Activity.RESULT_OK,
                new Intent().setData(edited).putExtra("from", "DIY"));
        Intent postIntent = shadowOf(uploader).getNextStartedActivity();
        assertEquals(NoticeSendActivity.class.getName(), postIntent.getComponent().getClassName());
        assertEquals(edited, postIntent.getData());
        assertEquals("DIY", postIntent.getStringExtra("from"));
        // The test never sets a section id here, so the "4" comes from the screens in the chain.
        assertEquals("4", postIntent.getStringExtra("communityid"));
    }

    @Test
    public void unreadablePictureStaysOnTheUploader() throws Exception {
        File notAPicture = File.createTempFile("text", ".jpg");
        // Opening and closing the stream at once leaves a zero-byte file with a .jpg name, which
        // cannot be decoded as a picture.
        new FileOutputStream(notAPicture).close();
        // The uploader starts from a plain intent. After the unreadable pick it starts nothing, so
        // pickFromAlbum returns null; an alert shows and the uploader stays open.
        assertNull(pickFromAlbum(new Intent(RuntimeEnvironment.getApplication(), PhotoUploaderDialog.class), Uri.fromFile(notAPicture)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(lastUploader.isFinishing());
    }

    /**
     * Set by every pickFromAlbum call, so tests can reach the instance that received the album
     * result.
     */
    private PhotoUploaderDialog lastUploader;

    /** Starts the uploader, picks the picture from the album and returns what it opened next. */
    private Intent pickFromAlbum(Intent uploadIntent, Uri picture) {
        lastUploader = Robolectric.buildActivity(PhotoUploaderDialog.class, uploadIntent).setup().get();
        lastUploader.findViewById(R.id.choose_album).performClick();
        Intent pick = shadowOf(lastUploader).getNextStartedActivity();
        // Confirms that the uploader asked for the system picker. The picker's answer is then
        // injected as if the user had chosen the file.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(lastUploader).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // Null when the uploader started nothing after the pick, as happens with an unreadable
        // file.
        return shadowOf(lastUploader).getNextStartedActivity();
    }

    private static Uri pictureFile() throws Exception {
        File file = File.createTempFile("picture", ".png");
        FileOutputStream out = new FileOutputStream(file);
        // Creates a 40 by 30 ARGB bitmap. PNG is lossless, so the quality value of 100 has no
        // effect.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }
}

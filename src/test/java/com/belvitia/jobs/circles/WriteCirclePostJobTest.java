/*
 * Follows a circle's write button through the WriteDiscussActivity chooser to each composer,
 * checks the paging of the book search, and sends posts from NoticeSendActivity, all against the
 * "circles/circle" fixtures. choose() opens a new chooser from the same intent for each pick,
 * because the chooser closes itself once a choice is made. The picture case runs from the upload
 * dialog through an album pick, answered with a PNG that picture() writes, to the composer, and
 * expects both a multipart upload and an adddiscuss_v2 body that carries the uploaded picture's
 * address. The text case checks that login is asked for on opening and on sending until
 * TestSupport.signIn() has run, and that no post is sent before then.
 */
package com.belvitia.jobs.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BlogNoticeSendActivity;
import com.belvitia.activity.CommunityComicActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.NoticeSendActivity;
import com.belvitia.activity.PhotoUploaderDialog;
import com.belvitia.activity.R;
import com.belvitia.activity.SelectDiscussBookActivity;
import com.belvitia.activity.WallPaperActivity;
import com.belvitia.activity.WriteDiscussActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

import server.ComicApiServer;

/** Job 38: the writer of a circle hands its section on, and a post with a picture reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class WriteCirclePostJobTest {

    /**
     * Set first in every test; stop() calls it without a null check.
     */
    private ComicApiServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void writerHandsTheSectionToTheChosenComposer() throws Exception {
        server = TestSupport.server("circles/circle");
        // The route "|1|1" makes 1 the id that each composer below must be handed, whether as
        // communitysectionid or as communityid.
        CommunityComicActivity circle = TestSupport.open(TestSupport.route("12", "|1|1"));
        circle.findViewById(R.id.btnUpload).performClick();
        Intent write = shadowOf(circle).getNextStartedActivity();

        // The same write intent is reused for all three choices, and each choice gets a fresh
        // chooser from choose().
        Intent text = choose(write, R.id.imageText);
        assertEquals(BlogNoticeSendActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("1", text.getStringExtra("communitysectionid"));
        Intent book = choose(write, R.id.discussBook);
        assertEquals(SelectDiscussBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1", book.getStringExtra("communityid"));
        Intent picture = choose(write, R.id.diy);
        assertEquals(PhotoUploaderDialog.class.getName(), picture.getComponent().getClassName());
        // The picture choice passes "ComicDIYHomeActivity" as its from extra, even though it was
        // opened from a circle.
        assertEquals("ComicDIYHomeActivity", picture.getStringExtra("from"));
    }

    @Test
    public void editingTheBookSearchAfterAnotherPageAsksForTheFirstPageAgain() throws Exception {
        server = TestSupport.server("circles/circle");
        // The reply reports a total of 40 but lists one item, so the scroll below has a further
        // page to ask for.
        TestSupport.answer("comic/searchbookauthor_v2", "{\"code\":\"200\",\"info\":{\"data\":"
                + "{\"totalcount\":\"40\",\"items\":[{\"name\":\"Salt Road\",\"author\":\"Mira\"}]}}}");
        SelectDiscussBookActivity select = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                SelectDiscussBookActivity.class).putExtra("communityid", "1"));
        ListView list = (ListView) select.findViewById(R.id.listView);
        ((EditText) select.findViewById(R.id.input)).setText("Salt");
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        // The arguments (first 0, visible 1, total 1) make the single row also the last one; the
        // idle state that follows then triggers the request for the next page.
        select.onScroll(list, 0, 1, 1);
        select.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.await(() -> TestSupport.calls(server, "/comic/searchbookauthor_v2").size() == 2);
        // find returns the latest call here: the calls go pindex 0, then 1, and after the edit
        // below pindex 0 again.
        assertEquals("1", TestSupport.find(server, "/comic/searchbookauthor_v2").params.get("pindex"));

        ((EditText) select.findViewById(R.id.input)).setText("Tide");
        // Changing the search text after page 1 must start a third call, and that call goes back
        // to page 0.
        TestSupport.await(() -> TestSupport.calls(server, "/comic/searchbookauthor_v2").size() == 3);
        assertEquals("0", TestSupport.find(server, "/comic/searchbookauthor_v2").params.get("pindex"));
    }

    /** Opens the chooser, takes one of its choices and gives what it started (it closes itself). */
    private static Intent choose(Intent write, int choice) throws Exception {
        WriteDiscussActivity chooser = TestSupport.open(write);
        chooser.findViewById(choice).performClick();
        assertTrue(chooser.isFinishing());
        return shadowOf(chooser).getNextStartedActivity();
    }

    @Test
    public void postWithAPictureUploadsThePictureThenThePost() throws Exception {
        server = TestSupport.server("circles/circle");
        // Signing in first keeps the composer from starting LoginActivity, which the text-post
        // test shows it does when nobody is signed in.
        TestSupport.signIn();
        WallPaperActivity wall = TestSupport.open(TestSupport.route("12", "|3|3"));
        wall.findViewById(R.id.btnUpload).performClick();
        PhotoUploaderDialog uploader = TestSupport.open(shadowOf(wall).getNextStartedActivity());
        uploader.findViewById(R.id.choose_album).performClick();
        Intent pick = shadowOf(uploader).getNextStartedActivity();
        // The album pick is answered with RESULT_OK and the URI of a freshly written PNG, and the
        // uploader then starts the composer with that picture.
        shadowOf(uploader).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        NoticeSendActivity post = TestSupport.open(shadowOf(uploader).getNextStartedActivity());

        ((EditText) post.findViewById(R.id.topic_title_et)).setText("Harbour at dusk");
        post.findViewById(R.id.topic_show_tv).performClick();
        // The upload must be multipart and carry a part named image0, which is the first and only
        // picture.
        ComicApiServer.Call upload = TestSupport.call(server, "/Uploadapi/AddPic");
        assertTrue(upload.contentType.startsWith("multipart/form-data"));
        assertTrue(upload.body.contains("name=\"image0\""));
        JSONObject sent = new JSONObject(TestSupport.call(server, "/comic_v2/adddiscuss_v2").body);
        assertEquals("3", sent.getString("communityid"));
        assertEquals("3", sent.getString("communitysectionid"));
        assertEquals("Harbour at dusk", sent.getString("title"));
        // The bigpicture value is the address from the upload's fixture answer, which ties the
        // post to the picture upload before it.
        assertEquals("http://files.example/up/b1.png", sent.getJSONArray("listdiscusspic").getJSONObject(0).getString("bigpicture"));
        TestSupport.await(post::isFinishing);
    }

    @Test
    public void textPostNeedsLoginThenGoesStraightToTheServer() throws Exception {
        server = TestSupport.server("circles/circle");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeSendActivity.class)
                .putExtra("communityid", "1").putExtra("communitysectionid", "1");
        NoticeSendActivity post = TestSupport.open(intent);
        // Opening the composer while signed out starts LoginActivity at once.
        assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        ((EditText) post.findViewById(R.id.topic_content_et)).setText("Who keeps the lighthouse?");
        post.findViewById(R.id.topic_show_tv).performClick();
        // Sending while still signed out asks for login again, and the assertion below shows that
        // no post went out.
        assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        assertNull(TestSupport.find(server, "/comic_v2/adddiscuss_v2"));

        TestSupport.signIn();
        post.findViewById(R.id.topic_show_tv).performClick();
        JSONObject sent = new JSONObject(TestSupport.call(server, "/comic_v2/adddiscuss_v2").body);
        assertEquals("1", sent.getString("communitysectionid"));
        // The content travels URL-encoded inside the JSON, so it is decoded as UTF-8 before it is
        // compared.
        assertEquals("Who keeps the lighthouse?", URLDecoder.decode(sent.getString("content"), "UTF-8"));
        // A post without a picture must skip the upload call entirely.
        assertNull(TestSupport.find(server, "/Uploadapi/AddPic"));
        TestSupport.await(post::isFinishing);
    }

    private static Uri picture() throws Exception {
        File file = File.createTempFile("picture", ".png");
        FileOutputStream out = new FileOutputStream(file);
        // A blank 40 by 30 ARGB_8888 bitmap is enough to be decoded as a picture; PNG is lossless,
        // so the quality of 100 does not change the output.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }
}

/*
 * Walks the topic screens against the "posts" API server and checks the requests and the extras
 * passed between screens. One route starts from the square's hot-topics row and goes through the
 * full topic list to a topic's post feed. Another opens a topic page from a push message, which
 * loads the topic's posts and links to the topic editor and the composer. The last two tests cover
 * the host application screens and the editor's picture upload. The upload takes its picture from
 * the Gallery provider, registered under the gallery.example authority. Gallery reads its file
 * path from a static field that the test sets before registration.
 */
package com.belvitia.jobs.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.ApplyTopicHostActivity;
import com.belvitia.activity.ApplyTopicHostHintActivity;
import com.belvitia.activity.BlogNoticeSendActivity;
import com.belvitia.activity.CommunityBlogActivity;
import com.belvitia.activity.MoreTopicActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.WeiboHomeActivity;
import com.belvitia.activity.WeiboTopicDetailActivity;
import com.belvitia.activity.WeiboTopicEditActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import server.ComicApiServer;

/** Job 35: hashtag topics, from the square's list of hot topics and from a topic push. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TopicJobTest {

    /**
     * Assigned by each test so that stop() closes the server that test started.
     */
    private ComicApiServer server;

    @After
    public void stop() {
        TestSupport.stop(server);
    }

    @Test
    public void hotTopicsOpenTheirPosts() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        final WeiboHomeActivity home = Robolectric.buildActivity(WeiboHomeActivity.class).setup().get();
        home.findViewById(R.id.bar_ground).performClick();
        // The square fragment builds its view after the tab click, so the test waits for it.
        TestSupport.await(() -> home.fragments.get(1).getView() != null);
        ListView square = (ListView) home.fragments.get(1).getView().findViewById(R.id.mlistview);
        Posts.shows(square, "Hot topics");
        // The more control inside the "Hot topics" row opens the full topic list.
        FeedJobTest.rowOf(square, "Hot topics").findViewById(R.id.more).performClick();

        MoreTopicActivity topics = TestSupport.next(home, MoreTopicActivity.class);
        ListView list = (ListView) topics.findViewById(R.id.listview);
        Posts.shows(list, "#Harbor week#");
        // The full topic list asks for topics with type 3.
        assertEquals("3", new JSONObject(TestSupport.call(server, "/comic_v2/topiclist").body).getString("type"));
        FeedJobTest.rowOf(list, "#Harbor week#").performClick();
        // started returns the launched intent; the topic feed is not opened.
        Intent topic = TestSupport.started(topics, CommunityBlogActivity.class);
        assertEquals("88", topic.getStringExtra("topicid"));
        // The feed is asked for with type 4, the same type the pushed topic page sends in its post
        // request.
        assertEquals("4", topic.getStringExtra("type"));
    }

    @Test
    public void topicPushOpensTheTopicPage() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        MiPushMessage push = new MiPushMessage();
        // Reflection writes the push's content field directly; setAccessible lifts Java's access
        // check on it.
        Field content = MiPushMessage.class.getDeclaredField("content");
        content.setAccessible(true);
        content.set(push, "{\"topicid\":\"88\",\"title\":\"#Harbor week#\"}");
        // The push travels in the key_message extra as the activity's only input.
        final WeiboTopicDetailActivity page = Robolectric.buildActivity(WeiboTopicDetailActivity.class,
                new Intent().putExtra("key_message", push)).setup().get();

        // The pushed title "#Harbor week#" is shown without its # marks.
        assertEquals("Harbor week", ((TextView) page.findViewById(R.id.center_top)).getText().toString());
        TestSupport.await(() -> page.fragments.get(0).getView() != null);
        Posts.shows(page.fragments.get(0).getView(), "Harbor sketches are up");
        JSONObject posts = new JSONObject(TestSupport.call(server, "/comic_v2/bloglist").body);
        assertEquals("88", posts.getString("topicid"));
        assertEquals("4", posts.getString("type"));

        page.findViewById(R.id.topic_host_right).performClick();
        // The editor and the composer both receive the topic name without # marks.
        assertEquals("Harbor week", TestSupport.started(page, WeiboTopicEditActivity.class).getStringExtra("topicName"));
        page.findViewById(R.id.post_topic).performClick();
        assertEquals("Harbor week", TestSupport.started(page, BlogNoticeSendActivity.class).getStringExtra("FromTopic"));
    }

    /** Dead (the topic page always has a host): the host application screen and its hint. */
    @Test
    public void applyingToHostLeadsToTheHint() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        ApplyTopicHostActivity apply = Robolectric.buildActivity(ApplyTopicHostActivity.class,
                new Intent().putExtra("topicName", "Harbor week")).setup().get();
        assertEquals("Harbor week", ((TextView) apply.findViewById(R.id.tv_title)).getText().toString());
        ListView channels = (ListView) apply.findViewById(R.id.apply_host_channels);
        // Taps the first channel row in the list.
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        Intent hint = TestSupport.started(apply, ApplyTopicHostHintActivity.class);
        assertEquals("Harbor week", hint.getStringExtra("topicName"));
        // Builds the hint screen from the exact intent the apply screen started; the test passes
        // as long as setup does not throw.
        Robolectric.buildActivity(ApplyTopicHostHintActivity.class, hint).setup();
    }

    /** The topic editor sends a picture picked from the gallery up and closes its loading dialog on the answer. */
    @Test
    public void galleryPictureForTheTopicIsUploaded() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        // A temporary file outside the app's folders; its three bytes are never inspected.
        File picture = File.createTempFile("topic", ".png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        // Set before the provider is registered, because query reads the path each time it is
        // called.
        Gallery.path = picture.getPath();
        // Robolectric creates the provider itself and binds it to the gallery.example authority,
        // so the content URI below resolves to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "gallery.example");
        WeiboTopicEditActivity edit = Robolectric.buildActivity(WeiboTopicEditActivity.class).setup().get();
        edit.findViewById(R.id.upload_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_picture).performClick();
        // Choosing the picture option makes the editor start an activity for a result; the intent
        // it started is replied to below.
        Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The answer is a URI under the Gallery authority; looking it up in MediaStore's DATA
        // column yields the temporary file's path.
        shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/images/7")));
        ComicApiServer.Call upload = TestSupport.call(server, "/Uploadapi/AddPic");
        // The topic picture is sent as a multipart part named avatar.
        assertTrue(upload.body.contains("name=\"avatar\""));
        // The latest dialog is the loading one, and it must close once the upload has been
        // answered.
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A gallery answering with the file path of its one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the instance, which leaves the test no other way to
         * give it the path.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and order, and answers every query with one row
         * holding path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not supported: insert gives null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}

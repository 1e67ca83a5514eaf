/*
 * Drives post writing through Robolectric against a local API server loaded with the "posts" data,
 * then checks what the recorded requests carried. Two tests write a post from the home screen's
 * upload button, one with a picked topic and mention and one with a picture. In both, the intent
 * the composer starts is run by hand through DownloadService, and the request bodies are read back
 * from the server. Two more tests type quickly into the mention and topic pickers, so that a stale
 * search answer sits unhandled on the main looper when the next letter is typed. Each test assigns
 * server before signing in, and stop() closes it after the test.
 */
package com.belvitia.jobs.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BlogAtListActivity;
import com.belvitia.activity.BlogNoticeSendActivity;
import com.belvitia.activity.BlogTopicListActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.WeiboHomeActivity;
import com.belvitia.download.DownloadService;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import server.ComicApiServer;

/** Job 29: a post written with a picked #topic# and @user goes out through the download service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ComposeJobTest {

    private ComicApiServer server;

    @After
    public void stop() {
        TestSupport.stop(server);
    }

    @Test
    public void postWithTopicAndMentionIsSent() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are clicked.
        WeiboHomeActivity home = Robolectric.buildActivity(WeiboHomeActivity.class).setup().get();
        home.findViewById(R.id.btnUpload).performClick();
        BlogNoticeSendActivity send = TestSupport.next(home, BlogNoticeSendActivity.class);
        EditText content = (EditText) send.findViewById(R.id.topic_content_et);
        content.requestFocus();

        // A height above zero shows the button is laid out on the tall w360dp-h2000dp screen, not
        // collapsed, before it is tapped.
        assertTrue(send.findViewById(R.id.blog_topic_btn).getHeight() > 0);
        send.findViewById(R.id.blog_topic_btn).performClick();
        // pick waits for the row, taps it, and routes the picker's result back into send, which
        // inserts the topic into the focused content field.
        pick(send, TestSupport.next(send, BlogTopicListActivity.class), "#Harbor week#");
        send.findViewById(R.id.blog_at_btn).performClick();
        pick(send, TestSupport.next(send, BlogAtListActivity.class), "Mira");
        // The topic and mention are inserted back to back, topic first, with no separator.
        assertEquals("#Harbor week#@Mira", content.getText().toString());

        // Tapping this view does not post by itself; the composer starts a service, and
        // getNextStartedService takes that intent off Robolectric's queue.
        send.findViewById(R.id.topic_show_tv).performClick();
        Intent upload = shadowOf(send).getNextStartedService();
        // A text-only post starts the service with type 23; the picture test below expects 22.
        assertEquals(23, upload.getIntExtra("type", 0));
        System.setProperty("http.proxyPort", "1"); // no plain HTTP from here on: the post, which carries the token, goes over TLS
        // Robolectric does not run started services on its own, so the service is built with the
        // captured intent, created, and given the command with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, upload).create().startCommand(0, 1);
        JSONObject posted = new JSONObject(TestSupport.call(server, "/comic_v2/blogadd").body);
        assertEquals("1", posted.getString("type"));
        assertEquals("88", posted.getJSONArray("topiclist").getJSONObject(0).getString("topicid"));
        JSONObject at = posted.getJSONArray("atlist").getJSONObject(0);
        assertEquals("77", at.getString("userid"));
        // The mention starts at index 13, because "#Harbor week#" before it is 1 + 6 + 1 + 4 + 1 =
        // 13 characters long.
        assertEquals("13", at.getString("beginindex"));
    }

    @Test
    public void picturesAreUploadedBeforeThePost() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        WeiboHomeActivity home = Robolectric.buildActivity(WeiboHomeActivity.class).setup().get();
        home.findViewById(R.id.btnUpload).performClick();
        BlogNoticeSendActivity send = TestSupport.next(home, BlogNoticeSendActivity.class);
        // Only the file name shows up in the upload body, so three bytes of content are enough.
        File picture = new File(send.getCacheDir(), "harbor.png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        // Hands the composer the picked picture on the default EventBus as a one-element list of
        // paths, without going through a picture picker.
        EventBus.getDefault().post(Arrays.asList(picture.getPath()));
        ((EditText) send.findViewById(R.id.topic_content_et)).setText("Harbor at dawn");

        send.findViewById(R.id.topic_show_tv).performClick();
        Intent upload = shadowOf(send).getNextStartedService();
        assertEquals(22, upload.getIntExtra("type", 0));
        Robolectric.buildService(DownloadService.class, upload).create().startCommand(0, 1);
        ComicApiServer.Call sent = TestSupport.call(server, "/Uploadapi/AddPic");
        // The multipart part for the first picture is named image0 and keeps the file's own name.
        assertTrue(sent.body.contains("name=\"image0\"; filename=\"harbor.png\""));
        JSONObject posted = new JSONObject(TestSupport.call(server, "/comic_v2/blogadd").body);
        // The post carries the big-picture URL from the picture upload's answer, so it can only be
        // built after that upload returns.
        assertEquals("http://img.example/b.png", posted.getJSONArray("listblogpic").getJSONObject(0).getString("bigpictureurl"));
        assertEquals("Harbor at dawn", posted.getString("content"));
    }

    @Test
    public void quickTypingShowsOnlyTheLastNamesResults() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        // The picker is opened on its own, without a composer, because only its list is checked
        // here.
        BlogAtListActivity at = Robolectric.buildActivity(BlogAtListActivity.class).setup().get();
        ListView list = (ListView) at.findViewById(R.id.listView);
        // Waits for the opening list before typing, so its answer cannot be mistaken for a search
        // answer.
        Posts.shows(list, "Mira");
        EditText input = (EditText) at.findViewById(R.id.input);
        input.setText("Mi");
        // The count covers every recorded request to the path, including any made before typing
        // began.
        answeredNotHandled("/comic_v2/userlist", 1);
        // The next search gets a different answer (Miro, id 78), so the two answers can be told
        // apart in the list.
        TestSupport.answer("comic_v2/userlist.json", "{\"code\":\"200\",\"info\":[{\"id\":\"78\",\"screenname\":\"Miro\"}]}");
        input.setText("Mir");
        Posts.shows(list, "Miro");
        // One row means the earlier "Mi" answer, handled after this one, neither replaced nor
        // added to the list.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void quickTypingShowsOnlyTheLastTopicsResults() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        BlogTopicListActivity topics = Robolectric.buildActivity(BlogTopicListActivity.class).setup().get();
        ListView list = (ListView) topics.findViewById(R.id.listView);
        Posts.shows(list, "#Harbor week#");
        EditText input = (EditText) topics.findViewById(R.id.input);
        input.setText("Ha");
        answeredNotHandled("/comic_v2/topiclist", 2);
        TestSupport.answer("comic_v2/topiclist.json", "{\"code\":\"200\",\"info\":[{\"id\":\"89\",\"content\":\"#Hazel#\"}]}");
        input.setText("Haz");
        Posts.shows(list, "#Hazel#");
        // Two rows: the Hazel answer plus a row made from the topic_item string with the typed
        // text, checked on the next line.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(TestSupport.texts(list).contains(topics.getString(R.string.topic_item, "Haz")));
    }

    /**
     * Waits until the stand-in has answered the path count times, without running the main looper, so
     * the next letter is typed once the search is answered but before that answer is handled.
     */
    private void answeredNotHandled(String path, int count) throws InterruptedException {
        // Polls every 10 ms and gives up quietly after 500 tries, about five seconds, so a missing
        // call shows up as a failed assertion later.
        for (int i = 0; i < 500 && TestSupport.calls(server, path).size() < count; i++) {
            Thread.sleep(10);
        }
        // The extra wait gives the background side time to finish with the answer after the server
        // has recorded the call.
        Thread.sleep(200);
    }

    /** Picks the list row that shows text and hands the picker's answer back to the composer. */
    static void pick(Activity composer, Activity picker, String text) throws Exception {
        ListView list = (ListView) picker.findViewById(R.id.listView);
        Posts.shows(list, text);
        // The row's adapter position is found from the view that shows the text, so the row is
        // identified by its content rather than by a fixed index.
        int position = list.getPositionForView(TestSupport.view(list, text));
        // getChildAt counts only the rows on screen, so the first visible position is subtracted;
        // for example, position 5 with row 3 first visible gives child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        // Robolectric finds the request code by matching this intent against the ones the composer
        // started for a result, so an intent naming only the picker's class is enough.
        shadowOf(composer).receiveResult(new Intent(composer, picker.getClass()), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }
}

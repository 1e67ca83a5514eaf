/*
 * Follows one post from writing to sending as a draft, against the "posts" API server. The post is
 * written from home and kept as a draft on the way back, which adds a row to BLOG_DRAFT. The draft
 * notice on the square then opens my posts on its drafts page. Sending from the draft's row makes
 * the post request and removes the row. Finally the history tab lists the user's own posts.
 * drafts() reads the row count straight from the app database, so the test sees what was stored,
 * not just what is shown.
 */
package com.belvitia.jobs.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.belvitia.TestSupport;
import com.belvitia.activity.BlogNoticeSendActivity;
import com.belvitia.activity.NewMyDiscussHomeActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.WeiboHomeActivity;
import com.belvitia.database.DatabaseHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ComicApiServer;

/** Job 30: a post kept as a draft shows on the drafts page of my posts, and is sent from there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MyPostsJobTest {

    private ComicApiServer server;

    @After
    public void stop() {
        TestSupport.stop(server);
    }

    @Test
    public void draftIsKeptShownAndSent() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        final WeiboHomeActivity home = Robolectric.buildActivity(WeiboHomeActivity.class).setup().get();

        // write a post and keep it as a draft on the way back
        home.findViewById(R.id.btnUpload).performClick();
        BlogNoticeSendActivity send = TestSupport.next(home, BlogNoticeSendActivity.class);
        ((EditText) send.findViewById(R.id.topic_content_et)).setText("Tea at the harbor");
        send.findViewById(R.id.topic_back).performClick();
        // Leaving a written post raises a dialog; its positive button keeps the post as a draft.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polled because the count is read from the database, not from the screen.
        TestSupport.await(() -> drafts() == 1);

        // the square's draft notice opens my posts on the drafts page
        home.findViewById(R.id.bar_ground).performClick();
        // The square fragment's view is created some time after the tab click, so it is awaited
        // before use.
        TestSupport.await(() -> home.fragments.get(1).getView() != null);
        home.fragments.get(1).getView().findViewById(R.id.draft_notice_layout).performClick();
        final NewMyDiscussHomeActivity mine = TestSupport.next(home, NewMyDiscussHomeActivity.class);
        // Page index 2 is the drafts page.
        assertEquals(2, mine.viewPager.getCurrentItem());
        View draftPage = mine.fragments.get(2).getView();
        Posts.shows(draftPage, "Tea at the harbor");

        // send it
        View resend = FeedJobTest.rowOf((android.widget.ListView) draftPage.findViewById(R.id.listview), "Tea at the harbor")
                .findViewById(R.id.repost_layout);
        // A zero height would mean the row's send control is collapsed; the tall test screen gives
        // it room.
        assertTrue(resend.getHeight() > 0);
        System.setProperty("http.proxyPort", "1"); // no plain HTTP from here on: the post, which carries the token, goes over TLS
        resend.performClick();
        assertEquals("Tea at the harbor", new JSONObject(TestSupport.call(server, "/comic_v2/blogadd").body).getString("content"));
        // Sending the draft deletes its row, so the count drops back to zero.
        TestSupport.await(() -> drafts() == 0);

        // my own posts on the first page
        mine.findViewById(R.id.btnHistory).performClick();
        Posts.shows(mine.fragments.get(0).getView(), "Harbor sketches are up");
        JSONObject list = new JSONObject(TestSupport.call(server, "//comic-api.example/comic_v2/bloglist").body);
        assertEquals("1", list.getString("type"));
        assertEquals("1001", list.getString("userid"));
    }

    static int drafts() {
        // Only the number of rows matters here, not their columns.
        Cursor cursor = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).rawQuery("select * from BLOG_DRAFT", null);
        // The finally block closes the cursor even if getCount throws.
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}

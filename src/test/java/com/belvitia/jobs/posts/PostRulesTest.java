/*
 * Covers the rules around posts: replies to a reply, moderator deletes, a post the server refuses,
 * and the gate for signed-out users. openPost() opens post 501, waits for its reply to show and
 * confirms the role functions were fetched, which the moderator menus depend on. replyMenu() taps
 * the reply row and then an item of the dialog that opens. The refused case runs against the
 * "posts/refused" fixtures and reuses MyPostsJobTest.drafts() to see the post kept.
 */
package com.belvitia.jobs.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BlogNoticeSendActivity;
import com.belvitia.activity.BlogReplyActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.WeiboHomeActivity;
import com.belvitia.activity.WeiboMoreFunctionActivity;
import com.belvitia.bean.User;
import com.belvitia.download.DownloadService;
import com.belvitia.utils.AppConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.ComicApiServer;

/** The rules under the post jobs: replies to replies, moderation, a refused post, the sign-in gate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PostRulesTest {

    /**
     * Shared with stop(), which closes the server after each test.
     */
    private ComicApiServer server;

    @After
    public void stop() {
        TestSupport.stop(server);
    }

    /**
     * The role-function call is checked before returning, so delete menus are only opened after
     * the user's roles have been requested.
     */
    private NewWeiboDetailActivity openPost() throws Exception {
        NewWeiboDetailActivity detail = Robolectric.buildActivity(NewWeiboDetailActivity.class,
                new Intent().putExtra("id", "501")).setup().get();
        TestSupport.onTop(detail);
        Posts.shows(detail.getWindow().getDecorView(), "Lovely lines");
        TestSupport.call(server, "/comic/getrolefunction");
        return detail;
    }

    /** Taps the reply row and the item of the menu that it opens. */
    private static void replyMenu(NewWeiboDetailActivity detail, int item) {
        // The row is found by its visible text and clicked at its adapter position, so the menu
        // opens for that reply.
        ListView list = (ListView) detail.findViewById(R.id.lv_listview);
        View row = FeedJobTest.rowOf(list, "Lovely lines");
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        // The menu is expected to be the most recent dialog shown.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(item).performClick();
    }

    @Test
    public void replyToAReplyNamesItsAuthor() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        NewWeiboDetailActivity detail = openPost();
        replyMenu(detail, R.id.rl_reply);
        BlogReplyActivity reply = TestSupport.next(detail, BlogReplyActivity.class);
        ((EditText) reply.findViewById(R.id.topic_content_et)).setText("Agreed");
        reply.findViewById(R.id.topic_show_tv).performClick();

        JSONObject sent = new JSONObject(TestSupport.call(server, "/comic_v2/blogreplyadd").body);
        assertEquals("1", sent.getString("type"));
        // The content gets the two-character prefix, then "@Tomo:" and the text. The mention
        // starts at index 2 and is 5 characters long ("@Tomo"), matching the beginindex and length
        // checked below.
        assertEquals("回复@Tomo:Agreed", sent.getString("content"));
        // A reply to a reply is type "1", and tagid names the reply 601 rather than the post.
        assertEquals("601", sent.getString("tagid"));
        JSONObject at = sent.getJSONArray("atlist").getJSONObject(0);
        assertEquals("78", at.getString("userid"));
        assertEquals("2", at.getString("beginindex"));
        assertEquals("5", at.getString("length"));
    }

    @Test
    public void moderatorDeletesAReplyAndThePost() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        NewWeiboDetailActivity detail = openPost();

        // a reply, through the reply menu (role function 3)
        replyMenu(detail, R.id.popup_delete);
        // Deleting asks for confirmation in a second dialog; its confirm button sends blogmanage.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        JSONObject reply = new JSONObject(TestSupport.call(server, "/comic_v2/blogmanage").body);
        assertEquals("601", reply.getString("id"));
        // idtype "2" marks a reply here and "1" the post below, both through the same blogmanage
        // path.
        assertEquals("2", reply.getString("idtype"));
        final ListView list = (ListView) detail.findViewById(R.id.lv_listview);
        // The deleted reply leaves the list asynchronously, so the test waits until its text is
        // gone.
        TestSupport.await(() -> !TestSupport.texts(list).contains("Lovely lines"));

        // the post, through the more menu (role function 4)
        detail.findViewById(R.id.right).performClick();
        WeiboMoreFunctionActivity more = TestSupport.next(detail, WeiboMoreFunctionActivity.class);
        assertEquals(View.VISIBLE, more.findViewById(R.id.tv_delete).getVisibility());
        // Clearing the recorded calls makes the next blogmanage read the post's delete, not the
        // earlier reply's.
        server.calls.clear();
        more.findViewById(R.id.tv_delete).performClick();
        JSONObject post = new JSONObject(TestSupport.call(server, "/comic_v2/blogmanage").body);
        assertEquals("501", post.getString("id"));
        assertEquals("1", post.getString("idtype"));
        TestSupport.await(detail::isFinishing);
        // The detail finishes with isDelete true in its result intent, which lets the screen that
        // opened it drop the post.
        assertEquals(true, shadowOf(detail).getResultIntent().getBooleanExtra("isDelete", false));
    }

    @Test
    public void refusedPostIsKeptAsADraft() throws Exception {
        server = TestSupport.server("posts/refused");
        TestSupport.signIn();
        final WeiboHomeActivity home = Robolectric.buildActivity(WeiboHomeActivity.class).setup().get();
        // The feed fragment's view must exist first, because its draft notice is checked at the
        // end.
        TestSupport.await(() -> home.fragments.get(0).getView() != null);
        home.findViewById(R.id.btnUpload).performClick();
        BlogNoticeSendActivity send = TestSupport.next(home, BlogNoticeSendActivity.class);
        ((EditText) send.findViewById(R.id.topic_content_et)).setText("Tea at the harbor");
        send.findViewById(R.id.topic_show_tv).performClick();
        // The upload intent is replayed at once, as in the composer tests, and the refused fixture
        // answers its blogadd.
        Robolectric.buildService(DownloadService.class, shadowOf(send).getNextStartedService()).create().startCommand(0, 1);

        // The call is looked up only to confirm blogadd was sent; the refusal comes from the
        // fixture's answer.
        TestSupport.call(server, "/comic_v2/blogadd");
        // A refused post is kept as one draft row, and the feed's draft notice becomes visible.
        TestSupport.await(() -> MyPostsJobTest.drafts() == 1);
        final View notice = home.fragments.get(0).getView().findViewById(R.id.draft_notice_layout);
        TestSupport.await(() -> notice.getVisibility() == View.VISIBLE);
    }

    @Test
    public void signedOutUserIsSentToLogin() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        // Replacing the signed-in user with an empty User makes the app treat the session as
        // signed out.
        AppConstants.currentUser = new User();
        final WeiboHomeActivity home = Robolectric.buildActivity(WeiboHomeActivity.class).setup().get();
        TestSupport.onTop(home);
        home.findViewById(R.id.btnUpload).performClick();
        // Upload, the bell and like each start LoginActivity instead of their own screens.
        TestSupport.started(home, LoginActivity.class);
        home.findViewById(R.id.ring).performClick();
        TestSupport.started(home, LoginActivity.class);

        TestSupport.await(() -> home.fragments.get(0).getView() != null);
        ListView feed = (ListView) home.fragments.get(0).getView().findViewById(R.id.mlistview);
        Posts.shows(feed, "Harbor sketches are up");
        FeedJobTest.rowOf(feed, "Harbor sketches are up").findViewById(R.id.favour_layout).performClick();
        TestSupport.started(home, LoginActivity.class);
        // Once sign-in is required, no like request is ever sent, so find returns null for
        // blogpraiseadd.
        assertNull(TestSupport.find(server, "/comic_v2/blogpraiseadd"));
    }
}

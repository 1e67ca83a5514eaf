/*
 * Drives one circle post from opening to moderation, as three tests that each start their own
 * fixture server and share openPost to wait out the post's loads. The signed-in test praises the
 * post, replies through ReplyActivity, and opens its picture. The signed-out test checks that
 * praise and reply lead to login and that nothing reaches the server. The moderator test waits for
 * the role answer before it uses the menu, then features and reports the post and answers one
 * reply.
 */
package com.belvitia.jobs.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvitia.TestSupport;
import com.belvitia.activity.CircleDetailActivity;
import com.belvitia.activity.LargeWallpaperActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ReplyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import server.ComicApiServer;

/** Job 37: a circle post shows its replies and takes praise, replies, reports and moderation. */
@RunWith(RobolectricTestRunner.class)
public class CirclePostJobTest {

    /**
     * Assigned at the start of every test from the "circles/circle" fixture and stopped after it.
     */
    private ComicApiServer server;

    /**
     * Runs after each test, whether it passed or failed, so the next test can start a fresh
     * server.
     */
    @After
    public void stop() {
        server.stop();
    }

    /**
     * Opens the post through its route, which carries the "71" that the server is later asked for.
     * Returns only once the adapter count reaches 2 and one praising head is shown, so later
     * assertions don't race the post's loads.
     */
    private CircleDetailActivity openPost() throws Exception {
        CircleDetailActivity post = TestSupport.open(TestSupport.route("12", "71|1|1"));
        // getAdapter counts any header rows as well as the replies.
        ListView replies = (ListView) post.findViewById(R.id.listView);
        TestSupport.await(() -> replies.getAdapter().getCount() == 2);
        // and the heads of those who praised it
        ViewGroup heads = (ViewGroup) post.findViewById(R.id.likeHead);
        TestSupport.await(() -> heads.getChildCount() == 1);
        return post;
    }

    /**
     * Signs in first, because the signed-out test shows that praise and reply otherwise go to
     * login.
     */
    @Test
    public void postShowsRepliesAndTakesPraiseAndReply() throws Exception {
        server = TestSupport.server("circles/circle");
        TestSupport.signIn();
        CircleDetailActivity post = openPost();
        // Both the post's info request and its reply list must ask for the post opened through the
        // route.
        assertEquals("71", TestSupport.call(server, "/comic/getdiscussinfo_v2").params.get("id"));
        assertEquals("71", TestSupport.call(server, "/comic/getreplylist").params.get("discussid"));
        // the header holds the post and its top reply, the list the other replies
        List<String> texts = TestSupport.texts(post.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Chapter 3 theories", "Ink", "The lighthouse keeper")));
        assertTrue(TestSupport.texts(Circles.row((ListView) post.findViewById(R.id.listView), 1)).contains("Surely the twin"));

        post.findViewById(R.id.btnLike).performClick();
        // The praise request's body is JSON, and its praise type must be "0".
        assertEquals("0", new JSONObject(TestSupport.call(server, "/comic/praiseadd").body).getString("praisetype"));
        // The count is redrawn asynchronously after the praise request, so the test waits for the
        // new label instead of asserting it at once.
        TestSupport.await(() -> TestSupport.texts(post.findViewById(R.id.likeCount)).contains("赞 5"));

        // A positive height shows that the button is laid out on screen and not just present in
        // the layout.
        assertTrue(post.findViewById(R.id.btnReply).getHeight() > 0);
        post.findViewById(R.id.btnReply).performClick();
        // Robolectric only records started activities, so the reply screen is built by hand from
        // the intent the post started.
        ReplyActivity reply = TestSupport.open(shadowOf(post).getNextStartedActivity());
        assertTrue(reply.findViewById(R.id.send).getHeight() > 0);
        ((EditText) reply.findViewById(R.id.input)).setText("The keeper did it");
        reply.findViewById(R.id.send).performClick();
        JSONObject sent = new JSONObject(TestSupport.call(server, "/comic_v2/addreply").body);
        assertEquals("71", sent.getString("discussid"));
        // The reply is addressed to the user id that the fixture expects.
        assertEquals("2002", sent.getString("replyuserid"));
        assertEquals("The keeper did it", sent.getString("content"));
        // The reply screen closes itself once the send has gone through.
        TestSupport.await(reply::isFinishing);
        // the post hears of the reply and loads its replies again
        TestSupport.await(() -> TestSupport.calls(server, "/comic/getreplylist").size() == 2);

        // The image is looked up inside imagesLayout so that the click lands on the post's own
        // picture.
        post.findViewById(R.id.imagesLayout).findViewById(R.id.image).performClick();
        Intent large = shadowOf(post).getNextStartedActivity();
        assertEquals(LargeWallpaperActivity.class.getName(), large.getComponent().getClassName());
        assertEquals("http://files.example/img/p71.png", large.getStringExtra("url"));
        // Launching the large viewer with that intent checks that it starts from the post's
        // extras.
        TestSupport.open(large);
    }

    @Test
    public void signedOutReaderIsSentToLoginToPraise() throws Exception {
        // No signIn call here, so the post is read signed out.
        server = TestSupport.server("circles/circle");
        CircleDetailActivity post = openPost();
        post.findViewById(R.id.btnLike).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        post.findViewById(R.id.btnReply).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        assertNull(TestSupport.find(server, "/comic/praiseadd"));
        // A signed-out reader gets no role lookup, so the moderator menu items are never
        // requested.
        assertNull(TestSupport.find(server, "/comic/getrolefunction"));
    }

    @Test
    public void moderatorFeaturesAndRepliesAndReadersReport() throws Exception {
        server = TestSupport.server("circles/circle");
        TestSupport.signIn();
        CircleDetailActivity post = openPost();
        // The signed-in open must ask for the reader's role functions before the menu can show
        // moderator items.
        TestSupport.call(server, "/comic/getrolefunction");
        // The menu shows the role's items only after the role answer has arrived. The menu is
        // opened and dismissed again until the second function row is visible, so the real menu
        // below is built from that answer.
        TestSupport.await(() -> {
            post.findViewById(R.id.btnRight).performClick();
            View menu = Circles.popup().getContentView();
            Circles.popup().dismiss();
            return menu.findViewById(R.id.layout_function2).getVisibility() == View.VISIBLE;
        });
        post.findViewById(R.id.btnRight).performClick();
        PopupWindow menu = Circles.popup();
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.layout_function1).getVisibility());
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.layout_function3).getVisibility());
        // Featuring the post sends operate type "1" with value "1" for the post id opened through
        // the route.
        menu.getContentView().findViewById(R.id.btnSuper).performClick();
        JSONObject manage = new JSONObject(TestSupport.call(server, "/comic_v2/discussmanage").body);
        assertEquals("1", manage.getString("operatetype"));
        assertEquals("1", manage.getString("operatevalue"));
        assertEquals("71", manage.getString("id"));

        menu.getContentView().findViewById(R.id.btnReport).performClick();
        // Reporting first asks for confirmation, and only the positive button sends the feedback
        // request, with feed type "3".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("3", new JSONObject(TestSupport.call(server, "/comic/addfeedback").body).getString("feedtype"));

        // a reply of a reply goes to its writer, and shows under it
        ListView replies = (ListView) post.findViewById(R.id.listView);
        // Position 1 is the first row after the header, since getAdapter counts headers.
        View row = Circles.row(replies, 1);
        row.findViewById(R.id.more).performClick();
        PopupWindow more = Circles.popup();
        more.getContentView().findViewById(R.id.pop_message).performClick();
        Intent answer = shadowOf(post).getNextStartedActivity();
        // Answering a reply is addressed to that reply's writer, not to the post's writer.
        assertEquals("2005", answer.getStringExtra("userid"));
        ReplyActivity reply = TestSupport.open(answer);
        ((EditText) reply.findViewById(R.id.input)).setText("Not the twin");
        reply.findViewById(R.id.send).performClick();
        // The isdiscussreplay flag is "0" when the text answers a reply and not the post.
        assertEquals("0", new JSONObject(TestSupport.call(server, "/comic_v2/addreply").body).getString("isdiscussreplay"));
        TestSupport.await(reply::isFinishing);
        // Robolectric does not deliver activity results by itself, so the reply's result is handed
        // back to the post, and that is what adds the answer under the row.
        shadowOf(post).receiveResult(answer, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // The row is fetched again because row() builds a new view from the adapter's current
        // data, and the earlier view does not show the answer.
        ListView answers = (ListView) Circles.row(replies, 1).findViewById(R.id.mlistview);
        assertEquals("[Reader: Not the twin]", TestSupport.texts(Circles.row(answers, 0)).toString());
    }
}

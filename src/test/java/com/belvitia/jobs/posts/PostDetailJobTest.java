/*
 * Opens one post's detail screen directly and follows each of its actions to the request it sends.
 * The detail first loads the post and its replies, and then the picture preview, like, reply,
 * repost and report are driven one after another on the same screen. The repost goes through a
 * captured service intent replayed by hand, as in the composer tests, while the reply and report
 * send their requests directly.
 */
package com.belvitia.jobs.posts;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvitia.TestSupport;
import com.belvitia.activity.BlogImagePreviewActivity;
import com.belvitia.activity.BlogReplyActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.RePostDiscussActivity;
import com.belvitia.activity.WeiboMoreFunctionActivity;
import com.belvitia.download.DownloadService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ComicApiServer;

/** Job 28: a post opens with its replies and likers; like, reply, repost and the more-menu lead on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PostDetailJobTest {

    /**
     * Shared with stop(), which closes the server after the test.
     */
    private ComicApiServer server;

    @After
    public void stop() {
        TestSupport.stop(server);
    }

    @Test
    public void postOpensWithRepliesAndLeadsToItsActions() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        NewWeiboDetailActivity detail = Robolectric.buildActivity(NewWeiboDetailActivity.class,
                new Intent().putExtra("id", "501")).setup().get();
        // The detail is marked as the top activity before actions that start other screens are
        // clicked.
        TestSupport.onTop(detail);

        Posts.shows(detail.getWindow().getDecorView(), "Harbor sketches are up");
        Posts.shows(detail.getWindow().getDecorView(), "Lovely lines");
        // Loading sends two requests, one for the post and one for its reply list, and both carry
        // the blog id 501.
        assertEquals("501", new JSONObject(TestSupport.call(server, "/comic_v2/bloginfo").body).getString("blogid"));
        assertEquals("501", new JSONObject(TestSupport.call(server, "/comic_v2/blogreplylist").body).getString("blogid"));

        // its picture opens in the preview
        ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.gv_nine_iamge);
        // The first cell of the nine-picture grid opens the preview; the fixture post has one
        // picture, so the pager holds one page.
        pictures.getChildAt(0).findViewById(R.id.image).performClick();
        BlogImagePreviewActivity preview = TestSupport.next(detail, BlogImagePreviewActivity.class);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewpager)).getAdapter().getCount());

        detail.findViewById(R.id.tv_praise).performClick();
        JSONObject praise = new JSONObject(TestSupport.call(server, "/comic_v2/blogpraiseadd").body);
        assertEquals("501", praise.getString("praisetagid"));
        assertEquals("0", praise.getString("isdelete"));

        // reply
        detail.findViewById(R.id.tv_reply).performClick();
        BlogReplyActivity reply = TestSupport.next(detail, BlogReplyActivity.class);
        ((EditText) reply.findViewById(R.id.topic_content_et)).setText("Lovely");
        // The reply goes out with the post's id and its author's id 77 as well as the text.
        reply.findViewById(R.id.topic_show_tv).performClick();
        JSONObject sent = new JSONObject(TestSupport.call(server, "/comic_v2/blogreplyadd").body);
        assertEquals("501", sent.getString("blogid"));
        assertEquals("77", sent.getString("bloguserid"));
        assertEquals("Lovely", sent.getString("content"));
        // The reply screen finishes after sending, and waiting for that keeps the next steps from
        // acting on it.
        TestSupport.await(reply::isFinishing);

        // repost, sent on by the download service
        detail.findViewById(R.id.tv_repost).performClick();
        RePostDiscussActivity repost = TestSupport.next(detail, RePostDiscussActivity.class);
        ((EditText) repost.findViewById(R.id.topic_content_et)).setText("Look");
        repost.findViewById(R.id.btnRight_tv).performClick();
        // As in the composer tests, the repost's service intent is taken from the shadow and run
        // in a new service to send blogadd.
        Intent upload = shadowOf(repost).getNextStartedService();
        Robolectric.buildService(DownloadService.class, upload).create().startCommand(0, 1);
        JSONObject posted = new JSONObject(TestSupport.call(server, "/comic_v2/blogadd").body);
        // A repost is sent as type "3", with typetagid naming the reposted post.
        assertEquals("3", posted.getString("type"));
        assertEquals("501", posted.getString("typetagid"));
        assertEquals("Look", posted.getString("content"));

        // the more menu: report
        detail.findViewById(R.id.right).performClick();
        WeiboMoreFunctionActivity more = TestSupport.next(detail, WeiboMoreFunctionActivity.class);
        more.findViewById(R.id.tv_report).performClick();
        ComicApiServer.Call report = TestSupport.call(server, "/comic/addfeedback");
        // Reporting from the more menu sends addfeedback with feedtype "7".
        assertEquals("7", new JSONObject(report.body).getString("feedtype"));
    }
}

/*
 * Starts each screen directly with the intent extras it reads and checks that it shows fixture
 * content or sends the expected request. Each test shares the fixture server field with the @After
 * hook and signs in before building activities. The checks go through Posts.shows for on-screen
 * text, TestSupport.call for recorded requests, and the adapter and current item of a ViewPager.
 */
package com.belvitia.jobs.posts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.belvitia.TestSupport;
import com.belvitia.activity.CommunityBlogHotActivity;
import com.belvitia.activity.GroundTopicHomeActivity;
import com.belvitia.activity.GroundUserHomeActivity;
import com.belvitia.activity.ImagePreviewActivity;
import com.belvitia.activity.OldBlogReplyActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.WeiboPicUrlBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import server.ComicApiServer;

/** The screens of the post jobs that nothing opens (jobs.md "Dead"), started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DeadScreensTest {

    /**
     * Assigned by each test and closed by stop() after it, whether or not the test passed.
     */
    private ComicApiServer server;

    @After
    public void stop() {
        TestSupport.stop(server);
    }

    @Test
    public void hotPostsAndGroundHomesShowTheirLists() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        // Each screen is built and resumed in turn, and the test looks for the fixture's text
        // anywhere in its decor view rather than in a specific list.
        CommunityBlogHotActivity hot = Robolectric.buildActivity(CommunityBlogHotActivity.class).setup().get();
        Posts.shows(hot.getWindow().getDecorView(), "Harbor sketches are up");
        GroundTopicHomeActivity topics = Robolectric.buildActivity(GroundTopicHomeActivity.class).setup().get();
        Posts.shows(topics.getWindow().getDecorView(), "Seasons");
        GroundUserHomeActivity users = Robolectric.buildActivity(GroundUserHomeActivity.class).setup().get();
        Posts.shows(users.getWindow().getDecorView(), "Seasons");
    }

    @Test
    public void oldReplyAndPicturePreviewWork() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        // The extras are strings here, including the blog id and the author's user id; the send
        // request is expected to echo the blog id back.
        OldBlogReplyActivity reply = Robolectric.buildActivity(OldBlogReplyActivity.class, new Intent()
                .putExtra("blogid", "501").putExtra("type", "0").putExtra("bloguserid", "77")).setup().get();
        ((EditText) reply.findViewById(R.id.input)).setText("Lovely");
        // The reply text is set before send is clicked, and the blogreplyadd body must carry both
        // the blog id and that text.
        reply.findViewById(R.id.send).performClick();
        JSONObject sent = new JSONObject(TestSupport.call(server, "/comic_v2/blogreplyadd").body);
        assertEquals("501", sent.getString("blogid"));
        assertEquals("Lovely", sent.getString("content"));

        ArrayList<WeiboPicUrlBean> urls = new ArrayList<WeiboPicUrlBean>();
        // Builds two picture beans with only bigpictureurl filled in, which is all the preview's
        // adapter count and position need.
        for (String name : new String[] {"a.png", "b.png"}) {
            WeiboPicUrlBean url = new WeiboPicUrlBean(name, "0");
            url.bigpictureurl = "http://img.example/" + name;
            urls.add(url);
        }
        Bundle pictures = new Bundle();
        // The list goes in a Bundle under "picurls", and that Bundle goes into the intent under
        // "bundle", so the preview reads a nested extra.
        pictures.putSerializable("picurls", urls);
        // Here blogId is an int extra, unlike the string ids elsewhere. Position 1 asks the pager
        // to start on the second of the two pictures.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, new Intent()
                .putExtra("blogId", 501).putExtra("position", 1).putExtra("bundle", pictures)).setup().get();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}

/*
 * Checks bullet comments on a reader page against the "reading" stub server. A reader opens
 * chapter 701 from the detail screen, taps the page to show the menu, and posts a comment through
 * the composer screen. The comment request must carry the page, the text and the signed-in user's
 * id. The same button then opens the composer twice more, and each time its switch is pressed;
 * after that, the page's comments are loaded and counted on the reader. Because
 * AppConstants.currentUser is shared static state, tearDown replaces it so the uid set here does
 * not reach other tests.
 */
package com.belvitia.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.ComicPortraitViewActivity;
import com.belvitia.activity.PostDanmuActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.User;
import com.belvitia.utils.AppConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ComicApiServer;

/** Job 11: a reader posts a bullet comment on a page and turns the page's comments on. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuJobTest {

    private ComicApiServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, which tearDown stops.
        server = TestSupport.server("reading");
    }

    @After
    public void tearDown() {
        // The user is replaced rather than only clearing its uid, so no field set during the test
        // survives.
        AppConstants.currentUser = new User();
        server.stop();
    }

    @Test
    public void aCommentIsPostedOnThePageAndThePageCommentsShow() throws Exception {
        // This uid must come back as the userid of the posted comment.
        AppConstants.currentUser.uid = "9";
        TestSupport.wifi();
        ComicPortraitViewActivity reader = Reading.read(Reading.detail(), "701");
        Reading.first(server, "/comicsread");
        ViewPager pager = (ViewPager) reader.findViewById(R.id.viewPager);
        TestSupport.await(() -> pager.getAdapter() != null);

        // a tap on the page opens the menu, which shows the button
        Reading.tapPage(pager);
        Reading.tap(reader.findViewById(R.id.danMuSend));
        // The composer is built from the intent the reader started last.
        PostDanmuActivity post = TestSupport.open(TestSupport.next());
        ((EditText) post.findViewById(R.id.editText)).setText("high tide now");
        post.findViewById(R.id.send).performClick();
        JSONObject sent = new JSONObject(Reading.first(server, "/pagediscussadd").body);
        // The comment is tied to page id "1", the page on screen when the menu was opened.
        assertEquals("1", sent.getString("pageid"));
        assertEquals("high tide now", sent.getString("content"));
        assertEquals("9", sent.getString("userid"));
        // The composer closes itself once it has sent the comment.
        assertTrue(post.isFinishing());

        // the switch starts at "shown" while the reader starts with them hidden: off, then on
        for (int i = 0; i < 2; i++) {
            // Each round opens a fresh composer, because pressing its switch is the only way the
            // reader's display setting changes here.
            Reading.tap(reader.findViewById(R.id.danMuSend));
            PostDanmuActivity toggle = TestSupport.open(TestSupport.next());
            toggle.findViewById(R.id.danMu).performClick();
        }
        TextView count = (TextView) reader.findViewById(R.id.danMuCount);
        // The count is filled in after the comment list arrives, so the test waits until it shows
        // "2".
        TestSupport.await(() -> "2".equals(count.getText().toString()));
        // The comment list is requested for the same page id "1" the comment was posted on.
        assertEquals("1", new JSONObject(Reading.first(server, "/pagediscusslist").body).getString("pageid"));
    }
}

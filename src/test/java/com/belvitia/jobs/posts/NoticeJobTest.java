/*
 * Checks the unread-notice flow from the bell on the home screen to the replies page and back. The
 * bell badge and the discussion row's badge both come from the noticelist fixture. Opening a reply
 * starts the post detail, and going back is followed by running the main looper's pending work so
 * the cleared badge shows. Each step's screen is taken from the one before it, so the steps must
 * keep this order.
 */
package com.belvitia.jobs.posts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belvitia.TestSupport;
import com.belvitia.activity.CommunityRingActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.RingDiscussActivity;
import com.belvitia.activity.WeiboHomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import server.ComicApiServer;

/** Job 32: the bell shows the unread counts; the replies page lists them and opens their post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NoticeJobTest {

    /**
     * Shared with stop(), which closes the server after the test.
     */
    private ComicApiServer server;

    @After
    public void stop() {
        TestSupport.stop(server);
    }

    @Test
    public void bellShowsCountsAndRepliesLeadToTheirPost() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        WeiboHomeActivity home = Robolectric.buildActivity(WeiboHomeActivity.class).setup().get();
        // The bell's count view must read "2" once the home screen is set up.
        Posts.shows(home.findViewById(R.id.ring_count), "2");

        home.findViewById(R.id.ring).performClick();
        CommunityRingActivity ring = TestSupport.next(home, CommunityRingActivity.class);
        ListView kinds = (ListView) ring.findViewById(R.id.ring_listview);
        // The row is found by the discussion label taken from the app's own string resource, so
        // the check holds in any locale.
        Posts.shows(FeedJobTest.rowOf(kinds, ring.getString(R.string.ring_list_discuss)), "2");
        // The noticelist request is checked by its form parameter, not by a JSON body.
        assertEquals("1001", TestSupport.call(server, "/comic_v2/noticelist").params.get("userid"));

        // Child 1 and position 1 are the discussion row; this relies on that row being second and
        // visible.
        kinds.performItemClick(kinds.getChildAt(1), 1, 1);
        RingDiscussActivity replies = TestSupport.next(ring, RingDiscussActivity.class);
        ListView list = (ListView) replies.findViewById(R.id.listview);
        Posts.shows(list, "Lovely lines");
        assertEquals("1", new JSONObject(TestSupport.call(server, "/comic_v2/noticeinfolist").body).getString("type"));
        FeedJobTest.rowOf(list, "Lovely lines").performClick();
        assertEquals("501", TestSupport.started(replies, NewWeiboDetailActivity.class).getStringExtra("id"));

        // leaving the replies page clears their badge
        replies.findViewById(R.id.back).performClick();
        // Advancing the main looper 100 ms runs delayed tasks posted on the way back, so the row's
        // badge is hidden before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, kinds.getChildAt(1).findViewById(R.id.item_count).getVisibility());
    }
}

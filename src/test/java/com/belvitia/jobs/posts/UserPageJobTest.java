/*
 * Walks a user's page against the "posts" stub server with a signed-in viewer. A home-screen
 * banner leads to user 77. The page shows the profile and the user's posts, sends a follow, opens
 * the fans list, and starts a private chat whose title is the partner's name. Each step is checked
 * twice: once by what appears on screen, and once by the JSON body of the request the server
 * recorded. The second test opens the chat from a bare URI under a Turkish default locale and
 * passes if setup does not throw.
 */
package com.belvitia.jobs.posts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.FansActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.activity.WeiboHomeActivity;
import com.belvitia.rongcloud.ConversationActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import server.ComicApiServer;

/** Jobs 31 and 33: a user's page shows the profile and posts, follows, lists fans and opens a private chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class UserPageJobTest {

    private ComicApiServer server;

    @After
    public void stop() {
        TestSupport.stop(server);
    }

    @Test
    public void userPageShowsProfileFollowsAndLeadsToFansAndChat() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        WeiboHomeActivity home = Robolectric.buildActivity(WeiboHomeActivity.class).setup().get();
        // A banner built by FeedJobTest.banner with "16" and "77" is opened the way the home
        // screen opens one, and it leads to the page of user 77.
        home.openBannerTarget(home, FeedJobTest.banner("16", "77"), "");
        final TalentDetailActivity user = TestSupport.next(home, TalentDetailActivity.class);
        TestSupport.onTop(user);

        // getRootView widens the search from the name view to its whole window.
        Posts.shows(user.findViewById(R.id.name).getRootView(), "Mira");
        assertEquals("77", new JSONObject(TestSupport.call(server, "/comic_v2/userinfo").body).getString("id"));
        TestSupport.await(() -> user.fragments.get(0).getView() != null);
        Posts.shows(user.fragments.get(0).getView(), "Harbor sketches are up");
        // The user's posts are requested by targetuserid 77. This request is named with a host
        // prefix.
        assertEquals("77", new JSONObject(TestSupport.call(server, "//api.comic.example/comic_v2/bloglist").body).getString("targetuserid"));

        // follow
        user.findViewById(R.id.follow_layout).performClick();
        JSONObject follow = new JSONObject(TestSupport.call(server, "/comic_v2/userfollowadd").body);
        assertEquals("77", follow.getString("followuserid"));
        // The follow request names the followed user and sends isdelete "0" for adding a follow.
        assertEquals("0", follow.getString("isdelete"));

        // fans
        user.findViewById(R.id.fans).performClick();
        FansActivity fans = TestSupport.next(user, FansActivity.class);
        Posts.shows(fans.getWindow().getDecorView(), "Mira");
        JSONObject list = new JSONObject(TestSupport.call(server, "/comic_v2/userfollowlist").body);
        // The fans list is requested as type "2" for user 77.
        assertEquals("2", list.getString("type"));
        assertEquals("77", list.getString("userid"));

        // job 33: the private chat, titled with the partner's name
        user.findViewById(R.id.private_letter_layout).performClick();
        Intent chat = shadowOf(user).getNextStartedActivity();
        // The started intent is resolved through the package manager to find the activity that
        // would handle it, rather than being read from a component it may not name.
        assertEquals(ConversationActivity.class.getName(), user.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        // The chat partner travels as the targetId query parameter of the intent's data URI.
        assertEquals("77", chat.getData().getQueryParameter("targetId"));
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        // The chat title is filled in after setup, so the test waits until it shows the partner's
        // name.
        TestSupport.await(() -> "Mira".equals(((TextView) conversation.findViewById(R.id.txt1)).getText().toString()));
    }

    @Test
    public void privateChatOpensOnATurkishPhone() throws Exception {
        server = TestSupport.server("posts");
        // The default locale applies to the whole JVM, so the old one is saved and the finally
        // block restores it; otherwise later tests would run under Turkish rules.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/conversation/private?targetId=77"));
            // Nothing is asserted: the test passes if the chat activity builds from this URI
            // without throwing.
            Robolectric.buildActivity(ConversationActivity.class, chat).setup();
        } finally {
            Locale.setDefault(before);
        }
    }
}

/*
 * Runs the community search end to end against a stub server loaded with the "posts" data. A
 * signed-in user opens search from the home screen and sees a topic before typing anything. The
 * user then submits the keyword "Harbor" and checks the rendered results. The server records every
 * request, and each assertion parses the body of one recorded request as JSON, proving the keyword
 * reached the user, topic and post lists. The last step taps the first listed user and checks that
 * the started profile carries that user's id.
 */
package com.belvitia.jobs.posts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.belvitia.TestSupport;
import com.belvitia.activity.R;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.activity.WeiboHomeActivity;
import com.belvitia.activity.WeiboSearchActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ComicApiServer;

/** Job 34: the community search finds users, topics and posts by a keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchJobTest {

    private ComicApiServer server;

    @After
    public void stop() {
        // This receives whatever the field holds, which is still null if the test failed before
        // TestSupport.server returned.
        TestSupport.stop(server);
    }

    @Test
    public void searchShowsUsersTopicsAndPosts() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        WeiboHomeActivity home = Robolectric.buildActivity(WeiboHomeActivity.class).setup().get();
        home.findViewById(R.id.search_layout).performClick();
        WeiboSearchActivity search = TestSupport.next(home, WeiboSearchActivity.class);
        View screen = search.getWindow().getDecorView();
        // The topic is already on screen before a keyword is typed, so this checks what the search
        // screen loads when it opens.
        Posts.shows(screen, "#Harbor week#");

        ((EditText) search.findViewById(R.id.etSearch)).setText("Harbor");
        search.findViewById(R.id.tv_search).performClick();
        Posts.shows(screen, "Harbor sketches are up");
        // The user name is looked for only under the result container, so the same text elsewhere
        // on the screen does not satisfy this check.
        Posts.shows(search.findViewById(R.id.fl_result), "Mira");
        assertEquals("Harbor", new JSONObject(TestSupport.call(server, "/comic_v2/userlist").body).getString("username"));
        // The topic-list request is named here with a host prefix, while the other requests are
        // named by path alone.
        assertEquals("Harbor", new JSONObject(TestSupport.call(server, "//comic.example/comic_v2/topiclist").body).getString("topic"));
        JSONObject posts = new JSONObject(TestSupport.call(server, "/comic_v2/bloglist").body);
        // The post list asks for type "6" and sends the keyword as searchcontent, unlike the user
        // and topic lists, which send it as username and topic.
        assertEquals("6", posts.getString("type"));
        assertEquals("Harbor", posts.getString("searchcontent"));

        AdapterView<?> users = (AdapterView<?>) search.findViewById(R.id.fl_result).findViewById(R.id.hl_user);
        // performItemClick on position 0 runs the list's item listener just as a tap on the first
        // user would.
        users.performItemClick(users.getChildAt(0), 0, 0);
        // The first user in the results has id 77, the same id UserPageJobTest opens, and the
        // profile must receive it as the userid extra.
        assertEquals("77", TestSupport.started(search, TalentDetailActivity.class).getStringExtra("userid"));
    }
}

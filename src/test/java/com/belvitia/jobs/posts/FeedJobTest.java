/*
 * Walks the circle tab through the real tab host and checks the feed, the square and the
 * recommendation and topic pages against the "posts" fixtures. The shadows in @Config replace
 * Robolectric's tab classes with StartApp's own, so selecting a tab really creates the hosted
 * WeiboHomeActivity. Its fragments build their views later, so the tests wait on them with
 * TestSupport.await before reading lists. Requests are checked by path, and host-prefixed paths
 * tell apart two bloglist calls made by different pages. banner() and rowOf() are shared with the
 * other job tests in this package.
 */
package com.belvitia.jobs.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.StartApp;
import com.belvitia.activity.CommunityBlogActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TabSelectActivity;
import com.belvitia.activity.WeiboHomeActivity;
import com.belvitia.activity.WeiboRecommendActivity;
import com.belvitia.bean.BookShopBannerBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ComicApiServer;

/** Job 27: the circle tab shows the feed and the square; a post can be liked and opened, the square leads on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class, StartApp.RealTabActivity.class,
        StartApp.TabScreens.class})
public class FeedJobTest {

    // Shared with stop(), which closes the server after each test.
    private ComicApiServer server;

    @After
    public void stop() {
        TestSupport.stop(server);
    }

    @Test
    public void circleTabShowsTheFeedAndTheSquare() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        // StartApp.launch brings up the tab activity against this server; sign-in is repeated
        // after it, before the circle tab is selected.
        TabSelectActivity tabs = StartApp.launch(server);
        TestSupport.signIn();
        TestSupport.onTop(tabs);
        // selectTab is static and takes the tag of the circle tab, so it acts on the tab host
        // launched above.
        TabSelectActivity.selectTab(TabSelectActivity.circleTag);
        View circle = tabs.getTabHost().getCurrentView();
        // The hosted home activity is reached through the context of a view inside the current
        // tab's content, since the tab host builds that activity itself.
        final WeiboHomeActivity home = (WeiboHomeActivity) circle.findViewById(R.id.ring).getContext();
        // The first fragment's view is created asynchronously, so reading its list any earlier
        // could hit a null view.
        TestSupport.await(() -> home.fragments.get(0).getView() != null);

        // the feed: the posts of the people the user follows
        ListView feed = (ListView) home.fragments.get(0).getView().findViewById(R.id.mlistview);
        Posts.shows(feed, "Harbor sketches are up");
        // The feed request asks for bloglist type "0".
        assertEquals("0", new JSONObject(TestSupport.call(server, "/comic_v2/bloglist").body).getString("type"));
        View post = rowOf(feed, "Harbor sketches are up");
        // The like area must have real height before it is clicked, or the click would prove
        // nothing about a visible control.
        assertTrue(post.findViewById(R.id.favour_layout).getHeight() > 0);
        post.findViewById(R.id.favour_layout).performClick();
        JSONObject praise = new JSONObject(TestSupport.call(server, "/comic_v2/blogpraiseadd").body);
        // The like request names the post 501, a like rather than an unlike (isdelete "0"), and
        // the signed-in user 1001.
        assertEquals("501", praise.getString("praisetagid"));
        assertEquals("0", praise.getString("isdelete"));
        assertEquals("1001", praise.getString("userid"));
        // Clicking the row itself opens the detail screen with the post id as a string extra.
        post.performClick();
        assertEquals("501", TestSupport.started(home, NewWeiboDetailActivity.class).getStringExtra("id"));

        // the square, on one screen: ads through the router, hot topics, recommended users
        circle.findViewById(R.id.bar_ground).performClick();
        TestSupport.await(() -> home.fragments.get(1).getView() != null);
        ListView square = (ListView) home.fragments.get(1).getView().findViewById(R.id.mlistview);
        Posts.shows(square, "Hot topics");
        Posts.shows(square, "Rain");
        Posts.shows(square, "Mira");
        // The ad carousel is found by climbing two parents up from the view that shows the ad's
        // text, so this depends on the depth of the ad row layout.
        AdapterView<?> ads = (AdapterView<?>) TestSupport.view(square, "Harbor picks").getParent().getParent();
        // Clicking the first ad goes through the banner router and opens the topic page for topic
        // 88.
        ads.performItemClick(ads.getChildAt(0), 0, 0);
        Intent topic = TestSupport.started(home, CommunityBlogActivity.class);
        assertEquals("88", topic.getStringExtra("topicid"));
        TestSupport.view(square, "Ink").performClick();
        assertEquals("89", TestSupport.started(home, CommunityBlogActivity.class).getStringExtra("topicid"));
    }

    @Test
    public void recommendPageShowsHotAndGroundPostsAndTopicPageItsOwn() throws Exception {
        server = TestSupport.server("posts");
        TestSupport.signIn();
        WeiboHomeActivity home = Robolectric.buildActivity(WeiboHomeActivity.class).setup().get();

        // R#18: the recommended posts, hot and ground pages
        home.openBannerTarget(home, banner("18", "2"), "");
        final WeiboRecommendActivity recommend = TestSupport.next(home, WeiboRecommendActivity.class);
        TestSupport.await(() -> recommend.fragments.get(1).getView() != null);
        Posts.shows(recommend.fragments.get(1).getView(), "Harbor sketches are up");
        // The two bloglist calls share a path, so the host prefix picks each one out: the first
        // page's request goes to api.example with type 7, and the hot page's to comic-api.example
        // with type 2.
        assertEquals("7", new JSONObject(TestSupport.call(server, "//api.example/comic_v2/bloglist").body).getString("type"));
        recommend.findViewById(R.id.bar_hot).performClick();
        Posts.shows(recommend.fragments.get(0).getView(), "Harbor sketches are up");
        assertEquals("2", new JSONObject(TestSupport.call(server, "//comic-api.example/comic_v2/bloglist").body).getString("type"));

        // R#15: a topic's posts
        home.openBannerTarget(home, banner("15", "88|Harbor week"), "");
        CommunityBlogActivity topic = TestSupport.next(home, CommunityBlogActivity.class);
        Posts.shows(topic.getWindow().getDecorView(), "Harbor sketches are up");
        JSONObject list = new JSONObject(TestSupport.call(server, "/comic_v2/bloglist").body);
        assertEquals("88", list.getString("topicid"));
        assertEquals("4", list.getString("type"));
        assertEquals("Harbor week", ((TextView) topic.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void topicPageShowsAForwardOfABookPostThatCarriesNoBook() throws Exception {
        server = TestSupport.server("posts");
        // Replaces the fixture's bloglist answer with one type "3" post whose forwardinfo is a
        // type "2" post with no book fields. The page must still render the forwarding post's
        // text.
        TestSupport.answer("comic_v2/bloglist.json", "{\"code\":\"200\",\"info\":{\"list\":[{\"id\":\"502\",\"userid\":\"77\","
                + "\"createtime\":\"2024-05-02 10:00:00\",\"type\":\"3\",\"content\":\"Still worth a read\",\"ispraised\":\"0\","
                + "\"praisecount\":\"0\",\"replycount\":\"0\",\"forwardcount\":\"0\",\"screenname\":\"Mira\",\"userlevel\":\"4\","
                + "\"picurls\":[],\"topics\":[],\"ats\":[],\"forwardinfo\":{\"id\":\"400\",\"userid\":\"78\",\"type\":\"2\","
                + "\"content\":\"Read Moon Relay\",\"screenname\":\"Ink\"}}],\"recommendlist\":{}}}");
        // The topic page is opened directly with the same topicid and title extras the banner
        // route produces.
        CommunityBlogActivity topic = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), CommunityBlogActivity.class)
                .putExtra("topicid", "88").putExtra("title", "Harbor week"));
        Posts.shows(topic.getWindow().getDecorView(), "Still worth a read");
    }

    // Builds a banner holding only the two router fields that openBannerTarget is given here.
    static BookShopBannerBean banner(String targetmethod, String targetargument) {
        BookShopBannerBean banner = new BookShopBannerBean();
        banner.targetmethod = targetmethod;
        banner.targetargument = targetargument;
        return banner;
    }

    /** The list row that shows the text. */
    static View rowOf(ListView list, String text) {
        // Only the current child views are scanned, so a row scrolled out of the list's visible
        // range is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // On a miss, the error lists every text in the list so a failing run shows what was on
        // screen.
        throw new AssertionError(text + " not in " + TestSupport.texts(list));
    }
}

/*
 * Tests community circles against a ComicApiServer. A routed CommunityComicActivity lists posts
 * from getdiscusslist_v2. It opens a post in CircleDetailActivity or a picture in
 * WallpaperDetailActivity, and leads to WriteDiscussActivity. A praise must not duplicate rows,
 * even when it is sent while the next page loads. A booklist section asks for featured posts first
 * and then restarts paging for the rest. CommunityCircleFragment keeps both its lists when a
 * section is collected while the next page arrives. The bookrack circle sends the ids of books
 * stored in MY_COLLECTION. A pushed CommunityTabActivity asks for both of its tabs. Each test
 * assigns the server, and @After stops it.
 */
package com.belvitia.jobs.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.ListView;

import com.belvitia.TestSupport;
import com.belvitia.activity.CircleDetailActivity;
import com.belvitia.activity.CommunityActivity;
import com.belvitia.activity.CommunityComicActivity;
import com.belvitia.activity.CommunityTabActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.WallpaperDetailActivity;
import com.belvitia.activity.WriteDiscussActivity;
import com.belvitia.blog.CommunityCircleFragment;
import com.belvitia.blog.CommunityComicFragment;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.widget.PullToRefreshView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ComicApiServer;

/** Job 36: circles list their posts, open them, and lead to the section's writer. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobTest {

    private ComicApiServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void circleOfTheRouterListsItsPostsAndOpensThem() throws Exception {
        server = TestSupport.server("circles/circle");
        // The route's arguments turn into communityid "1" and communitysectionid "1" in the list
        // request, as the assertions below show.
        CommunityComicActivity circle = TestSupport.open(TestSupport.route("12", "|1|1"));
        ListView list = (ListView) circle.findViewById(R.id.listview);
        TestSupport.await(() -> list.getAdapter().getCount() == 4);

        // The list request sends JSON in its body, while communitysectioninfo sends its id as a
        // query parameter.
        JSONObject asked = new JSONObject(TestSupport.call(server, "/comic/getdiscusslist_v2").body);
        assertEquals("1", asked.getString("communityid"));
        assertEquals("1", asked.getString("communitysectionid"));
        assertEquals("0", asked.getString("type"));
        assertEquals("1", TestSupport.call(server, "/comic/communitysectioninfo").params.get("id"));
        // The title is filled from the section info, which arrives separately from the list, so
        // the test waits for it.
        TestSupport.await(() -> "Moon Relay circle".equals(((Button) circle.findViewById(R.id.title)).getText().toString()));
        assertTrue(TestSupport.texts(Circles.row(list, 1)).contains("Chapter 3 theories"));
        assertTrue(TestSupport.texts(Circles.row(list, 2)).contains("Fan art"));

        Circles.row(list, 1).performClick();
        Intent post = shadowOf(circle).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("71", post.getStringExtra("id"));
        Circles.row(list, 2).performClick();
        Intent picture = shadowOf(circle).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), picture.getComponent().getClassName());
        // A picture post opens the wallpaper screen with the "from" extra set to 0. The default of
        // -1 shows whether the extra is missing.
        assertEquals(0, picture.getIntExtra("from", -1));

        // A height above zero shows the upload button is laid out, not just present in the view
        // tree.
        assertTrue(circle.findViewById(R.id.btnUpload).getHeight() > 0);
        circle.findViewById(R.id.btnUpload).performClick();
        Intent write = shadowOf(circle).getNextStartedActivity();
        assertEquals(WriteDiscussActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("1", write.getStringExtra("communitysectionid"));

        // a praise leaves each post in the list once
        TestSupport.signIn();
        // The praise is sent after signing in, and the test checks it reached praiseadd before
        // measuring the list.
        Circles.row(list, 1).findViewById(R.id.favour_layout).performClick();
        TestSupport.call(server, "/comic/praiseadd");
        // The test waits for one second on a deadline so that any late reload after the praise
        // would have time to add rows. The count must still be 4.
        final long end = System.currentTimeMillis() + 1000;
        TestSupport.await(() -> System.currentTimeMillis() > end);
        assertEquals(4, list.getAdapter().getCount());

        // a praise sent while the next page loads leaves that page to come in
        circle.onFooterRefresh((PullToRefreshView) circle.findViewById(R.id.pull_refresh_view));
        Circles.row(list, 1).findViewById(R.id.favour_layout).performClick();
        TestSupport.await(() -> list.getAdapter().getCount() == 6);
    }

    @Test
    public void booklistSectionShowsFeaturedPostsFirstThenTheRest() throws Exception {
        server = TestSupport.server("circles/circle");
        CommunityComicActivity circle = TestSupport.open(TestSupport.route("12", "|6|6"));
        JSONObject first = new JSONObject(TestSupport.call(server, "/comic/getdiscusslist_v2").body);
        // The first request of this section asks with sort "6" and isgood "1".
        assertEquals("6", first.getString("sort"));
        assertEquals("1", first.getString("isgood"));
        ListView list = (ListView) circle.findViewById(R.id.listview);
        TestSupport.await(() -> list.getAdapter().getCount() == 4);

        // the featured page held fewer than 20: the next page starts over with the other posts
        circle.onFooterRefresh((PullToRefreshView) circle.findViewById(R.id.pull_refresh_view));
        TestSupport.await(() -> TestSupport.calls(server, "/comic/getdiscusslist_v2").size() == 2);
        JSONObject next = new JSONObject(TestSupport.calls(server, "/comic/getdiscusslist_v2").get(1).body);
        assertEquals("0", next.getString("isgood"));
        // The page number starts again at 1 for the other posts instead of going on from the
        // featured page.
        assertEquals(1, next.getInt("pageno"));
    }

    @Test
    public void circlesTakeTheNextPageOfOtherSectionsThatCameInWhileOneWasCollected() throws Exception {
        server = TestSupport.server(null);
        TestSupport.answer("comic/getproad", "{\"code\":\"200\",\"info\":\"\"}");
        TestSupport.answer("comic/communitysectionlist", "{\"code\":\"200\",\"info\":[{\"id\":\"5\",\"communityid\":\"5\",\"sectiontitle\":\"Moon Relay\",\"iscollected\":\"0\",\"ispublic\":\"0\"}]}");
        TestSupport.answer("comic/communitysectioncollect", "{\"code\":\"200\"}");
        TestSupport.signIn();
        // A plain FragmentActivity hosts the fragment, and onTop makes it the current screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestSupport.onTop(host);
        CommunityCircleFragment circles = new CommunityCircleFragment();
        // commitNow attaches the fragment synchronously, so getView can be read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circles).commitNow();
        ListView others = (ListView) circles.getView().findViewById(R.id.mlistview);
        // The collected sections have their own list, nested inside row 0 of the outer list.
        ListView collected = (ListView) Circles.row(others, 0).findViewById(R.id.mlistview);
        TestSupport.await(() -> others.getAdapter().getCount() == 2 && collected.getAdapter().getCount() == 1);

        // the next page of other sections comes in while one of them is collected: both are kept
        circles.onScroll(others, 0, 2, 2);
        circles.onScrollStateChanged(others, 0);
        // The collect click comes straight after the page request. The collected list must grow to
        // 2 while the outer list still counts 2.
        Circles.row(others, 1).findViewById(R.id.collect).performClick();
        TestSupport.await(() -> others.getAdapter().getCount() == 2 && collected.getAdapter().getCount() == 2);
    }

    @Test
    public void bookrackCircleAsksForTheDiscussionsOfTheCollectedBooks() throws Exception {
        server = TestSupport.server("circles/circle");
        // The stored collection row with BIGMID 501 is where the ["501"] asked for below comes
        // from.
        ContentValues row = new ContentValues();
        row.put("MID", 9);
        row.put("BIGMID", 501);
        row.put("FIRST", 1);
        row.put("MNAME", "Moon Relay");
        row.put("CID", 0);
        row.put("CNAME", "0");
        row.put("CNUM", 0);
        row.put("PROCESSTYPE", "0");
        row.put("LASTUPTIME", "0");
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insert("MY_COLLECTION", row);

        CommunityActivity shelf = TestSupport.open(TestSupport.route("8", "2"));
        ListView list = (ListView) shelf.findViewById(R.id.listview);
        // the answer's rows follow the fixed booklist row, and the footer goes
        TestSupport.await(() -> list.getFooterViewsCount() == 0);
        // There are two rows: the fixed booklist row and the single row from the answer.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("[\"501\"]", new JSONObject(TestSupport.call(server, "/comic/bookrackdiscuss").body).getJSONArray("bigBookids").toString());
        assertTrue(TestSupport.texts(Circles.row(list, 1)).contains("Moon Relay"));
        assertFalse("the retry shows over a loaded list", shelf.findViewById(R.id.repeat).isShown());

        shadowOf(list).performItemClick(1);
        Intent circle = shadowOf(shelf).getNextStartedActivity();
        assertEquals(CommunityComicActivity.class.getName(), circle.getComponent().getClassName());
        // Picking row 1 opens its circle with communityid "2".
        assertEquals("2", circle.getStringExtra("communityid"));
    }

    @Test
    public void pushedSectionOpensItsTwoTabsAndItsWriter() throws Exception {
        server = TestSupport.server("circles/circle");
        // The push payload carries both ids as JSON, as a notification would.
        CommunityTabActivity tabs = TestSupport.open(Circles.push(CommunityTabActivity.class, "{\"communityid\":\"2\",\"communitysectionid\":\"2\"}"));
        // The two tabs each send a list request, so the test waits for two.
        TestSupport.await(() -> TestSupport.calls(server, "/comic/getdiscusslist_v2").size() == 2);
        String goods = "";
        for (ComicApiServer.Call call : TestSupport.calls(server, "/comic/getdiscusslist_v2")) {
            JSONObject body = new JSONObject(call.body);
            assertEquals("3", body.getString("type"));
            goods += body.getString("isgood");
        }
        // The two requests may come in either order, so the isgood values joined together may read
        // "12" or "21".
        assertTrue(goods, goods.equals("12") || goods.equals("21"));
        // The first tab's fragment is read from the activity's fragments list.
        Fragment page = tabs.fragments.get(0);
        ListView list = (ListView) page.getView().findViewById(R.id.listview);
        TestSupport.await(() -> list.getAdapter().getCount() == 4);

        // a praise sent while the next page loads leaves that page to come in
        TestSupport.signIn();
        ((CommunityComicFragment) page).onFooterRefresh(null);
        Circles.row(list, 1).findViewById(R.id.favour_layout).performClick();
        TestSupport.await(() -> list.getAdapter().getCount() == 6);

        tabs.findViewById(R.id.btnUpload).performClick();
        Intent write = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WriteDiscussActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("2", write.getStringExtra("communityid"));
    }
}

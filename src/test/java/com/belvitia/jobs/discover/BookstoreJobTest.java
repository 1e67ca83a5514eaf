/*
 * Runs the bookshop tab with native graphics, the tab-host shadows from StartApp and a fixed 360
 * by 640 dp screen. The first test starts the app through StartApp.launch and checks that the
 * recommend page asked getproad for group 136 and customerview with viewtype 1. It then checks
 * that a feed row, the banner shown and a category card (for group 137) each start the expected
 * screen. The second test loads the "discover/nohit" fixtures, under which the banner lists fail,
 * checks that each retry asks again, then swaps in the real fixture files and checks that a retry
 * and a pull both reach customerview. categoryPage finds the category page by its fragment type.
 */
package com.belvitia.jobs.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.StartApp;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BookStoreActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TabSelectActivity;
import com.belvitia.activity.ThemeComicListActivity;
import com.belvitia.blog.BannerFragment;
import com.belvitia.blog.RecommendFragment;
import com.belvitia.widget.MultiStateView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import server.ComicApiServer;

/** Job 1: the bookshop tab shows the feed and the banners, and their items open through the router. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class,
        StartApp.RealTabActivity.class, StartApp.TabScreens.class})
public class BookstoreJobTest {

    private ComicApiServer server;

    @After
    public void stop() {
        // The null check lets stop() pass when a test fails before assigning the server.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void bookshopTabShowsFeedAndBannersAndOpensTheirTargets() throws Exception {
        server = TestSupport.server("discover");
        TabSelectActivity tabs = StartApp.launch(server);
        // The bookshop activity is reached as the context of the pager inside the current tab's
        // view, because the tab host hosts it as the content of a tab.
        BookStoreActivity store = (BookStoreActivity) tabs.getTabHost().getCurrentView().findViewById(R.id.viewPager).getContext();

        // the recommend page: banner titles from group 136, then the feed of customerview
        assertTrue(Discover.sent(server, "/comic/getproad", "adgroupid").contains("136"));
        assertEquals("1", Discover.sent(server, "/comic_v2/customerview", "viewtype").get(0));
        RecyclerView feed = (RecyclerView) store.findViewById(R.id.recommendnew_recyclerview);
        assertTrue(TestSupport.texts(feed).contains("Spring picks"));
        assertTrue(TestSupport.texts(feed).contains("Glass Orchard"));

        Discover.row(feed, "Glass Orchard").performClick();
        // 202 is the id of the fixture book shown as "Glass Orchard".
        assertEquals("202", Discover.started(BookDetailActivity.class).getStringExtra("bigBookId"));

        // a tap on the banner opens the target of the banner shown (they turn every 5 s)
        View banner = store.findViewById(R.id.viewpager);
        // The banner title is read before the tap because the banners turn every 5 s; the branch
        // below then picks the expected target from the title.
        String shown = ((TextView) store.findViewById(R.id.sub)).getText().toString();
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // A down and an up at the same point, 50 ms apart, are delivered as touch events so that
        // the pager receives them as a tap.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        // "Spring picks" leads to the theme list with keyword 31; the only other banner leads to
        // book 201.
        if (shown.equals("Spring picks")) {
            assertEquals("31", Discover.started(ThemeComicListActivity.class).getStringExtra("keyword"));
        } else {
            assertEquals("201", Discover.started(BookDetailActivity.class).getStringExtra("bigBookId"));
        }

        // with two banners, the pages either side of the shown one are not one view
        PagerAdapter pages = ((ViewPager) banner).getAdapter();
        // Adding 1 keeps the lower neighbour at zero or above when current item is 0.
        int shownAt = ((ViewPager) banner).getCurrentItem() + 1;
        assertNotSame(pages.instantiateItem(banner, shownAt - 1), pages.instantiateItem(banner, shownAt + 1));

        // the category page: group 137, one card per banner, a card goes through the router
        assertTrue(Discover.sent(server, "/comic/getproad", "adgroupid").contains("137"));
        // The category tab is clicked before categoryPage looks for it, so that its fragment has a
        // view to search.
        store.findViewById(R.id.nav_tabGroup_category).performClick();
        RecyclerView cards = (RecyclerView) categoryPage(store).findViewById(R.id.supoort_recyclerview);
        Discover.row(cards, "Spring picks").performClick();
        assertEquals("31", Discover.started(ThemeComicListActivity.class).getStringExtra("keyword"));
    }

    @Test
    public void failedBannerListsOfferARetryThatAsksAgain() throws Exception {
        server = TestSupport.server("discover/nohit");
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        final ViewGroup feed = (ViewGroup) store.findViewById(R.id.recommendnew_rootView);
        TestSupport.await(() -> feed.findViewById(R.id.repeat) != null);
        feed.findViewById(R.id.repeat).performClick();
        // A count of 2 for 136 means the first request plus the retry.
        TestSupport.await(() -> Collections.frequency(Discover.sent(server, "/comic/getproad", "adgroupid"), "136") == 2);

        // the category page shows its error state, whose retry asks again too
        MultiStateView cards = (MultiStateView) categoryPage(store).findViewById(R.id.recycle_stateview);
        // Without any tap, the category page is already in ERROR state after its own first request
        // failed.
        assertEquals(MultiStateView.ViewState.ERROR, cards.getViewState());
        cards.findViewById(R.id.repeat).performClick();
        TestSupport.await(() -> Collections.frequency(Discover.sent(server, "/comic/getproad", "adgroupid"), "137") == 2);

        // once the lists come, a retry and a pull before its answer each lead on to the feed
        TestSupport.answer("comic/getproad.json", Files.readAllBytes(Paths.get("src/test/resources/discover/comic/getproad.json")));
        TestSupport.answer("comic_v2/customerview.json", Files.readAllBytes(Paths.get("src/test/resources/discover/comic_v2/customerview.json")));
        feed.findViewById(R.id.repeat).performClick();
        // The pull is triggered through refreshListener on each RecommendFragment right after the
        // retry, before the retry's answer comes back.
        for (Fragment page : store.getSupportFragmentManager().getFragments()) {
            if (page instanceof RecommendFragment) {
                ((RecommendFragment) page).refreshListener.onRefresh();
            }
        }
        // Two customerview calls means both the retry and the pull reached the feed request.
        TestSupport.await(() -> Discover.sent(server, "/comic_v2/customerview", "viewtype").size() == 2);
    }

    /** The view of the bookshop's category page. */
    private static View categoryPage(BookStoreActivity store) {
        // The first BannerFragment found is returned; AssertionError is thrown when none is
        // attached yet.
        for (Fragment page : store.getSupportFragmentManager().getFragments()) {
            if (page instanceof BannerFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no category page");
    }
}

package com.belvitia.jobs.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvitia.StartApp;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BookStoreActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TabSelectActivity;
import com.belvitia.activity.ThemeComicListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ComicApiServer;

/** Job 1: the bookshop tab shows the feed and the banners, and their items open through the router. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookstoreJobTest {

    private ComicApiServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void bookshopTabShowsFeedAndBannersAndOpensTheirTargets() throws Exception {
        server = Discover.server();
        TabSelectActivity tabs = StartApp.launch(server);
        BookStoreActivity store = (BookStoreActivity) tabs.getLocalActivityManager().getActivity(TabSelectActivity.bookshopTag);

        for (ComicApiServer.Call c : server.calls) System.out.println(c);
        System.out.println("TAB " + tabs.isFinishing() + tabs.isDestroyed() + tabs.getTabHost().getCurrentView() + " " + tabs.getTabHost().getTabWidget().getTabCount() + tabs.getLocalActivityManager().getCurrentActivity() + tabs.getTabHost().getCurrentTabTag() + " " + store + " " + StartApp.visibleTexts(tabs.getWindow().getDecorView()));
        // the recommend page: banner titles from group 136, then the feed of customerview
        assertEquals("136", Discover.calls(server, "/comic/getproad").get(1).params.get("adgroupid"));
        assertEquals("1", Discover.calls(server, "/comic_v2/customerview").get(0).params.get("viewtype"));
        RecyclerView feed = (RecyclerView) store.findViewById(R.id.recommendnew_recyclerview);
        System.out.println(Discover.texts(feed));
        assertTrue(Discover.texts(feed).contains("Spring picks"));
        assertTrue(Discover.texts(feed).contains("Glass Orchard"));

        row(feed, "Glass Orchard").performClick();
        assertEquals("202", Discover.started(BookDetailActivity.class).getStringExtra("bigBookId"));

        // the category page: group 137, one card per banner, a card goes through the router
        store.findViewById(R.id.nav_tabGroup_category).performClick();
        RecyclerView cards = (RecyclerView) ((android.support.v4.view.ViewPager) store.findViewById(R.id.viewPager))
                .getChildAt(1).findViewById(R.id.supoort_recyclerview);
        System.out.println(Discover.texts(cards));
        row(cards, "Spring picks").performClick();
        assertEquals("31", Discover.started(ThemeComicListActivity.class).getStringExtra("keyword"));
    }

    /** The row of a list that shows the text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Discover.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + Discover.texts(list));
    }
}

package com.belvitia.jobs.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvitia.StartApp;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BookStoreActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TabSelectActivity;
import com.belvitia.activity.ThemeComicListActivity;
import com.belvitia.blog.BannerFragment;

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
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class,
        StartApp.RealTabActivity.class, StartApp.TabScreens.class})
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
        BookStoreActivity store = (BookStoreActivity) tabs.getTabHost().getCurrentView().findViewById(R.id.viewPager).getContext();

        for (ComicApiServer.Call c : server.calls) System.out.println(c);
        // the recommend page: banner titles from group 136, then the feed of customerview
        assertTrue(Discover.sent(server, "/comic/getproad", "adgroupid").contains("136"));
        assertEquals("1", Discover.sent(server, "/comic_v2/customerview", "viewtype").get(0));
        RecyclerView feed = (RecyclerView) store.findViewById(R.id.recommendnew_recyclerview);
        System.out.println(Discover.texts(feed));
        assertTrue(Discover.texts(feed).contains("Spring picks"));
        assertTrue(Discover.texts(feed).contains("Glass Orchard"));

        row(feed, "Glass Orchard").performClick();
        assertEquals("202", Discover.started(BookDetailActivity.class).getStringExtra("bigBookId"));

        // the category page: group 137, one card per banner, a card goes through the router
        assertTrue(Discover.sent(server, "/comic/getproad", "adgroupid").contains("137"));
        store.findViewById(R.id.nav_tabGroup_category).performClick();
        RecyclerView cards = null;
        for (Fragment page : store.getSupportFragmentManager().getFragments()) {
            if (page instanceof BannerFragment) {
                cards = (RecyclerView) page.getView().findViewById(R.id.supoort_recyclerview);
            }
        }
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

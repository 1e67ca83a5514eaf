/*
 * Sends a category banner target through openBannerTarget on a ChannelActivity host, then checks
 * what ThemeComicListActivity asks of comicsfilterlist_v2 and what it shows. The first test checks
 * the title, the filter fields of the first page, a tap on a book and the finished tab, which must
 * change progresstype and sort while keeping the subject. The second test opens the list directly
 * with type 3 and checks that the third tab's request goes out and its reply is taken without a
 * crash. last() reads the most recent filter call, so each check sees the request made by the
 * latest action.
 */
package com.belvitia.jobs.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BaseActivity;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.ChannelActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ThemeComicListActivity;
import com.belvitia.bean.BookShopBannerBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import server.ComicApiServer;

/** Job 3: a category target (R#2) opens the category list, filtered by its subject. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoryJobTest {

    private ComicApiServer server;

    @After
    public void stop() {
        // The null check lets stop() pass when a test fails before assigning the server.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void categoryTargetListsTheSubjectsComicsAndOpensOne() throws Exception {
        server = TestSupport.server("discover");
        BaseActivity host = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        // The banner's 31 becomes the subject filter and its "Romance" becomes the list title, as
        // the checks below show.
        host.openBannerTarget(host, Discover.banner("2", "31", "Romance"), "9");
        ThemeComicListActivity list = Discover.open(ThemeComicListActivity.class);
        assertEquals("Romance", ((TextView) list.findViewById(R.id.themeComicList_title)).getText().toString());

        final RecyclerView books = (RecyclerView) list.findViewById(R.id.supoort_recyclerview);
        TestSupport.await(() -> TestSupport.texts(books).contains("Salt Road"));
        // The retry button is looked up from the list's parent; once results have arrived it must
        // not be shown.
        assertFalse(((View) books.getParent()).findViewById(R.id.repeat).isShown()); // the retry is the error state's
        // the first page (by popularity) asks for the subject, page 1 of 15
        ComicApiServer.Call filter = last();
        assertEquals("31", Discover.field(filter, "subject"));
        assertEquals("1", Discover.field(filter, "sort"));
        assertEquals("1", Discover.field(filter, "pageno"));
        assertEquals("15", Discover.field(filter, "pagesize"));

        Discover.row(books, "Salt Road").performClick();
        assertEquals("402", Discover.started(BookDetailActivity.class).getStringExtra("bigBookId"));

        // the third tab lists the finished comics of the subject, newest first
        RadioGroup tabs = (RadioGroup) list.findViewById(R.id.themeComicList_SelectGroup);
        // The label is checked first so that child index 2 is known to be the finished tab before
        // it is clicked.
        assertEquals(list.getString(R.string.w_finished), ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        // The wait is for the latest call's progresstype to become 0, not for a call count, so any
        // extra requests do not matter.
        TestSupport.await(() -> "0".equals(Discover.field(last(), "progresstype")));
        assertEquals("31", Discover.field(last(), "subject"));
        // The finished tab keeps subject 31 but changes sort from 1 to 0.
        assertEquals("0", Discover.field(last(), "sort"));
    }

    @Test
    public void listOfAnotherContentTypeTakesItsPagesReplyWithoutCrashing() throws Exception {
        server = TestSupport.server("discover");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeComicListActivity.class);
        // Type 3 together with keyword 31 opens the list for another content type without going
        // through a banner.
        intent.putExtra("type", "3");
        intent.putExtra("keyword", "31");
        ThemeComicListActivity list = Robolectric.buildActivity(ThemeComicListActivity.class, intent).setup().get();
        TestSupport.await(() -> TestSupport.calls(server, "/comic_v2/comicsfilterlist_v2").size() == 1);
        Discover.idle();
        // the third tab asks for its page, and its reply comes back to the page
        ((RadioGroup) list.findViewById(R.id.themeComicList_SelectGroup)).getChildAt(2).performClick();
        // A second filter call means the tab click sent its own request rather than reusing the
        // first reply.
        TestSupport.await(() -> TestSupport.calls(server, "/comic_v2/comicsfilterlist_v2").size() == 2);
        Discover.idle();
        assertEquals("0", Discover.field(last(), "progresstype"));
    }

    /**
     * With no call recorded yet, calls.get(-1) throws, so callers wait for a request first.
     */
    private ComicApiServer.Call last() {
        List<ComicApiServer.Call> calls = TestSupport.calls(server, "/comic_v2/comicsfilterlist_v2");
        return calls.get(calls.size() - 1);
    }
}

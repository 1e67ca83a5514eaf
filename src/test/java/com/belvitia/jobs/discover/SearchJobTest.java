/*
 * Covers the search flow against the "discover" fixtures: the search button of both the bookshop
 * and update screens opens SearchActivity, which shows hot words. A keyword search sends name and
 * pageno to searchbookauthor, stores the keyword in SEARCH_HISTORY and lists results that open a
 * book. A special banner target leads to the same result screen, filtered through
 * comicsfilterlist_v2. The other tests check that an empty keyword is refused, that a repeated
 * keyword keeps a single history row which can be tapped, and, by reflection, that the footer
 * reads the loading text after a page of results.
 */
package com.belvitia.jobs.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BaseActivity;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BookStoreActivity;
import com.belvitia.activity.ChannelActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ResultSearchActivity;
import com.belvitia.activity.SearchActivity;
import com.belvitia.activity.UpdateActivity;
import com.belvitia.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import server.ComicApiServer;

/** Job 6: search from the search icon of the bookshop and update tabs: hot words, a keyword search, its history row, a result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchJobTest {

    private ComicApiServer server;

    @After
    public void stop() {
        if (server != null) {
            // The null check lets stop() pass when a test fails before assigning the server.
            server.stop();
        }
    }

    @Test
    public void searchIconFindsAComicAndKeepsTheKeyword() throws Exception {
        server = TestSupport.server("discover");
        View storeSearch = Robolectric.buildActivity(BookStoreActivity.class).setup().get().findViewById(R.id.btnSearch);
        // performClick works on hidden views too, so a laid-out height above zero shows that the
        // button can be reached.
        assertTrue(storeSearch.getHeight() > 0);
        storeSearch.performClick();
        // The store's started SearchActivity is checked before the update screen's button is
        // clicked, so each screen's button is tested for starting the search.
        Discover.started(SearchActivity.class);
        Robolectric.buildActivity(UpdateActivity.class).setup().get().findViewById(R.id.btnSearch).performClick();
        final SearchActivity search = Discover.open(SearchActivity.class);
        // "Harbor" is a hot word from the fixtures, and its appearance shows that the hot-word
        // list loaded.
        TestSupport.await(() -> Discover.texts(search).contains("Harbor"));

        ((EditText) search.findViewById(R.id.etSearch)).setText("Salt");
        search.findViewById(R.id.searchbtn).performClick();
        final ResultSearchActivity results = Discover.open(ResultSearchActivity.class);
        TestSupport.await(() -> Discover.texts(results).contains("Salt Road"));
        assertEquals("Salt", Discover.sent(server, "/comic_v2/searchbookauthor", "name").get(0));
        // The first keyword request asks for page 1.
        assertEquals("1", Discover.sent(server, "/comic_v2/searchbookauthor", "pageno").get(0));
        Cursor history = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .rawQuery("select KEYWORD from SEARCH_HISTORY", null);
        assertTrue(history.moveToFirst());
        // Only the first history row is read; the test for duplicates below checks the row count.
        assertEquals("Salt", history.getString(0));
        history.close();

        ListView list = (ListView) results.findViewById(R.id.listView1);
        // Row 0 of the keyword results opens book 402.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("402", Discover.started(BookDetailActivity.class).getStringExtra("bigBookId"));
    }

    @Test
    public void specialSearchTargetListsTheSpecialsComics() throws Exception {
        server = TestSupport.server("discover");
        BaseActivity host = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        // The banner's 61 and "Sea stories" become the special filter and the title shown, as
        // checked below.
        host.openBannerTarget(host, Discover.banner("3", "61", "Sea stories"), "9");
        final ResultSearchActivity results = Discover.open(ResultSearchActivity.class);
        TestSupport.await(() -> Discover.texts(results).contains("Salt Road"));
        assertTrue(Discover.texts(results).contains("Sea stories"));
        List<ComicApiServer.Call> calls = TestSupport.calls(server, "/comic_v2/comicsfilterlist_v2");
        ComicApiServer.Call special = calls.get(calls.size() - 1);
        assertEquals("61", Discover.field(special, "special"));
        // A special search sends sort 4.
        assertEquals("4", Discover.field(special, "sort"));

        ListView list = (ListView) results.findViewById(R.id.listView1);
        // In this list the row at position 1 opens book 402, while in the keyword list above it
        // was row 0.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("402", Discover.started(BookDetailActivity.class).getStringExtra("bigBookId"));
    }

    @Test
    public void emptyKeywordIsRefusedAndAKeywordIsKeptOnceInTheHistory() throws Exception {
        server = TestSupport.server("discover");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.searchbtn).performClick();
        // With no text entered, the button shows the input_search toast, and the check below shows
        // that no activity was started.
        assertEquals(search.getString(R.string.input_search), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Intent again = new Intent(search, ResultSearchActivity.class).putExtra("keyword", "Salt");
        Robolectric.buildActivity(ResultSearchActivity.class, again).setup();
        // The same keyword, opened twice, must still leave only one history row.
        Robolectric.buildActivity(ResultSearchActivity.class, again).setup();
        Cursor history = DatabaseHelper.getInstance(search).rawQuery("select * from SEARCH_HISTORY", null);
        assertEquals(1, history.getCount());
        history.close();

        // the search screen lists it, and a tap searches it again
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView recent = (RecyclerView) search.findViewById(R.id.supoort_recyclerview);
        Discover.row(recent, "Salt").performClick();
        assertEquals("Salt", Discover.started(ResultSearchActivity.class).getStringExtra("keyword"));
    }

    @Test
    public void aPageOfKeywordResultsSetsTheLoadingFooter() throws Exception {
        server = TestSupport.server("discover");
        // The answer holds one item and no totalcount field.
        TestSupport.answer("comic_v2/searchbookauthor.json",
                "{\"code\":\"200\",\"info\":{\"data\":{\"items\":[{\"id\":\"402\",\"name\":\"Salt Road\"}]}}}");
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TestSupport.await(() -> Discover.texts(search).contains("Harbor"));
        ((EditText) search.findViewById(R.id.etSearch)).setText("Salt");
        // startSearch is called directly instead of going through the search button.
        search.startSearch();
        // The history list reaching one entry marks that the search has run.
        TestSupport.await(() -> search.historyList.size() == 1);
        // footerView is private and read by reflection, so renaming it makes getDeclaredField
        // throw NoSuchFieldException.
        Field footer = SearchActivity.class.getDeclaredField("footerView");
        footer.setAccessible(true);
        assertEquals(search.getString(R.string.loading),
                ((TextView) ((View) footer.get(search)).findViewById(R.id.tvMoreCategory)).getText().toString());
    }
}

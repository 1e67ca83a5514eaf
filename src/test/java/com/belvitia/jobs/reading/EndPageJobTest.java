/*
 * Checks the end page against the "reading" stub server. A reader opens chapter 702 and pages past
 * its second and last page. Because no chapter comes after it, the reader starts the end page for
 * comic 501 and finishes. The end page loads its comic detail and an ad group, then shows two
 * recommended comics; tapping the second one opens that comic's detail. A tap on its 吐槽 label
 * closes the end page.
 */
package com.belvitia.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.ComicPortraitViewActivity;
import com.belvitia.activity.EndPageActivity;
import com.belvitia.activity.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ComicApiServer;

/** Job 12: paging past the last page of the latest chapter opens the end page with its recommendations. */
@RunWith(RobolectricTestRunner.class)
public class EndPageJobTest {

    private ComicApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server("reading");
    }

    @After
    public void tearDown() {
        // No user is set here, so only the server needs stopping.
        server.stop();
    }

    @Test
    public void pastTheLatestChapterTheEndPageRecommendsComics() throws Exception {
        TestSupport.wifi();
        ComicPortraitViewActivity reader = Reading.read(Reading.detail(), "702");
        ViewPager pager = (ViewPager) reader.findViewById(R.id.viewPager);
        TestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Index 1 is the last of the two pages.
        pager.setCurrentItem(1);
        // rightPager past the last page of chapter 702 starts the end page instead of another
        // page.
        reader.rightPager();

        Intent intent = TestSupport.next();
        // The end page receives the comic id 501 as DATA, and the reader closes itself.
        assertEquals("501", intent.getStringExtra("DATA"));
        assertTrue(reader.isFinishing());
        EndPageActivity end = TestSupport.open(intent);
        GridView grid = (GridView) end.findViewById(R.id.gridView);
        TestSupport.await(() -> grid.getAdapter().getCount() == 2);
        // The end page's detail request is named with a host prefix and asks for book 601.
        assertEquals("601", new JSONObject(Reading.first(server, "//api.example/comic_v2/comicsdetail_v2").body).getString("bookid"));
        // The recommendations come with an ad request made with adgroupid 140.
        assertEquals("140", Reading.first(server, "/comic/getproad").params.get("adgroupid"));

        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent detail = TestSupport.next();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second recommendation is comic 503, and tapping it passes that id as bigBookId to
        // the detail screen.
        assertEquals("503", detail.getStringExtra("bigBookId"));

        // a finger on the words 吐槽 reaches its image button: back to the comic's detail
        Reading.tap(TestSupport.view(end.getWindow().getDecorView(), "吐槽"));
        // Going back to the comic's detail means finishing the end page.
        assertTrue(end.isFinishing());
    }
}

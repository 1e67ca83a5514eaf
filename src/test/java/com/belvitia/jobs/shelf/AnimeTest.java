/*
 * Follows the anime zone from a banner to a section, a series and an episode, checking the request
 * made at each step and that the episode is written to the video history and opens in the web
 * player. The second test opens a series directly and checks that collecting and uncollecting it
 * leaves its video info in place. The third uses a long series, whose episodes are split over
 * tabbed pages, and checks that a high-level episode opens in a browser intent instead of the
 * player. Each screen is built from the intent the previous one started, taken from that
 * activity's shadow. Each test starts its own server, which tearDown stops.
 */
package com.belvitia.jobs.shelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.AnimationSectionActivity;
import com.belvitia.activity.AnimationSectionDetailActivity;
import com.belvitia.activity.AnimeDetailActivity;
import com.belvitia.activity.AnimeViewActivity;
import com.belvitia.activity.BaseActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.blog.VideoPartFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.ComicApiServer;

/** Job 21: the anime zone's banner opens a section, a series, and an episode plays in the player. */
@RunWith(RobolectricTestRunner.class)
public class AnimeTest {

    private ComicApiServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void zoneSectionSeriesEpisodePlays() throws Exception {
        server = TestSupport.server("shelf/anime");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BookShopBannerBean banner = new BookShopBannerBean();
        // Banner target "22" with argument "1" leads to AnimationSectionActivity, which is built
        // from the intent the host started.
        banner.targetmethod = "22";
        banner.targetargument = "1";
        banner.description = "Anime";
        host.openBannerTarget(host, banner, "");
        AnimationSectionActivity zone = Robolectric.buildActivity(AnimationSectionActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        GridView banners = (GridView) zone.findViewById(R.id.gridview);
        TestSupport.await(() -> banners.getAdapter().getCount() == 1);
        // The zone's banner request carries ad group "111".
        assertEquals("111", TestSupport.calls(server, "/comic/getproad").get(0).params.get("adgroupid"));

        shadowOf(banners).performItemClick(0);
        Intent sectionIntent = shadowOf(zone).getNextStartedActivity();
        AnimationSectionDetailActivity section = Robolectric.buildActivity(AnimationSectionDetailActivity.class, sectionIntent).setup().get();
        GridView series = (GridView) section.findViewById(R.id.gridview);
        TestSupport.await(() -> series.getAdapter().getCount() == 1);
        JSONObject filter = new JSONObject(TestSupport.calls(server, "/comic_v2/vediofilterlist").get(0).body);
        // The section asks for series with type "2" and subject "31".
        assertEquals(Arrays.asList("2", "31"), Arrays.asList(filter.getString("type"), filter.getString("subjectid")));

        shadowOf(series).performItemClick(0);
        AnimeDetailActivity detail = Robolectric.buildActivity(AnimeDetailActivity.class,
                shadowOf(section).getNextStartedActivity()).setup().get();
        GridView episodes = (GridView) detail.findViewById(R.id.mGridView);
        TestSupport.await(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 2);
        // The series detail asks for video 41's info.
        assertEquals("41", new JSONObject(TestSupport.calls(server, "/comic_v2/vedioinfo").get(0).body).getString("vedioid"));

        // a tapped episode is kept in the video history and plays in the web player
        shadowOf(episodes).performItemClick(1);
        // Shelf.confirm runs before any effect of the tap is checked. The history then holds
        // episode "2" for grid position 1.
        Shelf.confirm();
        assertEquals(Arrays.asList("2"), Shelf.column("select PARTID from VIDEO_HISTORY where VID = '41'"));
        AnimeViewActivity player = Robolectric.buildActivity(AnimeViewActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((LinearLayout) player.findViewById(R.id.anime_webLayout)).getChildAt(0);
        // The player loads the URL of video 41, episode 2.
        assertEquals("http://player.example/41/2", shadowOf(web).getLastLoadedUrl());

        detail.findViewById(R.id.collet_btn).performClick();
        // A single click of the collect button stores the series in VIDEO_COLLECTION.
        assertEquals(Arrays.asList("41"), Shelf.column("select VID from VIDEO_COLLECTION"));
    }

    @Test
    public void uncollectingAWatchedSeriesKeepsItsHistoryEntry() throws Exception {
        server = TestSupport.server("shelf/anime");
        AnimeDetailActivity detail = Robolectric.buildActivity(AnimeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnimeDetailActivity.class).putExtra("videoid", "41")).setup().get();
        GridView episodes = (GridView) detail.findViewById(R.id.mGridView);
        TestSupport.await(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 2);
        shadowOf(episodes).performItemClick(1);
        Shelf.confirm();

        detail.findViewById(R.id.collet_btn).performClick();
        // The second click undoes the first, so the collection is empty again.
        detail.findViewById(R.id.collet_btn).performClick();
        assertEquals(Arrays.asList(), Shelf.column("select VID from VIDEO_COLLECTION"));
        // The episode played before collecting left a VIDEO_INFO row, and uncollecting does not
        // remove it.
        assertEquals(Arrays.asList("41"), Shelf.column("select VID from VIDEO_INFO"));
    }

    @Test
    public void longSeriesPagesItsEpisodesAndAHighLevelPlaysInTheBrowser() throws Exception {
        server = TestSupport.server("shelf/anime-long");
        AnimeDetailActivity detail = Robolectric.buildActivity(AnimeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnimeDetailActivity.class).putExtra("videoid", "43")).setup().get();
        LinearLayout tabs = (LinearLayout) detail.findViewById(R.id.mRadioGroup_content);
        TestSupport.await(() -> tabs.getChildCount() == 2);
        // The second tab covers episodes 26 to 30, so the first tab holds the episodes before 26.
        assertEquals("26-30", ((TextView) tabs.getChildAt(1).findViewById(R.id.textView)).getText().toString());

        VideoPartFragment firstPage = null;
        // The fragment with a view is the page on show; if several have views, the last one found
        // is used.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoPartFragment && fragment.getView() != null) {
                firstPage = (VideoPartFragment) fragment;
            }
        }
        GridView episodes = (GridView) firstPage.getView().findViewById(R.id.mGridView);
        TestSupport.await(() -> episodes.getAdapter().getCount() == 2);
        // The shown page asked for the episode list with page number 1.
        assertEquals("1", new JSONObject(TestSupport.calls(server, "/comic_v2/vedioepisodelist").get(0).body).getString("pageno"));

        shadowOf(episodes).performItemClick(1);
        Shelf.confirm();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The high-level episode goes out as an ACTION_VIEW intent on the h5 URL of video 43,
        // episode 2.
        assertEquals("http://h5.example/43/2", browser.getDataString());
        // The history row is written even though the episode opens outside the app's player.
        assertEquals(Arrays.asList("2"), Shelf.column("select PARTID from VIDEO_HISTORY where VID = '43'"));
    }
}

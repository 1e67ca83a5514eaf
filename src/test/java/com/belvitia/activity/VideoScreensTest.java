/*
 * Drives the anime-video flow from a banner to playback against a local comic API server. A banner
 * with target method 17 and argument 4 opens VideoListActivity, which loads the top list for that
 * category and swaps in search results once text is typed. A tapped album opens VideoViewActivity
 * with that album's tvId; it fetches play info and loads the returned URL into its WebView. setUp
 * registers one canned JSON reply per endpoint before any screen is built, and tearDown stops the
 * server so each test starts with a fresh one.
 */
package com.belvitia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.belvitia.TestSupport;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.IqiyiAlbumBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ComicApiServer;

/**
 * Anime videos of the partner site: a banner (target 17) opens the album list, typing searches,
 * and a tapped album plays in the video screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    private ComicApiServer server;

    @Before
    public void setUp() throws Exception {
        // The server is created first; the answers below then map each API path to a fixed JSON
        // body.
        server = TestSupport.server(null);
        TestSupport.answer("api/top/list.json", "{\"data\":[{\"albumName\":\"Top one\",\"tvIds\":[11,12]}]}");
        // Two albums are needed so the list holds at least two rows, and position 1 ("Found too",
        // tvIds [22]) is the one tapped later.
        TestSupport.answer("api/search/list.json",
                "{\"data\":[{\"albumName\":\"Found\",\"tvIds\":[21]},{\"albumName\":\"Found too\",\"tvIds\":[22]}]}");
        // The play URL ends in 22 to match the tvId of the tapped search result, so the final
        // assertion ties the WebView load to that album.
        TestSupport.answer("api/video/info.json", "{\"data\":{\"html5PlayUrl\":\"http://player.example/play/22\"}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bannerOpensAlbumListWhoseAlbumPlays() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BookShopBannerBean banner = new BookShopBannerBean();
        banner.targetmethod = "17";
        banner.targetargument = "4";
        // The banner's targetargument "4" must reach the server as categoryId, which is checked
        // once the list has loaded.
        host.openBannerTarget(host, banner, "");
        Intent listIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), listIntent.getComponent().getClassName());

        // Building from listIntent hands the list screen the extras that openBannerTarget put
        // there.
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, listIntent).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.video_list);
        // the stand-in gives every page the same albums, so the list may already hold further pages
        TestSupport.await(() -> listView.getAdapter().getCount() >= 1);
        assertEquals("Top one", ((IqiyiAlbumBean) listView.getAdapter().getItem(0)).albumName);
        // Only the first top-list call is checked, because further pages may have been fetched
        // with the same category.
        assertEquals("4", TestSupport.calls(server, "/api/top/list.json").get(0).params.get("categoryId"));

        // typing replaces the top list with the search results
        ((EditText) list.findViewById(R.id.search_edit)).setText("naruto");
        // Both conditions are awaited because for a moment the adapter can still hold the top list
        // or only part of the search results.
        TestSupport.await(() -> "Found".equals(((IqiyiAlbumBean) listView.getAdapter().getItem(0)).albumName)
                && listView.getAdapter().getCount() >= 2);
        assertEquals("naruto", TestSupport.find(server, "/api/search/list.json").params.get("keyword"));

        // Position 1 is "Found too", whose first tvId is 22, so the started intent must carry
        // "22".
        shadowOf(listView).performItemClick(1);
        Intent playIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), playIntent.getComponent().getClassName());
        assertEquals("22", playIntent.getStringExtra("tvId"));

        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, playIntent).setup().get();
        WebView webView = (WebView) player.findViewById(R.id.webview);
        // The play URL arrives only after the asynchronous info request, so the test waits for a
        // load before checking which tvId was sent.
        TestSupport.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("22", TestSupport.find(server, "/api/video/info.json").params.get("tvId"));
        assertEquals("http://player.example/play/22", shadowOf(webView).getLastLoadedUrl());
    }
}

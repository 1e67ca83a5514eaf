package com.belvitia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.http.LocalApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Anime videos of the partner site: a banner (target 17) opens the album list, typing searches,
 * and a tapped album plays in the video screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        ScreenTests.resetSingletons(com.belvitia.database.DatabaseHelper.class);
        api = new LocalApi();
        api.answer("/api/top/list.json", call -> new Object[] {200,
                "{\"data\":[{\"albumName\":\"Top one\",\"tvIds\":[11,12]}]}"});
        api.answer("/api/search/list.json", call -> new Object[] {200,
                "{\"data\":[{\"albumName\":\"Found\",\"tvIds\":[21]},{\"albumName\":\"Found too\",\"tvIds\":[22]}]}"});
        api.answer("/api/video/info.json", call -> new Object[] {200,
                "{\"data\":{\"html5PlayUrl\":\"http://player.example/play/" + ScreenTests.param(call.query, "tvId") + "\"}}"});
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void bannerOpensAlbumListWhoseAlbumPlays() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BookShopBannerBean banner = new BookShopBannerBean();
        banner.targetmethod = "17";
        banner.targetargument = "4";
        host.openBannerTarget(host, banner, "");
        Intent listIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), listIntent.getComponent().getClassName());

        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, listIntent).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.video_list);
        ScreenTests.await(() -> listView.getAdapter().getCount() == 1);
        assertEquals("4", ScreenTests.param(api.calls.get(0).query, "categoryId"));

        // typing replaces the top list with the search results
        ((EditText) list.findViewById(R.id.search_edit)).setText("naruto");
        ScreenTests.await(() -> listView.getAdapter().getCount() == 2);
        assertEquals("naruto", ScreenTests.param(api.calls.get(api.calls.size() - 1).query, "keyword"));

        shadowOf(listView).performItemClick(1);
        Intent playIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), playIntent.getComponent().getClassName());
        assertEquals("22", playIntent.getStringExtra("tvId"));

        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, playIntent).setup().get();
        WebView webView = (WebView) player.findViewById(R.id.webview);
        ScreenTests.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("http://player.example/play/22", shadowOf(webView).getLastLoadedUrl());
    }
}

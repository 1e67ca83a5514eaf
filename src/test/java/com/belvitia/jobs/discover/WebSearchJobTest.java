/*
 * Covers the web search path. A keyword search that finds nothing shows an empty view whose
 * message opens a web search for the keyword. When a page from a known source finishes, the screen
 * retitles itself and loads a script asking for the pictures. Once the page's JavaScript bridge
 * hands over a comma-separated list of picture addresses, the compress button opens the reader
 * with them. The collection button opens a bookmark screen that stores the page's name and address
 * and then finishes.
 */
package com.belvitia.jobs.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.CollectionBaiduSearchActivity;
import com.belvitia.activity.ComicPortraitViewActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ResultSearchActivity;
import com.belvitia.activity.WebViewBaiduSearchActivity;
import com.belvitia.database.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.List;

import server.ComicApiServer;

/**
 * Job 7: a search that finds nothing offers the web search; a source page's pictures go to the
 * reader, and the page can be bookmarked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebSearchJobTest {

    /**
     * The server of the running test, shut down by stop after each test.
     */
    private ComicApiServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void emptySearchGoesToTheWebWhosePagesAreReadAndBookmarked() throws Exception {
        server = TestSupport.server("discover/nohit");
        Intent search = new Intent(RuntimeEnvironment.getApplication(), ResultSearchActivity.class).putExtra("keyword", "Moonfall");
        final ResultSearchActivity results = Robolectric.buildActivity(ResultSearchActivity.class, search).setup().get();
        // The empty view appears only after the failed search answers, so the test waits for it.
        TestSupport.await(() -> results.findViewById(R.id.emptynum).getVisibility() == View.VISIBLE);
        // The message must be laid out before it can take the click that opens the web search.
        assertTrue(results.findViewById(R.id.text_msg).getHeight() > 0);
        results.findViewById(R.id.text_msg).performClick();

        WebViewBaiduSearchActivity web = Discover.open(WebViewBaiduSearchActivity.class);
        // The web view is taken as the first child of the layout that holds it.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.layout)).getChildAt(0);
        ShadowWebView shadow = shadowOf(page);
        // The loaded address must carry the keyword as its q parameter; on failure, the message
        // shows that address.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("q=Moonfall"));
        assertTrue(web.findViewById(R.id.compress).getHeight() > 0 && web.findViewById(R.id.collection).getHeight() > 0);

        // a page of a known source hands its pictures to the reader
        shadow.getWebViewClient().onPageFinished(page, "http://m.u17.com/chapter/7.html");
        // onPageFinished is called by hand to play a finished load. After it, the title reads the
        // keyword followed by " - ", and the client has loaded a script address that asks the page
        // for its pictures.
        assertTrue(((TextView) web.findViewById(R.id.more_title_iv)).getText().toString().startsWith("Moonfall - "));
        assertEquals("javascript:getPages()", shadow.getLastLoadedUrl());
        // Before any picture list has arrived, compress only shows a not-supported toast.
        web.findViewById(R.id.compress).performClick();
        assertEquals(web.getString(R.string.compress_not_support), ShadowToast.getTextOfLatestToast());
        // The bridge object registered as "pageUrl" is called the way the page's script would call
        // it; setAccessible lets reflection reach its method even when its class is not public.
        Object pageUrl = shadow.getJavascriptInterface("pageUrl");
        Method getPageUrls = pageUrl.getClass().getMethod("getPageUrls", String.class);
        getPageUrls.setAccessible(true);
        getPageUrls.invoke(pageUrl, "http://pics.example/1.jpg,http://pics.example/2.jpg");
        // Lets the work that follows the bridge call finish on the main looper before compress is
        // tapped again.
        Discover.idle();
        web.findViewById(R.id.compress).performClick();
        Bundle read = Discover.started(ComicPortraitViewActivity.class).getBundleExtra("readinfo");
        assertEquals("compresspages", read.getString("localRead"));
        // The two comma-separated addresses passed above become a list of two pages.
        assertEquals(2, ((List<?>) read.getSerializable("pageurls")).size());

        // the bookmark keeps the page's address under the name given
        web.findViewById(R.id.collection).performClick();
        CollectionBaiduSearchActivity bookmark = Discover.open(CollectionBaiduSearchActivity.class);
        // Stores the bookmark, which is then read straight from the SEARCH_COLLECTION table.
        bookmark.findViewById(R.id.add).performClick();
        Cursor row = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .rawQuery("select NAME, URL from SEARCH_COLLECTION", null);
        assertTrue(row.moveToFirst());
        assertTrue(row.getString(0).startsWith("Moonfall - "));
        assertEquals("http://m.u17.com/chapter/7.html", row.getString(1));
        row.close();
        // The bookmark screen closes itself after adding.
        assertTrue(bookmark.isFinishing());
    }

    @Test
    public void bookmarkOpensItsPageUnderItsName() throws Exception {
        server = TestSupport.server("discover");
        // A title and an address are given as extras instead of a keyword.
        Intent shelf = new Intent(RuntimeEnvironment.getApplication(), WebViewBaiduSearchActivity.class)
                .putExtra("title", "Moonfall 7").putExtra("baiduurl", "http://m.u17.com/chapter/7.html");
        WebViewBaiduSearchActivity web = Robolectric.buildActivity(WebViewBaiduSearchActivity.class, shelf).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.layout)).getChildAt(0);
        // With an address given, the screen loads it directly rather than running a search.
        assertEquals("http://m.u17.com/chapter/7.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://m.u17.com/chapter/7.html");
        // After the load finishes, the title shows the name from the extra rather than one built
        // from a keyword.
        assertEquals("Moonfall 7", ((TextView) web.findViewById(R.id.more_title_iv)).getText().toString());
    }
}

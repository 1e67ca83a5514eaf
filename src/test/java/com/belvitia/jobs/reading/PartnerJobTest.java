/*
 * Checks three paths into web portals. In the first, a stubbed chapter list gives each chapter a
 * sourceparturl. Tapping a chapter, after a three-second notice, opens the portal on that URL, and
 * the portal finishes only when its "java2js" bridge reports a name holding the reader's chapter
 * title. In the second, the portal's login page finishes after its login callback has run three
 * times, and a second open loads no page and closes by itself. In the third, the help link of the
 * bullet-comment panel leads to the free-data portal, whose "toJava" bridge starts the detail of
 * the comic id it is given. Bridge methods are found by reflection and made accessible before they
 * are invoked.
 */
package com.belvitia.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BaseActivity;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.ComicPortraitViewActivity;
import com.belvitia.activity.MiGuWebViewActivity;
import com.belvitia.activity.PostDanmuActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.UnicomFreeBookActivity;
import com.belvitia.bean.PartInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;

import server.ComicApiServer;

/** Job 13: partner chapters read in the partner's web portal; the free-data portal leads to a detail. */
@RunWith(RobolectricTestRunner.class)
public class PartnerJobTest {

    private ComicApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server("reading");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPartnerChapterOpensInThePortalAndClosesOnceItShowsTheChapter() throws Exception {
        // TestSupport.answer replaces the fixture for this path with the given JSON, so the detail
        // loads comic 501 with these fields.
        TestSupport.answer("comic_v2/comicsdetail_v2.json", "{\"code\":\"200\",\"info\":{\"comicsdetail\":[{\"bigbook_id\":\"501\",\"bigbook_name\":\"潮汐钟\",\"coverurl\":\"http://img.example/img/cover.png\"}]}}");
        // Chapter 702 comes first in the list, so row 0, clicked below, is chapter 702 and its
        // portal URL ends in /702.
        TestSupport.answer("comic_v2/partlistbybook_v4.json", "{\"code\":\"200\",\"info\":{\"viewtype\":\"2\",\"bookPartList\":[{\"part_id\":\"702\",\"name\":\"第2话\",\"partnumber\":\"2\",\"totalpage\":\"2\",\"createtime\":\"2026-01-09 10:00:00\",\"sourceparturl\":\"http://portal.example/read/702\"},"
                + "{\"part_id\":\"701\",\"name\":\"第1话\",\"partnumber\":\"1\",\"totalpage\":\"2\",\"createtime\":\"2026-01-02 10:00:00\",\"sourceparturl\":\"http://portal.example/read/701\"}]}}");
        TestSupport.wifi();
        BookDetailActivity detail = Reading.detail();
        Reading.clickRow(detail.getPartFragment().partRecyclerView, 0);
        // the partner notice shows for three seconds before the chapter opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The first started screen is opened and discarded; the reader comes next, then the
        // portal.
        TestSupport.open(TestSupport.next());
        ComicPortraitViewActivity reader = TestSupport.open(TestSupport.next());

        Intent intent = TestSupport.next();
        // readtype 2 marks the portal start in this flow; 0 is only the default if the extra is
        // missing.
        assertEquals(2, intent.getIntExtra("readtype", 0));
        MiGuWebViewActivity portal = TestSupport.open(intent);
        WebView web = (WebView) ((ViewGroup) portal.findViewById(R.id.layout)).getChildAt(0);
        // The expected URL is read from the adapter's row 0, so it stays tied to the row that was
        // clicked.
        assertEquals(((PartInfoBean) detail.getPartFragment().partAdapter.getItem(0)).getSourceparturl(), shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("java2js");
        Method partName = bridge.getClass().getDeclaredMethod("getPartName", String.class);
        partName.setAccessible(true);
        // A name holding only the comic title does not close the portal.
        partName.invoke(bridge, "[潮汐钟]");
        assertTrue(!portal.isFinishing());
        // The bracketed comic and chapter names together, with the title the reader shows, close
        // the portal while the reader stays open.
        partName.invoke(bridge, "[潮汐钟][" + ((TextView) reader.findViewById(R.id.textpartname)).getText() + "]");
        assertTrue(portal.isFinishing());
        assertTrue(!reader.isFinishing());
    }

    @Test
    public void thePortalLoginIsAskedForOnceAndThenPassedOver() throws Exception {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Opened with no chapter arguments, so the portal shows its login page first.
        from.openMiGuReader("5", null, null, null);
        MiGuWebViewActivity login = TestSupport.open(TestSupport.next());
        WebView web = (WebView) ((ViewGroup) login.findViewById(R.id.layout)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://wap.dm.10086.cn/auth/login"));
        Object bridge = shadowOf(web).getJavascriptInterface("java2js");
        Method click = bridge.getClass().getDeclaredMethod("loginClick");
        click.setAccessible(true);
        // Checked before every call, so the portal must stay open after the first two calls and
        // finish only after the third.
        for (int i = 0; i < 3; i++) {
            assertTrue(!login.isFinishing());
            click.invoke(bridge);
        }
        assertTrue(login.isFinishing());

        from.openMiGuReader("5", null, null, null);
        MiGuWebViewActivity again = TestSupport.open(TestSupport.next());
        // The second open loads no URL at all, since the login is already passed.
        assertEquals(null, shadowOf((WebView) ((ViewGroup) again.findViewById(R.id.layout)).getChildAt(0)).getLastLoadedUrl());
        // Two seconds of looper time let the portal's delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(again.isFinishing());
    }

    @Test
    public void theFreeDataPortalOpensTheDetailOfTheComicItNames() throws Exception {
        TestSupport.wifi();
        ComicPortraitViewActivity reader = Reading.read(Reading.detail(), "701");
        ViewPager pager = (ViewPager) reader.findViewById(R.id.viewPager);
        // Waits for the pages before tapping, since tapPage needs the page view in place.
        TestSupport.await(() -> pager.getAdapter() != null);
        // the bullet-comment panel, through the button that the menu shows
        Reading.tapPage(pager);
        Reading.tap(reader.findViewById(R.id.danMuSend));
        PostDanmuActivity post = TestSupport.open(TestSupport.next());
        post.findViewById(R.id.help).performClick();
        UnicomFreeBookActivity portal = TestSupport.open(TestSupport.next());
        WebView web = (WebView) ((ViewGroup) portal.findViewById(R.id.webLayout)).getChildAt(0);
        Object bridge = shadowOf(web).getJavascriptInterface("toJava");
        Method toDetail = bridge.getClass().getDeclaredMethod("toBookDetail", String.class);
        toDetail.setAccessible(true);
        toDetail.invoke(bridge, "502");
        // The bridge call starts the detail at once, with the id passed on unchanged as bigBookId.
        Intent intent = TestSupport.next();
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("502", intent.getStringExtra("bigBookId"));
    }
}

/*
 * Walks the light-novel path against the "shelf/novel" fixtures. A banner whose targetmethod is
 * "13" starts the novel list, a list item starts the detail of novel 801, and a chapter part
 * starts the reader with its chapter and part ids. Each screen is built by Robolectric from the
 * intent the previous screen started, so each step checks both the intent extras and the request
 * the screen sent. Collecting writes a NOVEL_COLLECTION row and opening a part writes
 * NOVEL_HISTORY. Two shorter tests open the detail from a push message and from an answer that has
 * no score.
 */
package com.belvitia.jobs.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BaseActivity;
import com.belvitia.activity.NovelDetailActivity;
import com.belvitia.activity.NovelListActivity;
import com.belvitia.activity.NovelReadDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBannerBean;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import server.ComicApiServer;

/** Job 20: a banner opens the light-novel list, a novel's detail and chapters, and the reader shows a part. */
@RunWith(RobolectricTestRunner.class)
public class NovelTest {

    private ComicApiServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void bannerListDetailChapterRead() throws Exception {
        server = TestSupport.server("shelf/novel");
        // A bare BaseActivity hosts openBannerTarget; the banner's target argument is empty.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BookShopBannerBean banner = new BookShopBannerBean();
        banner.targetmethod = "13";
        banner.targetargument = "";
        host.openBannerTarget(host, banner, "");
        Intent listIntent = shadowOf(host).getNextStartedActivity();
        NovelListActivity list = Robolectric.buildActivity(NovelListActivity.class, listIntent).setup().get();
        ListView books = (ListView) list.findViewById(R.id.listview);
        TestSupport.await(() -> books.getAdapter().getCount() == 1);
        // The regex keeps the pageno of the first list request, which must be 1.
        assertEquals("1", TestSupport.calls(server, "/comic/lightbooklist").get(0).body.replaceAll(".*\"pageno\":(\\d+).*", "$1"));

        shadowOf(books).performItemClick(0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("801", detailIntent.getStringExtra("lightbookId"));
        NovelDetailActivity detail = Robolectric.buildActivity(NovelDetailActivity.class, detailIntent).setup().get();
        TestSupport.await(() -> "Star Sea".equals(((TextView) detail.findViewById(R.id.title2)).getText().toString()));
        assertEquals("801", TestSupport.calls(server, "/comic/lightbookinfo").get(0).params.get("lightbookid"));
        detail.findViewById(R.id.collet_the_book2).performClick();
        // Collecting from the detail writes the NOVEL_COLLECTION row, keyed by novel id 801, in
        // time for a check without any wait.
        assertEquals(Arrays.asList("Star Sea"), Shelf.column("select MNAME from NOVEL_COLLECTION where MID = 801"));

        // the chapter page lists the volumes; a part opens in the reader, which shows its text
        ListView chapters = (ListView) detail.fragments.get(0).getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        TestSupport.await(() -> chapters.getAdapter().getCount() == 2);
        // Lists and grids create child views only after measure and layout, so both are laid out
        // before getChildAt.
        chapters.measure(0, 0);
        chapters.layout(0, 0, 1080, 1920);
        GridView parts = (GridView) chapters.getChildAt(1).findViewById(R.id.mGridView);
        parts.measure(0, 0);
        parts.layout(0, 0, 1080, 400);
        shadowOf(parts).performItemClick(0);
        // Opening a part asks for confirmation first; Shelf.confirm answers it before the read
        // intent is looked up.
        Shelf.confirm();
        Intent readIntent = shadowOf(detail).getNextStartedActivity();
        // Part 621 of chapter 62 is the first part in the grid, and the same chapter is recorded
        // in NOVEL_HISTORY.
        assertEquals(Arrays.asList("62", "621"), Arrays.asList(readIntent.getStringExtra("CID"), readIntent.getStringExtra("PID")));
        assertEquals(Arrays.asList("62"), Shelf.column("select CID from NOVEL_HISTORY where MID = 801"));
        NovelReadDetailActivity reader = Robolectric.buildActivity(NovelReadDetailActivity.class, readIntent).setup().get();
        ListView text = (ListView) reader.findViewById(R.id.lightnovel_listview);
        TestSupport.await(() -> text.getAdapter() != null && text.getAdapter().getCount() == 1);
        text.measure(0, 0);
        text.layout(0, 0, 1080, 1920);
        // endsWith checks the last sentence, so the whole part text reached the single row and not
        // just its start.
        assertTrue(((TextView) text.getChildAt(0).findViewById(R.id.lightnovel_item_text)).getText().toString().endsWith("Land came into view."));
    }

    @Test
    public void pushOpensTheDetailOfItsNovel() throws Exception {
        server = TestSupport.server("shelf/novel");
        MiPushMessage push = new MiPushMessage();
        // The message's content field is written through reflection to hold the novel id 801.
        Field content = MiPushMessage.class.getDeclaredField("content");
        content.setAccessible(true);
        content.set(push, "801");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class).putExtra("key_message", push);
        NovelDetailActivity detail = Robolectric.buildActivity(NovelDetailActivity.class, open).setup().get();
        TestSupport.await(() -> "Star Sea".equals(((TextView) detail.findViewById(R.id.title2)).getText().toString()));
        // The detail must send lightbookinfo with that id, which shows it took the id from the
        // push message.
        assertEquals("801", TestSupport.call(server, "/comic/lightbookinfo").params.get("lightbookid"));
    }

    @Test
    public void aNovelWithoutAScoreStillGetsItsPages() throws Exception {
        server = TestSupport.server("shelf/novel");
        // Replaces the lightbookinfo answer with an info that has no score field and keeps only
        // id, name and progresstype.
        TestSupport.answer("comic/lightbookinfo.json",
                "{\"code\":\"200\",\"info\":{\"id\":\"801\",\"name\":\"Star Sea\",\"progresstype\":\"1\"}}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class).putExtra("lightbookId", "801");
        NovelDetailActivity detail = Robolectric.buildActivity(NovelDetailActivity.class, open).setup().get();
        // The three fragments appear only after the detail has handled this answer, so the wait
        // fails if the missing score stops it.
        TestSupport.await(() -> detail.fragments.size() == 3);
    }
}

/*
 * Checks the portrait reader's rules on chapter 701. Paging past the last page reads chapter 702
 * and records it in the history, and the reader's chapter list opens the chapter picked. When the
 * page answer marks the chapter incomplete, paging on sends a logged-out reader to login and
 * offers a logged-in one the buy dialog. A page's referer goes out with its image, and an image
 * that fails in list mode is written to the crash log. readFirstChapter leaves the reader on its
 * last page, so a following rightPager call pages past the end.
 */
package com.belvitia.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BuyPartDialogActivity;
import com.belvitia.activity.ComicChapterListActivity;
import com.belvitia.activity.ComicPortraitViewActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.User;
import com.belvitia.bean.VipPartReadBean;
import com.belvitia.common.CrashLogger;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import server.ComicApiServer;

/** The reader's rules: paging on into the next chapter, the paywall of a chapter the server holds back, and its page images' referer and missing-image log. */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {

    /**
     * A one-page, complete answer, whose image name is filled in by String.format and whose page
     * carries a referer.
     */
    private static final String PAGE = "{\"code\":\"200\",\"info\":{\"iscomplete\":\"1\",\"pages\":[{\"pageid\":\"1\",\"imgurl\":\"http://img.example/img/%s.png\",\"referer\":\"http://www.comic.example/read/701\"}]}}";
    /**
     * A one-page answer with iscomplete "0" and no referer, which the paywall tests use for a
     * held-back chapter.
     */
    private static final String PREVIEW = "{\"code\":\"200\",\"info\":{\"iscomplete\":\"0\",\"pages\":[{\"pageid\":\"1\",\"imgurl\":\"http://img.example/img/p1.png\"}]}}";

    private ComicApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server("reading");
        // Every test reads over the network, so wifi is set for all of them.
        TestSupport.wifi();
    }

    @After
    public void tearDown() {
        // currentUser is a shared static, and one test sets its uid, so a fresh User keeps that
        // login from leaking into later tests.
        AppConstants.currentUser = new User();
        server.stop();
    }

    private static ComicPortraitViewActivity readFirstChapter(BookDetailActivity detail) throws Exception {
        ComicPortraitViewActivity reader = Reading.read(detail, "701");
        ViewPager pager = (ViewPager) reader.findViewById(R.id.viewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        // Moving to the last index, for example index 0 of a one-page chapter, makes the next
        // rightPager call go past the end.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        return reader;
    }

    @Test
    public void pagingPastTheLastPageReadsTheNextChapterAndRecordsIt() throws Exception {
        ComicPortraitViewActivity reader = readFirstChapter(Reading.detail());
        reader.rightPager();
        // The first comicsread call was chapter 701, so a second one is the next chapter, and
        // skip(1) picks it.
        TestSupport.await(() -> server.calls.stream().filter(c -> c.path.endsWith("/comicsread")).count() == 2);
        assertEquals("702", new JSONObject(server.calls.stream().filter(c -> c.path.endsWith("/comicsread")).skip(1).findFirst().get().body).getString("partid"));
        Cursor history = DatabaseHelper.getInstance(reader).rawQuery("select CID, CNAME from MY_HISTORY where MID = ?", new String[] {"601"});
        assertTrue(history.moveToFirst());
        assertEquals("702", history.getString(0));
        // The history row is overwritten with the new chapter's id and name, not added beside the
        // old one.
        assertEquals("Chapter 2", history.getString(1));
        history.close();
    }

    @Test
    public void theChapterListOfTheReaderOpensTheChapterPicked() throws Exception {
        ComicPortraitViewActivity reader = readFirstChapter(Reading.detail());
        reader.changPopState(reader.findViewById(R.id.readinfo));
        reader.findViewById(R.id.indexlayout).performClick();
        ComicChapterListActivity chapters = TestSupport.open(TestSupport.next());
        RecyclerView list = (RecyclerView) chapters.findViewById(R.id.comicChapters_List);
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The list's order is not fixed here, so the row whose texts show "Chapter 2" is the one
        // clicked.
        Reading.clickRow(list, TestSupport.texts(list.getChildAt(0)).contains("Chapter 2") ? 0 : 1);
        // Picking a chapter closes the list and reloads the open reader, which makes a second page
        // request.
        assertTrue(chapters.isFinishing());
        TestSupport.await(() -> server.calls.stream().filter(c -> c.path.endsWith("/comicsread")).count() == 2);
        assertEquals("Chapter 2", ((TextView) reader.findViewById(R.id.textpartname)).getText().toString());
    }

    @Test
    public void theHeldBackRestOfAChapterAsksALoggedOutReaderToLogIn() throws Exception {
        TestSupport.answer("comic_v2/comicsread.json", PREVIEW);
        // The paywall screens show only when the flag file is present, so it is written before
        // reading.
        vipUi();
        ComicPortraitViewActivity reader = readFirstChapter(Reading.detail());
        reader.rightPager();
        TestSupport.await(() -> Reading.peek() != null);
        // With no uid on the current user, the held-back pages start LoginActivity.
        assertEquals(LoginActivity.class.getName(), TestSupport.next().getComponent().getClassName());
    }

    @Test
    public void theHeldBackRestOfAChapterOffersALoggedInReaderToBuyIt() throws Exception {
        TestSupport.answer("comic_v2/comicsread.json", PREVIEW);
        TestSupport.answer("comic_v2/comicsdetail_v2.json", "{\"code\":\"200\",\"info\":{\"comicsdetail\":[{\"bigbook_id\":\"501\",\"bigbook_name\":\"Tide Clock\",\"currentprice\":\"30\",\"buytype\":\"1\"}]}}");
        vipUi();
        AppConstants.currentUser.uid = "9";
        BookDetailActivity detail = Reading.detail();
        // The detail loads the account of uid "9" asynchronously, so the test waits for it before
        // reading.
        TestSupport.await(() -> detail.userAccount != null);
        ComicPortraitViewActivity reader = readFirstChapter(detail);
        reader.rightPager();
        TestSupport.await(() -> Reading.peek() != null);
        Intent buy = TestSupport.next();
        assertEquals(BuyPartDialogActivity.class.getName(), buy.getComponent().getClassName());
        // The buy dialog gets the chapter and its state as a parcelable under "vippartreadbean".
        VipPartReadBean part = buy.getParcelableExtra("vippartreadbean");
        assertEquals("701", part.partid);
        assertEquals("5", part.over);
    }

    @Test
    public void aPageImageGoesOutWithTheRefererOfItsPage() throws Exception {
        // The image is served at the path of the page's imgurl, so its request is made and
        // recorded with its headers.
        TestSupport.answer("img/referred.png", Files.readAllBytes(Paths.get("src/test/resources/reading/img/p1.png")));
        TestSupport.answer("comic_v2/comicsread.json", String.format(PAGE, "referred"));
        readFirstChapter(Reading.detail());
        // The Referer header of the image request must be the page's own referer from the answer.
        assertEquals("http://www.comic.example/read/701", TestSupport.call(server, "/img/referred.png").referer);
    }

    @Test
    public void aPageImageThatFailsInTheListIsLoggedAsMissing() throws Exception {
        // The crash log is written to external storage, which must be mounted for the file to
        // appear.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No answer is set up for gone.png, so its load fails.
        TestSupport.answer("comic_v2/comicsread.json", String.format(PAGE, "gone"));
        // readmodle "isList" makes the reader show a ListView of pages instead of the pager.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belvitia", Context.MODE_PRIVATE).edit().putString("readmodle", "isList").commit();
        ListView list = (ListView) Reading.read(Reading.detail(), "701").findViewById(R.id.listView);
        TestSupport.await(() -> list.getAdapter() != null);
        // Lays the list out at 720×1280 so that its rows are built and their images requested.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The failed image's name must end up in the crash log file.
        TestSupport.await(() -> CrashLogger.readFile(CrashLogger.LOG_DIR + CrashLogger.LOG_FILE_NAME).contains("gone.png"));
    }

    /** The server's flag list turns the VIP screens on. */
    private static void vipUi() throws Exception {
        // The folder sits under the path stored as "path" in the "DownloadPath" preferences.
        String path = PrefsUtils.getString(RuntimeEnvironment.getApplication(), "DownloadPath", "path", "") + "/showgame";
        Files.createDirectories(Paths.get(path));
        // The flag file holds this token as its whole content.
        Files.write(Paths.get(path, "showgame.txt"), "kqvipdd".getBytes("UTF-8"));
    }
}

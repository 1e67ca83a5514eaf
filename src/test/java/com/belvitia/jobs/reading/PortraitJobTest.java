/*
 * Drives the portrait reader end to end against a local ComicApiServer loaded with the "reading"
 * fixtures, started before each test and stopped after it so each test sees only its own calls.
 * One test opens chapter 701 from the detail screen and waits for the pager to hold the fixture's
 * pages. It then checks the body sent to /comicsread, the chapter name shown, the history row
 * written for the book, and that the download button leads to the chapter picker. The other test
 * checks that the loading text leads back to the detail screen of the big book.
 */
package com.belvitia.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.ComicPortraitViewActivity;
import com.belvitia.activity.DownInfoActivity;
import com.belvitia.activity.R;
import com.belvitia.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ComicApiServer;

/** Job 9: a chapter picked in the detail opens in the portrait reader with the pages of the API. */
@RunWith(RobolectricTestRunner.class)
public class PortraitJobTest {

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
    public void aChapterOfTheDetailOpensInThePortraitReader() throws Exception {
        TestSupport.wifi();
        BookDetailActivity detail = Reading.detail();
        ComicPortraitViewActivity reader = Reading.read(detail, "701");
        ViewPager pager = (ViewPager) reader.findViewById(R.id.viewPager);
        // The adapter appears only once the page list has come back from the server, so the test
        // polls until it exists and holds exactly the two fixture pages.
        TestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertTrue("the pages take no room on the screen", pager.getGlobalVisibleRect(new Rect()));
        // The expected width is read from the display the reader itself uses, so the body matches
        // whatever screen size Robolectric provides.
        assertEquals("{\"bookid\":\"601\",\"partid\":\"701\",\"width\":\"" + reader.getWindowManager().getDefaultDisplay().getWidth() + "\"}",
                Reading.first(server, "/comicsread").body);
        assertEquals("Chapter 1", ((TextView) reader.findViewById(R.id.textpartname)).getText().toString());

        // The reader stores the chapter it opened in MY_HISTORY under the book id 601, and the
        // query reads that chapter id back.
        Cursor history = DatabaseHelper.getInstance(reader).rawQuery("select CID from MY_HISTORY where MID = ?", new String[] {"601"});
        assertTrue(history.moveToFirst());
        assertEquals("701", history.getString(0));
        history.close();

        // a tap in the middle of the page opens the menu, whose download button shows and opens the chapter picker
        Reading.tapPage(pager);
        Reading.tap(reader.findViewById(R.id.downloadlayout));
        assertEquals(DownInfoActivity.class.getName(), TestSupport.next().getComponent().getClassName());
    }

    @Test
    public void theLoadingTextOpensTheDetailOfTheComicBeingRead() throws Exception {
        TestSupport.wifi();
        ComicPortraitViewActivity reader = Reading.read(Reading.detail(), "701");
        reader.findViewById(R.id.text_action).performClick();
        assertEquals("501", TestSupport.started(reader, BookDetailActivity.class).getStringExtra("bigBookId"));
    }
}

/*
 * Checks the reader's switch to landscape against the "reading" API server. The first test opens
 * chapter 701 in the portrait reader and switches it through its menu, which saves "landscape"
 * under orientation in the com.belvitia preferences. It then checks the landscape page list and
 * the choices kept by the settings screen. Reading chapter 702 afterwards must open the landscape
 * reader straight away. The second test seeds that preference first, then follows the loading text
 * to the detail.
 */
package com.belvitia.jobs.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.ComicLandscapeViewActivity;
import com.belvitia.activity.ComicPortraitViewActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ReadMoreSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ComicApiServer;

/** Job 10: the reader's menu turns it to landscape, whose settings lead to the reader settings. */
@RunWith(RobolectricTestRunner.class)
public class LandscapeJobTest {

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
    public void thePortraitMenuTurnsTheChapterToLandscapeAndItsSettingsAreKept() throws Exception {
        TestSupport.wifi();
        ComicPortraitViewActivity portrait = Reading.read(Reading.detail(), "701");
        Reading.first(server, "/comicsread");
        // Opens the reader's pop-up menu directly, without tapping the page.
        portrait.changPopState(portrait.findViewById(R.id.readinfo));
        portrait.findViewById(R.id.landscapelayout).performClick();
        assertEquals("landscape", portrait.getSharedPreferences("com.belvitia", Context.MODE_PRIVATE).getString("orientation", null));

        ComicLandscapeViewActivity landscape = TestSupport.open(TestSupport.next());
        ListView pages = (ListView) landscape.findViewById(R.id.landlist);
        // the two pages between the start and end marks
        TestSupport.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4);
        // The message is shown when the page list is shorter than the whole window.
        assertEquals("the pages do not take the screen", pages.getRootView().getHeight(), pages.getHeight());

        // The landscape menu is toggled with a null view.
        landscape.changLandscapePopState(null);
        landscape.findViewById(R.id.settinglayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_setting).performClick();
        ReadMoreSettingActivity settings = TestSupport.open(TestSupport.next());
        settings.findViewById(R.id.scaletype_fitxy).performClick();
        settings.volumeCheckBox.performClick();
        assertTrue(settings.getSharedPreferences("com.belvitia", Context.MODE_PRIVATE).getBoolean("fitXY", false));
        // Defaults are chosen opposite to the expected values, so a missing key fails the check.
        assertTrue(!settings.getSharedPreferences("com.belvitia", Context.MODE_PRIVATE).getBoolean("volume", true));

        // the next chapter read from the detail opens in landscape straight away
        assertTrue(Reading.read(Reading.detail(), "702") instanceof ComicLandscapeViewActivity);
    }

    @Test
    public void theLoadingTextOpensTheDetailOfTheComicBeingRead() throws Exception {
        TestSupport.wifi();
        // commit writes the preference at once, before the reader reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belvitia", Context.MODE_PRIVATE).edit().putString("orientation", "landscape").commit();
        ComicLandscapeViewActivity landscape = Reading.read(Reading.detail(), "701");
        landscape.findViewById(R.id.text_action).performClick();
        // The detail is asked for by the big book id 501.
        assertEquals("501", TestSupport.started(landscape, BookDetailActivity.class).getStringExtra("bigBookId"));
    }
}

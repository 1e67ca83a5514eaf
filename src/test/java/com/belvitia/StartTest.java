/*
 * Launches the app against the local comic API server seeded from the "start" resource folder,
 * then checks that the tab host lands on the bookstore tab and that its view tree shows titles and
 * labels taken from that folder's answers. The server is stopped in finally, so a failed assertion
 * does not leave it running.
 */
package com.belvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvitia.activity.TabSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import server.ComicApiServer;

/** The start job: the launcher leads to the main tabs, and the bookstore shows the comics that the API holds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class, StartApp.RealTabActivity.class,
        StartApp.TabScreens.class})
public class StartTest {

    @Test
    public void theSplashLeadsToTheBookstoreWithTheComicsOfTheApi() throws Exception {
        ComicApiServer server = TestSupport.server("start");
        try {
            TabSelectActivity tabs = StartApp.launch(server);

            assertEquals(TabSelectActivity.bookshopTag, tabs.getTabHost().getCurrentTabTag());
            List<String> texts = StartApp.visibleTexts(tabs.getWindow().getDecorView());
            // The collected texts serve as the failure message, so a missing title shows what the
            // screen rendered instead.
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Moon Relay returns", "This week",
                    "Moon Relay", "更新至3", "Iron Orchard", "Epilogue")));
        } finally {
            server.stop();
        }
    }
}

/*
 * Starts the old shop screen on its own against the discover fixtures and waits until its album
 * list has been written to external storage. It then checks the ad group and album requests, the
 * banner text shown, the room given to the banner title, and that the second stored file exists as
 * well.
 */
package com.belvitia.jobs.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.BookShopActivity;
import com.belvitia.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import server.ComicApiServer;

/** Job 5 (dead, nothing opens it): the old shop shows the banners, then the albums, and keeps both for offline use. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldShopJobTest {

    private ComicApiServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void oldShopShowsBannersThenAlbumsAndKeepsThem() throws Exception {
        server = TestSupport.server("discover");
        final BookShopActivity shop = Robolectric.buildActivity(BookShopActivity.class).setup().get();
        final File albums = new File(Environment.getExternalStorageDirectory(), "VisitActivity/bookshopjson.txt");
        // The album file is written only after the album request has answered, so the test waits
        // on the file rather than on the request.
        TestSupport.await(() -> albums.isFile());
        assertEquals("7", Discover.sent(server, "/comic/getproad", "adgroupid").get(0));
        // Exactly one album request is expected, so a repeated load would fail here.
        assertEquals(1, TestSupport.calls(server, "/comic/getalbumlist").size());
        assertTrue(Discover.texts(shop).contains("Spring picks"));
        TextView title = (TextView) shop.findViewById(R.id.sub); // the banner title has the room of its line
        // A height of at least one line means the title is not squeezed below a single line of
        // text.
        assertTrue(title.getHeight() >= title.getLineHeight());
        // Checked without waiting; the test expects this file to be there once the album file
        // exists.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VisitActivity/pointjson.txt").isFile());
    }
}

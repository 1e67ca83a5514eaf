/*
 * Checks the partner book list against the fake "main" server. The screen asks for the list with
 * target comicIsland and shows one row. Tapping it either starts an activity carrying the book's
 * id or, once no installed activity can take that intent, shows a download offer naming the book.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.R;
import com.belvitia.activity.ZhuiShuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ComicApiServer;

/** Job 48: the book list of a partner novel app; a book opens in that app, or offers to get it. */
@RunWith(RobolectricTestRunner.class)
public class NovelAppBridgeJobTest {

    @Test
    public void theListShowsThePartnersBooksAndABookOpensInItsApp() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave it running for
        // the next test.
        ComicApiServer server = Jobs.server("main");
        try {
            final ZhuiShuActivity list = Robolectric.buildActivity(ZhuiShuActivity.class).setup().get();
            // The recorded request for this path must carry target=comicIsland.
            assertEquals("comicIsland", TestSupport.call(server, "/outside/book-list").params.get("target"));
            final ListView books = (ListView) list.findViewById(R.id.listview);
            // The list fills asynchronously, so the test waits until the adapter holds the single
            // book.
            TestSupport.await(() -> books.getAdapter().getCount() == 1);

            books.performItemClick(null, 0, 0);
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals("b1", open.getStringExtra("book_id"));

            // Without that app, the screen offers to download it.
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
            // With activity checking on, Robolectric throws ActivityNotFoundException for an
            // intent nothing resolves, so this same tap must take the download-offer branch.
            books.performItemClick(null, 0, 0);
            TextView offer = (TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.message);
            // The offer text is the down_zhuishu format filled with the book's name, River Book.
            assertEquals(String.format(list.getString(R.string.down_zhuishu), "River Book"), offer.getText().toString());
        } finally {
            server.stop();
        }
    }
}

/*
 * Opens GameDetailsActivity through MoreActivity.openBannerTarget. The game's info and comment
 * lists must load for the banner's id, and a comment written in GameCommentActivity is sent, after
 * the login the first attempt asks for. tearDown removes the /sdcard folders the game screen
 * creates on the host, but only when /sdcard did not exist before the test.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.GameCommentActivity;
import com.belvitia.activity.GameDetailsActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.MoreActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BookShopBannerBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.ComicApiServer;

/** Job 46: a game's detail (from a banner, R#10), its comments, and writing one. */
@RunWith(RobolectricTestRunner.class)
public class GameJobTest {

    /** The game screen makes the device's /sdcard/belvitia/gamecenter folder; on this host it goes again. */
    private final boolean hadSdcard = new File("/sdcard").exists();

    @After
    public void tearDown() {
        // File.delete removes only empty directories, so the folders go innermost first; if
        // anything else was written there, they stay.
        if (!hadSdcard) {
            new File("/sdcard/belvitia/gamecenter").delete();
            new File("/sdcard/belvitia").delete();
            new File("/sdcard").delete();
        }
    }

    @Test
    public void aGameBannerOpensTheGameWithItsCommentsAndACommentIsSent() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            MoreActivity host = Robolectric.buildActivity(MoreActivity.class).setup().get();
            // targetmethod picks the screen the banner opens, and targetargument "31" is the game
            // id that later appears as id and communityvalue.
            BookShopBannerBean banner = new BookShopBannerBean();
            banner.targetmethod = "10";
            banner.targetargument = "31";
            banner.cornermark = "";
            host.openBannerTarget(host, banner, "MoreActivity");
            final GameDetailsActivity game = TestSupport.next(host, GameDetailsActivity.class);
            assertEquals("31", TestSupport.call(server, "/getapplicationinfo").params.get("id"));
            // The title view is taken once from a freshly built row 0 and then polled until the
            // server's game name shows in it.
            final TextView title = (TextView) ((ListView) game.findViewById(R.id.listview)).getAdapter()
                    .getView(0, null, null).findViewById(R.id.game_title_tv);
            TestSupport.await(() -> "Star Racer".equals(title.getText().toString()));
            // The hot comments, then the list (the stand-in answers both with one comment).
            final ListView comments = (ListView) game.findViewById(R.id.listview);
            // Counting the wrapped adapter leaves the list's header rows out, so 2 counts comment
            // rows only.
            TestSupport.await(() -> ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter().getCount() == 2);
            JSONObject asked = new JSONObject(TestSupport.find(server, "/getcommunitylist").body);
            assertEquals("31", asked.getString("communityvalue"));

            game.findViewById(R.id.comment_game_detail).performClick();
            GameCommentActivity comment = TestSupport.next(game, GameCommentActivity.class);
            // The first comment click comes while signed out and must open the login screen
            // instead of sending anything.
            comment.findViewById(R.id.comment_game_comment).performClick();
            TestSupport.next(comment, LoginActivity.class);
            TestSupport.signIn();
            ((EditText) comment.findViewById(R.id.comment_game_edit)).setText("Great ships");
            // After signIn the same button is clicked again with text in the field, and now the
            // comment is sent.
            comment.findViewById(R.id.comment_game_comment).performClick();
            JSONObject sent = new JSONObject(TestSupport.call(server, "/adddiscuss_v2").body);
            assertEquals("31", sent.getString("communityvalue"));
            assertEquals("Great ships", sent.getString("content"));
            // Here userid is sent as the string "1001", unlike the numeric userid in other
            // requests.
            assertEquals("1001", sent.getString("userid"));
        } finally {
            server.stop();
        }
    }
}

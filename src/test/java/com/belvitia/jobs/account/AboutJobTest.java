/*
 * Walks the about and feedback screens against a local comic API server started by Jobs with a
 * named profile. One test goes from MoreActivity to the about group, opens its sub-pages, checks
 * the update toast after /appversion, and checks that the WeChat button copies the app name and
 * starts an ACTION_MAIN intent. The other opens feedback from a book detail, checks that empty
 * content is refused, and checks that the sent content joins the book's id and name with the typed
 * text. Each test stops its server in finally so a failed assertion does not leave it running.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.belvitia.TestSupport;
import com.belvitia.activity.AboutActivity;
import com.belvitia.activity.AboutGroupActivity;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.DisclaimerActivity;
import com.belvitia.activity.FeedBackActivity;
import com.belvitia.activity.MoreActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.WechatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import server.ComicApiServer;

/** Job 50: about, version, disclaimer, the WeChat page, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {

    @Test
    public void theAboutPagesOpenAndTheLatestVersionIsSaidSo() throws Exception {
        // The "latest" profile decides what /appversion answers, and so which toast appears.
        ComicApiServer server = Jobs.server("latest");
        try {
            MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
            more.findViewById(R.id.tv_about).performClick();
            // next returns the activity of the given class that was started from more, so later
            // clicks work on the real screen.
            final AboutGroupActivity about = TestSupport.next(more, AboutGroupActivity.class);
            about.findViewById(R.id.disclaimer).performClick();
            TestSupport.next(about, DisclaimerActivity.class);
            about.findViewById(R.id.about).performClick();
            TestSupport.next(about, AboutActivity.class);

            about.findViewById(R.id.updata).performClick();
            // The update click must reach /appversion before the toast is awaited.
            TestSupport.call(server, "/appversion");
            TestSupport.await(() -> about.getString(R.string.updata).equals(ShadowToast.getTextOfLatestToast()));

            WechatActivity wechat = Robolectric.buildActivity(WechatActivity.class).setup().get();
            wechat.findViewById(R.id.button).performClick();
            ClipboardManager clipboard = (ClipboardManager) wechat.getSystemService(Context.CLIPBOARD_SERVICE);
            // The button puts the app name on the clipboard and then starts an ACTION_MAIN intent.
            assertEquals(wechat.getString(R.string.app_name), clipboard.getText().toString());
            assertEquals(Intent.ACTION_MAIN, shadowOf(wechat).getNextStartedActivity().getAction());
        } finally {
            server.stop();
        }
    }

    @Test
    public void feedbackFromADetailIsSentWithItsBook() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            final BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                    new Intent().putExtra("bigBookId", "42")).setup().get();
            // The feedback button is clicked only after it has a listener; a click before that
            // would do nothing.
            TestSupport.await(() -> detail.findViewById(R.id.feedBack).hasOnClickListeners());
            detail.findViewById(R.id.feedBack).performClick();
            final FeedBackActivity feedback = TestSupport.next(detail, FeedBackActivity.class);
            feedback.findViewById(R.id.btn_submit).performClick();
            // An empty submission only shows the content_null toast.
            assertEquals(feedback.getString(R.string.content_null), ShadowToast.getTextOfLatestToast());

            ((EditText) feedback.findViewById(R.id.et_content)).setText("Pages are missing");
            feedback.findViewById(R.id.btn_submit).performClick();
            // The post body is URL-decoded and parsed as JSON. Its content joins bigbookid 42, the
            // book name "Sea Story" and the typed text with "|||".
            JSONObject sent = new JSONObject(URLDecoder.decode(TestSupport.call(server, "/addfeedback").body, "UTF-8"));
            assertEquals("bigbookid:42|||bigbookname:Sea Story|||Pages are missing", sent.getString("content"));
            // After a successful submit the screen finishes, and the success toast is checked once
            // it has.
            TestSupport.await(feedback::isFinishing);
            assertEquals(feedback.getString(R.string.submit_succ), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}

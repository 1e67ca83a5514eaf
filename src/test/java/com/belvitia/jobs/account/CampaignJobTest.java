/*
 * Checks what BookStoreActivity does at start. Which path it takes depends on the switch list
 * written by Jobs.switches and on whether a reader is signed in. With the list written, it asks
 * the server for the current campaign: a signed-in reader gets a code dialog, and a signed-out
 * reader gets a login prompt. Without the list, a signed-in reader is signed in for the day.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;

import com.belvitia.TestSupport;
import com.belvitia.activity.BookStoreActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ComicApiServer;

/** Job 45: the bookstore's startup campaigns: a VIP exchange code, the day's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class CampaignJobTest {

    @Test
    public void aSignedInReaderIsAskedForTheCampaignCodeWhichTheServerJudges() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            TestSupport.signIn();
            // The switch list is written before the activity is built, because the store decides
            // at start which job to run.
            Jobs.switches("nkqviphd");
            final BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
            // The campaign query carries userid 0 even though a reader is signed in.
            assertEquals(0, new JSONObject(TestSupport.call(server, "/GetCurrentValidActivity").body).getInt("userid"));
            // Waiting for a dialog with an input field tells the code dialog apart from any other
            // dialog shown at start.
            TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.input) != null);
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.input)).setText("CODE7");
            input.findViewById(R.id.change).performClick();
            // The code typed into the dialog must reach the server unchanged, with the signed-in
            // user's id.
            JSONObject sent = new JSONObject(TestSupport.call(server, "/ObtainMonthOrder").body);
            assertEquals(1001, sent.getInt("userid"));
            assertEquals("CODE7", sent.getString("code"));
            TestSupport.await(() -> store.getString(R.string.change_fial).equals(ShadowToast.getTextOfLatestToast()));
            // assertNotEquals also passes when the preference is missing (null), so this only
            // fails if the exchange was recorded as "success".
            assertNotEquals("success", store.getSharedPreferences("com.belvitia", 0).getString("change_vip_success", null));
            // The campaign ran instead of the sign-in.
            assertNull(TestSupport.find(server, "/GetUserSigninPresent"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSignedOutReaderIsAskedToLogInForTheCampaign() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            Jobs.switches("nkqviphd");
            BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
            TestSupport.call(server, "/GetCurrentValidActivity");
            // The login prompt is recognised by its message view. Clicking ok must then start
            // LoginActivity.
            TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            TestSupport.next(store, LoginActivity.class);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSignedInReaderIsSignedInForTheDayAtStart() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            TestSupport.signIn();
            // No switch list is written here, so the store takes the daily sign-in path.
            Robolectric.buildActivity(BookStoreActivity.class).setup();
            assertEquals(1001, new JSONObject(TestSupport.call(server, "/GetUserSigninPresent").body).getInt("userid"));
            // The sign-in path must not also query the campaign.
            assertNull(TestSupport.find(server, "/GetCurrentValidActivity"));
        } finally {
            server.stop();
        }
    }
}

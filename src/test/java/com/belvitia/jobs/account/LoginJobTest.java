/*
 * Checks login, registration and the refusal paths of LoginActivity against servers loaded from
 * three resource folders: main, refused and reserved. fill types the mailbox and password and
 * clicks login. users reads the USER table that a successful login writes. A login is judged by
 * the request body sent to userlogin_v2, by the stored row and by AppConstants.currentUser.uid.
 * Registration runs as a result-returning activity whose result is handed back to the login screen
 * by hand.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.belvitia.TestSupport;
import com.belvitia.activity.BookStoreActivity;
import com.belvitia.activity.ForgetPasswordActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.RegisterActivity;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ComicApiServer;

/** Job 23: log in with a mailbox (or a QQ/WeChat/Weibo account), register, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Returns the same activity, so a test can build it and fill it in a single expression.
     */
    private static LoginActivity fill(LoginActivity login, String mail, String password) {
        ((EditText) login.findViewById(R.id.edit_postbox)).setText(mail);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static Cursor users(LoginActivity login) {
        // Column order matters: callers read UID, POSTBOX, SCREENNAME and GENDER as indexes 0 to
        // 3.
        Cursor users = DatabaseHelper.getInstance(login).query("select UID, POSTBOX, SCREENNAME, GENDER from USER", null);
        // The cursor is moved to the first row so getString reads it. On an empty table only
        // getCount is meaningful.
        users.moveToFirst();
        return users;
    }

    @Test
    public void theBookstoreAsksToLogInAndTheLoginLandsInTheUserTableAndSignsIn() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
            // A signed-out store opens a login prompt at start, and its ok button leads to
            // LoginActivity.
            Dialog ask = ShadowDialog.getLatestDialog();
            ask.findViewById(R.id.ok).performClick();
            final LoginActivity login = fill(TestSupport.next(store, LoginActivity.class), "reader@mail.example", "secret1");
            // The login screen finishes once the whole login is done, so its requests and the
            // table can be checked after this wait.
            TestSupport.await(login::isFinishing);

            JSONObject sent = new JSONObject(TestSupport.find(server, "/userlogin_v2").body);
            // Login requests carry type 2; the register request below carries type 1.
            assertEquals(2, sent.getInt("type"));
            assertEquals("reader@mail.example", sent.getString("email"));
            assertEquals("secret1", sent.getString("password"));
            // After the login, the user info is requested with the id 1001 returned by the login.
            assertEquals("1001", new JSONObject(TestSupport.find(server, "/userinfo").body).getString("id"));
            Cursor users = users(login);
            assertEquals(1, users.getCount());
            assertEquals("1001", users.getString(0));
            assertEquals("reader@mail.example", users.getString(1));
            assertEquals("Reader", users.getString(2));
            // The row must hold exactly the values the server returned: id, mailbox, screen name
            // "Reader" and gender 2.
            assertEquals(2, users.getInt(3));
            users.close();
            // The favourites list is requested for the new user.
            assertEquals("1001", TestSupport.call(server, "/collectlist_bigbook").params.get("userid"));
            // Told by the login, the bookstore signs the new user in for the day's present.
            assertEquals(1001, new JSONObject(TestSupport.call(server, "/GetUserSigninPresent").body).getInt("userid"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void badInputIsNotSentAndARefusedLoginIsNotKept() throws Exception {
        ComicApiServer server = Jobs.server("refused");
        try {
            LoginActivity login = fill(Robolectric.buildActivity(LoginActivity.class).setup().get(), "not-a-mailbox", "secret1");
            // A malformed mailbox is rejected on the device with the postbox_rule toast.
            assertEquals(login.getString(R.string.postbox_rule), ShadowToast.getTextOfLatestToast());
            fill(login, "reader@mail.example", "abc");
            // A three-letter password is rejected with the password_rule toast.
            assertEquals(login.getString(R.string.password_rule), ShadowToast.getTextOfLatestToast());
            // Both checks run before any request, so the server saw nothing.
            assertTrue(server.calls.isEmpty());

            // 822: wrong mailbox or password.
            fill(login, "reader@mail.example", "secret1");
            TestSupport.call(server, "/userlogin_v2");
            TestSupport.await(() -> login.getString(R.string.postbox_or_password_error).equals(ShadowToast.getTextOfLatestToast()));
            // After the refusal no user id is set in memory.
            assertNull(AppConstants.currentUser.uid);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aReservedAccountIsNotStored() throws Exception {
        ComicApiServer server = Jobs.server("reserved");
        try {
            // Ids up to 20 are the server's own accounts: the login is dropped, the table cleared.
            LoginActivity login = fill(Robolectric.buildActivity(LoginActivity.class).setup().get(), "reader@mail.example", "secret1");
            // The reserved server answers with user id 7.
            TestSupport.call(server, "/userlogin_v2");
            // The id is set in memory even though the account is not kept.
            TestSupport.await(() -> "7".equals(AppConstants.currentUser.uid));
            // No user info is fetched for a reserved account.
            assertNull(TestSupport.find(server, "/userinfo"));
            assertEquals(0, users(login).getCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void platformAccountsAreNotAuthorisedHere() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int platform : new int[] {R.id.qq, R.id.weixin, R.id.sina}) {
            // The toast record is reset for each button, so a previous button's toast cannot
            // satisfy the check.
            ShadowToast.reset();
            login.findViewById(platform).performClick();
            // Idling lets each click's posted work show its toast before the check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(login.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
        }
        // None of the three buttons finishes the login screen.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registeringLogsTheNewAccountIn() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.text_forget_password).performClick();
            // The forgot-password link must open ForgetPasswordActivity; the login screen stays as
            // the base for registering.
            TestSupport.next(login, ForgetPasswordActivity.class);

            login.findViewById(R.id.register).performClick();
            // Registration is started for a result, and the intent is kept so that result can be
            // fed back to the login screen later.
            Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, asked).setup().get();
            ((EditText) register.findViewById(R.id.edit_postbox)).setText("new@mail.example");
            ((EditText) register.findViewById(R.id.edit_password)).setText("secret1");
            ((EditText) register.findViewById(R.id.edit_password_again)).setText("secret2");
            register.findViewById(R.id.btn_register).performClick();
            // Different passwords are caught on the device with the twi_password_differ toast.
            assertEquals(register.getString(R.string.twi_password_differ), ShadowToast.getTextOfLatestToast());
            ((EditText) register.findViewById(R.id.edit_password_again)).setText("secret1");
            register.findViewById(R.id.btn_register).performClick();
            TestSupport.await(register::isFinishing);
            JSONObject sent = new JSONObject(TestSupport.find(server, "/userlogin_v2").body);
            assertEquals(1, sent.getInt("type"));
            assertEquals("new", sent.getString("screen_name"));

            // The calls are cleared so find returns the login that follows the result, not the
            // register request.
            server.calls.clear();
            // The register screen's result is handed to the login screen as the system would,
            // which triggers a normal login.
            shadowOf(login).receiveResult(asked, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
            TestSupport.await(login::isFinishing);
            sent = new JSONObject(TestSupport.find(server, "/userlogin_v2").body);
            // The login after registering uses type 2 and the registered mailbox.
            assertEquals(2, sent.getInt("type"));
            assertEquals("new@mail.example", sent.getString("email"));
            // The login stores the new account's row with id 1001.
            assertEquals("1001", users(login).getString(0));
        } finally {
            server.stop();
        }
    }
}

/*
 * Exercises the signed-in user's own profile against the fake "main" server. From a user page, the
 * edit icon leads to the profile and then to the editor, whose nickname change goes to
 * /userinfoedit and lands in the local USER table. Logging out posts to /userlogin_v2 and empties
 * both the current user and that table. Two more tests cover the avatar picker with a gallery that
 * gives no file path, and the birthday picker's default date. Robolectric does not run activities
 * started for a result, so the tests build the child activity from the captured intent and hand
 * its result back themselves.
 */
package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitia.TestSupport;
import com.belvitia.activity.ChangeNicknameActivity;
import com.belvitia.activity.LogoutActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.activity.UserInfoEditActivity;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import server.ComicApiServer;

/** Job 24: see and edit your own profile; log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Test
    public void yourOwnPageOpensTheProfileWhoseEditsLandInTheUserTable() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            TestSupport.signIn();
            DatabaseHelper db = DatabaseHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());

            // userid 1001 is the signed-in user's id asserted below, so this page is the reader's
            // own.
            TalentDetailActivity page = Robolectric.buildActivity(TalentDetailActivity.class,
                    new Intent().putExtra("userid", "1001")).setup().get();
            page.findViewById(R.id.edit_iv).performClick();
            // The edit icon leads to LogoutActivity, which must show the signed-in nickname
            // Reader.
            LogoutActivity profile = TestSupport.next(page, LogoutActivity.class);
            assertEquals("Reader", ((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString());

            profile.findViewById(R.id.tv_edit).performClick();
            final UserInfoEditActivity edit = TestSupport.next(profile, UserInfoEditActivity.class);
            edit.findViewById(R.id.tv_nickname).performClick();
            // The nickname row starts its editor for a result; the captured intent is used both to
            // build that editor and to route its answer back.
            Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
            ChangeNicknameActivity nickname = Robolectric.buildActivity(ChangeNicknameActivity.class, asked).setup().get();
            ((EditText) nickname.findViewById(R.id.et_nickname)).setText("Night Reader");
            nickname.findViewById(R.id.tv_ok).performClick();
            // receiveResult delivers the nickname screen's result code and intent to the profile
            // editor, which is how the new name reaches it before saving.
            shadowOf(edit).receiveResult(asked, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
            edit.findViewById(R.id.tv_save).performClick();
            // The request and table checks below run only once the editor has finished.
            TestSupport.await(edit::isFinishing);

            JSONObject sent = new JSONObject(TestSupport.find(server, "/userinfoedit").body);
            assertEquals("1001", sent.getString("userid"));
            assertEquals("Night Reader", sent.getString("screenname"));
            // The same name must be written to the USER row for UID 1001.
            Cursor users = db.query("select SCREENNAME from USER where UID = ?", new String[] {"1001"});
            users.moveToFirst();
            assertEquals("Night Reader", users.getString(0));
            users.close();
        } finally {
            server.stop();
        }
    }

    @Test
    public void loggingOutFromTheProfileClearsTheUser() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            TestSupport.signIn();
            final LogoutActivity profile = Robolectric.buildActivity(LogoutActivity.class).setup().get();
            profile.findViewById(R.id.bt_logout).performClick();
            // The confirmation dialog's button is found by its label text rather than by an id.
            TestSupport.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            TestSupport.await(profile::isFinishing);

            JSONObject sent = new JSONObject(TestSupport.find(server, "/userlogin_v2").body);
            // The logout request is the /userlogin_v2 call with type 3 and the account's email.
            assertEquals(3, sent.getInt("type"));
            assertEquals("reader@mail.example", sent.getString("email"));
            // Both the in-memory user and the USER table must be cleared.
            assertNull(AppConstants.currentUser.uid);
            assertEquals(0, DatabaseHelper.getInstance(profile).count("USER", null, null));
        } finally {
            server.stop();
        }
    }

    /** A gallery whose picture has no file path: the editor stays open. */
    @Test
    public void galleryPictureWithoutAFilePathLeavesTheEditorOpen() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            TestSupport.signIn();
            // Registers Gallery for the gallery.example authority, so the content URI below
            // resolves to it.
            Robolectric.setupContentProvider(Gallery.class, "gallery.example");
            UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
            edit.findViewById(R.id.iv_avatar).performClick();
            // The avatar dialog's picture option starts the gallery picker for a result.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_picture).performClick();
            Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
            // The picked URI points at Gallery, whose cursor has only _display_name, so no file
            // path can be read from it.
            shadowOf(edit).receiveResult(asked, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://gallery.example/images/7")));
            // The editor must stay open after a pick it cannot turn into a file.
            assertFalse(edit.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** The birthday picker opens on January 1 of this year; confirming it at once gives that date. */
    @Test
    public void confirmingTheBirthdayPickerGivesTheDateItShows() throws Exception {
        ComicApiServer server = Jobs.server("main");
        try {
            TestSupport.signIn();
            UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
            edit.findViewById(R.id.tv_birth).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
            // Month and day appear without zero padding, so the expected text is the current year
            // followed by -1-1.
            assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-1-1",
                    ((TextView) edit.findViewById(R.id.tv_birth)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** A gallery answering with a name and no _data column. */
    public static class Gallery extends ContentProvider {
        /**
         * Returning true reports the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same one-row cursor, whatever its URI, projection or selection. A
         * caller asking for _data finds no such column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name"});
            cursor.addRow(new Object[] {"harbor.jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * The write methods do nothing; the test only reads from this provider.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}

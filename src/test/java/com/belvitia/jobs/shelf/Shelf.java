/*
 * Holds the helpers that the shelf group's tests share; the class is package-private and cannot be
 * instantiated. openTab, confirm and runService drive the screens, dialogs and services the way
 * the running app would, while db, insert and column seed and read the single DatabaseHelper
 * instance of the test application. Tests call insert before they build a screen that loads data,
 * and call column after the work to check what was written.
 */
package com.belvitia.jobs.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;

import com.belvitia.activity.TabSelectActivity;
import com.belvitia.database.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What only the shelf group's tests share: its tabs, dialogs, services and the database. */
final class Shelf {

    private Shelf() {
    }

    /**
     * Clicks a tab of the main screen and starts its screen as the tab does (under Robolectric the
     * tab host's local activity manager cannot host it, so it starts on its own).
     */
    static <T extends Activity> T openTab(TabSelectActivity tabs, int radio, String tag, Class<T> screen) {
        // Checks that the click really switched the tab host to the expected tag before the screen
        // is built by hand.
        tabs.findViewById(radio).performClick();
        assertEquals(tag, tabs.getTabHost().getCurrentTabTag());
        return Robolectric.buildActivity(screen, new Intent(tabs, screen)).setup().get();
    }

    /** Presses the positive button of the dialog on screen (the "not on Wi-Fi, go on?" question and the like). */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button click posted, so callers see its effects
        // straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a service intent to the service that the system resolves it to, as startService would. */
    static void runService(Intent intent) throws Exception {
        // Resolves through the package manager, so a service missing from the manifest fails here
        // with the intent in the message.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        assertNotNull("no service answers " + intent, target);
        // Mirrors a single startService call: create, then one start command with start id 1.
        Robolectric.buildService(Class.forName(target.serviceInfo.name).asSubclass(Service.class), intent)
                .create().startCommand(0, 1);
    }

    /**
     * Always the instance that DatabaseHelper.getInstance hands out for the application, so every
     * helper and the app share one database.
     */
    static DatabaseHelper db() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Inserts one row of name, value pairs. */
    static void insert(String table, Object... pairs) {
        ContentValues row = new ContentValues();
        // Pairs are read two at a time, so pairs must have an even length; an odd one throws on
        // the missing value. Every value is stored as String.valueOf, so 7001 goes in as "7001".
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        // insert returns the new row id, which is above zero on success and -1 on failure, so a
        // failed insert fails the test.
        assertTrue(db().insert(table, row) > 0);
    }

    /** The values of one column of the rows a query returns. */
    static List<String> column(String sql, String... args) {
        List<String> values = new ArrayList<String>();
        Cursor c = db().rawQuery(sql, args);
        // Reads only column 0 of each row, so the query should select the column wanted first; no
        // rows gives an empty list.
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }
}

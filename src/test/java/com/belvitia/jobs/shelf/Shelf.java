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
import com.belvitia.bean.User;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.tools.Constants;
import com.belvitia.utils.AppConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ComicApiServer;

/** What the shelf group's tests share: their server data, a fresh start, waiting, the database. */
final class Shelf {

    private Shelf() {
    }

    /** Starts the stand-in on src/test/resources/shelf/NAME, with no singleton left from a previous test. */
    static ComicApiServer serve(String name) throws Exception {
        for (String holder : new String[] {"com.belvitia.database.DatabaseHelper",
                "com.belvitia.download.DownloadManager", "com.belvitia.download.DiscussDownloadManager"}) {
            Field instance = Class.forName(holder).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return new ComicApiServer(new File("src/test/resources/shelf/" + name)).start();
    }

    /** Stops the stand-in and leaves no user logged in and no network kind for the next test. */
    static void done(ComicApiServer server) {
        server.stop();
        AppConstants.currentUser = new User();
        Constants.networkType = "notavailable";
    }

    /** Runs the main looper until done holds (answers come back through it). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Clicks a tab of the main screen and starts its screen as the tab does (under Robolectric the
     * tab host's local activity manager cannot host it, so it starts on its own).
     */
    static <T extends Activity> T openTab(TabSelectActivity tabs, int radio, String tag, Class<T> screen) {
        tabs.findViewById(radio).performClick();
        assertEquals(tag, tabs.getTabHost().getCurrentTabTag());
        return Robolectric.buildActivity(screen, new Intent(tabs, screen)).setup().get();
    }

    /** Presses the positive button of the dialog on screen (the "not on Wi-Fi, go on?" question and the like). */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a service intent to the service that the system resolves it to, as startService would. */
    static void runService(Intent intent) throws Exception {
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        assertNotNull("no service answers " + intent, target);
        Robolectric.buildService(Class.forName(target.serviceInfo.name).asSubclass(Service.class), intent)
                .create().startCommand(0, 1);
    }

    static DatabaseHelper db() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Inserts one row of name, value pairs. */
    static void insert(String table, Object... pairs) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        assertTrue(db().insert(table, row) > 0);
    }

    /** The values of one column of the rows a query returns. */
    static List<String> column(String sql, String... args) {
        List<String> values = new ArrayList<String>();
        Cursor c = db().rawQuery(sql, args);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    /** The recorded calls whose path ends with tail. */
    static List<ComicApiServer.Call> calls(ComicApiServer server, String tail) {
        List<ComicApiServer.Call> found = new ArrayList<ComicApiServer.Call>();
        for (ComicApiServer.Call call : server.calls) {
            if (call.path.endsWith(tail)) {
                found.add(call);
            }
        }
        return found;
    }
}

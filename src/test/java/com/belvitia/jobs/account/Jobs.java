package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.belvitia.bean.User;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.ConfigHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.ComicApiServer;

/** What the account group's tests share: their server data, waiting for answers, the next screen. */
final class Jobs {

    private Jobs() {
    }

    /** The comic API stand-in on src/test/resources/account/&lt;folder&gt;, a signed-out user, a memory card. */
    static ComicApiServer server(String folder) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppConstants.currentUser = new User();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).clearTable("USER");
        return new ComicApiServer(new File("src/test/resources/account/" + folder)).start();
    }

    /** Signs in user 1001 (a mailbox account): its USER row, and the user that the start reads from it. */
    static void signIn() {
        AppConstants.currentUser.uid = "1001";
        AppConstants.currentUser.screenname = "Reader";
        AppConstants.currentUser.islogintype = "2";
        AppConstants.currentUser.postbox = "reader@mail.example";
        ContentValues row = new ContentValues();
        row.put("uid", "1001");
        row.put("islogout", "1");
        row.put("islogintype", "2");
        row.put("postbox", "reader@mail.example");
        row.put("screenname", "Reader");
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insert("USER", row);
    }

    /** Writes the server's switch list (showgame.txt under the download path) as MainActivity would. */
    static void switches(String list) throws Exception {
        File file = new File(ConfigHelper.getDownloadPath(RuntimeEnvironment.getApplication()) + "/showgame/showgame.txt");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(list.getBytes("UTF-8"));
        out.close();
    }

    /** Puts the device on Wi-Fi. */
    static void wifi() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until done holds; fails after 20 s. */
    static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the answers in flight arrive (a second of the main looper). */
    static void settle() throws Exception {
        final long end = System.currentTimeMillis() + 1000;
        await(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** The last request whose path ends with path, once it has come in. */
    static ComicApiServer.Call call(final ComicApiServer server, final String path) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return find(server, path) != null;
            }
        });
        return find(server, path);
    }

    static ComicApiServer.Call find(ComicApiServer server, String path) {
        ComicApiServer.Call last = null;
        for (ComicApiServer.Call call : server.calls) {
            if (call.path.endsWith(path)) {
                last = call;
            }
        }
        return last;
    }

    /** Starts the screen that opener started last, with its intent. */
    static <T extends Activity> T next(Activity opener, Class<T> screen) {
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}

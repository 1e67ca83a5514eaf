package com.belvitia.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belvitia.bean.User;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.ComicApiServer;

/** What the account group's tests share: their server data, waiting for answers, the next screen. */
final class Jobs {

    private Jobs() {
    }

    /** The comic API stand-in on src/test/resources/account/&lt;folder&gt;, a signed-out user. */
    static ComicApiServer server(String folder) throws Exception {
        AppConstants.currentUser = new User();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).clearTable("USER");
        return new ComicApiServer(new File("src/test/resources/account/" + folder)).start();
    }

    /** Signs in user 1001 (a mailbox account), as the USER row at start would. */
    static void signIn() {
        AppConstants.currentUser.uid = "1001";
        AppConstants.currentUser.screenname = "Reader";
        AppConstants.currentUser.islogintype = "2";
        AppConstants.currentUser.postbox = "reader@mail.example";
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

/*
 * Shared helpers for the Robolectric tests, and server() must run first in each test. It clears
 * the cached singletons and the default event bus, resets the user, copies a resource folder into
 * a fresh temporary directory and starts the API server on it, keeping both in static fields that
 * answer() and await() read later. Tests then drive screens with route, open, next and started,
 * pump the main looper with await, and inspect requests with call, find and calls and screen text
 * with texts and view. stop() resets the user and the network kind before the next test.
 */
package com.belvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitia.activity.BaseActivity;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.User;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.tools.Constants;
import com.belvitia.utils.AppConstants;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.ComicApiServer;

/** What the tests share: the comic API stand-in on their data, the user, waiting for answers, screens and texts. */
public final class TestSupport {

    /**
     * Last server started by server(); await() reads its calls only to build the timeout message.
     */
    private static ComicApiServer current;
    /**
     * Data folder of the last server() call; answer() writes here, so calling answer before
     * server() fails on a null path.
     */
    private static Path data;

    private TestSupport() {
    }

    /**
     * The comic API stand-in on a copy of src/test/resources/&lt;folder&gt; (none: no answers), which
     * the test may change with answer; a fresh database, download managers and event bus (screens of
     * earlier tests stay subscribed to the old one), and a signed-out user.
     */
    public static ComicApiServer server(String folder) throws Exception {
        // Setting each class's static "instance" field to null means no database or download
        // manager object from an earlier test stays held there.
        for (String holder : new String[] {"com.belvitia.database.DatabaseHelper",
                "com.belvitia.download.DownloadManager", "com.belvitia.download.DiscussDownloadManager"}) {
            Field instance = Class.forName(holder).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // EventBus.getDefault builds a new bus when defaultInstance is null, so later posts never
        // reach subscribers left over from earlier tests.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        AppConstants.currentUser = new User();
        // Every call gets a new, uniquely named directory under target/test-data, so one test's
        // answer files never show up in another test; old directories are left in place.
        data = Files.createTempDirectory(Files.createDirectories(Paths.get("target", "test-data")), "api");
        // With a null folder, from is the resources root itself, but the check below skips the
        // copy, so the server starts on an empty folder and has no answers.
        Path from = Paths.get("src/test/resources", folder == null ? "" : folder);
        if (folder != null && Files.isDirectory(from)) {
            try (Stream<Path> files = Files.walk(from)) {
                // Files.walk visits the start folder first; it relativizes to the empty path and
                // maps onto data itself. Each directory is then visited before its files, so it
                // exists before they are copied into it.
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, data.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The assignment both records the started server in current and returns it.
        return current = new ComicApiServer(data.toFile()).start();
    }

    /** Makes the stand-in answer the path (under its data folder) with this text from now on. */
    public static void answer(String path, String text) throws Exception {
        // Encoding as UTF-8 keeps non-ASCII answer text intact.
        answer(path, text.getBytes("UTF-8"));
    }

    public static void answer(String path, byte[] body) throws Exception {
        // Missing parent folders are created, so nested paths such as "comic/getpicpackagelist"
        // work. A later write to the same path overwrites the file, so the newest answer wins.
        Files.createDirectories(data.resolve(path).getParent());
        Files.write(data.resolve(path), body);
    }

    /** Stops the stand-in and leaves no user logged in and no network kind for the next test. */
    public static void stop(ComicApiServer server) {
        AppConstants.currentUser = new User();
        Constants.networkType = "notavailable";
        if (server != null) {
            server.stop();
        }
    }

    /** Signs in user 1001 (a mailbox account): its USER row, and the user that the start reads from it. */
    public static void signIn() {
        // Fills both the in-memory user and a matching USER row, so code reading AppConstants and
        // code reading the database see the same account.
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

    /** Puts the device on Wi-Fi (Robolectric's default network is mobile data). */
    public static void wifi() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected Wi-Fi one, so connectivity checks report
        // Wi-Fi for the rest of the test.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until done holds (answers come back through it); fails after 30 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each round advances the paused main looper's clock by 10 ms so posted and delayed
        // messages run. It then sleeps 10 ms of real time so background threads, such as HTTP
        // answers, can post their results. The loop stops after 30000 ms of wall-clock time.
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        // The condition is checked once more, so one that turns true at the last moment still
        // passes. Otherwise the message lists every request received, showing which call never
        // came.
        assertTrue("timed out; requests: " + (current == null ? "" : current.calls), done.getAsBoolean());
    }

    /** The last request whose "//host/path" ends so, once it has come in. */
    public static ComicApiServer.Call call(ComicApiServer server, String path) throws InterruptedException {
        // Waits until a match exists, then looks again. Requests arriving between the two lookups
        // can change which call is last.
        await(() -> find(server, path) != null);
        return find(server, path);
    }

    /** The last request whose "//host/path" ends so, or null. */
    public static ComicApiServer.Call find(ComicApiServer server, String path) {
        List<ComicApiServer.Call> found = calls(server, path);
        // For example, two requests ending in "comic/list" give the second one.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The requests whose "//host/path" ends so, in the order they came. */
    public static List<ComicApiServer.Call> calls(ComicApiServer server, String path) {
        List<ComicApiServer.Call> found = new ArrayList<ComicApiServer.Call>();
        for (ComicApiServer.Call call : server.calls) {
            // This is a plain suffix test. "comic/list" matches on any host, "//h/comic/list" also
            // pins the host h, and a bare "list" would also match ".../booklist".
            if (("//" + call.host + call.path).endsWith(path)) {
                found.add(call);
            }
        }
        return found;
    }

    /** The router's way in: R#method with its argument, from a plain screen; gives the intent it starts. */
    public static Intent route(String method, String argument) {
        // A bare BaseActivity is set up only so openBannerTarget has a caller. The started intent
        // is read from the application's shadow, not from this activity.
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BookShopBannerBean banner = new BookShopBannerBean();
        banner.targetmethod = method;
        banner.targetargument = argument;
        from.openBannerTarget(from, banner, "banner");
        return next();
    }

    /** The next screen that the app starts. */
    public static Intent next() {
        // Removes and returns the oldest started intent not yet taken, or null when none remain.
        // Later calls therefore see later screens.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen that the intent names, as the system would, and makes it the top of the task. */
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        assertNotNull("nothing was started", intent);
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // The screen is registered as the top task because some screens check getRunningTasks
        // before acting, as the forum test in PostScreensTest shows.
        onTop(screen);
        return screen;
    }

    /** Makes the activity the top of the running task, as a device reports it to getRunningTasks. */
    public static void onTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        // The new list replaces any earlier tasks, so only the last screen passed here counts as
        // being on top.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
    }

    /** The intent that opener started last, checked to open screen. */
    public static Intent started(Activity opener, Class<? extends Activity> screen) {
        // This reads the opener's own shadow, so intents started through other activities or the
        // application are not seen here.
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen that opener started last, with its intent. */
    public static <T extends Activity> T next(Activity opener, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(opener, screen)).setup().get();
    }

    /** All texts of the text views under a view, shown or not. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Empty texts are skipped; visibility is never checked, so hidden views are included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The walk is depth-first: a parent's text comes before its children's, and
                // children come in index order.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first text view under root that shows the text. */
    public static View view(View root, String text) {
        View found = find(root, text);
        // On failure, the message lists every text under root, so you can see what was there
        // instead.
        assertNotNull(text + " not in " + texts(root), found);
        return found;
    }

    private static View find(View view, String text) {
        // The whole text must match exactly and case-sensitively. The first match in depth-first
        // order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

package com.belvitia.jobs.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitia.bean.User;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.ComicApiServer;

/** What the posts group's tests share: their server data, waiting for answers, texts, the next screen. */
final class Posts {

    private Posts() {
    }

    /** The comic API stand-in on src/test/resources/posts, with user 1001 signed in. */
    static ComicApiServer server() throws Exception {
        return server("posts");
    }

    /** The stand-in on src/test/resources/&lt;folder&gt;, with user 1001 signed in and a fresh database. */
    static ComicApiServer server(String folder) throws Exception {
        Field database = DatabaseHelper.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        signIn();
        return new ComicApiServer(new File("src/test/resources/" + folder)).start();
    }

    /** Stops the stand-in and signs out, so that the next test's application starts signed out. */
    static void stop(ComicApiServer server) {
        AppConstants.currentUser = new User();
        if (server != null) {
            server.stop();
        }
    }

    /** Signs in user 1001, as the USER row at start would. */
    static void signIn() {
        AppConstants.currentUser = new User();
        AppConstants.currentUser.uid = "1001";
        AppConstants.currentUser.screenname = "Reader";
    }

    /** Makes the activity the top of the running task, as a device reports it to getRunningTasks. */
    static void onTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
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

    /** The last request whose path (or //host/path) ends with path, once it has come in. */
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
            if (("//" + call.host + call.path).endsWith(path)) {
                last = call;
            }
        }
        return last;
    }

    /** Waits until the view shows the text (in any text view under it). */
    static void shows(final View view, final String text) throws Exception {
        try {
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return texts(view).contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + texts(view));
        }
    }

    /** All texts of the text views under a view, shown or not. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first text view under view that shows the text. */
    static View row(View view, String text) {
        View found = find(view, text);
        assertNotNull(text + " not in " + texts(view), found);
        return found;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intent that opener started last, checked to open screen. */
    static Intent started(Activity opener, Class<? extends Activity> screen) {
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen that opener started last, with its intent. */
    static <T extends Activity> T next(Activity opener, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(opener, screen)).setup().get();
    }
}

/*
 * Helpers that only the discover tests share. They build router targets, read back the query
 * parameters and JSON bodies the server recorded, climb from a shown text to its list row, and
 * pick up the screens the app asked to start. started consumes the application's queue of start
 * intents, so each call drops whatever it passes over, and open builds the found screen with that
 * intent.
 */
package com.belvitia.jobs.discover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.TestSupport;
import com.belvitia.bean.BookShopBannerBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ComicApiServer;

/** What only the discover job tests share: router targets, sent values, list rows, screens. */
final class Discover {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Discover() {
    }

    /** Lets the main looper run what is due in the next second (posted work, short delays, animations). */
    static void idle() {
        // Moves the main looper's clock forward by one second, running every task that falls due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A router target (BaseActivity.openBannerTarget) as the server's banner lists carry it. */
    static BookShopBannerBean banner(String targetmethod, String targetargument, String title) {
        BookShopBannerBean banner = new BookShopBannerBean();
        banner.targetmethod = targetmethod;
        banner.targetargument = targetargument;
        banner.title = title;
        return banner;
    }

    /** The values of a parameter in the requests to a path, in the order they came. */
    static List<String> sent(ComicApiServer server, String path, String param) {
        List<String> values = new ArrayList<String>();
        for (ComicApiServer.Call call : TestSupport.calls(server, path)) {
            // Adds one entry per recorded request, keeping the order in which the requests
            // arrived.
            values.add(call.params.get(param));
        }
        return values;
    }

    /** A field of the JSON body of a request. */
    static String field(ComicApiServer.Call call, String name) {
        try {
            // A missing field gives null, because of the null fallback; a body that is not JSON
            // fails the test and shows that body.
            return new JSONObject(call.body).optString(name, null);
        } catch (JSONException e) {
            throw new AssertionError(call.body, e);
        }
    }

    /** The row (of a list under root) that shows the text. */
    static View row(View root, String text) {
        View shown = TestSupport.view(root, text);
        // Stops as soon as the parent is an AdapterView or a RecyclerView, so the result is the
        // row itself. The text must therefore sit inside such a list under root.
        while (!(shown.getParent() instanceof AdapterView || shown.getParent() instanceof RecyclerView)) {
            shown = (View) shown.getParent();
        }
        return shown;
    }

    static List<String> texts(Activity activity) {
        return TestSupport.texts(activity.getWindow().getDecorView());
    }

    /** The next screen of this type that the app asked for (others before it are passed over). */
    static Intent started(Class<? extends Activity> type) {
        // Each getNextStartedActivity call takes an intent off the queue, so any intent that does
        // not match is gone for good. Intents without a component are skipped.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        // Reached only when the queue runs empty without a match.
        throw new AssertionError(type.getSimpleName() + " was not opened");
    }

    /** Starts and shows the next screen of this type that the app asked for. */
    static <T extends Activity> T open(Class<T> type) {
        // The found intent is handed to the new activity, so the screen sees the same extras the
        // app put on it.
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }
}

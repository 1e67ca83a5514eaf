package com.belvitia.jobs.discover;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.database.DatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ComicApiServer;

/** What the discover job tests share: the stand-in on their data, waiting, screens and requests. */
final class Discover {

    private Discover() {
    }

    /** Starts the stand-in on src/test/resources/discover, with a fresh database for this test. */
    static ComicApiServer server() throws Exception {
        return server("");
    }

    /** Starts the stand-in on a folder under src/test/resources/discover, with a fresh database. */
    static ComicApiServer server(String folder) throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return new ComicApiServer(new File("src/test/resources/discover", folder)).start();
    }

    /** Runs the main looper until done holds (answers come back through it). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the main looper run what is due in the next second (posted work, short delays, animations). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The requests to a path, in the order they came. */
    static List<ComicApiServer.Call> calls(ComicApiServer server, String path) {
        List<ComicApiServer.Call> found = new ArrayList<ComicApiServer.Call>();
        for (ComicApiServer.Call call : server.calls) {
            if (call.path.endsWith(path)) {
                found.add(call);
            }
        }
        return found;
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
        for (ComicApiServer.Call call : calls(server, path)) {
            values.add(call.params.get(param));
        }
        return values;
    }

    /** A field of the JSON body of a request. */
    static String field(ComicApiServer.Call call, String name) {
        try {
            return new JSONObject(call.body).optString(name, null);
        } catch (JSONException e) {
            throw new AssertionError(call.body, e);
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

    /** The row (of a list under root) that shows the text. */
    static View row(View root, String text) {
        View shown = find(root, text);
        if (shown == null) {
            throw new AssertionError(text + " not in " + texts(root));
        }
        while (!(shown.getParent() instanceof AdapterView || shown.getParent() instanceof RecyclerView)) {
            shown = (View) shown.getParent();
        }
        return shown;
    }

    private static View find(View view, String text) {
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

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The next screen of this type that the app asked for (others before it are passed over). */
    static Intent started(Class<? extends Activity> type) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not opened");
    }

    /** Starts and shows the next screen of this type that the app asked for. */
    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }
}

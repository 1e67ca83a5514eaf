/*
 * Runs the app end to end in Robolectric. It starts ComicApiServer over a data directory and
 * drives MainActivity and every activity it starts until TabSelectActivity is open and the
 * requests stop. It then renders the window to a PNG and prints the recorded calls and the visible
 * texts. launch is the driver loop, visibleTexts walks the view tree, and the nested shadows let
 * the tab host build its real tabs, with TabScreens creating each tab's activity once and
 * returning its window.
 */
package com.belvitia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvitia.activity.MainActivity;
import com.belvitia.activity.TabSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ComicApiServer;

/**
 * The start: runs the launcher in its host, Robolectric, against the comic API stand-in on the
 * sample data in stubs/server/data (or -Dstart.data=DIR). The splash runs through to the main
 * tabs; the screen goes to target/screens/start.png, and the requests and the texts on the screen
 * to the console.
 * <pre>mvn test -Dtest=StartApp</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class,
        StartApp.RealTabActivity.class, StartApp.TabScreens.class})
public class StartApp {

    // The qualifiers give a 360x640 dp screen at xhdpi, which is 2 px per dp, so the display is
    // 720x1280 px.
    @Test
    public void start() throws Exception {
        // The server starts before launch and is stopped in finally, even when launch throws or
        // times out.
        ComicApiServer server = new ComicApiServer(new File(System.getProperty("start.data", "stubs/server/data"))).start();
        try {
            View screen = launch(server).getWindow().getDecorView();
            // Needs the decor view to have been laid out by setup(); a zero width or height makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screens/start.png");
            // Creates target/screens on the first run.
            png.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("== requests");
            for (ComicApiServer.Call call : server.calls) {
                System.out.println(call);
            }
            System.out.println("== " + png + ", texts on the screen:");
            for (String text : visibleTexts(screen)) {
                System.out.println(text);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the launcher as a device would, its permissions granted, and opens each screen that
     * it starts, until the main tabs are up and the requests have settled.
     */
    public static TabSelectActivity launch(ComicApiServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting these up front lets the app's permission checks succeed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(MainActivity.class).setup();
        TabSelectActivity tabs = null;
        int calls = 0;
        long quietSince = System.currentTimeMillis();
        // Polls for at most 60 s of real time; each round advances the main looper by 10 ms and
        // also sleeps 10 ms, so work on other threads can progress.
        for (long end = quietSince + 60000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // built exactly once, at most one per round.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // Keeps the latest TabSelectActivity; other screens are set up so their code runs,
                // but they are not kept.
                Activity activity = Robolectric.buildActivity(screenClass(next), next).setup().get();
                if (activity instanceof TabSelectActivity) {
                    tabs = (TabSelectActivity) activity;
                }
            }
            // Any new screen or new request restarts the quiet timer; e.g. with the tabs open at 5
            // s and the last request at 6 s, launch returns at about 9 s.
            if (next != null || server.calls.size() != calls) {
                calls = server.calls.size();
                quietSince = System.currentTimeMillis();
            } else if (tabs != null && System.currentTimeMillis() - quietSince > 3000) {
                return tabs;
            }
        }
        throw new AssertionError("the main tabs did not open and settle");
    }

    private static Class<? extends Activity> screenClass(Intent intent) throws ClassNotFoundException {
        // Needs an intent with an explicit component.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** The texts of the text views that show on the screen, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        // A view that is not shown, or has no visible area on the screen, is skipped together with
        // all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        // Empty texts are left out; a view's own text comes before its children's texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /*
     * Robolectric stands in for TabActivity, TabHost and its TabSpec with shadows that only record
     * the tabs. These empty ones put the real classes back, and TabScreens hosts the tab screens,
     * as a device's LocalActivityManager does: each starts once, through Robolectric, and its window
     * goes into the tab.
     */

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class TabScreens {
        /**
         * Tab screens already started, keyed by tab id, so asking for an id again returns the same
         * activity's window.
         */
        private final Map<String, Activity> screens = new HashMap<String, Activity>();

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            Activity screen = screens.get(id);
            if (screen == null) {
                // Runs create, start, postCreate and resume, leaving out the visible() step that
                // setup() adds.
                screen = Robolectric.buildActivity(screenClass(intent), intent).create().start().postCreate(null).resume().get();
                screens.put(id, screen);
            }
            return screen.getWindow();
        }
    }
}

package com.belvitia.jobs.circles;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvitia.activity.BaseActivity;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.User;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;
import com.xiaomi.mipush.sdk.MiPushMessage;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ComicApiServer;

/** What the circles group's tests share: the stand-in on the group's data, waiting, entries, screens. */
final class Circles {

    private static ComicApiServer current;

    private Circles() {
    }

    /** The comic API stand-in on src/test/resources/circles/&lt;folder&gt;, a fresh database and bus, a signed-out user. */
    static ComicApiServer server(String folder) throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // screens of earlier tests stay registered on the bus otherwise
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        AppConstants.currentUser = new User();
        return current = new ComicApiServer(new File("src/test/resources/circles/" + folder)).start();
    }

    /** Signs in user 1001, as the USER row at start would. */
    static void signIn() {
        AppConstants.currentUser.uid = "1001";
        AppConstants.currentUser.screenname = "Reader";
    }

    /** Runs the main looper until done holds (answers come back through it). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out; requests: " + (current == null ? "" : current.calls), done.getAsBoolean());
    }

    /** The last request whose "//host/path" ends so, waiting for it. */
    static ComicApiServer.Call call(ComicApiServer server, String path) throws InterruptedException {
        await(() -> find(server, path) != null);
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

    /** The requests whose "//host/path" ends so, in the order they came. */
    static List<ComicApiServer.Call> calls(ComicApiServer server, String path) {
        List<ComicApiServer.Call> found = new ArrayList<ComicApiServer.Call>();
        for (ComicApiServer.Call call : server.calls) {
            if (("//" + call.host + call.path).endsWith(path)) {
                found.add(call);
            }
        }
        return found;
    }

    /** A push notification's way in: the screen with the message content as "key_message". */
    static Intent push(Class<? extends Activity> screen, String content) throws Exception {
        MiPushMessage message = new MiPushMessage();
        Field field = MiPushMessage.class.getDeclaredField("content");
        field.setAccessible(true);
        field.set(message, content);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("key_message", message);
    }

    /** The router's way in: R#method with its argument, from a plain screen; gives the intent it starts. */
    static Intent route(String method, String argument) {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BookShopBannerBean banner = new BookShopBannerBean();
        banner.targetmethod = method;
        banner.targetargument = argument;
        from.openBannerTarget(from, banner, "banner");
        return next();
    }

    /** Starts the screen that the intent names, as the system would. */
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        assertNotNull("nothing was started", intent);
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // a device reports the shown screen as the top of the running task
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        return screen;
    }

    /** The next screen that the app starts. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The popup window shown last. */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The texts of the text views under a view, shown or not. */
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

    /** The row view of a list's adapter item (headers counted in position). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}

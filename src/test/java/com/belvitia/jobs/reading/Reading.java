package com.belvitia.jobs.reading;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitia.activity.BaseActivity;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.database.DatabaseHelper;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.ComicApiServer;

/** What the reading group's tests share: the stand-in on the group's data, waiting, and entries. */
final class Reading {

    private static ComicApiServer current;
    private static Path data;

    private Reading() {
    }

    /**
     * The comic API stand-in on a copy of src/test/resources/reading (which a test may change with
     * answer), with a fresh database and event bus for the test (screens of earlier tests stay
     * subscribed to the old one).
     */
    static ComicApiServer server() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Path from = Paths.get(Reading.class.getResource("/reading").toURI());
        data = Files.createTempDirectory(Files.createDirectories(Paths.get("target", "reading")), "data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return current = new ComicApiServer(data.toFile()).start();
    }

    /** Makes the stand-in answer the path with this text from now on. */
    static void answer(String path, String text) throws Exception {
        Files.createDirectories(data.resolve(path).getParent());
        Files.write(data.resolve(path), text.getBytes("UTF-8"));
    }

    /** Runs the main looper until done holds (answers come back through it). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out; requests: " + (current == null ? "" : current.calls), done.getAsBoolean());
    }

    /** The first request whose "//host/path" ends so, waiting for it. */
    static ComicApiServer.Call call(ComicApiServer server, String path) throws InterruptedException {
        await(() -> find(server, path) != null);
        return find(server, path);
    }

    static ComicApiServer.Call find(ComicApiServer server, String path) {
        for (ComicApiServer.Call call : server.calls) {
            if (("//" + call.host + call.path).endsWith(path)) {
                return call;
            }
        }
        return null;
    }

    /** The router's way in: R#method with argument, from a plain screen; gives the intent it starts. */
    static Intent route(String method, String argument) {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BookShopBannerBean banner = new BookShopBannerBean();
        banner.targetmethod = method;
        banner.targetargument = argument;
        from.openBannerTarget(from, banner, "banner");
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The detail of comic 501 as R#4 opens it, once its chapters are listed. */
    static BookDetailActivity detail() throws Exception {
        BookDetailActivity detail = open(route("4", "501"));
        await(() -> detail.getPartFragment() != null && detail.getPartFragment().partAdapter != null
                && detail.getPartFragment().partAdapter.a() == 2);
        return detail;
    }

    /** The chapter of the detail, read as the detail opens it: through ComicViewActivity. */
    static <T extends Activity> T read(BookDetailActivity detail, String partId) throws Exception {
        List<?> parts = detail.getPartFragment().partAdapter.g;
        for (int i = 0; i < parts.size(); i++) {
            if (((PartInfoBean) parts.get(i)).getPart_id().equals(partId)) {
                clickRow(detail.getPartFragment().partRecyclerView, i);
            }
        }
        Activity chooser = open(next());
        assertTrue(chooser.isFinishing());
        return open(next());
    }

    /** The device on Wi-Fi (Robolectric's default network is mobile data). */
    static void wifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Clicks the row of a recycler view at an adapter position. */
    static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The texts of the text views in a view and its children. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Starts the screen that the intent names, as the system would. */
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen that the app starts, left in the queue. */
    static Intent peek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The next screen that the app starts. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

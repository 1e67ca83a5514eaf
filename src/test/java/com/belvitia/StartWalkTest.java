/*
 * Launches the app against a local test server, then taps each bottom-bar tab in turn and checks
 * that the matching tab opens. After each tap it walks the open tab's view tree and checks every
 * clickable view or compound button. Each control must have a nonzero size and be fully visible on
 * screen, unless a scrolling ancestor could bring it there. A tap at its centre must also reach
 * it. Problems collect in one list that is asserted empty only after all five tabs, so a single
 * run reports every fault.
 */
package com.belvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.activity.TabSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ComicApiServer;

/**
 * The walk from the start on a phone of 360 by 740 dp: a touch on each tab opens it, and every
 * control that the tab shows has a size, lies on the screen (or in a list or scroller that brings it
 * there), and is the view that a touch at its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = {StartApp.RealTabHost.class, StartApp.RealTabSpec.class,
        StartApp.RealTabActivity.class, StartApp.TabScreens.class})
public class StartWalkTest {

    // Shared by check across all tabs; filled and never cleared, so each test instance reports
    // everything it found.
    private final List<String> faults = new ArrayList<String>();

    @Test
    public void eachTabOpensByTouchAndItsControlsCanBeTouched() throws Exception {
        ComicApiServer server = TestSupport.server("start");
        try {
            // The finally block stops the server even when launch or an assertion throws.
            TabSelectActivity tabs = StartApp.launch(server);
            View window = tabs.getWindow().getDecorView();
            // tags and bar are parallel: touching bar[i] must make tags[i] the current tab.
            String[] tags = {TabSelectActivity.bookrackTag, TabSelectActivity.mineTag, TabSelectActivity.circleTag,
                TabSelectActivity.updateTag, TabSelectActivity.bookshopTag};
            int[] bar = {R.id.bar_bookrack, R.id.bar_mine, R.id.bar_commic_circle, R.id.bar_commic_update,
                R.id.bar_bookshop};
            for (int i = 0; i < bar.length; i++) {
                View tab = window.findViewById(bar[i]);
                // The tab button is checked before it is touched, so a hidden or covered tab is
                // recorded as a fault as well as failing the tag assertion.
                check(window, tab);
                touch(window, tab);
                assertEquals(tags[i], tabs.getTabHost().getCurrentTabTag());
                checkControls(window, tabs.getTabHost().getCurrentView());
            }
            assertTrue(String.join("\n", faults), faults.isEmpty());
        } finally {
            TestSupport.stop(server);
        }
    }

    private void checkControls(View window, View view) {
        // isShown is false if this view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view.hasOnClickListeners() || view instanceof CompoundButton) {
            check(window, view);
        }
        // For a plain View the instanceof test fails at once, so the loop runs zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            checkControls(window, ((ViewGroup) view).getChildAt(i));
        }
    }

    /** Records the control as a fault if it is 0 px, off the window, or not what a touch at its centre reaches. */
    private void check(View window, View control) {
        String name = name(control);
        Rect shown = new Rect();
        // Only the first failing test is recorded. For example, a 100×48 px button clipped to
        // 100×20 px fails the height test (20 < 48) and counts as off screen unless a scrolling
        // ancestor exists.
        if (control.getWidth() == 0 || control.getHeight() == 0) {
            faults.add(name + " is 0 px");
        } else if (!control.getGlobalVisibleRect(shown) || shown.width() < control.getWidth()
                || shown.height() < control.getHeight()) {
            if (!scrolls(control)) {
                faults.add(name + " is off the screen at " + shown.toShortString());
            }
        } else if (!reaches(window, control, shown.centerX(), shown.centerY())) {
            faults.add(name + " is not reached by a touch");
        }
    }

    private static boolean reaches(View window, View control, int x, int y) {
        View taker = taker(window, x, y);
        // The walk climbs from the view that takes the touch up to the root. A clickable child
        // inside the control therefore still counts as reaching the control.
        for (View v = taker; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) {
                return true;
            }
        }
        return false;
    }

    /** The view that takes a touch at the point: the top-most clickable one under it. */
    private static View taker(View view, int x, int y) {
        // Children are tried last to first because later children draw on top. For a non-group the
        // start index is -1, so only the clickable test below runs.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = ((ViewGroup) view).getChildAt(i);
            Rect bounds = new Rect();
            if (child.getVisibility() == View.VISIBLE && child.getGlobalVisibleRect(bounds) && bounds.contains(x, y)) {
                View taker = taker(child, x, y);
                if (taker != null) {
                    return taker;
                }
            }
        }
        // When no child takes the point, the view takes it only if it is clickable. Otherwise null
        // lets the caller try the next sibling underneath.
        return view.isClickable() ? view : null;
    }

    private static boolean scrolls(View view) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            // The RecyclerView and ViewPager types are matched by class-name suffix rather than by
            // type.
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
                    || p.getClass().getName().endsWith("RecyclerView") || p.getClass().getName().endsWith("ViewPager")) {
                return true;
            }
        }
        return false;
    }

    /** A finger's tap at the centre of the view, through the window. */
    private static void touch(View window, View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        long now = SystemClock.uptimeMillis();
        // Coordinates come from the global visible rect, which matches the window's coordinates
        // for dispatch. Both events share the same downTime, with the up event 50 ms later.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        // Advancing the main looper by a second runs the posted click and the tab switch before
        // the caller asserts the current tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String name(View view) {
        String id = "";
        try {
            id = "#" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            // an id that code made, or none
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // For example, a TextView with id title and text "Hi" gives TextView#title "Hi".
        return view.getClass().getSimpleName() + id + text;
    }
}

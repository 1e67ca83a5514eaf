/*
 * Drives PullToRefreshView and NestedRefreshLayout with made-up touch drags on a 480 by 800
 * surface, counting how often each listener fires. The views are built, given a ListView child and
 * their listeners, and laid out before any drag, since drags need measured positions. The counters
 * are fields that the listeners raise and the asserts read after each drag. The tests check that a
 * refresh fires once per long pull, is held until the completion call, and that pulling up is
 * blocked by the finish flag.
 */
package com.belvitia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvitia.TestSupport;
import com.quadelia.hfrecyleviewlib.NestedRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class RefreshViewsTest {

    private Activity activity;
    private int headerRefreshes;
    /**
     * JUnit builds a new instance for each test, so both counters start at zero.
     */
    private int footerRefreshes;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void layout(View view) {
        // Every view is laid out at exactly 480 by 800, and that sets how far a pull can travel.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** A finger drag from y0 to y1 (through an intermediate point past the touch slop). */
    private static void drag(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        // The first move goes 60 px toward the target, past the touch slop, so the view treats the
        // gesture as a drag before the full move. Going from 100 to 700, it steps to 160 first.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y0 + Math.signum(y1 - y0) * 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    private PullToRefreshView pullToRefreshView() {
        PullToRefreshView view = new PullToRefreshView(activity);
        view.addView(new ListView(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView v) {
                headerRefreshes++;
            }
        });
        view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView v) {
                footerRefreshes++;
            }
        });
        // Laid out only after the child and the listeners are in place.
        layout(view);
        return view;
    }

    /**
     * The lists' pull to refresh: a long pull down refreshes once until the screen says it is done,
     * a short one does nothing, and pulling up asks for more only while finish is not set.
     */
    @Test
    public void pullToRefreshViewCallsItsListeners() {
        PullToRefreshView view = pullToRefreshView();
        // A 30 px pull, from 100 to 130, stays too short to refresh.
        drag(view, 100, 110 + 20);
        assertEquals(0, headerRefreshes);
        drag(view, 100, 700);
        assertEquals(1, headerRefreshes);
        // While the first refresh is open, a second long pull does not fire again.
        drag(view, 100, 700);
        assertEquals(1, headerRefreshes);
        // Closing the refresh is what lets the next long pull fire again.
        view.onHeaderRefreshComplete();
        drag(view, 100, 700);
        assertEquals(2, headerRefreshes);
        view.setLastUpdated("12:00");
        // Laid out again so that the label with the new text gets measured, and its height can be
        // checked.
        layout(view);
        assertTrue(TestSupport.view(view, "最近更新：12:00").getHeight() > 0);
        view.onHeaderRefreshComplete();

        view.finish = true;
        // Pulling up from 700 to 50 asks for more only while finish is false.
        drag(view, 700, 50);
        assertEquals(0, footerRefreshes);
        view.finish = false;
        drag(view, 700, 50);
        assertEquals(1, footerRefreshes);
        view.onFooterRefreshComplete();
        // Finishing the footer refresh leaves the header count at 2.
        assertEquals(2, headerRefreshes);
    }

    /** The bookstore feed: pulling its list down asks for a refresh, which a() ends. */
    @Test
    public void nestedRefreshLayoutAsksForARefresh() {
        NestedRefreshLayout layout = new NestedRefreshLayout(activity);
        layout.addView(new ListView(activity));
        // The pull view has to be set before a drag can show the refresh.
        layout.setPullView(new ComicRefreshView(activity));
        layout.setOnRefreshListener(new NestedRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                headerRefreshes++;
            }
        });
        layout(layout);
        drag(layout, 100, 700);
        assertEquals(1, headerRefreshes);
        // Blocked until refreshComplete is called, like the header in the test above.
        drag(layout, 100, 700);
        assertEquals(1, headerRefreshes);
        layout.refreshComplete(false);
        drag(layout, 100, 700);
        assertEquals(2, headerRefreshes);
    }
}

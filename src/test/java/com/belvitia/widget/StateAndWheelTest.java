/*
 * Checks MultiStateView, which shows one of its loading, error and content states at a time, and
 * WheelView with a twelve-item adapter. The wheel test registers its change and scroll listeners
 * before it sets items or drags, so every change lands in the events list in order. The final
 * assertion then checks the whole sequence at once. The wheel is laid out at 200 by 500 with five
 * visible items, which makes each item 100 px high, and the drag distances are sized from that.
 */
package com.belvitia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.widget.wheelview.AbstractWheelTextAdapter;
import com.belvitia.widget.wheelview.OnWheelChangedListener;
import com.belvitia.widget.wheelview.OnWheelScrollListener;
import com.belvitia.widget.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class StateAndWheelTest {

    /** Loading, error and content screens: one state shows at a time, and the error state offers retry. */
    @Test
    public void multiStateViewShowsOneStateAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiStateView view = new MultiStateView(activity);
        TextView content = new TextView(activity);
        // The added child is the content state, so its visibility shows which state is active.
        view.addView(content);

        view.setViewState(MultiStateView.ViewState.LOADING);
        assertTrue(view.isLoadingView());
        assertEquals(View.GONE, content.getVisibility());

        view.setViewState(MultiStateView.ViewState.ERROR);
        assertFalse(view.isLoadingView());
        View retry = view.findViewById(R.id.netError_repeat);
        assertNotNull(retry);
        // The retry button's parent is the error panel, so its visibility stands for the error
        // state.
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertNotNull(view.findViewById(R.id.netError_toSetting));

        // Going back to content shows the child and hides the error panel again.
        view.setViewState(MultiStateView.ViewState.CONTENT);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());
    }

    /**
     * Twelve items whose text runs from 1 to 12, so index 3 shows "4".
     */
    static class NumberAdapter extends AbstractWheelTextAdapter {
        NumberAdapter(Context context) {
            super(context, 0, 0, 0, 20, 14);
        }

        @Override
        public int getItemsCount() {
            return 12;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(index + 1);
        }
    }

    /** The birthday wheels: setting or turning a wheel picks an item and tells the listeners. */
    @Test
    public void wheelPicksAnItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        // The wheel gets a parent before layout, as it would have in a real screen.
        new FrameLayout(activity).addView(wheel);
        // Five visible items over 500 px make each item 100 px high.
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(new NumberAdapter(activity));
        final List<String> events = new ArrayList<String>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("finish " + w.getCurrentItem());
            }
        });
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, 500);

        wheel.setCurrentItem(3);
        assertEquals(3, wheel.getCurrentItem());
        // Out-of-range values are clamped to the last index: 99 becomes 11 with twelve items. Each
        // change still fires a changed event, hence 3>11.
        wheel.setCurrentItem(99);
        assertEquals(11, wheel.getCurrentItem());
        // Back to 3, which logs 11>3, so the drag starts from a known item.
        wheel.setCurrentItem(3);

        // Dragging up by two item heights (100 px each) moves two items on.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // This 100 px move starts the scroll, and that logs "start".
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        // 210 px in all from 400 is 2.1 item heights. The wheel steps 3>4 and then 4>5, and on
        // release it settles on 5, which gives "finish 5".
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 190, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 190, 0));
        assertEquals(5, wheel.getCurrentItem());
        assertEquals("[0>3, 3>11, 11>3, start, 3>4, 4>5, finish 5]", events.toString());
    }
}

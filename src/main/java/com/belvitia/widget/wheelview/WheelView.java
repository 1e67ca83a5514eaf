/*
 * Shows the items as equal-height child views that are rebuilt around currentItem; nothing
 * animates, and the wheel moves only by changing currentItem and rebuilding. onTouchEvent turns
 * drag distance into whole item steps and calls setCurrentItem, which clamps the index, rebuilds
 * the children and tells the changing listeners. Scrolling listeners hear when a drag starts and
 * when it ends.
 */
package com.belvitia.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that shows a few items around its current one in the middle. Dragging turns it
 * one item per item height; on release it settles on the item in the middle.
 */
public class WheelView extends LinearLayout {

    private AbstractWheelTextAdapter adapter;
    /**
     * Sets how many slots are built (half of it on each side of the current item) and the item
     * height that drags are measured in.
     */
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    /**
     * offset holds drag distance not yet turned into a whole item step; lastY is the previous
     * touch Y.
     */
    private float lastY;
    private float offset;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index the current item, telling the changing listeners when it changes. */
    public void setCurrentItem(int index) {
        // With no adapter or no items nothing changes. Out-of-range indexes are clamped, so 7 on a
        // 5-item wheel becomes 4.
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        // The same index still rebuilds, which refreshes the shown views, but no listener is told.
        if (index == currentItem) {
            rebuild();
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Listeners are called on a copy, so one may add another during its callback without
        // disturbing the loop.
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void rebuild() {
        // Children the current adapter filled, marked with the adapter as their tag, are kept and
        // handed back to getItem; blank fillers and views from an earlier adapter are dropped.
        ArrayDeque<View> reusable = new ArrayDeque<View>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag() == adapter && adapter != null) {
                reusable.add(getChildAt(i));
            }
        }
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Slots run from currentItem - half to currentItem + half, so an even visibleItems still
        // gives an odd count: 4 gives half 2 and five slots. Example: current item 0 with 5
        // visible gives slots -2 to 2, two blanks and then items 0 to 2.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = i >= 0 && i < adapter.getItemsCount() ? adapter.getItem(i, reusable.poll(), this) : null;
            if (item == null) {
                item = new View(getContext());
            } else {
                item.setTag(adapter);
            }
            // Zero height with weight 1 gives every slot an equal share of the wheel's height.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        setTranslationY(0);
    }

    private float itemHeight() {
        // Before the first layout the height is 0; falling back to 1 avoids dividing the drag
        // offset by zero.
        return getHeight() > 0 ? getHeight() / (float) visibleItems : 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting keeps every touch from the item views, so the wheel alone handles
        // drags.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                offset = 0;
                // Asks the parent, such as a scrolling container, not to take the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down moves to earlier items. Example: item height 40 and a 100 px drag
                // down give steps 2, leave an offset of 20 and lower the current item by two; the
                // cast truncates toward zero, so a drag must cover a whole item height before
                // anything moves.
                int steps = (int) (offset / itemHeight());
                if (steps != 0) {
                    offset -= steps * itemHeight();
                    setCurrentItem(currentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Leftover distance under one item height is dropped; the current item was already
                // set during the moves.
                offset = 0;
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}

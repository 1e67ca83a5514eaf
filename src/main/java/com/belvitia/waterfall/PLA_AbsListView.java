/*
 * Base for the waterfall list: it owns the scroll offset and turns drags, flings and taps into
 * changes of it, while subclasses place the children for that offset. A touch starts in
 * startTouch, from either the intercept or onTouchEvent, becomes a scroll past the touch slop, and
 * ends as a fling through OverScroller, whose positions computeScroll feeds to scrollToOffset. A
 * press that never scrolls becomes a delayed item click. scrollToOffset bounds the offset through
 * the subclass's maxScrollOffset and lays out again at once.
 */
package com.belvitia.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Vertically scrolling list over a ListAdapter: touch scrolling and flinging, taps on items, and
 * scroll reports. Subclasses place the children (layoutChildren) and find the position at a
 * point (pointToPosition).
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

    /** Layout params of the list's children. */
    public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public interface OnScrollListener {
        /**
         * Values handed to onScrollStateChanged; a listener is told only when the state actually
         * changes.
         */
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * REST between gestures, DOWN after a press that has not moved past the slop, TAP once an up
     * became a click, SCROLL while dragging.
     */
    static final int TOUCH_MODE_REST = -1;
    static final int TOUCH_MODE_DOWN = 0;
    static final int TOUCH_MODE_TAP = 1;
    static final int TOUCH_MODE_SCROLL = 3;

    /** Performs the click on the item that was tapped. */
    final class TapAction implements Runnable {
        private final int position;
        private final View child;

        TapAction(int position, View child) {
            this.position = position;
            this.child = child;
        }

        @Override
        public void run() {
            // Skipped if the data changed after the tap and no layout has run since, because the
            // position may then name another item.
            if (!dataChanged && getAdapter() != null) {
                performItemClick(child, position, itemId(position));
            }
        }
    }

    /**
     * Set once the children's drawing caches are switched on for a scroll, so later scroll states
     * do not switch them on again.
     */
    boolean cachingStarted;
    boolean dataChanged;
    int touchMode = TOUCH_MODE_REST;

    private OnScrollListener onScrollListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private final OverScroller scroller;
    private final int touchSlop;
    private final int maxVelocity;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    /**
     * Position under the finger at ACTION_DOWN, or -1; the tap on ACTION_UP uses it.
     */
    private int motionPosition = -1;
    /** Distance the content is scrolled up. */
    int scrollOffset;

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        maxVelocity = config.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** Places the children for the current scroll offset. */
    abstract void layoutChildren();

    /** The child at a point and its position, or -1. */
    abstract int pointToPosition(int x, int y);

    abstract View childAtPosition(int position);

    abstract long itemId(int position);

    /** Largest scroll offset known so far. */
    abstract int maxScrollOffset(int wanted);

    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(enabled);
    }

    @Override
    public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed before dataChanged is cleared, so a TapAction that runs from now on
        // sees the new positions.
        layoutChildren();
        dataChanged = false;
    }

    void reportScroll(int first, int visible, int total) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, first, visible, total);
        }
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, state);
            }
        }
        // Runs on every call, not only on changes: each idle state posts a DrawingCacheResetTask,
        // and the first non-idle state switches the caches on.
        if (state == OnScrollListener.SCROLL_STATE_IDLE) {
            post(new DrawingCacheResetTask(this));
        } else if (!cachingStarted) {
            setChildrenDrawnWithCacheEnabled(true);
            setChildrenDrawingCacheEnabled(true);
            cachingStarted = true;
        }
    }

    /** Scrolls the content to this offset, kept within the content. */
    boolean scrollToOffset(int offset) {
        // maxScrollOffset may place more items before returning the limit. Example: offset 1300
        // against a limit of 1200 scrolls to 1200 and returns false.
        int clamped = Math.max(0, Math.min(offset, maxScrollOffset(offset)));
        scrollOffset = clamped;
        layoutChildren();
        invalidate();
        return clamped == offset;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (!scrollToOffset(scroller.getCurrY())) {
                // A clamped position means the fling hit an end, so it stops there instead of
                // running on against the bound.
                scroller.forceFinished(true);
            }
            // Requests the next frame, which calls computeScroll again while the scroller runs;
            // once the scroller is done, a fling state turns idle.
            postInvalidateOnAnimation();
        } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is recorded here as well because a child may consume it, and then
                // onTouchEvent never sees it; returning false lets the child have it.
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // A move past the slop takes the gesture from the child; the later events reach
                // onTouchEvent, still in DOWN mode, which starts the scroll.
                return Math.abs(ev.getY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    private void startTouch(MotionEvent ev) {
        downY = lastY = ev.getY();
        // Stops a running fling, so touching the list catches it.
        scroller.forceFinished(true);
        touchMode = TOUCH_MODE_DOWN;
        motionPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // startTouch cleared the tracker, so the down is added again as the first sample.
                velocityTracker.addMovement(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode != TOUCH_MODE_SCROLL && Math.abs(ev.getY() - downY) > touchSlop) {
                    touchMode = TOUCH_MODE_SCROLL;
                    // lastY is reset at the slop crossing, so the slop distance itself is not
                    // scrolled and the content does not jump.
                    lastY = ev.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                }
                if (touchMode == TOUCH_MODE_SCROLL) {
                    // A finger moving up raises the offset: lastY 500 and y 480 scroll 20 pixels
                    // further down the content.
                    scrollToOffset(scrollOffset + (int) (lastY - ev.getY()));
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the slop and began on a position becomes a tap;
                // the TapAction is handed to PressStateReset, which is posted after the
                // pressed-state duration.
                if (touchMode == TOUCH_MODE_DOWN && motionPosition >= 0) {
                    View child = childAtPosition(motionPosition);
                    if (child != null) {
                        touchMode = TOUCH_MODE_TAP;
                        child.setPressed(true);
                        setPressed(true);
                        postDelayed(new PressStateReset(this, child, new TapAction(motionPosition, child)),
                                ViewConfiguration.getPressedStateDuration());
                    }
                } else if (touchMode == TOUCH_MODE_SCROLL) {
                    // Velocity in pixels per second, capped at the system maximum, and negated so
                    // an upward finger gives a positive offset speed.
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                    int velocity = (int) -velocityTracker.getYVelocity();
                    touchMode = TOUCH_MODE_REST;
                    // Slow releases just stop: with a slop of 16, a fling needs more than 160
                    // pixels per second.
                    if (Math.abs(velocity) > touchSlop * 10) {
                        // The upper bound is left open because the content's end is known only as
                        // items get placed; scrollToOffset's clamp ends the fling there.
                        scroller.fling(0, scrollOffset, 0, velocity, 0, 0, 0, Integer.MAX_VALUE);
                        setScrollState(OnScrollListener.SCROLL_STATE_FLING);
                        postInvalidateOnAnimation();
                    } else {
                        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (touchMode == TOUCH_MODE_SCROLL) {
                    setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                }
                touchMode = TOUCH_MODE_REST;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Asking for one screen beyond the current offset may place more items, so the answer
        // grows with the content.
        return direction < 0 ? scrollOffset > 0 : scrollOffset < maxScrollOffset(scrollOffset + getHeight());
    }
}

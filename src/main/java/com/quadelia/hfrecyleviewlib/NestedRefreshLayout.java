/*
 * Moves the scrolling child and the pull view down together while the user drags from the child's
 * top. onInterceptTouchEvent decides when a drag starts, onTouchEvent turns finger travel into
 * offset, and moveTo applies that offset to both views. While refreshing is set, both touch
 * handlers decline every event, so touches go straight to the child.
 */
package com.quadelia.hfrecyleviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.belvitia.utils.DensityUtils;

/**
 * Pull-to-refresh container around one scrolling child. Pulling down while the child is at its
 * top shows the pull view above it; released past the pull view's height it stays there and the
 * listener is asked to refresh, until refreshComplete() or refreshComplete(false) reports the refresh done.
 */
public class NestedRefreshLayout extends FrameLayout {

    /** Refresh listener. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private View pullView;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float startY;
    private int offset;
    private final int touchSlop;

    public NestedRefreshLayout(Context context) {
        this(context, null);
    }

    public NestedRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullView(View view) {
        // The old pull view is removed so target() never takes it for the scrolling child; the new
        // view must not be null and stays hidden until moveTo shows it.
        if (pullView != null) {
            removeView(pullView);
        }
        pullView = view;
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The refresh is done. */
    public void refreshComplete() {
        refreshComplete(true);
    }

    /** The refresh is done (or failed); the pull view hides. */
    public void refreshComplete(boolean success) {
        refreshing = false;
        moveTo(0);
    }

    private View target() {
        for (int n = 0; n < getChildCount(); n++) {
            if (getChildAt(n) != pullView) {
                return getChildAt(n);
            }
        }
        return null;
    }

    private int threshold() {
        int h = pullView == null ? 0 : pullView.getHeight();
        // Before layout the pull view's height is 0, so a fixed 60 dp is used instead.
        return h > 0 ? h : DensityUtils.dp2px(60);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        if (refreshing || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only when the finger has moved down by more than the touch slop,
                // e.g. 20 px against a slop of 16, and the child cannot scroll further up.
                if (ev.getY() - startY > touchSlop && !target.canScrollVertically(-1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // The content follows at half the finger travel and never rises above its rest
                // position: 300 px down gives an offset of 150.
                moveTo((int) Math.max(0, (ev.getY() - startY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With a pull view 120 px high, a release at offset 150 parks it at 120 and starts
                // the refresh, while a release at 100 springs back to 0; a cancel counts as a
                // release.
                if (offset >= threshold()) {
                    refreshing = true;
                    moveTo(threshold());
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int y) {
        offset = y;
        View target = target();
        if (target != null) {
            target.setTranslationY(y);
        }
        if (pullView != null) {
            // Keeps the pull view's bottom on the child's top: with height 120 and y 50 it sits at
            // -70, showing its lowest 50 px.
            pullView.setTranslationY(y - pullView.getHeight());
            pullView.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
        }
    }
}

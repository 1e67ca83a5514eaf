/*
 * Lets rows take sideways drags. On a move whose horizontal distance from the down point exceeds
 * the vertical one, the list declines to intercept, so a drag of 30 px across and 10 px down stays
 * with the row.
 */
package com.belvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView whose rows may scroll sideways: a mostly horizontal drag is left to the row.
 */
public class HorizontalScrollListView extends ListView {

    private float downX;
    private float downY;

    public HorizontalScrollListView(Context context) {
        super(context);
    }

    public HorizontalScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            return false;
        }
        // Down events, and moves that are mostly vertical or equal in both directions, get normal
        // ListView interception.
        return super.onInterceptTouchEvent(ev);
    }
}

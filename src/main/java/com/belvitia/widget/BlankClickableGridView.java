/*
 * Sends touches that land outside every cell to a listener, which may take them. Touches on cells,
 * and blank touches the listener declines, go on to GridView as usual.
 */
package com.belvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that reports touches on its blank area, between or after the cells.
 */
public class BlankClickableGridView extends GridView {

    public interface OnTouchInvalidPositionListener {
        /** The action of a touch outside every cell; true consumes it. */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    private OnTouchInvalidPositionListener listener;

    public BlankClickableGridView(Context context) {
        super(context);
    }

    public BlankClickableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener is asked only when one is set and the point maps to no cell, and it is
        // asked again for every action of such a touch.
        if (listener != null && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION
                && listener.onTouchInvalidPosition(ev.getActionMasked())) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}

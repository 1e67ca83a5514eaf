/*
 * Feeds every touch to a GestureDetector before the list handles it, so taps are seen even on rows
 * that consume them, while list scrolling runs unchanged because the detector's result is ignored.
 */
package com.belvitia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Page list of the portrait reader; it reports single and double taps on the pages.
 */
public class ReadPortListView extends ListView {

    public interface OnTouch {
        void onSingleTapUp(MotionEvent e);

        void onDoubleTap(MotionEvent e);
    }

    private OnTouch onTouch;
    private final GestureDetector detector;

    public ReadPortListView(Context context) {
        this(context, null);
    }

    public ReadPortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onTouch != null) {
                    onTouch.onSingleTapUp(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onTouch != null) {
                    onTouch.onDoubleTap(e);
                }
                return true;
            }
        });
    }

    public void setOnTouch(OnTouch onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}

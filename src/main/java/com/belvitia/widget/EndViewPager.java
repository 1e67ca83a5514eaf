/*
 * Watches touches before ViewPager gets them. When the finger lifts after a mostly horizontal move
 * longer than the threshold, it calls leftPager for a rightward move and rightPager for a leftward
 * one. Every event is still passed on, so paging works normally and the listener is called even at
 * the first or last page.
 */
package com.belvitia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that reports each swipe: toward the page on the left (leftPager) or the page on the
 * right (rightPager), also at the first and last page where the pager itself cannot move.
 */
public class EndViewPager extends ViewPager {

    public interface PagerListener {
        void leftPager();

        void rightPager();
    }

    private PagerListener pagerListener;
    private float downX;
    private float downY;
    private final int swipeSlop;

    public EndViewPager(Context context) {
        this(context, null);
    }

    public EndViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three times the system touch slop, so taps and short drags don't count as swipes.
        swipeSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    public void setEndPager(PagerListener listener) {
        this.pagerListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // E.g. down at x 100 and up at x 40 with 10 px vertical drift gives dx -60, so
                // rightPager is called if 60 exceeds the threshold.
                if (pagerListener != null && Math.abs(dx) > swipeSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    if (dx > 0) {
                        pagerListener.leftPager();
                    } else {
                        pagerListener.rightPager();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

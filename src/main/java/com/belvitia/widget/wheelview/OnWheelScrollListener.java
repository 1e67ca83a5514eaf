/*
 * Called on a drag's first move and again when it ends.
 */
package com.belvitia.widget.wheelview;

/**
 * Told when a wheel starts and stops being turned.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

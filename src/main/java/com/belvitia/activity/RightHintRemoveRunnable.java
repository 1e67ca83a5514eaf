/*
 * The timed counterpart of the tap remover: posted with a 3000 ms delay, it removes the same
 * right-hand hint image from readInfoLayout.
 */
package com.belvitia.activity;

import android.widget.ImageView;

class RightHintRemoveRunnable implements Runnable {
    private final RightHandModeClickListener owner;
    private final ImageView overlayView;

    RightHintRemoveRunnable(RightHandModeClickListener owner, ImageView overlayView) {
        this.owner = owner;
        this.overlayView = overlayView;
    }

    @Override
    public void run() {
        owner.owner.activity.readInfoLayout.removeView(overlayView);
    }
}

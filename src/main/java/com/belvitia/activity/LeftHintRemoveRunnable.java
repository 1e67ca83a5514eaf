/*
 * The timed counterpart of the tap remover: posted with a 3000 ms delay, it removes the same
 * left-hand hint image from readInfoLayout.
 */
package com.belvitia.activity;

import android.widget.ImageView;

class LeftHintRemoveRunnable implements Runnable {
    private final LeftHandModeClickListener owner;
    private final ImageView overlayView;

    LeftHintRemoveRunnable(LeftHandModeClickListener owner, ImageView overlayView) {
        this.owner = owner;
        this.overlayView = overlayView;
    }

    @Override
    public void run() {
        owner.owner.activity.readInfoLayout.removeView(overlayView);
    }
}

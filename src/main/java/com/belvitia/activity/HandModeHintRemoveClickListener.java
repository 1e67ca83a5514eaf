/*
 * Removes the hand-mode guide overlay when it is tapped. HandModeToggleClickListener creates one
 * overlay per toggle and passes it in, so each listener removes only its own overlay.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.ImageView;

class HandModeHintRemoveClickListener implements View.OnClickListener {
    private final HandModeToggleClickListener owner;
    private final ImageView overlayView;

    HandModeHintRemoveClickListener(HandModeToggleClickListener owner, ImageView overlayView) {
        this.owner = owner;
        this.overlayView = overlayView;
    }

    @Override
    public void onClick(View view) {
        owner.activity.readInfoLayout.removeView(overlayView);
    }
}

/*
 * Removes the left-hand hint image on tap. It reaches the layout through the
 * LeftHandModeClickListener that created it and through that listener's own owner.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.ImageView;

class LeftHintRemoveClickListener implements View.OnClickListener {
    private final LeftHandModeClickListener owner;
    private final ImageView overlayView;

    LeftHintRemoveClickListener(LeftHandModeClickListener owner, ImageView overlayView) {
        this.owner = owner;
        this.overlayView = overlayView;
    }

    @Override
    public void onClick(View view) {
        owner.owner.activity.readInfoLayout.removeView(overlayView);
    }
}

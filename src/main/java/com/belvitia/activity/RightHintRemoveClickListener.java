/*
 * Removes the right-hand hint image on tap. It reaches the layout through the
 * RightHandModeClickListener that created it and through that listener's owner.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.ImageView;

class RightHintRemoveClickListener implements View.OnClickListener {
    private final RightHandModeClickListener owner;
    private final ImageView overlayView;

    RightHintRemoveClickListener(RightHandModeClickListener owner, ImageView overlayView) {
        this.owner = owner;
        this.overlayView = overlayView;
    }

    @Override
    public void onClick(View v) {
        owner.owner.activity.readInfoLayout.removeView(overlayView);
    }
}

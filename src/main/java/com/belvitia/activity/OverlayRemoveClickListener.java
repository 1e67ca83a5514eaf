/*
 * Removes the guide image added by ComicViewLayerClickListener when it is tapped; each instance
 * holds the one overlay it was created for.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.ImageView;

class OverlayRemoveClickListener implements View.OnClickListener {
    private final ComicViewLayerClickListener owner;
    private final ImageView overlayView;

    OverlayRemoveClickListener(ComicViewLayerClickListener owner, ImageView overlayView) {
        this.owner = owner;
        this.overlayView = overlayView;
    }

    @Override
    public void onClick(View v) {
        owner.activity.readInfoLayout.removeView(overlayView);
    }
}

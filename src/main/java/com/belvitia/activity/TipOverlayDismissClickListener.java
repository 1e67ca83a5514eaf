/*
 * Removes the tip overlay image from the reader layout when it is tapped; the owner is needed only
 * to reach the activity's readInfoLayout.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.ImageView;

class TipOverlayDismissClickListener implements View.OnClickListener{
    final TipOverlayClickListener owner;
    final ImageView overlay;
    TipOverlayDismissClickListener(TipOverlayClickListener owner,ImageView overlay) {
        this.owner = owner;
        this.overlay = overlay;
    }
    @Override
    public void onClick(View v) {
        owner.activity.readInfoLayout.removeView(overlay);
    }
}

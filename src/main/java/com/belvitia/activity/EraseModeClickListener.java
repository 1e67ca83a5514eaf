/*
 * Eraser button handler that shows the size seeker, switches painting to ERASE mode and refreshes
 * the controls for that mode.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.widget.PaintingView;

class EraseModeClickListener implements View.OnClickListener {
    final DiyActivity activity;

    EraseModeClickListener(DiyActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onClick(View v) {
        activity.sizeSeeker.setVisibility(View.VISIBLE);
        activity.paintingView
            .setMode(PaintingView.ModeEnum.ERASE);
        // Seeker progress and stroke width are both set to 20 so the slider matches the eraser;
        // PaintModeClickListener starts at the same value.
        activity.sizeSeeker
            .setProgress(20);
        activity.paintingView
            .setWidth(20);
        activity.updatePaintControls(activity.paintingView
            .getMode());
    }
}

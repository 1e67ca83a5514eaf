/*
 * Brush button handler that shows the size seeker and resets painting to PAINT mode with width 20
 * and the first palette color.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.widget.PaintingView;

class PaintModeClickListener implements View.OnClickListener {
    final DiyActivity activity;

    PaintModeClickListener(DiyActivity ctx // 画笔按钮
    ) {
        this.activity = ctx;
    }

    @Override
    public void onClick(View v) {
        activity.sizeSeeker.setVisibility(View.VISIBLE);
        activity.sizeSeeker
            .setProgress(20);
        activity.paintingView
            .setMode(PaintingView.ModeEnum.PAINT);
        activity.paintingView
            .setWidth(20);
        // Resets the color to colorResIds[0], so the first palette entry is the default brush
        // color and colorResIds must not be empty.
        activity.paintingView
            .setLineColor(activity
                .getResources()
                .getColor(
                    activity.colorResIds[0]));
        activity.updatePaintControls(activity.paintingView
            .getMode());
    }
}

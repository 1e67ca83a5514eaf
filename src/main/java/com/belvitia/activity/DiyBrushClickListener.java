/*
 * Switches the DIY painting view to a brush of fixed width 20, hides the size slider and refreshes
 * the paint controls.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.widget.PaintingView;

class DiyBrushClickListener implements View.OnClickListener {
    final DiyActivity activity;

    DiyBrushClickListener(DiyActivity diyactivity) {
        super();
        activity = diyactivity;
    }

    @Override
    public void onClick(android.view.View view) {
        // setMode runs first, so updatePaintControls reads back BRUSH.
        activity.paintingView.setMode(PaintingView.ModeEnum.BRUSH);
        activity.sizeSeeker.setVisibility(View.INVISIBLE);
        activity.paintingView.setWidth(20);
        activity.updatePaintControls(activity.paintingView.getMode());
    }
}

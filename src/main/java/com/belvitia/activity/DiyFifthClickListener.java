/*
 * Click listener that forwards every click to DiyActivity.enterPaintMode, ignoring which view was
 * clicked; it keeps no state of its own.
 */
package com.belvitia.activity;

import android.view.View;

class DiyFifthClickListener implements View.OnClickListener {
    final DiyActivity activity;

    DiyFifthClickListener(DiyActivity diyactivity) {
        super();
        activity = diyactivity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.enterPaintMode();
    }
}

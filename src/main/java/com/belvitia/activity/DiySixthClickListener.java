/*
 * Click listener that forwards every click to DiyActivity.enterStampMode, ignoring which view was
 * clicked; it keeps no state of its own.
 */
package com.belvitia.activity;

import android.view.View;

class DiySixthClickListener implements View.OnClickListener {
    final DiyActivity activity;

    DiySixthClickListener(DiyActivity diyactivity) {
        super();
        activity = diyactivity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.enterStampMode();
    }
}

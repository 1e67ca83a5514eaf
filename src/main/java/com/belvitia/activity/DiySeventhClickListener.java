/*
 * Click listener that forwards every click to DiyActivity.enterFilterMode, ignoring which view was
 * clicked; it keeps no state of its own.
 */
package com.belvitia.activity;

import android.view.View;

class DiySeventhClickListener implements View.OnClickListener {
    final DiyActivity activity;

    DiySeventhClickListener(DiyActivity diyactivity) {
        super();
        activity = diyactivity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.enterFilterMode();
    }
}

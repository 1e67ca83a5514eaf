/*
 * Click listener that forwards every click to DiyActivity.saveAndExit, ignoring which view was
 * clicked; it keeps no state of its own.
 */
package com.belvitia.activity;

import android.view.View;

class DiyFirstClickListener implements View.OnClickListener {
    final DiyActivity activity;

    DiyFirstClickListener(DiyActivity diyactivity) {
        super();
        activity = diyactivity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.saveAndExit();
    }
}

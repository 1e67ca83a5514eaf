/*
 * Click listener that forwards every click to DiyActivity.cancelEdit, ignoring which view was
 * clicked; it keeps no state of its own.
 */
package com.belvitia.activity;

import android.view.View;

class DiyThirdClickListener implements View.OnClickListener {
    final DiyActivity activity;

    DiyThirdClickListener(DiyActivity diyactivity) {
        super();
        activity = diyactivity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.cancelEdit();
    }
}

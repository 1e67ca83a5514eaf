/*
 * Click listener that forwards every click to DiyActivity.confirmEdit, ignoring which view was
 * clicked; it keeps no state of its own.
 */
package com.belvitia.activity;

import android.view.View;

class DiyFourthClickListener implements View.OnClickListener {
    final DiyActivity activity;

    DiyFourthClickListener(DiyActivity diyactivity) {
        super();
        activity = diyactivity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.confirmEdit();
    }
}

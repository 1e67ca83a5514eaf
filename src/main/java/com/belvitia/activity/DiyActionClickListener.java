/*
 * Click handler that turns off stamp editing in the DIY activity and does nothing else.
 */
package com.belvitia.activity;

import android.view.View;

class DiyActionClickListener implements View.OnClickListener {
    final DiyActivity activity;

    DiyActionClickListener(DiyActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onClick(View v) {
        activity.disableStampEditing();
    }
}

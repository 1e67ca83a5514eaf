/*
 * Close button handler that finishes the disclaimer activity it was built with and does no other
 * cleanup.
 */
package com.belvitia.activity;

import android.view.View;

class DisclaimerCloseClickListener implements View.OnClickListener {
    final DisclaimerActivity activity;

    DisclaimerCloseClickListener(DisclaimerActivity ctx) {
        this.activity = ctx;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

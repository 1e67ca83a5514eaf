/*
 * Click handler that only finishes the DeliverMethodActivity it holds.
 */
package com.belvitia.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final DeliverMethodActivity activity;

    FinishClickListener(DeliverMethodActivity ctx) {
        this.activity = ctx;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

/*
 * Dismisses dialog3 before finishing, so the dialog is not left attached to a finishing window.
 */
package com.belvitia.activity;

import android.view.View;

class DiyCloseClickListener implements View.OnClickListener {
    final DiyActivity activity;

    DiyCloseClickListener(DiyActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onClick(View v) {
        activity.dialog3.dismiss();
        activity.finish();
    }
}

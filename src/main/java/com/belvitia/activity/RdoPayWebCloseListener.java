/*
 * Finishes the pay web activity on any click of the bound view, closing the page with no further
 * step.
 */
package com.belvitia.activity;

import android.view.View;

class RdoPayWebCloseListener implements View.OnClickListener {
    final RdoPayWebActivity activity;

    RdoPayWebCloseListener(RdoPayWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}

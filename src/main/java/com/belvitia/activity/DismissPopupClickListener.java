/*
 * Click handler that closes the activity's filter popup if one exists; when there is no popup, the
 * click does nothing.
 */
package com.belvitia.activity;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    final DiscussBookActivity activity;

    DismissPopupClickListener(DiscussBookActivity ctx) {
        this.activity = ctx;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.filterPopup != null) {
            activity.filterPopup.dismiss();
        }
    }
}

/*
 * Click handler that removes the notice image from the root view and clears noticeShown; it does
 * nothing while rootView is null.
 */
package com.belvitia.activity;

import android.view.View;

class RemoveViewClickListener2 implements View.OnClickListener {
    final DaodanActivity activity;

    RemoveViewClickListener2(DaodanActivity ctx) {
        this.activity = ctx;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.rootView != null) {
            activity.rootView.removeView(activity.noticeImage);
            activity.noticeShown = false;
        }
    }
}

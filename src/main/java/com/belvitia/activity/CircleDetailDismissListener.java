/*
 * Popup dismiss hook for CircleDetailActivity; closing the popup runs no code here.
 */
package com.belvitia.activity;

import android.widget.PopupWindow;

class CircleDetailDismissListener implements PopupWindow.OnDismissListener {
    final CircleDetailActivity activity;

    CircleDetailDismissListener(CircleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
    }
}

/*
 * Runs when a popup on the search results screen is dismissed and brings the window alpha back to
 * normal.
 */
package com.belvitia.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class ResultSearchDismissListener implements PopupWindow.OnDismissListener {
    final ResultSearchActivity activity;

    ResultSearchDismissListener(ResultSearchActivity resultsearchactivity ) {
        activity=resultsearchactivity;
    }

    public void onDismiss() {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // 1f is fully opaque, and it replaces whatever alpha was set while the popup was showing.
        layoutParams.alpha = 1f;
        // The attributes must be set again, because changing the copy from getAttributes does not
        // by itself redraw the window.
        activity.getWindow().setAttributes(layoutParams);
    }
}

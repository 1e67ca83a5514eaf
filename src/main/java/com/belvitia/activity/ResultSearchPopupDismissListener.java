/*
 * When the filter popup is dismissed, the filter button goes back to its normal filter_image
 * background.
 */
package com.belvitia.activity;

import android.widget.PopupWindow;

class ResultSearchPopupDismissListener implements PopupWindow.OnDismissListener {

    final ResultSearchActivity activity;

    ResultSearchPopupDismissListener(ResultSearchActivity resultsearchactivity ) {
        activity=resultsearchactivity;
    }

    public void onDismiss() {
        activity.filterButton.setBackgroundResource(R.drawable.filter_image);
    }
}

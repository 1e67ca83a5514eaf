/*
 * Click handler that closes the search results filter popup.
 */
package com.belvitia.activity;

import android.view.View;

class ResultSearchDismissButtonListener implements View.OnClickListener {

    final ResultSearchActivity activity;

    ResultSearchDismissButtonListener(ResultSearchActivity resultsearchactivity ) {
        activity=resultsearchactivity;
    }

    public void onClick(View v) {
        // The null check means a click before filterPopup has been set does nothing at all.
        if (activity.filterPopup != null) {
            activity.filterPopup.dismiss();
        }
    }
}

/*
 * Closes the activity's result dialog when the bound view is clicked, and keeps no state besides
 * the activity.
 */
package com.belvitia.activity;

import android.view.View;

class BookStoreDismissListener implements View.OnClickListener {
    final BookStoreActivity activity;

    BookStoreDismissListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resultDialog.dismiss();
    }
}

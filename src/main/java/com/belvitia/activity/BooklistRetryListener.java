/*
 * Retry button: calls loadClicksInfo on BooklistDetailActivity again, with no checks of its own.
 */
package com.belvitia.activity;

import android.view.View;

class BooklistRetryListener implements View.OnClickListener {
    final BooklistDetailActivity activity;

    BooklistRetryListener(BooklistDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadClicksInfo();
    }
}

/*
 * Back button for BooklistDetailActivity: when adFrom is "MainActivity" it first starts
 * TabSelectActivity, then always finishes the detail screen.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class BooklistBackListener implements View.OnClickListener {
    final BooklistDetailActivity activity;

    BooklistBackListener(BooklistDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Calling equals on the literal means a null adFrom just skips the extra start.
        if ("MainActivity".equals(activity.adFrom)) {
            Intent intent = new Intent(activity, TabSelectActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}

/*
 * Stores the header view's measured height in the activity's headerOffset once layout has run.
 */
package com.belvitia.activity;

import android.view.ViewTreeObserver;

class BooklistLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BooklistDetailActivity activity;

    BooklistLayoutListener(BooklistDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this run only on the first layout pass, when the height is
        // already known.
        activity.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.headerOffset = activity.headerView.getHeight();
    }
}

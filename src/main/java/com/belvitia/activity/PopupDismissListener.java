/*
 * Dismiss listener for a reader popup. onDismiss has an empty body, so closing the popup changes
 * no reader state.
 */
package com.belvitia.activity;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ComicLandscapeViewActivity activity;

    PopupDismissListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
    }
}

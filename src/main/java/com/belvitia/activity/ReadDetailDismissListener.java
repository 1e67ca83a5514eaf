/*
 * Popup dismiss listener that hides the reader's title bar whenever the popup it is attached to
 * closes, however it was dismissed.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.PopupWindow;

class ReadDetailDismissListener implements PopupWindow.OnDismissListener {

    final NovelReadDetailActivity activity;

    ReadDetailDismissListener(NovelReadDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.titleLayout.setVisibility(View.GONE);
    }
}

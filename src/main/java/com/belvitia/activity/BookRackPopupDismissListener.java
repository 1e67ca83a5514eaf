/*
 * Runs when the bookrack popup is dismissed and reads the isClick boolean preference, default
 * false, but takes no action for either result.
 */
package com.belvitia.activity;

import android.widget.PopupWindow;

class BookRackPopupDismissListener implements PopupWindow.OnDismissListener {
    final BookRackActivity activity;

    BookRackPopupDismissListener(BookRackActivity bookRackActivity) {
        this.activity = bookRackActivity;
    }

    @Override
    public void onDismiss() {
        if (this.activity.getBooleanPref("isClick", false)) {
        }
    }
}

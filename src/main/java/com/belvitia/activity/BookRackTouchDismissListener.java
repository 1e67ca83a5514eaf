/*
 * Touch handler that closes the activity's popup window if it is showing and returns false, so the
 * touch still reaches the view's normal handling.
 */
package com.belvitia.activity;

import android.view.MotionEvent;
import android.view.View;

class BookRackTouchDismissListener implements View.OnTouchListener {
    final BookRackActivity activity;

    BookRackTouchDismissListener(BookRackActivity bookRackActivity) {
        this.activity = bookRackActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.dismiss();
        }
        return false;
    }
}

/*
 * Dismiss listener for a DiscussBookActivity popup; onDismiss is empty, so a dismissal triggers no
 * action.
 */
package com.belvitia.activity;

import android.widget.PopupWindow;

class PopupDismissListener3 implements PopupWindow.OnDismissListener {

    final DiscussBookActivity activity;

    PopupDismissListener3(DiscussBookActivity ctx) {
        this.activity = ctx;
    }
    
    @Override
    public void onDismiss() {
    }
}

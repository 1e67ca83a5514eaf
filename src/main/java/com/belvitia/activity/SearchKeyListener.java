/*
 * Key listener for a dialog on the search screen. Back goes to the activity's onKeyDown, and every
 * other key is reported as consumed by returning true.
 */
package com.belvitia.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {
    final SearchActivity activity;

    SearchKeyListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return activity.onKeyDown(keyCode, keyEvent);
        }
        return true;
    }
}

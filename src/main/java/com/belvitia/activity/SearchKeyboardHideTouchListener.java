/*
 * Hides the search field's soft keyboard on any touch of the view. It returns false so the touch
 * still reaches the view's own handling.
 */
package com.belvitia.activity;

import android.view.MotionEvent;
import android.view.View;

import com.belvitia.utils.KeyboardUtils;

class SearchKeyboardHideTouchListener implements View.OnTouchListener {
    final SearchActivity activity;

    SearchKeyboardHideTouchListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        KeyboardUtils.hideKeyboard(activity.searchEditText, activity);
        return false;
    }
}

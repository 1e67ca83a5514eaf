/*
 * Touch handler that hides the soft keyboard for the search input on any touch.
 */
package com.belvitia.activity;

import android.view.MotionEvent;
import android.view.View;

import com.belvitia.utils.KeyboardUtils;

class SearchTouchListener2 implements View.OnTouchListener {
    final BlogSearchActivity activity;

    SearchTouchListener2(BlogSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        KeyboardUtils.hideSoftInput(activity.searchInput, activity);
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}

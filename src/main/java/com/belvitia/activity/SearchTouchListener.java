/*
 * Calls the activity's requestHotSearch on every touch event, moves included. It returns false so
 * the touched view still handles the touch.
 */
package com.belvitia.activity;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
    final SearchActivity activity;

    SearchTouchListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.requestHotSearch();
        return false;
    }
}

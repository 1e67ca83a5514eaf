/*
 * Back button listener that only finishes NewMyDiscussHomeActivity, returning to whichever screen
 * lies beneath it.
 */
package com.belvitia.activity;

import android.view.View;

class NewDiscussHomeBackClickListener implements View.OnClickListener {

    final NewMyDiscussHomeActivity activity;

    NewDiscussHomeBackClickListener(NewMyDiscussHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

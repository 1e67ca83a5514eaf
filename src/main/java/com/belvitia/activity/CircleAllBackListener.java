/*
 * Back button: finishes CircleAllActivity, with no result set.
 */
package com.belvitia.activity;

import android.view.View;

class CircleAllBackListener implements View.OnClickListener {
    final CircleAllActivity activity;

    CircleAllBackListener(CircleAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

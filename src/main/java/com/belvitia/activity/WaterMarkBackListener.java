/*
 * Back button of the watermark editor; it only calls disableEditing and leaves the activity open.
 */
package com.belvitia.activity;

import android.view.View;

class WaterMarkBackListener implements View.OnClickListener {
    final WaterMarkPortraitActivity activity;

    WaterMarkBackListener(WaterMarkPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.disableEditing();

    }
}

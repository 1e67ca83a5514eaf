/*
 * Finish button of the watermark editor; a tap closes the activity with no save step.
 */
package com.belvitia.activity;

import android.view.View;

class WaterMarkFinishListener implements View.OnClickListener {
    final WaterMarkPortraitActivity activity;
    
    WaterMarkFinishListener(WaterMarkPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

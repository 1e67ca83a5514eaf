/*
 * Close button of the recommend screen; a tap finishes the activity.
 */
package com.belvitia.activity;

import android.view.View;

class WeiboRecommendFinishListener implements View.OnClickListener {
    final WeiboRecommendActivity activity;

    WeiboRecommendFinishListener(WeiboRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}

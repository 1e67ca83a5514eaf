/*
 * Closes the compete dialog and opens ApplyTopicHostReceiptActivity, storing the new intent in the
 * activity's shared intent field first.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class TopicHostReceiptListener implements View.OnClickListener {
    final WeiboTopicDetailActivity activity;
    
    TopicHostReceiptListener(WeiboTopicDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.intent = new Intent(activity, ApplyTopicHostReceiptActivity.class);
        activity.competeDialog.dismiss();
        activity.startActivity(activity.intent);
    }
    
}

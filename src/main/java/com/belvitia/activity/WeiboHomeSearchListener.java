/*
 * Opens WeiboSearchActivity from the home screen on every tap, with no login check and no extras.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class WeiboHomeSearchListener implements View.OnClickListener {
    final WeiboHomeActivity activity;
    
    WeiboHomeSearchListener(WeiboHomeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WeiboSearchActivity.class);
        activity.startActivity(intent);
    }
    
}

/*
 * Polls the notice list: each run requests the current user's notices when the device is online
 * and uid is non-null, then reposts itself on the activity's handler whatever the outcome, so
 * polling continues until the callback is removed.
 */
package com.belvitia.activity;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

class WeiboNoticePollRunnable implements Runnable {
    final WeiboHomeActivity activity;
    
    WeiboNoticePollRunnable(WeiboHomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (CommonUtils.isNetworkConnected(activity) && AppConstants.currentUser.uid != null) {
            // extraParams is shared, so it is cleared first to keep earlier parameters out of this
            // request.
            activity.extraParams.clear();
            activity.putExtraParam("userid", AppConstants.currentUser.uid);
            activity.sendRequest("http://comic-api.example/comic_v2/noticelist", false, activity, 107);
        }
        // poll again in 30 seconds
        activity.handler.postDelayed(this, 30000L);
    }
    
}

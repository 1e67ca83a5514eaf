/*
 * Receives the outcome of a share action and hands the matching message resource to the activity's
 * postStatus: share_cancel on cancel, share_succ on completion, share_fail on error. The platform,
 * action code, result map and throwable are not read.
 */
package com.belvitia.activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {
    final WeiboMoreFunctionActivity activity;
    
    ShareActionListener(WeiboMoreFunctionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCancel(Platform platform, int action) {
        activity.postStatus(R.string.share_cancel);
        
    }
    
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        activity.postStatus(R.string.share_succ);
        
    }
    
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        activity.postStatus(R.string.share_fail);
        
    }
    
}

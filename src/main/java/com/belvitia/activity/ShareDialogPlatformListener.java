package com.belvitia.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Reports outcomes to activity.handler as what codes: 0 for success, 1 for error, 2 for cancel.
 * ShareDialogHandler turns these codes into toasts.
 */
class ShareDialogPlatformListener implements PlatformActionListener {

    final ShareDialogActivity activity;

    ShareDialogPlatformListener(ShareDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = activity.handler.obtainMessage();
        msg.what = 2;
        activity.handler.sendMessage(msg);
        activity.finish();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        Message msg = activity.handler.obtainMessage();
        msg.what = 0;
        activity.handler.sendMessage(msg);
        activity.finish();
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // A share is retried by authorizing again instead of being reported. finish() is not
        // called here, so the activity stays open for the retry.
        if (action == Platform.ACTION_SHARING) {
            // Clear cookies and cache, then authorize the platform again
            ShareSDK.removeCookieOnAuthorize(true);
            ShareSDK.deleteCache();
            platform.authorize();
        } else {
            Message msg = activity.handler.obtainMessage();
            msg.what = 1;
            msg.arg1 = action;
            // The handler calls toString() on obj, so a null Throwable here would throw there.
            msg.obj = t;
            activity.handler.sendMessage(msg);
            activity.finish();
        }
    }
}

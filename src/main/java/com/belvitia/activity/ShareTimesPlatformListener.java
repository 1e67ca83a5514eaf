package com.belvitia.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

import java.util.HashMap;

class ShareTimesPlatformListener implements PlatformActionListener {

    final ShareDialogActivity activity;

    ShareTimesPlatformListener(ShareDialogActivity activity) {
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

        // Because && short-circuits, AppConstants.currentUser is read only when isBook is true,
        // and it must then be non-null. When no date was saved, isToday receives the default "".
        if (activity.isBook
                && !CommonUtils.isToday(
                        PrefsUtils.getString(activity, "share_date", AppConstants.currentUser.uid, ""))) {
            activity.addExperience("sharetimes", 1);
        }
        activity.finish();
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // A share triggers authorization again with the activity left open; every other action is
        // reported and the activity is closed.
        if (action == Platform.ACTION_SHARING) {
            // Clear cookies and cache, then authorize the platform again
            ShareSDK.removeCookieOnAuthorize(true);
            ShareSDK.deleteCache();
            platform.authorize();
        } else {
            Message msg = activity.handler.obtainMessage();
            msg.what = 1;
            // arg1 carries the action and obj the Throwable, and ShareDialogHandler uses only obj,
            // for the share_fail text.
            msg.arg1 = action;
            msg.obj = t;
            activity.handler.sendMessage(msg);
            activity.finish();
        }
    }
}

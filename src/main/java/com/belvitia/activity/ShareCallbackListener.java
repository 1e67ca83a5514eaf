/*
 * Turns share results from the sharing SDK into messages for the share screen's handler: what 0
 * for success, 1 for error and 2 for cancel. Each callback posts its message and then finishes the
 * activity.
 */
package com.belvitia.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belvitia.utils.LogUtils;

import java.util.HashMap;

class ShareCallbackListener implements PlatformActionListener {
    final ShareCircleActivity activity;

    ShareCallbackListener(ShareCircleActivity shareCircleActivity) {
        activity = shareCircleActivity;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // The message is obtained from the activity's own handler, so it is delivered through that
        // handler.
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
    public void onError(Platform platform, int action, Throwable throwable) {
        // Only the action code is logged here, and the throwable goes to the handler.
        LogUtils.logDebug("jdoe", "arg1=================" + action);
        Message msg = activity.handler.obtainMessage();
        msg.what = 1;
        // The action and the throwable travel in arg1 and obj. Case 1 of the handler reads obj.
        msg.arg1 = action;
        msg.obj = throwable;
        activity.handler.sendMessage(msg);
        activity.finish();
    }
}

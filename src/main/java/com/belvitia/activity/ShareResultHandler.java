/*
 * Shows the outcome of a share through the share screen's handler, using the codes sent by the
 * share callbacks. Code 0 reports the share, shows a success toast and finishes. Code 1 shows the
 * error. Code 2 shows a cancel toast.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belvitia.utils.LogUtils;

class ShareResultHandler extends Handler {
    final ShareCircleActivity activity;

    ShareResultHandler(ShareCircleActivity shareCircleActivity) {
        activity = shareCircleActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                LogUtils.logDebug("jdoe", "platform=================" + ((String) message.obj));
                com.umeng.a.f.b(activity, "action_share", "分享成功");
                // The share is reported before the toast and before finishing.
                activity.reportShare();
                Toast.makeText(activity, activity.getString(R.string.share_succ), Toast.LENGTH_SHORT).show();
                activity.finish();
                return;
            case 1:
                LogUtils.logDebug("jdoe", "fail=================" + message.obj.toString());
                // The share_fail string is used as a format and filled with the error's
                // toString().
                Toast.makeText(activity, String.format(activity.getString(R.string.share_fail), message.obj.toString()), Toast.LENGTH_SHORT).show();
                return;
            case 2:
                Toast.makeText(activity, activity.getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
                return;
            // Unknown codes are dropped silently.
            default:
                return;
        }
    }
}

package com.belvitia.activity;

import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.belvitia.activity.R;
import com.belvitia.utils.ShareUtils;

import java.util.HashMap;

class ShareDialogNewPlatformListener implements PlatformActionListener {

    final ShareDialogNewActivity activity;

    ShareDialogNewPlatformListener(ShareDialogNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ShareUtils.runOnActivityUiThread(activity, R.string.share_cancel, Toast.LENGTH_SHORT);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // This passes -1 as the last argument, whereas the cancel and error reports pass
        // Toast.LENGTH_SHORT.
        ShareUtils.runOnActivityUiThread(activity, R.string.share_succ, -1);
        com.umeng.a.f.b(activity, "mhmtj", platform.getName() + "分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // No method here calls finish(), so the activity stays open after every outcome.
        if (action == Platform.ACTION_SHARING) {
            // Clear cookies and cache, then authorize the platform again
            ShareSDK.removeCookieOnAuthorize(true);
            ShareSDK.deleteCache();
            platform.authorize();
        } else {
            Log.e(ShareDialogNewActivity.class.getSimpleName(),
                    "platform=" + platform.getName() + "\naction=" + action + " error="
                            + t.getMessage());
            ShareUtils.runOnActivityUiThread(activity, R.string.share_fail, Toast.LENGTH_SHORT);
        }
    }
}

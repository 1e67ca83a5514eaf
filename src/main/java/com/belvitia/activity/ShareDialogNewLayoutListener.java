package com.belvitia.activity;

import android.view.ViewTreeObserver;

import com.belvitia.adapter.SharePlatformAdapter;
import com.belvitia.utils.ShareUtils;

class ShareDialogNewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ShareDialogNewActivity activity;

    ShareDialogNewLayoutListener(ShareDialogNewActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // Removing the listener first means this runs only on the first layout pass, so later
        // layouts do not replace imageCache.
        activity.popupLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        SharePlatformAdapter adapter = new SharePlatformAdapter(ShareUtils.getSharePlatforms(activity),
                activity.popupLayout.getWidth());
        activity.imageCache = adapter;
        activity.shareList.setAdapter(adapter);
        activity.imageCache.removePlatform("QQ");
        activity.imageCache.removePlatform("Wechat");
    }
}

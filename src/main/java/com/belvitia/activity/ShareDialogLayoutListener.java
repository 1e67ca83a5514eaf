package com.belvitia.activity;

import android.view.ViewTreeObserver;

import com.belvitia.adapter.SharePlatformAdapter;
import com.belvitia.utils.ShareUtils;

class ShareDialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ShareDialogActivity activity;

    ShareDialogLayoutListener(ShareDialogActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so later layout passes do not build a new adapter each
        // time.
        activity.popupLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        SharePlatformAdapter adapter = new SharePlatformAdapter(ShareUtils.getSharePlatforms(activity),
                activity.popupLayout.getWidth());
        activity.shareAdapter = adapter;
        activity.shareList.setAdapter(adapter);
    }
}

package com.belvitia.activity;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;

/**
 * 图片加载进度回调。
 */
class LandscapeImageProgressListener implements ImageLoadingProgressListener {
    final ComicLandscapeViewActivity.ComicPageAdapter activity;

    LandscapeImageProgressListener(ComicLandscapeViewActivity.ComicPageAdapter activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressUpdate(String str, View view, int i, int i2) {
        try {
            // Progress only moves while the loading view is visible.
            if (this.activity.owner.loadingView != null && this.activity.owner.loadingView.getVisibility() == View.VISIBLE) {
                int i3 = 0;
                // A zero total leaves progress at 0.
                if (i2 != 0) {
                    i3 = (i * 100) / i2;
                }
                // Whole percent times ten, e.g. 300 of 1200 gives 25 and progress 250.
                this.activity.owner.loadingProgress.setProgress(i3 * 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

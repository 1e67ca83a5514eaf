/*
 * Turns image download progress into the owning activity's loading progress bar. Updates are
 * ignored when the loading view is null or not visible.
 */
package com.belvitia.activity;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;

/**
 * 图片加载进度回调。
 */
class LandscapeImageProgressListener implements ImageLoadingProgressListener {
    final ComicLandscapeViewActivity.ComicPageAdapter adapter;

    LandscapeImageProgressListener(ComicLandscapeViewActivity.ComicPageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        try {
            if (this.adapter.owner.loadingView != null && this.adapter.owner.loadingView.getVisibility() == View.VISIBLE) {
                int percent = 0;
                if (total != 0) {
                    // Integer math: 512 of 2048 gives 51200 / 2048 = 25 percent. A zero total
                    // leaves percent at 0 instead of dividing by zero.
                    percent = (current * 100) / total;
                }
                // The bar receives percent times ten, so 25 percent becomes 250.
                this.adapter.owner.loadingProgress.setProgress(percent * 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Updates the activity's loadingProgress bar from image-loader progress while loadingView is
 * visible. The percentage uses integer division and is multiplied by 10 before it is set. Errors
 * are printed, not thrown.
 */
package com.belvitia.activity;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;

class LoadingProgressUpdater implements ImageLoadingProgressListener {
    final ComicLandscapeViewActivity.ComicPageAdapter owner;

    LoadingProgressUpdater(ComicLandscapeViewActivity.ComicPageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        try {
            if (this.owner.activity.loadingView != null && this.owner.activity.loadingView.getVisibility() == View.VISIBLE) {
                int progress = 0;
                if (total != 0) {
                    // Skipped when total is 0, so progress stays 0; multiplying by 100 first keeps
                    // small fractions from truncating to 0.
                    progress = (current * 100) / total;
                }
                // Example: 1 of 8 gives 100 / 8 = 12, so the bar gets 120.
                this.owner.activity.loadingProgress.setProgress(progress * 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

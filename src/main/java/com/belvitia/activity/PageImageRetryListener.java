/*
 * Loading callbacks for one page image, matching PageImageLoadListener except that a failure
 * retries through the adapter's loadPageImageWithStatus. After a failure, the hint view is shown
 * and CrashLogger records the URI, book id, part id and page index. On success, the loading view
 * is hidden. While the activity is still running, the hint view and retry button are also hidden
 * and titleView is resized to the image.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.common.CrashLogger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class PageImageRetryListener extends SimpleImageLoadingListener {
    final ComicLandscapeViewActivity.ComicPageAdapter owner;
    final int index;
    final ImageView imageView;
    final TextView titleView;
    final TextView hintView;
    final Button retryButton;

    PageImageRetryListener(ComicLandscapeViewActivity.ComicPageAdapter owner, int index, ImageView imageView, TextView titleView, TextView hintView, Button retryButton) {
        this.owner = owner;
        this.index = index;
        this.imageView = imageView;
        this.titleView = titleView;
        this.hintView = hintView;
        this.retryButton = retryButton;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        try {
            // Any exception from the retry is ignored, so the hint view still appears and the
            // error is still logged.
            this.owner.loadPageImageWithStatus(this.index, this.imageView, this.titleView, this.hintView, this.retryButton);
        } catch (Exception e) {
        }
        if (this.hintView != null) {
            this.hintView.setVisibility(View.VISIBLE);
        }
        CrashLogger.logErrorWithDetails(this.owner.activity, "图片加载错误", "3", imageUri, this.owner.activity.bookId, this.owner.activity.partId, this.owner.activity.pageIndex + "");
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        try {
            this.owner.activity.hideLoadingView();
            // Once the activity is finishing, its page views are left untouched.
            if (!this.owner.activity.isFinishing()) {
                if (this.hintView != null) {
                    this.hintView.setVisibility(View.GONE);
                }
                this.retryButton.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = this.titleView.getLayoutParams();
                // Example: a bitmap 2048 pixels high sets titleView's layout height to 2048.
                lp.height = loadedImage.getHeight();
                this.titleView.setLayoutParams(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a missing-file error with the same book, part and page details as a load failure.
     */
    public void onLoadingEventLog(String imageUri) {
        CrashLogger.logErrorWithDetails(this.owner.activity, "图片文件找不到错误", "3", imageUri, this.owner.activity.bookId, this.owner.activity.partId, this.owner.activity.pageIndex + "");
    }
}

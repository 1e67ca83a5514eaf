/*
 * Reacts to image-loader results for one landscape comic page. A failure shows the fail view and
 * logs the image URI with the owning activity's book id, part id and page index. A success hides
 * the activity's loading view, hides the fail view and refresh button, and sets pageNoView's
 * height to the bitmap height. All three views are fixed at construction for the life of the
 * listener.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvitia.common.CrashLogger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 图片加载结果回调：完成后隐藏占位，按图片实际高度调整容器高度。
 */
class LandscapeCoverLoadListener extends SimpleImageLoadingListener {
    /**
     * The owner reached through this adapter supplies bookId, partId and pageIndex for the error
     * logs and the loading view to hide.
     */
    final ComicLandscapeViewActivity.ComicPageAdapter adapter;
    final TextView failView;
    final Button refreshButton;
    final TextView pageNoView;

    LandscapeCoverLoadListener(ComicLandscapeViewActivity.ComicPageAdapter adapter, TextView failView, Button refreshButton, TextView pageNoView) {
        this.adapter = adapter;
        this.failView = failView;
        this.refreshButton = refreshButton;
        this.pageNoView = pageNoView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The fail view may be null and is checked; refreshButton and pageNoView are used without
        // checks and must be non-null.
        if (this.failView != null) {
            this.failView.setVisibility(View.VISIBLE);
        }
        CrashLogger.logErrorWithDetails(this.adapter.owner, "图片加载错误", "3", imageUri, this.adapter.owner.bookId, this.adapter.owner.partId, "" + this.adapter.owner.pageIndex);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        try {
            // The loading view is hidden before the isFinishing check, so it is hidden even while
            // the activity is closing. Only the view updates below are skipped in that case.
            this.adapter.owner.hideLoadingView();
            if (!this.adapter.owner.isFinishing()) {
                if (this.failView != null) {
                    this.failView.setVisibility(View.GONE);
                }
                this.refreshButton.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = this.pageNoView.getLayoutParams();
                // The height is taken in bitmap pixels. For example, a bitmap 1200 pixels tall
                // sets the view's layout height to 1200.
                layoutParams.height = bitmap.getHeight();
                this.pageNoView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a missing-file error with the same fields as a load failure. It is not an override of a
     * loader callback.
     */
    public void onLoadingEventLog(String imageUri) {
        CrashLogger.logErrorWithDetails(this.adapter.owner, "图片文件找不到错误", "3", imageUri, this.adapter.owner.bookId, this.adapter.owner.partId, "" + this.adapter.owner.pageIndex);
    }
}

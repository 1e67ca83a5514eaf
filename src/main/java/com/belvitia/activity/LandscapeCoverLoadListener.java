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
     * Despite the name this is the page adapter; activity state is reached through its owner
     * field.
     */
    final ComicLandscapeViewActivity.ComicPageAdapter activity;
    final TextView placeholderView;
    final Button loadingView;
    final TextView imageView;

    LandscapeCoverLoadListener(ComicLandscapeViewActivity.ComicPageAdapter activity, TextView placeholderView, Button loadingView, TextView imageView) {
        this.activity = activity;
        this.placeholderView = placeholderView;
        this.loadingView = loadingView;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(String str, View view) {
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason failReason) {
        // The placeholder may be null and is checked; loadingView and imageView are used without
        // checks and must be non-null.
        if (this.placeholderView != null) {
            this.placeholderView.setVisibility(View.VISIBLE);
        }
        CrashLogger.logErrorWithDetails(this.activity.owner, "图片加载错误", "3", str, this.activity.owner.bookId, this.activity.owner.partId, "" + this.activity.owner.pageIndex);
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        try {
            // Runs before the finishing check, so the loading view is hidden even while the
            // activity is closing.
            this.activity.owner.hideLoadingView();
            if (!this.activity.owner.isFinishing()) {
                if (this.placeholderView != null) {
                    this.placeholderView.setVisibility(View.GONE);
                }
                this.loadingView.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
                // Uses the bitmap's raw pixel height, e.g. a 1200 px tall bitmap makes the
                // container 1200 px tall.
                layoutParams.height = bitmap.getHeight();
                this.imageView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            // Any exception, such as a null bitmap, is swallowed here and can leave the views half
            // updated.
            e.printStackTrace();
        }
    }

    public void onLoadingEventLog(String str) {
        CrashLogger.logErrorWithDetails(this.activity.owner, "图片文件找不到错误", "3", str, this.activity.owner.bookId, this.activity.owner.partId, "" + this.activity.owner.pageIndex);
    }
}

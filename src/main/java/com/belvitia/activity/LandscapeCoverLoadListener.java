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
    final ComicLandscapeViewActivity.ComicPageAdapter adapter;
    final TextView placeholderView;
    final Button loadingView;
    final TextView imageView;

    LandscapeCoverLoadListener(ComicLandscapeViewActivity.ComicPageAdapter adapter, TextView placeholderView, Button loadingView, TextView imageView) {
        this.adapter = adapter;
        this.placeholderView = placeholderView;
        this.loadingView = loadingView;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The placeholder may be null and is checked; loadingView and imageView are used without
        // checks and must be non-null.
        if (this.placeholderView != null) {
            this.placeholderView.setVisibility(View.VISIBLE);
        }
        CrashLogger.logErrorWithDetails(this.adapter.owner, "图片加载错误", "3", imageUri, this.adapter.owner.bookId, this.adapter.owner.partId, "" + this.adapter.owner.pageIndex);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        try {
            // Runs before the finishing check, so the loading view is hidden even while the
            // activity is closing.
            this.adapter.owner.hideLoadingView();
            if (!this.adapter.owner.isFinishing()) {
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

    public void onLoadingEventLog(String imageUri) {
        CrashLogger.logErrorWithDetails(this.adapter.owner, "图片文件找不到错误", "3", imageUri, this.adapter.owner.bookId, this.adapter.owner.partId, "" + this.adapter.owner.pageIndex);
    }
}

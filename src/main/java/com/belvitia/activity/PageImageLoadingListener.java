package com.belvitia.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitia.common.CrashLogger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Load callback for a page image. A failed load falls back to loadPageImageDirect.
 */
class PageImageLoadingListener extends SimpleImageLoadingListener
{
  final ComicPortraitViewActivity.PageAdapter owner;
  final int position;
  final ImageView image;
  final Button button;
  final TextView label;
  final ProgressBar progressBar;

  PageImageLoadingListener(ComicPortraitViewActivity.PageAdapter paramPageAdapter, int paramInt, ImageView paramImageView, Button paramButton, TextView paramTextView, ProgressBar paramProgressBar)
  {
    this.owner = paramPageAdapter;
    this.position = paramInt;
    this.image = paramImageView;
    this.button = paramButton;
    this.label = paramTextView;
    this.progressBar = paramProgressBar;
  }

  @Override
  public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap)
  {
    // hideVipDialog runs even while finishing. Only the view changes below are skipped then.
    this.owner.activity.hideVipDialog();
    if (!this.owner.activity.isFinishing())
    {
      // Any of these views may be null. Those present are hidden (8 = GONE) once the image
      // arrives.
      if (this.progressBar != null)
        this.progressBar.setVisibility(8);
      if (this.button != null)
        this.button.setVisibility(8);
      if (this.label != null)
        this.label.setVisibility(8);
    }
  }

  public void onLoadingEventLog(String paramString)
  {
    CrashLogger.logErrorWithDetails(this.owner.activity, "图片文件找不到错误", "3", paramString, this.owner.activity.bookId, this.owner.activity.partId, this.owner.activity.pageIndex + "");
  }

  @Override
  public void onLoadingFailed(String paramString, View paramView, FailReason paramFailReason)
  {
    // The direct load is started before the views change. Then the progress bar is hidden, the
    // label shown (0 = VISIBLE), and the failure reported.
    this.owner.loadPageImageDirect(this.position, this.image, this.button, this.label, this.progressBar);
    if (this.progressBar != null)
      this.progressBar.setVisibility(8);
    if (this.label != null)
      this.label.setVisibility(0);
    // Reports the activity's current page index, not this listener's position.
    CrashLogger.logErrorWithDetails(this.owner.activity, "图片加载错误", "3", paramString, this.owner.activity.bookId, this.owner.activity.partId, this.owner.activity.pageIndex + "");
  }

  @Override
  public void onLoadingStarted(String paramString, View paramView)
  {
  }
}

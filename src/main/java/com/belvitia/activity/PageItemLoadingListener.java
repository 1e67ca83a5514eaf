package com.belvitia.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitia.common.CrashLogger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Like PageImageLoadingListener but holds no position or image. A failed load only shows the label
 * and reports, with no retry.
 */
class PageItemLoadingListener extends SimpleImageLoadingListener
{
  final ComicPortraitViewActivity.PageAdapter owner;
  final ProgressBar progressBar;
  final TextView label;
  final Button button;

  PageItemLoadingListener(ComicPortraitViewActivity.PageAdapter paramPageAdapter, ProgressBar paramProgressBar, TextView paramTextView, Button paramButton)
  {
    this.owner = paramPageAdapter;
    this.progressBar = paramProgressBar;
    this.label = paramTextView;
    this.button = paramButton;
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
    // No reload here. The progress bar is hidden and the label shown (0 = VISIBLE) so the user
    // sees the failure.
    if (this.progressBar != null)
      this.progressBar.setVisibility(8);
    if (this.label != null)
      this.label.setVisibility(0);
    // Reports the activity's current page index, which may not be this item's.
    CrashLogger.logErrorWithDetails(this.owner.activity, "图片加载错误", "3", paramString, this.owner.activity.bookId, this.owner.activity.partId, this.owner.activity.pageIndex + "");
  }

  @Override
  public void onLoadingStarted(String paramString, View paramView)
  {
  }
}

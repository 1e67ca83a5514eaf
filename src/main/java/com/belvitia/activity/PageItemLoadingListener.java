/*
 * Image load callbacks for one page item. They hold only the progress bar, label and button, and
 * have no position or image, so a failure cannot start another load. On success the VIP dialog and
 * any loading views are hidden; on failure the label is shown and the error is logged with the
 * book, part and page index.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitia.common.CrashLogger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class PageItemLoadingListener extends SimpleImageLoadingListener
{
  final ComicPortraitViewActivity.PageAdapter owner;
  final ProgressBar progressBar;
  final TextView label;
  final Button button;

  PageItemLoadingListener(ComicPortraitViewActivity.PageAdapter owner, ProgressBar progressBar, TextView label, Button button)
  {
    this.owner = owner;
    this.progressBar = progressBar;
    this.label = label;
    this.button = button;
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
  {
    // hideVipDialog runs even while the activity is finishing; only the view changes are skipped
    // then.
    this.owner.activity.hideVipDialog();
    if (!this.owner.activity.isFinishing())
    {
      // Any of these views may be null. Those present are hidden once the image
      // arrives.
      if (this.progressBar != null)
        this.progressBar.setVisibility(View.GONE);
      if (this.button != null)
        this.button.setVisibility(View.GONE);
      if (this.label != null)
        this.label.setVisibility(View.GONE);
    }
  }

  /**
   * Logs an image-file-not-found case with the url, bookId, partId and the current page index.
   */
  public void onLoadingEventLog(String imageUri)
  {
    CrashLogger.logErrorWithDetails(this.owner.activity, "图片文件找不到错误", "3", imageUri, this.owner.activity.bookId, this.owner.activity.partId, this.owner.activity.pageIndex + "");
  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason)
  {
    // No reload here. The progress bar is hidden and the label shown so the user
    // sees the failure.
    if (this.progressBar != null)
      this.progressBar.setVisibility(View.GONE);
    if (this.label != null)
      this.label.setVisibility(View.VISIBLE);
    // pageIndex is read at failure time, so it names the page on screen, which need not be the
    // page that failed.
    CrashLogger.logErrorWithDetails(this.owner.activity, "图片加载错误", "3", imageUri, this.owner.activity.bookId, this.owner.activity.partId, this.owner.activity.pageIndex + "");
  }

  /**
   * No work at start; the views keep the state set before the load began.
   */
  @Override
  public void onLoadingStarted(String imageUri, View view)
  {
  }
}

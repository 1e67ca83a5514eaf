/*
 * Image load callbacks for one page of the reader, bound to the page position and the page's
 * image, button, label and progress views. On success it hides the VIP dialog and the loading
 * views. On failure it starts a direct load of the same page into the same views, hides the
 * progress bar, shows the label and logs the error with the book, part and page index.
 */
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

class PageImageLoadingListener extends SimpleImageLoadingListener
{
  final ComicPortraitViewActivity.PageAdapter owner;
  final int position;
  final ImageView image;
  final Button button;
  final TextView label;
  final ProgressBar progressBar;

  PageImageLoadingListener(ComicPortraitViewActivity.PageAdapter owner, int position, ImageView image, Button button, TextView label, ProgressBar progressBar)
  {
    this.owner = owner;
    this.position = position;
    this.image = image;
    this.button = button;
    this.label = label;
    this.progressBar = progressBar;
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
  {
    // hideVipDialog runs even while the activity is finishing; only the view changes below are
    // skipped in that case.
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
   * Logs an image-file-not-found case with the url, bookId, partId and the current page index
   * formatted as a string.
   */
  public void onLoadingEventLog(String imageUri)
  {
    CrashLogger.logErrorWithDetails(this.owner.activity, "图片文件找不到错误", "3", imageUri, this.owner.activity.bookId, this.owner.activity.partId, this.owner.activity.pageIndex + "");
  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason)
  {
    // The direct load is started before the views change. Then the progress bar is hidden, the
    // label shown, and the failure reported.
    this.owner.loadPageImageDirect(this.position, this.image, this.button, this.label, this.progressBar);
    if (this.progressBar != null)
      this.progressBar.setVisibility(View.GONE);
    if (this.label != null)
      this.label.setVisibility(View.VISIBLE);
    // The logged index is the page being viewed when the failure arrives, which may differ from
    // the position this listener was built for.
    CrashLogger.logErrorWithDetails(this.owner.activity, "图片加载错误", "3", imageUri, this.owner.activity.bookId, this.owner.activity.partId, this.owner.activity.pageIndex + "");
  }

  /**
   * Nothing happens at start; the views keep whatever state the caller gave them before the load.
   */
  @Override
  public void onLoadingStarted(String imageUri, View view)
  {
  }
}

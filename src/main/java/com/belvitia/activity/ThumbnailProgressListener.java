/*
 * Progress callback for thumbnail loads. While the waiting view is showing, it drives the
 * activity's progressBar with the progress of the page currently being viewed, using the same
 * scaling and guards as the page progress listener.
 */
package com.belvitia.activity;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;

class ThumbnailProgressListener
  implements ImageLoadingProgressListener
{
  final ComicPortraitViewActivity.PageAdapter owner;

  ThumbnailProgressListener(ComicPortraitViewActivity.PageAdapter owner)
  {
    this.owner = owner;
  }

  @Override
  public void onProgressUpdate(String imageUri, View view, int current, int total)
  {
    // Integer percent that stays 0 when total is 0; for example, 50 of 200 gives 25, which sets
    // the bar to 250.
    int percent = total != 0 ? current * 100 / total : 0;
    try
    {
      // Updates only while waitingView is visible and the url is the current page's. The index
      // is bounds-checked before get.
      if ((this.owner.activity.waitingView != null) && (this.owner.activity.pageIndex >= 0) && (this.owner.activity.waitingView.getVisibility() == View.VISIBLE) && (this.owner.activity.pageIndex < this.owner.pageList.size()) && (imageUri.equals(this.owner.pageList.get(this.owner.activity.pageIndex).imgurl)))
        this.owner.activity.progressBar.setProgress(10 * percent);
    }
    catch (Exception e)
    {
      // Any exception raised while the bar is being checked or updated is printed and swallowed so
      // the load continues.
      e.printStackTrace();
    }
  }
}

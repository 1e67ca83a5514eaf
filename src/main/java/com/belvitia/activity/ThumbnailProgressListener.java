package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.SourceReadBean;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;

/**
 * Shows download progress on the activity's progress bar, but only for the page being waited on.
 */
class ThumbnailProgressListener
  implements ImageLoadingProgressListener
{
  final ComicPortraitViewActivity.PageAdapter owner;

  ThumbnailProgressListener(ComicPortraitViewActivity.PageAdapter paramPageAdapter)
  {
    this.owner = paramPageAdapter;
  }

  @Override
  public void onProgressUpdate(String paramString, View paramView, int paramInt1, int paramInt2)
  {
    // A total of 0 gives 0 instead of dividing by zero. 512 of 2048 gives 25, which is set as 250.
    int i = paramInt2 != 0 ? paramInt1 * 100 / paramInt2 : 0;
    try
    {
      // Updates only while waitingView is visible (0) and the url is the current page's. The index
      // is bounds-checked before get.
      if ((this.owner.activity.waitingView != null) && (this.owner.activity.pageIndex >= 0) && (this.owner.activity.waitingView.getVisibility() == 0) && (this.owner.activity.pageIndex < this.owner.pageList.size()) && (paramString.equals(((SourceReadBean)this.owner.pageList.get(this.owner.activity.pageIndex)).imgurl)))
        this.owner.activity.progressBar.setProgress(10 * i);
    }
    catch (Exception localException)
    {
      // Any exception is only printed, so a progress callback never propagates it.
      localException.printStackTrace();
    }
  }
}

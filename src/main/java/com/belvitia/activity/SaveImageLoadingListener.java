package com.belvitia.activity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.belvitia.common.CrashLogger;
import com.belvitia.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * Saves a loaded page image to external storage. Only completion and the event-log hook do
 * anything.
 */
class SaveImageLoadingListener
  implements ImageLoadingListener
{
  final ComicPortraitViewActivity activity;

  SaveImageLoadingListener(ComicPortraitViewActivity paramComicPortraitViewActivity)
  {
    this.activity = paramComicPortraitViewActivity;
  }

  @Override
  public void onLoadingCancelled(String paramString, View paramView)
  {
  }

  @Override
  public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap)
  {
    // Saves under belvitia/saveimage in the external storage root. The last flag is passed
    // straight to BitmapUtils.
    BitmapUtils.saveBitmap(this.activity, paramBitmap, Environment.getExternalStorageDirectory() + "/belvitia/saveimage", true);
  }

  public void onLoadingEventLog(String paramString)
  {
    // The page index is the activity's current one at report time, not taken from the url.
    CrashLogger.logErrorWithDetails(this.activity, "图片文件找不到错误", "3", paramString, this.activity.bookId, this.activity.partId, this.activity.pageIndex + "");
  }

  @Override
  public void onLoadingFailed(String paramString, View paramView, FailReason paramFailReason)
  {
    onLoadingEventLog(paramString);
  }

  @Override
  public void onLoadingStarted(String paramString, View paramView)
  {
  }
}

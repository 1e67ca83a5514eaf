/*
 * Callbacks for an image load whose result is saved rather than shown: the loaded bitmap is
 * written to external storage. A failure is logged as a missing file with the book, part and page
 * index, while cancel and start do nothing.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.belvitia.common.CrashLogger;
import com.belvitia.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class SaveImageLoadingListener
  implements ImageLoadingListener
{
  final ComicPortraitViewActivity activity;

  SaveImageLoadingListener(ComicPortraitViewActivity activity)
  {
    this.activity = activity;
  }

  /**
   * A cancelled load neither saves nor logs anything.
   */
  @Override
  public void onLoadingCancelled(String imageUri, View view)
  {
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
  {
    // Saves under belvitia/saveimage in the external storage root. The last flag is passed
    // straight to BitmapUtils.
    BitmapUtils.saveBitmap(this.activity, loadedImage, Environment.getExternalStorageDirectory() + "/belvitia/saveimage", true);
  }

  /**
   * Used by the failure path; the page index is read when logging happens, not when the load
   * started.
   */
  public void onLoadingEventLog(String imageUri)
  {
    CrashLogger.logErrorWithDetails(this.activity, "图片文件找不到错误", "3", imageUri, this.activity.bookId, this.activity.partId, this.activity.pageIndex + "");
  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason)
  {
    // Every failure reason is logged the same way, and failReason itself is not recorded.
    onLoadingEventLog(imageUri);
  }

  @Override
  public void onLoadingStarted(String imageUri, View view)
  {
  }
}

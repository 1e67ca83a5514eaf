/*
 * Image-loading callback for sharing a page from the landscape reader. It holds the activity and a
 * cache key. When the page loads, the bitmap and the key go to CommonUtils.saveBitmapToFile, and
 * the share data is then stored in preferences and passed to the watermark screen.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.belvitia.common.CrashLogger;
import com.belvitia.utils.CommonUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * Share flow. Once the page image loads, it is written to a file and the watermark screen opens. A
 * failed load is logged as a missing image; a cancelled one does nothing.
 */
class ShareImageListener implements ImageLoadingListener {
    final ComicLandscapeViewActivity activity;
    final String cacheKey;

    ShareImageListener(ComicLandscapeViewActivity activity, String cacheKey) {
        this.activity = activity;
        this.cacheKey = cacheKey;
    }

    public void onLoadingStarted(String imageUri, View view) {
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadingEventLog(imageUri);
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        String imagePath = CommonUtils.saveBitmapToFile(loadedImage, this.cacheKey, 10);
        this.activity.putStringPref("sharepicurl", imagePath);
        // getPrevPageIndex selects the page entry for both the imgurl preference here and the
        // referer extra below, so both describe the same page.
        this.activity.putStringPref("sharerenrenpicurl", this.activity.pageList.get(this.activity.getPrevPageIndex()).imgurl);
        this.activity.putStringPref("sharecontent", String.format(this.activity.getResources().getString(R.string.sharecomicsbook), new Object[]{this.activity.bookName}));
        // The message is formatted from the book name, the part name and the current page number
        // boxed as an Integer.
        String msg = String.format(this.activity.getString(R.string.read_saveimg), new Object[]{this.activity.bookName, this.activity.partName, Integer.valueOf(this.activity.getCurrentPage())});
        String referer = this.activity.pageList.get(this.activity.getPrevPageIndex()).referer;
        Intent wmi = new Intent(this.activity, WaterMarkPortraitActivity.class);
        wmi.putExtra("from", "ComicLandscapeViewActivity");
        wmi.putExtra("msg", msg);
        wmi.putExtra("picurl", "file://" + imagePath);
        wmi.putExtra("picReferer", referer);
        this.activity.startActivity(wmi);
    }

    public void onLoadingCancelled(String imageUri, View view) {
    }

    public void onLoadingEventLog(String imageUri) {
        CrashLogger.logErrorWithDetails(this.activity, "图片文件找不到错误", "3", imageUri, this.activity.bookId, this.activity.partId, this.activity.pageIndex + "");
    }
}

/*
 * Image-loading listener used by the landscape reader. On completion it hands the bitmap to
 * BitmapUtils.saveImage. On failure it records an error through CrashLogger with the book id, part
 * id and page index.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.belvitia.common.CrashLogger;
import com.belvitia.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * Saves the loaded page into a folder under external storage. A failed load is logged as a missing
 * image; a cancelled one is ignored.
 */
class SaveImageListener implements ImageLoadingListener {
    final ComicLandscapeViewActivity activity;

    SaveImageListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }

    public void onLoadingStarted(String imageUri, View view) {
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadingEventLog(imageUri);
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // No save starts once the activity is finishing.
        if (!this.activity.isFinishing()) {
            // The folder path is built by appending /belvitia/saveimage to the external storage
            // root.
            BitmapUtils.saveImage(this.activity, loadedImage, Environment.getExternalStorageDirectory() + "/belvitia/saveimage", true);
        }
    }

    public void onLoadingCancelled(String imageUri, View view) {
    }

    public void onLoadingEventLog(String imageUri) {
        // pageIndex is appended to an empty string so that it can be passed as text.
        CrashLogger.logErrorWithDetails(this.activity, "图片文件找不到错误", "3", imageUri, this.activity.bookId, this.activity.partId, this.activity.pageIndex + "");
    }
}

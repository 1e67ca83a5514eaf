/*
 * Background job that gets a bitmap for the previewed image, writes it under external storage, and
 * shows a success toast on the UI thread. isGif and useWebView pick the source: GIF bytes are read
 * again and decoded, web-view images come from downloadBitmap, and other images come from the
 * image view's drawable.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;

import com.belvitia.tools.Md5Utils;
import com.belvitia.utils.BitmapUtils;

class SaveImageTask implements Runnable {
    final SaveImageClickListener task;

    SaveImageTask(SaveImageClickListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        Uri uri = null;
        byte[] bytes = null;
        Bitmap bitmap;
        try {
            if (!task.context.activity.isGif) {
                if (task.context.useWebView) {
                    bitmap = task.context.activity.downloadBitmap(task.imagePath);
                } else {
                    // Assumes the drawable is a BitmapDrawable. Any other type throws
                    // ClassCastException, which the catch turns into a null bitmap, so nothing is
                    // saved.
                    bitmap = ((BitmapDrawable) task.imageView.getDrawable()).getBitmap();
                }
            } else {
                // bytes stays null unless isGif, so saveImage receives raw bytes only for GIFs.
                bytes = BlogImagePreviewActivity.downloadBytes(task.imagePath);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        if (bitmap != null) {
            // The file name is the MD5 of the image path plus this suffix, so saving the same path
            // twice produces the same name.
            String suffix = task.context.activity.isGif ? ".gif" : ".jpg";
            try {
                uri = BitmapUtils.saveImage(task.context.activity, bitmap, Environment.getExternalStorageDirectory() + "/belvitia/saveimage", Md5Utils.md5(task.imagePath) + suffix, bytes);
            } catch (OutOfMemoryError e) {
                // Out-of-memory while saving leaves uri null, so no toast is shown.
                e.printStackTrace();
            }
            if (uri != null) {
                task.context.activity.runOnUiThread(new SaveSuccessToast(this));
            }
        }
    }
}

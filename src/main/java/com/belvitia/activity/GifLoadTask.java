/*
 * Runnable that reads an image's bytes, plays them as an animated GIF and, if that fails, falls
 * back to plain image loading on the UI thread. It sets the activity's isGif flag, which
 * SaveImageTask later reads to choose how to save.
 */
package com.belvitia.activity;

import com.belvitia.gifview.GifImageView;
import com.belvitia.viewpager.TouchImageView;

import java.io.IOException;

class GifLoadTask implements Runnable {
    final BlogImagePreviewActivity.ImagePagerAdapter context;
    final String imagePath;
    final GifImageView gifView;
    final TouchImageView imageView;

    GifLoadTask(BlogImagePreviewActivity.ImagePagerAdapter context, String imagePath, GifImageView gifView, TouchImageView imageView) {
        this.context = context;
        this.imagePath = imagePath;
        this.gifView = gifView;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            byte[] bytes = BlogImagePreviewActivity.downloadBytes(imagePath);
            gifView.setBytes(bytes);
            gifView.startAnimation();
            context.activity.dismissProgressDialog();
            context.activity.isGif = true;
            // A zero width or height is treated as not a GIF, and ImageReloadRunnable resets isGif
            // and loads the path as a still image.
            if (gifView.getGifWidth() == 0 || gifView.getGifHeight() == 0) {
                context.activity.runOnUiThread(new ImageReloadRunnable(this));
            }
        } catch (IOException e) {
            // On IOException the same fallback runs on the UI thread, through ImageReloadFallback.
            context.activity.runOnUiThread(new ImageReloadFallback(this));
        }
    }
}

/*
 * Posted to the UI thread by GifLoadTask when reading bytes throws; it clears isGif and loads the
 * path as a still image.
 */
package com.belvitia.activity;

class ImageReloadFallback implements Runnable {
    final GifLoadTask task;

    ImageReloadFallback(GifLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.context.activity.isGif = false;
        task.context.activity.loadImage(task.imageView, task.imagePath);
    }
}

/*
 * Posted by GifLoadTask when the GIF reports zero width or height; it clears isGif and reloads the
 * path as a still image.
 */
package com.belvitia.activity;

class ImageReloadRunnable implements Runnable {
    final GifLoadTask task;

    ImageReloadRunnable(GifLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.context.activity.isGif = false;
        task.context.activity.loadImage(task.imageView, task.imagePath);
    }
}

/*
 * Runs on the UI thread when the downloaded bytes decode to a GIF with zero width or height. It
 * makes the TouchImageView visible and loads the URL into it through the activity's imageLoader as
 * a plain image.
 */
package com.belvitia.activity;

import android.view.View;

class GifFallbackDisplayRunnable implements Runnable {

	final GifLoadRunnable task;

	GifFallbackDisplayRunnable(GifLoadRunnable gifloadrunnable) {
		task = gifloadrunnable;
	}

	@Override
	public void run() {
		task.imageView.setVisibility(View.VISIBLE);
		task.adapter.activity.imageLoader.displayImage(task.url, task.imageView,
				task.adapter.activity.displayOptions,
				(com.nostra13.universalimageloader.core.assist.ImageLoadingListener) (null));
	}
}

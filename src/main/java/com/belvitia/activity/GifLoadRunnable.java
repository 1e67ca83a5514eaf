/*
 * Loads one page of ImagePreviewActivity's pager. It fetches the URL's bytes with
 * PrefsUtils.readUrlBytes, hands them to the GifImageView and decodes them. If the decoded width
 * or height is 0, it posts GifFallbackDisplayRunnable. If reading throws IOException, it posts
 * GifErrorDisplayRunnable instead. Both runnables show the URL in the TouchImageView on the UI
 * thread.
 */
package com.belvitia.activity;

import com.belvitia.gifview.GifImageView;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.viewpager.TouchImageView;

import java.io.IOException;

class GifLoadRunnable implements Runnable {

	final com.belvitia.activity.ImagePreviewActivity.ImagePagerAdapter adapter;
	final String url;
	final GifImageView gifView;
	final TouchImageView imageView;

	GifLoadRunnable(
			com.belvitia.activity.ImagePreviewActivity.ImagePagerAdapter imagepageradapter,
			String imageUrl, GifImageView gifimageview, TouchImageView touchimageview) {
		adapter = imagepageradapter;
		url = imageUrl;
		gifView = gifimageview;
		imageView = touchimageview;
	}

	@Override
	public void run() {
		try {
			// setBytes must come before decodeGif, and the width and height checks are only valid
			// after decoding.
			byte bytes[] = PrefsUtils.readUrlBytes(url);
			gifView.setBytes(bytes);
			gifView.decodeGif();
			// Not a usable GIF: show it as a plain image instead
			if (gifView.getGifWidth() == 0 || gifView.getGifHeight() == 0)
				adapter.activity.runOnUiThread(new GifFallbackDisplayRunnable(this));
		} catch (IOException ioexception) {
			adapter.activity.runOnUiThread(new GifErrorDisplayRunnable(this));
		}
	}
}

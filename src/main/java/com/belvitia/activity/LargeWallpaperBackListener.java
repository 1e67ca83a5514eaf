/*
 * Back-button listener that closes LargeWallpaperActivity by calling finish.
 */
package com.belvitia.activity;

import android.view.View;

class LargeWallpaperBackListener implements View.OnClickListener {

	final LargeWallpaperActivity activity;

	LargeWallpaperBackListener(LargeWallpaperActivity largewallpaperactivity) {
		activity = largewallpaperactivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}

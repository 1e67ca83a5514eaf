/*
 * Close-button listener that closes LargeWallpaperActivity by calling finish.
 */
package com.belvitia.activity;

import android.view.View;

class LargeWallpaperCloseListener implements View.OnClickListener {

	final LargeWallpaperActivity activity;

	LargeWallpaperCloseListener(LargeWallpaperActivity largewallpaperactivity) {
		activity = largewallpaperactivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}

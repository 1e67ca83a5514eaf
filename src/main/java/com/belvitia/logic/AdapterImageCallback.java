/*
 * Image callback that stores the loaded bitmap in the owning ImageFileAdapter's array at its row
 * position and then shows it, so later binds of that row skip loading.
 */
package com.belvitia.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

class AdapterImageCallback implements ImageLoadCallback {
	final ImageFileAdapter owner;
	final int position;

	AdapterImageCallback(ImageFileAdapter adapter, int pos) {
		owner = adapter;
		position = pos;
	}

	@Override
	public void onImageLoaded(ImageView view, Bitmap bitmap) {
		owner.bitmaps[position] = bitmap;
		view.setImageBitmap(bitmap);
	}
}

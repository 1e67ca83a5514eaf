/*
 * Callback that receives a decoded bitmap together with the ImageView it was loaded for.
 */
package com.belvitia.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadCallback {
	public void onImageLoaded(ImageView view, Bitmap bitmap);
}

/*
 * Only completion is handled, so a failed or cancelled load saves nothing and shows no message
 * here. The held ShareDialogActivity serves only as the context of the save, and the true flag
 * goes to saveBitmap unchanged.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.belvitia.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * "Save picture" of the share dialog: once the shared picture has loaded, it is saved under
 * belvitia/saveimage and added to the gallery.
 */
class SaveImageCallback extends SimpleImageLoadingListener {
	final ShareDialogActivity activity;

	SaveImageCallback(ShareDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		BitmapUtils.saveBitmap(activity, loadedImage, Environment.getExternalStorageDirectory() + "/belvitia/saveimage", true);
	}
}

/*
 * One-shot layout listener that applies the first entry of ratios to the clip once the image view
 * has been laid out.
 */
package com.belvitia.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

class ClipPhotoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ClipPhoteActivity activity;

	ClipPhotoLayoutListener(ClipPhoteActivity activity) {
		this.activity = activity;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onGlobalLayout() {
		// It unregisters itself first so later layout passes do not reset the clip; below
		// JELLY_BEAN only the older removeGlobalOnLayoutListener exists.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			activity.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			activity.imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		activity.updateClip(activity.ratios[0]);
	}
}

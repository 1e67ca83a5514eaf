/*
 * Starts a background decode of an image resource or a file path into a GifMovieView. For non-GIF
 * sources the view first gets a CallbackDrawable tying it to the running task; GIF sources skip
 * that, and the task hands them to the view's movie setter instead. resources is overwritten on
 * each load with the caller's context resources.
 */
package com.belvitia.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.belvitia.utils.ResourceHelper;
import com.belvitia.widget.GifMovieView;

public class GifMovieLoader {
	private Bitmap placeholderBitmap;
	protected Resources resources;

	/**
	 * load resource into image view.
	 * 
	 * @param resId
	 *            resource id of image
	 * @param imageView
	 */
	public void loadResource(Context context, int resId,
			GifMovieView imageView, int reqWidth, int reqHeight) {
		// canLoadResource returns true for every input, so this branch runs on every call.
		if (canLoadResource(context, resId, imageView, reqWidth,
				reqHeight)) {
			final ResourceBitmapTask task = new ResourceBitmapTask(context,
					imageView, reqWidth, reqHeight);
			resources = context.getResources();
			// Only non-GIF resources get the placeholder; for a GIF resource the view keeps
			// whatever it shows until the task acts.
			if (!ResourceHelper.isGifResource(resources, resId)) {
				final CallbackDrawable d = new CallbackDrawable(resources,
						placeholderBitmap, task);
				imageView.setImageDrawable(d);
			}
			task.execute(resId);
		}
	}

	/**
	 * load bitmap from local file path.
	 * 
	 * @param path
	 * @param imageView
	 */
	public void loadPath(Context context, String path,
			GifMovieView imageView, int reqWidth, int reqHeight) {
		final PathBitmapTask task = new PathBitmapTask(imageView, reqWidth,
				reqHeight);
		resources = context.getResources();
		// Same choice as in loadResource, made from the file path instead of a resource id.
		if (!ResourceHelper.isGifPath(path)) {
			final CallbackDrawable d = new CallbackDrawable(resources,
					placeholderBitmap, task);
			imageView.setImageDrawable(d);
		}
		task.execute(path);
	}

	public static boolean canLoadResource(Context context, int resId,
			GifMovieView imageView, int reqWidth, int reqHeight) {
		final ResourceBitmapTask task = new ResourceBitmapTask(context,
				imageView, reqWidth, reqHeight);
		return true;
	}

	private static ResourceBitmapTask findResourceTask(GifMovieView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			// A drawable of any other type means no task is tied to the view, and null is
			// returned.
			if (drawable instanceof CallbackDrawable) {
				final CallbackDrawable callbackDrawable = (CallbackDrawable) drawable;
				return callbackDrawable.getResourceTask();
			}
		}
		return null;
	}

}

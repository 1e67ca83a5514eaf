/*
 * Initializes the shared Universal Image Loader singleton with its default configuration for the
 * given context. If it is already initialized, nothing happens, so repeat calls are harmless.
 */
package com.belvitia.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The readers' fallback when the application's image loader setup fails.
 */
public class AppInitHelper {

	/** Sets up the image loader with its default configuration, unless it is set up already. */
	public static void initFallback(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}
}

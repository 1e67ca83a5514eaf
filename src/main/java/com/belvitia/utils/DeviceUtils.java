/*
 * Reports the screen width in pixels, read from the context's display metrics.
 */
package com.belvitia.utils;

import android.content.Context;

/**
 * Screen facts sent along with page requests.
 */
public class DeviceUtils {

	/** The screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}

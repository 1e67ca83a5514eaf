/*
 * Converts between dp, sp and pixels, using the display density for dp and the scaled density,
 * which also follows the user's font size, for sp. Each result is rounded by adding 0.5 before
 * truncating to int, so 11dp at density 1.5 gives 16.5 + 0.5 = 17 px. The context forms return 0
 * for a null context, and dp2px reads the system resources instead.
 */
package com.belvitia.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {
	public static int dpToPx(Context context, float dp) {
		if (context == null)
			return 0;
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	/** dp to pixels at the screen's density, for fields set up before any context. */
	public static int dp2px(float dp) {
		return (int) (Resources.getSystem().getDisplayMetrics().density * dp + 0.5f);
	}

	public static int pxToDp(Context context, float px) {
		if (context == null)
			return 0;
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pxToSp(Context context, float px) {
		if (context == null)
			return 0;
		return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int spToPx(Context context, float sp) {
		if (context == null)
			return 0;
		return (int) (context.getResources().getDisplayMetrics().scaledDensity * sp + 0.5f);
	}
}

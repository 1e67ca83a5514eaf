/*
 * A lazily created singleton that keeps only the application context, so the activity passed on
 * the first call is not retained.
 */
package com.belvitia.tools;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the system screen brightness, 0 to 255.
 */
public class BrightnessHelper {

	private static BrightnessHelper instance;

	private final Context context;

	private BrightnessHelper(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so concurrent first calls create one instance.
	 */
	public static synchronized BrightnessHelper getInstance(Context context) {
		if (instance == null) {
			instance = new BrightnessHelper(context.getApplicationContext());
		}
		return instance;
	}

	public int getSystemBrightness() {
		// Falls back to 0 when the setting is missing.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
	}

	public int getBrightness() {
		return getSystemBrightness();
	}
}

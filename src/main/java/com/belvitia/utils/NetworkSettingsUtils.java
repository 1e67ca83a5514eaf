/*
 * Reads the connectivity state through ConnectivityManager and opens the system wireless settings
 * screen.
 */
package com.belvitia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * The network state as the error log reports it, and the way to the system network settings
 * from a "no connection" screen.
 */
public class NetworkSettingsUtils {

	public static void openNetworkSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Needed because the context may be an application context, which cannot start an activity
		// outside a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openSettings(Context context) {
		openNetworkSettings(context);
	}

	public static boolean isWifiConnected(Context context) {
		return CommonUtils.isWifiConnected(context);
	}

	/** "wifi", "mobile" or "none". */
	public static String getNetEnvironment(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both fall through to "none".
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any connected type other than Wi-Fi, such as Ethernet, reports "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}

/*
 * Every getter and setter opens the named preference file through prefs and reads or writes one
 * key; the many alias methods forward to getString, putString, getBoolean, putBoolean, getLong or
 * putLong unchanged. Writes use commit, so each put blocks until the value is on disk. The class
 * also holds a stored version code and two unrelated helpers, recursive deletion and reading a
 * URL's body into memory.
 */
package com.belvitia.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvitia.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Values kept in named preference files: every call names the file, the key and the default.
 * Counters are kept as long whichever width the caller hands in.
 */
public class PrefsUtils {

	/**
	 * No instances; all members are static.
	 */
	private PrefsUtils() {
	}

	private static SharedPreferences prefs(Context context, String name) {
		// MODE_PRIVATE keeps each file readable only by this app, and the same name always returns
		// the same preferences object.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String name, String key, String def) {
		// def is returned when the key is absent; a key stored with another type makes getString
		// throw ClassCastException.
		return prefs(context, name).getString(key, def);
	}

	public static String getPref(Context context, String name, String key, String def) {
		return getString(context, name, key, def);
	}

	public static String getPrefString(Context context, String name, String key, String def) {
		return getString(context, name, key, def);
	}

	public static String getStringPref(Context context, String name, String key, String def) {
		return getString(context, name, key, def);
	}

	public static String getPrefValue(Context context, String name, String key, String def) {
		return getString(context, name, key, def);
	}

	public static String getStringValue(Context context, String name, String key, String def) {
		return getString(context, name, key, def);
	}

	public static String getValue(Context context, String name, String key, String def) {
		return getString(context, name, key, def);
	}

	public static void putString(Context context, String name, String key, String value) {
		// commit writes synchronously on the calling thread, so calling this from the main thread
		// blocks it for the disk write.
		prefs(context, name).edit().putString(key, value).commit();
	}

	public static void putValue(Context context, String name, String key, String value) {
		putString(context, name, key, value);
	}

	public static void putStringPref(Context context, String name, String key, String value) {
		putString(context, name, key, value);
	}

	public static void savePathPref(Context context, String name, String key, String value) {
		putString(context, name, key, value);
	}

	public static void setString(Context context, String name, String key, String value) {
		putString(context, name, key, value);
	}

	public static void put(Context context, String name, String key, String value) {
		putString(context, name, key, value);
	}

	public static void setPref(Context context, String name, String key, String value) {
		putString(context, name, key, value);
	}

	public static void save(Context context, String name, String key, String value) {
		putString(context, name, key, value);
	}

	public static boolean getBoolean(Context context, String name, String key, boolean def) {
		return prefs(context, name).getBoolean(key, def);
	}

	public static boolean getPref(Context context, String name, String key, boolean def) {
		return getBoolean(context, name, key, def);
	}

	public static boolean getValue(Context context, String name, String key, boolean def) {
		return getBoolean(context, name, key, def);
	}

	public static boolean getBooleanPref(Context context, String name, String key, boolean def) {
		return getBoolean(context, name, key, def);
	}

	public static boolean getPrefBoolean(Context context, String name, String key, boolean def) {
		return getBoolean(context, name, key, def);
	}

	public static boolean getFlag(Context context, String name, String key, Boolean def) {
		return getBoolean(context, name, key, def);
	}

	public static void putBoolean(Context context, String name, String key, boolean value) {
		// Each call opens and commits its own editor, so several puts are several separate disk
		// writes.
		prefs(context, name).edit().putBoolean(key, value).commit();
	}

	public static void putValue(Context context, String name, String key, boolean value) {
		putBoolean(context, name, key, value);
	}

	public static void put(Context context, String name, String key, boolean value) {
		putBoolean(context, name, key, value);
	}

	public static void setPref(Context context, String name, String key, boolean value) {
		putBoolean(context, name, key, value);
	}

	public static void saveValue(Context context, String name, String key, boolean value) {
		putBoolean(context, name, key, value);
	}

	public static void save(Context context, String name, String key, boolean value) {
		putBoolean(context, name, key, value);
	}

	public static void putFlag(Context context, String name, String key, Boolean value) {
		putBoolean(context, name, key, value);
	}

	public static void saveSetting(Context context, String name, String key, Boolean value) {
		putBoolean(context, name, key, value);
	}

	public static long getLong(Context context, String name, String key, long def) {
		// A key stored as an int makes getLong throw, so values read here must have been written
		// with putLong or putIntPref.
		return prefs(context, name).getLong(key, def);
	}

	public static long getLongPref(Context context, String name, String key, long def) {
		return getLong(context, name, key, def);
	}

	public static void putLong(Context context, String name, String key, long value) {
		prefs(context, name).edit().putLong(key, value).commit();
	}

	public static void putIntPref(Context context, String name, String key, int value) {
		// The int widens to long and is stored as a long, so it must be read back with getLong:
		// storing 5 here and calling getInt on that key throws.
		putLong(context, name, key, value);
	}

	/** The version code stored by saveVersionCode, 0 before the first start. */
	public static int getSavedVersionCode(Context context) {
		// Read with getInt because saveVersionCode stores an int, unlike putIntPref.
		return prefs(context, "com.belvitia").getInt("versionCode", 0);
	}

	public static void saveVersionCode(Context context) {
		// Overwrites the saved code with the current one, so a first-start or upgrade check must
		// read getSavedVersionCode before this runs.
		prefs(context, "com.belvitia").edit().putInt("versionCode", AppUtils.getVersionCode(context)).commit();
	}

	/** Deletes a file, or a directory with everything in it. */
	public static void deleteDir(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are removed first because File.delete fails on a non-empty directory; for a
		// plain file listFiles returns null and the loop is skipped.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		file.delete();
	}

	public static void deleteDirectory(File file) {
		deleteDir(file);
	}

	public static void deleteFile(File file) {
		deleteDir(file);
	}

	public static void deleteFiles(File file) {
		deleteDir(file);
	}

	public static byte[] readUrlBytes(String url) throws IOException {
		// openConnection does not connect yet; getInputStream sends the request and throws
		// IOException on an error status.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 4 KB chunks until read returns -1, so the whole body is held in memory: a 3
			// MB image ends as one 3 MB array.
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// disconnect runs even when reading throws, releasing the connection.
			conn.disconnect();
		}
	}
}

/*
 * Gathers small helpers for the download folder and the local comic browser, most of them
 * forwarding to CommonUtils; listFiles is the only one with logic of its own.
 */
package com.belvitia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Files of the download folder and the local-comic browser.
 */
public class FileUtils {

	public static boolean isEmpty(String text) {
		return CommonUtils.isEmpty(text);
	}

	public static boolean isEmptyPath(String path) {
		return CommonUtils.isEmpty(path);
	}

	public static boolean isWifi(Context context) {
		return CommonUtils.isWifiConnected(context);
	}

	public static String getJsonValue(String json, String key) {
		return CommonUtils.getJsonValue(json, key);
	}

	public static String readFile(String path) {
		return CommonUtils.readFile(path);
	}

	/** Writes text to dir/name.txt. */
	public static void writeToFile(String dir, String name, String text) {
		CommonUtils.writeFile(dir, name, text);
	}

	/** The entries of a folder, folders first, each group by name; empty when it cannot be read. */
	public static List<File> listFiles(File dir) {
		// File.listFiles gives null for a path that is not a folder or cannot be read, and a null
		// dir is treated the same way, so callers always get a list they can change.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return new ArrayList<File>();
		}
		List<File> list = new ArrayList<File>(Arrays.asList(files));
		Collections.sort(list, new FileNameComparator());
		return list;
	}

	public static List<File> collectFiles(File dir) {
		return listFiles(dir);
	}

	public static boolean isUpdatedSystemApp(PackageInfo info) {
		// FLAG_UPDATED_SYSTEM_APP is set for a preinstalled app that has been replaced by an
		// installed update.
		return (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
	}
}

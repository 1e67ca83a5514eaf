/*
 * Classifies files by their lowercased extension, chooses where a downloaded app package is
 * written, and reads and writes small text files by folder and name through CommonUtils.
 * createApkFile sets the two shared static fields and must run before apkFile is read. When
 * external storage is not mounted, it leaves apkFile as it was. The extension helpers all funnel
 * into getExtension, so the image and comic-page checks follow its rules.
 */
package com.belvitia.utils;

import android.os.Environment;

import com.belvitia.tools.Md5Utils;

import java.io.File;
import java.util.Locale;

/**
 * File kinds by extension, the target file of an app download, and small text files kept in a
 * folder.
 */
public class FileTypeUtils {

	/** The file the current app download is written to, set by createApkFile. */
	public static File apkFile;
	/** Whether external storage was mounted when createApkFile ran. */
	public static boolean sdcardAvailable;

	/** Picks apkFile as &lt;external storage&gt;/belvitia/&lt;appName&gt;.apk, making the folder. */
	public static void createApkFile(String appName) {
		// The mount state is read again on every call, so a card removed since the last call turns
		// the flag false and the path below is not updated.
		sdcardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (sdcardAvailable) {
			File dir = new File(Environment.getExternalStorageDirectory(), "belvitia");
			dir.mkdirs();
			apkFile = new File(dir, appName + ".apk");
		}
	}

	/** The lowercase extension with its dot, such as ".jpg"; "" for none or a folder. */
	public static String getExtension(File file) {
		String name = file.getName();
		// lastIndexOf keeps only the last suffix: "a.tar.gz" gives ".gz", and a name ending in a
		// dot gives ".".
		int dot = name.lastIndexOf('.');
		if (file.isDirectory() || dot < 0) {
			return "";
		}
		// Locale.US makes the lowercasing independent of the device language, so ".JPG" always
		// becomes ".jpg" and the checks below match it.
		return name.substring(dot).toLowerCase(Locale.US);
	}

	public static String getFileExtension(File file) {
		return getExtension(file);
	}

	public static String getFileType(File file) {
		return getExtension(file);
	}

	public static boolean isImageFile(File file) {
		String ext = getExtension(file);
		return ".jpg".equals(ext) || ".jpeg".equals(ext) || ".png".equals(ext) || ".gif".equals(ext)
				|| ".bmp".equals(ext) || ".webp".equals(ext);
	}

	/** A page of a local comic: a picture file. */
	public static boolean isComicFile(File file) {
		return isImageFile(file);
	}

	/** A file name for a saved copy of a page: the MD5 of its address plus ".jpg". */
	public static String toFileName(String url) {
		// The same address always gives the same name, so saving a page twice writes over one
		// file.
		return Md5Utils.md5(url) + ".jpg";
	}

	public static String readFileText(String dir, String name) {
		return CommonUtils.readFile(new File(dir, name).getPath());
	}

	public static String readTextFile(String dir, String name) {
		return readFileText(dir, name);
	}

	/** Writes text to dir/name, making dir. */
	public static void writeFileText(String text, String dir, String name) {
		CommonUtils.writeText(new File(dir, name), text);
	}
}

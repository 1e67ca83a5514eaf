/*
 * Sizes come from two sources: getFolderSize walks a file tree and sums lengths, and the StatFs
 * methods multiply block counts by block size; most public methods pass one of those numbers
 * through formatSize for display.
 */
package com.belvitia.tools;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Sizes of download folders and storage volumes, in bytes or as display text such as "1.50MB".
 */
public class FileTextUtils {

	/**
	 * Binary units: 1KB is 1024 bytes.
	 */
	private static final long KB = 1024;
	private static final long MB = KB * 1024;
	private static final long GB = MB * 1024;

	/** Bytes as text: below 1KB in B, then KB, MB and GB with two decimals, cut rather than rounded. */
	public static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// DOWN truncates: 1,572,863 bytes is 1.4999 MB and shows as "1.49MB", not "1.50MB".
		df.setRoundingMode(RoundingMode.DOWN);
		if (size < KB) {
			// Below 1024 the count is whole bytes with no decimals, e.g. "512B"; negative sizes
			// also land here.
			return size + "B";
		} else if (size < MB) {
			return df.format((double) size / KB) + "KB";
		} else if (size < GB) {
			return df.format((double) size / MB) + "MB";
		}
		return df.format((double) size / GB) + "GB";
	}

	/** The bytes in a file, or in a folder and everything under it. */
	public static long getFolderSize(File file) {
		// A null or missing file counts as 0 bytes rather than failing.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		// listFiles returns null for an unreadable directory, which then counts as empty.
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	public static String getFileSize(File file) {
		return formatSize(getFolderSize(file));
	}

	public static String getSizeText(File file) {
		return getFileSize(file);
	}

	public static String getSizeText(String path) {
		return getFileSize(new File(path));
	}

	public static File resolveFile(File file) {
		return file;
	}

	public static String readText(File file) {
		return getFileSize(file);
	}

	public static File[] listFiles(File dir) {
		File[] files = dir.listFiles();
		// An unreadable or non-directory path gives an empty array instead of null.
		return files == null ? new File[0] : files;
	}

	/** The total size of the given files as text. */
	public static String getPosText(File[] files) {
		long size = 0;
		// Missing files count as 0, but the array itself must not be null.
		for (File file : files) {
			size += getFolderSize(file);
		}
		return formatSize(size);
	}

	/** Free bytes on the volume that holds path. */
	public static long getAvailableSize(String path) {
		StatFs stat = new StatFs(path);
		// The long getters keep the block product from overflowing on volumes above 2GB.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static long getTotalSize(String path) {
		StatFs stat = new StatFs(path);
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	public static String getAvailableSpaceText(String path) {
		return formatSize(getAvailableSize(path));
	}

	public static String getFreeSizeText(String path) {
		return getAvailableSpaceText(path);
	}

	public static String getFreeSpace(String path) {
		return getAvailableSpaceText(path);
	}

	public static String getTotalSpace(String path) {
		return formatSize(getTotalSize(path));
	}

	public static String getTotalSpaceText(File dir) {
		return getTotalSpace(dir.getPath());
	}

	/** The total size of the external storage volume as text. */
	public static String getTotalSizeText() {
		// Always the external storage root, regardless of any download folder.
		return getTotalSpace(Environment.getExternalStorageDirectory().getPath());
	}

	public static String getStorageInfo() {
		return getTotalSizeText();
	}
}

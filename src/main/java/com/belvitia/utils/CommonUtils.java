/*
 * Static helpers used across the app: connectivity checks, null-tolerant text tests, MD5 keys,
 * local date strings, UTF-8 text files, compressed-page URLs, sampled bitmap decoding and small
 * view tweaks. Many public methods are plain aliases that forward to one core method, so changing
 * a core method changes every alias with it. None of the helpers keep state, and date formats are
 * created per call.
 */
package com.belvitia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: network state, text, dates, JSON fields, cache files and bitmaps.
 *
 * <p>Times are kept as local "yyyy-MM-dd HH:mm:ss" text, the form SQLite's
 * datetime('now', 'localtime') writes, and days as "yyyy-MM-dd"; a day test reads the first ten
 * characters, so it accepts either form. A cache file written as (dir, name, text) is
 * dir/name.txt, and reading a missing file gives "".
 */
public class CommonUtils {

	/**
	 * Every parse and format of a full time uses this pattern with Locale.US, so digits stay ASCII
	 * whatever the device language is.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	/** The larger side, in pixels, of a picture shrunk before upload. */
	private static final int UPLOAD_MAX_SIDE = 1280;

	// ---- network

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated like no network rather than failing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Other active network types, such as mobile data, give false even when connected.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifi(Context context) {
		return isWifiConnected(context);
	}

	/** Background downloads run on Wi-Fi only. */
	public static boolean isDownloadAllowed(Context context) {
		return isWifiConnected(context);
	}

	// ---- text

	public static boolean isEmpty(String text) {
		// Whitespace-only text counts as empty, so "  " is treated like null and "".
		return text == null || text.trim().length() == 0;
	}

	public static boolean isEmptyString(String text) {
		return isEmpty(text);
	}

	public static boolean isBlank(String text) {
		return isEmpty(text);
	}

	public static boolean isEmptyText(String text) {
		return isEmpty(text);
	}

	public static boolean isNullOrEmpty(String text) {
		return isEmpty(text);
	}

	public static boolean isUidEmpty(String uid) {
		return isEmpty(uid);
	}

	public static boolean isPathInvalid(String path) {
		return isEmpty(path);
	}

	/** True for no text and for an empty JSON array. */
	public static boolean isEmptyJson(String json) {
		// isEmpty checks for null first, so json.trim() never sees null; spaces around "[]" are
		// ignored, but "[ ]" is not treated as empty.
		return isEmpty(json) || "[]".equals(json.trim());
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmpty(List<?> list) {
		return isListEmpty(list);
	}

	public static boolean isEqual(String a, String b) {
		// TextUtils.equals treats two nulls as equal, and null against any text as different.
		return TextUtils.equals(a, b);
	}

	/** True when text holds part, as a class name holds ".LoginDialogActivity" or a model "MI PAD". */
	public static boolean contains(String text, String part) {
		// Either argument being null gives false. Each alias below runs this same substring test,
		// so a match anywhere in text counts.
		return text != null && part != null && text.contains(part);
	}

	public static boolean containsString(String text, String part) {
		return contains(text, part);
	}

	public static boolean containsText(String text, String part) {
		return contains(text, part);
	}

	public static boolean endsWithText(String text, String part) {
		// Matches part anywhere in text, not only at its end.
		return contains(text, part);
	}

	public static boolean isActivityMatch(String text, String part) {
		return contains(text, part);
	}

	public static boolean isSameActivity(String text, String part) {
		return contains(text, part);
	}

	public static boolean isTopActivity(String text, String part) {
		return contains(text, part);
	}

	public static boolean matchesActivity(String text, String part) {
		return contains(text, part);
	}

	public static boolean matchesName(String text, String part) {
		return contains(text, part);
	}

	public static boolean matches(String text, String part) {
		return contains(text, part);
	}

	public static boolean isMatch(String text, String part) {
		return contains(text, part);
	}

	public static boolean isSame(String text, String part) {
		return contains(text, part);
	}

	public static boolean isSameText(String text, String part) {
		return contains(text, part);
	}

	public static boolean textMatches(String text, String part) {
		return contains(text, part);
	}

	/** A user name for display: "" for none. */
	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	public static String formatName(String name) {
		return nullToEmpty(name);
	}

	public static String formatNickname(String name) {
		return nullToEmpty(name);
	}

	public static String formatScreenName(String name) {
		return nullToEmpty(name);
	}

	public static String formatText(String name) {
		return nullToEmpty(name);
	}

	public static String cleanText(String name) {
		return nullToEmpty(name);
	}

	/** text with insert put in at index, as at an edit box's cursor. */
	public static String insertText(String text, String insert, int index) {
		// index must lie between 0 and text's length, otherwise substring throws; e.g. "ab", "X",
		// 1 gives "aXb".
		return text.substring(0, index) + insert + text.substring(index);
	}

	public static String insertAt(String text, String insert, int index) {
		return insertText(text, insert, index);
	}

	public static String insertFace(String text, String insert, int index) {
		return insertText(text, insert, index);
	}

	public static String insertString(String text, String insert, int index) {
		return insertText(text, insert, index);
	}

	public static String appendSuffix(String text, String insert, int index) {
		return insertText(text, insert, index);
	}

	public static List<String> removeDuplicates(List<String> list) {
		// LinkedHashSet keeps the first occurrence of each string in its original order; e.g. [a,
		// b, a] gives a new list [a, b].
		return new ArrayList<String>(new LinkedHashSet<String>(list));
	}

	public static float getTextWidth(TextView view) {
		// Measured with the view's own paint, so the pixel width follows its current text size and
		// typeface; line wrapping is not taken into account.
		return view.getPaint().measureText(view.getText().toString());
	}

	// ---- keys

	/** MD5 of the bytes as 32 lowercase hex digits. */
	public static String md5(byte[] bytes) {
		try {
			// Each byte is masked to 0..255 and written as two hex digits, so leading zeros are
			// kept and the result is always 32 characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java requires every platform to provide MD5, so this branch is not expected; it is
			// turned into an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	public static String hashBytes(byte[] bytes) {
		return md5(bytes);
	}

	public static String digest(byte[] bytes) {
		return md5(bytes);
	}

	public static String encodeKey(byte[] bytes) {
		return md5(bytes);
	}

	public static String encryptKey(byte[] bytes) {
		return md5(bytes);
	}

	// ---- dates

	private static String now(String pattern) {
		// A new SimpleDateFormat is built on each call because one shared instance is not safe
		// across threads.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(date);
	}

	/** The day part of a stored time, or the text as it is when it is shorter. */
	public static String formatDate(String time) {
		// Null gives "", and text under ten characters comes back unchanged; a 19-character stored
		// time is cut to its first ten characters, the day.
		return time == null || time.length() < 10 ? nullToEmpty(time) : time.substring(0, 10);
	}

	public static String getCurrentTime() {
		return now(TIME_FORMAT);
	}

	public static String currentTime() {
		return getCurrentTime();
	}

	public static String getNowTime() {
		return getCurrentTime();
	}

	public static String getCurrentTimeText() {
		return getCurrentTime();
	}

	public static String getTimestamp() {
		return getCurrentTime();
	}

	public static String getCurrentDate() {
		return now(DATE_FORMAT);
	}

	public static String getTodayDate() {
		return getCurrentDate();
	}

	/** True when a stored day or time falls on today. */
	public static boolean isToday(String time) {
		// Compares text, not parsed dates: only the first ten characters must equal today's
		// yyyy-MM-dd, and anything after them is ignored.
		return time != null && time.length() >= 10 && time.substring(0, 10).equals(getCurrentDate());
	}

	public static boolean isTodayDate(String time) {
		return isToday(time);
	}

	public static boolean isValidDate(String time) {
		// Same day test as isToday: a time on any other day, past or future, gives false.
		return isToday(time);
	}

	public static boolean isTimeExpired(String time) {
		return isToday(time);
	}

	/** True while an ad deleted at the given time stays hidden: for the rest of that day. */
	public static boolean isTimePassed(String deleteTime) {
		return isToday(deleteTime);
	}

	public static boolean isDeleteStillValid(String deleteTime) {
		return isToday(deleteTime);
	}

	/** True when now lies between the two stored times; false when either does not parse. */
	public static boolean isInTimeRange(String start, String end) {
		// Both ends are inclusive. start and end must be full times with seconds, because a
		// day-only string fails to parse and gives false.
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
		try {
			long now = System.currentTimeMillis();
			return format.parse(start).getTime() <= now && now <= format.parse(end).getTime();
		} catch (ParseException e) {
			return false;
		}
	}

	public static boolean isWithinPeriod(String start, String end) {
		return isInTimeRange(start, end);
	}

	/** A post time for a list row: "HH:mm" today, the day otherwise. */
	public static String formatTime(String time) {
		// Blank text gives "" before any parsing.
		if (isEmpty(time)) {
			return "";
		}
		try {
			// The full parse also checks the form, so a value holding only a day fails here and is
			// returned as it is.
			Date date = new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time);
			// The day test runs on the raw text, so a time from today shows as hours and minutes,
			// such as 14:05, and any other day as yyyy-MM-dd.
			if (isToday(time)) {
				return new SimpleDateFormat("HH:mm", Locale.US).format(date);
			}
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	// ---- JSON

	public static String getJsonValue(String json, String key) {
		return JsonUtils.getString(json, key);
	}

	public static String getJsonString(String json, String key) {
		return getJsonValue(json, key);
	}

	public static String getJsonField(String json, String key) {
		return getJsonValue(json, key);
	}

	public static String extractField(String json, String key) {
		return getJsonValue(json, key);
	}

	public static String getCachedString(String json, String key) {
		return getJsonValue(json, key);
	}

	public static <T> T parseJson(String json, Class<T> cls) {
		return JsonUtils.fromJson(json, cls);
	}

	public static <T> T parseObject(String json, Class<T> cls) {
		return JsonUtils.fromJson(json, cls);
	}

	// ---- files

	public static String readFile(String path) {
		File file = new File(path);
		// A missing path or a directory gives "" without opening anything, the same result as a
		// failed read.
		if (!file.isFile()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				// All bytes are gathered before one UTF-8 decode, so a multi-byte character split
				// across two reads still decodes correctly.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String readFileAsString(String path) {
		return readFile(path);
	}

	public static String readFileContent(String path) {
		return readFile(path);
	}

	public static String readFromFile(String path) {
		return readFile(path);
	}

	public static String readTextFile(String path) {
		return readFile(path);
	}

	public static String readFileText(String path) {
		return readFile(path);
	}

	/** Writes text to dir/name.txt, making dir when needed. */
	public static void writeFile(String dir, String name, String text) {
		// The ".txt" suffix is always added, so to read the file back, readFile must be given
		// dir/name.txt.
		writeText(new File(dir, name + ".txt"), text);
	}

	/** Writes text as UTF-8 to file, making its folder when needed. */
	static void writeText(File file, String text) {
		// mkdirs does nothing when the folder already exists.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// Null text writes an empty file; an existing file is replaced, not appended to.
				out.write(nullToEmpty(text).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveFile(String dir, String name, String text) {
		writeFile(dir, name, text);
	}

	public static void saveToFile(String dir, String name, String text) {
		writeFile(dir, name, text);
	}

	public static void writeCacheFile(String dir, String name, String text) {
		writeFile(dir, name, text);
	}

	public static void writeTextFile(String dir, String name, String text) {
		writeFile(dir, name, text);
	}

	public static void downloadFile(String dir, String name, String text) {
		// Writes the given text just like writeFile; nothing is fetched.
		writeFile(dir, name, text);
	}

	public static void deleteFile(String path) {
		// The delete result is dropped, so a missing file goes unnoticed.
		new File(path).delete();
	}

	public static void deleteImageCache(String path) {
		// Blank paths are skipped, so no File is built from null.
		if (!isEmpty(path)) {
			deleteFile(path);
		}
	}

	public static void deleteDirectory(String path) {
		com.belvitia.tools.PrefsUtils.deleteDir(new File(path));
	}

	public static boolean hasSdCard() {
		// Only the read-write mounted state counts; a card mounted read-only gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdCardAvailable() {
		return hasSdCard();
	}

	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String getExternalPath() {
		return getSdCardPath();
	}

	/**
	 * The name a page's compressed copy goes by, on the server and once downloaded: "_c" before
	 * the extension of the last path segment, e.g. ".../0001.jpg?v=1" gives ".../0001_c.jpg?v=1".
	 */
	public static String toCompressedUrl(String url) {
		// The query is split off first, so a dot inside it is never taken for the extension.
		int query = url.indexOf('?');
		String path = query < 0 ? url : url.substring(0, query);
		String rest = query < 0 ? "" : url.substring(query);
		int dot = path.lastIndexOf('.');
		// A dot at or before the last slash belongs to a folder, as in ".../v1.2/page", so "_c"
		// goes at the end: ".../v1.2/page_c". No dot at all gives -1 and also lands here.
		if (dot <= path.lastIndexOf('/')) {
			dot = path.length();
		}
		return path.substring(0, dot) + "_c" + path.substring(dot) + rest;
	}

	public static String getCompressedPath(String url) {
		return toCompressedUrl(url);
	}

	public static String getCompressedFileUrl(String url) {
		return toCompressedUrl(url);
	}

	public static String resolveLocalPath(String url) {
		return toCompressedUrl(url);
	}

	// ---- bitmaps

	/** Decodes a picture file shrunk by a power of two until its larger side fits 1280 pixels. */
	public static Bitmap decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// e.g. 3000x4000 gives sample 4 and a 750x1000 bitmap. A failed bounds decode leaves the
		// sizes at -1, so the loop never runs and the second decode also returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > UPLOAD_MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeFile(String path) {
		return decodeBitmap(path);
	}

	public static Bitmap decodeSampledBitmap(String path) {
		return decodeBitmap(path);
	}

	public static Bitmap getBitmap(String path) {
		return decodeBitmap(path);
	}

	/** The picture behind an image URL, from the image loader's cache when it was shown already. */
	public static Bitmap loadBitmap(String url) {
		// Loads synchronously, blocking the caller until the picture is ready. The shared loader
		// must already be initialized, as AppInitHelper.initFallback ensures.
		return ImageLoader.getInstance().loadImageSync(url);
	}

	/** Saves a bitmap as a JPEG file at path and returns the path, or "" when it cannot be written. */
	public static String saveBitmap(Bitmap bitmap, String path, int quality) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// The result of compress is not checked, so the path is returned whenever the file
				// could be opened and closed.
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String saveBitmap(Bitmap bitmap, String path) {
		// The default quality here is 80, against 90 in BitmapUtils.saveBitmap.
		return saveBitmap(bitmap, path, 80);
	}

	public static String saveBitmapToFile(Bitmap bitmap, String path, int quality) {
		return saveBitmap(bitmap, path, quality);
	}

	// ---- views and screen

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	/** Puts a drawable at the left of a text view. */
	public static void setDrawable(Context context, TextView view, int drawableId) {
		Drawable drawable = context.getResources().getDrawable(drawableId);
		// setCompoundDrawables draws nothing without bounds, so the drawable's own minimum size is
		// used.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// Passing null clears the top, right and bottom drawables.
		view.setCompoundDrawables(drawable, null, null, null);
	}

	public static void setImageResource(Context context, TextView view, int drawableId) {
		setDrawable(context, view, drawableId);
	}

	public static void setDrawableAndText(Context context, TextView view, int drawableId, int textId) {
		setDrawable(context, view, drawableId);
		view.setText(textId);
	}

	public static int getStatusBarHeight(Context context) {
		return DeviceInfo.getStatusBarHeight(context);
	}

	/** The system screen-off timeout in milliseconds. */
	public static int getScreenTimeout(Context context) {
		// Gives 0 when the setting cannot be read.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
	}

	public static void setScreenTimeout(Context context, int millis) {
		// Writing system settings needs the app to hold the write-settings permission.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, millis);
	}
}

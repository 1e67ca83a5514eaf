/*
 * Decodes pictures in two passes: a bounds-only decode reads the size, a power-of-two sample size
 * is chosen from it, and a second decode produces the smaller bitmap. Uris are read through the
 * content resolver, so content and file Uris both work. Most public load and save methods forward
 * to one core overload each. Saving writes a JPEG at quality 90, or the given raw bytes unchanged,
 * and can broadcast a media-scanner request for the new file.
 */
package com.belvitia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Decoding pictures at a size that fits, and saving them as files. A picture saved into a
 * folder gets a time-stamped JPEG name unless one is given, and "addToGallery" tells the media
 * scanner about the new file.
 */
public class BitmapUtils {

	/** The power of two that brings width x height down to about reqWidth x reqHeight. */
	private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
		// The sample doubles only while halving again keeps both sides at or above their targets,
		// so the result never drops below the request; e.g. 4000x3000 toward 1000x750 goes 1, 2, 4
		// and stops at 4 because 4000/8 is under 1000. A zero or negative target means no
		// shrinking.
		int sample = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return sample;
		}
		while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}

	public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight without allocating pixels, so the size is
		// known cheaply before the sample is chosen.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
		// Must be reset before the second pass, or that decode would again return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Decodes a file shrunk by powers of two until its larger side is at most maxSize. */
	public static Bitmap decodeFile(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Unlike sampleSize, this caps the larger side; e.g. 5000x3000 with maxSize 1200 doubles
		// while 5000/sample exceeds 1200 (1, 2, 4) and ends at 8, giving 625x375. A maxSize of 0
		// or less keeps full size.
		while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Reads a picture from a content or file Uri; fitToScreen shrinks it to about the screen size.
	 * Null when it cannot be read.
	 */
	public static Bitmap loadBitmap(Uri uri, Context context, boolean fitToScreen) {
		try {
			int sample = 1;
			// Without fitToScreen the picture is decoded at full size.
			if (fitToScreen) {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				// The bounds pass consumes this stream, which is why a second stream is opened
				// below for the real decode.
				InputStream in = context.getContentResolver().openInputStream(uri);
				BitmapFactory.decodeStream(in, null, bounds);
				in.close();
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				// The screen's pixel size is the target and both sides must stay at least that
				// large, so on a portrait screen the height often limits how far a landscape
				// picture shrinks.
				sample = sampleSize(bounds.outWidth, bounds.outHeight, dm.widthPixels, dm.heightPixels);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Read failures, including a missing file behind the Uri, end here and yield null.
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap loadBitmap(Uri uri, Context context) {
		return loadBitmap(uri, context, true);
	}

	public static Bitmap loadBitmap(String path, Context context, boolean fitToScreen) {
		return loadBitmap(Uri.fromFile(new File(path)), context, fitToScreen);
	}

	public static Bitmap decodeBitmap(Uri uri, Context context, boolean fitToScreen) {
		return loadBitmap(uri, context, fitToScreen);
	}

	/** A blurred copy: the picture shrunk by radius / 10 and stretched back with filtering. */
	public static Bitmap blur(Context context, Bitmap source, int radius) {
		// The shrink factor is at least 2, so any radius below 30 blurs the same; e.g. radius 35
		// gives 3, and a 900x600 picture goes to 300x200 and back.
		int scale = Math.max(2, radius / 10);
		// Each side is kept at least 1 pixel, so very small sources still scale.
		Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / scale),
				Math.max(1, source.getHeight() / scale), true);
		return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
	}

	/** Writes a bitmap as a JPEG file at path, making its folder. */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		// A bare file name has no parent, so no folder is made for it.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// The result of compress is returned, so a bitmap that cannot be encoded gives
				// false even though the file was created.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Saves into dir under name, or the given raw bytes (a GIF) as they are. Null on failure. */
	public static Uri saveBitmap(Context context, Bitmap bitmap, String dir, String name, byte[] raw) {
		File file = new File(dir, name);
		// Without raw bytes the bitmap is written as JPEG; with them the bitmap is ignored and the
		// bytes are written as they are.
		if (raw == null) {
			if (!saveBitmap(bitmap, file.getPath())) {
				return null;
			}
		} else {
			file.getParentFile().mkdirs();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(raw);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		// A file Uri is returned whether or not a scan is requested.
		Uri uri = Uri.fromFile(file);
		// A null context means no media-scanner broadcast; the overloads pass null to keep a file
		// out of the gallery.
		if (context != null) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		}
		return uri;
	}

	public static Uri saveImage(Context context, Bitmap bitmap, String dir, String name, byte[] raw) {
		return saveBitmap(context, bitmap, dir, name, raw);
	}

	public static Uri saveBitmap(Bitmap bitmap, String dir, String name) {
		return saveBitmap(null, bitmap, dir, name, null);
	}

	public static Uri saveBitmapToUri(Bitmap bitmap, String dir, String name) {
		return saveBitmap(bitmap, dir, name);
	}

	public static Uri saveBitmap(Context context, Bitmap bitmap, String dir, boolean addToGallery) {
		// The name is the current time in milliseconds plus ".jpg"; with addToGallery false a null
		// context goes down, so no scan is sent.
		return saveBitmap(addToGallery ? context : null, bitmap, dir, System.currentTimeMillis() + ".jpg", null);
	}

	public static Uri saveBitmapToUri(Context context, Bitmap bitmap, String dir, boolean addToGallery) {
		return saveBitmap(context, bitmap, dir, addToGallery);
	}

	public static Uri saveImage(Context context, Bitmap bitmap, String dir, boolean addToGallery) {
		return saveBitmap(context, bitmap, dir, addToGallery);
	}

	/** Downloads a picture from url into the file at path. */
	public static void saveImage(String url, String path) {
		// Copies the response body in 4096-byte chunks. Any I/O failure is only printed, so the
		// caller cannot tell whether the file was written.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				File file = new File(path);
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

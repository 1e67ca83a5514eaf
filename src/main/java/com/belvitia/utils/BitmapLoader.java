/*
 * Reads picked pictures through BitmapUtils, always shrinking them toward the screen size. It also
 * maps a picture file to its media-store content Uri: it looks the file's absolute path up in the
 * external images table and, only when no row matches and the file exists, inserts a new row for
 * it.
 */
package com.belvitia.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Pictures picked or taken for a post: reading them, and the media-store Uri of a picture file
 * that the crop screen needs.
 */
public class BitmapLoader {

	public static Bitmap loadBitmap(Uri uri, Context context) {
		return BitmapUtils.loadBitmap(uri, context, true);
	}

	/** The media-store Uri of an image file, registering the file when it is not known yet. */
	public static Uri getImageUri(Context context, File file) {
		ContentResolver resolver = context.getContentResolver();
		String path = file.getAbsolutePath();
		// Matches on the DATA column, which holds the absolute path; the first matching row's id
		// is appended to the table Uri.
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
				new String[] { path }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A missing file is not registered, so the caller gets null.
		if (!file.exists()) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	public static Uri toContentUri(Context context, File file) {
		return getImageUri(context, file);
	}
}

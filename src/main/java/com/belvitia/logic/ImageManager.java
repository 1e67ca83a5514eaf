/*
 * Finds image files through the media store, groups their paths by parent folder name, and decodes
 * downscaled thumbnails. Thumbnails load on an AsyncTask: loadImage starts a BitmapLoadTask, the
 * decode runs in the background through decodeSampledBitmap, and the result reaches the caller's
 * ImageLoadCallback on the UI thread. The adapters rely on that callback to fill their bitmap
 * caches.
 */
package com.belvitia.logic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ImageManager {
	Context context;

	public ImageManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Builds an ACTION_PICK intent with the external images URI and reads that URI back for the
	 * query. Any exception is printed and the paths collected so far are returned.
	 */
	public ArrayList<String> queryImagePaths() {
		Uri uriExternal = null;
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		uriExternal = intent.getData();

		ArrayList<String> paths = new ArrayList<String>();
		String[] projection = { MediaStore.Images.ImageColumns.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uriExternal,
					projection, null, null, null);
			// Each DATA value is passed through File.getAbsolutePath before being added.
			while (cursor.moveToNext()) {
				int columnIndex = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				String imagePath = cursor.getString(columnIndex);
				File file = new File(imagePath);
				String absolutePath = file.getAbsolutePath();
				paths.add(absolutePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			if (cursor != null)
				cursor.close();
		}
		return paths;
	}

	/**
	 * 将所有图片路径按所在文件夹分组
	 * 
	 * @return 按文件夹分组的图片
	 * @see ImageManager#queryImagePaths()
	 * @see ImageManager#getParentFolderName(String)
	 */
	public List<FileTraversal> groupImagesByFolder() {
		List<FileTraversal> traversalList = new ArrayList<FileTraversal>();
		List<String> list = queryImagePaths();
		List<String> folderNameList = new ArrayList<String>();
		if (list != null) {
			// A TreeSet both drops duplicate folder names and sorts them, so the groups come out
			// in alphabetical order of folder name.
			Set<String> treeSet = new TreeSet<String>();
			for (int i = 0; i < list.size(); i++) {
				String parentName = getParentFolderName(list.get(i));
				// 文件夹的名字
				folderNameList.add(parentName);
			}
			for (int i = 0; i < folderNameList.size(); i++) {
				treeSet.add(folderNameList.get(i));
			}
			// 自动去掉重复的文件夹的名字
			String[] folderNames = treeSet.toArray(new String[0]);
			// 建造FileTraversal类
			for (int i = 0; i < folderNames.length; i++) {
				FileTraversal ft = new FileTraversal();
				ft.folderName = folderNames[i];
				traversalList.add(ft);
			}
			// 将所有图片的路径按文件夹分组
			for (int j = 0; j < traversalList.size(); j++) {
				for (int k = 0; k < list.size(); k++) {
					if (traversalList.get(j).folderName
							.equals(getParentFolderName(list.get(k))))
						traversalList.get(j).imagePaths.add(list.get(k));
				}
			}
		}

		return traversalList;
	}

	/**
	 * Decodes in two passes, first only the dimensions and then the pixels at a reduced sample
	 * size, so large images do not need their full bitmap in memory.
	 */
	public Bitmap decodeSampledBitmap(Uri uri, int requestWidth,
			int requestHeight) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// 只读取图片的属性，如长宽等，此时的bitmap是null
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			// With inJustDecodeBounds set, this fills outWidth and outHeight without allocating
			// pixels.
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			closeQuietly(in);
		}
		// 计算outWidth和requestWidth的最小倍数
		final int widthRatio = (int) Math.ceil(options.outWidth
				/ (float) requestWidth);
		final int heightRatio = (int) Math.ceil(options.outHeight
				/ (float) requestHeight);
		if (widthRatio > 1 && heightRatio > 1) {
			// 设置采样率
			if (widthRatio > heightRatio)
				options.inSampleSize = widthRatio;
			else
				options.inSampleSize = heightRatio;
		}
		// 设置为false，读取图片内容
		options.inJustDecodeBounds = false;
		in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Used in finally blocks so that a close failure is printed instead of replacing the decode
	 * result or exception.
	 */
	private void closeQuietly(InputStream in) {
		if (in == null)
			return;
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得该图片文件所在的父文件夹的名字
	 * 
	 * @param imagePath
	 *            图片文件的路径
	 * @return 父文件夹的名字
	 */
	public String getParentFolderName(String imagePath) {
		// 以"/"为分割符分隔一个路径
		String[] split = imagePath.split("/");
		String parentName = null;
		if (split != null)
			// 倒数第二个节点，即该图片所在的文件夹的名字
			parentName = split[split.length - 2];
		return parentName;
	}

	/**
	 * Starts a new AsyncTask on every call, with no caching or cancellation, so callers keep their
	 * own bitmap caches.
	 */
	public void loadImage(ImageView imageView, ImageLoadCallback callback,
			String... params) {
		BitmapLoadTask loadTask = new BitmapLoadTask(imageView, callback);
		loadTask.execute(params);
	}

	public class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {
		ImageView imageView;
		ImageLoadCallback callback;

		BitmapLoadTask(ImageView imageView, ImageLoadCallback callback) {
			this.imageView = imageView;
			this.callback = callback;
		}

		/**
		 * Each path is decoded to fit about 200x200, and the bitmap from the last path is
		 * returned. A missing file ends the loop and returns the last bitmap decoded before it, or
		 * null.
		 */
		protected Bitmap decodeBitmaps(String... params) {
			Bitmap decodeBitmap = null;
			try {
				for (int i = 0; params != null && i < params.length; i++) {
					decodeBitmap = decodeSampledBitmap(
							Uri.fromFile(new File(params[i])), 200, 200);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return decodeBitmap;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return decodeBitmaps(params);
		}

		/**
		 * A null result is not delivered, so the view keeps whatever image it had.
		 */
		protected void deliverBitmap(Bitmap result) {
			super.onPostExecute(result);
			if (result != null)
				callback.onImageLoaded(imageView, result);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			deliverBitmap(result);
		}
	}

}

/*
 * Shows one picture full screen and lets the user save it to external storage. The source is the
 * first big picture of a book-list entry passed in the intent when `from` is 0, and otherwise the
 * `url` extra. URLs containing ".gif" are downloaded as bytes on a worker thread and played in the
 * GIF view. If decoding fails, the same URL is shown as a still picture in the ordinary image view
 * and `isGif` is cleared. The save button later reads the bitmap from whichever view `isGif`
 * points to.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.gifview.GifImageView;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.tools.Md5Utils;
import com.belvitia.utils.BitmapUtils;
import com.belvitia.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LargeWallpaperActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imageView;
	private GifImageView gifView;

	private ImageView saveButton;
	private TextView titleView;
	private DisplayImageOptions displayOptions;
	private boolean liked = false;
	private String url = null;
	private int from = 0;
	private DiscussBookListBean bookListBean;
	private RelativeLayout rootLayout;
	private String width;
	private String height;
	/** 是否是GIF，GIF也有可能解析成普通格式 */
	private boolean isGif = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_largewallpaper);
		displayOptions = (new ImageOptionsFactory()).buildScaledOptions(R.color.C2, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		width = intent.getStringExtra("width");
		height = intent.getStringExtra("height");
		// `from` defaults to 0 when the extra is absent. A book entry together with `from` == 0
		// selects the entry's picture; any other value, or no entry, selects the `url` extra.
		from = intent.getIntExtra("from", 0);
		bookListBean = (DiscussBookListBean) intent.getSerializableExtra("DiscussBookListBean");
		liked = intent.getBooleanExtra("like", false);
		// This must run after the extras are read, because it picks its picture source from
		// `bookListBean`, `from` and `url`.
		loadClicksInfo();
	}

	/* 获取byte[] */
	public static byte[] downloadBytes(String str_url) throws IOException {
		// Sends a GET with a 5000 ms read timeout and returns the whole body. I/O errors
		// propagate, and the GIF path turns them into a fall-back to the still view.
		URL url = new URL(str_url);
		HttpURLConnection htc = (HttpURLConnection) url.openConnection();
		htc.setRequestMethod("GET");
		htc.setReadTimeout(5000);

		return readStream(htc.getInputStream());
	}

	/* 文件流转为byte[] */
	public static byte[] readStream(InputStream inStream) throws IOException {
		// Copies in 1024-byte chunks until `read` returns -1. For example, a 2500-byte body
		// arrives as 1024, 1024 and 452 bytes, which are joined in order.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		return outStream.toByteArray();
	}

	public void loadClicksInfo() {
		rootLayout = (RelativeLayout) this.findViewById(R.id.rootView);
		rootLayout.setOnClickListener(new LargeWallpaperBackListener(LargeWallpaperActivity.this));
		titleView = (TextView) findViewById(R.id.title);
		imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setOnClickListener(new LargeWallpaperCloseListener(LargeWallpaperActivity.this));

		gifView = (GifImageView) findViewById(R.id.image_gif);
		saveButton = (ImageView) findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		if (bookListBean != null && from == 0) {
			titleView.setText(bookListBean.title);
			if (bookListBean.picurls.get(0).bigpicture.toLowerCase().indexOf(".gif") != -1) {
				isGif = true;
				gifView.setVisibility(View.VISIBLE);
				// The GIF is fetched on a worker thread, as network use on the main thread is
				// refused; the still picture is shown back on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							byte[] gifByte = downloadBytes(bookListBean.picurls.get(0).bigpicture);
							gifView.setBytes(gifByte);
							gifView.startAnimation();
							// A zero width or height after decoding means the bytes gave no
							// playable GIF. The picture is then loaded as a still image and
							// `isGif` is cleared, so a later save reads `imageView`.
							if (gifView.getGifWidth() == 0 || gifView.getGifHeight() == 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										isGif = false;
										imageView.setVisibility(View.VISIBLE);
										imageLoader.displayImage(bookListBean.picurls.get(0).bigpicture, imageView, displayOptions, null);
									}
								});
							}
						} catch (Exception e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									isGif = false;
									imageView.setVisibility(View.VISIBLE);
									imageLoader.displayImage(bookListBean.picurls.get(0).bigpicture, imageView, displayOptions, null);
								}
							});
						}
					}
				}).start();

			} else {
				imageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(bookListBean.picurls.get(0).bigpicture, imageView, displayOptions, null);

			}
		} else {
			if (bookListBean != null) {
				titleView.setText(bookListBean.title);
			}
			// Same GIF test and fall-back as the book branch, applied to the `url` extra; here the
			// failure is also printed.
			if (url.toLowerCase().indexOf(".gif") != -1) {
				isGif = true;
				gifView.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							byte[] gifByte = downloadBytes(url);
							gifView.setBytes(gifByte);
							gifView.startAnimation();
							if (gifView.getGifWidth() == 0 || gifView.getGifHeight() == 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										isGif = false;
										imageView.setVisibility(View.VISIBLE);
										imageLoader.displayImage(url, imageView, displayOptions, null);
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									isGif = false;
									imageView.setVisibility(View.VISIBLE);
									imageLoader.displayImage(url, imageView, displayOptions, null);
								}
							});
						}
					}
				}).start();

			} else {
				imageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(url, imageView, displayOptions, null);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key reaches default handling; only Back does anything,
		// closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LargeWallpaperActivity.this.finish();
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			LargeWallpaperActivity.this.finish();
			break;
		case R.id.btnSave:
			// Both views are looked up in `loadClicksInfo`, so after `onCreate` this check passes
			// and `isGif` alone decides which view supplies the bitmap.
			if (imageView != null || gifView != null) {
				Uri uri = null;
				try {
					Bitmap bitmap = null;
					if (!isGif) {
						// Any exception in this block, such as a drawable that is not a
						// `BitmapDrawable` or no drawable at all, is printed by the outer catch,
						// and nothing is saved or announced.
						bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
					} else {
						bitmap = ((BitmapDrawable) gifView.getDrawable()).getBitmap();
					}
					if (bitmap != null) {
						// 保存漫画壁纸. The url extra alone names the file when no book entry supplies the picture.
						if (url != null || bookListBean != null && bookListBean.picurls != null && !bookListBean.picurls.isEmpty()) {
							// A picture still flagged as GIF is saved with ".gif", and one shown
							// in the still view with ".jpg".
							String suffix = isGif ? ".gif" : ".jpg";

							// The file name is the MD5 of the same URL the picture was loaded
							// from, plus the suffix, under "/belvitia/saveimage" on external
							// storage. Saving one picture twice therefore produces the same name
							// each time.
							if (bookListBean != null && from == 0) {
								try {
									uri = BitmapUtils.saveBitmap(LargeWallpaperActivity.this, bitmap, Environment.getExternalStorageDirectory() + "/belvitia/saveimage", Md5Utils.md5(bookListBean.picurls.get(0).bigpicture) + suffix, null);
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
								}
							} else {
								try {
									uri = BitmapUtils.saveBitmap(LargeWallpaperActivity.this, bitmap, Environment.getExternalStorageDirectory() + "/belvitia/saveimage", Md5Utils.md5(url) + suffix, null);
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
								}
							}

						}

						// Success is judged only by `saveBitmap` returning a Uri.
						if (uri != null) {
							ToastUtils.showLong(LargeWallpaperActivity.this, getString(R.string.save_to_photo));
							saveButton.setImageResource(R.drawable.save_bg_pressed);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}

	}

}

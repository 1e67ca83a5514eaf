/*
 * Displays a post's pictures full screen in a ViewPager: onCreate reads the picture list and start
 * position, and ImagePagerAdapter builds one page per picture. A page whose URL contains ".gif"
 * shows a progress dialog and starts a GifLoadTask on a background thread. Other pages go through
 * the shared image loader with displayOptions. Each page wires tap-to-close and a save button
 * through separate listener classes that are handed this activity, so they can reach fields such
 * as isGif and from.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.gifview.GifImageView;
import com.belvitia.viewpager.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Full-screen pages of a post's pictures: the list comes as "picurls" in the "mBundle" extra and
 * the pager starts at "position". GIFs play in a GifImageView; each page can be saved, and a tap
 * closes the preview. "from" names the opening screen for the save statistics.
 */
public class BlogImagePreviewActivity extends BaseActivity {
	private ViewPager viewPager;
	private DisplayImageOptions displayOptions;
	private ArrayList<WeiboPicUrlBean> picUrls;
	/** Whether the picture on show played as a GIF; saving then keeps the GIF bytes. */
	boolean isGif = false;
	String from;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_image_preview);
		// One placeholder covers loading, failure and an empty URL. RGB_565 stores 2 bytes per
		// pixel instead of the 4 of ARGB_8888, and EXACTLY scales the decoded image to the target
		// view size.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_bookrack)
		.showImageOnFail(R.drawable.loading_bookrack)
		.showImageForEmptyUri(R.drawable.loading_bookrack)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		from = getIntent().getStringExtra("from");
		// Turns a missing from into an empty string, so from is never null after onCreate.
		if (from == null) {
			from = "";
		}
		Bundle bundle = getIntent().getBundleExtra("mBundle");
		picUrls = bundle == null ? null : (ArrayList<WeiboPicUrlBean>) bundle.getSerializable("picurls");
		// With no bundle or an empty list the screen closes at once and the pager is never set up,
		// so getCount never sees a null list.
		if (picUrls == null || picUrls.isEmpty()) {
			finish();
			return;
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new ImagePagerAdapter());
		// position is not clamped here; ViewPager limits the index to the adapter's range itself.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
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

	/**
	 * Shows the picture as a still image through the image loader.
	 */
	void loadImage(TouchImageView imageView, String imagePath) {
		imageView.setVisibility(View.VISIBLE);
		imageLoader.displayImage(imagePath, imageView, displayOptions, null);
	}

	Bitmap downloadBitmap(String imagePath) throws IOException {
		byte[] bytes = downloadBytes(imagePath);
		// decodeByteArray returns null when the bytes are not a decodable image, so callers get
		// null rather than an exception in that case.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * The body of a GET on imagePath; anything but HTTP 200 is an IOException.
	 */
	static byte[] downloadBytes(String imagePath) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(imagePath).openConnection();
		// Allows 10 s to connect and 20 s per read; either timeout surfaces as an IOException from
		// the calls below.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		try {
			// Any status other than 200, such as 206 or 304, throws instead of being read as a
			// body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + imagePath);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Copies at most 8192 bytes per read until read returns -1; a 20,000-byte image takes
			// at least three reads, for example 8192, 8192 and 3616.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// disconnect runs in finally, so the connection is released also when the status check
			// throws.
			connection.disconnect();
		}
	}

	/**
	 * Builds each page on demand from picUrls. Pages are plain Views, so isViewFromObject compares
	 * identity and destroyItem only removes the view.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		final BlogImagePreviewActivity activity = BlogImagePreviewActivity.this;
		/** Pictures are shown in image views here, never in a web view. */
		boolean useWebView = false;

		@Override
		public int getCount() {
			return picUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getLayoutInflater().inflate(R.layout.item_blog_image_preview, container, false);
			TouchImageView imageView = (TouchImageView) view.findViewById(R.id.imageView);
			GifImageView gifView = (GifImageView) view.findViewById(R.id.image_gif);
			View saveButton = view.findViewById(R.id.btn_save);
			// bigpictureurl may be null. The null check below then sends it down the still-image
			// path, where the loader shows the empty-URI placeholder.
			String imagePath = picUrls.get(position).bigpictureurl;
			imageView.setOnClickListener(new ImagePreviewCloseListener(activity));
			gifView.setOnClickListener(new ImagePreviewCloseListener(activity));
			saveButton.setOnClickListener(new SaveImageClickListener(this, imagePath, imageView));
			// This is a substring test on the lower-cased URL. "x.GIF?size=2" counts as a GIF, and
			// so does any URL containing ".gif" anywhere.
			if (imagePath != null && imagePath.toLowerCase().contains(".gif")) {
				gifView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				// A progress dialog opens only on the GIF path, and the download runs on its own
				// thread, off the main thread.
				showProgressDialog();
				new Thread(new GifLoadTask(this, imagePath, gifView, imageView)).start();
			} else {
				gifView.setVisibility(View.GONE);
				loadImage(imageView, imagePath);
			}
			// ViewPager expects instantiateItem to attach the page to the container itself, and
			// the returned key is the view itself.
			container.addView(view);
			return view;
		}
	}
}

/*
 * Shows a share sheet whose platform row and save button either send a share through ShareSDK or
 * save the current picture to the gallery. onCreate reads the caller tag from the "from" extra and
 * a "count" string, then loadClicksInfo wires the views and, for the ViewPic caller, takes the
 * bitmap cached on the application object. shareTo stores its mode in sourceType and routes by
 * caller tag to shareWeb or needsRealtimeStat. Those methods read sourceType and picBitmap to fill
 * a ShareParams with text, title, image and link, then show it with a result listener. The cached
 * bitmap is cleared in onDestroy.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.belvitia.adapter.SharePlatformAdapter;
import com.belvitia.common.BaseApplication;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.share.ShareParams;
import com.belvitia.share.ShareStyle;
import com.belvitia.utils.CommonUtils;
import com.belvitia.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ShareDialogActivity extends BaseActivity implements View.OnClickListener {
	SharePlatformAdapter shareAdapter;

	HorizontalListView shareList;

	LinearLayout popupLayout;

	private DisplayImageOptions imageOptions;

	/**
	 * Filled from the "count" extra. shareTo passes it as the share text for callers that match
	 * none of its named tags.
	 */
	private String count = "";

	/**
	 * Holds shareTo's mode argument. needsRealtimeStat compares it with modeSingle and modeMulti,
	 * and both builders attach the default logo URL only when it is non-zero.
	 */
	private int sourceType = 0;

	String from = null;

	private final int modeDefault = 0;

	private final int modeSingle = 1;

	private final int modeMulti = 2;

	private String renrenPicUrl = "";

	/**
	 * Set only in shareTo's BookDetailActivity branch, after shareWeb has already built and shown
	 * its params.
	 */
	boolean isBook = false;

	/**
	 * Passed as the share image path whenever picBitmap is non-null.
	 */
	private String sharePicPath = Environment.getExternalStorageDirectory().getPath() + "/shareDIYPic.jpg";

	/**
	 * Set only for the ViewPic caller. Whether it is null decides between a local image path and
	 * the default logo URL.
	 */
	private Bitmap picBitmap;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.share_dialog_new);
		// Uses one placeholder drawable for loading, failure and empty URI, with disk caching on.
		// The save action combines these options with the picReferer extra.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.shdow).showImageOnFail(R.drawable.shdow).showImageForEmptyUri(R.drawable.shdow).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ALPHA_8).imageScaleType(ImageScaleType.EXACTLY).build();
		// A failed SDK init is only logged, so the sheet still opens.
		try {
			ShareSDK.initSDK(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent i = getIntent();
		from = i.getStringExtra("from");
		count = i.getStringExtra("count");
		renrenPicUrl = getStringPref("sharerenrenpicurl", "");
		loadClicksInfo();
		// Gives the caller result code 2 from the start, unless something later replaces it.
		setResult(2);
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

	public void loadClicksInfo() {
		View emptyView = findViewById(R.id.empty_view);
		emptyView.setOnClickListener(clickListener);

		findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_save_local);
		ll.setVisibility(LinearLayout.VISIBLE);
		ll.setOnClickListener(this);
		popupLayout = (LinearLayout) findViewById(R.id.popup_report_share);
		shareList = (HorizontalListView) findViewById(R.id.share);
		popupLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ShareDialogLayoutListener(this));
		shareList.setOnItemClickListener(new ShareDialogItemClickListener(this));
		// The save row stays visible for every caller except MoreActivity and BookDetailActivity.
		if (from.equals("MoreActivity") || from.equals("BookDetailActivity"))
			ll.setVisibility(LinearLayout.GONE);

		// ViewPic supplies its picture as an in-memory bitmap rather than a URL. Both saving and
		// the share image choice depend on this.
		if (from.equals("ViewPic")) {
			BaseApplication bApplication = (BaseApplication) getApplication();
			picBitmap = bApplication.getCachedBitmap();
		}
	}
	
	Handler handler = new ShareDialogHandler(this);

	/**
	 * The empty area and the cancel button share this listener.
	 */
	View.OnClickListener clickListener = new ShareDialogCancelClickListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The toast appears before saving finishes. ViewPic inserts the cached bitmap into
		// MediaStore directly, while other callers start a load of the picurl extra that
		// SaveImageCallback handles. finish() runs at once in both cases, without waiting for the
		// load.
		case R.id.ll_save_local:
			com.umeng.a.f.b(this, "share_new", getString(R.string.savepic));
			Toast.makeText(this, getString(R.string.save_to_photo), Toast.LENGTH_SHORT).show();
			String picurl = getIntent().getStringExtra("picurl");
			String referer = getIntent().getStringExtra("picReferer");
			if(from.equals("ViewPic")){
				MediaStore.Images.Media.insertImage(getContentResolver(), picBitmap, "ComicIsland", "测试");
			}else {
				imageLoader.loadImage(picurl, ImageOptionsFactory.withReferer(imageOptions, referer), new SaveImageCallback(this));
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Counting uses the string resource named share_<platform>; for example, platform "QQ" looks
	 * up share_QQ, and an id of 0 means no such resource, so nothing is counted. MoreActivity
	 * shares with no text or picture. The reader, topic and book screens use the stored
	 * sharecontent and sharepicurl prefs, ViewPic goes to needsRealtimeStat, and any other caller
	 * shares the count string.
	 */
	public void shareTo(int mode, String from, String platform) {
		/**
		 * 统计分享渠道
		 */
		int rid = getResources().getIdentifier("share_" + platform, "string", getAppPackage());
		if (rid != 0)
			com.umeng.a.f.b(this, "share_new", getString(rid));
		this.sourceType = mode;
		if (from == "MoreActivity" || from.equals("MoreActivity")) {
			shareWeb(null, null, platform);
		} else if (from == "ComicLandscapeViewActivity" || from.equals("ComicLandscapeViewActivity") || from == "ComicPortraitViewActivity" || from.equals("ComicPortraitViewActivity") || from == "TopicDetailActivity" || from.equals("TopicDetailActivity") || from == "BookDetailActivity" || from.equals("BookDetailActivity")) {
			shareWeb(getStringPref("sharecontent", ""), getStringPref("sharepicurl", ""), platform);
			if (from == "BookDetailActivity" || from.equals("BookDetailActivity"))
				isBook = true;
		} else if (from.equals("ViewPic")) {
			String content = getStringPref("sharecontent", "");
			needsRealtimeStat(content, platform);
		} else {
			shareWeb(count, null, platform);
		}
	}

	/**
	 * Builds the ViewPic share. In single or multi mode the content becomes both text and title,
	 * with sharesoftcontent as the fallback for null or empty content, and the link is the home
	 * URL. Otherwise the title is the app name. With no bitmap, an image is attached only for a
	 * non-zero mode, so mode 0 without a bitmap shares no image.
	 */
	public void needsRealtimeStat(String sourceContent, String platform) {
		if (from == "WebViewActivity" || "WebViewActivity".equals(from)) {
			String baseurl = "http://www.comic-share.example/s/znq" + "?" + sourceContent;
		}
		String title = getString(R.string.app_name);
		ShareParams sp = new ShareParams();
		sp.setPlatform(platform);
		if (sourceType == modeSingle || sourceType == modeMulti) {
			if (sourceContent != null && !"".equals(sourceContent)) {
				sp.setText(sourceContent);
				sp.setTitle(sourceContent);
			} else {
				sp.setText(getString(R.string.sharesoftcontent));
				sp.setTitle(getString(R.string.sharesoftcontent));
			}
			if (picBitmap == null) {
				sp.setImageUrl("http://img.comic-cdn.example/book/logo/logo3.jpg");
			} else {
				sp.setImagePath(sharePicPath);
			}
			sp.setAutoShare(true);
			sp.setCompressImage();
			sp.setStyle(ShareStyle.CLASSIC);
			sp.setWithLink();
			sp.setUrl("http://www.comic-home.example/");
		} else {
			sp.setTitle(title);
			if (sourceContent != null && !"".equals(sourceContent)) {
				sp.setText(sourceContent);
			} else
				sp.setText(getString(R.string.sharesoftcontent));
			if (picBitmap == null) {
				if (sourceType != 0)
					sp.setImageUrl("http://img.comic-cdn.example/book/logo/logo3.jpg");
			} else
				sp.setImagePath(sharePicPath);
			sp.setAutoShare(true);
			sp.setCompressImage();
			sp.setStyle(ShareStyle.CLASSIC);
			sp.setWithLink();
			sp.setUrl("http://www.comic-share.example/s/znq");
		}
		// Results go to ShareDialogPlatformListener. shareWeb uses a different listener.
		sp.setCallback(new ShareDialogPlatformListener(this));
		sp.show(this);
	}

	/**
	 * Builds a link share. For a WebViewActivity caller, the site URL is the share path plus "?"
	 * plus the content, so content "id=5" ends in "?id=5". Wechat and WechatMoments use the
	 * content as text and title, with an image from picBitmap or the logo URL. Other platforms use
	 * the title from the sharetitle pref for topic or book callers, and the app name otherwise.
	 */
	public void shareWeb(String sourceContent, String picUrl, String platform) {
		String baseurl = "http://www.comic-share.example/s";
		if (from == "WebViewActivity" || "WebViewActivity".equals(from)) {
			baseurl = "http://www.comic-share.example/s/znq" + "?" + sourceContent;
		}
		String title;
		if (from == "TopicDetailActivity" || "TopicDetailActivity".equals(from) || from == "BookDetailActivity" || "BookDetailActivity".equals(from))
			title = getStringPref("sharetitle", "");
		else
			title = getString(R.string.app_name);
		ShareParams sp = new ShareParams();
		sp.setPlatform(platform);
		if ("Wechat".equals(platform) || "WechatMoments".equals(platform)) {
			if (sourceContent != null && !"".equals(sourceContent)) {
				sp.setText(sourceContent);
				sp.setTitle(sourceContent);
			} else {
				sp.setText(getString(R.string.sharesoftcontent));
				sp.setTitle(getString(R.string.sharesoftcontent));
			}
			if (picBitmap == null) {
				sp.setImageUrl("http://img.comic-cdn.example/book/logo/logo3.jpg");
			} else {
				sp.setImagePath(sharePicPath);
			}
			sp.setSiteUrl(baseurl);
			sp.setAutoShare(true);
			sp.setCompressImage();
			sp.setStyle(ShareStyle.CLASSIC);
			sp.setWithLink();
			sp.setUrl("http://www.comic-home.example/");
		} else {
			sp.setTitle(title);
			if (sourceContent != null && !"".equals(sourceContent)) {
				sp.setText(sourceContent);
			} else
				sp.setText(getString(R.string.sharesoftcontent));
			// A non-empty picUrl only acts as a flag here: the image path is read again from the
			// sharepicurl pref.
			if (picUrl != null && !"".equals(picUrl)) {
				sp.setImagePath(getStringPref("sharepicurl", ""));
			} else {
				if (sourceType != 0)
					sp.setImageUrl("http://img.comic-cdn.example/book/logo/logo3.jpg");
				else {
					// In mode 0 with no picture, the bundled icon is written to share.jpg on
					// external storage at quality 70, and that file becomes the image.
					BitmapDrawable mybitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.icon1);
					String path = Environment.getExternalStorageDirectory() + "/share.jpg";
					CommonUtils.saveBitmap(mybitmap.getBitmap(), path, 70);
					sp.setImagePath(path);
				}
			}
			sp.setAutoShare(true);
			sp.setCompressImage();
			sp.setStyle(ShareStyle.CLASSIC);
			sp.setWithLink();
			sp.setUrl("http://www.comic-share.example/s/znq");
		}
		sp.setCallback(new ShareTimesPlatformListener(this));
		sp.show(this);
	}

	/**
	 * Back closes the sheet. Every key returns true, so no key reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Releases the application-held bitmap whatever the caller was, so it does not outlive the
	 * sheet.
	 */
	@Override
	protected void onDestroy() {
		BaseApplication bApplication = (BaseApplication) getApplication();
		if (bApplication != null)
			bApplication.clearCachedBitmap();
		super.onDestroy();
	}
}

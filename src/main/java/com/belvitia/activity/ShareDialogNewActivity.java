/*
 * Shows a share sheet driven entirely by intent extras: title, per-platform texts, icon, link,
 * tracking event and a picture-mode flag. onCreate copies the extras into fields, takes the
 * application's cached bitmap when the tag names ViewPic, and wires the views in loadClicksInfo.
 * shareToPlatform sends picture-mode shares as a bitmap through ShareUtils. Link shares go through
 * ShareUtils in portrait; in landscape the extras are forwarded to LandscapeShareHubActivity and
 * this sheet closes. The cached bitmap is cleared on destroy.
 */
package com.belvitia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.belvitia.adapter.SharePlatformAdapter;
import com.belvitia.common.BaseApplication;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.ShareUtils;
import com.belvitia.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ShareDialogNewActivity extends BaseActivity implements View.OnClickListener {
	SharePlatformAdapter imageCache;

	HorizontalListView shareList;

	LinearLayout popupLayout;

	private String callNick;
	private String iconUrl;
	private String iconPath;
	private String shareTitle;
	private String shareContent;
	private String wxContent;
	private String qqContent;
	private String wbContent;
	private String shareUrl;
	private boolean savePicToLocal;
	private String picUrl;
	private String picReferer;
	private String tag;
	/**
	 * Read from "sharePicModel". When true, the share is a bitmap share and orientation is
	 * ignored.
	 */
	private boolean picModel;
	/**
	 * An event is counted only when both event and eventName are non-empty. The key is event plus
	 * "_channel", so event "read" logs under "read_channel".
	 */
	private String event;
	private String eventName;

	private DisplayImageOptions imageOptions;

	private Bitmap picBitmap;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.share_dialog_new);
		callNick = getIntent().getStringExtra("shareCallNick");
		iconUrl = getIntent().getStringExtra("shareIconUrl");
		iconPath = getIntent().getStringExtra("shareIconPath");
		shareTitle = getIntent().getStringExtra("shareTitle");
		shareContent = getIntent().getStringExtra("shareContent");
		wxContent = getIntent().getStringExtra("shareWxContent");
		qqContent = getIntent().getStringExtra("shareQqContent");
		wbContent = getIntent().getStringExtra("shareWbContent");
		savePicToLocal = getIntent().getBooleanExtra("savePicToLocal", false);
		picModel = getIntent().getBooleanExtra("sharePicModel", false);
		shareUrl = getIntent().getStringExtra("shareUrl");
		event = getIntent().getStringExtra("event");
		eventName = getIntent().getStringExtra("eventName");
		tag = getIntent().getStringExtra("tag");
		picUrl = getIntent().getStringExtra("picurl");
		picReferer = getIntent().getStringExtra("picReferer");
		if (ViewPic.class.getSimpleName().equals(tag)) {
			BaseApplication bApplication = (BaseApplication) getApplication();
			picBitmap = bApplication.getCachedBitmap();
		}
		// The SDK is initialised only in portrait. Landscape link shares are handed to
		// LandscapeShareHubActivity instead.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			try {
				ShareSDK.initSDK(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		loadClicksInfo();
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
		findViewById(R.id.empty_view).setOnClickListener(clickListener);

		findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_save_local);
		// The save row is shown only when the savePicToLocal extra was true.
		ll.setVisibility(this.savePicToLocal ? LinearLayout.VISIBLE : LinearLayout.GONE);
		ll.setOnClickListener(this);
		popupLayout = (LinearLayout) findViewById(R.id.popup_report_share);
		shareList = (HorizontalListView) findViewById(R.id.share);
		popupLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ShareDialogNewLayoutListener(this));
		shareList.setOnItemClickListener(new ShareDialogNewItemClickListener(this));
	}

	/**
	 * Every ShareUtils call in shareToPlatform receives this listener.
	 */
	PlatformActionListener platformListener = new ShareDialogNewPlatformListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_save_local:
			savePicToLocal();
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the string resource named share_<platform> for counting and skips counting when the
	 * id is 0. Picture mode shares picBitmap, which is null unless the tag is ViewPic.
	 */
	final void shareToPlatform(String platform) {
		/**
		 * 统计分享渠道
		 */
		if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(eventName)) {
			int rid = getResources().getIdentifier("share_" + platform, "string", getAppPackage());
			if (rid != 0)
				com.umeng.a.f.b(this, event + "_channel", getString(rid));
		}

		if (picModel) {
			ShareUtils.shareBitmapWithPlatform(this, tag, platform, shareTitle, shareContent, picBitmap, iconUrl, iconPath, platformListener);
		} else {
			int orientation = this.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				openLandscapeHub(platform);
			} else {
				ShareUtils.shareWithPlatform(this, platform, shareTitle, shareUrl, iconUrl, iconPath, shareContent, wbContent, wxContent, qqContent, platformListener);
			}
		}
	}

	/**
	 * Stays 0 unless the ViewPic save sets RESULT_OK. The URL path reports 0 because setResult
	 * runs right after the asynchronous load starts.
	 */
	int resultCode = 0;

	public void savePicToLocal() {
		com.umeng.a.f.b(this, "share_new", getString(R.string.savepic));
		Toast.makeText(this, getString(R.string.save_to_photo), Toast.LENGTH_SHORT).show();
		if (ViewPic.class.getSimpleName().equals(tag)) {
			MediaStore.Images.Media.insertImage(getContentResolver(), picBitmap, "ComicIsland", "测试");
			resultCode = Activity.RESULT_OK;
		} else {
			imageLoader.loadImage(picUrl, ImageOptionsFactory.withReferer(imageOptions, picReferer), new SaveImageCallbackNew(this));
		}
		setResult(resultCode, new Intent());
		finish();
	}

	/**
	 * Passes the fields on under the same extra keys, plus the chosen platform, then finishes so
	 * that only the hub remains.
	 */
	public void openLandscapeHub(String platform) {
		Intent intent = new Intent(this, LandscapeShareHubActivity.class);
		intent.putExtra("shareCallNick", callNick);
		intent.putExtra("shareIconUrl", iconUrl);
		intent.putExtra("shareIconPath", iconPath);
		intent.putExtra("shareTitle", shareTitle);
		intent.putExtra("shareContent", shareContent);
		intent.putExtra("shareWxContent", wxContent);
		intent.putExtra("shareQqContent", qqContent);
		intent.putExtra("shareWbContent", wbContent);
		intent.putExtra("shareUrl", shareUrl);
		intent.putExtra("savePicToLocal", savePicToLocal);
		intent.putExtra("sharePicModel", picModel);
		intent.putExtra("platform", platform);
		intent.putExtra("event", event);
		intent.putExtra("eventName", eventName);
		startActivity(intent);
		finish();
	}

	View.OnClickListener clickListener = new ShareDialogNewCancelClickListener(this);

	/**
	 * Any result returned to this sheet closes it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		BaseApplication bApplication = (BaseApplication) getApplication();
		if (bApplication != null)
			bApplication.clearCachedBitmap();
		super.onDestroy();
	}

	/**
	 * Back finishes the sheet, and every key press is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
}

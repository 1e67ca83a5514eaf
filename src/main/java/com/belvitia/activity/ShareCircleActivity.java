/*
 * Offers a row of share targets and, on a tap, builds ShareParams for the chosen platform and
 * opens the share UI. Intent extras supply the base url, the share text and the link, with
 * defaults when the text or link is missing. Taps on Moments, Weibo and QZone are each limited to
 * one per 5 seconds. reportShare sends a request with the user id, a key cut from the stored
 * "rotateArgs" preference and an encrypted timestamp, at most once per activity instance, on a new
 * thread.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.encryptDecrypt.LibFuns;
import com.belvitia.share.ShareParams;
import com.belvitia.share.ShareStyle;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareCircleActivity extends BaseActivity implements View.OnClickListener {

	private TextView wechatMomentsView;
	private TextView sinaView;
	private TextView qzoneView;
	private TextView wechatFriendView;
	private TextView qqView;
	private String from, shareContent, url, contentUrl;
	/**
	 * 0 until reportShare first runs; its guard makes the report happen once per instance.
	 */
	private int shareRequested = 0;

	/**
	 * Platform names passed to ShareParams.setPlatform and compared in shareToPlatform.
	 */
	private final String PLATFORM_WECHAT_MOMENTS = "WechatMoments";
	private final String PLATFORM_SINA_WEIBO = "SinaWeibo";
	private final String PLATFORM_QZONE = "QZone";
	private final String PLATFORM_QQ = "QQ";
	private final String PLATFORM_WECHAT = "Wechat";
	private final int TYPE_SUCCESS = 0, TYPE_FAIL = 1, TYPE_CANCEL = 2;

	/**
	 * Time in ms of the last accepted tap for each platform; the starting 0 lets the first tap
	 * through.
	 */
	private long lastWechatMomentsTime = 0, lastSinaTime = 0, lastQzoneTime = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new ShareResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharecircle);
		loadClicksInfo();
		Intent getIntent = getIntent();
		from = getIntent.getStringExtra("from");
		url = getIntent.getStringExtra("url");
		shareContent = getIntent.getStringExtra("sharecontent");
		contentUrl = getIntent.getStringExtra("contentUrl");
		// Falls back to the default link when the extra is missing or empty.
		if (TextUtils.isEmpty(contentUrl)) {
			contentUrl = "http://www.app.example/s";
		}
		try {
			// 初始化ShareSDK
			ShareSDK.initSDK(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch y is relative to the window, so a touch more than 50 px above its top edge closes
		// the screen: y -80 closes it, y -30 does not.
		if (event.getY() < -50) {
			this.finish();
		}
		return super.onTouchEvent(event);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void loadClicksInfo() {
		wechatMomentsView = (TextView) findViewById(R.id.weixing);
		sinaView = (TextView) findViewById(R.id.sina);
		qzoneView = (TextView) findViewById(R.id.qzone);
		wechatFriendView = (TextView) findViewById(R.id.weixing_friend);
		qqView = (TextView) findViewById(R.id.qq);

		wechatMomentsView.setOnClickListener(this);
		sinaView.setOnClickListener(this);
		qzoneView.setOnClickListener(this);
		wechatFriendView.setOnClickListener(this);
		qqView.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixing:
			// At least 5000 ms must pass since the last accepted tap. With taps at 10000 and 13000
			// ms only the first runs, and a tap at 15000 ms runs again.
			if (System.currentTimeMillis() - lastWechatMomentsTime >= 5000) {
				lastWechatMomentsTime = System.currentTimeMillis();
				shareToPlatform(PLATFORM_WECHAT_MOMENTS);
				MobclickAgent.onEvent(this, "action_share", "朋友圈");
			}
			break;
		case R.id.sina:
			if (System.currentTimeMillis() - lastSinaTime >= 5000) {
				lastSinaTime = System.currentTimeMillis();
				MobclickAgent.onEvent(this, "action_share", "微博");
				shareToPlatform(PLATFORM_SINA_WEIBO);
			}
			break;
		case R.id.qzone:
			if (System.currentTimeMillis() - lastQzoneTime >= 5000) {
				lastQzoneTime = System.currentTimeMillis();
				MobclickAgent.onEvent(this, "action_share", "qq空间");
				shareToPlatform(PLATFORM_QZONE);
			}
			break;
		// Wechat friend and QQ taps have no time limit.
		case R.id.weixing_friend:
			shareToPlatform(PLATFORM_WECHAT);
			MobclickAgent.onEvent(this, "action_share", "wxfriend");
			break;
		case R.id.qq:
			shareToPlatform(PLATFORM_QQ);
			MobclickAgent.onEvent(this, "action_share", "QQ");
			break;
		case R.id.cancel:
			MobclickAgent.onEvent(this, "action_share", "取消");
			ShareCircleActivity.this.finish();
			break;
		}
	}

	private void showShareSuccessDialog() {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_share_success, null);
		Dialog mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		Window window = mDialog.getWindow();
		// The content view and size are set after show(), once the dialog window exists, so this
		// layout becomes the window's content.
		window.setContentView(view);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) getResources().getDimension(R.dimen.px_280dp);
		lp.height = (int) getResources().getDimension(R.dimen.px_170dp);
		window.setAttributes(lp);
		TextView shareText1 = (TextView) view.findViewById(R.id.text_share_1);
		SpannableStringBuilder addStyle = new SpannableStringBuilder(getString(R.string.share_circle_add));
		// Colors characters 9 to 14 red, the end index being exclusive; the indices are fixed, so
		// they must match the resource text.
		addStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.feedback_red)), 9, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		shareText1.setText(addStyle);
		TextView shareText2 = (TextView) view.findViewById(R.id.text_share_2);
		SpannableStringBuilder addStyle1 = new SpannableStringBuilder(getString(R.string.share_circle_add1));
		addStyle1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.feedback_red)), 10, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		shareText2.setText(addStyle1);
	}

	public void shareToPlatform(String platform) {
		String shareTitle = getString(R.string.app_name);
		if (from != "WebViewActivity" && from.equals("WebViewActivity")) {

		}
		// A missing or empty share text falls back to the sharesoftcontent string.
		if (shareContent == null || "".equals(shareContent)) {
			shareContent = getString(R.string.sharesoftcontent);
		}
		ShareParams sp = new ShareParams();
		// Moments uses the share text as its title; other platforms use the app name.
		if (TextUtils.equals(PLATFORM_WECHAT_MOMENTS, platform)) {
			sp.setTitle(shareContent);
		} else {
			sp.setTitle(shareTitle);
		}
		sp.setPlatform(platform);
		// Only Weibo gets the link appended straight after the text, with no separator.
		if (TextUtils.equals(PLATFORM_SINA_WEIBO, platform)) {
			sp.setText(shareContent + contentUrl);
		} else {
			sp.setText(shareContent);
		}
		// Weibo and QZone get a local image: the icon1 bitmap is saved as share.jpg at the
		// external storage root and that path is used. Other platforms get a remote image URL.
		if (TextUtils.equals(platform, PLATFORM_SINA_WEIBO) || TextUtils.equals(platform, PLATFORM_QZONE)) {
			BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.icon1);
			String path = Environment.getExternalStorageDirectory() + "/share.jpg";
			CommonUtils.saveBitmap(drawable.getBitmap(), path, 70);
			sp.setImagePath(path);
		} else {
			sp.setImageUrl("http://static.app.example/book/logo/logo3.jpg");
		}
		sp.setUrl(contentUrl);
		sp.setSilent(true);
		sp.disableSSOWhenAuthorize();
		sp.setTheme(ShareStyle.CLASSIC);
		sp.setDialogMode();
		sp.setTitleUrl(contentUrl);
		sp.setSite(getString(R.string.app_name));
		sp.setSiteUrl(contentUrl);
		// Share results come back through ShareCallbackListener.
		sp.setCallback(new ShareCallbackListener(ShareCircleActivity.this));
		sp.show(this);
	}

	@SuppressLint("SimpleDateFormat")
	final void reportShare() {
		try {
			if (shareRequested == 0) {
				shareRequested += 1;
				// A null current user throws here and is caught below, so nothing is sent;
				// shareRequested is already 1, so no later call retries.
				String userId = AppConstants.currentUser.uid;
				String key = "";
				String rotateArgs = getStringPref("rotateArgs", "");
				if (!TextUtils.isEmpty(rotateArgs)) {
					// The key is the text starting five characters past the last "&", e.g.
					// "a=1&key=abc" gives "abc". A shorter tail makes substring throw into the
					// catch.
					int index = rotateArgs.lastIndexOf("&");
					if (index != -1) {
						key = rotateArgs.substring(index + 5);
					}
				}
				long time = System.currentTimeMillis();
				// The time is formatted in the device's default time zone and then encrypted by
				// LibFuns.EncryptStr.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(time);
				String str = formatter.format(curDate);
				str = LibFuns.EncryptStr(str);
				String urlStr = url + "/handler.ashx?action=ActivityShare&userId=" + userId + "&key=" + key + "&sharetime=" + str;
				url.replace(" ", "%20");
				// ShareCircleRequestTask receives the URL and runs off the main thread.
				new Thread(new ShareCircleRequestTask(this, urlStr)).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key reaches the default handling; back also finishes
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
}

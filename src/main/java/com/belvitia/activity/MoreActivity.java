/*
 * Drives the user hub screen. onCreate wires the entry rows, may add a full-screen guide overlay
 * and requests the app banner. onResume redraws the header for the current login and refetches the
 * wallet each time. All network answers come back to onStatUploaded keyed by the REQUEST_
 * constants, and entries that need a user go through checkLogin first. The scan entry returns a
 * code in onActivityResult, which codeLogin sends on.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.UserAccountBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CheckResultDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "mine" hub: the user's header, the daily sign-in, the wallet (UserAccountActivity), the app
 * banner, scan-code login, local reading, videos, settings, sharing the app and about. The first
 * visit lays a scan-code login guide over the screen until it is tapped away.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * REQUEST_SCAN is for startActivityForResult. The other four tag network requests so
	 * onStatUploaded can tell the answers apart.
	 */
	private static final int REQUEST_SCAN = 30;
	private static final int REQUEST_SIGN_IN = 1;
	private static final int REQUEST_ACCOUNT = 2;
	private static final int REQUEST_BANNER = 3;
	private static final int REQUEST_CODE_LOGIN = 4;
	/** Ad group of the app banner shown here. */
	private static final String APP_AD_GROUP = "45";

	RelativeLayout mainBgLayout;
	ImageView qrcodeImageView;
	/** True while the scan-code login guide has not been dismissed. */
	boolean qrcodeLoginEnabled;
	Button checkButton;
	private ImageView avatarView;
	private TextView nameView;
	private TextView appView;
	private DisplayImageOptions avatarOptions;
	/**
	 * Null until the wallet request answers, and reset to null in onResume when nobody is logged
	 * in. The account entry checks it before opening the wallet screen.
	 */
	private UserAccountBean userAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		avatarOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.log_icon_normal, true,
				ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		mainBgLayout = (RelativeLayout) findViewById(R.id.main_bg);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		nameView = (TextView) findViewById(R.id.tv_nickname);
		checkButton = (Button) findViewById(R.id.btn_check);
		appView = (TextView) findViewById(R.id.tv_app);
		avatarView.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		// All seven entries share this activity's onClick, which switches on the view id.
		int[] entries = { R.id.tv_account, R.id.tv_scan, R.id.tv_local_read, R.id.tv_videos, R.id.tv_setting,
				R.id.tv_share, R.id.tv_about };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		// The banner entry stays hidden until a banner actually arrives.
		appView.setVisibility(View.GONE);

		// Defaults to true, so the guide shows on the first visit. The preference is read only
		// here, so a change takes effect the next time the activity is created.
		qrcodeLoginEnabled = getBooleanPref("qrcode_login_link_page", true);
		if (qrcodeLoginEnabled) {
			qrcodeImageView = new ImageView(this);
			qrcodeImageView.setImageResource(R.drawable.qrcode_login_guide);
			qrcodeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			qrcodeImageView.setOnClickListener(new QrCodeLoginCloseListener(this));
			// Added last to mainBgLayout and matching its size, so it draws over everything
			// beneath it and its click listener takes the taps.
			mainBgLayout.addView(qrcodeImageView, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		loadBanners();
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
		// Checked on every resume, so returning from login or logout refreshes the header.
		if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			nameView.setText(getString(R.string.login));
			avatarView.setImageResource(R.drawable.log_icon_normal);
			userAccount = null;
		} else {
			nameView.setText(AppConstants.currentUser.screenname);
			imageLoader.displayImage(AppConstants.currentUser.profileimageurl, avatarView, avatarOptions, null);
			// The wallet is fetched again on each resume while someone is logged in.
			loadUserAccount(AppConstants.currentUser.uid);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}

	private void loadBanners() {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			extraParams.put("adgroupid", APP_AD_GROUP);
			extraParams.put("platformtype", String.valueOf(getAppType()));
			// Parameters go through extraParams and requestPost, while the other requests here
			// send encrypted JSON.
			extraParams.put("maxtargetmethod", "99");
			requestPost(AppConstants.GET_PRO_AD_URL, false, REQUEST_BANNER);
		}
	}

	/**
	 * Fetches the wallet of uid (VIP days, currency, coupons) for the account entry.
	 */
	void loadUserAccount(String uid) {
		// Returns silently when nobody is logged in or the device is offline; signIn and codeLogin
		// show a network toast instead.
		if (TextUtils.isEmpty(uid) || !CommonUtils.isNetworkAvailable(this)) {
			return;
		}
		extraParams.clear();
		JSONObject json = new JSONObject();
		try {
			json.put("userid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEncryptedPost(AppConstants.GET_USER_ACCOUNT_INFO_URL, json.toString(), false, REQUEST_ACCOUNT);
	}

	private void signIn() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtils.showShort(this, getString(R.string.detail_net_error));
			return;
		}
		extraParams.clear();
		JSONObject json = new JSONObject();
		try {
			// The uid is sent as a number. parseInt throws NumberFormatException for a non-integer
			// string, and checkLogin has already ruled out an empty uid.
			json.put("userid", Integer.parseInt(AppConstants.currentUser.uid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEncryptedPost(AppConstants.GET_SIGNIN_PRESENT_URL, json.toString(), true, REQUEST_SIGN_IN);
	}

	/**
	 * Sends the text of a scanned login code, so that the web page showing it logs in as this user.
	 */
	private void codeLogin(String code) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtils.showShort(this, getString(R.string.detail_net_error));
			return;
		}
		extraParams.clear();
		JSONObject json = new JSONObject();
		try {
			json.put("userid", AppConstants.currentUser.uid);
			json.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestEncryptedPost(AppConstants.CODE_LOGIN_URL, json.toString(), true, REQUEST_CODE_LOGIN);
	}

	@Override
	protected void onStatUploaded(String result, int requestCode) {
		super.onStatUploaded(result, requestCode);
		// A non-200 answer shows an error only for sign-in and code login; banner and wallet
		// failures stay silent.
		if (!"200".equals(CommonUtils.getJsonValue(result, "code"))) {
			if (requestCode == REQUEST_SIGN_IN || requestCode == REQUEST_CODE_LOGIN) {
				ToastUtils.showShort(this, getString(R.string.detail_net_error));
			}
			return;
		}
		String info = CommonUtils.getJsonValue(result, "info");
		switch (requestCode) {
		case REQUEST_BANNER: {
			// info holds adlistjson, itself JSON for the banner beans. Only the first banner's
			// title is shown, while the listener gets the whole list.
			List<BookShopBannerBean> banners = JsonUtils.fromJson(CommonUtils.getJsonValue(info, "adlistjson"),
					new MoreBannerListToken(this).getType());
			if (banners != null && !banners.isEmpty()) {
				appView.setVisibility(View.VISIBLE);
				appView.setText(banners.get(0).title);
				appView.setOnClickListener(new MoreBannerClickListener(this, banners));
			}
			break;
		}
		case REQUEST_ACCOUNT:
			userAccount = JsonUtils.fromJson(info, UserAccountBean.class);
			break;
		case REQUEST_SIGN_IN: {
			// present "0", "-1" and "-2" are refusals; anything else is the reward.
			String present = CommonUtils.getJsonValue(info, "present");
			String days = CommonUtils.getJsonValue(info, "days");
			// present "0" shows the check_unluck toast, "-1" the check_alread toast and "-2" the
			// check_fail text followed by -2. Any other value, such as "5", opens the result
			// dialog with 5 and the days.
			if ("0".equals(present)) {
				ToastUtils.showLong(this, getString(R.string.check_unluck));
			} else if ("-1".equals(present)) {
				ToastUtils.showLong(this, getString(R.string.check_alread));
			} else if ("-2".equals(present)) {
				ToastUtils.showLong(this, getString(R.string.check_fail) + present);
			} else {
				CheckResultDialog dialog = new CheckResultDialog(this);
				dialog.setOnCheckClickListener(new CheckinClickListener(this, dialog, present, days));
				dialog.show();
			}
			break;
		}
		case REQUEST_CODE_LOGIN:
			ToastUtils.showShort(this, getString(R.string.login_success));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with a non-empty "result" string starts the code login; cancelling the
		// scanner does nothing.
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
			String code = data.getStringExtra("result");
			if (!TextUtils.isEmpty(code)) {
				codeLogin(code);
			}
		}
	}

	/**
	 * True when someone is logged in; otherwise opens the login screen.
	 */
	private boolean checkLogin() {
		if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			return true;
		}
		startActivity(new Intent(this, LoginActivity.class));
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			if (checkLogin()) {
				startActivity(new Intent(this, TalentDetailActivity.class).putExtra("userid", AppConstants.currentUser.uid));
			}
			break;
		case R.id.btn_check:
			if (checkLogin()) {
				signIn();
			}
			break;
		case R.id.tv_account:
			if (checkLogin()) {
				// If the wallet has not arrived yet, the tap starts a fetch and shows a loading
				// toast; a later tap opens the wallet once it is in.
				if (userAccount == null) {
					loadUserAccount(AppConstants.currentUser.uid);
					ToastUtils.showShort(this, getString(R.string.loading));
				} else {
					startActivity(new Intent(this, UserAccountActivity.class).putExtra("userAccountBean", userAccount));
				}
			}
			break;
		case R.id.tv_scan:
			if (checkLogin()) {
				startActivityForResult(new Intent(this, ScanCodeLoginActivity.class), REQUEST_SCAN);
			}
			break;
		case R.id.tv_local_read:
			startActivity(new Intent(this, LocalReadActivity.class));
			break;
		case R.id.tv_videos:
			startActivity(new Intent(this, MineVideosActivity.class));
			break;
		case R.id.tv_setting:
			startActivity(new Intent(this, SoftSettingActivity.class));
			break;
		case R.id.tv_share:
			startActivity(new Intent(this, ShareDialogActivity.class).putExtra("from", "MoreActivity"));
			break;
		case R.id.tv_about:
			startActivity(new Intent(this, AboutGroupActivity.class));
			break;
		default:
			break;
		}
	}
}

/*
 * Builds the settings screen and keeps each switch in step with a stored preference. onCreate
 * opens the shared database helper, checks whether BOOK_INFO has rows and reads the stored
 * download path. loadClicksInfo then finds each switch, sets its checked state and label from a
 * preference, and attaches a listener that is given this activity. Logout posts the user's data
 * tagged 17 or 163, and onStatUploaded sends the reply by that tag to a handler that clears the
 * current user, the USER table and "rotateArgs" before closing the screen.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.belvitia.bean.User;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ConfigHelper;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.DownloadPathUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.view.CommonDialog;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：设置界面
 */
public class SoftSettingActivity extends BaseActivity {

	// BOOK info check
	boolean hasBookInfo = false;
	/**
	 * Mirrors the "updataToast" preference, which defaults to true; it is loaded in
	 * loadClicksInfo.
	 */
	private boolean updateToast = true;
	public TextView downloadPathText;
	public TextView volumeText, shakeText;
	public CheckBox volumeBox, shakeBox;
	public TextView scaleTypeText;
	public CheckBox scaleTypeBox;
	/**
	 * Holds the directory returned by DownloadPathUtils.getDownloadDirectory, whatever the field
	 * name suggests.
	 */
	String appKey = null;
	/**
	 * Read from the "DownloadPath" preference file under key "path", defaulting to "", in onCreate
	 * and again in onRestart.
	 */
	String downloadPath = null;
	/**
	 * Self-reference set partway through loadClicksInfo and null before that; onResume and
	 * showChangePathDialog use it as their Context.
	 */
	public SoftSettingActivity activity;
	public DatabaseHelper dbHelper;
	public TextView screenSettingText, leftOrRightText;
	public Button backButton;
	public CheckBox screenSettingBox, leftOrRightBox, downloadFinishTipBox,
			rightCornerBox, updateTipBox, wifiOnlyBox;
	public boolean loginPending = false;
	/**
	 * Set to false only when "lhhabit" is found empty in loadClicksInfo.
	 */
	public boolean leftHandedMode = false;
	public boolean volumeOn = true;
	/**
	 * 是否全屏拉伸显示图片
	 */
	private boolean fitXYEnabled = false;
	public TextView rightCornerText;
	private boolean shakeOn = false;
	/**
	 * Defaults to true when "readpreset" has never been stored.
	 */
	private boolean readPreset = true;
	/**
	 * True only when the "readmodle" preference equals "isList".
	 */
	private boolean isListMode = false;

	private RelativeLayout logoutLayout;
	/**
	 * Holds the most recently created logout confirmation dialog.
	 */
	Dialog commonDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_setting);

		// The database must be opened before hasBooks runs its query on the next line.
		dbHelper = DatabaseHelper
				.getInstance(this);
		dbHelper.open();
		hasBookInfo = hasBooks();
		appKey = DownloadPathUtils.getDownloadDirectory(this);
		downloadPath = PrefsUtils.getString(this, "DownloadPath",
				"path", "");
		loadClicksInfo();
	}

	/**
	 * Returns true when "select * from BOOK_INFO" yields at least one row; any exception, such as
	 * a missing table, yields false. The finally block closes the cursor on every path, including
	 * the early returns.
	 */
	private boolean hasBooks() {
		Cursor cur = null;
		try {
			cur = dbHelper.rawQuery("select * from BOOK_INFO",
					null);
			if (cur.getCount() > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cur != null)
				cur.close();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-read on restart so the field holds whatever value is stored when the activity returns
		// to the foreground.
		downloadPath = PrefsUtils.getString(this, "DownloadPath",
				"path", "");
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
		// This local shadows the field. The label shows "" when nothing is stored, and it relies
		// on activity and downloadPathText, which loadClicksInfo sets during onCreate before
		// onResume runs.
		String downloadPath = PrefsUtils.getString(activity, "DownloadPath",
				"path", "");
		downloadPathText.setText(downloadPath);
		
	};

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}

	public void loadClicksInfo() {
		logoutLayout = (RelativeLayout) findViewById(R.id.logout);
		logoutLayout.setOnClickListener(new SoftSettingButtonClickListener(
				this));
		TextView tvAutoBuyNext = (TextView) findViewById(R.id.text_auto);
		CheckBox cb = (CheckBox) findViewById(R.id.checkbox_auto);
		// When this config check fails, the auto-buy row is hidden and "auto_buy_next_part" is
		// stored as false in the "com.belvitia" preferences before it is read below.
		if (!ConfigHelper.isNotInShowGameList(this, "zdgmxyz")) {
			findViewById(R.id.autobuy).setVisibility(View.GONE);
			PrefsUtils.putValue(SoftSettingActivity.this,
					"com.belvitia", "auto_buy_next_part",
					false);
		}
		boolean isautobuy = getBooleanPref(
				"auto_buy_next_part", false);
		if (isautobuy) {
			cb.setChecked(true);
			tvAutoBuyNext.setText(getString(R.string.set_shake_on));
		} else {
			cb.setChecked(false);
			tvAutoBuyNext.setText(getString(R.string.set_shake_off));
		}
		cb.setOnCheckedChangeListener(new AutoBuyNextCheckListener(this,tvAutoBuyNext)
				);
		TextView tvReadModle = (TextView) findViewById(R.id.text_read_modle);
		CheckBox cbReadModle = (CheckBox) findViewById(R.id.checkbox_read_modle);
		// A null or empty value and "isViewPager" both select pager mode, and "isList" selects
		// list mode; any other string leaves isListMode at its current value, false by default.
		String readmodle = getStringPref("readmodle", null);
		if (TextUtils.isEmpty(readmodle)) {
			isListMode = false;
		} else if (readmodle.equals("isList")) {
			isListMode = true;
		} else if (readmodle.equals("isViewPager")) {
			isListMode = false;
		}

		if (isListMode) {
			tvReadModle.setText(R.string.set_shake_on);
			cbReadModle.setChecked(true);
		} else {
			tvReadModle.setText(R.string.set_shake_off);
			cbReadModle.setChecked(false);
		}
		cbReadModle.setOnCheckedChangeListener(new ReadModeCheckListener(this,tvReadModle)
				);

		TextView text_read_preset = (TextView) findViewById(R.id.text_read_preset);
		CheckBox cb_read_preset = (CheckBox) findViewById(R.id.checkbox_read_preset);
		readPreset = getBooleanPref("readpreset", true);
		if (readPreset) {
			cb_read_preset.setChecked(true);
			text_read_preset.setText(R.string.set_shake_on);
		} else {
			cb_read_preset.setChecked(false);
			text_read_preset.setText(R.string.set_shake_off);
		}
		cb_read_preset
				.setOnCheckedChangeListener(new ReadPresetCheckListener(
						this, text_read_preset));

		scaleTypeText = (TextView) findViewById(R.id.text_scaletype_on);
		scaleTypeBox = (CheckBox) findViewById(R.id.checkbox_scaletype);
		fitXYEnabled = getBooleanPref("fitXY",
				false);
		// Unchecked means the fitCenter label and checked means the fitXY label; the default is
		// false.
		if (!fitXYEnabled) {
			scaleTypeBox.setChecked(false);
			scaleTypeText.setText(getString(R.string.read_fitCenter));
		} else {
			scaleTypeBox.setChecked(true);
			scaleTypeText.setText(getString(R.string.read_fitXY));
		}
		scaleTypeBox
				.setOnCheckedChangeListener(new SoftSettingFitXyListener(this));
		activity = this;
		String isLeftOrRight = getStringPref(
				"lhhabit", "");
		// A missing or empty "lhhabit" is stored as "right", so right-handed is the default and
		// the handedness check further down always sees a value.
		if (isLeftOrRight == "" || "".equals(isLeftOrRight)) {
			putStringPref("lhhabit", "right");
			leftHandedMode = false;
		}
		screenSettingText = (TextView) findViewById(R.id.screen_setting_txt);
		leftOrRightText = (TextView) findViewById(R.id.leftorright_txt);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new SoftSettingCloseListener(this));
		volumeText = (TextView) findViewById(R.id.text_volume_on);
		volumeBox = (CheckBox) findViewById(R.id.checkbox_volume);
		volumeOn = getBooleanPref("volume", true);
		if (volumeOn) {
			volumeBox.setChecked(true);
			volumeText.setText(getString(R.string.set_shake_on));
		} else {
			volumeBox.setChecked(false);
			volumeText.setText(getString(R.string.set_shake_off));
		}
		volumeBox
				.setOnCheckedChangeListener(new SoftSettingVolumeListener(this));

		shakeText = (TextView) findViewById(R.id.text_shake_on);
		shakeBox = (CheckBox) findViewById(R.id.checkbox_shake);
		shakeOn = getBooleanPref("shake", true);
		if (shakeOn) {
			shakeBox.setChecked(true);
			shakeText.setText(getString(R.string.set_shake_on));
		} else {
			shakeBox.setChecked(false);
			shakeText.setText(getString(R.string.set_shake_off));
		}
		shakeBox
				.setOnCheckedChangeListener(new SoftSettingShakeListener(this));

		String currOrientation = getStringPref("orientation", "");
		screenSettingBox = (CheckBox) findViewById(R.id.screen_setting);
		// Only the exact string "portrait" checks the box; "", "landscape" or any other value
		// shows the landscape label.
		if (currOrientation == "portrait" || "portrait".equals(currOrientation)) {
			screenSettingBox.setChecked(true);
			screenSettingText.setText(getString(R.string.portrait_button));
		} else {
			screenSettingBox.setChecked(false);
			screenSettingText.setText(getString(R.string.land_button));
		}
		screenSettingBox
				.setOnCheckedChangeListener(new SoftSettingOrientationListener(
						this));

		leftOrRightBox = (CheckBox) findViewById(R.id.leftorright);
		// The box is checked for any value other than "left". For example, after the default write
		// above the value is "right", so the box is checked and shows the right-hand label.
		if (!getStringPref("lhhabit", "").equals(
				"left")
				&& "left" != getStringPref("lhhabit",
						"")) {
			leftOrRightBox.setChecked(true);
			leftOrRightText.setText(getResources().getString(
					R.string.rigth_button));
		} else {
			leftOrRightBox.setChecked(false);
			leftOrRightText.setText(getResources()
					.getString(R.string.left_button));
		}
		leftOrRightBox
				.setOnCheckedChangeListener(new SoftSettingLeftRightCheckListener(
						this));
		downloadFinishTipBox = (CheckBox) findViewById(R.id.download_finish_tip);
		// The download-finished toast switch defaults to off.
		downloadFinishTipBox.setChecked(getBooleanPref(
				"showDowntoast", false));
		downloadFinishTipBox
				.setOnCheckedChangeListener(new SoftSettingDownToastCheckListener(
						this));

		rightCornerBox = (CheckBox) findViewById(R.id.checkbox_right_corner);
		rightCornerText = (TextView) findViewById(R.id.text_right_corner);
		boolean showRightCorner = getBooleanPref(
				"showRightCorner", true);
		if (showRightCorner) {
			rightCornerBox.setChecked(true);
			rightCornerText.setText(getString(R.string.set_shake_on));
		} else {
			rightCornerBox.setChecked(false);
			rightCornerText.setText(getString(R.string.set_shake_off));
		}
		rightCornerBox
				.setOnCheckedChangeListener(new SoftSettingRightCornerCheckListener(
						this));

		updateTipBox = (CheckBox) findViewById(R.id.update_tip);
		updateToast = getBooleanPref("updataToast",
				true);
		// The update-tip switch defaults to on when nothing is stored.
		updateTipBox.setChecked(updateToast);
		updateTipBox
				.setOnCheckedChangeListener(new SoftSettingUpdateToastCheckListener(
						this));

		wifiOnlyBox = (CheckBox) findViewById(R.id.iswifi);
		// Read from the "isWifi" preference file under key "wifi", defaulting to false.
		wifiOnlyBox.setChecked(PrefsUtils.getBoolean(this, "isWifi",
				"wifi", false));
		wifiOnlyBox
				.setOnCheckedChangeListener(new SoftSettingWifiCheckListener(
						this));
		RelativeLayout clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache);
		clearCacheLayout
				.setOnClickListener(new SoftSettingCleanCacheClickListener(this));
		// Assigned last in loadClicksInfo, but onResume writes into it; onCreate always finishes
		// before onResume, so it is set by then.
		downloadPathText = (TextView) findViewById(R.id.download_path);
		RelativeLayout changePathLayout = (RelativeLayout) findViewById(R.id.change_path);
		changePathLayout
				.setOnClickListener(new SoftSettingChangePathClickListener(this));
	}


	/**
	 * 显示提示的dialog
	 * 
	 * @param showMsg
	 */
	void showChangePathDialog(String showMsg, boolean showSubTile) {

		// Shows a confirmation dialog at 80% of screen width. show() is called before
		// setContentView so the custom layout replaces the content the dialog builds when it is
		// shown.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity)
				.inflate(R.layout.dialog_changepath_success, null);
		Dialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(layout);
		WindowManager.LayoutParams params = window.getAttributes();

		// 获取屏幕宽度
		int width = window.getWindowManager().getDefaultDisplay().getWidth();
		// 对话框的宽度为屏宽的0.8
		params.width = (int) (width * 0.8f);

		window.setAttributes(params);

		TextView notificationText = (TextView) layout
				.findViewById(R.id.notification_text_success);
		notificationText.setText(showMsg);
		LinearLayout subTitle = (LinearLayout) layout
				.findViewById(R.id.layout_text_success);
		Button okBtn = (Button) layout.findViewById(R.id.btn_cure);
		okBtn.setOnClickListener(new DialogDismissListener(this, dialog));

		// The subtitle row is hidden unless showSubTile is true.
		if (!showSubTile)
			subTitle.setVisibility(View.GONE);
	}

	/**
	 * 显示注销界面选择信息提示
	 */
	final void showLogoutDialog() {
		// The confirm listener receives this activity so it can call back into the logout methods.
		commonDialog = new CommonDialog(this,
				getString(R.string.discuss_login_out_ok),
				new SoftSettingLoginClickListener(this));
		commonDialog.show();
	}

	/**
	 * 登出时同步服务器
	 * 
	 * @param user
	 */
	void requestLogout(User user) {
		// Sends nothing and shows a network error when offline. extraParams is cleared so
		// parameters from an earlier request are not sent along. If a put throws, the request
		// still goes out with whichever keys were added before the failure.
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject json = new JSONObject();
			try {
				json.put("islogout", "0");
				json.put("uid", user.otherUid);
				json.put("screen_name", user.screenname);
				json.put("profile_image_url", user.profileimageurl);
				json.put("gender", user.gender);
				json.put("access_token", user.accesstoken);
				json.put("platform", user.platform);
				json.put("lastlogindevicename", user.lastlogindevicename);
				json.put("lastloginsystemversion", user.lastloginsystemversion);
				json.put("logininfo", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// 同步用户信息
				requestEncryptedPost(
						"http://api.example/comic_v2/userlogin",
						json.toString(),
						true, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showMessage(getString(R.string.detail_net_error));
		}
	}

	/**
	 * Identifies the user by the current user's postbox, with login type 3 and the device model
	 * and OS version. The post sits inside the same try block, so a JSONException in any put means
	 * no request is sent.
	 */
	void requestLogoutV2(User user) {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject json = new JSONObject();
			try {
				json.put("type", 3);
				json.put("email", AppConstants.currentUser.postbox);
				json.put("lastlogindevicename", DeviceInfo.getModel(this));
				json.put("lastloginsystemversion", DeviceInfo.getOsVersion(this));
				requestEncryptedPost("http://api.example/comic_v2/userlogin_v2", json.toString(),
						true, 163);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showMessage(getString(R.string.detail_net_error));
		}
	}

	@Override
	protected void onStatUploaded(String json, int messageId) {
		super.onStatUploaded(json, messageId);
		if (17 == messageId) {
			handleLogoutInfo(json);
		}else if (163 == messageId) {
			handleLogoutResult(json);
		}
	}

	/**
	 * Reads the "info" value from the reply, then its "id". An empty id does nothing and the
	 * screen stays open. Otherwise platform "1" removes the QQ account, "3" removes the WeChat
	 * account, and any other value removes the Sina Weibo account.
	 */
	private void handleLogoutInfo(String json) {
		String userV = JsonUtils.getString(json, "info");
		String uid = CommonUtils.getJsonValue(userV, "id");
		if (CommonUtils.isEmpty(uid)) {
		} else {
			if (CommonUtils.isEqual("1",AppConstants.currentUser.platform)) {
				// QQ登录
				removeShareAccount(QQ.NAME);
			} else if (CommonUtils.isEqual("3",AppConstants.currentUser.platform)) {
				// 微信登录
				removeShareAccount(Wechat.NAME);
			} else {
				// 新浪登录
				removeShareAccount(SinaWeibo.NAME);
			}
			// The clearing order is: in-memory user, "rotateArgs" preference, USER table, then
			// close the screen, show a toast, post "logout_success", and open TabSelectActivity on
			// the mine tab.
			AppConstants.currentUser.cleanUser();
			putStringPref("rotateArgs", null);
			dbHelper.clearTable("USER");
			AppConstants.currentUser.cleanUser();
			finish();
			showCenterToast(getString(R.string.exit_success), 2);
			EventBus.getDefault().post("logout_success");
			startActivity(new Intent(this, TabSelectActivity.class));
			TabSelectActivity.selectTab(TabSelectActivity.mineTag);
		}
	}
	
	private void handleLogoutResult(String json) {
			// Clears the user only when the reply code is "200"; other codes leave everything as
			// it was. Unlike handleLogoutInfo, it removes no shared account and starts no tab
			// activity.
			String code = JsonUtils.getString(json, "code");
			if ("200".equals(code)) {
				AppConstants.currentUser.cleanUser();
				putStringPref("rotateArgs", null);
				dbHelper.clearTable("USER");
				finish();
				showCenterToast(getString(R.string.exit_success), 2);
				EventBus.getDefault().post("logout_success");
			}
	}

	/**
	 * 客户端清理用户信息
	 */
	public void removeShareAccount(String platFormName) {
		// Removes the stored account only when the platform exists and is valid, then clears
		// authorization cookies. Any exception is printed and swallowed.
		try {
			Platform weibo = ShareSDK.getPlatform(this, platFormName);
			if (weibo != null && weibo.isValid()) {
				weibo.removeAccount();
				ShareSDK.removeCookieOnAuthorize(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK，同时没有重复
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}

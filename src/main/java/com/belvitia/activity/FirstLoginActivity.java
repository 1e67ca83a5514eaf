/*
 * Account screen for third-party login through ShareSDK with QQ, WeChat or Sina Weibo, which shows
 * either the login buttons or the signed-in profile depending on whether AppConstants.currentUser
 * has a uid. A platform tap clears that platform's stored authorization and starts authorization
 * with ThirdPartyLoginListener attached. A Map that arrives at handleMessage is posted as JSON
 * under request code 16. Every server reply comes back to onStatUploaded with the code it was sent
 * under: 16 login, 17 logout, 4 user info and 10 collection sync. Requests share the inherited
 * extraParams, so each request clears it first.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.belvitia.bean.SyncCollectionBean;
import com.belvitia.bean.User;
import com.belvitia.common.CrashLogger;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.view.CommonDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.a.f;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstLoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	private ViewGroup userLayout;
	private RelativeLayout signaturesLayout;
	private ViewGroup loginLayout;
	private ImageView headIcon;
	private TextView nameText;
	private TextView signaturesText;
	private TextView userNameText;
	private TextView platformText;
	/**
	 * Filled from the login reply and written to the logintoken preference at the same time.
	 */
	private String loginToken = "";
	private DisplayImageOptions imageOptions;
	/**
	 * Built in onCreate with this activity as callback, so its messages are handled by
	 * handleMessage on the thread that created it.
	 */
	Handler handler;
	public DatabaseHelper dbManager4;
	/**
	 * Logout confirmation dialog; a new instance is built on each showLogoutDialog call.
	 */
	CommonDialog dialog6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_login);
		imageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.log_icon_normal,
				true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		dbManager4 = DatabaseHelper.getInstance(this);
		dbManager4.open();
		// Both Exception and Error are caught, so a ShareSDK initialization failure only prints a
		// stack trace instead of stopping onCreate.
		try {
			ShareSDK.initSDK(this);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		handler = new Handler(this);
		loadClicksInfo();
		refreshUserInfo();
		// Result code 2 is set up front, so the caller receives it however the screen closes;
		// nothing later in this class changes it.
		setResult(2);
	}

	public void loadClicksInfo() {
		userLayout = (ViewGroup) findViewById(R.id.layout1);
		loginLayout = (ViewGroup) findViewById(R.id.loginLayout);
		headIcon = (ImageView) findViewById(R.id.headIcon);
		nameText = (TextView) findViewById(R.id.name);
		signaturesText = (TextView) findViewById(R.id.signatures);
		userNameText = (TextView) findViewById(R.id.uName);
		platformText = (TextView) findViewById(R.id.pName);
		signaturesLayout = (RelativeLayout) findViewById(R.id.signaturesLayout);
		// Only the signature row gets its click listener set here.
		signaturesLayout.setOnClickListener(this);
	}

	private void refreshUserInfo() {
		// The layout choice rests on the uid alone, and empty means logged out. A logged-in user
		// also triggers a user-info request (code 4), whose reply overwrites the signature label.
		if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			loginLayout.setVisibility(View.VISIBLE);
			userLayout.setVisibility(View.GONE);
		} else {
			fetchUserInfo(AppConstants.currentUser.uid);
			loginLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(AppConstants.currentUser.profileimageurl, headIcon,
					imageOptions, null);
			nameText.setText(AppConstants.currentUser.screenname);
			// The literal string "null" is treated like a missing signature, the same as null or
			// empty.
			if (AppConstants.currentUser.signatures == null
					|| "".equals(AppConstants.currentUser.signatures)
					|| "null".equals(AppConstants.currentUser.signatures)) {
				signaturesText.setText("TA比较懒~还没有签名呢~");
			} else {
				signaturesText.setText(AppConstants.currentUser.signatures);
			}
			userNameText.setText(AppConstants.currentUser.screenname);
			// Platform codes are 1 for QQ, 3 for WeChat and 2 for Sina; any other value leaves the
			// platform label unchanged.
			if (AppConstants.currentUser.platform.equals("1")) {
				platformText.setText(getString(R.string.login_qq));
			} else if (AppConstants.currentUser.platform.equals("3")) {
				platformText.setText(getString(R.string.login_weixin));
			} else if (AppConstants.currentUser.platform.equals("2")) {
				platformText.setText(getString(R.string.login_sina));
			}
		}
	}

	private void showLogoutDialog() {
		dialog6 = new CommonDialog(this, getString(R.string.discuss_login_out_ok),
				new FirstLoginConfirmListener(FirstLoginActivity.this));
		dialog6.show();
	}

	/**
	 * Sends the given account's fields with islogout "0" under request code 17. If one put throws,
	 * the fields after it are left out and the partial object is still sent; when offline, only a
	 * network-error message is shown.
	 */
	void logout(User user) {
		if (CommonUtils.isNetworkAvailable(FirstLoginActivity.this)) {
			extraParams.clear();
			JSONObject jBase = new JSONObject();
			try {
				jBase.put("islogout", "0");
				jBase.put("uid", user.otherUid);
				jBase.put("screen_name", user.screenname);
				jBase.put("profile_image_url", user.profileimageurl);
				jBase.put("gender", user.gender);
				jBase.put("access_token", user.accesstoken);
				jBase.put("platform", user.platform);
				jBase.put("lastlogindevicename", user.lastlogindevicename);
				jBase.put("lastloginsystemversion", user.lastloginsystemversion);
				jBase.put("logininfo", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				requestEncryptedPost("http://api.example/comic_v2/userlogin", jBase.toString(), true, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showMessage(getString(R.string.detail_net_error));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq:
			// Removing the stored authorization first makes each login tap go through
			// authorization again instead of reusing a saved account.
			removeAccount(QQ.NAME);
			loginWithPlatform(QQ.NAME);
			break;
		case R.id.weixin:
			removeAccount(Wechat.NAME);
			loginWithPlatform(Wechat.NAME);
			break;
		case R.id.sina:
			removeAccount(SinaWeibo.NAME);
			loginWithPlatform(SinaWeibo.NAME);
			break;
		case R.id.login:
			showLogoutDialog();
			break;
		case R.id.signaturesLayout:
			Intent intent = new Intent(FirstLoginActivity.this,
					SignatureInputActivity.class);
			// The current signature is passed along only when it is non-empty, and the result
			// comes back under request code 0.
			if (AppConstants.currentUser.signatures != null
					&& !"".equals(AppConstants.currentUser.signatures)) {
				intent.putExtra("signature", AppConstants.currentUser.signatures);
			}
			startActivityForResult(intent, 0);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored, and resultCode is never checked.
		if (data == null) {
			return;
		}
		String reType = data.getStringExtra("signature");
		switch (requestCode) {
		case 0:
			// The new signature is kept only in currentUser and the label; no request is sent from
			// here.
			AppConstants.currentUser.signatures = reType;
			signaturesText.setText(reType);
			break;

		default:
			break;
		}
	}

	private void loginWithPlatform(String platform) {
		Platform plat = ShareSDK.getPlatform(platform);
		authorize(plat);
	}

	/** 授权 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(new ThirdPartyLoginListener(this));
		if (plat.getName().equals(SinaWeibo.NAME)) {
			plat.SSOSetting(true);
		} else {
			plat.SSOSetting(false);
		}
		// true不使用SSO授权，false使用SSO授权
		plat.showUser(null);// 登入的时候显示资料
	}

	public void onResume() {
		super.onResume();
		f.b(this);
	}

	public void onPause() {
		super.onPause();
		f.a(this);
	}

	/**
	 * Returns true for every key, so none reaches the default handling; back additionally finishes
	 * the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
			finish();
		}
		return true;
	}

	private void submitLogin(Map<String, Object> registerMap) {
		if (CommonUtils.isNetworkAvailable(FirstLoginActivity.this)) {
			extraParams.clear();
			JSONObject jBase = new JSONObject();
			try {
				String key;
				// The put sits in the loop's update clause, so each key read in the body is copied
				// with its value before the next hasNext check. For example, {a:1, b:2} becomes
				// {"a":1,"b":2}, and a JSONException stops the copying while the partial object is
				// still sent.
				for (Iterator iterator = registerMap.keySet().iterator(); iterator.hasNext(); jBase
						.put(key, registerMap.get(key))) {
					key = (String) iterator.next();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				requestEncryptedPost("http://api.example/comic_v2/userlogin", jBase.toString(), true, 16);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showMessage(getString(R.string.detail_net_error));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		@SuppressWarnings("unchecked")
		Map<String, Object> registerMap = (Map<String, Object>) msg.obj;
		submitLogin(registerMap);
		return false;
	}

	private void syncCollection() {
		// Skipped silently when offline or when no uid is set.
		if (CommonUtils.isNetworkAvailable(FirstLoginActivity.this)
				&& !TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			extraParams.clear();
			extraParams.put("userid", AppConstants.currentUser.uid);
			requestPost("http://api.example/comic/bigbookcollectlist", false, 10);
		}
	}

	private void handleCollectionResponse(String result) {
		// Only a "200" reply is parsed, with info turned into a SyncCollectionBean list through
		// the type from FirstLoginSyncListType; any parse exception is only printed.
		if (TextUtils.equals("200", CommonUtils.getJsonValue(result, "code"))) {
			try {
				List<SyncCollectionBean> collectionList = new ArrayList<SyncCollectionBean>();
				String info = CommonUtils.getJsonValue(result, "info");
				collectionList = JsonUtils.fromJson(info, new FirstLoginSyncListType(this).getType());
				if (collectionList != null && !collectionList.isEmpty()) {
					saveCollections(collectionList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void saveCollections(List<SyncCollectionBean> collectionList) {
		// The list returned by the database merge is handed to a background thread only when it is
		// non-null and non-empty.
		List<SyncCollectionBean> comics = dbManager4.mergeCollections(collectionList);
		if (comics != null) {
			try {
				if (!comics.isEmpty()) {
					new Thread(new FirstLoginSyncCollectionTask(this, comics)).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStatUploaded(String result, int requestCode) {
		super.onStatUploaded(result, requestCode);
		// A null result gives the same server-error toast for every request code.
		if (result == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		} else {
			// Code 10 replies bypass the shared "200" check below, because
			// handleCollectionResponse checks the code itself.
			if (requestCode == 10) {
				//同步收藏
				handleCollectionResponse(result);
			} else {
				try {
					if ("200".equals(CommonUtils.getJsonValue(result, "code"))) {
						String infoStr = CommonUtils.getJsonValue(result, "info");
						if (requestCode == 17) {
							//退出登录
							if (!CommonUtils.isEmpty(CommonUtils.getJsonValue(infoStr, "id"))) {
								if (CommonUtils.isEqual("1",
										AppConstants.currentUser.platform)) {
									removeAccount(QQ.NAME);
								} else if (CommonUtils.isEqual("3",
										AppConstants.currentUser.platform)) {
									removeAccount(Wechat.NAME);
								} else {
									removeAccount(SinaWeibo.NAME);
								}
								AppConstants.currentUser.cleanUser();
								putStringPref("rotateArgs", null);
								dbManager4.clearTable("USER");
								// refreshUserInfo runs after the in-memory user, the rotateArgs
								// preference and the USER table are cleared, so it rebuilds the
								// screen from the cleaned user.
								refreshUserInfo();
								showCenterToast(getString(R.string.exit_success), 2);
								EventBus.getDefault().post("logout_success");
							}
						} else if (requestCode == 16) {
							//登录请求
							if (!CommonUtils.isEmpty(infoStr)) {
								String uid = CommonUtils.getJsonValue(infoStr, "id");
								String discusscount = CommonUtils.getJsonValue(infoStr, "discusscount");
								// logintoken and rotateArgs are saved whenever info is non-empty;
								// the uid check afterwards decides whether the login succeeded.
								loginToken = CommonUtils.getJsonValue(infoStr, "logintoken");
								putStringPref("logintoken", loginToken);
								String rotate = CommonUtils.getJsonValue(infoStr, "rotateArgs");
								putStringPref("rotateArgs", rotate);
								if (!CommonUtils.isEmpty(uid)) {
									showCenterToast(getString(R.string.login_success), 2);
									AppConstants.currentUser.uid = uid;
									AppConstants.currentUser.discusscount = discusscount;
									// The USER row combines the server's uid and discusscount with
									// the profile fields already held in currentUser.
									ContentValues cv = new ContentValues();
									cv.put("uid", uid);
									cv.put("otheruid", AppConstants.currentUser.otherUid);
									cv.put("discusscount", discusscount);
									cv.put("islogout", AppConstants.currentUser.islogout);
									cv.put("screenname", AppConstants.currentUser.screenname);
									cv.put("profileimageurl",
											AppConstants.currentUser.profileimageurl);
									cv.put("gender", AppConstants.currentUser.gender);
									cv.put("accesstoken", AppConstants.currentUser.accesstoken);
									cv.put("platform", AppConstants.currentUser.platform);
									cv.put("lastlogindevicename",
											AppConstants.currentUser.lastlogindevicename);
									cv.put("lastloginsystemversion",
											AppConstants.currentUser.lastloginsystemversion);
									cv.put("logininfo", AppConstants.currentUser.logininfo);
									dbManager4.insert("USER", cv);
									// Both follow-up requests, collection sync (code 10) and user
									// info (code 4), are sent before finish() is called.
									syncCollection();
									fetchUserInfo(uid);
									EventBus.getDefault().post("log_success");
									finish();
								} else {
									showMessage(getString(R.string.login_fail));
								}
							}
						} else if (requestCode == 4) {
							//获取用户信息
							if (!CommonUtils.isEmpty(infoStr)) {
								AppConstants.currentUser.profileimageurl = CommonUtils.getJsonValue(
										infoStr, "profileimageurl");
								AppConstants.currentUser.signatures = CommonUtils.getJsonValue(infoStr,
										"signature");
								AppConstants.currentUser.screenname = CommonUtils.getJsonValue(infoStr,
										"screenname");
								signaturesText.setText(AppConstants.currentUser.signatures);
							}
						}
					} else {
						// Any non-200 reply is logged with its code; only logout and login show a
						// message, and user-info failures stay silent.
						CrashLogger.logError(
								this,
								"登录,注销失败时错误"
										+ JsonUtils.getValue(result, "code"),
								"1",
								"userlogin");
						if (requestCode == 17) {
							showMessage(getString(R.string.exit_fail));
						} else if (requestCode == 16) {
							showMessage(getString(R.string.login_fail));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void fetchUserInfo(String id) {
		// Unlike the login and logout requests, nothing is shown when offline.
		if (CommonUtils.isNetworkAvailable(FirstLoginActivity.this)) {
			extraParams.clear();
			JSONObject jBase = new JSONObject();
			try {
				jBase.put("id", id);
				requestEncryptedPost("http://api.example/comic_v2/userinfo", jBase.toString(), true,
						4);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 移除授权
	 */
	public void removeAccount(String paltformName) {
		Platform plat = ShareSDK.getPlatform(this, paltformName);
		// Authorization is removed only for a platform that is currently valid, and authorize
		// cookies are cleared along with it.
		if (plat != null && plat.isValid()) {
			plat.removeAccount();
			ShareSDK.removeCookieOnAuthorize(true);
		}
	}
}

/*
 * Serves as the shared base screen: onCreate registers the activity in ActivityStack, caches
 * display metrics, opens the shared preference file and the database, and onDestroy undoes the
 * registration and closes any open dialogs. Network helpers build a request, show the shared
 * progress dialog when asked, and send through one shared HttpClientHelper; callbacks then report
 * to onStatUploaded or onRequestFailed, keyed by the caller's requestCode. Token-bearing and
 * encrypted calls first make sure an AES key and a token are stored, and fetch whichever is
 * missing before the real request. The retry counters for those fetches are fields shared by every
 * request this activity sends. Other helpers cover version checks and APK download, banner
 * navigation, click statistics, and clickable text spans for posts.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.crypto.util.KeyEncryptor;
import com.crypto.util.TokenStore;
import com.belvitia.bean.AppConfigBean;
import com.belvitia.bean.AtBean;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.ClicksInfoBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.ImageCompressBean;
import com.belvitia.bean.SourceConfigBean;
import com.belvitia.bean.TopicBean;
import com.belvitia.bean.UrlClickBean;
import com.belvitia.bean.VersionInfoBean;
import com.belvitia.bean.VipPartReadBean;
import com.belvitia.bean.WeiboDetailBean;
import com.belvitia.common.ActivityStack;
import com.belvitia.common.BaseApplication;
import com.belvitia.common.CrashLogger;
import com.belvitia.token.AesTokenHelper;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.http.HttpClientHelper;
import com.belvitia.http.RequestConfig;
import com.belvitia.http.RequestParams;
import com.belvitia.tools.Constants;
import com.belvitia.tools.LoadingDialog;
import com.belvitia.tools.Md5Utils;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.account.UserSession;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CodeHandler;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.CrashHelper;
import com.belvitia.utils.ConfigHelper;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.FileTypeUtils;
import com.belvitia.utils.FileUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CommonDialog;
import com.belvitia.view.MyCustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.zxinsight.TrackAgent;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {


	/**
	 * Counts token re-requests after a "901" reply, up to 3. sendRequestWithToken,
	 * requestEncryptedPost and requestEncryptedPostSilent reset it to 0. It is one field for every
	 * request in flight from this activity, so overlapping requests share the same budget.
	 */
	private int tokenRetryCount = 0;
	/**
	 * Counts AES key re-fetches after a "902" reply, up to 3. It is reset by the same entry points
	 * as tokenRetryCount and is shared across overlapping requests in the same way.
	 */
	int aesRetryCount = 0;
	/**
	 * Editor for the "com.belvitia" preference file that prefs reads. Every put*Pref helper calls
	 * commit right away, so writes are synchronous and are visible to prefs at once.
	 */
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;
	private ProgressDialog progressDialog;
	/**
	 * Added to the query by sendRequest, sendRequestWithToken and sendGetRequest. Entries stay
	 * until someone clears the map; addExperience, addCollect and reportRealtimeClick clear it
	 * before their own posts. Parameters set for one request can therefore leak into the next one
	 * unless removed.
	 */
	protected HashMap<String, String> extraParams; // 额外传递的参数
	/**
	 * Set by showDownloadDialog to the text before the first comma of the display name, or "." if
	 * splitting fails.
	 */
	String downloadFileName;
	/**
	 * The most recent download confirmation dialog, replaced on each call to showDownloadDialog.
	 */
	Dialog dialog;
	/** 加载框 **/
	private MyCustomProgressDialog loadingDialog = null;
	/**
	 * Screen size and density are filled in onCreate from the default display. They stay 0 until
	 * then, which matters to isTabletLayout and getSourceConfig.
	 */
	public int screenWidth;
	public int screenHeight;
	public float density;
	public DisplayMetrics displayMetrics;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * One client is shared by every send helper. Each helper registers its own cookie spec under
	 * the name "comics" and sets a fresh RequestConfig just before sending, so the settings of
	 * whichever helper ran last are the ones in effect.
	 */
	private HttpClientHelper httpHelper = new HttpClientHelper();
	protected VersionInfoBean versionInfo = new VersionInfoBean();
	/**
	 * String tag types compared with the tagType argument in needsRealtimeStat.
	 */
	public String TYPE_ONE="1";
	public String TYPE_TWO="2";
	public String TYPE_THREE="3";
	public String collectedBookId="";
	/**
	 * Opened in onCreate and used by recordClick, addBookToCollection and logoutIfInvalidUser.
	 * Calling those before onCreate would hit a null field.
	 */
	DatabaseHelper dbManager;


	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first so the window manager and the context are usable. The steps
		// after it register this screen with ActivityStack (undone in onDestroy), read the display
		// metrics and open the database that subclasses use.
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
		// prefs and prefsEditor both point to the same "com.belvitia" file, so values written
		// through the put helpers are read back by the get helpers.
		prefs = getSharedPreferences("com.belvitia", Context.MODE_PRIVATE);
		prefsEditor = getSharedPreferences("com.belvitia", Context.MODE_PRIVATE).edit();
		extraParams = new HashMap<String, String>();
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		density = displayMetrics.density;
		dbManager = DatabaseHelper.getInstance(this);
		dbManager.open();
	}

	protected int getScreenWidth() {
		return screenWidth;
	}

	protected int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * 默认进度条
	 */
	protected void showDefaultProgress() {
		showProgressDialog();
	}

	/**
	 * 请求成功的返回
	 * 
	 * @param response
	 * @param requestCode
	 */
	protected void onStatUploaded(String response, int requestCode) {
		dismissProgressDialog();
		if (requestCode == 989) {
			com.belvitia.utils.LogUtils.debug("点击统计","游戏点击统计上传成功");
		}
	}

	/**
	 * 处理加密请求的返回，901 时重新获取 token，902 时重新获取秘钥，各最多重试3次
	 */
	void handleEncryptedResponse(String response, int requestCode, boolean isRetryToken, String url, String json, boolean bLoading, boolean encrypt) {
		dismissProgressDialog();
		if (!TextUtils.isEmpty(response)) {
			// The status is the top-level "code" field of the JSON reply, compared as a string.
			String code = JsonUtils.getJsonString(response, "code");
			if ("200".equals(code)) {
				if (encrypt) {
					// The decrypted payload is wrapped as {"code_msg":"","code":"200","info":...},
					// so that overrides of onStatUploaded see the same shape whether or not the
					// body was encrypted.
					String info = AesTokenHelper.decryptResponse(response, this);
					JSONObject result = new JSONObject();
					try {
						result.put("code_msg", "");
						result.put("code", "200");
						result.put("info", info);
						onStatUploaded(result.toString(), requestCode);
					} catch (JSONException e) {
						e.printStackTrace();
						onRequestFailed(new Throwable("fail"), response, requestCode, url);
					}
				} else {
					onStatUploaded(response, requestCode);
				}
			} else if ("901".equals(code)) {
				com.belvitia.utils.LogUtils.debug("netlog", "=================token 过期====");
				// After the third token retry, further 901 replies are dropped with neither hook
				// called. By then the progress dialog has already been dismissed at the top of
				// this method.
				if (tokenRetryCount < 3) {
					tokenRetryCount++;
					// Requests a token with the AES key stored now, then resends the same url and
					// json with the same encrypt flag.
					requestTokenAndPost(TokenStore.getAesKey(this), url, json, bLoading, requestCode, encrypt);
				}
			} else if ("902".equals(code)) {
				com.belvitia.utils.LogUtils.debug("netlog", "=================AesKey 过期====");
				if (aesRetryCount < 3) {
					aesRetryCount++;
					// Passes isRetryToken false, so the key callback knows this fetch is a retry
					// and not the first bootstrap.
					fetchEncryptionKeyAndPost(url, json, bLoading, requestCode, false, encrypt);
				}
			} else {
				onStatUploaded(response, requestCode);
			}
		} else {
			// A null or empty reply counts as a failure. The raw response is forwarded so that
			// onRequestFailed can log it against the url.
			onRequestFailed(new Throwable("fail"), response, requestCode, url);
		}
	}

	/**
	 * 处理带 token 请求的返回，901 时重新获取 token，902 时重新获取秘钥，各最多重试3次
	 */
	void handleTokenResponse(String response, int requestCode, String url, boolean bLoading) {
		dismissProgressDialog();
		if (!TextUtils.isEmpty(response)) {
			String code = JsonUtils.getJsonString(response, "code");
			if ("200".equals(code)) {
				onStatUploaded(response, requestCode);
			} else if ("901".equals(code)) {
				com.belvitia.utils.LogUtils.debug("netlog", "=================token 过期====");
				if (tokenRetryCount < 3) {
					tokenRetryCount++;
					requestGetToken(TokenStore.getAesKey(this), url, bLoading, requestCode);
				}
			} else if ("902".equals(code)) {
				com.belvitia.utils.LogUtils.debug("netlog", "=================AesKey 过期====");
				if (aesRetryCount < 3) {
					aesRetryCount++;
					fetchEncryptionKey(url, bLoading, requestCode, false);
				}
			} else {
				onStatUploaded(response, requestCode);
			}
		} else {
			onRequestFailed(new Throwable("fail"), response, requestCode, url);
		}
	}

	/**
	 * 请求结束，返回错误json串
	 * 
	 * @param t
	 * @param content
	 */
	protected void onRequestFailed(Throwable t, String content, int requestCode, String url) {
		if (!CommonUtils.isEmpty(url)) {
			CrashLogger.logError(getApplicationContext(), content, "1", url);
		}

		dismissProgressDialog();
	}

	protected void hideLoading() {
		dismissProgressDialog();
	}

	/**
	 * Runs a GET through sendRequest with no context, so the reply goes to the string callback.
	 */
	protected void requestPost(String url, boolean bLoading, int requestCode) {
		sendRequest(url, bLoading, null, requestCode);

	}


	public String getChannel() {
		return ChannelUtils.getChannel(this);
	}

	public String getProcessName(Context cxt) {
		return BaseApplication.getCurrentProcessName(cxt);
	}

	/**
	 * Builds a GET with the standard app fields, sent in two naming styles each (appType/apptype,
	 * channelId/channel, appVersionName/appversion), plus every entry in extraParams. It then sets
	 * up the shared client and sends. With bLoading true, the progress dialog shows before the
	 * call, so the callback's dismissal pairs with it.
	 */
	protected void sendRequest(final String url, final boolean bLoading, Context context, int requestCode) {
		RequestParams params = new RequestParams();

		params.put("appType", "5");
		params.put("channelId", ChannelUtils.getChannel(this));

		params.put("appVersionName", AppUtils.getVersionName(this));
		params.put("apptype", "5");

		params.put("channel", ChannelUtils.getChannel(this));

		params.put("appversion", AppUtils.getVersionName(this));
		// extraParams is copied in after the standard fields, so a caller's extra key sits next to
		// them in the same params object.
		if (extraParams != null && !extraParams.isEmpty()) {
			for (String key : extraParams.keySet()) {
				String value = extraParams.get(key);
				params.put(key, value);
			}
		}

		// 指定 Cookie 的规范
		BaseActivityCookieSpecFactory csf = new BaseActivityCookieSpecFactory(this);
		// Registers this helper's cookie spec under the name "comics" and selects that name as the
		// cookie policy. Every helper reuses the name, so the registration here replaces the
		// previous one.
		httpHelper.getClient().getCookieSpecs().register("comics", csf);
		httpHelper.getClient().getParams().setParameter(ClientPNames.COOKIE_POLICY, "comics");
		RequestConfig requestConfig = new RequestConfig(this);
		httpHelper.setRequestConfig(requestConfig);
		if (bLoading) {
			showProgressDialog();
		}
		// Passing a context selects the context overload of get and a different callback class.
		// With null, the string-callback overload is used.
		if (context != null) {
			httpHelper.get(context, url, params, new BaseActivityNetCallback(this, requestCode, url));
		} else {
			httpHelper.get(url, params, new BaseActivityStringCallback(this, requestCode, url));
		}
	}


	/**
	 * 发送请求 带token
	 *
	 * @param url
	 * @param bLoading
	 * @param requestCode
	 */
	protected void sendRequestWithToken(final String url, final boolean bLoading, int requestCode) {
		try {
			RequestParams params = new RequestParams();
			params.put("appType", "5");
			params.put("channelId", ChannelUtils.getChannel(this));
			params.put("appVersionName", AppUtils.getVersionName(this));
			params.put("apptype", "5");
			params.put("channel", ChannelUtils.getChannel(this));
			params.put("appversion", AppUtils.getVersionName(this));
			if (extraParams != null && !extraParams.isEmpty()) {
				for (String key : extraParams.keySet()) {
					params.put(key, extraParams.get(key));
				}
			}
			// A missing token is sent as an empty string and not left out.
			params.put("token", TokenStore.getToken(this) == null ? "" : TokenStore.getToken(this));
			// Resets both retry budgets, so each top-level call gets a fresh 3 token retries and 3
			// key retries.
			tokenRetryCount = 0;
			aesRetryCount = 0;
			String aesKey = TokenStore.getAesKey(this);
			if (TextUtils.isEmpty(aesKey)) {
				fetchEncryptionKey(url, bLoading, requestCode, true);
			} else if (TextUtils.isEmpty(TokenStore.getToken(this))) {
				requestGetToken(aesKey, url, bLoading, requestCode);
			} else {
				BaseActivityCookieSpecFactoryB csf = new BaseActivityCookieSpecFactoryB(this);
				httpHelper.getClient().getCookieSpecs().register("comics", csf);
				httpHelper.getClient().getParams().setParameter(ClientPNames.COOKIE_POLICY, "comics");
				RequestConfig requestConfig = new RequestConfig(this);
				httpHelper.setRequestConfig(requestConfig);
				if (bLoading) {
					showProgressDialog();
				}
				httpHelper.get(url, params, new BaseActivityRetryCallback(this, requestCode, url, bLoading));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取秘钥
	 *
	 * @param url
	 * @param showLoading
	 * @param requestCode
	 * @param isRetryToken
	 */
	public void fetchEncryptionKey(final String url, final Boolean showLoading, final int requestCode, final boolean isRetryToken) {
		try {
			String imeiCode = DeviceInfo.getImei(this);
			String macAddr = DeviceInfo.getWifiMacAddress(this);
			String sb = "";
			if (!TextUtils.isEmpty(imeiCode)) {
				sb = sb + imeiCode;
			}
			if (!TextUtils.isEmpty(macAddr)) {
				sb = sb + macAddr;
			}
			// The fallback runs only when neither the IMEI nor the MAC gave any text, so the
			// device string is never built from both sources at once.
			if (TextUtils.isEmpty(sb)) {
				sb = sb + DeviceInfo.getBluetoothMac() + DeviceInfo.getAndroidId(this);
			}
			String unicode = KeyEncryptor.encrypt(TokenStore.getDeviceKey(), sb);
			// The key parameter is the MD5 of the stored sign salt followed by the encrypted
			// unicode value, so it changes whenever unicode does.
			String key = Md5Utils.md5(TokenStore.getSignSalt() + unicode);
			RequestParams params = new RequestParams();
			params.put("unicode", URLEncoder.encode(unicode, "UTF-8"));
			params.put("key", key);
			// Final copies let the callback see exactly the identifiers and signature that were
			// sent.
			final String finalImei = imeiCode;
			final String finalMac = macAddr;
			final String finalUnicode = unicode;
			final String finalKey = key;
			httpHelper.post(this, "http://keys.service.example/Interface/api/Encryption/GetKey", params, new BaseActivityAesKeyCallback(this, isRetryToken, url, showLoading, requestCode, finalImei, finalMac, finalUnicode, finalKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求token
	 *
	 * @param aesKey
	 * @param url
	 * @param bLoading
	 * @param requestCode
	 */
	public void requestGetToken(String aesKey, final String url, final boolean bLoading, final int requestCode) {
		String imeiCode = DeviceInfo.getImei(this);
		String macAddr = DeviceInfo.getWifiMacAddress(this);
		String sb = "";
		if (!TextUtils.isEmpty(imeiCode)) {
			sb = sb + imeiCode;
		}
		if (!TextUtils.isEmpty(macAddr)) {
			sb = sb + macAddr;
		}
		try {
			// A key shorter than 16 characters makes substring throw. The catch below turns that
			// into onRequestFailed with empty content. A 32-character key, for example, is split
			// into two 16-character halves.
			String finalEncryptedJson = AesTokenHelper.buildEncryptedPacket(aesKey.substring(0, 16), aesKey.substring(16), sb);
			String encodedJson = URLEncoder.encode(finalEncryptedJson, "UTF-8");
			StringEntity entity = new StringEntity(encodedJson);
			RequestParams params = new RequestParams();
			// buildUrl gets an empty params object, so the token URL carries no added query
			// fields.
			String uri = HttpClientHelper.buildUrl("http://api.service.example/comic_v2/gettoken", params);
			httpHelper.postEntity(getApplicationContext(), uri, entity, "application/json", new BaseActivityAesRetryCallback(this, url, bLoading, requestCode));
		} catch (Exception e) {
			onRequestFailed(new Throwable(), "", requestCode, url);
		}
	}

	/**
	 * 发送请求 不带token
	 *
	 * @param url
	 * @param bLoading
	 * @param requestCode
	 */
	protected void sendGetRequest(final String url, final boolean bLoading, int requestCode) {
		RequestParams params = new RequestParams();
		if (extraParams != null && !extraParams.isEmpty()) {
			for (String key : extraParams.keySet()) {
				String value = extraParams.get(key);
				params.put(key, value);
			}
		}

		BaseActivityCookieSpecFactoryC csf = new BaseActivityCookieSpecFactoryC(this);
		httpHelper.getClient().getCookieSpecs().register("comics", csf);
		httpHelper.getClient().getParams().setParameter(ClientPNames.COOKIE_POLICY, "comics");
		RequestConfig requestConfig = new RequestConfig(this);
		httpHelper.setRequestConfig(requestConfig);
		if (bLoading) {
			showProgressDialog();
		}
		httpHelper.post(url, params, new BaseActivityPlainCallback(this, requestCode, url));
	}

	/**
	 * Posts jsonObject as a UTF-8 JSON body. The callback receives the uri produced by buildUrl
	 * with empty params, not the raw url. Only UnsupportedCharsetException is caught here, so any
	 * other exception reaches the caller.
	 */
	protected void postJson(final String url, final JSONObject jsonObject, final boolean bLoading, final int requestCode) {
		try {
			StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");

			RequestParams params = new RequestParams();

			/* 指定 Cookie 的规范 */
			BaseCookieSpecFactory csf = new BaseCookieSpecFactory(this);
			httpHelper.getClient().getCookieSpecs().register("comics", csf);
			httpHelper.getClient().getParams().setParameter(ClientPNames.COOKIE_POLICY, "comics");

			RequestConfig requestConfig = new RequestConfig(this);
			httpHelper.setRequestConfig(requestConfig);
			if (bLoading) {
				showProgressDialog();
			}

			String uri = HttpClientHelper.buildUrl(url, params);
			httpHelper.postEntity(getApplicationContext(), uri, entity, "application/json", new BaseActivityCallback(this, requestCode, uri));
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送加密请求
	 * 
	 * @param url
	 * @param json
	 * @param bLoading
	 * @param requestCode
	 */
	protected void requestEncryptedPost(String url, String json, boolean bLoading, int requestCode) {
		try {
			tokenRetryCount = 0;
			aesRetryCount = 0;
			String aesKey = TokenStore.getAesKey(this);
			if (TextUtils.isEmpty(aesKey)) {
				fetchEncryptionKeyAndPost(url, json, bLoading, requestCode, true, true);
			} else if (TextUtils.isEmpty(TokenStore.getToken(this))) {
				requestTokenAndPost(aesKey, url, json, bLoading, requestCode, true);
			} else {
				sendEncryptedRequest(url, json, bLoading, requestCode, true, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送带token的请求(请求体不加密)
	 * 
	 * @param url
	 * @param json
	 * @param bLoading
	 * @param requestCode
	 */
	protected void requestEncryptedPostSilent(String url, String json, boolean bLoading, int requestCode) {
		try {
			tokenRetryCount = 0;
			aesRetryCount = 0;
			String aesKey = TokenStore.getAesKey(this);
			if (TextUtils.isEmpty(aesKey)) {
				fetchEncryptionKeyAndPost(url, json, bLoading, requestCode, true, false);
			} else if (TextUtils.isEmpty(TokenStore.getToken(this))) {
				requestTokenAndPost(aesKey, url, json, bLoading, requestCode, false);
			} else {
				sendEncryptedRequest(url, json, bLoading, requestCode, true, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取秘钥
	 * 
	 * @param taskUrl
	 * @param json
	 * @param bLoading
	 * @param requestCode
	 * @param isRetryToken
	 * @param encrypt 请求体是否加密
	 */
	public void fetchEncryptionKeyAndPost(final String taskUrl, final String json, final Boolean bLoading, final int requestCode, final boolean isRetryToken, final boolean encrypt) {
		try {
			String imeiCode = DeviceInfo.getImei(this);
			String macAddr = DeviceInfo.getWifiMacAddress(this);
			String sb = "";
			if (!TextUtils.isEmpty(imeiCode)) {
				sb = sb + imeiCode;
			}
			if (!TextUtils.isEmpty(macAddr)) {
				sb = sb + macAddr;
			}
			if (TextUtils.isEmpty(sb)) {
				sb = sb + DeviceInfo.getBluetoothMac() + DeviceInfo.getAndroidId(this);
			}
			String unicode = KeyEncryptor.encrypt(TokenStore.getDeviceKey(), sb);
			String key = Md5Utils.md5(TokenStore.getSignSalt() + unicode);
			RequestParams params = new RequestParams();
			params.put("unicode", URLEncoder.encode(unicode, "UTF-8"));
			params.put("key", key);
			final String finalImei = imeiCode;
			final String finalMac = macAddr;
			final String finalUnicode = unicode;
			final String finalKey = key;
			httpHelper.post(this, "http://keys.service.example/Interface/api/Encryption/GetKey", params, new ActivityRequestCallback(this, isRetryToken, taskUrl, json, bLoading, requestCode, encrypt, finalImei, finalMac, finalUnicode, finalKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取token
	 * 
	 * @param aesKey
	 * @param targetUrl
	 * @param jsonBody
	 * @param bLoading
	 * @param requestCode
	 * @param encrypt 请求体是否加密
	 */
	public void requestTokenAndPost(String aesKey, final String targetUrl, final String jsonBody, final boolean bLoading, final int requestCode, final boolean encrypt) {
		String imeiCode = DeviceInfo.getImei(this);
		String macAddr = DeviceInfo.getWifiMacAddress(this);
		String sb = "";
		if (!TextUtils.isEmpty(imeiCode)) {
			sb = sb + imeiCode;
		}
		if (!TextUtils.isEmpty(macAddr)) {
			sb = sb + macAddr;
		}
		try {
			String finalEncryptedJson = AesTokenHelper.buildEncryptedPacket(aesKey.substring(0, 16), aesKey.substring(16), sb);
			String encodedJson = URLEncoder.encode(finalEncryptedJson, "UTF-8");
			StringEntity entity = new StringEntity(encodedJson);
			RequestParams params = new RequestParams();
			String uri = HttpClientHelper.buildUrl("http://api.service.example/comic_v2/gettoken", params);
			httpHelper.postEntity(getApplicationContext(), uri, entity, "application/json", new AesKeyRetryCallback(this, targetUrl, jsonBody, bLoading, requestCode, encrypt));
		} catch (Exception e) {
			onRequestFailed(new Throwable(), targetUrl.isEmpty() ? "" : "", requestCode, targetUrl);
		}
	}

	/**
	 * 发送请求 bLoading 是否需要有加载框
	 * 
	 * @param url
	 * @param json
	 * @param bLoading
	 * @param requestCode
	 * @param isRetryToken
	 * @param encrypt 请求体是否加密
	 */
	protected void sendEncryptedRequest(final String url, final String json, final boolean bLoading, final int requestCode, final boolean isRetryToken, final boolean encrypt) {
		try {
			String access_url;
			// Picks "&" when url already has a query and "?" otherwise. For example, "a/b?x=1"
			// becomes "a/b?x=1&token=…" and "a/b" becomes "a/b?token=…".
			if (url.indexOf("?") != -1) {
				access_url = url + "&token=" + TokenStore.getToken(this) + "&channel=" + ChannelUtils.getChannel(this) + "&appversion=" + AppUtils.getVersionName(this) + "&apptype=5";
			} else {
				access_url = url + "?token=" + TokenStore.getToken(this) + "&channel=" + ChannelUtils.getChannel(this) + "&appversion=" + AppUtils.getVersionName(this) + "&apptype=5";
			}
			String aesKey = TokenStore.getAesKey(this);
			// The packet is always built from the two halves of the stored key. The entity below
			// uses it only when encrypt is true, and otherwise uses the raw json.
			String finalJson = AesTokenHelper.buildUrlEncodedPacket(aesKey.substring(0, 16), aesKey.substring(16), json);
			StringEntity entity;
			if (encrypt) {
				entity = new StringEntity(finalJson, "UTF-8");
			} else {
				entity = new StringEntity(json, "UTF-8");
			}
			ProxyCookieSpecFactory csf = new ProxyCookieSpecFactory(this);
			httpHelper.getClient().getCookieSpecs().register("comics", csf);
			httpHelper.getClient().getParams().setParameter(ClientPNames.COOKIE_POLICY, "comics");
			RequestConfig requestConfig = new RequestConfig(this);
			httpHelper.setRequestConfig(requestConfig);
			if (bLoading) {
				showProgressDialog();
			}

			final String uri = access_url;
			httpHelper.postEntity(getApplicationContext(), uri, entity, null, new ActivityRequestCallback2(this, requestCode, isRetryToken, url, json, bLoading, encrypt, uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts jsonBody as application/json. It builds the entity without a charset argument, so
	 * StringEntity's default charset applies, unlike postJson, which passes UTF-8. Exceptions are
	 * printed and no hook runs.
	 */
	protected void postJsonBody(final String url, final String jsonBody, final boolean bLoading, final int requestCode) {
		try {
			StringEntity entity = new StringEntity(jsonBody);
			RequestParams params = new RequestParams();
			BaseActivityCookieSpecFactory2 csf = new BaseActivityCookieSpecFactory2(this);
			httpHelper.getClient().getCookieSpecs().register("comics", csf);
			httpHelper.getClient().getParams().setParameter(ClientPNames.COOKIE_POLICY, "comics");
			RequestConfig requestConfig = new RequestConfig(this);
			httpHelper.setRequestConfig(requestConfig);
			if (bLoading) {
				showProgressDialog();
			}
			String uri = HttpClientHelper.buildUrl(url, params);
			httpHelper.postEntity(getApplicationContext(), uri, entity, "application/json", new BaseActivityTextCallback(this, requestCode, uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public HttpClientHelper getHttpHelper() {
		return httpHelper;
	}

	public void setHttpHelper(HttpClientHelper httpHelper) {
		this.httpHelper = httpHelper;
	}

	/**
	 * Keys that are null or empty are refused with a log warning. A null value is stored as given.
	 * Entries persist across requests until the map is cleared.
	 */
	protected void putExtraParam(String key, String value) {
		if (!CommonUtils.isEmpty(key)) {
			extraParams.put(key, value);
		} else {
			Log.w("map.put()", "key:" + key + " value:" + value);
		}
	}





	@Override
	protected void onDestroy() {


		// Both dialogs are dismissed while the window still exists, and before super.onDestroy.
		// Errors are caught so that teardown continues.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
				loadingDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Balances the addActivity call in onCreate, so ActivityStack does not keep a finished
		// screen.
		ActivityStack.getInstance().removeActivity(this);

		super.onDestroy();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page-timing record that onResume opened, so every page start gets a matching
		// end.
		MiStatInterface.recordPageEnd();
		TrackAgent.currentEvent().onPause(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The stats calls are wrapped so that a failure in them cannot stop onResume from
		// finishing.
		try {
			MiStatInterface.recordPageStart(this, null);
			TrackAgent.currentEvent().onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
	}

	/**
	 * Starts clazz from the given context with no extras or flags.
	 */
	protected void openActivity(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
	}

	protected String getStringPref(String name, String def) {
		return prefs.getString(name, def);
	}

	protected long getLongPref(String name, long def) {
		return prefs.getLong(name, def);
	}

	protected int getIntPref(String name, int def) {
		return prefs.getInt(name, def);
	}

	protected boolean getBooleanPref(String name, boolean def) {
		return prefs.getBoolean(name, def);
	}

	protected float getFloatPref(String name, float def) {
		return prefs.getFloat(name, def);
	}

	/**
	 * Commits at once and returns the result of commit, which is false if the write failed.
	 */
	protected boolean putStringPref(String name, String value) {
		prefsEditor.putString(name, value);
		return prefsEditor.commit();
	}

	protected boolean putIntPref(String name, int value) {
		prefsEditor.putInt(name, value);
		return prefsEditor.commit();
	}

	protected boolean putBooleanPref(String name, boolean value) {
		prefsEditor.putBoolean(name, value);
		return prefsEditor.commit();
	}

	protected boolean putLongPref(String name, long value) {
		prefsEditor.putLong(name, value);
		return prefsEditor.commit();
	}

	protected boolean putFloatPref(String name, float value) {
		prefsEditor.putFloat(name, value);
		return prefsEditor.commit();
	}

	/**
	 * Uses cancel and keeps the instance, so showProgressDialog reuses the same dialog next time.
	 * Nothing happens while the activity is finishing; onDestroy dismisses the dialog in that
	 * case.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			if (!isFinishing()) {
				try {
					progressDialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	protected void showToast(String msg, int duration) {
		// Empty messages are skipped, so callers can pass unchecked server text.
		if (!CommonUtils.isEmpty(msg)) {
			Toast toast = Toast.makeText(this, msg, duration);
			toast.show();
		}
	}

	/** Tags crash reports with the screen's scene id, as BaseFragment.showToastById does. */
	public void showPromptDialog(int sceneId) {
		CrashHelper.setUserScene(this, sceneId);
	}

	/**
	 * Creates one LoadingDialog on first use and reuses it. The back key can cancel it, but a
	 * touch outside cannot. All requests share this one dialog, so the first reply to arrive
	 * dismisses it even if other requests are still running.
	 */
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!isFinishing()) {
			try {
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void showMessage(String msg) {
		ToastUtils.showLong(this, msg);
	}

	public void showCenterToast(String text, int time) {
		// Always uses LENGTH_SHORT and places the toast at the top, pushed down by the dp_70dp
		// dimension. The local screenHeight here holds that offset, not the screen size.
		Toast toast = Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT);
		int screenHeight = getResources().getDimensionPixelSize(R.dimen.dp_70dp);
		toast.setGravity(Gravity.TOP, 0, screenHeight);
		toast.show();
	}

	public void showMessageById(int resId) {
		ToastUtils.showLong(this, resId);
	}

	/**
	 * Reads versionName from the installed package. A NameNotFoundException reaches the caller,
	 * which is why checkVersion also declares throws Exception.
	 */
	protected String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * The message shows versionInfo.version and versionInfo.releasenotes after their labels. The
	 * positive button goes to BaseActivityDownloadClickListener and the negative one to
	 * BaseActivityDismissListener.
	 */
	public void showUpdateDialog(Context mContext) {
		StringBuilder message = new StringBuilder();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		alertDialogBuilder.setIcon(R.drawable.icon);
		alertDialogBuilder.setTitle(getResources().getString(R.string.findnewversion));
		alertDialogBuilder.setMessage(message.append(getResources().getString(R.string.updatanewversion) + versionInfo.version + "\r\n").append(getResources().getString(R.string.version_not) + versionInfo.releasenotes));
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.updata_new), new BaseActivityDownloadClickListener(this));
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancle), new BaseActivityDismissListener(this));
		alertDialogBuilder.show();
	}

	public void showBookUpdateDialog(Context mContext, int updatedCount, String updatestr) {
		StringBuilder message = new StringBuilder();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
		alertDialogBuilder.setIcon(R.drawable.icon);
		// updatedCount is formatted into the book_updata string, and updatestr is shown on the
		// next line.
		alertDialogBuilder.setMessage(message.append(String.format(getResources().getString(R.string.book_updata), updatedCount) + "\r\n").append(updatestr));
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.know), new BaseActivityCancelListener(this));
		alertDialogBuilder.show();
	}

	/**
	 * Before showing the dialog, downloadFileName is set to the part of name before the first
	 * comma. A null name throws inside the try, and downloadFileName becomes ".". The dialog text
	 * and the listener depend on whether Wi-Fi is connected, so the user sees which network will
	 * be used.
	 */
	protected void showDownloadDialog(Context mContext, final String url, String name) {
		try {
			downloadFileName = name.split(",")[0];
		} catch (Exception e) {
			downloadFileName = ".";
			e.printStackTrace();
		}

		if (NetworkSettingsUtils.isWifiConnected(this)) {
			dialog = (new CommonDialog(mContext, name + mContext.getString(R.string.download_by_wifi), new BaseActivityDownloadNotifyListener(this, mContext, url)));
		} else {
			dialog = (new CommonDialog(mContext, name + mContext.getString(R.string.download_by_mobile_data), new BaseActivityDownloadNotifyClickListener(this, mContext, url)));
		}
		dialog.show();
	}


	/**
	 * An APK_TYPE name selects the message for this app's own APK; any other name selects the
	 * message for other APKs. A horizontal progress dialog is shown before
	 * BaseActivityDownloadThread starts with the url, the dialog and the name.
	 */
	protected void downloadApkWithProgress(String url, String name) {
		String currentString;
		if (name.equals(Constants.APK_TYPE)) {
			currentString = getString(R.string.downloading_apk);
		} else {
			currentString = getString(R.string.downloading_otherapk);
		}
		ProgressDialog pBar = new ProgressDialog(this);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setMessage(currentString);
		pBar.setCanceledOnTouchOutside(false);
		pBar.show();
		new BaseActivityDownloadThread(this, url, pBar, name).start();
	}


	/**
	 * Opens the file with the package-archive MIME type so that the system installer can handle
	 * it.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Downloads urlString to the root of external storage as name, moving pBar along as bytes
	 * arrive. It returns the file on success, and null if storage is not mounted or any step
	 * throws. The I/O blocks the calling thread, and on the main thread Android throws
	 * NetworkOnMainThreadException.
	 */
	public File downloadFile(String urlString, ProgressDialog pBar, String name) {
		File file = null;
		try {
			// sdcard存在

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 建立连接
				URL url = new URL(urlString);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// getContentLength returns -1 when the server sends no length, so the bar's
				// maximum can be -1 in that case.
				int contentLength = conn.getContentLength();
				pBar.setMax(contentLength);

				InputStream is = conn.getInputStream();
				// An existing file with the same name at the storage root is overwritten.
				file = new File(Environment.getExternalStorageDirectory(), name);
				FileOutputStream fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buffer = new byte[2048];
				int len;
				int total = 0;
				// Reads in 2048-byte chunks and passes the running total to the bar. A 10,000-byte
				// file, for example, takes five reads, and the last read adds 1,808 bytes.
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pBar.setProgress(total);
				}
				fos.close();
				bis.close();
				is.close();
				conn.disconnect();
				return file;
			}
		} catch (Exception e) {
			file = null;
		}

		return file;
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public void setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	/**
	 * Compares the installed version with versionInfo.version, one dot-separated number at a time,
	 * and treats missing parts as 0. If the installed version is newer or equal and isShowToast is
	 * 2, it shows the up-to-date toast; if it is older, it shows the update dialog. For example,
	 * "1.2" against "1.10" ties at 1, then 2 < 10 opens the dialog. "2.0" against "2" compares
	 * 2=2, then 0=0 on the last part, which gives the toast. A part that is not a number throws
	 * NumberFormatException to the caller.
	 */
	protected void checkVersion(int isShowToast) throws Exception {

		if (TextUtils.isEmpty(getVersionName())) {
			return;
		}

		// Nothing is compared until the server version has been loaded into versionInfo.
		if (versionInfo == null || TextUtils.isEmpty(versionInfo.version)) {
			return;
		}
		String[] version1_str = getVersionName().split("\\.");
		String[] version2_str = versionInfo.version.split("\\.");

		int num = Math.max(version1_str.length, version2_str.length);
		int n1, n2;
		for (int i = 0; i < num; i++) {
			if (i < version1_str.length) {
				n1 = Integer.parseInt(version1_str[i]);
			} else {
				n1 = 0;
			}
			if (i < version2_str.length) {
				n2 = Integer.parseInt(version2_str[i]);
			} else {
				n2 = 0;
			}

			// The first part that differs decides the result and returns at once, so later parts
			// are never read.
			if (n1 > n2) {
				if (isShowToast == 2) {
					Toast.makeText(BaseActivity.this, R.string.updata, Toast.LENGTH_SHORT).show();
				}
				return;
			} else if (n1 < n2) {
				showUpdateDialog(this);
				return;
			} else if (n1 == n2 && i == num - 1) {
				if (isShowToast == 2) {
					Toast.makeText(BaseActivity.this, R.string.updata, Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Returns 0 if the package lookup fails.
	 */
	public int getVersionCode() {
		PackageManager manager = getPackageManager();
		int code = 0;
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);

			code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return code;
	}

	/**
	 * 
	 * @return 包名为 com.pad.comicsisland.activity 时返回4，否则返回1
	 */
	public int getAppType() {
		String appPackage = getAppPackage();
		int appType = 1;
		if (!TextUtils.isEmpty(appPackage)) {
			if (appPackage.equals("com.pad.comicsisland.activity")) {
				appType = 4;
			}
		}
		return appType;
	}

	public String getAppPackage() {
		String appPackage = "";
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			appPackage = appInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appPackage;
	}

	/**
	 * Returns JSON with "mac" set to the Wi-Fi MAC and "device_id" chosen in order: the IMEI if
	 * present, then the MAC, then the Android ID. Any exception, for example a missing phone
	 * permission, makes the method return null.
	 */
	public String getDeviceInfoJson(Context context) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			jsonObject.put("mac", mac);
			// 没有设备号时用mac，都没有时用ANDROID_ID
			if (!TextUtils.isEmpty(device_id)) {
				// mac is reused as the chosen device id after "mac" has already been written, so
				// the JSON keeps the real MAC under "mac".
				mac = device_id;
			}
			if (TextUtils.isEmpty(mac)) {
				jsonObject.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			} else {
				jsonObject.put("device_id", mac);
			}
			return jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns "" when the lookup throws, and whatever getDeviceId returns otherwise, which may be
	 * null.
	 */
	protected String getDeviceId2() {
		String devId = "";
		try {
			TelephonyManager telephonyManager;
			telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			devId = telephonyManager.getDeviceId();
		} catch (Exception err) {

		}
		return devId;
	}

	/**
	 * The message is set only when the dialog is created. dismissLoadingDialog sets the field to
	 * null, so the next call creates a new dialog with the new message. The progress dialog, by
	 * contrast, is kept and reused.
	 */
	protected void showLoadingDialog(String message) {
		if (loadingDialog == null) {
			loadingDialog = MyCustomProgressDialog.createDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setMessage(message);
		}
		if (!isFinishing()) {
			try {
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the field to null after dismissing, so a later showLoadingDialog builds a fresh dialog.
	 */
	protected void dismissLoadingDialog() {
		if (loadingDialog != null) {
			if (!isFinishing()) {
				try {
					loadingDialog.dismiss();
					loadingDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 
	 * @param message
	 * @param gravity
	 *            屏幕位置
	 * @param xOffset
	 *            x偏移
	 * @param yOffset
	 *            y偏移
	 * @param textSize
	 *            字号
	 */
	public void showCustomToast(String message, int gravity, int xOffset, int yOffset, int textSize) {
		// Inflates the my_toast layout and puts message into its toast_text view at the given size
		// and position, always for LENGTH_LONG.
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.my_toast, null);
		Toast toast = new Toast(getApplicationContext());
		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setText(message);
		text.setTextSize(textSize);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Returns the short class name of the top activity in the first running task. It returns null
	 * only when getRunningTasks returns null.
	 */
	public String getTopActivityName(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
		if (rti != null) {
			String cln = rti.get(0).topActivity.getShortClassName().toString();
			return cln;
		}
		return null;

	}

	// 修改PopupWindow使其滚动时不动
	public void fixPopupWindowAnchor(PopupWindow mPopupWindow) {
		// Runs only below Ice Cream Sandwich. Through reflection, it replaces the popup's private
		// scroll listener with a PopupScrollListener that holds the anchor field, the popup and
		// the original listener. Reflection failures are printed and leave the popup unchanged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				Field f_mAnchor = PopupWindow.class.getDeclaredField("mAnchor");
				f_mAnchor.setAccessible(true);
				Field f_mOnScrollChangedListener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
				f_mOnScrollChangedListener.setAccessible(true);
				ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) f_mOnScrollChangedListener.get(mPopupWindow);
				PopupScrollListener listener = new PopupScrollListener(this, f_mAnchor, mPopupWindow, originalListener);
				f_mOnScrollChangedListener.set(mPopupWindow, listener);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Returns the IMEI, or null if the lookup throws.
	 */
	public String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the Wi-Fi MAC, or null if the lookup throws.
	 */
	public String getMacAddress2() {
		String mac1 = null;
		try {
			WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			mac1 = wm.getConnectionInfo().getMacAddress();

		} catch (Exception ex) {

		}
		return mac1;
	}

	/**
	 * 记录点击：需要实时统计的上传服务器，否则保存到数据库
	 * 
	 * @param tagid
	 * @param type
	 */
	public void recordClick(String tagid, String type) {


		// Clicks that match the downloaded click configuration are sent to the server at once. All
		// other clicks are stored locally through saveClickRecord, for later upload.
		if (needsRealtimeStat(tagid,type)) {
			com.belvitia.utils.LogUtils.debug("点击统计", "该游戏id的点击         需要实时统计,id为"+tagid + "请求服务器上传");
			reportRealtimeClick(tagid, type);
		} else {
			com.belvitia.utils.LogUtils.debug("点击统计", "该游戏id的点击     不需要实时统计,id为" + tagid + "保存到数据库");
			dbManager.saveClickRecord(tagid, type);
		}
	}

	/**
	 *
	 * @return true 标签的点击需要实时统计 false 不需要实时统计 默认false
	 */
	private boolean needsRealtimeStat(String tagId, String tagType) {
		boolean isRealTime = false;
		List<ClicksInfoBean> cliksInfoList = loadClicksInfo();
		if (cliksInfoList == null || cliksInfoList.size() <= 0) {
			return false;
		} else {
			if (TYPE_TWO.equals(tagType)) {
				for (ClicksInfoBean clicksInfoBean : cliksInfoList) {
					if (clicksInfoBean.type.equals(tagType)) {
						isRealTime = true;
						break;
					}
				}
				return isRealTime;

			} else if (TYPE_THREE.equals(tagType)) {
				for (ClicksInfoBean clicksInfoBean : cliksInfoList) {
					if (clicksInfoBean.type.equals(tagType)) {
						isRealTime = true;
						break;
					}
				}
				return isRealTime;
			} else {

				for (ClicksInfoBean clicksInfoBean : cliksInfoList) {
					if (clicksInfoBean.groupids != null && clicksInfoBean.groupids.contains(tagId)) {
						isRealTime = true;
						break;
					}
				}
				return isRealTime;
			}

		}
	}

	private List<ClicksInfoBean> loadClicksInfo() {
		// Reads clicksJson/clicks.txt under the stored download path, takes its "tagtypes" field
		// and parses it into ClicksInfoBean items.
		String path = PrefsUtils.getPrefValue(this, "DownloadPath", "path", "");
		String config = CommonUtils.readFile(path + "/clicksJson/clicks.txt");
		String rawJson = JsonUtils.getJsonString(config, "tagtypes");
		List<ClicksInfoBean> detail = JsonUtils.parseJson(rawJson, new ClicksInfoTypeToken(this).getType());
		return detail;
	}

	/**
	 *
	 * @param type
	 *            广告来源标记，作为 ad 参数传给目标页面
	 */
	public void openBannerTarget(Context context, BookShopBannerBean bookShopBannerBean, String type) {
		if (bookShopBannerBean == null) {
			return;
		}
		switch ((Integer.parseInt(bookShopBannerBean.targetmethod))) {
		case 1: // 外网浏览器
			try {
				String target = bookShopBannerBean.targetargument;
				Intent browserIntent = new Intent();
				browserIntent.setAction(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(target));
				browserIntent.putExtra("ad", type);
				startActivity(browserIntent);
			} catch (Exception e) {
				Toast.makeText(context, getString(R.string.url_error), Toast.LENGTH_LONG).show();
			}
			break;

		case 2:// 主题
			Intent gotoTopicDetail = new Intent(this, ThemeComicListActivity.class);
			gotoTopicDetail.putExtra("type", "1");
			gotoTopicDetail.putExtra("tittle", bookShopBannerBean.title); // 标题
			gotoTopicDetail.putExtra("keyword", bookShopBannerBean.targetargument); // id
			gotoTopicDetail.putExtra("selector", "subject");
			gotoTopicDetail.putExtra("ad", type);
			gotoTopicDetail.putExtra("nosearchall", "nosearchall");
			startActivity(gotoTopicDetail);
			break;

		case 3:// 关键字搜索
			Intent gotoSearch = new Intent(this, ResultSearchActivity.class);
			gotoSearch.putExtra("type", "2");
			gotoSearch.putExtra("keyword", bookShopBannerBean.targetargument); // 搜索的关键字
			gotoSearch.putExtra("tittle", bookShopBannerBean.title);
			gotoSearch.putExtra("ad", type);
			gotoSearch.putExtra("nosearchall", "nosearchall");
			startActivity(gotoSearch);
			break;

		case 4:// 推荐书籍
			Intent gotoDetail = new Intent(this, BookDetailActivity.class);
			gotoDetail.putExtra("bigBookId", bookShopBannerBean.targetargument); // 推荐的漫画id
			gotoDetail.putExtra("ad", type);
			startActivity(gotoDetail);
			break;

		case 5: { // 活动标签
			String url = bookShopBannerBean.targetargument;
			String target = bookShopBannerBean.cornermark.trim();
			// Only when the trimmed corner mark is "活动" is the stored rotateArgs string appended,
			// after "&" if the URL already has a query and after "?" if not. The page gets the
			// built URL as "contenturl" and the bare targetargument as "url".
			if ("活动".equals(target)) {
				int questionIndex = url.indexOf("?");
				String rotateArgs = getStringPref("rotateArgs", null);
				if (questionIndex != -1) {
					url = url + "&" + rotateArgs;
				} else {
					url = url + "?" + rotateArgs;
				}
			}
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("contenturl", url);
			intent.putExtra("url", bookShopBannerBean.targetargument);
			intent.putExtra("cornere", target);
			intent.putExtra("ad", type);
			startActivity(intent);
			break;
		}
		case 6:// 为App
			int index = bookShopBannerBean.targetargument.lastIndexOf("/");
			String apkName = bookShopBannerBean.targetargument.substring(index + 1);
			showDownloadDialog(this, bookShopBannerBean.targetargument, bookShopBannerBean.name);
			break;

		case 7:// 为外部app
		case 11:// 为外部社区应用
			break;

		case 8:// 为漫画社区的地址|类型(1用户动态,2图片分享,3壁纸，4同人DIY，6书单)

			// A single value opens a section list: 1, 2, 3, 4 or 6. A value in the form "id|type"
			// opens a detail: types 1, 2 and 6 open a circle post, 3 opens wallpaper with from=0,
			// and 4 opens DIY with from=1. Other counts of parts do nothing.
			String[] tag = bookShopBannerBean.targetargument.split("\\|");
			if (tag.length == 1) {
				if (tag[0] != null) {
					if (tag[0].equals("1")) {
						startActivity(new Intent(context, CommunityComicActivity.class).putExtra("ad", type));

					} else if (tag[0].equals("2")) {
						startActivity(new Intent(context, CommunityActivity.class).putExtra("ad", type));
					} else if (tag[0].equals("3")) {
						startActivity(new Intent(context, WallPaperActivity.class).putExtra("ad", type));
					} else if (tag[0].equals("4")) {
						startActivity(new Intent(context, ComicDIYHomeActivity.class).putExtra("ad", type));
					} else if (tag[0].equals("6")) {
						startActivity(new Intent(context, CommunityComicActivity.class).putExtra("communityid", "6").putExtra("title", "漫画书单区").putExtra("ad", type));

					}
				}

			} else if (tag.length == 2) {
				if (tag[1] != null && tag[0] != null) {
					if (tag[1].equals("1") || tag[1].equals("2") || tag[1].equals("6")) {
						startActivity(new Intent(context, CircleDetailActivity.class).putExtra("id", tag[0]).putExtra("ad", type));
					} else if (tag[1].equals("3")) {
						Intent intent1 = new Intent(context, WallpaperDetailActivity.class);
						intent1.putExtra("id", tag[0]);
						intent1.putExtra("from", 0);
						intent1.putExtra("ad", type);
						startActivity(intent1);
					} else if (tag[1].equals("4")) {
						Intent intent2 = new Intent(context, WallpaperDetailActivity.class);
						intent2.putExtra("id", tag[0]);
						intent2.putExtra("from", 1);
						intent2.putExtra("ad", type);
						startActivity(intent2);
					}
				}

			}

			break;
		case 9:// 书单或专题：id|类型(3书单，2专题)
			// Expects "id|type". Type 3 is a book list and type 2 is a topic. An empty id opens
			// the general list for that type.
			String[] bookT = bookShopBannerBean.targetargument.split("\\|");
			if (bookT.length == 2) {
				if (bookT[1].equals("3")) {
					if (!CommonUtils.isEmpty(bookT[0])) {
						startActivity(new Intent(context, BooklistDetailActivity.class).putExtra("keyword", bookT[0]).putExtra("tittle", bookShopBannerBean.title));
					} else {
						// 得到书库
						ActivityStack.getInstance().finishAllActivities();
						startActivity(new Intent(context, TabSelectActivity.class).putExtra("tag", "2").putExtra("flag", 4));
						finish();
					}
				} else if (bookT[1].equals("2")) {
					if (!CommonUtils.isEmpty(bookT[0])) {
						startActivity(new Intent(context, TopicDetailActivity.class).putExtra("keyword", bookT[0]).putExtra("tittle", bookShopBannerBean.title));
					} else {
						startActivity(new Intent(context, TabTopicActivity.class));
					}
				}

			}

			break;

		case 10:// 游戏详情
			Intent gotoGameDetail = new Intent(context, GameDetailsActivity.class);
			gotoGameDetail.putExtra("appId", bookShopBannerBean.targetargument); // 游戏id
			gotoGameDetail.putExtra("ad", type);
			startActivity(gotoGameDetail);

			break;

		case 12:
			// 为社区帖子id|社区版块id|社区id
			String[] targetIds = bookShopBannerBean.targetargument.split("\\|");

			// Records an analytics event for the community entry before navigating.
			com.umeng.a.f.b(this, "circle_new", getString(R.string.push_umeng_tab_community3));

			if (targetIds.length == 3) {
				if (CommonUtils.isEmpty(targetIds[0])) {
					if (targetIds[1].equals("2") && targetIds[2].equals("2")) {
						startActivity(new Intent(context, CommunityComicActivity.class).putExtra("communityid", "2").putExtra("sortId", "6").putExtra("communitysectionid", "2").putExtra("ad", type));
					} else if (targetIds[1].equals("3") && targetIds[2].equals("3")) {
						startActivity(new Intent(context, WallPaperActivity.class).putExtra("communityid", "3").putExtra("communitysectionid", "3").putExtra("ad", type));
					} else if (targetIds[1].equals("4") && targetIds[2].equals("4")) {
						startActivity(new Intent(context, ComicDIYHomeActivity.class).putExtra("communityid", "4").putExtra("communitysectionid", "4").putExtra("ad", type));
					} else if (targetIds[1].equals("6") && targetIds[2].equals("6")) {
						startActivity(new Intent(context, CommunityComicActivity.class).putExtra("communityid", "6").putExtra("sortId", "6").putExtra("communitysectionid", "6").putExtra("ad", type));
					} else {
						startActivity(new Intent(context, CommunityComicActivity.class).putExtra("communityid", targetIds[2]).putExtra("communitysectionid", targetIds[1]).putExtra("ad", type));

					}
				} else {
					if (targetIds[1].equals("3") && targetIds[2].equals("3")) {
						startActivity(new Intent(context, WallpaperDetailActivity.class).putExtra("communityid", "3").putExtra("id", targetIds[0]).putExtra("from", 0).putExtra("ad", type));
					} else if (targetIds[1].equals("4") && targetIds[2].equals("4")) {
						startActivity(new Intent(context, WallpaperDetailActivity.class).putExtra("communityid", "4").putExtra("id", targetIds[0]).putExtra("from", 1).putExtra("ad", type));
					} else {
						startActivity(new Intent(context, CircleDetailActivity.class).putExtra("id", targetIds[0]).putExtra("communityid", targetIds[2]).putExtra("ad", type));

					}
				}

			}

			break;

		case 13:// 轻小说详情
			try {
				if (CommonUtils.isEmpty(bookShopBannerBean.targetargument)) {
					startActivity(new Intent(this, NovelListActivity.class));
				} else {
					startActivity(new Intent(this, NovelDetailActivity.class).putExtra("lightbookId", bookShopBannerBean.targetargument));

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case 14:// 微社区详情
			if (!CommonUtils.isEmpty(bookShopBannerBean.targetargument)) {
				startActivity(new Intent(this, NewWeiboDetailActivity.class).putExtra("id", bookShopBannerBean.targetargument));

			}

			break;

		case 15:
			// 跳转到话题页

			try {
				if (!CommonUtils.isEmpty(bookShopBannerBean.targetargument)) {
					// Expects "topicId|title". A different number of parts opens nothing, and any
					// exception is swallowed.
					String[] topic = bookShopBannerBean.targetargument.split("\\|");
					if (topic.length == 2) {
						startActivity(new Intent(this, CommunityBlogActivity.class).putExtra("topicid", topic[0]).putExtra("type", "4").putExtra("title", topic[1]));

					}

				}

			} catch (Exception e) {

			}

			break;


		case 16:// 达人详情
			if (!CommonUtils.isEmpty(bookShopBannerBean.targetargument)) {
				startActivity(new Intent(this, TalentDetailActivity.class).putExtra("userid", bookShopBannerBean.targetargument));
				
			}

			break;

		case 17:// 动画视频详情
			
			if (!CommonUtils.isEmpty(bookShopBannerBean.targetargument)) {
				startActivity(new Intent(this, VideoListActivity.class).putExtra("targetargument", bookShopBannerBean.targetargument));
				
			}
			break;

		case 18:// 社区推荐微博页
			if (!CommonUtils.isEmpty(bookShopBannerBean.targetargument)) {
				startActivity(new Intent(this, WeiboRecommendActivity.class).putExtra("flag", bookShopBannerBean.targetargument));

			}

			break;
		case 19:// 动画视频播放页
			if (!CommonUtils.isEmpty(bookShopBannerBean.targetargument)) {
				startActivity(new Intent(this, AnimeDetailActivity.class).putExtra("videoid", bookShopBannerBean.targetargument));

			}
			break;
			
		case 20:// 动画视频专区详情
			if (!CommonUtils.isEmpty(bookShopBannerBean.targetargument)) {
				
				startActivity(new Intent(this, AnimationSectionDetailActivity.class).putExtra("flag", "2").putExtra("id", bookShopBannerBean.targetargument).putExtra("name", bookShopBannerBean.description));
				

			}
			break;
		case 22:// 动画视频专区列表页
			if (!CommonUtils.isEmpty(bookShopBannerBean.targetargument)) {
				startActivity(new Intent(this, AnimationSectionActivity.class).putExtra("title", bookShopBannerBean.description));
				
			}
			break;
			
		case 23: // 漫画书单tab
			startActivity(new Intent(this, TabBooklistActivity.class));
			break;
		
		case 24://去微信
			try {
				// Copies the app name to the clipboard, shows a hint toast, then launches the
				// external app component named in cmp as a new task. If that app is missing,
				// startActivity throws and the empty catch ends the case quietly.
				ClipboardManager  cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(getString(R.string.app_name)) ;	
				ToastUtils.showShort(BaseActivity.this, getString(R.string.to_wechat_toast));
				Intent intent1 = new Intent();
		        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		        intent1.setAction(Intent.ACTION_MAIN);
		        intent1.addCategory(Intent.CATEGORY_LAUNCHER);
		        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        intent1.setComponent(cmp);
		        startActivity(intent1);
			} catch (Exception e) {				
			}		
			break;
			
		default:
			try {
				String target = "http://www.service.example/upload/";
				Intent browserIntent = new Intent();
				browserIntent.setAction(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(target));
				startActivity(browserIntent);
			} catch (Exception e) {
				Toast.makeText(context, getString(R.string.url_error), Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	/**
	 * 判断这本书是书架书籍，还是下载书籍
	 * 根据后台处理完成返回来的mid和cid得到本地相应的路径如果为空，说明都不是
	 * @param mid
	 *            点击打开的书籍mid
	 * @param cid
	 *            点击打开的书籍cid
	 */
	public String getBookPath(String mid, String cid) {
		 String bookPath = null;
		
		DatabaseHelper  dbManager = DatabaseHelper.getInstance(this);
		dbManager.open();
		Cursor c = null;
		try {
			c = dbManager.query("select * from BOOK_INFO where MID = ? and CID = ?", new String[] { mid, cid });
			c.moveToFirst();
			if (c.getCount() > 0) {
				String path = PrefsUtils.getPrefValue(BaseActivity.this, "DownloadPath", "path", "");
				bookPath = path + "/" + mid + "/" + cid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return bookPath;
		
	}
	
    /*
     * 获取url中文件名
     */
    public static String getFileNameFromUrl(String url) {
        String fileName = "";
        int lastSplashIndex = url.lastIndexOf("/");
        int lastIndex = url.indexOf("?");
        if (lastIndex != -1) {
        	fileName = url.substring(lastSplashIndex + 1, lastIndex);
        } else {
        	fileName = url.substring(lastSplashIndex + 1);
        }
        return fileName;
    }

	public void collectCommunitySection(String userId, String communitysectionid, String operation) {
		// Nothing is sent without a user id. The post goes through postJson with no loading dialog
		// and requestCode -1.
		if (!TextUtils.isEmpty(userId)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userid", userId);
				jsonObject.put("communitysectionid", communitysectionid);
				jsonObject.put("type", operation);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson("http://api.service.example/comic/communitysectioncollect", jsonObject, false, -1);
		}
	}

	public boolean isFeatureEnabled(String gameId) {
		// Returns ConfigHelper.isNotInShowGameList for the id exactly as given.
		return ConfigHelper.isNotInShowGameList(this, gameId);
	}

	/**
	 * 清除列表并触发垃圾回收
	 */
	public <T> void clearList(List<T> list) {
		// Clears the list in place, so every holder of the reference sees it empty, then asks the
		// VM to run garbage collection.
		if (list != null) {
			list.clear();
			System.gc();
		}
	}

	/**
	 * 检查书籍信息是否存在
	 */
	public boolean hasBookInfo(String mid, String cid, DatabaseHelper databaseHelper) {
		Cursor cursor = null;
		try {
			cursor = databaseHelper.query("select * from BOOK_INFO where MID = ? and CID = ?", new String[] { mid, cid });
			cursor.moveToFirst();
			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 跳转到收费章节购买页面，未登录时先登录
	 */
	public void openVipReader(VipPartReadBean vipPartReadBean) {
		// An empty current user id sends the user to login. Otherwise the purchase dialog opens
		// with the bean as the "vippartreadbean" extra.
		if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			Intent intent = new Intent(this, BuyPartDialogActivity.class);
			intent.putExtra("vippartreadbean", vipPartReadBean);
			startActivity(intent);
		}
	}

	/**
	 * 打开咪咕阅读页面
	 */
	public void openMiGuReader(String readType, String readerContent, String bookName, String cName) {
		// readType "2" passes the book name, chapter name and URL. "3" passes only the URL. Both
		// need non-empty readerContent. "4" and "5" pass only the type, and any other value opens
		// nothing.
		if (TextUtils.equals(readType, "2") && !TextUtils.isEmpty(readerContent)) {
			startActivity(new Intent(this, MiGuWebViewActivity.class)
				.putExtra("bookname", bookName)
				.putExtra("partname", cName)
				.putExtra("loadurl", readerContent)
				.putExtra("readtype", 2));
		} else if (TextUtils.equals(readType, "3") && !TextUtils.isEmpty(readerContent)) {
			startActivity(new Intent(this, MiGuWebViewActivity.class)
				.putExtra("loadurl", readerContent)
				.putExtra("readtype", 3));
		} else if (TextUtils.equals(readType, "4")) {
			startActivity(new Intent(this, MiGuWebViewActivity.class)
				.putExtra("readtype", 4));
		} else if (TextUtils.equals(readType, "5")) {
			startActivity(new Intent(this, MiGuWebViewActivity.class)
				.putExtra("readtype", 5));
		}
	}

	// 设置漫画等级图标
	public void setLevelIcon(ImageView level, String user_level) {
		// Strings "1" to "9" select level1 to level9, and "10" selects the manager icon. Other
		// values leave the current image in place.
		if (!TextUtils.isEmpty(user_level)) {
			switch (user_level) {
			case "1":
				level.setImageDrawable(getResources().getDrawable(R.drawable.level1));
				break;
			case "2":
				level.setImageDrawable(getResources().getDrawable(R.drawable.level2));
				break;
			case "3":
				level.setImageDrawable(getResources().getDrawable(R.drawable.level3));
				break;
			case "4":
				level.setImageDrawable(getResources().getDrawable(R.drawable.level4));
				break;
			case "5":
				level.setImageDrawable(getResources().getDrawable(R.drawable.level5));
				break;
			case "6":
				level.setImageDrawable(getResources().getDrawable(R.drawable.level6));
				break;
			case "7":
				level.setImageDrawable(getResources().getDrawable(R.drawable.level7));
				break;
			case "8":
				level.setImageDrawable(getResources().getDrawable(R.drawable.level8));
				break;
			case "9":
				level.setImageDrawable(getResources().getDrawable(R.drawable.level9));
				break;
			case "10":
				level.setImageDrawable(getResources().getDrawable(R.drawable.manager));
				break;

			default:
				break;
			}
		}
	}

	// 徽章--上
	public void setBadgeTop(String user_badge, ImageView badge) {
		try {
			// An empty badge or "0" hides the view with INVISIBLE, which keeps its space. Values 1
			// to 7 pick the top badge images. A number outside 1 to 7 leaves the view visible with
			// its old background. A non-numeric value is caught after the view has already been
			// set to VISIBLE.
			if (!TextUtils.isEmpty(user_badge) && !"0".equals(user_badge)) {
				badge.setVisibility(View.VISIBLE);
				int badge_res = Integer.parseInt(user_badge);
				switch (badge_res) {
				case 1:
					badge.setBackgroundResource(R.drawable.b1_1);
					break;
				case 2:
					badge.setBackgroundResource(R.drawable.b2_1);
					break;
				case 3:
					badge.setBackgroundResource(R.drawable.b3_1);
					break;
				case 4:
					badge.setBackgroundResource(R.drawable.b4_1);
					break;
				case 5:
					badge.setBackgroundResource(R.drawable.b5_1);
					break;
				case 6:
					badge.setBackgroundResource(R.drawable.b6_1);
					break;
				case 7:
					badge.setBackgroundResource(R.drawable.b7_1);
					break;
				default:
					break;
				}
			} else {
				badge.setVisibility(View.INVISIBLE);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	// 徽章--下
	public void setBadgeBottom(String user_badge, ImageView badge) {
		try {
			// Follows the same rules as setBadgeTop with the bottom images, except that the hidden
			// state is GONE, so the view gives up its space.
			if (!TextUtils.isEmpty(user_badge) && !"0".equals(user_badge)) {
				badge.setVisibility(View.VISIBLE);
				int badge_res2 = Integer.parseInt(user_badge);
				switch (badge_res2) {
				case 1:
					badge.setBackgroundResource(R.drawable.b1_2);
					break;
				case 2:
					badge.setBackgroundResource(R.drawable.b2_2);
					break;
				case 3:
					badge.setBackgroundResource(R.drawable.b3_2);
					break;
				case 4:
					badge.setBackgroundResource(R.drawable.b4_2);
					break;
				case 5:
					badge.setBackgroundResource(R.drawable.b5_2);
					break;
				case 6:
					badge.setBackgroundResource(R.drawable.b6_2);
					break;
				case 7:
					badge.setBackgroundResource(R.drawable.b7_2);
					break;
				default:
					break;
				}
			} else {
				badge.setVisibility(View.GONE);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 增加经验值
	 * 
	 * @param actionKey
	 *            要加的项
	 * @param number
	 *            值得大小
	 */
	public void addExperience(String actionKey, int number) {

		// Runs only when the network is available and a user is logged in. The uid must parse as
		// an int, or the catch drops the request. extraParams is cleared first so that leftover
		// keys do not go with the post.
		if (CommonUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			extraParams.clear();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userid", Integer.parseInt(AppConstants.currentUser.uid));
				jsonObject.put(actionKey, number);
				// Sent as an encrypted post with the loading dialog and requestCode 106.
				// startLevelCheck runs right after the send is issued, not after the reply.
				requestEncryptedPost("http://api.service.example/comic_v2/expadd", jsonObject.toString(), true, 106);
				// 检测等级
				UserSession.startLevelCheck(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * 添加收藏
	 *
	 * @param tagid
	 *            收藏id
	 */
	public void addCollect(String tagid, String isCollect) {
		// With no network, a toast is shown. With no logged-in user, nothing happens. Otherwise it
		// posts an encrypted collect record with collecttagtype "2" and requestCode 112.
		if (CommonUtils.isNetworkAvailable(this)) {
			if (!CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
				extraParams.clear();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
					jsonObject.put("collecttagid", tagid);
					jsonObject.put("collecttagtype", "2");
					jsonObject.put("iscollected", isCollect);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				requestEncryptedPost("http://api.service.example/comic_v2/collectadd", jsonObject.toString(), false, 112);
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}


	public void addToCollection(String mInfoId){
		addBookToCollection(mInfoId, true);
	}

	/**
	 * Sends the collect record to the server first, then checks MY_COLLECTION for this BIGMID. If
	 * there is no row, the local save runs on a new thread; if a row exists, only the "already
	 * added" toast shows, when isShow is true. "1" is posted on EventBus whenever the id is
	 * non-empty, before the background save finishes.
	 */
	public void addBookToCollection(String mInfoId, boolean  isShow) {
		Cursor c = null;

		try {
			if(!TextUtils.isEmpty(mInfoId)){
				//加入收藏纪录
				addCollect(mInfoId,"1");
				c = dbManager.query("select * from MY_COLLECTION where BIGMID = ?", new String[] { mInfoId });
				if (c != null && c.getCount() <= 0) {
					if (isShow) {
						ToastUtils.showShort(BaseActivity.this, getString(R.string.add_collection_ing));
					}
					new Thread(new BaseActivityCollectionSaver(this, mInfoId,isShow)).start();
				} else if (c != null && c.getCount() > 0) {
					if (isShow) {
						ToastUtils.showShort(BaseActivity.this, getString(R.string.collection_added));
					}
				}
				EventBus.getDefault().post("1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}

		}
	}

	/***
	 * 解析at和topic
	 *
	 * @param content
	 *            内容
	 * @param atBeans
	 *            at的bean集合
	 * @param topicBeans
	 *            topic的bean集合
	 * @return 返回文本
	 */
	public SpannableString buildSpannableContent(String content, List<AtBean> atBeans, List<TopicBean> topicBeans) {
		// 获取at
		List<AtBean> ats = new ArrayList<AtBean>();
		if (atBeans != null) {
			ats.addAll(atBeans);
		}
		// 获取topic
		List<TopicBean> topics = new ArrayList<TopicBean>();
		if (topicBeans != null) {
			topics.addAll(topicBeans);
		}
		List<UrlClickBean> urlBeans = parseUrls(content);
		List<UrlClickBean> result = new ArrayList<UrlClickBean>();
		String originalString = content;
		// 把url替换为"网页链接"，并修正后面各项的位置
		for (int j = 0; j < urlBeans.size(); j++) {
			int end = Integer.parseInt(urlBeans.get(j).index);
			for (int i = 0; i < ats.size(); i++) {
				// Only items that start after this URL's position are shifted; items before it
				// keep their positions.
				if (Integer.parseInt(ats.get(i).beginindex) > end) {
					// Inserts the shifted copy at i and removes the old item at i+1, which
					// replaces it without disturbing the loop order.
					ats.add(i, new AtBean(ats.get(i).length, "" + (Integer.parseInt(ats.get(i).beginindex) - (Integer.parseInt(urlBeans.get(j).length) - "网页链接".length())), ats.get(i).userid));
					ats.remove(i + 1);
				}
			}
			for (int i = 0; i < topics.size(); i++) {
				if (Integer.parseInt(topics.get(i).beginindex) > end) {
					topics.add(i, new TopicBean(topics.get(i).length, topics.get(i).topicid, "" + (Integer.parseInt(topics.get(i).beginindex) - (Integer.parseInt(urlBeans.get(j).length) - "网页链接".length())), topics.get(i).topiccontent));
					topics.remove(i + 1);
				}
			}
			for (int k = j + 1; k < urlBeans.size(); k++) {
				urlBeans.get(k).index = "" + (Integer.parseInt(urlBeans.get(k).index) - (Integer.parseInt(urlBeans.get(j).length) - "网页链接".length()));
			}
			// String.replace swaps every occurrence of this URL text, not just the one at its
			// recorded position.
			originalString = originalString.replace(urlBeans.get(j).url, "网页链接");
			result.add(new UrlClickBean(urlBeans.get(j).index, "" + "网页链接".length(), urlBeans.get(j).url));
		}

		return buildSpannableWithLinks(originalString, ats, topics, parseBookTitles(originalString), result);

	}

	/***
	 * 提取内容中的网址
	 *
	 * @param content
	 * @return
	 */
	public ArrayList<UrlClickBean> parseUrls(String content) {
		ArrayList<UrlClickBean> extendInfos = new ArrayList<UrlClickBean>();
		if (!TextUtils.isEmpty(content)) {
			Pattern pattern = Pattern.compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(content);
			while (matcher.find()) {
				String url = matcher.group();
				int startIndex = 0;
				for (int i = 0; i < extendInfos.size(); i++) {
					if (extendInfos.get(i).url.contains(url)) {
						startIndex = Integer.parseInt(extendInfos.get(i).index) + Integer.parseInt(extendInfos.get(i).length);
					}
				}
				int index = content.indexOf(url, startIndex);
				int length = url.length();
				UrlClickBean extendInfoBean = new UrlClickBean();
				extendInfoBean.index = index + "";
				extendInfoBean.length = length + "";
				extendInfoBean.url = url;
				extendInfos.add(extendInfoBean);
			}
		}
		return extendInfos;
	}

	public void logoutIfInvalidUser(String userid) {
		// A logged-in uid of 20 or less is treated as invalid. rotateArgs is cleared, the USER
		// rows are deleted, the in-memory user is cleared, the login screen opens and this screen
		// finishes. A uid that is not a number throws NumberFormatException to the caller.
		if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (Integer.parseInt(AppConstants.currentUser.uid) <= 20) {
				putStringPref("rotateArgs", null);
				dbManager.deleteByType("USER");
				AppConstants.currentUser.cleanUser();
				startActivity(new Intent(this, LoginActivity.class));
				ToastUtils.showLong(BaseActivity.this, getString(R.string.userid_is_unnormal));
				finish();
			}
		}
	}
	/**
	 * A folder opens its listed files in the viewer. A single image opens on its own. Missing
	 * paths and other file types do nothing.
	 */
	public void openLocalPath( String imagePath) {
		File file = new File(imagePath);

		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {
					openComicViewer(FileUtils.listFiles(file), file);
				}
			} else if (FileTypeUtils.isImageFile(file)) {
				List<File> list = new ArrayList<>();
				list.add(file);
				openComicViewer(list, file);
			}
		}
	}

	/**
	 * Keeps only the image files, starts the viewer at currentFile's position (0 if not found) and
	 * uses the parent folder name as both the book name and the chapter. The "orientation"
	 * preference chooses the landscape or portrait reader. If no images are left, a toast shows
	 * and this screen finishes.
	 */
	public void openComicViewer(List<File> fileList, File currentFile) {

		ArrayList<String> list = new ArrayList<>();
		for (File f : fileList) {
			if (FileTypeUtils.isImageFile(f)) {
				list.add(f.getAbsolutePath());
			}
		}
		if (!list.isEmpty()) {

			Bundle extras = new Bundle();
			File parentFile;
			String bookname = "";
			if (currentFile == null || !currentFile.exists() || (parentFile = currentFile.getParentFile()) == null) {
				bookname = "";
			} else {
				bookname = parentFile.getName();
			}

			int position = 0;
			for (int i = 0; i < list.size(); i ++) {
				if (TextUtils.equals(list.get(i), currentFile.getAbsolutePath())) {
					position = i;
					break;
				}
			}

			extras.putString("bookname", bookname);
			extras.putString("partnum", bookname);
			extras.putString("localRead", "localRead");
			extras.putInt("localpageindex",position);
			extras.putStringArrayList("fileList", list);

			Intent intent = new Intent();
			intent.putExtra("readinfo", extras);

			if (TextUtils.equals(getStringPref("orientation", ""), "landscape")) {
				intent.setClass(this, ComicLandscapeViewActivity.class);
			} else {
				intent.setClass(this, ComicPortraitViewActivity.class);
			}
			startActivity(intent);
		} else {
			ToastUtils.showLong(BaseActivity.this, getString(R.string.compress_not_image));
			finish();
		}
	}
	/**
	 * 打开本地图片阅读
	 * @param fileList
	 * @param currentFile
     */
	public void openComicReader(ArrayList<String>  fileList, File currentFile) {
		// Same as openComicReaderWithBook with no book bean.
		openComicReaderWithBook(fileList, currentFile, null);
	}

	/**
	 * Like openComicViewer, except that the list is used as given, without filtering for images.
	 * It also passes the book bean and the stored "fristPartId" preference. An empty or null list
	 * shows a toast and finishes this screen.
	 */
	public void openComicReaderWithBook(ArrayList<String> fileList, File currentFile, BigBookBean paramBigBookBean) {
		if (fileList == null || fileList.isEmpty()) {
			ToastUtils.showLong(BaseActivity.this, getString(R.string.compress_not_image));
			finish();
			return;
		}
		Bundle extras = new Bundle();
		File parentFile;
		String bookname = "";
		if (currentFile == null || !currentFile.exists() || (parentFile = currentFile.getParentFile()) == null) {
			bookname = "";
		} else {
			bookname = parentFile.getName();
		}
		int position = 0;
		for (int i = 0; i < fileList.size(); i ++) {
			if (TextUtils.equals(fileList.get(i), currentFile.getAbsolutePath())) {
				position = i;
				break;
			}
		}
		extras.putString("bookname", bookname);
		extras.putString("partnum", bookname);
		extras.putString("localRead", "localRead");
		extras.putInt("localpageindex",position);
		extras.putStringArrayList("fileList", fileList);
		extras.putParcelable("bigBookBean", paramBigBookBean);
		
		Intent intent = new Intent();
		intent.putExtra("fristPartId", getStringPref("fristPartId", ""));
		intent.putExtra("readinfo", extras);
		if (TextUtils.equals(getStringPref("orientation", ""), "landscape")) {
			intent.setClass(this, ComicLandscapeViewActivity.class);
		} else {
			intent.setClass(this, ComicPortraitViewActivity.class);
		}
		startActivity(intent);
	}

	
	/**
	 * Returns true when LOCALREAD has a row for filepath, and false if there is none or on error.
	 * The cursor is always closed.
	 */
	public boolean hasLocalRead(DatabaseHelper dbManager, String filepath) {
		Cursor c = null;
		try {
			c = dbManager.query("select * from LOCALREAD where filepath=?", new String[] { filepath });
			if (c.getCount() > 0) {
				return true;
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return false;
	}

	/**
	 * Copies a feed item into a detail bean field by field. Fields are assigned, not copied
	 * deeply, so any mutable field values stay shared between the two beans.
	 */
	public WeiboDetailBean blogda2Weibo(BlogListBean blogList) {
		WeiboDetailBean weiboBean = new WeiboDetailBean();
		weiboBean.id = blogList.id;
		weiboBean.typetagid = blogList.typetagid;
		weiboBean.forwardinfo = blogList.forwardinfo;
		weiboBean.isfollow = blogList.isfollow;
		weiboBean.userlevel = blogList.userlevel;
		weiboBean.picurls = blogList.picurls;
		weiboBean.forwardcount = blogList.forwardcount;
		weiboBean.score = blogList.score;
		weiboBean.ats = blogList.ats;
		weiboBean.toptype = blogList.toptype;
		weiboBean.goodtype = blogList.goodtype;
		weiboBean.ispraised = blogList.ispraised;
		weiboBean.content = blogList.content;
		weiboBean.createtime = blogList.createtime;
		weiboBean.replycount = blogList.replycount;
		weiboBean.type = blogList.type;
		weiboBean.praisecount = blogList.praisecount;
		weiboBean.userid = blogList.userid;
		weiboBean.topics = blogList.topics;
		weiboBean.screenname = blogList.screenname;
		weiboBean.profileimageurl = blogList.profileimageurl;
		weiboBean.bookinfo = blogList.bookinfo;
		weiboBean.forwardsourceid = blogList.forwardsourceid;
		weiboBean.usertype = blogList.usertype;
		weiboBean.extendinfo = blogList.extendinfo;
		return weiboBean;
	}

	/**
	 * 得到设备信息的json
	 * 
	 * @return
	 */
	public JSONObject getDeviceJson() {
		JSONObject deviceInfo = null;
		try {
			deviceInfo = new JSONObject();
			deviceInfo.put("channelid", ChannelUtils.getChannel(this));
			deviceInfo.put("deviceid", CommonUtils.getJsonField(getDeviceInfoJson(this), "device_id"));
			deviceInfo.put("mac", CommonUtils.getJsonField(getDeviceInfoJson(this), "mac"));
		} catch (Exception e) {
			e.printStackTrace();
			deviceInfo = null;
		}
		return deviceInfo;
	}

	/**
	 * 得到设备压缩配置
	 * 
	 * @return
	 */
	public SourceConfigBean getSourceConfig() {
		SourceConfigBean sourceConfigBean = null;
		try {
			AppConfigBean rdpz = ConfigHelper.findAppConfig(this, "rdpz");
			List<ImageCompressBean> imageCompressBeans = ConfigHelper.parseDefaultCompress(rdpz.jsonvalue);
			List<SourceConfigBean> sourceConfigBeans = ConfigHelper.parseSourceConfig(rdpz.jsonvalue);
			sourceConfigBean = ConfigHelper.findSourceByLevel(this, ConfigHelper.findCompressBean(imageCompressBeans, screenWidth, screenHeight), sourceConfigBeans);
		} catch (Exception e) {
		}
		return sourceConfigBean;
	}
	/**
	 * 
	 * @param level 获取相应清晰度的压缩字符串
	 * @return
	 */
	public SourceConfigBean getSourceConfigByLevel(int level) {
		SourceConfigBean sourceConfigBean = null;
		try {
			AppConfigBean rdpz = ConfigHelper.findAppConfig(this, "rdpz");
			List<SourceConfigBean> sourceConfigBeans = ConfigHelper.parseSourceConfig(rdpz.jsonvalue);
			for (SourceConfigBean sourceConfig : sourceConfigBeans) {
				if (TextUtils.equals(sourceConfig.level, "" + level)) {
					sourceConfigBean = sourceConfig;
					break;
				}
			}
		} catch (Exception e) {
		}
		return sourceConfigBean;
	}

	public void handleCode(int code) {
		CodeHandler.handle(this, code);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Clears only the image loader's memory cache. An OutOfMemoryError thrown while clearing
		// is caught as well.
		try {
			ImageLoader.getInstance().clearMemoryCache();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		}
	}

    /**
     * A stored "part_order" decides the result: "reverse" gives false and any other value gives
     * true. With nothing stored, the result falls back to ConfigHelper.isNotInShowGameList for
     * "mhzjdxxs".
     */
    public boolean isReverseOrder() {
        boolean brace = ConfigHelper.isNotInShowGameList(this, "mhzjdxxs");
        if (!TextUtils.isEmpty(getStringPref("part_order", null))) {
            if (TextUtils.equals(getStringPref("part_order", null), "reverse")) {
                return false;
            } else {
                return true;
            }
        } else {
            if (brace) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the image is wider than the screen but not taller, taller but not wider,
     * or larger in both with height/width above 2 in integer division. For example, a 1200x4000
     * image on a 1080x1920 screen gives 4000/1200 = 3, which is true. If parsing fails, the sizes
     * stay 0 and the result is false.
     */
    public boolean isTabletLayout(String strWidth, String strHeight) {
        int width = 0;
        int height = 0;
        try {
            width = Integer.parseInt(strWidth);
            height = Integer.parseInt(strHeight);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (width > screenWidth) {
            if (height > screenHeight) {
                if (height / width > 2) {
                    return true;
                }
            } else {
                return true;
            }
        } else if (height > screenHeight) {
            return true;
        }
        return false;
    }
	/**
	 * 实时上传点击统计
	 */
	private void reportRealtimeClick(String tagId, String tagType) {
		// Runs only with network. It sends one log entry with clicknum "1", the channel, the IMEI
		// joined to the MAC, and the user id when logged in. The post uses
		// requestEncryptedPostSilent with requestCode 989, which onStatUploaded checks for its log
		// line. extraParams is cleared first.
		if (CommonUtils.isNetworkAvailable(this)) {

			extraParams.clear();
			JSONObject jsonObj = new JSONObject();
			try {
				String imeiMac = DeviceInfo.getImei(this) + DeviceInfo.getWifiMacAddress(this);
				jsonObj.put("systemid", 1);
				jsonObj.put("channel", ChannelUtils.getChannel(this));
				jsonObj.put("imeimac", imeiMac);
				if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
					jsonObj.put("userid", AppConstants.currentUser.uid);
				}
				JSONArray array = new JSONArray();
				JSONObject item = new JSONObject();
				item.put("tagid", tagId);
				item.put("tagtype", tagType);
				item.put("clicknum", "1");
				array.put(item);
				jsonObj.put("logs", array);				
				com.belvitia.utils.LogUtils.debug("点击统计", "实时上传游戏id为"+tagId + "的点击记录到务器");
				requestEncryptedPostSilent("http://api.service.example/comic_v2/customer_clicklog", jsonObj.toString(), false, 989);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Span for a replaced URL, drawn without underline on a white background. A click opens the
	 * original URL with ACTION_VIEW, not the "网页链接" text shown.
	 */
	class UrlSpan extends ClickableSpan implements View.OnClickListener {
		private UrlClickBean ext;

		public UrlSpan(UrlClickBean ext) {

			this.ext = ext;
		}

		@Override
		public void updateDrawState(TextPaint textPaint) {
			super.updateDrawState(textPaint);
			textPaint.setUnderlineText(false);
			textPaint.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(ext.url));
			startActivity(intent);
		}
	}

	/**
	 * Span for an @ mention. A click records an analytics event, then opens the user's profile
	 * with atBean.userid.
	 */
	class AtSpan extends ClickableSpan implements View.OnClickListener {
		private AtBean atBean;

		public AtSpan(AtBean atBean) {
			this.atBean = atBean;
		}

		@Override
		public void updateDrawState(TextPaint textPaint) {
			super.updateDrawState(textPaint);
			textPaint.setUnderlineText(false);
			textPaint.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View view) {

			com.umeng.a.f.b(getBaseContext(), "weibo", getResources().getString(R.string.umeng_weibo_bloglist_atclick));

			Intent intent = new Intent(getBaseContext(), TalentDetailActivity.class);
			intent.putExtra("userid", atBean.userid);
			startActivity(intent);
		}
	}

	/**
	 * Span for a topic. A click opens the topic feed with type "4", the topic id, and the visible
	 * text as the title.
	 */
	class TopicSpan extends ClickableSpan implements View.OnClickListener {
		private TopicBean topicBean;
		private String topicName;

		public TopicSpan(TopicBean topicBean, String topicName) {
			this.topicBean = topicBean;
			this.topicName = topicName;
		}

		@Override
		public void updateDrawState(TextPaint textPaint) {
			super.updateDrawState(textPaint);
			textPaint.setUnderlineText(false);
			textPaint.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(getBaseContext(), CommunityBlogActivity.class);
			intent.putExtra("type", "4");
			intent.putExtra("topicid", topicBean.topicid);
			intent.putExtra("title", topicName);
			startActivity(intent);
		}
	}

	/**
	 * Span for a book title. The name passed to the search includes the 《》 brackets, because
	 * parseBookTitles stores the whole match.
	 */
	class BookNameSpan extends ClickableSpan implements View.OnClickListener {
		private ExtendInfoBean bookBean;

		public BookNameSpan(ExtendInfoBean bookBean) {
			this.bookBean = bookBean;
		}

		@Override
		public void updateDrawState(TextPaint textPaint) {
			super.updateDrawState(textPaint);
			textPaint.setUnderlineText(false);
			textPaint.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(getBaseContext(), DiscussBookSearchActivity.class);
			intent.putExtra("bookName", bookBean.name);
			startActivity(intent);
		}
	}

	/**
	 * 获取关键词链接的点击，超过80字的内容截断
	 * @param content
	 * @param atBeans
	 * @param topicBeans
	 * @param ets
	 * @param urlBeans
	 * @return
	 */
	public SpannableString buildSpannableWithLinks(String content, List<AtBean> atBeans, List<TopicBean> topicBeans, List<ExtendInfoBean> ets, List<UrlClickBean> urlBeans) {
		SpannableString ss = new SpannableString(content);
		// 点击展开内容
		if (content.length() > 80) {
			try {
				content = content.substring(0, 80) + "…【详情】";
				ss = new SpannableString(content);
				int mtextColor = Color.parseColor("#ff7900");
				ForegroundColorSpan doteColor4 = new ForegroundColorSpan(mtextColor);
				ss.setSpan(doteColor4, 80, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {

			}

		}
		if (urlBeans != null) {
			try {
				for (int i = 0; i < urlBeans.size(); i++) {
					// Each list has its own try, so a bad index in one list skips the rest of that
					// list but not the other lists.
					if (Integer.parseInt(urlBeans.get(i).index) > 80) {
						break;
					} else {
						if (Integer.parseInt(urlBeans.get(i).index) + Integer.parseInt(urlBeans.get(i).length) > 80) {
							break;
						}
					}
					UrlClickBean extendInfo = urlBeans.get(i);
					UrlSpan extendClick = new UrlSpan(extendInfo);
					ss.setSpan(extendClick, Integer.parseInt(urlBeans.get(i).index), Integer.parseInt(urlBeans.get(i).index) + Integer.parseInt(urlBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					int mtextColor = Color.parseColor("#639dbb");
					ForegroundColorSpan doteColor4 = new ForegroundColorSpan(mtextColor);

					ss.setSpan(doteColor4, Integer.parseInt(urlBeans.get(i).index), Integer.parseInt(urlBeans.get(i).index) + Integer.parseInt(urlBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				Log.e("------Exception  urllist------", content);
				e.printStackTrace();
			}
		}
		if (atBeans != null) {
			try {
				for (int i = 0; i < atBeans.size(); i++) {
					if (Integer.parseInt(atBeans.get(i).beginindex) > 80) {
						break;
					} else {
						if (Integer.parseInt(atBeans.get(i).beginindex) + Integer.parseInt(atBeans.get(i).length) > 80) {
							break;
						}
					}
					AtBean at = atBeans.get(i);
					AtSpan atClick = new AtSpan(at);
					ss.setSpan(atClick, Integer.parseInt(atBeans.get(i).beginindex), Integer.parseInt(atBeans.get(i).beginindex) + Integer.parseInt(atBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					int mtextColor = Color.parseColor("#639dbb");
					ForegroundColorSpan doteColor4 = new ForegroundColorSpan(mtextColor);

					ss.setSpan(doteColor4, Integer.parseInt(atBeans.get(i).beginindex), Integer.parseInt(atBeans.get(i).beginindex) + Integer.parseInt(atBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				Log.e("------Exception  ats------", content);
				e.printStackTrace();

			}
		}

		if (topicBeans != null) {
			try {
				for (int i = 0; i < topicBeans.size(); i++) {
					if (Integer.parseInt(topicBeans.get(i).beginindex) > 80) {
						break;
					} else {
						if (Integer.parseInt(topicBeans.get(i).beginindex) + Integer.parseInt(topicBeans.get(i).length) > 80) {
							break;
						}
					}
					TopicBean topic = topicBeans.get(i);
					// The topic name is read from content, which may already be cut, and passed to
					// TopicSpan as the title for the topic feed.
					String topicName = content.substring(Integer.parseInt(topicBeans.get(i).beginindex), Integer.parseInt(topicBeans.get(i).beginindex) + Integer.parseInt(topicBeans.get(i).length));
					TopicSpan topicClick = new TopicSpan(topic, topicName);
					ss.setSpan(topicClick, Integer.parseInt(topicBeans.get(i).beginindex), Integer.parseInt(topicBeans.get(i).beginindex) + Integer.parseInt(topicBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					int mtextColor = Color.parseColor("#639dbb");
					ForegroundColorSpan doteColor4 = new ForegroundColorSpan(mtextColor);
					ss.setSpan(doteColor4, Integer.parseInt(topicBeans.get(i).beginindex), Integer.parseInt(topicBeans.get(i).beginindex) + Integer.parseInt(topicBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
			} catch (Exception e) {
				Log.e("-------------Exception  topics----------------", content);
				e.printStackTrace();
			}
		}
		// Book titles come last, and the method returns as soon as one passes position 80. Each
		// entry has its own try, so a bad entry is skipped and the loop moves on.
		for (int i = 0; i < ets.size(); i++) {
			try {
				if (Integer.parseInt(ets.get(i).Index) > 80) {
					return ss;
				} else {
					if (Integer.parseInt(ets.get(i).Index) + Integer.parseInt(ets.get(i).Length) > 80) {
						return ss;
					}
				}
				ExtendInfoBean et = ets.get(i);
				BookNameSpan bookClick = new BookNameSpan(et);
				ss.setSpan(bookClick, Integer.parseInt(ets.get(i).Index), Integer.parseInt(ets.get(i).Index) + Integer.parseInt(ets.get(i).Length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				int mtextColor = Color.parseColor("#639dbb");
				ForegroundColorSpan doteColor4 = new ForegroundColorSpan(mtextColor);
				ss.setSpan(doteColor4, Integer.parseInt(ets.get(i).Index), Integer.parseInt(ets.get(i).Index) + Integer.parseInt(ets.get(i).Length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {

			}
		}
		return ss;
	}

	/**
	 * 解析《》内容
	 * 
	 * @param content
	 * @return
	 */
	public ArrayList<ExtendInfoBean> parseBookTitles(String content) {
		ArrayList<ExtendInfoBean> extendInfos = new ArrayList<ExtendInfoBean>();
		if (!TextUtils.isEmpty(content)) {
			Pattern pattern = Pattern.compile("《(.*?)》");
			Matcher matcher = pattern.matcher(content);
			while (matcher.find()) {
				String topic = matcher.group();
				int index = matcher.start();
				int length = topic.length();
				ExtendInfoBean extendInfoBean = new ExtendInfoBean();
				extendInfoBean.Index = "" + index;
				extendInfoBean.Length = "" + length;
				extendInfoBean.name = topic;
				extendInfos.add(extendInfoBean);
			}
		}
		return extendInfos;
	}

	/**
	 * Makes the first length+1 characters a mention of uid, which suits text that starts with "@"
	 * plus a name of that length, coloured on a transparent background.
	 */
	public SpannableString buildAtSpannable(String str, int length, String uid) {
		SpannableString ss = new SpannableString(str);
		AtBean ats = new AtBean(String.valueOf(length + 1), "0", uid);
		AtSpan atClick = new AtSpan(ats);
		ss.setSpan(atClick, 0, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int mtextColor = Color.parseColor("#639dbb");
		ForegroundColorSpan doteColor4 = new ForegroundColorSpan(mtextColor);
		ss.setSpan(doteColor4, 0, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int mBackgroundColor = Color.parseColor("#00000000");
		BackgroundColorSpan textBg = new BackgroundColorSpan(mBackgroundColor);
		ss.setSpan(textBg, 0, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Applies the same spans as buildSpannableWithLinks but with no 80-character cut, and checks
	 * ets for null. Each list still stops at its first bad entry, except ets, where each entry has
	 * its own try.
	 */
	public SpannableString buildSpannableNoTrim(String content, List<AtBean> atBeans, List<TopicBean> topicBeans, List<ExtendInfoBean> ets, List<UrlClickBean> urlBeans) {
		SpannableString ss = new SpannableString(content);
		if (urlBeans != null) {
			try {
				for (int i = 0; i < urlBeans.size(); i++) {
					UrlClickBean extendInfo = urlBeans.get(i);
					UrlSpan extendClick = new UrlSpan(extendInfo);
					ss.setSpan(extendClick, Integer.parseInt(urlBeans.get(i).index), Integer.parseInt(urlBeans.get(i).index) + Integer.parseInt(urlBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					int mtextColor = Color.parseColor("#639dbb");
					ForegroundColorSpan doteColor4 = new ForegroundColorSpan(mtextColor);

					ss.setSpan(doteColor4, Integer.parseInt(urlBeans.get(i).index), Integer.parseInt(urlBeans.get(i).index) + Integer.parseInt(urlBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				Log.e("------Exception  urllist------", content);
				e.printStackTrace();
			}
		}
		if (atBeans != null) {
			try {
				for (int i = 0; i < atBeans.size(); i++) {
					AtBean at = atBeans.get(i);
					AtSpan atClick = new AtSpan(at);
					ss.setSpan(atClick, Integer.parseInt(atBeans.get(i).beginindex), Integer.parseInt(atBeans.get(i).beginindex) + Integer.parseInt(atBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					int mtextColor = Color.parseColor("#639dbb");
					ForegroundColorSpan doteColor4 = new ForegroundColorSpan(mtextColor);

					ss.setSpan(doteColor4, Integer.parseInt(atBeans.get(i).beginindex), Integer.parseInt(atBeans.get(i).beginindex) + Integer.parseInt(atBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				Log.e("------Exception  ats------", content);
				e.printStackTrace();

			}
		}
		if (topicBeans != null) {
			try {
				for (int i = 0; i < topicBeans.size(); i++) {
					TopicBean topic = topicBeans.get(i);
					String topicName = content.substring(Integer.parseInt(topicBeans.get(i).beginindex), Integer.parseInt(topicBeans.get(i).beginindex) + Integer.parseInt(topicBeans.get(i).length));
					TopicSpan topicClick = new TopicSpan(topic, topicName);
					ss.setSpan(topicClick, Integer.parseInt(topicBeans.get(i).beginindex), Integer.parseInt(topicBeans.get(i).beginindex) + Integer.parseInt(topicBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					int mtextColor = Color.parseColor("#639dbb");
					ForegroundColorSpan doteColor4 = new ForegroundColorSpan(mtextColor);
					ss.setSpan(doteColor4, Integer.parseInt(topicBeans.get(i).beginindex), Integer.parseInt(topicBeans.get(i).beginindex) + Integer.parseInt(topicBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
			} catch (Exception e) {
				Log.e("-------------Exception  topics----------------", content);
				e.printStackTrace();
			}
		}
		if (ets != null) {
			for (int i = 0; i < ets.size(); i++) {
				try {
					ExtendInfoBean et = ets.get(i);
					BookNameSpan bookClick = new BookNameSpan(et);
					ss.setSpan(bookClick, Integer.parseInt(ets.get(i).Index), Integer.parseInt(ets.get(i).Index) + Integer.parseInt(ets.get(i).Length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					int mtextColor = Color.parseColor("#639dbb");
					ForegroundColorSpan doteColor4 = new ForegroundColorSpan(mtextColor);
					ss.setSpan(doteColor4, Integer.parseInt(ets.get(i).Index), Integer.parseInt(ets.get(i).Index) + Integer.parseInt(ets.get(i).Length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {

				}
			}
		}

		return ss;
	}

	/**
	 * 内容前有长度为 longOffset+1 的@用户名时，生成带偏移的内容
	 * @param longOffset
	 * @return
	 */
	public SpannableString buildSpannableWithOffset(String content, List<AtBean> atBeans, List<TopicBean> topicBeans, List<ExtendInfoBean> ets, List<UrlClickBean> urlBeans, int longOffset, String uid) {
		// For content that starts with "@name" of length longOffset+1 followed by one separator.
		// The mention covers [0, longOffset+1), and book, @ and topic positions are shifted by
		// longOffset+2. For example, with longOffset 4 the mention covers 0 to 5, and a title at 3
		// with length 4 covers 9 to 13.
		int offset = longOffset + 2;
		SpannableString ss = new SpannableString(content);
		String lengths = String.valueOf(longOffset+1);
		AtBean ats = new AtBean(lengths, "0", uid);
		AtSpan atClick = new AtSpan(ats);
		ss.setSpan(atClick, 0, offset-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int mtextColor = Color.parseColor("#639dbb");
		ForegroundColorSpan doteColor4 = new ForegroundColorSpan(mtextColor);
		ss.setSpan(doteColor4, 0, offset-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int mBackgroundColor = Color.parseColor("#00000000");
		BackgroundColorSpan textBg = new BackgroundColorSpan(mBackgroundColor);
		ss.setSpan(textBg, 0, offset-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if (ets != null) {
			for (int i = 0; i < ets.size(); i++) {
				ExtendInfoBean et = ets.get(i);
				BookNameSpan bookClick = new BookNameSpan(et);
				ss.setSpan(bookClick, Integer.parseInt(ets.get(i).Index) + offset, Integer.parseInt(ets.get(i).Index) + Integer.parseInt(ets.get(i).Length) + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				int mtextColor1 = Color.parseColor("#639dbb");
				ForegroundColorSpan doteColor5 = new ForegroundColorSpan(mtextColor1);
				ss.setSpan(doteColor5, Integer.parseInt(ets.get(i).Index) + offset, Integer.parseInt(ets.get(i).Index) + Integer.parseInt(ets.get(i).Length) + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				int mBackgroundColor3 = Color.parseColor("#00000000");
				BackgroundColorSpan textBg1 = new BackgroundColorSpan(mBackgroundColor3);
				ss.setSpan(textBg1, Integer.parseInt(ets.get(i).Index) + offset, Integer.parseInt(ets.get(i).Index) + Integer.parseInt(ets.get(i).Length) + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		if (atBeans != null) {
			for (int i = 0; i < atBeans.size(); i++) {
				AtBean at = atBeans.get(i);
				AtSpan atClick1 = new AtSpan(at);
				ss.setSpan(atClick1, Integer.parseInt(atBeans.get(i).beginindex) + offset, Integer.parseInt(atBeans.get(i).beginindex) + Integer.parseInt(atBeans.get(i).length) + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				int mtextColor1 = Color.parseColor("#639dbb");
				ForegroundColorSpan doteColor5 = new ForegroundColorSpan(mtextColor1);
				ss.setSpan(doteColor5, Integer.parseInt(atBeans.get(i).beginindex) + offset, Integer.parseInt(atBeans.get(i).beginindex) + Integer.parseInt(atBeans.get(i).length) + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				int mBackgroundColor1 = Color.parseColor("#00000000");
				BackgroundColorSpan textBg2 = new BackgroundColorSpan(mBackgroundColor1);
				ss.setSpan(textBg2, Integer.parseInt(atBeans.get(i).beginindex) + offset, Integer.parseInt(atBeans.get(i).beginindex) + Integer.parseInt(atBeans.get(i).length) + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		if (topicBeans != null) {
			for (int i = 0; i < topicBeans.size(); i++) {
				TopicBean topic = topicBeans.get(i);
				String topicName = content.substring(Integer.parseInt(topicBeans.get(i).beginindex) + offset, Integer.parseInt(topicBeans.get(i).beginindex) + Integer.parseInt(topicBeans.get(i).length) + offset);
				TopicSpan topicClick = new TopicSpan(topic, topicName);
				ss.setSpan(topicClick, Integer.parseInt(topicBeans.get(i).beginindex) + offset, Integer.parseInt(topicBeans.get(i).beginindex) + Integer.parseInt(topicBeans.get(i).length) + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				int mtextColor3 = Color.parseColor("#639dbb");
				ForegroundColorSpan doteColor6 = new ForegroundColorSpan(mtextColor3);
				ss.setSpan(doteColor6, Integer.parseInt(topicBeans.get(i).beginindex) + offset, Integer.parseInt(topicBeans.get(i).beginindex) + Integer.parseInt(topicBeans.get(i).length) + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				int mBackgroundColor2 = Color.parseColor("#00000000");
				BackgroundColorSpan textBg3 = new BackgroundColorSpan(mBackgroundColor2);
				ss.setSpan(textBg3, Integer.parseInt(topicBeans.get(i).beginindex) + offset, Integer.parseInt(topicBeans.get(i).beginindex) + Integer.parseInt(topicBeans.get(i).length) + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// URL positions are used as given, without adding offset. Unlike the other lists here,
		// URLs get a light grey background.
		if (urlBeans != null) {
			try {
				for (int i = 0; i < urlBeans.size(); i++) {
					UrlClickBean extendInfo = urlBeans.get(i);
					UrlSpan extendClick = new UrlSpan(extendInfo);
					ss.setSpan(extendClick, Integer.parseInt(urlBeans.get(i).index), Integer.parseInt(urlBeans.get(i).index) + Integer.parseInt(urlBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					int mtextColor2 = Color.parseColor("#639dbb");
					ForegroundColorSpan doteColor7 = new ForegroundColorSpan(mtextColor2);
					ss.setSpan(doteColor7, Integer.parseInt(urlBeans.get(i).index), Integer.parseInt(urlBeans.get(i).index) + Integer.parseInt(urlBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					int mBackgroundColor4 = Color.parseColor("#f8f8f8");
					BackgroundColorSpan textBg4 = new BackgroundColorSpan(mBackgroundColor4);
					ss.setSpan(textBg4, Integer.parseInt(urlBeans.get(i).index), Integer.parseInt(urlBeans.get(i).index) + Integer.parseInt(urlBeans.get(i).length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ss;
	}
}

/*
 * Gives the app's fragments a shared base: onCreate caches screen metrics, opens the database
 * helper, loads shared preferences and makes sure the image loader is initialised, and the request
 * helpers then add the common app fields, show one shared progress dialog and pass replies to the
 * overridable handleResponse and handleError hooks. Calls that need a token run a chain: request a
 * key from the key endpoint when none is stored, then a token, then send the signed or encrypted
 * body; handleResult and handleResultWithRetry rerun that chain, at most three times each, when
 * the server answers 901 or 902. The params map, the two retry counters and the progress dialog
 * are fragment state that every request reads or resets. Outside networking the class routes
 * banner clicks to screens, records click statistics, downloads APK files with progress, compares
 * version strings and builds clickable text for links, mentions, topics and book titles.
 */
package com.belvitia.blog;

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
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.crypto.util.KeyEncryptor;
import com.crypto.util.TokenStore;
import com.belvitia.account.UserSession;
import com.belvitia.activity.AnimationSectionActivity;
import com.belvitia.activity.AnimationSectionDetailActivity;
import com.belvitia.activity.AnimeDetailActivity;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BooklistDetailActivity;
import com.belvitia.activity.CircleDetailActivity;
import com.belvitia.activity.ComicDIYHomeActivity;
import com.belvitia.activity.CommunityActivity;
import com.belvitia.activity.CommunityBlogActivity;
import com.belvitia.activity.CommunityComicActivity;
import com.belvitia.activity.DiscussBookSearchActivity;
import com.belvitia.activity.GameDetailsActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.NovelDetailActivity;
import com.belvitia.activity.NovelListActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ResultSearchActivity;
import com.belvitia.activity.TabBooklistActivity;
import com.belvitia.activity.TabSelectActivity;
import com.belvitia.activity.TabTopicActivity;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.activity.ThemeComicListActivity;
import com.belvitia.activity.TopicDetailActivity;
import com.belvitia.activity.VideoListActivity;
import com.belvitia.activity.WallPaperActivity;
import com.belvitia.activity.WallpaperDetailActivity;
import com.belvitia.activity.WebViewActivity;
import com.belvitia.activity.WeiboRecommendActivity;
import com.belvitia.bean.AtBean;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.ClicksInfoBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.TopicBean;
import com.belvitia.bean.UrlClickBean;
import com.belvitia.bean.VersionInfoBean;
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
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.CrashHelper;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CommonDialog;
import com.belvitia.view.MyCustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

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
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost every helper here uses getActivity(), prefs, params or dbHelper, and the last three are
 * set only in onCreate, so the helpers must be called after onCreate and while the fragment is
 * attached.
 */
public class BaseFragment extends Fragment {

    /**
     * Filled in onCreate from the resources' metrics. screenWidth, screenHeight and density are
     * copied from it once, so they keep the values from creation time.
     */
    public DisplayMetrics displayMetrics;
    public float density;
    /**
     * Tag type codes. onBannerClick passes clickTypeOne, and isClickRecorded compares against
     * these strings: "2" and "3" are decided by the entry type alone, and every other type is
     * decided by group ids.
     */
    public String clickTypeThree;
    public String clickTypeTwo;
    public String clickTypeOne;
    /**
     * Inflated at most once by showQueryFail and never attached to a parent in this class, so the
     * subclass that calls showQueryFail must add it to its own layout.
     */
    protected View failView;
    /**
     * Extra fields for the next request. requestWithParams, requestWithToken and getWithParams
     * copy every entry but never clear the map, so entries carry into later requests until a
     * caller clears them, as submitExp, addCollect and uploadClickLog do.
     */
    protected HashMap<String, String> params;
    protected ImageLoader imageLoader;
    /**
     * Read by checkUpdate and showUpdateDialog. It starts as an empty bean, so its version field
     * must be filled in before checkUpdate splits it.
     */
    protected VersionInfoBean versionInfo;
    /**
     * 最后一次启动的Activity的名称
     */
    public String lastActivityName;
    /**
     * Pixel size of the display, taken once in onCreate and returned by getScreenWidth. It is not
     * refreshed if the configuration changes while this instance lives.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Holds the last confirmation dialog built by showDownloadConfirm, which replaces it on every
     * call.
     */
    Dialog dialog;
    DatabaseHelper dbHelper;
    /**
     * Set by showDownloadConfirm to the text before the first comma of its size argument, or to
     * "." when that split fails.
     */
    String fileName;
    /**
     * Counts reissues after a 902 reply. requestWithToken, requestWithTokenAndBody and
     * requestWithTokenAndBodyNoRetry reset it to zero, and the handlers stop reissuing once it
     * reaches 3.
     */
    int aesKeyRetryCount;
    public String emptyValue;
    /**
     * One client is shared by every request from this fragment. Each request method registers its
     * own cookie spec under the name "comics" and installs a new RequestConfig, replacing what the
     * previous request set.
     */
    private HttpClientHelper httpClient;
    private SharedPreferences prefs;
    /**
     * The single loading dialog for requests. showProgress creates it lazily, and dismissProgress
     * cancels it at the start of every reply handler, so with overlapping requests the first reply
     * hides it for all of them.
     */
    private ProgressDialog progressDialog;
    /**
     * Created on the first showLoadingDialog call with that call's message and dropped by
     * dismissLoadingDialog. Calls made in between reuse it and ignore their own message.
     */
    private MyCustomProgressDialog loadingDialog;
    /**
     * Taken from the same preferences file as prefs. Every put helper commits right away through
     * it.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Counts reissues after a 901 reply and is reset by the same entry methods as
     * aesKeyRetryCount. Past 3 the handlers give up.
     */
    private int tokenRetryCount;

    /**
     * Only sets defaults. Fragments need a public no-argument constructor so the system can
     * recreate them. The image loader singleton is fetched here but may not be initialised yet;
     * onCreate checks that.
     */
    public BaseFragment() {
        tokenRetryCount = 0;
        aesKeyRetryCount = 0;
        loadingDialog = null;
        imageLoader = ImageLoader.getInstance();
        httpClient = new HttpClientHelper();
        versionInfo = new VersionInfoBean();
        lastActivityName = ".TabSelectActivity";
        clickTypeOne = "1";
        clickTypeTwo = "2";
        clickTypeThree = "3";
        emptyValue = "";

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both prefs and prefsEditor refer to the same private preferences file named
        // "com.belvitia" on the application context, so reads here see commits made through the
        // editor.
        prefs = getActivity().getApplicationContext().getSharedPreferences("com.belvitia", Context.MODE_PRIVATE);
        prefsEditor = getActivity().getApplicationContext().getSharedPreferences("com.belvitia", Context.MODE_PRIVATE).edit();
        params = new HashMap<String, String>();

        // The new instance is replaced at once by the resources' own metrics object; only that
        // object's values are used.
        displayMetrics = new DisplayMetrics();
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;

        // Shared database helper instance. It is opened here and not closed anywhere in this
        // class.
        dbHelper = DatabaseHelper.getInstance(getActivity());
        dbHelper.open();
        // Initialises the global image loader through the application, using its image cache
        // directory, when no earlier screen has done so. This keeps imageLoader usable even when
        // this fragment is the first to need it.
        if (!imageLoader.isInited()) {
            BaseApplication application = (BaseApplication) getActivity().getApplication();
            application.initImageLoader(
                    application.getApplicationContext(),
                    application.imageCacheDir
            );
        }

    }

    /**
     * Builds the query-failure view once, filling its parent in both directions, and returns
     * quietly if the fragment is detached or the view already exists.
     */
    protected void showQueryFail() {
        if (failView == null && getActivity() != null) {
            failView = View.inflate(getActivity(), R.layout.view_query_fail, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT
            );
            failView.setLayoutParams(layoutParams);

            TextView textView = (TextView) failView.findViewById(R.id.checkConnected);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.check_connected));
            // Colours characters 5 to 8 of check_connected, since setSpan's end index of 9 is
            // exclusive. The string must be at least 9 characters long or setSpan throws.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4076D0)), 5, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(spannableStringBuilder);
        }
    }

    /**
     * recordPageStart here is paired with recordPageEnd in onPause, so every visible period of the
     * fragment is reported as one page.
     */
    public void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(getActivity(), null);
    }

    public void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }

    /**
     * Returns the width cached in onCreate rather than reading the display again.
     */
    protected int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Default success hook; subclasses override it and switch on requestCode. It always hides the
     * progress dialog first. Request code 989 is the one uploadClickLog uses, so here it only logs
     * that the click upload succeeded.
     */
    protected void handleResponse(String jsonString, int requestCode) {
        dismissProgress();

        if (requestCode == 989) {
            LogUtils.debug("点击统计", "实时点击上传服务器成功");
        }
    }

    /**
     * Decides what to do with a reply to the token-protected body requests. Code 200 goes to
     * handleResponse, 901 fetches a token again, 902 fetches a new key, any other code also goes
     * to handleResponse, and an empty reply goes to handleError. relativeUrl, apiPath, allowRetry
     * and fromCache are the values postSigned, postEncrypted and fetchKeyAndPost take, so a retry
     * can reissue the same call.
     */
    protected void handleResult(String jsonString, int requestCode, boolean decrypt, String relativeUrl, String apiPath, boolean allowRetry, boolean fromCache) {
        dismissProgress();

        if (!TextUtils.isEmpty(jsonString)) {
            String resultCode = JsonUtils.getString(jsonString, "code");
            if ("200".equals(resultCode)) {
                // When fromCache is true the payload is decrypted with AesTokenHelper and wrapped
                // as a JSON object with code "200", an empty code_msg and the plain text under
                // "info". Subclasses therefore always get the same outer shape whether or not the
                // body was encrypted.
                if (fromCache) {
                    String realResult = AesTokenHelper.decryptResponse(jsonString, getActivity());
                    JSONObject successJson = new JSONObject();
                    try {
                        successJson.put("code_msg", "");
                        successJson.put("code", "200");
                        successJson.put("info", realResult);

                        handleResponse(successJson.toString(), requestCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A failure while building the wrapper goes to the error hook with the raw
                        // reply and the relative URL, so the failure is logged against the
                        // endpoint.
                        handleError(new Throwable("fail"), jsonString, requestCode, relativeUrl);
                    }
                } else {
                    handleResponse(jsonString, requestCode);
                }
            } else if ("901".equals(resultCode)) {
                LogUtils.debug("devuser", "=================token 过期====");
                // Once three reissues have been made, a later 901 reply is dropped: neither
                // handleResponse nor handleError runs, and the progress dialog is already gone.
                if (tokenRetryCount < 3) {
                    tokenRetryCount++;
                    // Requests a new token with the stored key and the same arguments. Going by
                    // the entry methods, the chain then continues to the original request.
                    postEncrypted(TokenStore.getAesKey(getActivity()), relativeUrl, apiPath, allowRetry, requestCode, fromCache);
                }
            } else if ("902".equals(resultCode)) {
                LogUtils.debug("devuser", "=================AesKey 过期====");
                if (aesKeyRetryCount < 3) {
                    aesKeyRetryCount++;
                    // A 902 reply discards the key and starts from the key endpoint. The fifth
                    // argument is false here, while the entry methods pass true.
                    fetchKeyAndPost(relativeUrl, apiPath, Boolean.valueOf(allowRetry), requestCode, false, fromCache);
                }
            } else {
                handleResponse(jsonString, requestCode);
            }
        } else {
            // An empty or null reply counts as a failure, and relativeUrl is passed on so
            // handleError can log which request failed.
            handleError(new Throwable("fail"), jsonString, requestCode, relativeUrl);
        }
    }

    /**
     * Default failure hook. It writes a crash-log entry with the reply text only when a URL is
     * known, then hides the progress dialog. Subclasses that override it should still hide the
     * dialog.
     */
    protected void handleError(Throwable throwable, String jsonString, int requestCode, String fullUrl) {
        if (!CommonUtils.isEmpty(fullUrl)) {
            CrashLogger.logError(getActivity(), jsonString, "1", fullUrl);
        }
        dismissProgress();

    }

    /**
     * Counterpart of handleResult for the requestWithToken path. A 200 reply is passed on
     * unchanged with no decryption, and retries go through postEncryptedJson and fetchEncryptKey.
     * The value requestWithToken received as showProgress travels through this chain under the
     * name fromCache.
     */
    void handleResultWithRetry(String jsonString, int requestCode, String relativeUrl, boolean fromCache) {
        dismissProgress();

        if (!TextUtils.isEmpty(jsonString)) {
            String resultCode = JsonUtils.getString(jsonString, "code");
            if ("200".equals(resultCode)) {
                handleResponse(jsonString, requestCode);
            } else if ("901".equals(resultCode)) {
                LogUtils.debug("devuser", "=================token 过期====");
                if (tokenRetryCount < 3) {
                    tokenRetryCount++;
                    postEncryptedJson(TokenStore.getAesKey(getActivity()), relativeUrl, fromCache, requestCode);
                }
            } else if ("902".equals(resultCode)) {
                LogUtils.debug("devuser", "=================AesKey 过期====");
                if (aesKeyRetryCount < 3) {
                    aesKeyRetryCount++;
                    fetchEncryptKey(relativeUrl, Boolean.valueOf(fromCache), requestCode, false);
                }
            } else {
                handleResponse(jsonString, requestCode);
            }
        } else {
            handleError(new Throwable("fail"), jsonString, requestCode, relativeUrl);
        }
    }

    protected void clearLoading() {
        dismissProgress();
    }

    /**
     * Cancels the shared dialog if one was created. Any exception from cancel, for example when
     * the window is already gone, is printed and ignored, so the reply handlers never fail here.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GET with the common fields and params, without a Context, so requestWithParams chooses
     * HostCallback.
     */
    protected void sendRequest(String url, boolean showProgress, int requestCode) {
        requestWithParams(url, showProgress, null, requestCode);
    }

    public String getChannel() {
        return ChannelUtils.getChannel(getActivity());
    }

    /**
     * Creates the dialog on first use: it can be cancelled with the back key but not by touching
     * outside it.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        // Shows the dialog only while the activity is not finishing and the fragment is visible,
        // so a request started from a hidden fragment runs without a dialog.
        if (!getActivity().isFinishing() && isVisible()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Sends a GET request with the app type, channel and version fields plus every entry of
     * params. The result comes back through the callback created below, tagged with requestCode
     * and url.
     */
    protected void requestWithParams(String url, boolean showProgress, Context context, int requestCode) {
        RequestParams requestParams = new RequestParams();
        // Each common value is sent twice, under camel-case and lower-case keys. The lower-case
        // names match the query string postSigned builds by hand.
        requestParams.put("appType", "5");
        requestParams.put("channelId", ChannelUtils.getChannel(getActivity()));
        requestParams.put("appVersionName", AppUtils.getVersionName(getActivity()));

        requestParams.put("apptype", "5");
        requestParams.put("channel", ChannelUtils.getChannel(getActivity()));
        requestParams.put("appversion", AppUtils.getVersionName(getActivity()));


        // Entries are copied after the common fields, so a params entry with the same key replaces
        // a common value in the request.
        if (params != null && !params.isEmpty()) {
            for (Iterator it = params.keySet().iterator(); it.hasNext(); ) {

                String key = (String) it.next();
                requestParams.put(key, params.get(key));
            }

        }

        // Registers a cookie spec factory bound to this fragment under "comics" and makes it the
        // client's cookie policy. This is repeated on every call because other request methods
        // register their own factory under the same name.
        CookieSpecFactoryAdapter sharedCookieSpecFactoryAdapter = new CookieSpecFactoryAdapter(this);
        httpClient.getClient().getCookieSpecs().register("comics", sharedCookieSpecFactoryAdapter);
        httpClient.getClient().getParams().setParameter("http.protocol.cookie-policy", "comics");

        RequestConfig requestConfig = new RequestConfig(getActivity().getApplicationContext());
        httpClient.setRequestConfig(requestConfig);

        if (showProgress) {
            showProgress();
        }

        // A non-null context picks NetworkErrorCallback and the context-taking get overload; a
        // null context, as sendRequest passes, picks HostCallback.
        if (context != null) {
            httpClient.get(context, url, requestParams, new NetworkErrorCallback(this, requestCode, url));
        } else {
            httpClient.get(url, requestParams, new HostCallback(this, requestCode, url));
        }
    }

    /**
     * GET that needs a token. It resets both retry counters and then takes one of three paths: no
     * stored key means fetch one first, no token means request a token with the stored key, and
     * only when both exist is the GET sent with ChapterListCallback. Any exception along the way
     * is swallowed and no hook runs.
     */
    protected void requestWithToken(String url, boolean showProgress, int requestCode) {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("appType", "5");
            requestParams.put("channelId", ChannelUtils.getChannel(getActivity()));
            requestParams.put("appVersionName", AppUtils.getVersionName(getActivity()));

            requestParams.put("apptype", "5");
            requestParams.put("channel", ChannelUtils.getChannel(getActivity()));
            requestParams.put("appversion", AppUtils.getVersionName(getActivity()));

            if (params != null && !params.isEmpty()) {
                for (Iterator it = params.keySet().iterator(); it.hasNext(); ) {

                    String key = (String) it.next();
                    requestParams.put(key, params.get(key));
                }

            }

            // Sends an empty token rather than leaving the key out when no token is stored.
            requestParams.put("token", TokenStore.getToken(getActivity()) == null ? "" : TokenStore.getToken(getActivity()));

            // Counters are reset only here, at the start of a fresh request, so retries from the
            // reply handlers build on the same count and stop at three.
            tokenRetryCount = 0;
            aesKeyRetryCount = 0;
            String keyMaterial = TokenStore.getAesKey(getActivity());
            // The key is checked before the token because the token request itself is sent
            // encrypted with the key.
            if (TextUtils.isEmpty(keyMaterial)) {
                fetchEncryptKey(url, Boolean.valueOf(showProgress), requestCode, true);
            } else if (TextUtils.isEmpty(TokenStore.getToken(getActivity()))) {
                postEncryptedJson(keyMaterial, url, showProgress, requestCode);
            } else {
                BrowserCookieSpecFactory cookieSpecFactory = new BrowserCookieSpecFactory(this);
                httpClient.getClient().getCookieSpecs()
                        .register("comics", cookieSpecFactory);
                httpClient.getClient().getParams().setParameter("http.protocol.cookie-policy", "comics");
                RequestConfig requestConfig = new RequestConfig(getActivity());
                httpClient.setRequestConfig(requestConfig);

                if (showProgress) {
                    showProgress();
                }

                httpClient.get(url, requestParams, new ChapterListCallback(this, requestCode, url, showProgress));
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Requests an encryption key for this device. The identifier is the IMEI followed by the Wi-Fi
     * MAC; when both are empty, the Bluetooth MAC and the Android ID are used instead. It is
     * encrypted with the device key and signed with an MD5 checksum.
     */
    public void fetchEncryptKey(String relativeUrl, Boolean fromCache, int requestCode, boolean fromCacheFlag) {
        try {
            String imei = DeviceInfo.getImei(getActivity());
            String mac = DeviceInfo.getWifiMacAddress(getActivity());
            String unicode = "";
            if (!TextUtils.isEmpty(imei)) {
                unicode += imei;
            }
            if (!TextUtils.isEmpty(mac)) {
                unicode += mac;
            }
            if (TextUtils.isEmpty(unicode)) {
                unicode = DeviceInfo.getBluetoothMac() + DeviceInfo.getAndroidId(getActivity());
            }

            // The checksum is the MD5 of the sign salt followed by the encrypted identifier. It
            // uses the value before URL-encoding, while the identifier field sent below is the
            // URL-encoded form.
            unicode = KeyEncryptor.encrypt(TokenStore.getDeviceKey(), unicode);
            String checksum = Md5Utils.md5(TokenStore.getSignSalt() + unicode);
            RequestParams requestParams = new RequestParams();
            requestParams.put("unicode", URLEncoder.encode(unicode, "UTF-8"));
            requestParams.put("key", checksum);

            // KeyRetryCallback receives the original request's URL, flags and request code along
            // with the identifier values, so it can resume the token chain once the key arrives.
            httpClient.post(getActivity(),
                    "http://keys.comic.example/Interface/api/Encryption/GetKey", requestParams,
                    new KeyRetryCallback(this, fromCacheFlag, relativeUrl, fromCache, requestCode, imei, mac, unicode, checksum));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a token with the stored key material for the handleResultWithRetry path. The
     * identifier is only IMEI plus MAC with no Bluetooth or Android ID fallback, so it may be
     * empty. Any failure, including key material shorter than 16 characters, goes to handleError
     * with an empty reply.
     */
    public void postEncryptedJson(String keyMaterial, String relativeUrl, boolean fromCache, int requestCode) {
        String imei = DeviceInfo.getImei(getActivity());
        String mac = DeviceInfo.getWifiMacAddress(getActivity());
        String macImei = "";
        if (!TextUtils.isEmpty(imei)) {
            macImei += imei;
        }
        if (!TextUtils.isEmpty(mac)) {
            macImei += mac;
        }
        try {
            // The key material is split at character 16: the first 16 characters and the rest are
            // passed as two separate arguments to buildEncryptedPacket. The packet is then
            // URL-encoded and sent as the whole request body.
            String encryptedTemplate = URLEncoder.encode(
                    AesTokenHelper.buildEncryptedPacket(keyMaterial.substring(0, 16),
                            keyMaterial.substring(16), macImei), "UTF-8");
            StringEntity entity = new StringEntity(encryptedTemplate);

            RequestParams requestParams = new RequestParams();
            String url = httpClient.buildUrl("http://api.comic.example/comic_v2/gettoken", requestParams);

            httpClient.postEntity(getActivity().getApplicationContext(), url, entity, "application/json",
                    new AesKeyCallback(this, relativeUrl, fromCache, requestCode));
        } catch (Exception e) {
            handleError(new Throwable(), "", requestCode, relativeUrl);
        }
    }

    /**
     * Same token request as postEncryptedJson, but for the handleResult path: ApiResponseHandler
     * is given apiPath, allowRetry and fromCache so the original body request can be resent.
     * Exceptions are swallowed here and no hook runs.
     */
    public void postEncrypted(String keyMaterial, String relativeUrl, String apiPath, boolean allowRetry, int requestCode, boolean fromCache) {
        String imei = DeviceInfo.getImei(getActivity());
        String mac = DeviceInfo.getWifiMacAddress(getActivity());
        String unicode = "";
        if (!TextUtils.isEmpty(imei)) {
            unicode += imei;
        }
        if (!TextUtils.isEmpty(mac)) {
            unicode += mac;
        }

        try {
            String encryptedTemplate = URLEncoder.encode(
                    AesTokenHelper.buildEncryptedPacket(keyMaterial.substring(0, 16),
                            keyMaterial.substring(16), unicode), "UTF-8");
            StringEntity entity = new StringEntity(encryptedTemplate);

            RequestParams requestParams = new RequestParams();
            String url = httpClient.buildUrl("http://api.comic.example/comic_v2/gettoken", requestParams);

            httpClient.postEntity(getActivity(), url, entity, "application/json",
                    new ApiResponseHandler(this, relativeUrl, apiPath, allowRetry, requestCode, fromCache));
        } catch (Exception e) {
        }
    }

    /**
     * Despite its name, sends with httpClient.post and only the entries in params. The app type,
     * channel and version fields that requestWithParams adds are not included.
     */
    protected void getWithParams(String url, boolean showProgress, int requestCode) {
        RequestParams requestParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            for (Iterator it = params.keySet().iterator(); it.hasNext(); ) {

                String key = (String) it.next();
                requestParams.put(key, params.get(key));
            }

        }

        CookieSpecFactoryAdapter2 sharedCookieSpecFactoryAdapter = new CookieSpecFactoryAdapter2(this);
        httpClient.getClient().getCookieSpecs().register("comics", sharedCookieSpecFactoryAdapter);
        httpClient.getClient().getParams().setParameter("http.protocol.cookie-policy", "comics");

        RequestConfig requestConfig = new RequestConfig(getActivity().getApplicationContext());
        httpClient.setRequestConfig(requestConfig);

        if (showProgress) {
            showProgress();
        }

        httpClient.post(url, requestParams, new SimpleHostCallback(this, requestCode, url));
    }

    /**
     * POSTs a JSON object as a UTF-8 body. The URL is built with an empty parameter set, and that
     * same full URL is given to RequestCallback. Only UnsupportedCharsetException is caught; if
     * one is thrown, neither hook runs.
     */
    protected void postJson(String url, JSONObject postJson, boolean showProgress, int requestCode) {
        try {
            StringEntity entity = new StringEntity(postJson.toString(), "UTF-8");
            RequestParams requestParams = new RequestParams();

            BrowserCookieSpecFactory2 sharedCookieSpecFactoryAdapter = new BrowserCookieSpecFactory2(this);
            httpClient.getClient().getCookieSpecs().register("comics", sharedCookieSpecFactoryAdapter);
            httpClient.getClient().getParams().setParameter("http.protocol.cookie-policy", "comics");

            RequestConfig requestConfig = new RequestConfig(getActivity().getApplicationContext());
            httpClient.setRequestConfig(requestConfig);

            if (showProgress) {
                showProgress();
            }

            String fullUrl = httpClient.buildUrl(url, requestParams);
            httpClient.postEntity(getActivity().getApplicationContext(), fullUrl, entity, "application/json", new RequestCallback(this, requestCode, fullUrl));
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for token-protected body requests; fromCache is always passed as true so
     * handleResult decrypts the reply. apiPath carries the request body, and callers such as
     * submitExp and addCollect pass a JSON string there. allowRetry is passed to postSigned as its
     * showProgress argument, so true shows the loading dialog. Exceptions thrown along the chain,
     * such as short key material in postSigned, are printed and the call ends.
     */
    protected void requestWithTokenAndBody(String relativeUrl, String apiPath, boolean allowRetry, int requestCode) {
        try {
            tokenRetryCount = 0;
            aesKeyRetryCount = 0;
            String keyMaterial = TokenStore.getAesKey(getActivity());
            if (TextUtils.isEmpty(keyMaterial)) {
                fetchKeyAndPost(relativeUrl, apiPath, Boolean.valueOf(allowRetry), requestCode, true, true);
            } else if (TextUtils.isEmpty(TokenStore.getToken(getActivity()))) {
                postEncrypted(keyMaterial, relativeUrl, apiPath, allowRetry, requestCode, true);
            } else {
                postSigned(relativeUrl, apiPath, allowRetry, requestCode, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same three-way chain as requestWithTokenAndBody, but with fromCache and the sign flag set to
     * false. The body therefore goes out as plain text and handleResult passes the reply on
     * without decrypting it. uploadClickLog uses this variant.
     */
    protected void requestWithTokenAndBodyNoRetry(String relativeUrl, String apiPath, boolean allowRetry, int requestCode) {
        try {
            tokenRetryCount = 0;
            aesKeyRetryCount = 0;
            String keyMaterial = TokenStore.getAesKey(getActivity());
            if (TextUtils.isEmpty(keyMaterial)) {
                fetchKeyAndPost(relativeUrl, apiPath, Boolean.valueOf(allowRetry), requestCode, true, false);
            } else if (TextUtils.isEmpty(TokenStore.getToken(getActivity()))) {
                postEncrypted(keyMaterial, relativeUrl, apiPath, allowRetry, requestCode, false);
            } else {
                postSigned(relativeUrl, apiPath, allowRetry, requestCode, true, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same device identifier and checksum as fetchEncryptKey, but ApiResponseCallback carries
     * apiPath and allowRetry, so the key reply can resume a body request rather than a GET. The
     * two flags are kept separately; the entry methods pass true and their own fromCache value,
     * while the 902 retry passes false and the original fromCache.
     */
    public void fetchKeyAndPost(String relativeUrl, String apiPath, Boolean allowRetry, int requestCode, boolean fromCache, boolean fromCacheFlag) {
        try {
            String imei = DeviceInfo.getImei(getActivity());
            String mac = DeviceInfo.getWifiMacAddress(getActivity());
            String unicode = "";
            if (!TextUtils.isEmpty(imei)) {
                unicode += imei;
            }
            if (!TextUtils.isEmpty(mac)) {
                unicode += mac;
            }
            if (TextUtils.isEmpty(unicode)) {
                unicode = DeviceInfo.getBluetoothMac() + DeviceInfo.getAndroidId(getActivity());
            }

            unicode = KeyEncryptor.encrypt(TokenStore.getDeviceKey(), unicode);
            String checksum = Md5Utils.md5(TokenStore.getSignSalt() + unicode);
            RequestParams requestParams = new RequestParams();
            requestParams.put("unicode", URLEncoder.encode(unicode, "UTF-8"));
            requestParams.put("key", checksum);
            httpClient.post(getActivity(),
                    "http://keys.comic.example/Interface/api/Encryption/GetKey", requestParams,
                    new ApiResponseCallback(this, fromCache, relativeUrl, apiPath, allowRetry, requestCode, fromCacheFlag, imei, mac, unicode, checksum));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs apiPath to relativeUrl with the token and common fields in the query string. When sign
     * is true the body is the packet AesTokenHelper builds from apiPath with the stored key
     * material; otherwise the raw text is sent. The stored key must be at least 16 characters, and
     * the exception from a shorter key reaches the caller.
     */
    protected void postSigned(String relativeUrl, String apiPath, boolean showProgress, int requestCode, boolean isAllowRetry, boolean sign) {
        try {
            // The query is appended with "?", so relativeUrl must not already have one. For
            // example, "X" becomes "X?token=T&channel=C&appversion=V&apptype=5".
            String url = relativeUrl + "?token=" + TokenStore.getToken(getActivity()) + "&channel=" +
                    ChannelUtils.getChannel(getActivity()) + "&appversion=" + AppUtils.getVersionName(getActivity()) +
                    "&" + "apptype" + "=" + "5";
            String keyMaterial = TokenStore.getAesKey(getActivity());
            String encryptedJson = AesTokenHelper.buildUrlEncodedPacket(keyMaterial.substring(0, 16),
                    keyMaterial.substring(16), apiPath);

            // The packet is built even when sign is false, and then left unused.
            StringEntity entity = sign ? new StringEntity(encryptedJson, "UTF-8") : new StringEntity(apiPath, "UTF-8");

            if (showProgress) {
                showProgress();
            }

            // No content type is passed. ForwardingCallback gets every argument back, including
            // the full URL, so the request can be resent after a 901 or 902 reply.
            httpClient.postEntity(getActivity(), url, entity, null, new ForwardingCallback(this, requestCode, isAllowRetry, relativeUrl, apiPath, showProgress, sign, url));
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like postJson, but the body is a ready-made string. The StringEntity is built without a
     * charset argument, unlike postJson, which asks for UTF-8.
     */
    protected void postRawJson(String url, String content, boolean showProgress, int requestCode) {
        try {
            StringEntity entity = new StringEntity(content);

            RequestParams requestParams = new RequestParams();
            BrowserCookieSpecFactory3 cookieSpecFactoryAdapter = new BrowserCookieSpecFactory3(this);
            httpClient.getClient().getCookieSpecs().register("comics", cookieSpecFactoryAdapter);
            httpClient.getClient().getParams().setParameter("http.protocol.cookie-policy", "comics");

            RequestConfig requestConfig = new RequestConfig(getActivity().getApplicationContext());
            httpClient.setRequestConfig(requestConfig);

            if (showProgress) {
                showProgress();
            }

            String fullUrl = httpClient.buildUrl(url, requestParams);
            httpClient.postEntity(getActivity().getApplicationContext(), fullUrl, entity, "application/json", new ParamCallback(this, requestCode, fullUrl));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swapping the client through setHttpClient affects every later request from this fragment,
     * because all request methods read this field.
     */
    public HttpClientHelper getHttpClient() {
        return this.httpClient;
    }

    public void setHttpClient(HttpClientHelper httpClientHelper) {
        this.httpClient = httpClientHelper;
    }

    /**
     * Ignores an empty key, logging the pair as a warning; a null value is stored as given. The
     * map belongs to the fragment, so entries stay for later requests until someone clears it.
     */
    protected void putParam(String key, String value) {
        if (!CommonUtils.isEmpty(key)) {
            params.put(key, value);
        } else {
            Log.w("map.put()", "key:" + key + " value:" + value);
        }
    }

    /**
     * Dismisses the shared loading dialog if it is still showing, so it does not outlive the
     * fragment. dismiss errors are printed and ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts tClass from the given context with a plain explicit intent.
     */
    protected void openActivity(Context context, Class<?> tClass) {
        Intent intent = new Intent(context, tClass);
        context.startActivity(intent);
    }

    /**
     * The getters read the preferences loaded in onCreate, so calling them earlier throws because
     * prefs is still null.
     */
    protected String getStringPref(String key, String defaultVal) {
        return prefs.getString(key, defaultVal);
    }

    protected int getIntPref(String key, int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

    protected boolean getBooleanPref(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    protected float getFloatPref(String key, float defaultVal) {
        return prefs.getFloat(key, defaultVal);
    }

    /**
     * Each put commits synchronously through the shared editor and returns commit's result: true
     * when the write reached storage.
     */
    protected boolean putStringPref(String key, String value) {
        prefsEditor.putString(key, value);
        return prefsEditor.commit();
    }

    protected boolean putIntPref(String key, int value) {
        prefsEditor.putInt(key, value);
        return prefsEditor.commit();
    }

    protected boolean putBooleanPref(String key, boolean value) {
        prefsEditor.putBoolean(key, value);
        return prefsEditor.commit();
    }

    protected boolean putLongPref(String key, long value) {
        prefsEditor.putLong(key, value);
        return prefsEditor.commit();
    }

    protected boolean putFloatPref(String key, float value) {
        prefsEditor.putFloat(key, value);
        return prefsEditor.commit();
    }

    /**
     * Does nothing for an empty message or a detached fragment.
     */
    protected void showToast(String msg, int duration) {
        if (!CommonUtils.isEmpty(msg) && getActivity() != null)
            Toast.makeText(getActivity(), msg, duration).show();
    }

    /**
     * Default key hook, returning false so the key event stays unhandled. Subclasses can override
     * it and return true to consume the key.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public void showMessage(String message) {
        ToastUtils.showShort(getActivity(), message);
    }

    /**
     * Always shows for LENGTH_SHORT, whatever duration is passed. The toast sits at the top,
     * offset down by the dp_70dp dimension.
     */
    public void showCenterToast(String message, int duration) {
        if (getActivity() != null && !TextUtils.isEmpty(message)) {
            Toast toast = Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, getResources().getDimensionPixelSize(R.dimen.dp_70dp));
            toast.show();
        }

    }

    public void showMessageById(int resourceId) {
        ToastUtils.showShort(getActivity(), resourceId);
    }

    /**
     * Reads versionName from the package manager for this package; checkUpdate splits it on dots.
     */
    protected String getAppVersionName() throws Exception {
        String versionName = getActivity().getApplicationContext().getPackageManager().getPackageInfo(
                getActivity().getApplicationContext().getPackageName(), 0).versionName;
        return versionName;
    }

    /**
     * The message combines the new version and its release notes from versionInfo. The positive
     * button's ConfirmDialogListener and the negative button's DismissDialogListener both receive
     * this fragment.
     */
    public void showUpdateDialog(final Context context) {
        StringBuilder sb = new StringBuilder();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.icon);
        builder.setTitle(getResources().getString(R.string.findnewversion));
        sb.append(getResources().getString(R.string.updatanewversion) + versionInfo.version + "\r\n").append(getResources().getString(R.string.version_not) + versionInfo.releasenotes);
        builder.setMessage(sb);
        builder.setPositiveButton(getResources().getString(R.string.updata_new), new ConfirmDialogListener(this));
        builder.setNegativeButton(getResources().getString(R.string.cancle), new DismissDialogListener(this));
        builder.show();
    }

    /**
     * Formats book_updata with the number of updated books and adds updatestr on the next line.
     * There is only an acknowledge button.
     */
    public void showBookUpdateDialog(Context context, int updatedCount, String updatestr) {
        StringBuilder sb = new StringBuilder();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setIcon(R.drawable.icon);
        sb.append(String.format(getResources().getString(R.string.book_updata), updatedCount) + "\r\n").append(updatestr);
        builder.setMessage(sb);
        builder.setPositiveButton(getResources().getString(R.string.know), new CancelDialogListener(this));
        builder.show();
    }

    /**
     * Uses its own horizontal progress dialog, not the shared progressDialog field. The dialog
     * cannot be closed by touching outside it, and ApkDownloadThread gets it so it can report
     * progress from outside the UI thread.
     */
    protected void downloadApkWithProgress() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getResources().getString(R.string.downloading_apk));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Thread pipeline = new ApkDownloadThread(this, progressDialog);

        pipeline.start();
    }

    /**
     * Opens the file with ACTION_VIEW and the Android package MIME type, which lets the system
     * installer handle it.
     */
    protected void installApk(final File apkPath) {
        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(apkPath), "application/vnd.android.package-archive");
        startActivity(installIntent);
    }

    /**
     * Downloads url into Constants.APK_FILE_NAME at the root of external storage. It returns null
     * when storage is not mounted, because nothing is downloaded then, and null after any
     * exception. A partly written file is not removed when that happens.
     */
    public File downloadFile(String url, ProgressDialog progressDialog) {
        File saveFile = null;
        try {
            URL downloadUrl = null;
            HttpURLConnection connection = null;
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                downloadUrl = new URL(url);
                connection = (HttpURLConnection) downloadUrl
                        .openConnection();
                // The dialog's maximum is the reported content length, so progress is measured in
                // bytes. When the server reports no length, getContentLength returns -1.
                progressDialog.setMax(connection.getContentLength());
                InputStream inputStream = connection.getInputStream();
                saveFile = new File(Environment
                        .getExternalStorageDirectory(), Constants.APK_FILE_NAME);
                FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
                int completeBytes = 0; // 已下载的总长度

                BufferedInputStream input = new BufferedInputStream(inputStream);
                byte[] buffer = new byte[2048];
                int len;

                // Copies in 2048-byte reads and sets the running byte total as progress after each
                // write. For example, a 5000-byte file reports 2048, 4096 and then 5000.
                while ((len = input.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                    completeBytes += len;
                    progressDialog.setProgress(completeBytes);
                }
                fileOutputStream.close();
                input.close();
                inputStream.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure during the download returns null, so callers must check the result
            // before installing it.
            saveFile = null;
        }
        return saveFile;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * Compares the installed version with versionInfo.version part by part, treating a missing
     * part as 0; non-numeric parts throw. When the server's version is newer, the update dialog
     * opens. num == 2 also shows a toast when the installed version is equal or newer. Example:
     * 2.3 against 2.10 compares 2=2, then 3<10, and shows the dialog. 2.3.0 against 2.3 ends equal
     * at the last part, and only num 2 shows a toast.
     */
    protected void checkUpdate(int num) throws Exception {
        String appversionName = this.getAppVersionName();
        String[] version = appversionName.split("\\.");
        String[] cdversion = versionInfo.version.split("\\.");
        int max = version.length > cdversion.length ? version.length
                : cdversion.length;
        for (int i = 0; i < max; i++) {
            int a = 0;
            int b = 0;
            if (i < version.length) {
                a = Integer.parseInt(version[i]);
            }
            if (i < cdversion.length) {
                b = Integer.parseInt(cdversion[i]);
            }
            // The first unequal part decides the result and ends the loop, so later parts are
            // never compared.
            if (a > b) {
                if (num == 2) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.updata, Toast.LENGTH_SHORT).show();
                }
                break;
            } else if (a < b) {
                showUpdateDialog(getActivity());
                break;
            } else if (a == b && i == max - 1 && num == 2) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.updata, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 获得版本号
    public int getVersionCode() {
        // Returns 0 when the package cannot be found.
        int versioncode = 0;
        PackageManager pm = getActivity().getApplicationContext()
                .getPackageManager();
        try {
            PackageInfo packageinfo = pm.getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0);
            versioncode = packageinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    // 获得Android应用程序类型
    public int getAppType() {
        // Returns 4 only when this app's package name equals the fixed name below, and 1
        // otherwise, including when the name lookup fails and leaves an empty string.
        int appType = 1;
        String packageName = getPackageName2();
        if (!TextUtils.isEmpty(packageName)
                && packageName.equals("com.pad.comicsisland.activity")) {
            appType = 4;
        }
        return appType;
    }

    /**
     * Looks up this app's own package name through its ApplicationInfo and returns an empty string
     * if the lookup fails.
     */
    public String getPackageName2() {
        String packageName = "";
        try {
            ApplicationInfo appInfo = getActivity().getApplicationContext()
                    .getPackageManager()
                    .getApplicationInfo(getActivity().getApplicationContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            packageName = appInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Returns a JSON string with the Wi-Fi MAC and a device_id. The string is null if a system
     * service or permission check throws. Example: with no IMEI and MAC "aa:bb", device_id becomes
     * "aa:bb".
     */
    public String getDeviceInfoJson(Context context) {
        String deviceInfo = null;
        try {
            JSONObject deviceInfoJson = new JSONObject();
            String deviceId = "";
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            if (deviceId == null) {
                deviceId = "";
            }

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String mac = wifiInfo.getMacAddress();

            deviceInfoJson.put("mac", mac);
            // device id first, then mac, then android id
            String deviceKey = !TextUtils.isEmpty(deviceId) ? deviceId : mac;
            deviceInfoJson.put("device_id", TextUtils.isEmpty(deviceKey) ? Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID) : deviceKey);
            deviceInfo = deviceInfoJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Returns an empty string if the telephony lookup throws, but whatever getDeviceId itself
     * returns, including null, is passed through.
     */
    protected String getDeviceIdSafely() {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            // ignore
        }
        return deviceId;
    }

    /**
     * Unlike showProgress, this does not require the fragment to be visible; only the activity
     * must not be finishing. show() errors are printed and ignored.
     */
    protected void showLoadingDialog(String messageTitle) {
        if (loadingDialog == null) {
            loadingDialog = MyCustomProgressDialog.createDialog(getActivity());
            loadingDialog.setMessage(messageTitle);
        }
        if (!getActivity().isFinishing()) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is dropped only after a successful dismiss, so the next showLoadingDialog builds
     * a fresh one with its new message.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null && !getActivity().isFinishing()) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Builds a long toast from the my_toast layout. The text size is passed to
     * TextView.setTextSize and is therefore in scaled pixels, and the toast is placed by gravity
     * and offsets.
     */
    public void showCustomToast(String message, int gravity, int x, int y, int textSize) {
        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        View toastRoot = inflater.inflate(R.layout.my_toast, null);
        Toast toast = new Toast(getActivity().getApplicationContext());// 获取Toast实例
        TextView toast_text = (TextView) toastRoot.findViewById(R.id.toast_text);// 给Toast上的TextView赋值
        toast_text.setText(message);
        toast_text.setTextSize(textSize);
        toast.setGravity(gravity, x, y);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
    }

    /**
     * Returns the short class name of the top activity in the current task, in the same form as
     * lastActivityName, for example ".TabSelectActivity". It returns null when the task list is
     * null.
     */
    public String getTopActivityName(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        String runningActivityName = "";
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (null != runningTaskInfos) {
            runningActivityName = (runningTaskInfos.get(0).topActivity)
                    .getShortClassName().toString();
        } else {
            runningActivityName = null;
        }
        return runningActivityName;
    }

    /**
     * Does anything only below API level 14. It reads PopupWindow's private mAnchor and
     * mOnScrollChangedListener fields through reflection, wraps the existing scroll listener in a
     * PopupScrollListener and stores that wrapper back on the window. Reflection errors are
     * printed and leave the window as it was.
     */
    public void fixPopupWindow(PopupWindow window) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 14) {
            try {
                Field anchorField = PopupWindow.class.getDeclaredField("mAnchor");
                anchorField.setAccessible(true);
                Field listenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                listenerField.setAccessible(true);
                ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) listenerField.get(window);
                PopupScrollListener scrollListener = new PopupScrollListener(this, anchorField, window, originalListener);
                listenerField.set(window, scrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Both getters call the system services directly, with no permission or null handling, unlike
     * getDeviceIdSafely.
     */
    public String getImei() {

        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public String getMacAddress3() {
        String ret = null;
        WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        ret = wifi.getConnectionInfo().getMacAddress();
        return ret;
    }

    /**
     * Shows a confirmation dialog whose text starts with size, and picks the Wi-Fi or the
     * mobile-data wording and listener from the current connection. size is expected as a name, a
     * comma, then more text; for example "game.apk,15M" sets fileName to "game.apk".
     */
    protected void showDownloadConfirm(final Context context, final String url, String size) {
        try {
            //得到Apk文件的名字
            fileName = size.split(",")[0];
        } catch (Exception e) {
            fileName = ".";
            e.printStackTrace();
        }

        // 下载提示框
        if (NetworkSettingsUtils.isWifiConnected(getActivity())) {
            dialog = new CommonDialog(context, size + context.getString(R.string.download_by_wifi), new DownloadClickListener(this, context, url));
        } else {
            dialog = new CommonDialog(context, size + context.getString(R.string.download_by_mobile_data), new RetryDownloadClickListener(this, context, url));
        }
        dialog.show();
    }

    //下载文件并显示下载进度
    protected void downloadWithDialog(String url, String savePath) {
        String apkType = savePath.equals(Constants.APK_FILE_NAME) ? getString(R.string.downloading_apk) : getString(R.string.downloading_otherapk);
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(apkType);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        NamedDownloadThread pipeline = new NamedDownloadThread(this, url, progressDialog, savePath);
        pipeline.start();
    }

    /**
     * Same download loop as downloadFile, but it writes to savePath under the external storage
     * root. It returns null when storage is not mounted or anything fails.
     */
    public File downloadFileTo(String url, ProgressDialog progressDialog, String savePath) {
        File saveFile = null;
        try {
            URL downloadUrl = null;
            HttpURLConnection connection = null;
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                downloadUrl = new URL(url);
                connection = (HttpURLConnection) downloadUrl
                        .openConnection();

                progressDialog.setMax(connection.getContentLength());
                InputStream inputStream = connection.getInputStream();
                saveFile = new File(Environment
                        .getExternalStorageDirectory(), savePath);
                FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
                int completeBytes = 0; // 已下载的总长度

                BufferedInputStream input = new BufferedInputStream(inputStream);
                byte[] buffer = new byte[2048];
                int len;

                while ((len = input.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                    completeBytes += len;
                    progressDialog.setProgress(completeBytes);
                }
                fileOutputStream.close();
                input.close();
                inputStream.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            saveFile = null;
        }
        return saveFile;
    }

    /**
     * Uploads the click at once when isClickRecorded finds a matching entry in the statistics
     * config; otherwise the click is stored in the database through dbHelper.saveClick. A missing
     * or empty config file therefore sends every click to the database.
     */
    public void recordClick(String firstId, String type, String secondId) {

        if (isClickRecorded(firstId, type, secondId)) {
            LogUtils.debug("点击统计", "此id    需要  实时统计  id为" + firstId + ",上传服务器");
            uploadClickLog(firstId, type);
        } else {
            LogUtils.debug("点击统计", "此id  不需要  实时统计  id为" + firstId + ",保存到数据库");
            dbHelper.saveClick(firstId, type);
        }

    }

    /**
     * For type "2" or "3", returns true when any config entry has that same type. For every other
     * type, returns true when an entry's groupids contain secondId; onBannerClick passes the
     * banner position there. An empty or absent list gives false.
     */
    private boolean isClickRecorded(String firstId, String type, String secondId) {
        List<ClicksInfoBean> clickInfos = loadClicksInfo();
        if (clickInfos != null && clickInfos.size() > 0) {
            if (clickTypeTwo.equals(type)) {
                for (ClicksInfoBean clickInfoBean : clickInfos) {
                    if (clickInfoBean.type.equals(type)) {
                        return true;
                    }
                }
                return false;
            } else if (clickTypeThree.equals(type)) {
                for (ClicksInfoBean clickInfoBean : clickInfos) {
                    if (clickInfoBean.type.equals(type)) {
                        return true;
                    }
                }
                return false;
            } else {
                for (ClicksInfoBean clickInfo : clickInfos) {
                    if (clickInfo.groupids != null && clickInfo.groupids.contains(secondId)) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    //加载《统计点击路径》
    private List<ClicksInfoBean> loadClicksInfo() {
        List<ClicksInfoBean> clicksInfoBeans = null;
        String clicksInfoPath = PrefsUtils.getString(getActivity(), "DownloadPath", "path", "") + "/clicksJson/" + "clicks.txt";
        String jsonStr = CommonUtils.readFile(clicksInfoPath);
        if (!TextUtils.isEmpty(jsonStr)) {
            String content = JsonUtils.getString(jsonStr, "tagtypes");
            clicksInfoBeans = JsonUtils.parseList(content, new ClicksInfoListTypeToken(this).getType());
        }
        return clicksInfoBeans;
    }

    /**
     * 广告栏的点击跳转
     *
     * @param context
     * @param productit
     * @param itemposition
     */
    protected void onBannerClick(Context context, BookShopBannerBean productit, String itemposition) {

        // Statistics come first and only when a banner and a position are both given. The method
        // then acts on the banner's targetmethod number, and a value that cannot be parsed ends it
        // without doing anything.
        if (productit != null && !TextUtils.isEmpty(itemposition)) {
            LogUtils.debug("点击统计", "广告条被点击了,开始统计");
            recordClick(productit.id, clickTypeOne, itemposition);
        }
        // A null banner is still allowed past the statistics check above and ends the method here.
        if (productit == null)
            return;
        int type = 1;
        try {
            type = Integer.parseInt(productit.targetmethod);
        } catch (Exception e) {
            return;
        }

        // Any exception inside the switch, including a missing activity for an intent or a null
        // argument field, is swallowed by the outer catch, so a bad banner makes the click do
        // nothing.
        try {
            switch (type) {
                // Case 1 opens targetargument with ACTION_VIEW, and a URL that will not parse or
                // open shows the url_error toast.
                case 1:

                    try {
                        String url1 = productit.targetargument;
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_VIEW);
                        it.setData(Uri.parse(url1));
                        startActivity(it);
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.url_error), Toast.LENGTH_LONG).show();
                    }

                    break;
                // Case 2 opens a themed comic list with targetargument as the keyword and the
                // banner title.
                case 2:
                    Intent sub = new Intent(getActivity(), ThemeComicListActivity.class);
                    sub.putExtra("type", "1");
                    sub.putExtra("tittle", productit.title);
                    sub.putExtra("keyword", productit.targetargument);
                    sub.putExtra("selector", "subject");
                    startActivity(sub);
                    break;
                // Case 3 opens search results for targetargument and passes the banner's isBool
                // flag as TAG.
                case 3:
                    Intent search = new Intent(getActivity(), ResultSearchActivity.class);
                    search.putExtra("type", "2");
                    search.putExtra("keyword", productit.targetargument);
                    search.putExtra("tittle", productit.title);
                    search.putExtra("nosearchall", "nosearchall");
                    search.putExtra("TAG", productit.isBool);
                    startActivity(search);
                    break;
                case 4:
                    Intent detail = new Intent(getActivity(), BookDetailActivity.class);
                    detail.putExtra("bigBookId", productit.targetargument);
                    startActivity(detail);
                    break;
                // Case 5 opens targetargument in the in-app web view. When the trimmed corner mark
                // equals the marker string, the stored rotateArgs preference is appended with "&"
                // if the URL already has a "?" and with "?" otherwise, so "a?b=1" becomes "a?b=1&"
                // followed by the stored value. The unmodified URL is also passed as "url".
                case 5: {
                    String url = productit.targetargument;
                    String cornere = productit.cornermark.trim();
                    if ("活动".equals(cornere)) {
                        int i = url.indexOf("?");
                        String rotateArgs = getStringPref("rotateArgs", null);
                        if (i != -1) {
                            url = url + "&" + rotateArgs;
                        } else {
                            url = url + "?" + rotateArgs;
                        }
                    }
                    Intent it = new Intent(context, WebViewActivity.class);
                    it.putExtra("contenturl", url);
                    it.putExtra("url", productit.targetargument);
                    it.putExtra("cornere", cornere);
                    startActivity(it);
                    break;
                }
                // Case 6 starts the download confirmation, using the banner name as the size text
                // that showDownloadConfirm splits on commas.
                case 6:
                    String url2 = productit.targetargument;
                    int j = url2.lastIndexOf("/");
                    String name = url2.substring(j + 1);
                    showDownloadConfirm(getActivity(), productit.targetargument, productit.name);
                    break;
                // Cases 7 and 11 do nothing.
                case 7:
                case 11:
                    break;
                // Case 8 splits targetargument on "|". One part picks a community screen by code:
                // 1, 2, 3, 4 or 6. Two parts are read as id then kind, where kind 1, 2 or 6 opens
                // circle detail and 3 or 4 opens wallpaper detail with from 0 or 1. Example:
                // "55|3" opens wallpaper 55 with from 0.
                case 8: {
                    String targetargument1 = productit.targetargument;
                    String[] strings = targetargument1.split("\\|");
                    if (strings.length == 1) {
                        if (strings[0] != null) {
                            if (strings[0].equals("1")) {
                                Intent intent = new Intent(getActivity(), CommunityComicActivity.class);
                                startActivity(intent);
                            } else if (strings[0].equals("2")) {
                                Intent intent = new Intent(getActivity(), CommunityActivity.class);
                                startActivity(intent);
                            } else if (strings[0].equals("3")) {
                                Intent intent = new Intent(getActivity(), WallPaperActivity.class);
                                startActivity(intent);
                            } else if (strings[0].equals("4")) {
                                Intent intent = new Intent(getActivity(), ComicDIYHomeActivity.class);
                                startActivity(intent);
                            } else if (strings[0].equals("6")) {
                                Intent intent = new Intent(getActivity(), CommunityComicActivity.class).
                                        putExtra("communityid", "6").putExtra("title", "漫画书单区");
                                startActivity(intent);
                            }
                        }
                    } else if (strings.length == 2) {
                        if (strings[1] != null && strings[0] != null) {
                            if (strings[1].equals("1") || strings[1].equals("2") || strings[1].equals("6")) {
                                Intent intent = new Intent(getActivity(), CircleDetailActivity.class).
                                        putExtra("id", strings[0]);
                                startActivity(intent);
                            } else if (strings[1].equals("3")) {//相册壁纸详情
                                Intent intent = new Intent(getActivity(), WallpaperDetailActivity.class);
                                intent.putExtra("id", strings[0]);
                                intent.putExtra("from", 0);
                                startActivity(intent);
                            } else if (strings[1].equals("4")) {//主题壁纸详情
                                Intent intent = new Intent(getActivity(), WallpaperDetailActivity.class);
                                intent.putExtra("id", strings[0]);
                                intent.putExtra("from", 1);
                                startActivity(intent);
                            }
                        }
                    }
                    break;
                }
                // Case 9 needs exactly two parts, id then kind. Kind 3 opens a booklist by id, or
                // with an empty id finishes every activity and restarts the tab screen on tag 2.
                // Kind 2 opens topic detail, or the topic tab with an empty id. Example: "|2"
                // gives parts "" and "2" and opens the topic tab.
                case 9: {
                    String targetargument = productit.targetargument;
                    String[] strings = targetargument.split("\\|");
                    if (strings.length == 2) {
                        if (strings[1].equals("3")) {
                            if (!CommonUtils.isEmpty(strings[0])) {
                                Intent intent = new Intent(getActivity(), BooklistDetailActivity.class)
                                        .putExtra("keyword", strings[0]).putExtra("tittle", productit.title);
                                startActivity(intent);
                            } else {
                                // The whole activity stack is closed first, then the tab screen is
                                // started and this activity finished, so back does not return to
                                // the old screens.
                                ActivityStack.getInstance().finishAllActivities();
                                Intent intent = new Intent(getActivity(), TabSelectActivity.class)
                                        .putExtra("tag", "2").putExtra("flag", 4);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } else if (strings[1].equals("2")) {
                            if (!CommonUtils.isEmpty(strings[0])) {
                                Intent intent = new Intent(getActivity(), TopicDetailActivity.class)
                                        .putExtra("keyword", strings[0]).putExtra("tittle", productit.title).putExtra("isTopicDetail", true);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), TabTopicActivity.class);
                                startActivity(intent);
                            }

                        }
                    }
                }
                break;
                // Case 10 opens game details for the app id in targetargument.
                case 10: {
                    com.umeng.a.f.b(getActivity(), "gamecenter", getResources().getString(R.string.game_ad));
                    Intent detail2 = new Intent(getActivity(), GameDetailsActivity.class);
                    detail2.putExtra("appId", productit.targetargument);
                    startActivity(detail2);
                }
                break;
                // Case 12 needs three parts: id, section, community. With an empty id, matching
                // pairs 2/2, 3/3, 4/4 and 6/6 open fixed community screens and any other pair
                // opens the community list with those ids. With an id, 3/3 and 4/4 open wallpaper
                // detail and anything else opens circle detail. Trailing empty parts are dropped
                // by split, so "12||" has one part and opens nothing.
                case 12: {//社区首页

                    String targetargument = productit.targetargument;
                    String[] strings = targetargument.split("\\|");
                    com.umeng.a.f.b(getActivity(), "circle_new", getString(R.string.push_umeng_tab_community3));
                    if (strings.length == 3) {
                        if (CommonUtils.isEmpty(strings[0])) {
                            if (strings[1].equals("2") && strings[2].equals("2")) {
                                Intent intent = new Intent(getActivity(), CommunityComicActivity.class).
                                        putExtra("communityid", "2").putExtra("sortId", "6").
                                        putExtra("communitysectionid", "2");
                                startActivity(intent);
                            } else if (strings[1].equals("3") && strings[2].equals("3")) {//相册壁纸
                                Intent intent = new Intent(getActivity(), WallPaperActivity.class).
                                        putExtra("communityid", "3").putExtra("communitysectionid", "3");
                                startActivity(intent);
                            } else if (strings[1].equals("4") && strings[2].equals("4")) {
                                Intent intent = new Intent(getActivity(), ComicDIYHomeActivity.class).
                                        putExtra("communityid", "4").putExtra("communitysectionid", "4");
                                startActivity(intent);
                            } else if (strings[1].equals("6") && strings[2].equals("6")) {
                                Intent intent = new Intent(getActivity(), CommunityComicActivity.class).
                                        putExtra("communityid", "6").putExtra("sortId", "6").putExtra("communitysectionid", "6");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), CommunityComicActivity.class).
                                        putExtra("communityid", strings[2]).putExtra("communitysectionid", strings[1]);
                                startActivity(intent);
                            }
                        } else {
                            if (strings[1].equals("3") && strings[2].equals("3")) {
                                Intent intent = new Intent(getActivity(), WallpaperDetailActivity.class).
                                        putExtra("communityid", "3").putExtra("id", strings[0]).putExtra("from", 0);
                                startActivity(intent);
                            } else if (strings[1].equals("4") && strings[2].equals("4")) {
                                Intent intent = new Intent(getActivity(), WallpaperDetailActivity.class).
                                        putExtra("communityid", "4").putExtra("id", strings[0]).putExtra("from", 1);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), CircleDetailActivity.class).
                                        putExtra("id", strings[0]).putExtra("communityid", strings[2]);
                                startActivity(intent);
                            }
                        }
                    }
                    break;
                }
                // Case 13 opens the novel list when targetargument is empty, and otherwise the
                // novel with that id.
                case 13: {
                    if (CommonUtils.isEmpty(productit.targetargument)) {
                        Intent intent = new Intent(getActivity(), NovelListActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), NovelDetailActivity.class).putExtra("lightbookId", productit.targetargument);
                        startActivity(intent);
                    }
                }
                break;

                // Cases 14 to 20 open one detail screen each and do nothing when targetargument is
                // empty.
                case 14:
                    //微博详情
                    if (!CommonUtils.isEmpty(productit.targetargument)) {
                        Intent intent = new Intent(getActivity(), NewWeiboDetailActivity.class).putExtra("id", productit.targetargument);
                        startActivity(intent);
                    }
                    break;
                // Expects topic id and title separated by "|"; any other number of parts opens
                // nothing. Example: "57|Weekly" opens topic 57 with the title "Weekly".
                case 15:
                    //文章详情
                    if (!CommonUtils.isEmpty(productit.targetargument)) {
                        String[] argument = productit.targetargument.split("\\|");
                        if (argument.length == 2) {
                            Intent intent = new Intent(getActivity(), CommunityBlogActivity.class)
                                    .putExtra("topicid", argument[0])
                                    .putExtra("type", "4")
                                    .putExtra("title", argument[1]);
                            startActivity(intent);
                        }
                    }
                    break;
                case 16:
                    //达人详情
                    if (!CommonUtils.isEmpty(productit.targetargument)) {
                        Intent intent = new Intent(getActivity(), TalentDetailActivity.class).putExtra("userid", productit.targetargument);
                        startActivity(intent);
                    }
                    break;

                case 17:
                    //视频
                    if (!CommonUtils.isEmpty(productit.targetargument)) {
                        Intent intent = new Intent(getActivity(), VideoListActivity.class).putExtra("targetargument", productit.targetargument);
                        startActivity(intent);
                    }
                    break;

                case 18:
                    if (!CommonUtils.isEmpty(productit.targetargument)) {
                        Intent intent = new Intent(getActivity(), WeiboRecommendActivity.class).putExtra("flag", productit.targetargument);
                        startActivity(intent);
                    }
                    break;
                case 19:
                    //动漫详情
                    if (!CommonUtils.isEmpty(productit.targetargument)) {
                        Intent intent = new Intent(getActivity(), AnimeDetailActivity.class).putExtra("videoid", productit.targetargument);
                        startActivity(intent);
                    }
                    break;
                case 20:
                    //动漫专题详情
                    if (!CommonUtils.isEmpty(productit.targetargument)) {
                        Intent intent = new Intent(getActivity(), AnimationSectionDetailActivity.class).putExtra("flag", "2").putExtra("id", productit.targetargument);
                        startActivity(intent);
                    }
                    break;
                // Case 21 checks and passes the banner's own id and name rather than
                // targetargument.
                case 21:
                    if (!CommonUtils.isEmpty(productit.id)) {
                        Intent intent = new Intent(getActivity(), AnimationSectionDetailActivity.class).putExtra("flag", "1").putExtra("id", productit.id).putExtra("name", productit.name);
                        startActivity(intent);
                    }
                    break;
                // Case 22 requires a targetargument but passes only the banner description as the
                // title.
                case 22:
                    if (!CommonUtils.isEmpty(productit.targetargument)) {
                        Intent intent = new Intent(getActivity(), AnimationSectionActivity.class).putExtra("title", productit.description);
                        startActivity(intent);
                    }
                    break;
                case 23:
                    //书单
                    Intent booklistIntent = new Intent(getActivity(), TabBooklistActivity.class);
                    startActivity(booklistIntent);
                    break;
                // Case 24 copies the app name to the clipboard, shows a toast and launches a fixed
                // external app's launcher activity in a new task. If that app is missing, the
                // outer catch swallows the failure after the toast has already been shown.
                case 24:
                    //跳转到微信
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(getString(R.string.app_name));

                    ToastUtils.showShort(getActivity(), getString(R.string.to_wechat_toast));

                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                    break;

                // Unknown target methods open a fixed upload page in the browser, with the
                // url_error toast if that fails.
                default:
                    try {
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_VIEW);
                        it.setData(Uri.parse("http://www.comic.example/upload/"));
                        startActivity(it);
                    } catch (Exception e) {
                        Toast.makeText(context, getString(R.string.url_error), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } catch (Exception e) {
            // ignore
        }

    }

    /**
     * Returns the local folder of a downloaded chapter, the stored download path followed by
     * "/MID/CID", only when the BOOK_INFO row has STATES equal to "7". With no row, another state
     * or any error it returns null. Example: MID "12" and CID "34" give "<path>/12/34".
     */
    public String queryDownloadPath(String MID, String CID) {
        String downloadPath = null;
        DatabaseHelper helper = DatabaseHelper.getInstance(getActivity().getApplicationContext());
        helper.open();
        Cursor cursor = helper.rawQuery("select * from " + "BOOK_INFO" + " where " + "MID" + " = ? and " + "CID" + " = ?", new String[]{MID, CID});
        try {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                String state = cursor.getString(cursor.getColumnIndex("STATES"));
                if (state.equals("7")) {
                    downloadPath = PrefsUtils.getString(getActivity().getApplicationContext(), "DownloadPath", "path", "") +
                            "/" + MID + "/" + CID;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadPath;
    }

    /**
     * Builds channel, device id and MAC from two separate calls to getDeviceInfoJson. It returns
     * null if anything throws.
     */
    public JSONObject buildDeviceJson() {
        try {
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("channelid", ChannelUtils.getChannel(getActivity()));
            deviceJson.put("deviceid", CommonUtils.getJsonValue(getDeviceInfoJson(getActivity()), "device_id"));
            deviceJson.put("mac", CommonUtils.getJsonValue(getDeviceInfoJson(getActivity()), "mac"));
            return deviceJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts an experience entry as {"userid": <uid as number>, exp: flag} with request code 106
     * through the token chain. true shows the loading dialog. A uid that is not numeric throws
     * before anything is sent. The level check starts right after the request is issued, without
     * waiting for the reply. Offline, only the network-error toast is shown.
     */
    public void submitExp(String exp, int flag) {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
                params.clear();
                JSONObject postJson = new JSONObject();
                try {
                    postJson.put("userid", Integer.parseInt(AppConstants.currentUser.uid));
                    postJson.put(exp, flag);
                    requestWithTokenAndBody("http://api.comic.example/comic_v2/expadd", postJson.toString(), true, 106);
                    UserSession.startLevelCheck(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty or "0" hides the badge. 1 to 7 pick the matching _1 drawable. Other numbers stay
     * visible with whatever background the view already had. Text that is not a number is caught
     * after the view was already made visible.
     */
    public void setLevelBadge(String badge, ImageView levelBadge) {
        try {
            if (!TextUtils.isEmpty(badge) && !"0".equals(badge)) {
                levelBadge.setVisibility(View.VISIBLE);
                switch (Integer.parseInt(badge)) {
                    case 1:
                        levelBadge.setBackgroundResource(R.drawable.b1_1);
                        break;
                    case 2:
                        levelBadge.setBackgroundResource(R.drawable.b2_1);
                        break;
                    case 3:
                        levelBadge.setBackgroundResource(R.drawable.b3_1);
                        break;
                    case 4:
                        levelBadge.setBackgroundResource(R.drawable.b4_1);
                        break;
                    case 5:
                        levelBadge.setBackgroundResource(R.drawable.b5_1);
                        break;
                    case 6:
                        levelBadge.setBackgroundResource(R.drawable.b6_1);
                        break;
                    case 7:
                        levelBadge.setBackgroundResource(R.drawable.b7_1);
                        break;
                    default:

                        break;
                }
            } else {
                levelBadge.setVisibility(View.GONE);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same rules as setLevelBadge but with the _2 drawable set.
     */
    public void setLevelBadgeAlt(String badge, ImageView levelBadge) {
        try {
            if (!TextUtils.isEmpty(badge) && !"0".equals(badge)) {
                levelBadge.setVisibility(View.VISIBLE);
                switch (Integer.parseInt(badge)) {
                    case 1:
                        levelBadge.setBackgroundResource(R.drawable.b1_2);
                        break;
                    case 2:
                        levelBadge.setBackgroundResource(R.drawable.b2_2);
                        break;
                    case 3:
                        levelBadge.setBackgroundResource(R.drawable.b3_2);
                        break;
                    case 4:
                        levelBadge.setBackgroundResource(R.drawable.b4_2);
                        break;
                    case 5:
                        levelBadge.setBackgroundResource(R.drawable.b5_2);
                        break;
                    case 6:
                        levelBadge.setBackgroundResource(R.drawable.b6_2);
                        break;
                    case 7:
                        levelBadge.setBackgroundResource(R.drawable.b7_2);
                        break;
                    default:

                        break;
                }
            } else {
                levelBadge.setVisibility(View.GONE);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a collect request with tag type "2" and request code 112 through the token chain
     * without the loading dialog. Nothing is sent when no user is logged in. A JSON failure still
     * sends whatever fields were added before it.
     */
    public void addCollect(String tagid, String iscollected) {

        if (CommonUtils.isNetworkAvailable(getActivity())) {
            if (!CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
                params.clear();
                JSONObject postJson = new JSONObject();
                try {
                    postJson.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                    postJson.put("collecttagid", tagid);
                    postJson.put("collecttagtype", "2");
                    postJson.put("iscollected", iscollected);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestWithTokenAndBody("http://api.comic.example/comic_v2/collectadd", postJson.toString(), false, 112);
            }
        } else {
            Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tells the server that a book left the shelf, as addCollect does; the answer comes back as
     * request 100, whose handler drops the book's SYNC_INFO row.
     */
    public void syncDeleteBook(String tagid, String iscollected) {
        // Unlike addCollect it is silent when offline, and it sends nothing when no user is logged
        // in.
        if (CommonUtils.isNetworkAvailable(getActivity()) && !CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            params.clear();
            JSONObject postJson = new JSONObject();
            try {
                postJson.put("userid", AppConstants.currentUser.uid);
                postJson.put("collecttagid", tagid);
                postJson.put("collecttagtype", "2");
                postJson.put("iscollected", iscollected);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestWithTokenAndBody("http://api.comic.example/comic_v2/collectadd", postJson.toString(), false, 100);
        }
    }

    /****
     * 用户没有登录时，跳转到登录界面
     */
    public void addToMyCollection(String id) {
        // Always calls addCollect with "1" first, which does nothing on the network when no one is
        // logged in. Then it checks MY_COLLECTION for the BIGMID: with no row it shows a toast and
        // starts AddShelfTask on a new thread, otherwise it shows the already-added toast.
        // Logged-out users are then sent to login. Finally "1" is posted on the event bus.
        Cursor cursor = null;
        if (!TextUtils.isEmpty(id)) {
            addCollect(id, "1");
            try {
                cursor = dbHelper.rawQuery("select * from MY_COLLECTION where BIGMID = ?", new String[]{id});
                if (cursor != null && cursor.getCount() <= 0) {
                    ToastUtils.showShort(getActivity(), getActivity().getString(R.string.add_collection_ing));
                    new Thread(new AddShelfTask(this, id)).start();
                } else if (cursor != null && cursor.getCount() > 0) {
                    ToastUtils.showShort(getActivity(), getActivity().getString(R.string.collection_added));
                }
                if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), getString(R.string.login_collection), Toast.LENGTH_SHORT).show();
                }
                EventBus.getDefault().post("1");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public SpannableString buildRichText(String content, List<AtBean> atList1, List<TopicBean> topicList) {

        List<AtBean> atList = new ArrayList<>();
        if (atList1 != null) {
            atList.addAll(atList1);
        }
        List<TopicBean> topicList1 = new ArrayList<>();
        if (topicList != null) {
            topicList1.addAll(topicList);
        }


        List<UrlClickBean> urlList2 = extractUrls(content);
        List<UrlClickBean> urlList = new ArrayList<>();
        String content1 = content;
        for (int i = 0; i < urlList2.size(); i++) {

            // URL indexes were already moved by earlier URLs in the loop below, so this comparison
            // uses the same coordinates as the already-moved mention and topic positions.
            int urlListIndex = Integer.parseInt(urlList2.get(i).index);

            for (int j = 0; j < atList.size(); j++) {
                if (Integer.parseInt(atList.get(j).beginindex) > urlListIndex) {
                    // Replaces the entry at j with a moved copy by inserting and then removing the
                    // old one, which keeps the list order.
                    atList.add(j, new AtBean(atList.get(j).length, String.valueOf(Integer.parseInt(atList.get(j).beginindex) - (Integer.parseInt(urlList2.get(i).length) - "网页链接".length()))
                            , atList.get(j).userid));
                    atList.remove(j + 1);
                }
            }
            for (int j = 0; j < topicList1.size(); j++) {
                if (Integer.parseInt(topicList1.get(j).beginindex) > urlListIndex) {
                    topicList1.add(j, new TopicBean(topicList1.get(j).length, topicList1.get(j).topicid, String.valueOf(Integer.parseInt(topicList1.get(j).beginindex) - (Integer.parseInt(urlList2.get(i).length) - "网页链接".length())), topicList1.get(j).topiccontent));
                    topicList1.remove(j + 1);
                }
            }
            // Later URLs in the same text move left by this URL's shrinkage, so their indexes
            // point into the shortened text.
            for (int m = i + 1; m < urlList2.size(); m++) {
                int subIndex = Integer.parseInt(urlList2.get(i).length) - "网页链接".length();
                urlList2.get(m).index = (String.valueOf(Integer.parseInt(urlList2.get(m).index) - subIndex));
            }
            content1 = content1.replace(urlList2.get(i).url, "网页链接");

            // Label entries record the moved index with length 4, and they keep the full URL for
            // the click.
            urlList.add(new UrlClickBean(urlList2.get(i).index, "" + "网页链接".length(), urlList2.get(i).url));
        }

        ArrayList<ExtendInfoBean> books = extractBookTitles(content1);
        return buildSpannableText(content1, atList, topicList1, books, urlList);
    }

    /**
     * Finds each non-greedy 《…》 title. Index is the match start and Length includes both brackets.
     * Example: "读《A》和《BC》" gives index 1 with length 3 and index 5 with length 4.
     */
    public ArrayList<ExtendInfoBean> extractBookTitles(String content) {
        ArrayList<ExtendInfoBean> extendInfos = new ArrayList<ExtendInfoBean>();
        if (TextUtils.isEmpty(content)) {
            return extendInfos;
        }
        String regex = "《(.*?)》";
        Pattern Reg = Pattern.compile(regex);
        Matcher matcher = Reg.matcher(content);
        while (matcher.find()) {
            String temp = matcher.group();
            int index = matcher.start();
            int length = temp.length();
            ExtendInfoBean infoBean = new ExtendInfoBean();
            infoBean.Index = "" + index;
            infoBean.Length = "" + length;
            infoBean.name = temp;
            extendInfos.add(infoBean);
        }
        return extendInfos;
    }

    /**
     * Text over 80 characters is cut to 80 and followed by an orange "…【详情】" tail. Links,
     * mentions, topics and titles are made clickable and coloured only when they end within the
     * first 80 characters. Each list is assumed to be in ascending order, because the first item
     * that starts or ends past 80 stops that list.
     */
    public SpannableString buildSpannableText(String text, List<AtBean> atList, List<TopicBean> topicList1, List<ExtendInfoBean> extendInfos, List<UrlClickBean> urlList) {
        SpannableString spannableString = new SpannableString(text);
        // Example: a 100-character text becomes the first 80 characters plus the 5-character tail,
        // and characters 80 to 84 are coloured.
        if (text.length() > 80) {
            try {
                text = text.substring(0, 80) + "…【详情】";
                spannableString = new SpannableString(text);
                int detailColor = Color.parseColor("#ff7900");
                spannableString.setSpan(new ForegroundColorSpan(detailColor), 80, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
        }
        if (urlList != null) {
            try {

                for (int i = 0; i < urlList.size(); i++) {

                    if (Integer.parseInt(urlList.get(i).index) > 80) {
                        break;
                    }

                    // A span that would run past 80 stops the list, so a mention at 78 with length
                    // 5 ends at 83 and neither it nor any later mention is styled.
                    if (Integer.parseInt(urlList.get(i).index) + Integer.parseInt(urlList.get(i).length) > 80) {
                        break;
                    }
                    UrlClickBean clickBean = urlList.get(i);
                    UrlSpan atSpan = new UrlSpan(clickBean);
                    spannableString.setSpan(atSpan, Integer.parseInt(urlList.get(i).index),
                            Integer.parseInt(urlList.get(i).index) + Integer.parseInt(urlList.get(i).length),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int atColor = Color.parseColor("#639dbb");
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(atColor);
                    spannableString.setSpan(redSpan, Integer.parseInt(urlList.get(i).index),
                            Integer.parseInt(urlList.get(i).index) + Integer.parseInt(urlList.get(i).length),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (atList != null) {
            try {

                for (int i = 0; i < atList.size(); i++) {

                    if (Integer.parseInt(atList.get(i).beginindex) > 80) {
                        break;
                    }

                    if (Integer.parseInt(atList.get(i).beginindex) + Integer.parseInt(atList.get(i).length) > 80) {
                        break;
                    }
                    AtBean atBean = atList.get(i);
                    AtSpan atSpan = new AtSpan(atBean);
                    spannableString.setSpan(atSpan, Integer.parseInt(atList.get(i).beginindex),
                            Integer.parseInt(atList.get(i).beginindex) + Integer.parseInt(atList.get(i).length),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int atColor = Color.parseColor("#639dbb");
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(atColor);
                    spannableString.setSpan(redSpan, Integer.parseInt(atList.get(i).beginindex),
                            Integer.parseInt(atList.get(i).beginindex) + Integer.parseInt(atList.get(i).length),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (topicList1 != null) {
            try {
                for (int i = 0; i < topicList1.size(); i++) {

                    if (Integer.parseInt(topicList1.get(i).beginindex) > 80) {
                        break;
                    }

                    if (Integer.parseInt(topicList1.get(i).beginindex) + Integer.parseInt(topicList1.get(i).length) > 80) {
                        break;
                    }
                    TopicBean topicBean = topicList1.get(i);
                    // The topic's click title is the matching text in the cut string, taken before
                    // any span is added.
                    String content = text.substring(Integer.parseInt(topicList1.get(i).beginindex),
                            Integer.parseInt(topicList1.get(i).beginindex) + Integer.parseInt(topicList1.get(i).length));
                    TopicSpan topicSpan = new TopicSpan(topicBean, content);
                    spannableString.setSpan(topicSpan, Integer.parseInt(topicList1.get(i).beginindex),
                            Integer.parseInt(topicList1.get(i).beginindex) + Integer.parseInt(topicList1.get(i).length),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int topicColor = Color.parseColor("#639dbb");
                    ForegroundColorSpan topicSpan1 = new ForegroundColorSpan(topicColor);
                    spannableString.setSpan(topicSpan1, Integer.parseInt(topicList1.get(i).beginindex),
                            Integer.parseInt(topicList1.get(i).beginindex) + Integer.parseInt(topicList1.get(i).length),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Titles use return instead of break. Since this is the last block, both end the styling
        // the same way, and a bad entry only skips itself through the inner catch.
        for (int j = 0; j < extendInfos.size(); j++) {
            try {
                if (Integer.parseInt(extendInfos.get(j).Index) > 80) {
                    return spannableString;
                }
                if (Integer.parseInt(extendInfos.get(j).Index) + Integer.parseInt(extendInfos.get(j).Length) > 80) {
                    return spannableString;
                }

                ExtendInfoBean extendInfoBean = extendInfos.get(j);
                ExtendInfoSpan extendSpan = new ExtendInfoSpan(extendInfoBean);
                spannableString.setSpan(extendSpan, Integer.parseInt(extendInfos.get(j).Index),
                        Integer.parseInt(extendInfos.get(j).Index) + Integer.parseInt(extendInfos.get(j).Length),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int extendColor = Color.parseColor("#639dbb");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(extendColor);
                spannableString.setSpan(colorSpan, Integer.parseInt(extendInfos.get(j).Index),
                        Integer.parseInt(extendInfos.get(j).Index) + Integer.parseInt(extendInfos.get(j).Length),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                // ignore
            }
        }
        return spannableString;
    }

    public ArrayList<UrlClickBean> extractUrls(String content) {
        ArrayList<UrlClickBean> urlList = new ArrayList<UrlClickBean>();
        if (TextUtils.isEmpty(content)) {
            return urlList;
        }
        final int flags = Pattern.CASE_INSENSITIVE;
        Pattern urlPattern = Pattern.compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?",
                flags);
        Matcher matcher = urlPattern.matcher(content);
        while (matcher.find()) {
            String temp = matcher.group();
            int index = 0;
            for (int i = 0; i < urlList.size(); i++) {
                if (urlList.get(i).url.contains(temp)) {
                    index = Integer.parseInt(urlList.get(i).index) + Integer.parseInt(urlList.get(i).length);
                }
            }
            index = content.indexOf(temp, index);
            int length = temp.length();
            UrlClickBean urlClickBean = new UrlClickBean();
            urlClickBean.index = "" + index;
            urlClickBean.length = "" + length;
            urlClickBean.url = temp;
            urlList.add(urlClickBean);
        }
        return urlList;
    }

    /**
     * Makes characters 0 to highlightEnd inclusive a mention span for uid, with the mention colour
     * and a transparent background. Example: highlightEnd 4 covers the first five characters.
     * content must be at least highlightEnd + 1 long or setSpan throws.
     */
    public SpannableString buildHighlight(String content, int highlightEnd, String uid) {
        SpannableString spannableString = new SpannableString(content);
        AtBean atBean = new AtBean(String.valueOf(highlightEnd + 1), "0", uid);
        AtSpan atSpan = new AtSpan(atBean);
        spannableString.setSpan(atSpan, 0,
                highlightEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int highlightColor = Color.parseColor("#639dbb");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(highlightColor);
        spannableString.setSpan(redSpan, 0, highlightEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int backgroundColor = Color.TRANSPARENT;
        BackgroundColorSpan bgColorSpan = new BackgroundColorSpan(backgroundColor);
        spannableString.setSpan(bgColorSpan, 0,
                highlightEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Sends one click record with clicknum "1" under systemid 1, with the channel, IMEI followed
     * by MAC, and the user id when logged in. It goes through the no-retry token chain with code
     * 989, which handleResponse logs. Nothing is sent offline, and the click is not saved to the
     * database in that case either.
     */
    private void uploadClickLog(String id, String type) {

        if (CommonUtils.isNetworkAvailable(getActivity())) {
            params.clear();
            JSONObject postJson = new JSONObject();
            try {

                postJson.put("systemid", 1);
                postJson.put("channel", ChannelUtils.getChannel(getActivity()));
                postJson.put("imeimac", DeviceInfo.getImei(getActivity()) + DeviceInfo.getWifiMacAddress(getActivity()));
                if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
                    postJson.put("userid", AppConstants.currentUser.uid);
                }
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tagid", id);
                jsonObject.put("tagtype", type);
                jsonObject.put("clicknum", "1");
                jsonArray.put(jsonObject);

                postJson.put("logs", jsonArray);
                LogUtils.debug("点击统计", "实时上传id为" + id + "的点击记录到务器");
                requestWithTokenAndBodyNoRetry("http://api.comic.example/comic_v2/customer_clicklog", postJson.toString(), false, 989);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Despite its name, shows no toast: it records id as the current user scene through
     * CrashHelper, and only while attached.
     */
    public void showToastById(int id) {
        if (getActivity() != null)
            CrashHelper.setUserScene(getActivity(), id);
    }


    //跳转话题界面
    class TopicSpan extends ClickableSpan implements View.OnClickListener {
        private TopicBean topicBean;
        private String content;

        public TopicSpan(TopicBean topicBean, String content) {
            super();
            this.topicBean = topicBean;
            this.content = content;
        }

        /**
         * Every span class here draws without an underline and on a white background, so the links
         * show only through the colour spans added next to them.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//取消下划线
            ds.bgColor = Color.parseColor("#ffffff");//设置背景颜色
        }

        /**
         * Marks CommunityBlogActivity as the last screen launched, then opens the topic's blog
         * list with type "4", using the visible topic text as its title.
         */
        @Override
        public void onClick(View v) {
            lastActivityName = ".CommunityBlogActivity";
            Intent intent = new Intent(getActivity(), CommunityBlogActivity.class);
            intent.putExtra("type", "4");
            intent.putExtra("topicid", topicBean.topicid);
            intent.putExtra("title", content);
            startActivity(intent);
        }
    }


    //跳转@的用户详情
    class AtSpan extends ClickableSpan implements View.OnClickListener {
        /**
         * ClickableSpan's onClick(View) also satisfies View.OnClickListener, so one method serves
         * both types.
         */
        private AtBean atBean;

        public AtSpan(AtBean atBean) {
            super();
            this.atBean = atBean;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//取消下划线
            ds.bgColor = Color.parseColor("#ffffff");//设置背景颜色
        }

        /**
         * Opens the mentioned user's talent page by user id, after setting the last activity name.
         */
        @Override
        public void onClick(View v) {
            com.umeng.a.f.b(getActivity(), "weibo", getResources().getString(R.string.umeng_weibo_bloglist_atclick));
            lastActivityName = ".CommunityBlogActivity";
            Intent intent = new Intent(getActivity(), TalentDetailActivity.class);
            intent.putExtra("userid", atBean.userid);
            startActivity(intent);
        }
    }

    //跳转http转的
    class UrlSpan extends ClickableSpan implements View.OnClickListener {
        /**
         * Holds the full URL, so a click opens the original address even though the text shows the
         * short label.
         */
        private UrlClickBean atUrlBean;

        public UrlSpan(UrlClickBean urlBean) {
            super();
            this.atUrlBean = urlBean;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//取消下划线
            ds.bgColor = Color.parseColor("#ffffff");//设置背景颜色
        }

        /**
         * Opens the URL with ACTION_VIEW. If no app can handle it, startActivity throws and
         * nothing here catches it.
         */
        @Override
        public void onClick(View v) {
            lastActivityName = ".CommunityBlogActivity";
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.setData(Uri.parse(atUrlBean.url));
            startActivity(it);
        }
    }

    //跳转书名号
    class ExtendInfoSpan extends ClickableSpan implements View.OnClickListener {
        /**
         * Keeps the matched title, brackets included, which is passed as the search term.
         */
        private ExtendInfoBean atInfoBean;

        public ExtendInfoSpan(ExtendInfoBean infoBean) {
            super();
            this.atInfoBean = infoBean;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//取消下划线
            ds.bgColor = Color.parseColor("#ffffff");//设置背景颜色
        }

        /**
         * Searches discussion books for the title, brackets included, after setting the last
         * activity name.
         */
        @Override
        public void onClick(View v) {
            lastActivityName = ".CommunityBlogActivity";
            Intent intent = new Intent(getActivity(), DiscussBookSearchActivity.class);
            intent.putExtra("bookName", atInfoBean.name);
            startActivity(intent);

        }
    }
}

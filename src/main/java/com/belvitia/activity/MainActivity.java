/*
 * Shows a full-screen splash, then routes the user onward through NavigationHandler. The splash
 * shows either the first cached welcome ad for four seconds or a plain loading image for one
 * second. onCreate also requests missing runtime permissions and sends startup requests for the ad
 * list, the remote config and pending click statistics. It also restores the signed-in user from
 * the USER table. Responses come back through onStatUploaded, keyed by the integer flag passed
 * with each request, and are cached in SharedPreferences or in files under the download path for
 * later launches. Navigation messages are held back while a permission dialog is open and replayed
 * from lastMessageWhat once it closes.
 */
package com.belvitia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.account.UserSession;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.UserInfoBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.tools.FileTextUtils;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.DeviceInfo;
import com.belvitia.utils.DownloadPathUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.zxinsight.MLink;
import com.zxinsight.MagicWindowSDK;
import com.zxinsight.mlink.annotation.MLinkDefaultRouter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marked as the MLink default router; onCreate registers this instance with MLink and hands any
 * launch URI to the router.
 */
@MLinkDefaultRouter
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final String PACKAGE_NAME = "com.belvitia";
    /**
     * Checked in onCreate and showLogoIfAnzhi; while false, the update-user path goes straight to
     * the cached ad check and the channel logo may be shown.
     */
    private boolean isWelcomeShown = false;

    private ImageView welcomeImage;
    private ImageView logoImage;
    private ImageView skipButton;
    private ImageView adLabelImage;

    /**
     * Holds the raw ad response under "welcomeAdInfo", written by the flag-100 response and read
     * by loadCachedAds.
     */
    private SharedPreferences adInfoPrefs;
    /**
     * Holds "welcomeTimeInfo", the time saved on a non-update user's first launch; the ad checks
     * compare the current time against it.
     */
    private SharedPreferences timeInfoPrefs;

    private RelativeLayout bottomLayout;
    private DisplayImageOptions displayOptions;

    /**
     * Set when the user taps the ad or the skip button.
     */
    boolean adClicked = false;

    /**
     * Read from the "FirstEnter" preference with a default of true; while true, the non-update
     * path never shows an ad.
     */
    boolean isFirstEnter = false;
    boolean isResumed = false;
    /**
     * Parsed welcome ads; only element 0 is ever displayed or opened. It starts empty, so if
     * loadCachedAds throws before assigning, the plain loading screen is used.
     */
    private ArrayList<BookShopBannerBean> banners = new ArrayList<>();

    public DatabaseHelper dbHelper;

    /**
     * Splash time in milliseconds when no ad is shown; the ad paths use 4000 instead.
     */
    private int defaultDelay = 1000;

    /**
     * Read from the "isupdatauser" preference; selects which of the two ad-eligibility rules
     * onCreate applies.
     */
    private boolean isUpdateUser = false;

    /**
     * Holds the version code saved on the previous launch. It is read before saveVersionCode
     * overwrites it, so comparing it with AppUtils.getVersionCode tells whether the app was
     * upgraded since then.
     */
    private int versionCode = 0;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView or Android throws, so both window
        // changes come before the layout is inflated and the splash is drawn without a title bar
        // or status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        showPromptDialog(34515);

        // Despite its name, this asks for the missing runtime permissions. It runs first so
        // permissionRequesting is already set before any navigation message can arrive.
        loadClicksInfo();
        /** 开启友盟客户端在线参数更新 */
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);

        // Opened here because loadUserFromDb, uploadClickStats and NavigationHandler all query it.
        dbHelper = DatabaseHelper.getInstance(this);
        dbHelper.open();

        // Their responses are handled in onStatUploaded under flags 100, 101 and 26.
        // uploadClickStats runs before loadUserFromDb, so its userid is whatever currentUser held
        // at this point.
        requestWelcomeAd();
        requestConfig();
        uploadClickStats();

        logoImage = (ImageView) findViewById(R.id.logo);
        welcomeImage = (ImageView) findViewById(R.id.head_welcome_img);
        skipButton = (ImageView) findViewById(R.id.pass);
        adLabelImage = (ImageView) findViewById(R.id.adLable);

        skipButton.setOnClickListener(this);
        welcomeImage.setOnClickListener(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout_id);

        adInfoPrefs = getSharedPreferences("welcomeadinfo", MODE_PRIVATE);
        timeInfoPrefs = getSharedPreferences("welcometimeinfo", MODE_PRIVATE);

        initDisplayOptions();

        versionCode = PrefsUtils.getSavedVersionCode(this);
        isUpdateUser = getBooleanPref("isupdatauser", false);

        // 每次进入都设置为 未显示帮助图
        PrefsUtils.putBoolean(this, "isTip", "tip", false);

        // Saved only after versionCode has been read, so this launch's comparison still sees the
        // previous version.
        PrefsUtils.saveVersionCode(this);

        // Created before the skip button can send to it; NavigationHandler sets "isTip" back to
        // true when it opens the main screen.
        handler = new NavigationHandler();
        isFirstEnter = PrefsUtils.getBoolean(this, "FirstEnter", "isFirst", true);
        // Update users see an ad whenever isWelcomeShown is false. Otherwise they see one only if
        // the app was not upgraded since the last launch and more than three days have passed
        // since welcomeTimeInfo. Every other case shows the loading image for defaultDelay.
        if (isUpdateUser) {
            if (!isWelcomeShown) {
                loadCachedAds();
                // Ad case: reveal the bottom bar and skip button, and show the corner label when
                // the ad's cornermark equals the recommend string. Then load the image with
                // displayOptions and keep the splash for four seconds.
                if (banners != null && !banners.isEmpty()) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.VISIBLE);
                    BookShopBannerBean bookShopbannerBean = banners.get(0);
                    if (TextUtils.equals(bookShopbannerBean.cornermark, getString(R.string.recommend_str))) {
                        adLabelImage.setVisibility(View.VISIBLE);
                    }
                    imageLoader.displayImage(bookShopbannerBean.imageurl, welcomeImage, displayOptions, null);
                    com.umeng.a.f.b(MainActivity.this, "loading_click", String.format(getString(R.string.main_umeng_ad_show), 0));//开屏广告展示
                    showLogoIfAnzhi();
                    startDelay(4000);
                } else {
                    showLoadingImage(welcomeImage);
                    skipButton.setVisibility(View.INVISIBLE);
                    showLogoIfAnzhi();
                    startDelay(defaultDelay);
                }
            } else {
                // A stored 0 is excluded, so a launch with no saved version never takes the ad
                // path here.
                if (versionCode != 0 && versionCode == AppUtils.getVersionCode(this)) {
                    // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an int. An ad is
                    // allowed only after more than three full days since the stored time, and a
                    // missing key (read as 0) always passes.
                    if ((getDayTimestamp() - timeInfoPrefs.getLong("welcomeTimeInfo", 0)) > (3 * 24 * 60 * 60 * 1000)) {
                        loadCachedAds();
                        if (banners != null && !banners.isEmpty()) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            skipButton.setVisibility(View.VISIBLE);
                            BookShopBannerBean bookShopbannerBean = banners.get(0);
                            if (TextUtils.equals(bookShopbannerBean.cornermark, getString(R.string.recommend_str))) {
                                adLabelImage.setVisibility(View.VISIBLE);
                            }
                            imageLoader.displayImage(bookShopbannerBean.imageurl, welcomeImage, displayOptions, null);//开屏广告展示
                            com.umeng.a.f.b(MainActivity.this, "loading_click", String.format(getString(R.string.main_umeng_ad_show), 0));
                            showLogoIfAnzhi();
                            startDelay(4000);
                        } else {
                            showLoadingImage(welcomeImage);
                            skipButton.setVisibility(View.INVISIBLE);
                            showLogoIfAnzhi();
                            startDelay(defaultDelay);
                        }
                    } else {
                        showLoadingImage(welcomeImage);
                        skipButton.setVisibility(View.INVISIBLE);
                        showLogoIfAnzhi();
                        startDelay(defaultDelay);
                    }
                } else {
                    showLoadingImage(welcomeImage);
                    skipButton.setVisibility(View.INVISIBLE);
                    showLogoIfAnzhi();
                    startDelay(defaultDelay);
                }
            }
        } else {
            // Non-update users: the first launch (no stored time) records the current time and
            // shows no ad. Later launches show one only when FirstEnter is false and more than
            // three days have passed since that first launch.
            long temp = timeInfoPrefs.getLong("welcomeTimeInfo", 0);
            if (temp == 0) {
                showLoadingImage(welcomeImage);
                skipButton.setVisibility(View.INVISIBLE);
                showLogoIfAnzhi();
                // commit writes synchronously, so the first-launch time is stored before the
                // splash moves on.
                SharedPreferences.Editor editor = timeInfoPrefs.edit();
                editor.putLong("welcomeTimeInfo", getDayTimestamp());
                editor.commit();
                isResumed = true;
                startDelay(defaultDelay);
            } else {
                if (!isFirstEnter && (getDayTimestamp() - temp) > (3 * 24 * 60 * 60 * 1000)) {
                    loadCachedAds();
                    if (banners != null && !banners.isEmpty()) {
                        BookShopBannerBean bookShopbannerBean = banners.get(0);
                        if (TextUtils.equals(bookShopbannerBean.cornermark, getString(R.string.recommend_str))) {
                            adLabelImage.setVisibility(View.VISIBLE);
                        }
                        bottomLayout.setVisibility(View.VISIBLE);
                        skipButton.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(banners.get(0).imageurl, welcomeImage, displayOptions, null);//开屏广告展示
                        com.umeng.a.f.b(MainActivity.this, "loading_click", String.format(getString(R.string.main_umeng_ad_show), 0));
                        showLogoIfAnzhi();
                        startDelay(4000);
                    } else {
                        showLoadingImage(welcomeImage);
                        skipButton.setVisibility(View.INVISIBLE);
                        showLogoIfAnzhi();
                        startDelay(defaultDelay);
                    }
                } else {
                    showLoadingImage(welcomeImage);
                    skipButton.setVisibility(View.INVISIBLE);
                    showLogoIfAnzhi();
                    startDelay(defaultDelay);
                }
            }
        }
        // The user is restored after the splash branch is chosen. The login refresh starts only
        // when loadUserFromDb leaves a non-empty uid in currentUser.
        loadUserFromDb();
        if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
            UserSession.startLoginRefresh(this);
        }
        // The default route is registered first, then the annotated routes, so the router is set
        // up before the launch URI is dispatched.
        registerDefaultRouter();
        MLink mLink = MLink.getInstance(this);
        mLink.registerWithAnnotation(this);
        Uri mlink = getIntent().getData();
        LogUtils.debug("devlog", "mLink==================" + mlink);
        // When the activity was opened with a data URI and the SDK's MLink exists, the URI is
        // handed to the router and the splash finishes.
        if (MagicWindowSDK.getMLink() != null && mlink != null) {
            MagicWindowSDK.getMLink().router(mlink);
            finish();
        }
    }

    /**
     * Converts the free bytes at the download path to whole megabytes (bytes / 1024 / 1024,
     * truncated) and warns below 50. For example, 52,428,800 bytes gives 50 and no toast, while
     * 41,943,040 gives 40 and a toast.
     */
    private void checkMemory() {
        long memorySize = FileTextUtils.getAvailableSize(DownloadPathUtils.getDownloadPath(this));
        int sdSize = (int) (memorySize / 1024 / 1024);
        if (sdSize < 50) {
            ToastUtils.showShort(this, R.string.memory_full);
        }
    }

    /**
     * Does nothing when the SDK has no MLink instance; any exception from registration is caught
     * so startup continues.
     */
    private void registerDefaultRouter() {
        try {
            MLink mLink = MagicWindowSDK.getMLink();
            if (mLink == null) {
                return;
            }
            mLink.registerDefault(new MainLinkCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared AppConstants.currentUser, then loads only the first USER row into it. An
     * empty UID returns early. A UID of 20 or below is treated as invalid: the USER table is
     * cleared and the method returns. Both early returns leave from inside the try, so the
     * MY_COLLECTION cleanup at the end is skipped.
     */
    private void loadUserFromDb() {
        Cursor cursor = null;
        try {
            String sql = "select * from USER";
            AppConstants.currentUser.cleanUser();
            cursor = dbHelper.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String uid = cursor.getString(cursor.getColumnIndex("UID"));
                if (TextUtils.isEmpty(uid)) {
                    return;
                }

                if (TextUtils.equals(AppConstants.currentUser.uid, "1")) {
                    com.umeng.a.f.b(this, "loginuserid", "db userid is 1");
                }

                // A non-numeric UID throws here and is caught, and the cleanup at the end still
                // runs. Example: "12345" copies every column and sends a user-info request, while
                // "7" clears the table instead.
                int userid = Integer.parseInt(uid);
                if (userid > 20) {
                    AppConstants.currentUser.userno = cursor.getString(cursor.getColumnIndex("USERNO"));
                    AppConstants.currentUser.otherUid = cursor.getString(cursor.getColumnIndex("OTHERUID"));
                    AppConstants.currentUser.uid = uid;
                    AppConstants.currentUser.islogintype = cursor.getString(cursor.getColumnIndex("ISLOGINTYPE"));
                    AppConstants.currentUser.postbox = cursor.getString(cursor.getColumnIndex("POSTBOX"));
                    AppConstants.currentUser.discusscount = cursor.getString(cursor.getColumnIndex("DISCUSSCOUNT"));
                    AppConstants.currentUser.islogout = cursor.getString(cursor.getColumnIndex("ISLOGOUT"));
                    AppConstants.currentUser.screenname = cursor.getString(cursor.getColumnIndex("SCREENNAME"));
                    AppConstants.currentUser.profileimageurl = cursor.getString(cursor.getColumnIndex("PROFILEIMAGEURL"));
                    AppConstants.currentUser.gender = cursor.getString(cursor.getColumnIndex("GENDER"));
                    AppConstants.currentUser.accesstoken = cursor.getString(cursor.getColumnIndex("ACCESSTOKEN"));
                    AppConstants.currentUser.platform = cursor.getString(cursor.getColumnIndex("PLATFORM"));
                    AppConstants.currentUser.lastlogindevicename = cursor.getString(cursor.getColumnIndex("LASTLOGINDEVICENAME"));
                    AppConstants.currentUser.lastloginsystemversion = cursor.getString(cursor.getColumnIndex("LASTLOGINSYSTEMVERSION"));
                    AppConstants.currentUser.fromarea = cursor.getString(cursor.getColumnIndex("ADDRESS"));
                    AppConstants.currentUser.birthday = cursor.getString(cursor.getColumnIndex("BIRTHDAY"));
                    AppConstants.currentUser.signatures = cursor.getString(cursor.getColumnIndex("SIGNATURES"));
                    AppConstants.currentUser.userlevel = cursor.getString(cursor.getColumnIndex("USERLEVEL"));
                    AppConstants.currentUser.newusertime = cursor.getString(cursor.getColumnIndex("NEWUSERTIME"));
                    // Only newusertime is later refreshed from this response, through
                    // parseUserInfo under flag 4.
                    requestUserInfo(AppConstants.currentUser.uid);
                } else {
                    com.umeng.a.f.b(this, "useridunnormal", "MainActivity" + uid);
                    dbHelper.clearTable("USER");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Removes collection rows whose MID is "0". This is reached on success, on an empty table
        // and after a caught exception, but not after the early returns.
        dbHelper.delete("MY_COLLECTION", "MID=?", new String[]{"0"});
    }

    /**
     * Skipped when offline. The response arrives in onStatUploaded under flag 4, which is handled
     * before the code check applied to the other flags.
     */
    private void requestUserInfo(String uid) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            return;
        }
        extraParams.clear();
        JSONObject object = new JSONObject();
        try {
            object.put("id", uid);
            requestEncryptedPost("http://api.comic.example/comic_v2/userinfo", object.toString(), true, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the response's "info" object and copies only newusertime into currentUser. An empty
     * response, an empty info or a failed parse leaves currentUser unchanged.
     */
    private void parseUserInfo(String jsonData) {
        if (!TextUtils.isEmpty(jsonData)) {
            String infoData = CommonUtils.getJsonString(jsonData, "info");
            if (!TextUtils.isEmpty(infoData)) {
                try {
                    UserInfoBean info = JsonUtils.parseObject(infoData, UserInfoBean.class);
                    if (info != null) {
                        AppConstants.currentUser.newusertime = info.newusertime;
                        LogUtils.debug("devlog", "AppConstants.currentUser.newusertime=========" + AppConstants.currentUser.newusertime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Catches OutOfMemoryError so a failed decode of the drawable leaves the view empty instead of
     * ending the splash with a crash.
     */
    private void showLoadingImage(ImageView v) {
        try {
            v.setImageResource(R.drawable.loading);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the "adlistjson" field of the JSON saved under "welcomeAdInfo" and converts it to a
     * banner list with Gson. If anything throws, banners keeps its earlier value; callers check
     * both null and empty.
     */
    private void loadCachedAds() {
        try {
            String adList = adInfoPrefs.getString("welcomeAdInfo", "");
            banners = new Gson().fromJson(CommonUtils.getJsonString(adList, "adlistjson"), new MainBannerListToken(this).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current time to whole seconds and parses it back, both in the default time zone,
     * which drops the milliseconds; for example, a time ending in :05.750 becomes :05.000. Returns
     * 0 only if the parse fails.
     */
    private long getDayTimestamp() {
        Date curDate = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            curDate = formatter.parse(formatter.format(new Date()));
        } catch (ParseException e) {
        }
        return curDate != null ? curDate.getTime() : 0;
    }

    /**
     * The channel string must match exactly, and the logo stays hidden once isWelcomeShown is
     * true.
     */
    private void showLogoIfAnzhi() {
        String channel = ChannelUtils.getChannel(this);
        if (channel != null && "anzhi".equals(channel) && !isWelcomeShown) {
            logoImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loading and failure both show the shdow drawable. Images are cached on disk, scaled exactly
     * to the target size, and decoded as RGB_565, which uses 2 bytes per pixel instead of
     * ARGB_8888's 4.
     */
    private void initDisplayOptions() {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shdow)
                .showImageOnFail(R.drawable.shdow).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Parameters travel in the shared extraParams map, which is cleared first so values from
     * another request are not carried along. A successful response is only stored for a later ad
     * check, not shown now.
     */
    private void requestWelcomeAd() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            return;
        }
        extraParams.clear();
        // 这里放获取开屏广告的广告id
        extraParams.put("adgroupid", "140");
        extraParams.put("platformtype", String.valueOf(getAppType()));
        extraParams.put("maxtargetmethod", "99");
        requestPost("http://api.comic.example/comic/getproad", false, 100);
    }

    /**
     * The body carries channel, type, app type and version name. A JSONException while filling it
     * still lets the request go out with whatever fields were set. The response is handled under
     * flag 101.
     */
    private void requestConfig() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            return;
        }
        extraParams.clear();
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("channel", ChannelUtils.getChannel(this));
            jObj.put("type", 2);
            jObj.put("apptype", "5");
            jObj.put("appversion", AppUtils.getVersionName(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            requestEncryptedPost("http://api.comic.example/comic_v2/getconfig", jObj.toString(), false, 101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the per-target click counts from CLICKS_INFO with the channel, the device key and,
     * when known, the user id; nothing is sent when the table is empty. Rows are cleared only when
     * the server answers code 200 under flag 26, so counts survive a failed upload and are sent
     * again on a later launch.
     */
    private void uploadClickStats() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            return;
        }
        extraParams.clear();
        JSONObject object = new JSONObject();
        Cursor cursor = null;
        try {
            object.put("systemid", 1);
            object.put("channel", ChannelUtils.getChannel(this));
            // The device key is the IMEI and the Wi-Fi MAC address joined with no separator.
            object.put("imeimac", DeviceInfo.getImei(this) + DeviceInfo.getWifiMacAddress(this));
            if (!TextUtils.isEmpty(AppConstants.currentUser.uid)) {
                object.put("userid", AppConstants.currentUser.uid);
            }
            JSONArray array = new JSONArray();
            cursor = dbHelper.rawQuery("SELECT * FROM CLICKS_INFO", null);
            while (cursor.moveToNext()) {
                JSONObject obj = new JSONObject();
                obj.put("tagid", cursor.getString(cursor.getColumnIndex("TARGETID")));
                obj.put("tagtype", cursor.getString(cursor.getColumnIndex("TYPE")));
                obj.put("clicknum", cursor.getString(cursor.getColumnIndex("CLICKS")));
                array.put(obj);
            }
            if (array.length() > 0) {
                object.put("logs", array);
                requestEncryptedPostSilent("http://api.comic.example/comic_v2/customer_clicklog", object.toString(), false, 26);
                LogUtils.debug("点击统计", "启动应用上传上次统计记录到服务器,参数为:" + object.toString());
            } else {
                LogUtils.debug("点击统计", "上次统计记录为空,取消上传");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * An errorNo of -1 deletes the cached showgame.txt, so no stale list remains after that
     * failure.
     */
    @Override
    protected void onRequestFailed(Throwable t, String strMsg, int errorNo, String msgCode) {
        super.onRequestFailed(t, strMsg, errorNo, msgCode);
        if(errorNo == -1){
            String configFile = PrefsUtils.getString(MainActivity.this, "DownloadPath", "path", "") + "/showgame/showgame.txt";
            CommonUtils.deleteFile(configFile);//删除配置表
        }


    }

    /**
     * Returns false for every key without calling super, so Activity's default key handling,
     * including the back key, does not run on the splash.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Dispatches on the flag given with each request. Flag 4 goes straight to parseUserInfo; every
     * other flag is acted on only when the response "code" equals "200". Any exception while
     * handling a response, such as a malformed config, deletes showgame.txt.
     */
    @Override
    protected void onStatUploaded(String strMsg, int flag) {
        super.onStatUploaded(strMsg, flag);
        if (flag == 4) {
            parseUserInfo(strMsg);
            return;
        }
        try {
            if (strMsg != null) {
                String code = CommonUtils.getJsonString(strMsg, "code");
                if (TextUtils.equals("200", code)) {
                    switch (flag) {
                        case 100:
                            // Stores the raw "info" value; loadCachedAds later reads its
                            // "adlistjson" field.
                            String info = CommonUtils.getJsonString(strMsg, "info");
                            SharedPreferences.Editor prefsEditor = adInfoPrefs.edit();
                            prefsEditor.putString("welcomeAdInfo", info);
                            prefsEditor.commit();
                            com.a.a.g.d.a("开屏广告首次加载并已保存到本地");
                            break;
                        case 101:
                            StringBuilder showGameBuilder = new StringBuilder();
                            String showGameApkPackage = null;
                            String infoResult = CommonUtils.getJsonString(strMsg, "info");
                            // An "info" of three characters or fewer, such as "[]", counts as no
                            // config, and the cached showgame.txt is deleted.
                            if (infoResult.length() > 3) {
                                JSONArray array = new JSONArray(infoResult);
                                String clicksConfig = null;
                                // Each entry's "value" decides what happens to its "jsonvalue".
                                // "khdzdypz" goes to showgame/rdoconfig and is left out of the
                                // list. All other values join the comma-separated list written to
                                // showgame, and some are also saved to their own files. Example:
                                // "ttxz" then "zfpz" gives "ttxz,zfpz".
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) array.get(i);
                                    String value = jsonObject.getString("value");
                                    if ("khdzdypz".equals(value)) {
                                        CommonUtils.writeFile(PrefsUtils.getString(MainActivity.this,
                                                "DownloadPath", "path", "") + "/showgame",
                                                "rdoconfig",
                                                jsonObject.getString("jsonvalue").toString());
                                    } else {
                                        if (i > 0) {
                                            showGameBuilder.append(",");
                                        }
                                        if ("ttxz".equals(value)) {
                                            // Kept until after the loop, then written to
                                            // apkDownLoad/apkName.
                                            showGameApkPackage = jsonObject.getString("jsonvalue");
                                        }

                                        if ("zfpz".equals(value)) {
                                            CommonUtils.writeFile(PrefsUtils.getString(MainActivity.this,
                                                    "DownloadPath", "path", "") + "/change",
                                                    "comicCoupons",
                                                    jsonObject.getString("jsonvalue"));
                                        }
                                        if ("fxpz".equals(value)) {
                                            // 共享分享设置信息
                                            CommonUtils.writeFile(PrefsUtils.getString(MainActivity.this,
                                                    "DownloadPath", "path", "") + "/change",
                                                    "comicShareCP",
                                                    jsonObject.getString("jsonvalue"));
                                        }

                                        // The click-statistics config is saved as soon as it is
                                        // seen. Any other entry deletes clicks.txt, but at most
                                        // once per activity instance, guarded by clicksTipShown.
                                        if ("ssdjtjpz".equals(value)) {

                                            clicksConfig = jsonObject.getString("jsonvalue");
                                            LogUtils.debug("点击统计", "需要实时统计的广告配置信息" + clicksConfig);
                                            CommonUtils.writeFile(
                                                    PrefsUtils.getString(MainActivity.this,
                                                            "DownloadPath", "path", "") + "/clicksJson",
                                                    "clicks", clicksConfig);
                                        } else if (!clicksTipShown) {
                                            String clicksFile = PrefsUtils.getString(this, "DownloadPath", "path", "")
                                                    + "/clicksJson/clicks.txt";
                                            CommonUtils.deleteFile(clicksFile);
                                            clicksTipShown = true;
                                        }
                                        showGameBuilder.append(value);
                                    }
                                }
                                // Written again after the loop with clicksConfig, which holds the
                                // last matching entry's value or null if none matched.
                                CommonUtils.writeFile(PrefsUtils.getString(MainActivity.this,
                                        "DownloadPath", "path", "") + "/clicksJson",
                                        "clicks", clicksConfig);// 保存配置信息到本地

                            } else {
                                String configFile = PrefsUtils.getString(MainActivity.this, "DownloadPath", "path", "") + "/showgame/showgame.txt";
                                CommonUtils.deleteFile(configFile);//删除配置表

                            }
                            // Writes the built list, which is empty when the config was too short
                            // to parse.
                            CommonUtils.writeFile(PrefsUtils.getString(MainActivity.this,
                                    "DownloadPath", "path", "") + "/showgame",
                                    "showgame", showGameBuilder.toString());// 保存配置信息到本地
                            // The whole response is also kept under appconfig/config.
                            CommonUtils.writeFile(PrefsUtils.getString(MainActivity.this,
                                            "DownloadPath", "path", "") + "/appconfig",
                                    "config",
                                    strMsg);
                            CommonUtils.writeFile(PrefsUtils.getString(MainActivity.this,
                                            "DownloadPath", "path", "") + "/apkDownLoad",
                                    "apkName",
                                    showGameApkPackage);
                            break;
                        case 26:
                            // Clearing only here, after a 200 answer, is what keeps unsent click
                            // counts for the next upload.
                            dbHelper.clearClicksInfo();
                            LogUtils.debug("点击统计", "统计记录上传成功清空数据库表");
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            String configFile = PrefsUtils.getString(MainActivity.this, "DownloadPath", "path", "") + "/showgame/showgame.txt";
            CommonUtils.deleteFile(configFile);//删除配置表
        }
    }

    /**
     * Created in onCreate, so it runs on the main thread's Looper. Every message's what is
     * recorded in lastMessageWhat before the permission check, so a message dropped while the
     * dialog is open can be replayed by onRequestPermissionsResult.
     */
    class NavigationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Cursor c = null;
            lastMessageWhat = msg.what;

            if (permissionRequesting) {
                return;
            }
            switch (msg.what) {
                // Opens UpdataBookActivity when some collection rows have a null bigmid and
                // "updatabigbook" is false. Otherwise, or if the query throws, it opens
                // TabSelectActivity with from=0. In every case isTip is then set true and the
                // splash finishes.
                case 0:// 进入主页面或更新大id界面
                    boolean hasUpdataBigBook = getBooleanPref("updatabigbook", false);
                    try {
                        c = dbHelper.rawQuery("select mid from MY_COLLECTION where bigmid is null", null);
                        if (c.getCount() > 0 && !hasUpdataBigBook) {
                            Intent intent = new Intent(MainActivity.this, UpdataBookActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity.this, TabSelectActivity.class);
                            intent.putExtra("from", 0);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        Intent intent = new Intent(MainActivity.this, TabSelectActivity.class);
                        intent.putExtra("from", 0);
                        startActivity(intent);
                        e.printStackTrace();
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                    PrefsUtils.putBoolean(MainActivity.this, "isTip", "tip", true);
                    finish();
                    break;
                // A what of 1 opens HelpActivity and finishes the splash.
                case 1:// 进入帮助页面
                    Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * isResumed becomes true in both branches; being offline only adds a toast.
     */
    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.f.b(this);
        if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.detail_net_error), Toast.LENGTH_SHORT).show();
            isResumed = true;
            return;
        }
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.f.a(this);
    }

    /**
     * Offers a wireless-settings button and a cancel button, each with a listener given this
     * activity.
     */
    protected void showNetworkDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setPositiveButton(getResources().getString(R.string.setwireless),
                new WirelessSettingsClickListener(this));
        builder.setNegativeButton(getResources().getString(R.string.cancle),
                new DialogFinishClickListener(this));
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks this instance as destroyed.
        isActive = false;
    }

    boolean isActive = true;

    /**
     * The ad image acts only when an ad was loaded: it opens banners.get(0), logs the click and
     * finishes. The skip button sends a message whose what is 0, the default from obtainMessage,
     * which the handler treats as go to the main screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_welcome_img: {
                if (banners != null && banners.size() > 0) {
                    openBannerTarget(this, banners.get(0), "MainActivity");
                    com.umeng.a.f.b(this, "loading_click", String.format(getString(R.string.main_umeng_ad_click), 0));
                    adClicked = true;
                    finish();
                }
                break;
            }
            case R.id.pass: {
                adClicked = true;
                Message message = handler.obtainMessage();
                handler.sendMessage(message);
                break;
            }
        }
    }

    /**
     * On Android 6.0 and later, requests whichever of the storage, coarse location and phone-state
     * permissions are not yet granted, with request code 1. It also sets permissionRequesting so
     * NavigationHandler ignores messages until the result arrives. Earlier versions grant these at
     * install, so nothing is done there.
     */
    public void loadClicksInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE
            };
            String[] unPermissions = null;
            try {
                unPermissions = getDeniedPermissions(permissions);
                if (unPermissions != null && unPermissions.length > 0) {
                    permissionRequesting = true;
                    requestPermissions(unPermissions, 1);
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True from the permission request until onRequestPermissionsResult runs.
     */
    private boolean permissionRequesting = false;

    /**
     * Returns null for a null or empty input. Otherwise it returns an array, possibly empty, of
     * the non-empty names that checkSelfPermission reports as not granted. For example, if only
     * READ_PHONE_STATE is missing, the result holds just that entry.
     */
    public String[] getDeniedPermissions(String[] permissions) throws Exception {

        String[] unGrantedPermission = null;
        if (permissions == null || permissions.length == 0) {
            return unGrantedPermission;
        }
        List<String> unGrantedPermissionList = new ArrayList<String>(permissions.length);
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (!TextUtils.isEmpty(permission) && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(permission);
            }
        }
        unGrantedPermission = unGrantedPermissionList.toArray(new String[unGrantedPermissionList.size()]);
        return unGrantedPermission;
    }

    /**
     * Any result, granted or not, clears the flag and resends the last message. If no message had
     * arrived yet, lastMessageWhat is still 0, so this sends the go-to-main message at once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequesting = false;
        if (handler != null) {
            handler.sendEmptyMessage(lastMessageWhat);
        }
    }

    /**
     * Starts at the int default 0 and is updated by every message NavigationHandler receives.
     */
    private int lastMessageWhat;

    private Thread delayThread;

    /**
     * Delay to send a message
     *
     * @param delayMillis
     */
    private void startDelay(int delayMillis) {
        // The thread gets this activity and the delay, and its reference is kept in delayThread.
        delayThread = new DelayedMessageThread(this, delayMillis);
        delayThread.start();
    }

    /**
     * Our handler to deal with different messages
     */
    protected NavigationHandler handler;

    /**
     * Lets the flag-101 handler delete clicks.txt at most once per activity instance.
     */
    private boolean clicksTipShown = false;
}

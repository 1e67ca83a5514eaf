/*
 * Builds the main tabbed screen: a TabHost holding five child activities, switched by a RadioGroup
 * of bottom bar buttons. Each radio button selects a tab through onCheckedChanged, and the static
 * selectTab lets other code check a button, which then switches the tab. onCreate also runs
 * once-a-day background work: it uploads pending collection sync rows, fetches log configuration
 * on Wi-Fi, and may download an advertised APK. The double-back exit sets a flag that onDestroy
 * reads to clear the ImageLoader memory cache. Dates kept in the PREFS_NAME preferences stop the
 * daily work from repeating on the same day.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.common.ActivityStack;
import com.belvitia.common.CrashLogger;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.apkdownload.ApkDownloader;
import com.belvitia.rongcloud.RongCloudHelper;
import com.belvitia.service.AlarmScheduler;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.CrashHelper;
import com.belvitia.utils.HttpUtils;
import com.belvitia.utils.HttpUtils.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.zxinsight.mlink.annotation.MLinkRouter;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主导航页
 */
@MLinkRouter(keys = {"comic_bookstore", "comic_circle"})
public class TabSelectActivity extends TabActivity implements OnClickListener, OnCheckedChangeListener {

    private RadioGroup tabRadioGroup = null;
    // Static, so selectTab and other code can reach it without an instance; each onCreate
    // overwrites it with the current activity's host.
    public static TabHost tabHost;
    // Value of the "tag" extra, or "" when absent; selectDefaultTab reads it.
    public String intentTag = "";
    // Time in milliseconds of the last back press that showed the exit toast; onKeyDown compares
    // the next press against it.
    private long lastBackPressTime;
    // Set only by the double-back exit path; onDestroy clears the image memory cache only when it
    // is true.
    private boolean exiting;
    // Preferences file shared by PrefsUtils and getSharedPreferences here, holding the
    // "syncCollection", "upLoadLog" and "ringTime" dates, the "rongtoken" value and per-APK
    // booleans.
    public static final String PREFS_NAME = "com.belvitia";
    // These three date strings are loaded once in onCreate, before the methods that compare them
    // with today run.
    private String lastRingTime = null;
    private String logUploadTime = null;
    private String syncCollectionTime = null;
    public static String apkPackageName = "";
    public static String apkName = "";
    // Tab tags used both as TabHost spec tags and as selectTab arguments; the strings must match
    // between the two places.
    public static String bookrackTag = "bookrack";
    public static String mineTag = "mine";
    public static String circleTag = "commic_circle";
    public static String bookshopTag = "bookshop";
    public static String noneTag = "none";
    public static String updateTag = "update";

    // Assigned in initViews, so selectTab cannot be used before initViews has run.
    public static RadioButton bookrackRadio = null;
    public static RadioButton mineRadio = null;
    public static RadioButton circleRadio = null;
    public static RadioButton bookshopRadio = null;
    public static RadioButton updateRadio = null;
    public static ImageView bannerImage = null;

    public static RadioButton noneRadio = null;
    public static String lastTag = null;
    public DatabaseHelper dbHelper;
    AnimationDrawable loadingAnimation;

    public static String pendingFlag = null;

    public static final int grayTextColor = Color.parseColor("#787878");
    public static final int whiteTextColor = Color.parseColor("#ffffff");

    /**
     * 启动方式
     */
    public static int launchFrom = 0;

    // Order matters: the window feature, the stored dates and dbHelper must be set before the sync
    // and log calls, and the tabs and initViews must exist before any tab is selected.
    public void onCreate(Bundle savedInstanceState) {

        // 去掉窗口标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature is called before setContentView because Android rejects window
        // features once content has been added.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // 用户场景
        CrashHelper.setUserScene(this, 34522);

        exiting = false;
        // An empty default means no earlier sync, log fetch or ring visit has been recorded.
        syncCollectionTime = PrefsUtils.getString(this, PREFS_NAME, "syncCollection", "");
        logUploadTime = PrefsUtils.getString(this, PREFS_NAME, "upLoadLog", "");
        lastRingTime = PrefsUtils.getString(this, PREFS_NAME, "ringTime", "");

        // Assigned before uploadCollectionSync because buildSyncJson queries through it.
        dbHelper = DatabaseHelper.getInstance(this);
        // 初始化完成后同步收藏信息
        uploadCollectionSync();
        // 获取日志配置信息
        fetchLogConfig();
        // Reconnection is tried only for a logged-in user with a non-blank stored token; any
        // exception is swallowed so the screen still opens.
        if (AppConstants.currentUser.uid != null) {
            SharedPreferences sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String token = sp.getString("rongtoken", "");
            // 融云重新连接
            if (!CommonUtils.isBlank(token)) {
                try {
                    RongCloudHelper.connect(token, getApplicationContext());
                } catch (Exception e) {
                    // 连接失败时忽略
                }
            }
        }

        // 获取启动标识
        Intent mIntent = getIntent();
        // Stored statically so other classes can read how the screen was started; it is 0 when the
        // "from" extra is absent.
        launchFrom = mIntent.getIntExtra("from", 0);
        intentTag = mIntent.getStringExtra("tag") == null ? "" : mIntent.getStringExtra("tag");
        // A push message's content takes priority over the "flag" string extra, so flag ends as
        // message content, the extra, or null.
        MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
        String flag = null;
        if (getIntent().getStringExtra("flag") != null) {
            flag = getIntent().getStringExtra("flag");
        }
        if (message != null) {
            flag = message.getContent();
        }
        // Tabs are added in this order: bookrack, mine, circle, bookshop, update. Exceptions while
        // adding are only printed, so later tabs may be missing.
        tabHost = getTabHost();
        // 各个Tab的Intent
        try {
            tabHost.addTab(tabHost.newTabSpec(bookrackTag).setIndicator(bookrackTag)
                    .setContent(new Intent(this, BookShelfActivity2.class)));
            tabHost.addTab(tabHost.newTabSpec(mineTag).setIndicator(mineTag)
                    .setContent(new Intent(this, FreeSettingActivity.class)));
            // The circle tab receives the flag only when it is non-empty, so the child screen can
            // react to the same push or link value.
            if (!TextUtils.isEmpty(flag)){
                Intent weiboIntent = new Intent(this,WeiboHomeActivity.class);
                weiboIntent.putExtra("flag",flag);
                tabHost.addTab(tabHost.newTabSpec(circleTag).setIndicator(circleTag)
                        .setContent(weiboIntent));
            }else {
                tabHost.addTab(tabHost.newTabSpec(circleTag).setIndicator(circleTag)
                        .setContent(new Intent(this, WeiboHomeActivity.class)));
            }
            // This reads the "flag" extra as an int. When that extra was sent as a String, Bundle
            // returns the default, so the bookstore tab gets 0.
            tabHost.addTab(tabHost
                    .newTabSpec(bookshopTag)
                    .setIndicator(bookshopTag)
                    .setContent(
                            new Intent(this, BookStoreActivity.class).putExtra(
                                    "flag", this.getIntent().getIntExtra("flag", 0))));
            tabHost.addTab(tabHost.newTabSpec(updateTag).setIndicator(updateTag)
                    .setContent(new Intent(this, UpdateActivity.class)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must follow tab creation and precede selection, because selectTab uses the radio fields
        // that initViews assigns.
        initViews();

        // Known flag values pick a tab, and the other values fall back to selectDefaultTab. For
        // example, "hot", "circle" and "talent" all open circleTag and differ only in the resource
        // string passed on.
        if (!TextUtils.isEmpty(flag)) {
            switch (flag) {
                case "bookstore":
                    TabSelectActivity.selectTab(bookshopTag);
                    com.umeng.a.f.b(this, "circle_new", getResources().getString(R.string.main_tab_2));
                    break;
                case "bookshelf":
                    TabSelectActivity.selectTab(bookrackTag);
                    com.umeng.a.f.b(this, "circle_new", getResources().getString(R.string.main_tab_1));
                    break;
                case "search":
                    TabSelectActivity.selectTab(noneTag);
                    com.umeng.a.f.b(this, "circle_new", getResources().getString(R.string.search_title));
                    break;
                case "hot":
                    TabSelectActivity.selectTab(circleTag);
                    com.umeng.a.f.b(this, "circle_new", getResources().getString(R.string.push_circle_hot));
                    break;
                case "circle":
                    TabSelectActivity.selectTab(circleTag);
                    com.umeng.a.f.b(this, "circle_new", getResources().getString(R.string.push_circle_circle));
                    break;
                case "talent":
                    TabSelectActivity.selectTab(circleTag);
                    com.umeng.a.f.b(this, "circle_new", getResources().getString(R.string.push_circle_talent));
                    break;
                default:
                    selectDefaultTab();
                    break;
            }
        } else {
            selectDefaultTab();
        }
        // 圈子红点提示
        if (!TextUtils.isEmpty(lastRingTime)) {
            // ringTime is written when the circle tab is opened. If it is empty or not today, the
            // circle button shows ring_normal1 until onCheckedChanged swaps it back.
            if (!CommonUtils.isToday(lastRingTime)) {
                circleRadio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ring_normal1, 0, 0);
            }
        } else {
            circleRadio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ring_normal1, 0, 0);
        }
        // 检测本地是否有可下载的Apk
        checkAndDownloadApk();
    }

    /**
     * 检测本地是否有可下载的Apk
     */
    private void checkAndDownloadApk() {
        // The base path comes from the "DownloadPath" preferences. The JSON file under it must
        // hold all seven keys, or getString/getBoolean throw and the rest is skipped.
        String tag2 = PrefsUtils.getString(this, "DownloadPath", "path", "");
        boolean isDown;
        String apkUrl;
        String iconUrl;
        String probability;
        String time;
        String apkTextJson = CommonUtils.readFile(tag2 + "/apkDownLoad/apkName.txt");
        if (!TextUtils.isEmpty(apkTextJson)) {
            try {
                JSONObject jsonObject = new JSONObject(apkTextJson);
                apkPackageName = jsonObject.getString("APK_PACKAGE_NAME");
                apkName = jsonObject.getString("apkName");
                isDown = jsonObject.getBoolean("isDown");
                apkUrl = jsonObject.getString("apkUrl");
                iconUrl = jsonObject.getString("iconUrl");
                probability = jsonObject.getString("probability");
                time = jsonObject.getString("time");
                // Proceeds only when the file marks isDown, the preference stored under apkName is
                // not true, and the package is not installed.
                if (isDown && !PrefsUtils.getBoolean(this, PREFS_NAME, apkName, false)
                        && !AppUtils.isPackageInstalled(this, apkPackageName)) {
                    // nextInt(100) gives 0 to 99, so a probability of "30" passes for 30 of the
                    // 100 values. "0" never passes and "100" always passes.
                    Random r = new Random();
                    // 随机一个0-100的数，小于概率（1-100）则下载对应的应用；概率为0则不下载
                    if (!TextUtils.isEmpty(probability)
                            && r.nextInt(100) < Integer.parseInt(probability)) {
                        // time is in minutes. For example, "5" gives 5 × 60 × 1000 = 300000 ms
                        // before the posted task runs on this thread's Looper.
                        if (!TextUtils.isEmpty(time)) {
                            Handler handler = new Handler();
                            // 第一个参数是要执行的任务，第二个是延迟的时间，单位为毫秒
                            handler.postDelayed(new TabSelectRequestTask(this, apkUrl,
                                    iconUrl), Integer.parseInt(time) * 60 * 1000);
                        } else {
                            // With no delay configured, the download starts at once through
                            // ApkDownloader instead of the delayed task.
                            ApkDownloader downloader = new ApkDownloader(this, apkName, apkUrl,
                                    iconUrl);
                            downloader.startDownload();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取日志配置信息
     */
    private void fetchLogConfig() {
        // Runs at most once per day, only when the network is available and on Wi-Fi.
        // logUploadTime comes from the "upLoadLog" preference.
        if (CommonUtils.isToday(logUploadTime)
                || !CommonUtils.isNetworkAvailable(this) || !CommonUtils.isWifiConnected(this)) {
            return;
        }
        try {
            // The machine id is appended to the query so the server can return this device's
            // configuration; LogConfigCallback handles the reply.
            String installId = CrashLogger.getMachineId(this);
            String url = "http://logconfig.example/log/getlogconfig?system=1&project=1&machineid=" + installId;
            HttpUtils.get(url, new LogConfigCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 日志文件上传
     */
    public void uploadLog() {
        // Same Wi-Fi-only rule as fetchLogConfig. Nothing is posted when buildUploadPayload
        // returns an empty name.
        if (!CommonUtils.isNetworkAvailable(this) || !CommonUtils.isWifiConnected(this)) {
            return;
        }
        try {
            String zipFileName = CrashLogger.buildUploadPayload(this);
            if (!TextUtils.isEmpty(zipFileName)) {
                HttpUtils.post("http://logs.example/api/logapi/newput", zipFileName, new UploadLogCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步收藏
     */
    private void uploadCollectionSync() {
        // Skips when already synced today, when offline, or when no user is logged in; the uid is
        // needed for the "userid" field.
        if (CommonUtils.isToday(syncCollectionTime)
                || !CommonUtils.isNetworkAvailable(this)
                || (TextUtils.isEmpty(AppConstants.currentUser.uid))) {
            return;
        }
        // Null means SYNC_INFO had no rows, so no request is sent.
        String jsonStr = buildSyncJson();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                HttpUtils.post("http://comic-api.example/comic/bigbookcollectadd", jsonStr, new SyncResultListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 组装上传Json字符串
     *
     * @return 返回json格式字符串
     */
    private String buildSyncJson() {
        // Returns null for an empty table or on any error, because jsonStr is assigned only after
        // every row has been added.
        String jsonStr = null;
        JSONObject json = new JSONObject();
        JSONArray jArray = new JSONArray();
        JSONObject item = null;
        Cursor cursor = null;
        try {
            cursor = dbHelper
                    .rawQuery("select * from SYNC_INFO", null);
            // Result shape is {"userid":uid,"syncinfos":[{...}]}, with each SYNC_INFO column
            // mapped to its own key (BIGMID to bigbookid, CID to partid, MID to bookid, and so
            // on).
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    item = new JSONObject();
                    item.put("bigbookid", cursor.getString(cursor.getColumnIndex("BIGMID")));
                    item.put("partid", cursor.getString(cursor.getColumnIndex("CID")));
                    item.put("pageindex", cursor.getString(cursor.getColumnIndex("PAGEINDEX")));
                    item.put("lastreadtime", cursor.getString(cursor.getColumnIndex("LASTREADTIME")));
                    item.put("type", cursor.getString(cursor.getColumnIndex("TYPE")));
                    item.put("partname", cursor.getString(cursor.getColumnIndex("CNAME")));
                    item.put("bookid", cursor.getString(cursor.getColumnIndex("MID")));
                    jArray.put(item);
                }
                json.put("userid", AppConstants.currentUser.uid);
                json.put("syncinfos", jArray);
                jsonStr = json.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception in the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonStr;
    }

    /**
     * 同步收藏结果回调
     */
    public class SyncResultListener implements HttpCallback {

        /**
         * Local rows are cleared only after the server answers code "200", so a failed upload
         * keeps them for the next day's attempt. Saving today's date then stops a second sync in
         * the same day.
         */
        @Override
        public void onSyncResponse(String s) {
            try {
                String code = JsonUtils.getValue(s, "code");
                if ("200".equals(code)) {
                    dbHelper.clearTable("SYNC_INFO");
                    // 更新同步收藏时间
                    PrefsUtils.putString(TabSelectActivity.this, PREFS_NAME, "syncCollection", CommonUtils.getCurrentDate());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化布局控件
     */
    private void initViews() {
        // Wires the banner and radio buttons into the static fields selectTab relies on.
        bannerImage = (ImageView) findViewById(R.id.image1);
        bannerImage.setOnClickListener(new TabSelectCatClickListener(this));
        tabRadioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        bookrackRadio = (RadioButton) findViewById(R.id.bar_bookrack);
        mineRadio = (RadioButton) findViewById(R.id.bar_mine);
        circleRadio = (RadioButton) findViewById(R.id.bar_commic_circle);
        bookshopRadio = (RadioButton) findViewById(R.id.bar_bookshop);
        updateRadio = (RadioButton) findViewById(R.id.bar_commic_update);
        noneRadio = (RadioButton) findViewById(R.id.bar_none);
        // From here on, any setChecked on these buttons calls onCheckedChanged, which switches the
        // visible tab.
        tabRadioGroup.setOnCheckedChangeListener(this);
        Handler handler = new Handler();
        // Posts TabSelectCatAnimTask to run 2000 ms after layout setup.
        handler.postDelayed(new TabSelectCatAnimTask(this),2000);
    }

    // Uses the device's local time zone hour.
    public boolean isDaytime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Both bounds are strict, so 07:00–17:59 returns true, while 06:59 and 18:00 return false.
        return hour > 6 && hour < 18;
    }

    /**
     * 默认启动组件
     */
    public void selectDefaultTab() {
        // Both selecting paths open the bookshop tab; they differ only in the resource string
        // passed along.
        if (!TextUtils.isEmpty(intentTag)) {
            if (intentTag.equals("2")) {
                selectTab(bookshopTag);
                // 打开书城
                com.umeng.a.f.b(TabSelectActivity.this, "bookshop_click",
                        getResources().getString(R.string.def_bookshop));
            }
        } else {
            selectTab(bookshopTag);
            // 打开书城
            com.umeng.a.f.b(TabSelectActivity.this, "bookshop_click",
                    getResources().getString(R.string.def_bookrack));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 小米统计：与recordPageEnd配对使用
        MiStatInterface.recordPageStart(this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 小米统计：与recordPageStart配对使用
        MiStatInterface.recordPageEnd();
    }

    /**
     * 判断收藏表中是否有数据
     *
     * @return 有数据时返回true
     */
    private boolean hasCollection() {
        // Returns true when MY_COLLECTION has at least one row. A query error is printed and
        // yields false.
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = dbHelper.rawQuery("select * from MY_COLLECTION", null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    // Checking a radio button triggers onCheckedChanged, which performs the actual tab switch. The
    // isChecked guard avoids re-checking a button that is already selected.
    public static void selectTab(String tagName) {
        // The identity test is a quick path for callers that pass these static fields; equals
        // covers other strings with the same text.
        if (tagName == bookrackTag || tagName.equals(bookrackTag)) {
            if (!bookrackRadio.isChecked()) {
                bookrackRadio.setChecked(true);
            }
        } else if (tagName == mineTag || tagName.equals(mineTag)) {
            if (!mineRadio.isChecked()) {
                mineRadio.setChecked(true);
            }
        } else if (tagName == circleTag || tagName.equals(circleTag)) {
            if (!circleRadio.isChecked()) {
                circleRadio.setChecked(true);
            }
        } else if (tagName == bookshopTag || tagName.equals(bookshopTag)) {
            if (!bookshopRadio.isChecked()) {
                bookshopRadio.setChecked(true);
            }
        } else if (tagName == noneTag || tagName.equals(noneTag)) {
            if (!noneRadio.isChecked()) {
                noneRadio.setChecked(true);
            }
        } else if (tagName == updateTag || tagName.equals(updateTag)) {
            if (!updateRadio.isChecked()) {
                updateRadio.setChecked(true);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    @SuppressWarnings("deprecation")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The banner image is reset to zayan1 on every tab change, before the tab-specific work.
        bannerImage.setImageDrawable(getResources().getDrawable(R.drawable.zayan1));
        switch (checkedId) {
            case R.id.bar_bookrack:
                try {
                    tabHost.setCurrentTabByTag(bookrackTag);
                    com.umeng.a.f.b(TabSelectActivity.this,
                            "home_click",
                            getResources().getString(
                                    R.string.bookrack));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bar_none:
                try {
                    tabHost.setCurrentTabByTag(noneTag);
                    com.umeng.a.f.b(TabSelectActivity.this,
                            "home_click",
                            getResources().getString(
                                    R.string.commic_circle_title));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bar_mine:
                try {
                    tabHost.setCurrentTabByTag(mineTag);
                    com.umeng.a.f.b(TabSelectActivity.this,
                            "home_click",
                            getResources().getString(
                                    R.string.mine));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bar_commic_circle:
                try {
                    tabHost.setCurrentTabByTag(circleTag);
                    // Opening the circle tab replaces the ring drawable and stores today's date,
                    // so onCreate will not show the ring again until another day.
                    circleRadio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bar_community_selector, 0, 0);
                    PrefsUtils.putString(TabSelectActivity.this, PREFS_NAME,
                            "ringTime", CommonUtils.getCurrentDate());
                    com.umeng.a.f.b(TabSelectActivity.this,
                            "weibo",
                            getResources().getString(
                                    R.string.commic_circle_title));


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bar_commic_update:
                try {
                    tabHost.setCurrentTabByTag(updateTag);
                    com.umeng.a.f.b(TabSelectActivity.this,
                            "home_click",
                            getResources().getString(
                                    R.string.main_tab_update));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.bar_bookshop:
                try {
                    tabHost.setCurrentTabByTag(bookshopTag);
                    com.umeng.a.f.b(TabSelectActivity.this,
                            "home_click",
                            getResources().getString(
                                    R.string.bookshop_umeng));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        boolean val = false;
        // Only back is handled here; every other key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // A repeat count of 0 ignores the auto-repeat events from a held key.
                if (event.getRepeatCount() == 0) {
                    // For example, a first press at 10000 ms stores the time and shows the toast.
                    // A second at 11500 ms (difference 1500) exits, while one at 12500 ms
                    // (difference 2500) only shows the toast again and resets the time.
                    if (System.currentTimeMillis() - lastBackPressTime < 2000) {// 如果两次按下的时间差小于2秒，则退出程序
                        exiting = true;
                        // The repeating alarm is scheduled before all activities are finished,
                        // while the application context is still in use here.
                        AlarmScheduler scheduler = new AlarmScheduler(getApplicationContext());
                        scheduler.scheduleRepeating();
                        ActivityStack.getInstance().finishAllActivities();
                        this.finish();
                        // super is reached only on the exiting path, so its result is returned
                        // only for the exit press.
                        val = super.onKeyDown(keyCode, event);
                    } else {
                        Toast.makeText(this, R.string.and_then_press_again_exit_not,
                                Toast.LENGTH_SHORT).show();
                        lastBackPressTime = System.currentTimeMillis();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    @Override
    public void onDestroy() {
        // 退出时清理ImageLoader的内存缓存
        super.onDestroy();
        // The cache is cleared only on the user exit path, not when the system destroys the
        // activity on its own.
        if (exiting) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}

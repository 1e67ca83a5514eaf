/*
 * Runs the bookshelf screen, which shows a three-page ViewPager (history, collection, download)
 * for either the comic shelf or the novel shelf, kept in step with a radio-button tab bar. On
 * creation it opens the database and builds the views. It then posts locally stored book ids and
 * update times to the server, and writes the returned update info back into BOOK_INFO, MY_HISTORY
 * and MY_COLLECTION. It also asks for the app version and handles sign-in results through the
 * inherited onStatUploaded callback. On each resume it checks the novel tables and shows the
 * comic/novel switch popup trigger only when novel data exists. The refreshListener field, set by
 * setCallback, is told when history data changes.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvitia.bean.UpdataComicBean;
import com.belvitia.bean.VersionInfoBean;
import com.belvitia.blog.BookshelfHistoryFragment;
import com.belvitia.blog.CollectionFragment;
import com.belvitia.blog.CollectionFragment2;
import com.belvitia.blog.DownloadShelfFragment;
import com.belvitia.blog.HistoryFragment;
import com.belvitia.blog.NovelDownloadFragment;
import com.belvitia.blog.ShelfPagerAdapter;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.listener.ContentAdapter;
import com.belvitia.listener.PageChangeListener;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.HttpUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.view.CheckResultDialog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书架
 */
public class BookShelfActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public ViewPager viewPager; // 页卡内容
    /**
     * Holds the pages of the current shelf in tab order: history, collection, download. initPager
     * clears and refills it, so index 0, 1 and 2 must keep matching the radio buttons in
     * onCheckedChanged.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private RadioGroup tabGroup; // 页卡头标
    private RadioButton historyButton, collectionButton, downButton;
    /**
     * Name of the shared preferences file that holds adExeTime and the hasShowNovelHint flag.
     */
    public static final String PREFS_NAME = "com.belvitia";
    private DatabaseHelper dbHelper;
    public RelativeLayout rootView;
    /**
     * Keys accepted by selectTab; any other string, including null, selects nothing.
     */
    public static String TAB_HISTORY = "history";
    public static String TAB_COLLECTION = "collection";
    public static String TAB_DOWN = "down";

    //点击切换
    public Button cleanBookButton, changeButton, editorButton;
    /**
     * Tap target that opens the shelf switch popup; onResume shows it and gives it this activity
     * as click listener only when some novel table has rows.
     */
    public View changeClickView;
    /**
     * Created on the first showChangePopup call and reused on later calls.
     */
    PopupWindow changePopup;
    private View changePopupView;
    private ImageView comicImage, novelImage;

    public static final int TYPE_COMIC = 0; // 漫画书架
    public static final int TYPE_NOVEL = 1; // 小说书架

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookshelf);

        // Registration is paired with the unregister in onDestroy; without it the activity would
        // stay referenced by the bus after it closes.
        EventBus.getDefault().register(this);

        // The helper must exist and its tables must be created before the sync methods below run
        // their queries.
        dbHelper = DatabaseHelper.getInstance(this);
        dbHelper.ensureCreated();

        // Date the entry ad was last opened, as stored by openEnterAd; an empty string when it was
        // never stored.
        adExeTime = PrefsUtils.getString(BookShelfActivity.this, PREFS_NAME, "adExeTime", "");

        // Views are bound before anything else, because initPager, selectTab and the later
        // callbacks all reach into them.
        initViews();
        // 同步书的历史（历史/收藏）的数据;
        uploadHistoryUpdateInfo();
        // 用来检查app是否需要升级
        checkAppVersion();
        // Runs after checkAppVersion, but the two requests are independent; each result arrives
        // through its own callback.
        uploadBookUpdateInfo();
        // initPager has already checked the collection tab, so the guard in selectTab makes this
        // call a no-op unless the state changed.
        selectTab(TAB_COLLECTION);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With greenrobot EventBus, register fails when the subscriber has no onEvent method; this
     * handler receives String posts on the main thread and ignores them.
     */
    public void onEventMainThread(String message) {
    }

    @Override
    protected void onStatUploaded(String json, int flag) {
        super.onStatUploaded(json, flag);
        if (json == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        } else if (flag == 1) {
            handleVersionResponse(json);
        } else {
            try {
                String code = CommonUtils.getJsonValue(json, "code");
                if ("200".equals(code)) {
                    String info = CommonUtils.getJsonValue(json, "info");
                    LogUtils.log("devuser", "info===签到============" + info);
                    String present = CommonUtils.getJsonValue(info, "present");
                    String days = CommonUtils.getJsonValue(info, "days");
                    // The current date is stored as the last sign-in check whenever the server
                    // answers with code 200, whatever present holds.
                    putStringPref("login_check", CommonUtils.getCurrentDate());
                    // Maps present to a type: "-1" gives 1, "0" gives 2, "-2" leaves 0, and
                    // anything else gives -1. For example, present "5" gives -1, and the result
                    // dialog is shown with "5" and days.
                    int type = 0;
                    switch (present) {
                        case "-1":
                            type = 1;
                            break;
                        case "0":
                            type = 2;
                            break;
                        case "-2":
                            break;
                        default:
                            type = -1;
                            break;
                    }
                    // Only type -1 shows the dialog; types 0, 1 and 2 fall through with no action.
                    switch (type) {
                        case -1:
                            CheckResultDialog resultDialog = new CheckResultDialog(BookShelfActivity.this);
                            resultDialog.setOnCheckClickListener(new BookShelfDaodanClickListener(this, resultDialog, present, days));
                            resultDialog.show();
                            break;
                        case 0:
                        case 1:
                        case 2:
                        default:
                            break;
                    }

                    // Experience for signing in is added only when the stored sign-in date for the
                    // current user is not today; the default "" counts as not today.
                    boolean signInToday = CommonUtils.isToday(PrefsUtils.getString(BookShelfActivity.this, "sign_in_date", AppConstants.currentUser.uid, ""));
                    if (!signInToday) {
                        addExperience("signtimes", 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Parses the info object into the inherited versionInfo field and hands it to checkVersion; a
     * non-200 code or a parse error leaves versionInfo unchanged.
     */
    private void handleVersionResponse(String json) {
        try {
            String code = CommonUtils.getJsonValue(json, "code");
            if (json != null && "200".equals(code)) {
                String info = CommonUtils.getJsonValue(json, "info");
                versionInfo = CommonUtils.parseJson(info,
                        VersionInfoBean.class);
                checkVersion(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * initPager runs last because it calls onCheckedChanged and checks collectionButton, both of
     * which need the views found above.
     */
    private void initViews() {
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        changeClickView = findViewById(R.id.btnChange_clickView);
        changeButton = (Button) findViewById(R.id.btnChange);
        cleanBookButton = (Button) findViewById(R.id.cleanBook);
        editorButton = (Button) findViewById(R.id.bookShelfEditor);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
        historyButton = (RadioButton) findViewById(R.id.btnHistory);
        collectionButton = (RadioButton) findViewById(R.id.btnCollection);
        downButton = (RadioButton) findViewById(R.id.btnDown);
        tabGroup.setOnCheckedChangeListener(this);
        initPager(0);
    }

    /**
     * Sets hasNovelCollection when NOVEL_COLLECTION has rows, and shows a full-screen hint image
     * over rootView the first time that happens. It is called on every resume, so the stored flag
     * keeps the hint to one showing.
     */
    public void loadClicksInfo() {
        Cursor c = null;

        try {
            String sql = "select * from NOVEL_COLLECTION ";
            c = dbHelper.rawQuery(sql, null);
            if (c.getCount() > 0) {
                hasNovelCollection = true;
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                boolean hasShowClick = settings.getBoolean("hasShowNovelHint", false);
                if (!hasShowClick) {
                    final ImageView clickView = new ImageView(this);
                    RelativeLayout.LayoutParams rInfo = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    clickView.setLayoutParams(rInfo);
                    clickView.setBackgroundResource(R.drawable.novel_hint_image);

                    // The image covers rootView until the click listener removes it.
                    rootView.addView(clickView);
                    clickView.setOnClickListener(new BookShelfRemoveViewClickListener(this, clickView));
                    // The flag is written as soon as the hint is added, so a user who leaves
                    // without tapping it will not see it again.
                    SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.putBoolean("hasShowNovelHint", true);
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    /**
     * Rebuilt by each initPager call.
     */
    private ShelfPagerAdapter pagerAdapter = null;
    int shelfType = 0; // 0 指漫画。 1 指小说
    /**
     * Handed to the pager adapter; each page callback checks the matching radio button, which in
     * turn runs onCheckedChanged, so swiping and tapping stay in step.
     */
    PageChangeListener pagerListener = new PageChangeListener() {

        @Override
        public void page0() {
            historyButton.setChecked(true);
        }

        @Override
        public void page1() {
            collectionButton.setChecked(true);
        }

        @Override
        public void page2() {
            downButton.setChecked(true);
        }

        // A failure report from the adapter is ignored.
        @Override
        public void fail() {

        }

    };

    // 按书架类型（漫画/小说）初始化 ViewPager 的页面
    public void initPager(int shelfType) {
        // The shelfType parameter shadows the field of the same name: it picks which set of
        // fragments is built, and the field is not changed here.
        fragments.clear();
        if (shelfType == 0) {
            fragments.add(new HistoryFragment());
            fragments.add(new CollectionFragment());
            fragments.add(new DownloadShelfFragment());
        } else {
            fragments.add(new BookshelfHistoryFragment());
            fragments.add(new CollectionFragment2());
            fragments.add(new NovelDownloadFragment());
        }

        // A new adapter is built over the refilled list on every call.
        pagerAdapter = new ShelfPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
        pagerAdapter.setPageListener(pagerListener);
        pagerAdapter.notifyDataSetChanged();
        // Called directly as well as through setChecked, so the pager moves to the collection page
        // even when the button was already checked and no change event fires.
        onCheckedChanged(tabGroup, R.id.btnCollection);
        collectionButton.setChecked(true);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.btnHistory:
                // The item index must match the fragment order in initPager: 0 history, 1
                // collection, 2 download.
                viewPager.setCurrentItem(0);
                com.umeng.a.f.b(BookShelfActivity.this, "bookshelf", this.getResources().getString(R.string.tab_history));
                break;
            case R.id.btnCollection:
                viewPager.setCurrentItem(1);
                com.umeng.a.f.b(BookShelfActivity.this, "bookshelf", this.getResources().getString(R.string.tab_collection));
                break;
            case R.id.btnDown:
                viewPager.setCurrentItem(2);
                com.umeng.a.f.b(BookShelfActivity.this, "bookshelf", this.getResources().getString(R.string.tab_download));
                break;
            default:
                break;
        }
    }

    /**
     * Moves to the named tab by checking its radio button, which fires onCheckedChanged; an
     * already checked button is left alone.
     */
    public void selectTab(String tab) {
        if (TAB_HISTORY.equals(tab)) {
            if (!historyButton.isChecked()) {
                historyButton.setChecked(true);
            }
        } else if (TAB_COLLECTION.equals(tab)) {
            if (!collectionButton.isChecked()) {
                collectionButton.setChecked(true);
            }
        } else if (TAB_DOWN.equals(tab)) {
            if (!downButton.isChecked()) {

                downButton.setChecked(true);
            }

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the back key returns false without reaching the superclass, so the
        // default back handling does not run from here; repeated presses and all other keys go to
        // the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 收藏时：
     * 查询所有BookInfo中的MID和lastupTime，上传以获取更新信息
     */
    public void uploadBookUpdateInfo() {
        // Posts every distinct (mid, lastuptime) pair in BOOK_INFO as objects of the form
        // {updatetime, bookid}; for example two rows give an array of two objects. Without a
        // network, or with an empty table, no request is sent.
        if (!CommonUtils.isNetworkAvailable(BookShelfActivity.this)) {
            return;
        }
        JSONArray mJsonArray = new JSONArray();
        Cursor cursor = null;
        try {
            String sql = "select DISTINCT mid,lastuptime from BOOK_INFO";
            cursor = dbHelper.rawQuery(sql, null);
            JSONObject tmpObject = null;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    tmpObject =  new JSONObject();
                    tmpObject.put("updatetime", cursor.getString(1));
                    tmpObject.put("bookid", cursor.getString(0));
                    mJsonArray.put(tmpObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (mJsonArray.length() > 0) {
            try {
                HttpUtils.post("http://api.shelfapp.example/comic/comicsupdateinfo_sb", mJsonArray.toString(), new BookInfoSyncCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the returned update times into BOOK_INFO, then collects the BIGMID of every local row
     * whose MID the server returned, and starts the background sync with both lists.
     */
    public class BookInfoSyncCallback implements HttpUtils.HttpCallback {

        @Override
        public void onResponse(String response) {
            try {
                // Skips all database work when the activity is already closing.
                if (isFinishing()) {
                    return;
                }
                String code = JsonUtils.getString(response, "code");
                if ("200".equals(code)) {
                    String jsonBook = JsonUtils.getString(response, "info");
                    String books = JsonUtils.getString(jsonBook, "books");

                    List<UpdataComicBean> list = (List<UpdataComicBean>) JsonUtils.fromJson(books, new BookShelfComicUpdateTypeToken(this).getType());
                    List<ContentValues> contentValues = new ArrayList<ContentValues>();
                    List<String> mids = new ArrayList<>();
                    List<String> bigs = new ArrayList<>();
                    ContentValues values = null;
                    // Each book in the reply becomes one row with MID and LASTUPTIME; mids keeps
                    // the ids for the BIGMID lookup below.
                    for (int i = 0; i < list.size(); i++) {
                        values = new ContentValues();
                        values.put("MID", list.get(i).bookid);
                        values.put("LASTUPTIME", list.get(i).updatetime);
                        contentValues.add(values);
                        mids.add(list.get(i).bookid);
                    }
                    dbHelper.batchInsert(contentValues, "BOOK_INFO");

                    // Rows are matched by MID against the returned ids, so bigs holds one BIGMID
                    // for each matching local row.
                    Cursor cursor = dbHelper.rawQuery("select BIGMID, MID from BOOK_INFO", null);
                    while (cursor.moveToNext()) {
                        String mid = cursor.getString(cursor.getColumnIndex("MID"));
                        if (mids.contains(mid)) {
                            bigs.add(cursor.getString(cursor.getColumnIndex("BIGMID")));
                        }
                    }
                    cursor.close();
                    startBookInfoSync(bigs, mids);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 同步历史记录界面数据
    public void uploadHistoryUpdateInfo() {
        // Collects the ids and update times of history and collection books, posts them to the
        // same update endpoint, and lets HistorySyncCallback store the reply; when both tables are
        // empty, nothing is sent.
        JSONArray mJsonArray = new JSONArray();
        Cursor cursor = null;
        try {
            //同步历史和收藏的数据
            String sql = "select mid,lastuptime from MY_HISTORY union "
                    + "select mid,lastuptime from MY_COLLECTION";
            cursor = dbHelper.rawQuery(sql, null);
            JSONObject tmpObject = null;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    tmpObject =  new JSONObject();
                    tmpObject.put("updatetime", cursor.getString(1));
                    tmpObject.put("bookid", cursor.getString(0));
                    mJsonArray.put(tmpObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (mJsonArray.length() > 0) {
            try {
                HttpUtils.post("http://api.shelfapp.example/comic/comicsupdateinfo_sb",
                        mJsonArray.toString(), new HistorySyncCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the server's update info for each returned book in both the history and collection
     * tables, then asks the registered listener to redraw.
     */
    public class HistorySyncCallback implements HttpUtils.HttpCallback {

        @Override
        public void onResponse(String response) {
            try {
                String code = JsonUtils.getString(response, "code");
                if ("200".equals(code)) {
                    String jsonBook = JsonUtils.getString(response, "info");
                    String books = JsonUtils.getString(jsonBook, "books");

                    List<UpdataComicBean> list = (List<UpdataComicBean>) JsonUtils.fromJson(books, new BookShelfNovelUpdateTypeToken(this)
                            .getType());
                    List<ContentValues> contentValues = new ArrayList<ContentValues>();

                    ContentValues values = null;
                    // A null list writes nothing and skips the refresh.
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            values = new ContentValues();
                            values.put("MID", list.get(i).bookid);
                            values.put("LASTUPTIME", list.get(i).updatetime);
                            values.put("PROCESSTYPE", list.get(i).progresstype);
                            values.put("SCORE", list.get(i).gradescore);
                            values.put("UPDATAPARTNAME", list.get(i).lastpartname);
                            // UPFLAG is set to "1" on every row written from the server reply.
                            values.put("UPFLAG", "1");
                            contentValues.add(values);
                        }
                        // The same rows go into both tables, so history and collection get
                        // identical update fields.
                        dbHelper.batchInsert(contentValues, "MY_HISTORY");
                        dbHelper.batchInsert(contentValues, "MY_COLLECTION");
                        // refreshListener is null unless setCallback was called, and clearCallback
                        // resets it to null.
                        if (refreshListener != null) {
                            refreshListener.refresh();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the version request through the base class; its flag of 1 routes the reply to the
     * version branch of onStatUploaded.
     */
    public void checkAppVersion() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            return;
        }
        // Inherited request parameters are cleared so that values left by an earlier request are
        // not sent with this one.
        extraParams.clear();
        try {
            sendRequestWithToken(
                    "http://api.shelfapp.example/comic_v2/appversion", true,
                    1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read from preferences in onCreate; openEnterAd stores the new date in preferences, not in
     * this field.
     */
    String adExeTime = null;

    /**
     * Records today as the ad date before opening the entry ad screen.
     */
    final void openEnterAd() {
        PrefsUtils.setString(BookShelfActivity.this, PREFS_NAME, "adExeTime",
                CommonUtils.getCurrentDate());
        startActivity(new Intent(this, EnterAppAdActivity.class));
    }


    /**
     * Listener told when HistorySyncCallback has written new history data; set through
     * setCallback.
     */
    public ContentAdapter refreshListener;

    /**
     * Reads info.versionInfo from a 200 reply and passes the parsed bean to a Runnable on the UI
     * thread; a closing activity ignores the reply.
     */
    public class VersionCheckCallback implements HttpUtils.HttpCallback {
        final BookShelfActivity activity = BookShelfActivity.this;

        boolean flag;

        @Override
        public void onResponse(String response) {
            if (isFinishing()) {
                return;
            }
            try {
                String code = JsonUtils.getString(response, "code");
                if ("200".equals(code)) {
                    String jsonInfo = JsonUtils.getString(response, "info");
                    String jsonVersionInfo = JsonUtils.getString(jsonInfo, "versionInfo");
                    VersionInfoBean versionInfo = JsonUtils.fromJson(jsonVersionInfo,
                            VersionInfoBean.class);
                    // The UI work is handed to runOnUiThread, so it runs on the main thread
                    // whatever thread called onResponse.
                    runOnUiThread(new BookShelfVersionCheckRunnable(this, versionInfo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cast means any non-null object that is not a ContentAdapter throws ClassCastException;
     * null clears the listener.
     */
    public void setCallback(Object obj) {
        this.refreshListener = (ContentAdapter) obj;
    }

    public void clearCallback() {
        this.refreshListener = null;
    }

    /**
     * The sync runs on a new thread so that it does not block the main thread.
     */
    private void startBookInfoSync(List<String> bigmids, List<String> mids) {
        new Thread(new BookShelfDownloadRunnable(this, bigmids, mids)).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * These flags are only ever set to true in this class, so once novel data is seen they stay
     * true for the life of the activity.
     */
    public boolean hasNovelHistory = false;
    public boolean hasNovelCollection = false;
    public boolean hasNovelDownload = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks must run before the flags are read below.
        checkNovelHistoryAndInfo();
        loadClicksInfo();

        // The shelf switch trigger appears only when any novel table has rows; otherwise it is
        // hidden but still takes up space.
        if (hasNovelHistory || hasNovelCollection || hasNovelDownload) {
            changeButton.setVisibility(View.VISIBLE);
            changeClickView.setVisibility(View.VISIBLE);
            changeClickView.setOnClickListener(this);
        } else {
            changeButton.setVisibility(View.INVISIBLE);
            changeClickView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets hasNovelHistory from NOVEL_HISTORY and hasNovelDownload from NOVEL_INFO when each has
     * at least one row; both cursors are closed in finally even when a query fails.
     */
    private void checkNovelHistoryAndInfo() {
        Cursor c = null;
        Cursor c2 = null;
        try {
            c = dbHelper.rawQuery("select *  from NOVEL_HISTORY", null);
            c2 = dbHelper.rawQuery("select *  from NOVEL_INFO", null);
            if (c != null && c.getCount() > 0) {
                hasNovelHistory = true;
            }
            if (c2 != null && c2.getCount() > 0) {
                hasNovelDownload = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (c2 != null) {
                c2.close();
            }
        }

    }


    /**
     * Shows the comic/novel switch below the title view, with the current shelf's icon in its
     * pressed state.
     */
    private void showChangePopup() {
        // The popup and its view are inflated once; later calls reuse them and only refresh the
        // icons and listeners.
        if (changePopup == null) {
            changePopupView = View.inflate(this, R.layout.pop_bookshelp_changebtn, null);
            changePopupView.setFocusable(true);
            changePopupView.setFocusableInTouchMode(true);
            changePopup = new PopupWindow(changePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fixPopupWindowAnchor(changePopup);
        }
        comicImage = (ImageView) changePopupView.findViewById(R.id.image_comic);
        novelImage = (ImageView) changePopupView.findViewById(R.id.image_novel);
        // shelfType is TYPE_COMIC (0) or TYPE_NOVEL (1); any value other than 0 shows the novel
        // icon as pressed.
        if (shelfType == TYPE_COMIC) {
            comicImage.setBackgroundResource(R.drawable.comics_shelfbtn_pressed);
            novelImage.setBackgroundResource(R.drawable.novel_shelfbtn_normal);
        } else {
            comicImage.setBackgroundResource(R.drawable.comics_shelfbtn_normal);
            novelImage.setBackgroundResource(R.drawable.novel_shelfbtn_pressed);
        }
        comicImage.setOnClickListener(new BookShelfComicTabClickListener(this));
        novelImage.setOnClickListener(new BookShelfNovelTabClickListener(this));

        // A background drawable is set so the popup has a defined background while it is focusable
        // and shown as a dropdown.
        changePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        changePopup.setFocusable(true);
        changePopup.setOutsideTouchable(false);
        changePopup.isOutsideTouchable();
        changePopup.update();
        // Anchored to the title view, so the popup opens directly under the header.
        changePopup.showAsDropDown(findViewById(R.id.title));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChange_clickView:
                showChangePopup();
                break;
            default:
                break;
        }
    }

    /**
     * 对锚点进行修改
     *
     * @param window
     */
    @Override
    public void fixPopupWindowAnchor(PopupWindow window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Only needed below API 14
            return;
        }
        // Both hidden fields are looked up by name; if either lookup fails, the exception is
        // printed and the window keeps its own scroll listener.
        try {
            // The hidden anchor field of the PopupWindow
            final Field anchorField = PopupWindow.class.getDeclaredField("mAnchor");
            anchorField.setAccessible(true);

            // The current OnScrollChangedListener is hidden, so it is read via reflection.
            final Field onScrollChangedListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
            onScrollChangedListenerField.setAccessible(true);
            final ViewTreeObserver.OnScrollChangedListener oldListener =
                    (ViewTreeObserver.OnScrollChangedListener) onScrollChangedListenerField.get(window);

            // Replace it with a new listener that wraps the old one.
            onScrollChangedListenerField.set(window, new BookShelfScrollListener(this,
                    anchorField, window, oldListener));
        } catch (Exception e) {
            // Any reflection failure is only printed, and the popup still works without the
            // wrapped listener.
            e.printStackTrace();
        }
    }
}

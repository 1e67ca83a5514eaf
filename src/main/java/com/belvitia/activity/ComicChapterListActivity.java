/*
 * Shows the chapter (part) list of one comic and hands the tapped chapter to any event-bus
 * subscriber before closing. Loading is a chain of requests, and onStatUploaded dispatches each
 * reply by its request code: book detail (103), an optional user account (-1), sources (102), then
 * the parts of the first source (200). The detail, account and sources parsers each start the next
 * step. For collected books, each step first replays a cached response file through the same
 * onStatUploaded path, so cached data shows before the network reply replaces it. Sorting, the
 * range popup and the failure overlay all work on the adapter built in setupHeader.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvitia.adapter.BookPartAdapter;
import com.belvitia.adapter.ChapterRangeAdapter;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BookPartBean;
import com.belvitia.bean.DownloadBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.bean.UserAccountBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.database.MyBookDao;
import com.belvitia.topic.TopicEntry;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ConfigHelper;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ListUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.NewUserChecker;
import com.belvitia.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Comic Chapter List Display Activity
 */
public class ComicChapterListActivity extends BaseActivity implements View.OnClickListener,
        com.quadelia.hfrecyleviewlib.RecyclerViewHolder.OnItemClickListener {

    /**
     * Comic detail, taken from the intent extra "DATA" or from a 103 reply; while it is null, the
     * load chain starts with the detail request.
     */
    private BigBookBean bigBook;
    private UserAccountBean userAccount;//用于免费板块的判定。
    private TextView sortView, directorView, updateInfoView;

    /**
     * Parsed part list of the first source. Once set it stays non-null, so later empty replies
     * never bring up the failure overlay.
     */
    private BookPartBean bookPart;

    /**
     * Rebuilt by every setupHeader call; the sort toggle reverses its items list in place.
     */
    BookPartAdapter adapter;

    LinearLayoutManager layoutManager;

    private ImageView backButton;
    private TextView titleView;

    private DatabaseHelper dataManager;
    /**
     * bigBookId comes from the intent and is kept across recreation through the saved state;
     * sourceBookId is the book_id of the first source.
     */
    private String bigBookId, sourceBookId;
    /**
     * Sources in server order; only the entry at index 0 is used to load parts.
     */
    private List<SourceBean> sources;

    private RecyclerView chapterList;

    private List<DownloadBean> downloads;

    /**
     * Compared as a string against the adapter items to scroll to that part, and handed to the
     * adapter.
     */
    private int readPartId;//上次阅读的章节

    /**
     * Server order counts as descending; when this is false the list is reversed after each
     * refresh.
     */
    boolean isDescending = true;//是否逆序显示集数

    //是否显示本地缓存
    private boolean hasLocalCache;

    private View failView;

    private ViewGroup rootView;

    /**
     * Orientation taken from the intent extra "TAG"; onConfigurationChanged reports it again.
     */
    private int orientation;//当前屏幕方向

    /**
     * Matches the platform portrait value 1, so it can be passed straight to
     * setRequestedOrientation; any other extra value selects landscape.
     */
    public static final int portraitOrientation = 1;//竖屏


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comic_chapterlist);

        dataManager = DatabaseHelper.getInstance(this.getApplicationContext());

        // Opened before loadClicksInfo, which reads the collection flag and the last read chapter
        // through this helper.
        dataManager.open();

        Intent intent = this.getIntent();
        orientation = intent.getIntExtra("TAG", portraitOrientation);

        int preOr = getRequestedOrientation();
        // The orientation is requested only when it differs from the current request, so the
        // activity is not asked again for the orientation it already has.
        if (orientation != preOr) {
            if (orientation == portraitOrientation) {
                this.setRequestedOrientation(portraitOrientation);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // Views and intent data must be read before loadChapters, which relies on bigBook,
        // bigBookId, hasLocalCache and the bound views.
        loadClicksInfo();

        loadChapters();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so a restored id replaces the intent value, but only
        // after the load chain has already started.
        bigBookId = savedInstanceState.getString("bigBookId");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bigBookId",bigBookId);
    }

    /**
     * Binds the views and reads what the load chain needs: the sort preference, book id,
     * collection flag, passed-in book and last read chapter.
     */
    public void loadClicksInfo() {
        rootView = (ViewGroup) findViewById(R.id.comicChapters_root);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        //页面的title栏
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.title_activity_comic_chapterlist));
        sortView = (TextView) findViewById(R.id.comicChapters_partSort);
        directorView = (TextView) findViewById(R.id.comicChapters_partDirector);

        sortView.setOnClickListener(this);
        directorView.setOnClickListener(this);

        updateInfoView = (TextView) findViewById(R.id.comicChapters_updatainfo);

        chapterList = (RecyclerView) findViewById(R.id.comicChapters_List);

        //是否逆序显示集数
        boolean isGame = ConfigHelper.getBoolean(this, "mhzjdxxs");
        // The list is descending only when the stored "isDasc" preference (default true) and the
        // config flag are both true; for example, preference true with flag false gives ascending.
        if (getBooleanPref("isDasc",true)){
            isDescending = isGame;
        }else{
            isDescending = false;
        }
        updateSortIcon(isDescending);

        //get bigBookId and judge localCache
        bigBookId = getIntent().getStringExtra("bigBookId");
        // hasLocalCache holds what MyBookDao.isCollected returns for this id; every cache read
        // below is skipped when it is false.
        hasLocalCache = MyBookDao.isCollected(dataManager, bigBookId);

        //get data from upper
        bigBook = getIntent().getParcelableExtra("DATA");

        //查询最后的阅读章节
        readPartId = MyBookDao.getLastReadChapterId(dataManager,bigBookId);
    }

    /**
     * 请求章节列表
     */
    public void loadChapters() {
        // A passed-in book skips the detail request: the header is drawn at once and the chain
        // goes on at the account step or the sources step.
        if (bigBook != null) {
            setupHeader(bigBook);
            // The account is fetched only for a signed-in user with a non-empty uid whose book has
            // a non-empty currentprice; otherwise sources load directly.
            if (AppConstants.currentUser != null && !TextUtils.isEmpty(AppConstants.currentUser.uid)
                    && !TextUtils.isEmpty(bigBook.currentprice)) {
                loadUserAccount(AppConstants.currentUser.uid);
            } else {
                loadSources();
            }
        } else {
            loadBigBook();
        }
    }

    /**
     * 加载大条目
     */
    private void loadBigBook() {
        // Cached detail is read from <DownloadPath>/<id>big/<id>s.txt, or from
        // <DownloadPath>/<id>/<id>s.txt when the first file is absent. It is replayed as a 103
        // reply before the network request.
        if (hasLocalCache) {
            String sourceLocalPath = PrefsUtils.getString(this, "DownloadPath", "path", "")
                    + "/" + bigBookId + "big" + "/" + bigBookId + "s.txt";
            File file = new File(sourceLocalPath);
            //大条目目录下没有缓存时读取书目录下的缓存
            if (!file.exists()) {
                sourceLocalPath = PrefsUtils.getString(this, "DownloadPath", "path", "")
                        + "/" + bigBookId + "/" + bigBookId + "s.txt";
            }
            String sourceJsonData = CommonUtils.readFile(sourceLocalPath);
            if (!TextUtils.isEmpty(sourceJsonData)) {
                onStatUploaded(sourceJsonData, 103);
            }
        }
        if (CommonUtils.isNetworkAvailable(this)) {
            if (!CommonUtils.isBlank(bigBookId)) {
                // extraParams is shared with the base class and is reset before every request so
                // that no earlier parameters are sent along.
                extraParams.clear();
                JSONObject json = new JSONObject();
                try {
                    json.put("bigbookid", bigBookId);
                    requestEncryptedPost("http://comic-api.example/comic_v2/comicsdetail_v2", json.toString(), true, 103);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Offline, the overlay appears only when neither a cache nor a passed-in book can fill
            // the screen.
            if (!hasLocalCache && bigBook == null) {
                //网络连接不可用
                showLoadFail();
            }
        }
    }

    /**
     * Requests the account with code -1. When offline or without a user id, it skips the account
     * and resumes the chain at the first missing piece: detail, then sources, then the parts of
     * the first source.
     */
    public void loadUserAccount(String userid) {
        if (!CommonUtils.isNetworkAvailable(this) || TextUtils.isEmpty(userid)) {
            if (bigBook == null) {
                loadBigBook();
            } else if (sources == null) {
                loadSources();
            } else if (bookPart == null && sources.size() > 0) {
                loadParts(sources.get(0).book_id);
            }
            return;
        }
        extraParams.clear();
        JSONObject json = new JSONObject();
        try {
            // The id is sent as a number, so userid must parse as an int.
            json.put("userid", Integer.parseInt(userid));
            requestEncryptedPost("http://pay-api.example/User/GetUserAccountInfo", json.toString(), true, -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载合适的源
     */
    private void loadSources() {
        // Cached sources use the same two-path scheme as the detail, with suffix "p". A null
        // bigBook skips both the cache read and the request.
        if (hasLocalCache && bigBook != null) {
            String sourceLocalPath = PrefsUtils.getString(this, "DownloadPath", "path", "")
                    + "/" + bigBook.bigbook_id + "big" + "/" + bigBook.bigbook_id + "p.txt";
            File file = new File(sourceLocalPath);
            //大条目目录下没有缓存时读取书目录下的缓存
            if (!file.exists()) {
                sourceLocalPath = PrefsUtils.getString(this, "DownloadPath", "path", "")
                        + "/" + bigBook.bigbook_id + "/" + bigBook.bigbook_id + "p.txt";
            }
            String sourceJsonData = CommonUtils.readFile(sourceLocalPath);
            if (!TextUtils.isEmpty(sourceJsonData)) {
                onStatUploaded(sourceJsonData, 102);
            }
        }
        if (CommonUtils.isNetworkAvailable(this) && bigBook != null) {
            extraParams.clear();
            JSONObject json = new JSONObject();
            try {
                json.put("bigbookid", bigBook.bigbook_id);
                json.put("apptype", "5");
                json.put("channel", ChannelUtils.getChannel(this));
                json.put("appversion", AppUtils.getVersionName(this));
                json.put("userid", AppConstants.currentUser.uid);
                requestEncryptedPost("http://comic-api.example/comic_v2/bigbooksource_v3",
                        json.toString(), true, 102);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Offline with a cache, the replayed file is relied on; the overlay appears only when
            // there is no cache and no earlier sources.
            if (!hasLocalCache && sources == null) {
                //网络连接不可用
                showLoadFail();
            }
        }
    }

    /**
     * 加载所有章节
     *
     * @param bookid
     */
    public void loadParts(String bookid) {
        // The parts cache lives only under the book directory,
        // <DownloadPath>/<bookid>/<bookid>.txt, and is replayed as a 200 reply.
        if (hasLocalCache) {
            String sourceLocalPath = PrefsUtils.getString(this, "DownloadPath", "path", "")
                    + "/" + bookid + "/" + bookid + ".txt";
            String sourceJsonData = CommonUtils.readFile(sourceLocalPath);
            if (!TextUtils.isEmpty(sourceJsonData)) {
                onStatUploaded(sourceJsonData, 200);
            }
        }
        if (CommonUtils.isNetworkAvailable(this)) {
            extraParams.clear();
            JSONObject json = new JSONObject();
            try {
                json.put("bookid", bookid);
                json.put("userid",
                        TextUtils.isEmpty(AppConstants.currentUser.uid) ? ""
                                : AppConstants.currentUser.uid);
                requestEncryptedPost("http://comic-api.example/comic_v2/partlistbybook_v4", json.toString(),
                        false, 200);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (!hasLocalCache && bookPart == null) {
                //网络连接不可用
                showLoadFail();
            }
        }
    }

    /**
     * Handles both network replies and cached file contents. Each branch acts only when the JSON
     * "code" is the string "200" and passes the "info" value to its parser; unknown request codes
     * are ignored.
     */
    @Override
    protected void onStatUploaded(String decrptStr, int reqCode) {
        super.onStatUploaded(decrptStr, reqCode);
        switch (reqCode) {
            case 103:
                if ("200".equals(CommonUtils.getJsonValue(decrptStr, "code"))) {
                    String data = CommonUtils.getJsonValue(decrptStr, "info");
                    parseBigBook(data);
                    // The detail reply is saved whenever it parses, even for books not in the
                    // collection, under the directory and base name that loadBigBook reads first.
                    if (bigBook != null) {
                        //缓存到本地
                        String path = PrefsUtils.getString(this, "DownloadPath", "path", "");
                        CommonUtils.saveFile(path + "/" + bigBook.bigbook_id + "big",
                                bigBook.bigbook_id + "s", decrptStr);
                    }
                }
                break;

            case 102:
                if ("200".equals(CommonUtils.getJsonValue(decrptStr, "code"))) {
                    String data = CommonUtils.getJsonValue(decrptStr, "info");
                    // Sources are saved only for collected books, and before parsing, so the file
                    // holds the raw reply for the next replay.
                    if (hasLocalCache) {
                        String path = PrefsUtils.getString(
                                this, "DownloadPath", "path", "");
                        CommonUtils.saveFile(path
                                        + "/" + bigBook.bigbook_id + "big/",
                                bigBook.bigbook_id + "p", decrptStr);
                    }
                    parseSources(data);
                }
                break;

            case 200:
                if ("200".equals(CommonUtils.getJsonValue(decrptStr, "code"))) {
                    String data = CommonUtils.getJsonValue(decrptStr, "info");
                    // Parts are saved under the first source's book id, the same id that
                    // parseSources passed to loadParts.
                    if (hasLocalCache && sources != null && !sources.isEmpty()) {
                        String bookId = sources.get(0).book_id;
                        String path = PrefsUtils.getString(this, "DownloadPath", "path", "");
                        CommonUtils.saveFile(path + "/" + bookId + "/",
                                bookId, decrptStr);
                    }
                    parseParts(data);
                }
                break;

            case -1:
                if ("200".equals(CommonUtils.getJsonValue(decrptStr, "code"))) {
                    String data = CommonUtils.getJsonValue(decrptStr, "info");
                    parseUserAccount(data);
                }
                break;
        }
    }

    /**
     * A reply that fails to parse leaves the chain stopped. Otherwise the chain resumes at the
     * first missing piece; with everything loaded, it only redraws the list with the new account.
     */
    private void parseUserAccount(String jsonData) {
        UserAccountBean ac = JsonUtils.parseObject(jsonData, UserAccountBean.class);
        if (ac != null) {
            this.userAccount = ac;
            if (bigBook == null) {
                loadBigBook();
            } else if (sources == null) {
                loadSources();
            } else if (bookPart == null && sources.size() > 0) {
                loadParts(sources.get(0).book_id);
            } else {
                refreshPartList();
            }
        }
    }

    /**
     * 解析漫画的基本信息
     *
     * @param jsonData
     */
    @SuppressWarnings("unchecked")
    private void parseBigBook(String jsonData) {
        // The info value holds a "comicsdetail" list. Only its first entry is used, and an empty
        // or unparsable list keeps the current bigBook.
        jsonData = CommonUtils.getJsonValue(jsonData, "comicsdetail");
        List<BigBookBean> books = JsonUtils.parseList(jsonData,
                new ChapterBigBookListTypeToken(this).getType());
        if (books == null || books.isEmpty()) {
            return;
        }
        bigBook = books.get(0);
        setupHeader(bigBook);
        // This only needs currentUser to be non-null, not a non-empty uid; loadUserAccount then
        // skips the request for an empty uid and goes on to sources.
        if (!TextUtils.isEmpty(bigBook.currentprice) && AppConstants.currentUser != null) {
            //需要判断是否是免费板块
            loadUserAccount(AppConstants.currentUser.uid);
        } else {
            loadSources();
        }
    }

    /**
     * 解析所有的源
     *
     * @param jsonData
     */
    @SuppressWarnings("unchecked")
    private void parseSources(String jsonData) {
        // Reads the "comicssource" list. A non-empty list replaces sources and loads the parts of
        // its first entry.
        jsonData = JsonUtils.getValue(jsonData, "comicssource");
        List<SourceBean> list = JsonUtils.parseList(jsonData,
                new ChapterSourceListTypeToken(this).getType());
        if (list != null && !list.isEmpty()) {
            this.sources = list;
            sourceBookId = sources.get(0).book_id;
            loadParts(sourceBookId);
        } else {
            // An empty reply after sources were already shown (for example from cache) keeps them
            // and shows no overlay.
            if (sources == null) {
                //加载失败
                showLoadFail();
            }
        }
    }

    /**
     * 解析所有集数
     *
     * @param jsonData
     */
    private void parseParts(String jsonData) {
        // The local variable shadows the field until it is assigned, so a failed parse keeps any
        // earlier list.
        BookPartBean bookPart = JsonUtils.parseObject(jsonData, BookPartBean.class);
        if (bookPart != null) {
            this.bookPart = bookPart;

            //刷新
            refreshPartList();

            //滚动到上次阅读的章节
            if (layoutManager != null) {
                // The search runs over the items after refresh and any reversal, so the position
                // matches the screen; -1 means the part was not found and nothing scrolls.
                int position = ListUtils.indexOf(adapter.items,
                        readPartId + "");
                if (position != -1) {
                    layoutManager.scrollToPosition(position);
                }
            }

            // Clears any earlier failure overlay once parts have parsed from either cache or
            // network.
            hideLoadFail();
        } else {
            if (this.bookPart == null) {
                //加载失败
                showLoadFail();
            }
        }
    }

    /**
     * setData loads the items in server order each time, so reversing here makes the display match
     * isDescending whatever the previous order was.
     */
    public void refreshPartList() {
        if (bookPart.bookPartList != null) {
            adapter.setUserAccount(userAccount);
            adapter.setData(bookPart.bookPartList);
            if (!isDescending) {
                Collections.reverse(adapter.items);
                adapter.notifyDataSetChanged();
            }
            if (directorView != null) {
                // The range selector appears only for more than 100 parts: 101 parts show it, 100
                // hide it.
                if (bookPart.bookPartList.size() > 100) {
                    directorView.setVisibility(View.VISIBLE);
                } else {
                    directorView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Creates a fresh adapter and layout manager on each call, so the list stays empty until
     * refreshPartList fills it again.
     */
    public void setupHeader(BigBookBean bigBook) {
        adapter = new BookPartAdapter(R.layout.part_list_item_1, bigBook, readPartId);
        adapter.setItemClickListener(this);
        chapterList.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        chapterList.setLayoutManager(layoutManager);
        //漫画更新信息显示
        if (TextUtils.equals(bigBook.progresstype, "0")) {
            //完结
            updateInfoView.setText(getString(R.string.book_updata_end));
        } else {
            if (TextUtils.isEmpty(bigBook.updatedetail)) {
                updateInfoView.setText(getString(R.string.bookdetial_update));
            } else {
                try {
                    String updataWeekStr = String.format(getString(R.string.updata_week),
                            bigBook.updatedetail);
                    SpannableStringBuilder builder = new SpannableStringBuilder(updataWeekStr);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#e7370c"));
                    // Colours the text from the character after the first "|" to the end. With no
                    // "|", indexOf gives -1, the start becomes 0 and the whole string is coloured.
                    builder.setSpan(colorSpan, updataWeekStr.indexOf("|") + 1,
                            updataWeekStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    updateInfoView.setText(builder);
                } catch (Exception e) {
                    // A failed format or span leaves the previous text unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.repeat://重新加载
                // Restarts the whole chain from loadChapters; the overlay stays until parts parse.
                loadChapters();
                break;
            case R.id.back:
                this.finish();
                overridePendingTransition(0, R.anim.alpha_translate_left_to_right);
                break;
            case R.id.comicChapters_partSort:
                com.umeng.a.f.b(this, "bookdetial_new_2", getString(R.string.bookdetail_new_charpter_detail));
                if (adapter != null) {
                    // Reverses the shown items in place instead of sorting them, then flips the
                    // flag and stores it as "isDasc" for loadClicksInfo on the next visit.
                    Collections.reverse(adapter.items);
                    adapter.notifyDataSetChanged();
                    isDescending = !isDescending;
                    updateSortIcon(isDescending);

                    putBooleanPref("isDasc",isDescending);
                }
                break;
            case R.id.comicChapters_partDirector:
                List<PartInfoBean> partInfos = null;
                // Passes null when parts are not loaded yet, which showPartPopup answers with a
                // toast.
                if (bookPart != null) partInfos = bookPart.bookPartList;
                showPartPopup(partInfos);
                break;
            case R.id.checkConnected:
                NetworkSettingsUtils.openSettings(this);
                break;
        }
    }

    /**
     * Sets the order text and a right-hand drawable. setCompoundDrawables needs explicit bounds,
     * so they are set to the drawable's minimum size.
     */
    private void updateSortIcon(boolean isDasc) {
        if (sortView != null) {
            Drawable upDrawable;
            String sort;

            if (isDasc){
                upDrawable = getResources().getDrawable(R.drawable.daoxu);
                sort = getString(R.string.orderby_asc);
            }else{
                sort = getString(R.string.orderby);
                upDrawable = getResources().getDrawable(R.drawable.shunxu);
            }

            sortView.setText(sort);
            upDrawable.setBounds(0, 0,
                    upDrawable.getMinimumWidth(),
                    upDrawable.getMinimumHeight());
            sortView.setCompoundDrawables(null, null, upDrawable, null);
            sortView.setCompoundDrawablePadding(DensityUtils.dpToPx(this, 4.0F));
        }
    }

    PopupWindow partPopup;
    ChapterRangeAdapter partPopupAdapter;

    public void showPartPopup(List<PartInfoBean> list) {
        if (list != null && !list.isEmpty()) {
            int width = RecyclerView.LayoutParams.MATCH_PARENT;
            int height = RecyclerView.LayoutParams.WRAP_CONTENT;

            // The popup and its grouped ranges are built once; later calls reuse the ranges
            // grouped from the first list.
            if (partPopup == null) {
                View view = View.inflate(this, R.layout.popup_part_list, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(width, DensityUtils.dpToPx(this, 45.0F)));
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.partRecycle);
                partPopup = new PopupWindow(view, width, height);
                partPopupAdapter = new ChapterRangeAdapter(R.layout.popup_part_item);
                recyclerView.setAdapter(partPopupAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

                //设置数据
                partPopupAdapter.groupParts(list);
                partPopupAdapter.setItemClickListener(new ChapterItemClickListener(this));
            }

            // A transparent background plus the focusable and outside-touchable flags let a touch
            // outside the popup close it.
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            partPopup.setBackgroundDrawable(dw);
            partPopup.setFocusable(true);
            partPopup.setOutsideTouchable(true);
            partPopup.isOutsideTouchable();
            partPopup.update();
            // Drops down below the range selector view.
            partPopup.showAsDropDown(directorView);
        } else {
            ToastUtils.showShort(this, getString(R.string.no_part));
        }
    }

    @Override
    public void OnItemClick(View view, int pos) {
        // Turns the adapter position into a data index before reading the part.
        PartInfoBean partInfo = (PartInfoBean) adapter.getItem(adapter.toDataPosition(pos));
        boolean isNewUser = NewUserChecker.isNewUser();
        // For users not flagged as new, the part is always posted as a TopicEntry (class name tag,
        // type 1, part JSON) and the screen closes.
        if (!isNewUser) {
            EventBus.getDefault().post(new TopicEntry(ComicChapterListActivity.class.getSimpleName(), 1, JsonUtils.toJson(partInfo)));
            this.finish();
            overridePendingTransition(0, R.anim.alpha_translate_left_to_right);
        } else {
            // A new user goes to login only when all five conditions hold: the part has a price,
            // neither the book nor the part has islimited "1", no account is loaded, and there is
            // no uid. For example, a limited book opens even without login.
            if (!TextUtils.isEmpty(partInfo.currentprice)//收费板块
                    && !TextUtils.equals(bigBook.islimited, "1")
                    && !TextUtils.equals(partInfo.islimited, "1")
                    && userAccount == null
                    && TextUtils.isEmpty(AppConstants.currentUser.uid)//没有登陆
                    ) {
                //未登录时跳转到登录页
                startActivity(new Intent(ComicChapterListActivity.this, LoginActivity.class));
            } else {
                EventBus.getDefault().post(new TopicEntry(ComicChapterListActivity.class.getSimpleName(), 1, JsonUtils.toJson(partInfo)));
                this.finish();
                overridePendingTransition(0, R.anim.alpha_translate_left_to_right);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Overwrites the reported orientation with the one from the intent before the base class
        // handles the change.
        newConfig.orientation = orientation;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 显示加载失败（网络错误的样式）
     */
    public void showLoadFail() {
        // Inflated once and reused; its reload and settings views send their clicks to onClick.
        if (failView == null) {
            failView = View.inflate(this, R.layout.view_query_fail, null);
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            failView.setLayoutParams(params);
            TextView tvCheckConnected = (TextView) failView.findViewById(R.id.checkConnected);
            SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.check_connected));
            // Colours characters 5 to 8 of the check_connected text, so that text must be at least
            // 9 characters long.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4076D0)), 5, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvCheckConnected.setText(style);
            failView.findViewById(R.id.checkConnected).setOnClickListener(this);
            failView.findViewById(R.id.repeat).setOnClickListener(this);
        }
        if (rootView != null && failView != null) {
            // Removing first keeps the overlay from being added twice and makes it the last child,
            // drawn over the list.
            rootView.removeView(failView);
            rootView.addView(failView);
        }
    }

    /**
     * 隐藏加载失败的样式
     */
    public void hideLoadFail() {
        if (rootView != null && failView != null) {
            rootView.removeView(failView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same exit animation as the back button, and the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ComicChapterListActivity.this.finish();
            overridePendingTransition(0, R.anim.alpha_translate_left_to_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These lifecycle overrides only log the transition.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(ComicChapterListActivity.class.getSimpleName(), "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(ComicChapterListActivity.class.getSimpleName(), "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(ComicChapterListActivity.class.getSimpleName(), "onDestroy");
    }
}

/*
 * Shows comic search, tag and filter results and, when a keyword search finds nothing, a block of
 * recommended titles and an ad banner. onCreate reads the keyword, title, type and selector from a
 * push message or the launching intent, builds the views, and loadInitialData starts a request
 * chain. loadFirstPage asks for page one, and its reply in onStatUploaded starts either the filter
 * list request or the keyword or tag search. Every network reply arrives in onStatUploaded and is
 * dispatched on the shared requestType field, while the loading flag lets only one list request
 * run at a time. Scrolling to the list footer raises pageIndex and requests the next page. The
 * filter popup edits filterParams, which is mirrored in string preferences so a later launch can
 * restore it.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.adapter.BannerAdapter;
import com.belvitia.adapter.SearchResultAdapter;
import com.belvitia.adapter.VisitBookAdapter;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.RecommendBean;
import com.belvitia.bean.SearchKeyWordsBean;
import com.belvitia.bean.SubjectBean;
import com.belvitia.bean.VisitBookModel;
import com.belvitia.blog.ShelfPagerAdapter;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.widget.MyListView;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zxinsight.mlink.annotation.MLinkRouter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the comic search result screen, acting as its own click, scroll and filter-tab
 * listener. Loaders and onStatUploaded share state through fields, so call order matters. A loader
 * sets requestType and loading before it sends, and the reply handler reads requestType to decide
 * how to parse the body.
 */
@MLinkRouter(keys = "SubjectDetail")
public class ResultSearchActivity extends BaseActivity implements
        OnClickListener, OnScrollListener, OnCheckedChangeListener {// 搜索结果页面
    /**
     * Table that loadClicksInfo writes each new plain keyword search into, with the columns
     * keyword, keytype and searchtime.
     */
    private static final String searchHistoryTable = "SEARCH_HISTORY";
    private RelativeLayout titleLayout;
    private RelativeLayout emptyLayout;// 筛选结果为空时的提示界面
    RelativeLayout subjectItem;// 选择的题材
    RelativeLayout areaItem;// 地区
    RelativeLayout progressItem;// 漫画进度
    RelativeLayout lengthItem;// 长度
    RelativeLayout timeItem;// 更新时间
    // 题材text
    TextView subjectText;
    // 地区text
    TextView areaText;
    // 进度text
    TextView progressText;
    // 长度text
    TextView lengthText;
    // 时间text
    TextView timeText;
    // 题材删除
    private ImageView deleteSubject;
    // 地区删除
    private ImageView deleteArea;
    // 进度删除
    private ImageView deleteProgress;
    // 长度删除
    private ImageView deleteLength;
    // 时间删除
    private ImageView deleteTime;
    // 地区
    private String[] areaOptions;
    // 进度
    private String[] progressOptions;
    // 长度
    private String[] sizeOptions;
    // 时间
    private String[] updateOptions;
    private RadioGroup filterGroup;
    private RadioButton subjectRadio;
    private RadioButton areaRadio;
    private RadioButton progressRadio;
    private RadioButton lengthRadio;
    private RadioButton timeRadio;
    private ListView subjectListView;
    SubjectFilterAdapter subjectAdapter;
    private TextView checkConnectedText;
    public DatabaseHelper databaseHelper;
    private DisplayImageOptions imageOptions;
    private String keyword;
    private String title;
    private ProgressBar footerProgress;
    private View footerView;
    private TextView footerText;
    private MyListView bannerList;
    private LinearLayout bannerLayout;
    /**
     * Read from the TAG extra, false when absent, and passed only to VisitBookAdapter.
     */
    private boolean fromTag;
    ViewPager viewPager;
    private ShelfPagerAdapter pagerAdapter;

    RadioGroup filterWayGroup;// 可供选择的类型radiogroup
    public String fromActivity;
    private String noSearchAll;
    private ImageView feedbackButton;
    private ImageView moreButton;
    private ImageView emptyImage;
    /**
     * Recommendation lists filled by a type 5 reply: subjectBooks from subjectBigBooks and
     * topBooks from topBigBooks. The interest and top image clicks index them by slot, so their
     * order must match the slots filled in onStatUploaded.
     */
    private ArrayList<RecommendBean> subjectBooks = new ArrayList<RecommendBean>();// 题材推荐
    private ArrayList<RecommendBean> topBooks = new ArrayList<RecommendBean>();// 推荐
    /**
     * subjectBeans holds the generated option rows for the area, progress, length and update tabs,
     * with ids made by setFilterItems or setFilterItemsWithAll. subjectList holds the subject rows
     * from the server, and getSubjectName also uses it to turn a stored subject id back into a
     * name.
     */
    private ArrayList<SubjectBean> subjectBeans = new ArrayList<SubjectBean>();
    private ArrayList<SubjectBean> subjectList = new ArrayList<SubjectBean>();
    /**
     * Active filter conditions keyed by subject, area, progresstype, sizetype and update.
     * loadComicList copies every entry into the request body, and the option adapter highlights
     * rows whose id equals the stored value. Each change is also written to a string preference
     * under the same key, so restoreFilterParams can rebuild the map.
     */
    Map<String, String> filterParams = new HashMap<String, String>();
    private LinearLayout mainLayout = null;
    private LinearLayout filterLayout = null;
    private RelativeLayout dismissLayout = null;
    PopupWindow filterPopup = null;
    private PopupWindow morePopup = null;
    private String channelId = null;
    private String deviceId = null;
    private String macAddress = null;
    Button filterButton = null;
    /**
     * Counts presses of the filter button that took the subject-entry branch in onClick; nothing
     * in this class sets it back to zero.
     */
    private int filterClickCount = 0;
    /**
     * Becomes 1 after the first type 7 reply opens the filter popup by itself for a "button"
     * entry, so that automatic popup appears at most once per activity.
     */
    private int autoFilterShown = 0;
    /**
     * Vertical offset of the filter popup: title bar height plus status bar height, measured when
     * the popup is first built, so the popup starts just below the title bar.
     */
    private int popupOffset = 0;
    /**
     * Set to 1 when a filter chip is removed. The next type 7 reply then clears resultComics
     * before adding the new page, scrolls to the top and sets it back to 0.
     */
    int reloadFlag = 0;
    /**
     * Row count of MY_COLLECTION, taken in getBuildCollectionParams. Zero makes the type 5 reply
     * fill the interest slots from topBooks entries 3 to 5 instead of subjectBooks.
     */
    private int collectionCount = 0;// 用户的收藏数量
    private TextView interestTitle = null;
    private TextView topTitle = null;// 推荐
    private RelativeLayout errorLayout = null;// 后台数据请求失败布局
    private Button retryButton = null;
    private ImageView topImage1 = null;
    private ImageView topImage2 = null;
    private ImageView topImage3 = null;
    private ImageView interestImage1 = null;
    private ImageView interestImage2 = null;
    private ImageView interestImage3 = null;
    private TextView topName1 = null;
    private TextView topName2 = null;
    private TextView topName3 = null;
    private TextView interestName1 = null;
    private TextView interestName2 = null;
    private TextView interestName3 = null;
    private TipTextView topTip1 = null;
    private TipTextView topTip2 = null;
    private TipTextView topTip3 = null;
    private TipTextView interestTip1 = null;
    private TipTextView interestTip2 = null;
    private TipTextView interestTip3 = null;
    private TextView emptyHint = null;
    /**
     * Books from the page-one request (type 3). They are kept apart from resultComics, which
     * collects the filter and tag pages (types 7 and 4).
     */
    private ArrayList<VisitBookModel> pageComics = new ArrayList<VisitBookModel>();
    ArrayList<VisitBookModel> resultComics = new ArrayList<VisitBookModel>();// 筛选结果
    /**
     * Accumulates keyword search results over all loaded pages; each type 2 reply appends its page
     * and hands the full list to listAdapter.
     */
    ArrayList<SearchKeyWordsBean> keywordList = new ArrayList<SearchKeyWordsBean>();
    private ListView resultListView = null;// 搜索结果列表
    TextView resultTitle = null;// 标题
    private LinearLayout emptyContainer = null;// 空结果布局
    private Button backButton = null;
    private SearchResultAdapter listAdapter = null;
    private VisitBookAdapter resultAdapter = null;
    /**
     * The values "1" and "2" send searches to the filter list endpoint as a subject or a special
     * search. Any other value, null included, uses the keyword search endpoint.
     */
    String searchType = null;// 搜索类型
    /**
     * Zero-based page counter. Requests send pageIndex + 1, so 0 asks for page 1 and the first
     * scroll-triggered load asks for page 2.
     */
    public int pageIndex = 0;
    public String keyType = "2";// 关键词类型
    /**
     * Kind of request last started: 2 keyword search, 3 first page, 4 tag or special subject, 5
     * recommendations, 6 subject list, 7 filter list, 8 feedback. Only one value is kept, so a
     * reply is read as whichever request was started last.
     */
    private int requestType = 0;
    public int pageSize = 10;
    /**
     * True while a list request is out. Each loader checks it before sending, and every reply
     * branch or failure clears it; a loader called while it is true builds its parameters but
     * sends nothing.
     */
    private boolean loading = false;
    private int lastVisibleIndex = 0;
    /**
     * Null or empty means a plain search screen. "subject" and "button" both mean a filter screen,
     * which shows the filter button and uses VisitBookAdapter. The filter button switches the
     * value to "button".
     */
    String selector = "";// 是否需要筛选
    /**
     * Set once a reply shows the last page. onScrollStateChanged loads no more while it is true,
     * and removing a filter sets it back to false.
     */
    boolean noMoreData = false;
    /**
     * True when the screen was opened from a push message; finish then also starts
     * TabSelectActivity.
     */
    private boolean fromPush = false;// 是否来自推送消息

    /**
     * Request code for the ad request. onStatUploaded checks it before looking at requestType, so
     * an ad reply never runs the list branches.
     */
    private final int adRequestCode = 100; // 广告请求码
    int selectedIndex = -1;

    public List<Fragment> fragments = new ArrayList<Fragment>();
    RadioGroup.OnCheckedChangeListener filterCheckListener = new ResultSearchRadioListener(this);

    ViewPager.OnPageChangeListener pageListener = new ResultSearchPageChangeListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchresult);
        // One option set shared by the adapters and all cover loads: the same placeholder for
        // loading, an empty URI and a failure, cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_bookrack)
                .showImageForEmptyUri(R.drawable.loading_bookrack)
                .showImageOnFail(R.drawable.loading_bookrack)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ALPHA_8).build();
        // The database is opened here, before loadInitialData, because loadClicksInfo and
        // getBuildCollectionParams query it.
        databaseHelper = DatabaseHelper.getInstance(ResultSearchActivity.this);
        databaseHelper.open();
        // Option labels load before any popup can use them; getOptionText and getMappedOption
        // index these arrays.
        loadFilterOptions();
        Intent intent = getIntent();
        final Intent cintent = intent;
        fromTag = intent.getBooleanExtra("TAG", false);
        MiPushMessage message = (MiPushMessage) getIntent()
                .getSerializableExtra("key_message");
        // A push message carries its values as JSON in its content, and the keys keyword, tittle
        // and type fill the same fields the intent extras would. A parse error is printed and
        // leaves the fields as they were.
        if (message != null) {// 点击消息关键词接收
            String str = message.getContent();
            if (!TextUtils.isEmpty(str)) {
                try {
                    fromPush = true;
                    keyword = JsonUtils
                            .getValue(str, "keyword");
                    title = JsonUtils.getValue(
                            str, "tittle");
                    searchType = JsonUtils.getValue(
                            str, "type");
                    com.umeng.a.f.b(ResultSearchActivity.this,
                            "circle_new", getResources().getString(R.string.push_search_result));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {// 获取传入的keyword
            keyword = cintent.getStringExtra("keyword");
            title = cintent.getStringExtra("tittle");
            searchType = cintent.getStringExtra("type");
        }

        // selector, ad and nosearchall are read from the intent in both cases, so a push launch
        // still takes its selector from the extras.
        selector = cintent.getStringExtra("selector");
        fromActivity = cintent.getStringExtra("ad");
        noSearchAll = cintent.getStringExtra("nosearchall");
        // initViews reads keyword, title, searchType and selector to choose the adapter and the
        // title text, so those must be set first. loadInitialData needs the views built because it
        // may show errorLayout.
        initViews();
        loadInitialData();
        // On filter screens the title set by initViews is replaced. A subject entry shows the
        // passed title. Otherwise the stored subject_name is shown when a subject filter was
        // restored, or else the generic filter result text. Example: selector "button" with a
        // restored subject shows the subject_name preference.
        String subject = filterParams.get("subject");
        if (selector != null && !"".equals(selector)) {
            if (selector == "subject" || "subject".equals(selector)) {// 题材
                resultTitle.setText(title);
            } else {
                if (subject != null && !"".equals(subject)) {
                    resultTitle.setText(getStringPref("subject_name", ""));
                } else {
                    resultTitle.setText(getResources().getString(R.string.filter_result));
                }
            }
        }
    }

    @Override
    public void finish() {
        // Runs for every way the activity closes, including the back key and the back button.
        if (fromPush) {// 从点击消息进入
            startActivity(new Intent(this, TabSelectActivity.class));
        }
        super.finish();
    }

    private void loadFilterOptions() {
        areaOptions = getResources().getStringArray(R.array.filtrate_area);
        progressOptions = getResources().getStringArray(R.array.filtrate_progress);
        sizeOptions = getResources().getStringArray(R.array.filtrate_size);
        updateOptions = getResources().getStringArray(R.array.filtrate_update);
    }

    /**
     * Starts the first request for the current mode; the retry button also calls it. With no
     * network it shows errorLayout and hides the empty view instead of sending anything.
     */
    private void loadInitialData() {
        if (CommonUtils.isNetworkAvailable(ResultSearchActivity.this)) {
            // Plain search records the keyword and loads page one. The "subject" and "button"
            // branches act alike: they restore saved filters into filterParams and then load page
            // one. Any other selector value starts nothing.
            if (selector == null || "".equals(selector)) {
                loadClicksInfo();
            } else if (selector == "subject" || selector.equals("subject")) {
                restoreFilterParams();
                loadFirstPage(false);
            } else if (selector == "button" || selector.equals("button")) {
                restoreFilterParams();
                loadFirstPage(false);
            }
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Finds and wires the views of the main layout, sizes the six cover images and picks the list
     * adapter. It must run after the intent fields are read. The footer is added before setAdapter
     * so that it shows below the rows.
     */
    private void initViews() {
        emptyImage = (ImageView) findViewById(R.id.image);
        moreButton = (ImageView) findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        viewPager = (ViewPager) this.findViewById(R.id.serachresult_viewPager);
        viewPager.setOnPageChangeListener(pageListener);
        pagerAdapter = new ShelfPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
        viewPager.setAdapter(pagerAdapter);
        filterWayGroup = (RadioGroup) findViewById(R.id.serachresult_filterWay);
        filterWayGroup.setOnCheckedChangeListener(filterCheckListener);
        // check fires filterCheckListener, which is attached just above, for the initial choice.
        filterWayGroup.check(R.id.serachresult_filterWay_comoon);

        bannerList = (MyListView) findViewById(R.id.listview);
        bannerLayout = (LinearLayout) findViewById(R.id.reLayout);
        // Cover size scales a 118 by 153 design from a 480-wide screen. Example: a screenWidth of
        // 1080 gives a width of 1080*118/480 = 265 and a height of 265*153/118 = 343 after integer
        // division.
        int interest1_W = (screenWidth * 118 / 480);
        int interest1_H = (interest1_W * 153 / 118);
        int interest1_Interval = (screenWidth - interest1_W * 3) / 4;
        System.out.println("interest1_H" + interest1_H);
        RelativeLayout.LayoutParams iamgeParams = new RelativeLayout.LayoutParams(
                interest1_W, interest1_H);
        feedbackButton = (ImageView) findViewById(R.id.text_msg);
        feedbackButton.setOnClickListener(this);

        interestImage1 = (ImageView) findViewById(R.id.img_interest_1);
        interestImage2 = (ImageView) findViewById(R.id.img_interest_2);
        interestImage3 = (ImageView) findViewById(R.id.img_interest_3);
        interestTip1 = (TipTextView) findViewById(R.id.text_update1);
        interestTip2 = (TipTextView) findViewById(R.id.text_update2);
        interestTip3 = (TipTextView) findViewById(R.id.text_update3);
        // The three interest images share one LayoutParams object, so they all get the same
        // computed size.
        LayoutParams param = interestImage1.getLayoutParams();
        param.height = interest1_H;
        param.width = interest1_W;
        interestImage1.setLayoutParams(param);
        interestImage2.setLayoutParams(param);
        interestImage3.setLayoutParams(param);
        topImage1 = (ImageView) findViewById(R.id.img_top_1);
        topImage2 = (ImageView) findViewById(R.id.img_top_2);
        topImage3 = (ImageView) findViewById(R.id.img_top_3);
        topTip1 = (TipTextView) findViewById(R.id.text_update_1);
        topTip2 = (TipTextView) findViewById(R.id.text_update_2);
        topTip3 = (TipTextView) findViewById(R.id.text_update_3);
        LayoutParams param2 = topImage1.getLayoutParams();
        param2.height = interest1_H;
        param2.width = interest1_W;
        topImage1.setLayoutParams(param);
        topImage2.setLayoutParams(param);
        topImage3.setLayoutParams(param);

        emptyLayout = (RelativeLayout) findViewById(R.id.layout_empty);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mainLayout = (LinearLayout) findViewById(R.id.mainbg);
        interestTitle = (TextView) findViewById(R.id.text_interest);
        topTitle = (TextView) findViewById(R.id.text_top);
        filterButton = (Button) findViewById(R.id.btn_filter_show);
        filterButton.setOnClickListener(this);

        // Filter screens show the filter button; the more button is hidden in both modes.
        if (selector != null && !"".equals(selector)) {// 需要筛选
            filterButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        } else {// 搜索栏界面
            filterButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
        // When feature "gbqwss" is off, the empty image and the feedback icon switch to their
        // feedback variants. An OutOfMemoryError while decoding them is caught and the defaults
        // stay.
        if (!isFeatureEnabled("gbqwss")) {
            try {
                emptyImage.setImageResource(R.drawable.search_no_book_feed_back);
                moreButton.setVisibility(View.GONE);
                feedbackButton.setImageResource(R.drawable.btn_search_feedback);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        errorLayout = (RelativeLayout) findViewById(R.id.layout2);
        retryButton = (Button) findViewById(R.id.repeat);
        retryButton.setOnClickListener(this);
        checkConnectedText = (TextView) findViewById(R.id.checkConnected);
        // Colours characters 5 to 8 of the check_connected string. The string resource must be at
        // least 9 characters long or setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(
                getString(R.string.check_connected));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.color_4076D0));
        builder.setSpan(colorSpan, 5, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        checkConnectedText.setText(builder);
        checkConnectedText.setOnClickListener(this);

        interestImage1.setOnClickListener(this);
        interestImage2.setOnClickListener(this);
        interestImage3.setOnClickListener(this);

        topImage1.setOnClickListener(this);
        topImage2.setOnClickListener(this);
        topImage3.setOnClickListener(this);

        interestName1 = (TextView) findViewById(R.id.name_interest_1);
        interestName2 = (TextView) findViewById(R.id.name_interest_2);
        interestName3 = (TextView) findViewById(R.id.name_interest_3);
        topName1 = (TextView) findViewById(R.id.name_top_1);
        topName2 = (TextView) findViewById(R.id.name_top_2);
        topName3 = (TextView) findViewById(R.id.name_top_3);

        resultListView = (ListView) findViewById(R.id.listView1);
        resultTitle = (TextView) findViewById(R.id.result_title);
        // The title falls back to the keyword when no title was passed; onCreate may still replace
        // it on filter screens.
        if (title != null && !title.equals("")) {
            resultTitle.setText(title);
        } else {
            resultTitle.setText(keyword);
        }
        backButton = (Button) findViewById(R.id.search_back);
        backButton.setOnClickListener(this);
        emptyContainer = (LinearLayout) findViewById(R.id.emptynum);
        footerView = LayoutInflater.from(ResultSearchActivity.this).inflate(
                R.layout.sort_list_footer_view, null);
        footerText = (TextView) footerView
                .findViewById(R.id.tvMoreCategory);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.progBar);
        resultListView.addFooterView(footerView);
        // Only one of resultAdapter and listAdapter is created; the other stays null. The same
        // test is repeated in onStatUploaded and onScrollStateChanged, so all three must stay in
        // step or a null adapter is used.
        if ((searchType != null && (searchType.equals("1") || searchType
                .equals("2")))
                || (selector != null && !"".equals(selector))) {
            resultAdapter = new VisitBookAdapter(this, imageOptions,
                    imageLoader, fromTag);
            resultListView.setAdapter(resultAdapter);
        } else {
            listAdapter = new SearchResultAdapter(this, imageOptions,
                    imageLoader);
            resultListView.setAdapter(listAdapter);
        }
        resultListView.setOnScrollListener(this);
        resultListView.setOnItemClickListener(new ResultSearchItemClickListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.f.b(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.f.a(this);
    }

    /***
     * 记录搜索历史并请求第一页数据
     */
    public void loadClicksInfo() {
        Cursor cur = null;
        // Clearing the list and the page counter here makes the search start over from page 1.
        keywordList.clear();
        pageIndex = 0;
        // 没有标题时才记录搜索历史
        if (keyword != "" && !"".equals(keyword)
                && (title == null || "".equals(title))) {
            // History is kept unique by keyword: a row is inserted only when no row with the same
            // keyword exists. Errors are printed and page one is still requested.
            String sql = "select keyword from SEARCH_HISTORY where keyword=?";
            try {
                cur = databaseHelper.rawQuery(sql, new String[]{String.valueOf(keyword)});
                if (cur.getCount() == 0) {
                    ContentValues value = new ContentValues();
                    value.put("keyword", keyword);
                    value.put("keytype", keyType);
                    value.put("searchtime", CommonUtils.formatDate(new Date()));
                    databaseHelper.insert(searchHistoryTable, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed in finally, so a failed query or insert does not leave it
                // open.
                if (cur != null) {
                    cur.close();
                }
            }
        }
        // Page one is requested even when nothing was recorded, for example when a title was
        // passed.
        loadFirstPage(false);

    }

    /***
     * 按筛选条件请求漫画列表
     *
     * @param showWaitingDialog 是否显示dialog
     */
    private void loadComicList(boolean showWaitingDialog) {
        if (CommonUtils.isNetworkAvailable(ResultSearchActivity.this)) {
            extraParams.clear();

            // pageno is 1-based, so a pageIndex of 2 sends "3". A subject entry sends only the
            // keyword as subject. Otherwise every filterParams entry becomes a body field, so an
            // empty map asks for the unfiltered list. The reply is handled as type 7.
            JSONObject json = new JSONObject();
            try {
                json.put("apptype", "5");
                json.put("channel", ChannelUtils.getChannel(ResultSearchActivity.this));
                json.put("appversionno",
                        AppUtils.getVersionName(ResultSearchActivity.this));
                json.put("pageno", (pageIndex + 1) + "");
                json.put("pagesize", pageSize + "");

                if (selector == "subject" || "subject".equals(selector)) {// 需要筛选的题材
                    json.put("subject", keyword);
                } else {// 其余筛选条件走这里
                    String key;
                    for (Object obj : filterParams.keySet()) {
                        key = (String) obj;
                        json.put(key, filterParams.get(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The body is built even while a request is running; in that case nothing is sent.
            if (!loading) {
                loading = true;
                requestType = 7;
                try {
                    requestEncryptedPost("http://comic-api.example/comic_v2/comicsfilterlist_v2", json.toString(),
                            showWaitingDialog, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /***
     * 按关键词、标签或特殊题材请求搜索结果
     *
     * @param showWaitingDialog 是否显示dialog
     */
    public void loadSearchResults(String keyword,
                                  boolean showWaitingDialog) {
        if (CommonUtils.isNetworkAvailable(ResultSearchActivity.this)) {
            // Type "1" sends the keyword as subject with sort 0, and type "2" sends it as special
            // with sort 4. Both go to the filter list endpoint, and the reply is handled as type
            // 4.
            if (searchType != null
                    && (searchType.equals("1") || searchType.equals("2"))) {// 标签和特殊题材
                extraParams.clear();

                JSONObject json = new JSONObject();
                try {
                    json.put("apptype", "5");
                    json.put("channel", ChannelUtils.getChannel(ResultSearchActivity.this));
                    json.put("appversionno",
                            AppUtils.getVersionName(ResultSearchActivity.this));
                    json.put("pageno", (pageIndex + 1) + "");
                    json.put("pagesize", pageSize + "");

                    if (searchType.equals("1")) {// 题材
                        json.put("sort", "0");
                        json.put("subject", keyword);
                    } else {// 特殊题材
                        json.put("sort", "4");
                        json.put("special", keyword);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!loading) {
                    loading = true;
                    requestType = 4;
                    try {
                        requestEncryptedPost("http://comic-api.example/comic_v2/comicsfilterlist_v2", json.toString(),
                                showWaitingDialog, -1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // 关键词搜索接口
                extraParams.clear();
                // Keyword search sends form parameters rather than a JSON body, through the
                // token-carrying request. keyType defaults to "2" and version is fixed at "2", and
                // the reply is handled as type 2.
                putExtraParam("name", keyword);
                putExtraParam("type", keyType);
                putExtraParam("pageno", (pageIndex + 1) + "");
                putExtraParam("pagesize", pageSize + "");
                putExtraParam("version", "2");
                if (!loading) {
                    loading = true;
                    requestType = 2;
                    sendRequestWithToken("http://comic-api.example/comic_v2/searchbookauthor", showWaitingDialog, -1);
                }
            }
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 请求第一页漫画列表（sort=0）
     *
     * @param showWaitingDialog 是否显示dialog
     */
    public void loadFirstPage(boolean showWaitingDialog) {
        if (CommonUtils.isNetworkAvailable(this)) {
            // Always asks for page 1 with 10 items and sort 0, whatever pageIndex and pageSize
            // hold. Its type 3 reply clears loading and then starts the filter or search request,
            // so every initial load begins here.
            extraParams.clear();

            JSONObject json = new JSONObject();
            try {
                json.put("sort", "0");
                json.put("pageno", "1");
                json.put("pagesize", "10");
                json.put("apptype", "5");
                json.put("channel", ChannelUtils.getChannel(this));
                json.put("appversionno", AppUtils.getVersionName(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!loading) {
                loading = true;
                requestType = 3;
                requestEncryptedPost("http://comic-api.example/comic_v2/comicsfilterlist_v2", json.toString(),
                        showWaitingDialog, -1);
            }
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /***
     * 请求筛选项题材列表
     */
    public void loadSortTypes(boolean showWaitingDialog) {
        if (CommonUtils.isNetworkAvailable(this)) {
            // The type 6 reply fills subjectList and sets up the filter popup. This runs when the
            // popup opens with no cached subjects, and when the subject tab finds subjectBeans
            // empty.
            extraParams.clear();

            if (!loading) {
                loading = true;
                requestType = 6;
                this.sendRequest("http://comic-api.example/comic/sorttypelist", showWaitingDialog,
                        this, -1);
            }
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onRequestFailed(Throwable t, String content, int i, String method) {
        super.onRequestFailed(t, content, i, method);
        // loading is cleared on every failure, so the next scroll or retry can send again. Only
        // the list-related types show the error layout; a failed subject list (6) or feedback (8)
        // leaves the screen unchanged.
        loading = false;
        if (requestType == 2 || requestType == 3 || requestType == 4
                || requestType == 5 || requestType == 7) {
            setErrorVisible(true);
        }
    }

    /***
     * 设置后台数据异常的显示
     *
     * @param visible
     */
    private void setErrorVisible(boolean visible) {
        if (visible) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
        }
    }

    private void loadAdvertisement() {
        if (CommonUtils.isNetworkAvailable(ResultSearchActivity.this)) {
            // Sent with request code adRequestCode rather than through requestType, so it can run
            // alongside the type 5 request without changing how that reply is read.
            extraParams.clear();
            extraParams.put("adgroupid", "104");
            extraParams.put("platformtype", String.valueOf(getAppType()));
            extraParams.put("maxtargetmethod", "99");
            requestPost("http://comic-api.example/comic/getproad", true, adRequestCode);
        }
    }

    private void handleAdResponse(String response) {
        try {
            // The banner is hidden when code is not "200", when info is empty, or when adlistjson
            // parses to no items; otherwise a new BannerAdapter is bound. Parse errors are printed
            // and leave the banner as it was.
            String code = CommonUtils.getJsonValue(response, "code");
            if ("200".equals(code)) {
                String info = CommonUtils.getJsonValue(response, "info");
                if (TextUtils.isEmpty(info)) {

                    bannerLayout.setVisibility(View.GONE);
                } else {
                    List<BookShopBannerBean> beans = JsonUtils.parseList(CommonUtils.getJsonValue(info, "adlistjson"), new ResultSearchBannerToken(this).getType());

                    if (beans == null || beans.isEmpty()) {
                        bannerLayout.setVisibility(View.GONE);
                    } else {

                        BannerAdapter adapter = new BannerAdapter(imageOptions);
                        bannerList.setAdapter(adapter);
                        bannerList.setOnItemClickListener(new ResultSearchRecommendClickListener(this, adapter));
                        adapter.addList(beans);
                    }
                }
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("ShowToast")
    protected void onStatUploaded(String response, int code) {
        // Every reply, ad replies included, hides the error layout first.
        super.onStatUploaded(response, code);

        setErrorVisible(false);

        if (code == adRequestCode) {
            handleAdResponse(response);
            return;
        }
        if (response == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        }
        try {
            String code2 = CommonUtils.getJsonValue(response, "code");
            if ("200".equals(code2)) {
                // A body of length 2 or less, such as "[]", counts as no results. Example: a page
                // of 10 items whose first item has isfull "0" keeps the footer spinner; isfull "1"
                // or an empty page marks the end.
                if (requestType == 2) {
                    String str = CommonUtils.getJsonValue(response, "info");
                    if (str == null) {
                        loading = false;
                    } else {
                        if (errorLayout.getVisibility() == View.VISIBLE) {
                            errorLayout.setVisibility(View.GONE);
                        }
                        if (str.length() > 2) {
                            Type type = new ResultSearchKeyWordsToken(ResultSearchActivity.this)
                                    .getType();
                            Gson gson = new Gson();
                            ArrayList<SearchKeyWordsBean> beans = gson
                                    .fromJson(str, type);
                            keywordList.addAll(beans);
                            listAdapter.setKeywordResults(keywordList,
                                    beans.size() + "");
                            if (beans == null || beans.size() == 0
                                    ) {
                                footerProgress.setVisibility(View.GONE);
                                if (!isFeatureEnabled("gbqwss")) {
                                    footerText.setText(getResources().getString(R.string.load_all));
                                } else {
                                    footerText.setText(getResources().getString(R.string.load_all));
                                }
                                noMoreData = true;
                            } else if (beans.get(0).isfull != null
                                    && "1".equals(beans.get(0).isfull)) {
                                footerProgress.setVisibility(View.GONE);
                                if (!isFeatureEnabled("gbqwss")) {
                                    footerText.setText(getResources().getString(R.string.load_all));
                                } else {
                                    footerText.setText(getResources().getString(R.string.load_all));
                                }
                                noMoreData = true;
                            } else {
                                footerProgress.setVisibility(View.VISIBLE);
                                footerText.setText(getResources().getString(
                                        R.string.loading));
                            }
                            loading = false;
                        } else if (keywordList.size() == 0) {
                            // No results on the first page: the empty view is shown, and
                            // recommendations (type 5) built from the local collection are
                            // requested along with the ad banner. loading is cleared just before,
                            // so the new request passes its own guard.
                            resultListView.setVisibility(View.GONE);
                            emptyContainer.setVisibility(View.VISIBLE);

                            loading = false;
                            JSONObject params = getBuildCollectionParams();
                            if (CommonUtils.isNetworkAvailable(ResultSearchActivity.this)) {
                                if (!loading) {
                                    loading = true;
                                    requestType = 5;
                                    postJson("http://comic-api.example/comic/gltj_v2", params,
                                            true, -1);
                                }
                                loadAdvertisement();
                            }

                        } else {
                            // 已全部加载
                            footerProgress.setVisibility(View.GONE);
                            // An empty later page means the earlier pages already hold every
                            // result.
                            footerText.setText(getResources().getString(
                                    R.string.load_all));
                            noMoreData = true;
                            loading = false;
                        }
                        // 刷新adapter，使全部显示
                        listAdapter.notifyDataSetChanged();
                    }
                } else if (requestType == 3) {
                    // Page-one books go to the same adapter that initViews chose. loading must be
                    // cleared before the chained request below, or its guard would block it.
                    try {
                        String str = CommonUtils.getJsonValue(CommonUtils.getJsonValue(response, "info"),
                                "comicsList");
                        Type type = new ResultSearchVisitBookListToken(ResultSearchActivity.this)
                                .getType();
                        Gson gson = new Gson();
                        ArrayList<VisitBookModel> beans = gson.fromJson(
                                str, type);
                        if (beans != null && beans.size() > 0) {
                            pageComics.addAll(beans);
                            if ((searchType != null && (searchType.equals("1") || searchType
                                    .equals("2")))
                                    || (selector != null && !""
                                    .equals(selector))) {
                                resultAdapter.setBookIds(pageComics);
                            } else {
                                listAdapter.setVisitBooks(pageComics);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    loading = false;

                    // The chain continues with the filter list when selector is set, and with the
                    // search for the current keyword otherwise.
                    if (selector != null && !selector.equals("")) {// 需要筛选的走这里
                        loadComicList(false);
                    } else {
                        loadSearchResults(keyword, false);
                    }
                } else if (requestType == 4) {
                    // A parse error leaves beans as an empty list. The empty view replaces the
                    // list only when this page and all earlier ones are empty.
                    String str = CommonUtils.getJsonValue(CommonUtils.getJsonValue(response, "info"),
                            "comicsList");
                    Type type = new ResultSearchVisitBookTypeToken(ResultSearchActivity.this)
                            .getType();
                    Gson gson = new Gson();
                    ArrayList<VisitBookModel> beans = new ArrayList<VisitBookModel>();
                    try {
                        beans = gson.fromJson(str, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ((beans != null && beans.size() != 0)
                            || resultComics.size() != 0) {
                        if (errorLayout.getVisibility() == View.VISIBLE) {
                            errorLayout.setVisibility(View.GONE);
                            resultListView.setVisibility(View.VISIBLE);
                        }
                        // 添加结果并刷新列表
                        if (beans.size() < pageSize) {// 是最后一页了

                            // Example with a pageSize of 10: a page of 7 books marks the last
                            // page, while a page of 10 keeps the spinner for the next scroll.
                            footerProgress.setVisibility(View.GONE);
                            footerText.setText(getResources().getString(
                                    R.string.load_all));
                            noMoreData = true;
                        } else {
                            footerProgress.setVisibility(View.VISIBLE);
                            footerText.setText(getResources().getString(
                                    R.string.loading));
                        }
                        resultComics.addAll(beans);
                        resultAdapter.setBooks(resultComics);
                        resultAdapter.notifyDataSetChanged();
                    } else {
                        // 空结果动作
                        resultListView.setVisibility(View.GONE);
                        emptyContainer.setVisibility(View.VISIBLE);
                    }
                    loading = false;
                } else if (requestType == 5) {
                    // info carries subjectBigBooks and topBigBooks, each treated as empty at
                    // length 2 or less. With a non-zero collectionCount, the first three subject
                    // books fill the interest slots. The top books always fill the three top
                    // slots.
                    String str = CommonUtils.getJsonValue(response, "info");
                    String subject_str = CommonUtils.getJsonValue(str, "subjectBigBooks");
                    String top_str = CommonUtils.getJsonValue(str, "topBigBooks");
                    if (subject_str != null && !"".equals(subject_str)
                            && subject_str.length() > 2) {
                        Type type = new ResultSearchRecommendToken(ResultSearchActivity.this)
                                .getType();
                        Gson gson = new Gson();
                        subjectBooks.clear();
                        subjectBooks = gson.fromJson(subject_str, type);
                        RecommendBean book = null;
                        // Only indexes 0 to 2 are used here; later subject books are parsed but
                        // not shown.
                        for (int i = 0; i < subjectBooks.size(); i++) {
                            book = subjectBooks.get(i);
                            if (collectionCount != 0) {
                                switch (i) {
                                    case 0:
                                        try {
                                            imageLoader.displayImage(
                                                    book.getCoverurl(),
                                                    interestImage1,
                                                    imageOptions, null);
                                        } catch (OutOfMemoryError e) {
                                            e.printStackTrace();
                                        }
                                        interestName1.setText(book
                                                .getBigbook_name());
                                        break;
                                    case 1:
                                        try {
                                            imageLoader.displayImage(
                                                    book.getCoverurl(),
                                                    interestImage2,
                                                    imageOptions, null);
                                        } catch (OutOfMemoryError e) {
                                            e.printStackTrace();
                                        }
                                        interestName2.setText(book
                                                .getBigbook_name());
                                        break;
                                    case 2:
                                        try {
                                            imageLoader.displayImage(
                                                    book.getCoverurl(),
                                                    interestImage3,
                                                    imageOptions, null);
                                        } catch (OutOfMemoryError e) {
                                            e.printStackTrace();
                                        }
                                        interestName3.setText(book
                                                .getBigbook_name());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    if (top_str != null && !"".equals(top_str)
                            && top_str.length() > 2) {
                        Type type = new ResultSearchRecommendTypeToken(ResultSearchActivity.this)
                                .getType();
                        Gson gson = new Gson();
                        topBooks.clear();
                        topBooks = gson.fromJson(top_str, type);
                        RecommendBean book = null;
                        for (int i = 0; i < topBooks.size(); i++) {
                            book = topBooks.get(i);
                            switch (i) {
                                case 0:
                                    try {
                                        imageLoader.displayImage(
                                                book.getCoverurl(),
                                                topImage1, imageOptions,
                                                null);
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    }
                                    bindTipText(topTip1, book);
                                    topName1.setText(book
                                            .getBigbook_name());
                                    break;
                                case 1:
                                    try {
                                        imageLoader.displayImage(
                                                book.getCoverurl(),
                                                topImage2, imageOptions,
                                                null);
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    }
                                    bindTipText(topTip2, book);
                                    topName2.setText(book
                                            .getBigbook_name());
                                    break;
                                case 2:
                                    try {
                                        imageLoader.displayImage(
                                                book.getCoverurl(),
                                                topImage3, imageOptions,
                                                null);
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    }
                                    bindTipText(topTip3, book);
                                    topName3.setText(book
                                            .getBigbook_name());
                                    break;
                                default:
                                    break;
                            }
                            // With no collection, topBooks entries 3, 4 and 5 fill the interest
                            // slots and the top title changes. The list needs six entries to fill
                            // every slot. The interest image clicks read the same indexes, so both
                            // places must change together.
                            if (collectionCount == 0) {// 无收藏
                                topTitle.setText(getResources().getString(
                                        R.string.interset));
                                switch (i) {
                                    case 3:
                                        imageLoader.displayImage(
                                                book.getCoverurl(),
                                                interestImage1, imageOptions,
                                                null);
                                        interestName1.setText(book
                                                .getBigbook_name());
                                        bindTipText(interestTip1, book);
                                        break;
                                    case 4:
                                        imageLoader.displayImage(
                                                book.getCoverurl(),
                                                interestImage2, imageOptions,
                                                null);
                                        interestName2.setText(book
                                                .getBigbook_name());
                                        bindTipText(interestTip2, book);
                                        break;
                                    case 5:
                                        imageLoader.displayImage(
                                                book.getCoverurl(),
                                                interestImage3, imageOptions,
                                                null);
                                        interestName3.setText(book
                                                .getBigbook_name());
                                        bindTipText(interestTip3, book);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } else {
                        // A missing or short top list shows the error toast. Subject books already
                        // shown stay on screen.
                        showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                    }

                    loading = false;
                } else if (requestType == 6) {
                    // The tab opened first is the first filter key present in the order subject,
                    // area, progresstype, sizetype, update; when none is present, the subject tab
                    // is used.
                    String str = CommonUtils.getJsonValue(CommonUtils.getJsonValue(response, "info"),
                            "subjectList");
                    Type type = new ResultSearchSubjectToken(ResultSearchActivity.this).getType();
                    Gson gson = new Gson();
                    ArrayList<SubjectBean> beans = gson.fromJson(
                            str, type);
                    if (beans != null && beans.size() > 0) {
                        subjectList.clear();
                        subjectList.addAll(beans);
                        if (filterParams.get("subject") != null
                                && !"".equals("subject")) {
                            subjectAdapter.setItems(subjectList, 1);
                            subjectRadio.setChecked(true);
                            subjectRadio.setTextColor(getResources()
                                    .getColor(R.color.new_text_color5));
                        } else if (filterParams.get("area") != null
                                && !"".equals("area")) {
                            setFilterItemsWithAll(areaOptions, 2);
                            areaRadio.setChecked(true);
                            areaRadio.setTextColor(getResources()
                                    .getColor(R.color.new_text_color5));

                        } else if (filterParams.get("progresstype") != null
                                && !"".equals("progresstype")) {
                            setFilterItems(progressOptions, 3);
                            progressRadio.setChecked(true);
                            progressRadio.setTextColor(getResources()
                                    .getColor(R.color.new_text_color5));
                        } else if (filterParams.get("sizetype") != null
                                && !"".equals("sizetype")) {
                            setFilterItems(sizeOptions, 4);
                            lengthRadio.setChecked(true);
                            lengthRadio.setTextColor(getResources()
                                    .getColor(R.color.new_text_color5));
                        } else if (filterParams.get("update") != null
                                && !"".equals("update")) {
                            setFilterItems(updateOptions, 5);
                            timeRadio.setChecked(true);
                            timeRadio.setTextColor(getResources()
                                    .getColor(R.color.new_text_color5));
                        } else {
                            subjectAdapter.setItems(subjectList, 1);
                            subjectRadio.setTextColor(getResources()
                                    .getColor(R.color.new_text_color5));
                        }
                        subjectAdapter.notifyDataSetChanged();

                        // Each stored filter is shown as a chip with its label. A subject is
                        // looked up by id in subjectList, area goes through getMappedOption, and
                        // the others use their position in their option array. A value with no
                        // match gives an empty label, and that chip stays hidden.
                        String key;
                        for (Object obj : filterParams.keySet()) {
                            key = (String) obj;
                            String realText = filterParams.get(key);

                            if (key == "subject" || key.equals("subject")) {// 题材
                                String text = getSubjectName(realText);
                                if (text != null && !"".equals(text)) {
                                    subjectItem.setVisibility(View.VISIBLE);
                                    subjectText.setText(text);
                                }
                            } else if (key == "area" || key.equals("area")) {// 地区
                                String text = getMappedOption(realText,
                                        areaOptions);
                                if (text != null && !"".equals(text)) {
                                    areaItem.setVisibility(View.VISIBLE);
                                    areaText.setText(text);
                                }
                            } else if (key == "progresstype"
                                    || key.equals("progresstype")) {// 漫画进度
                                String text = getOptionText(realText,
                                        progressOptions);
                                if (text != null && !"".equals(text)) {
                                    progressItem
                                            .setVisibility(View.VISIBLE);
                                    progressText.setText(text);
                                }
                            } else if (key == "sizetype"
                                    || key.equals("sizetype")) {// 长度
                                String text = getOptionText(realText,
                                        sizeOptions);
                                if (text != null && !"".equals(text)) {
                                    lengthItem.setVisibility(View.VISIBLE);
                                    lengthText.setText(text);
                                }
                            } else if (key == "update" || key.equals("update")) {// 更新时间
                                String text = getOptionText(realText,
                                        updateOptions);
                                if (text != null && !"".equals(text)) {
                                    timeItem.setVisibility(View.VISIBLE);
                                    timeText.setText(text);
                                }
                            }
                        }
                        loading = false;
                    } else {
                        showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                        loading = false;
                    }
                } else if (requestType == 7) {
                    // Uses the same paging rule as type 4, with emptyLayout as the empty view.
                    // When reloadFlag is 1 the old rows are dropped first, so a changed filter
                    // shows only the new results, and the list is then scrolled to the top.
                    String str = CommonUtils.getJsonValue(CommonUtils.getJsonValue(response, "info"),
                            "comicsList");
                    Type type = new ResultSearchVisitBookToken(ResultSearchActivity.this)
                            .getType();
                    Gson gson = new Gson();
                    ArrayList<VisitBookModel> beans = new ArrayList<VisitBookModel>();
                    try {
                        beans = gson.fromJson(str, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 隐藏错误提示
                    if (errorLayout.getVisibility() == View.VISIBLE) {
                        errorLayout.setVisibility(View.GONE);
                    }
                    // reloadFlag==1即筛选条件有改变
                    if (reloadFlag == 1) {// 之前的数据清空重新加载
                        // The clear happens before the emptiness check, so removing a filter that
                        // leaves no results shows the empty layout.
                        resultComics.clear();
                    }
                    if ((beans != null && beans.size() != 0)
                            || resultComics.size() != 0) {
                        if (resultListView.getVisibility() == View.GONE) {
                            resultListView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                        // 添加结果并刷新列表
                        if (beans.size() < pageSize) {// 是最后一页了

                            footerProgress.setVisibility(View.GONE);
                            footerText.setText(getResources().getString(
                                    R.string.load_all));
                            noMoreData = true;
                        } else {
                            footerProgress.setVisibility(View.VISIBLE);
                            footerText.setText(getResources().getString(
                                    R.string.loading));
                        }
                        resultComics.addAll(beans);
                        resultAdapter.setBooks(resultComics);
                        resultAdapter.notifyDataSetChanged();
                        if (reloadFlag == 1) {
                            resultListView.setSelection(0);
                            resultListView.setSelected(true);
                            reloadFlag = 0;
                        }
                    } else {
                        // 空结果动作
                        resultListView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);

                    }
                    loading = false;
                    // The first type 7 reply for a "button" entry opens the filter popup by
                    // itself, unless the activity is already finishing.
                    if (autoFilterShown == 0
                            && (selector == "button" || "button"
                            .equals(selector))) {// 自动弹出筛选框
                        autoFilterShown++;
                        if (!isFinishing()) {
                            showFilterPopup();
                        }
                    }
                } else if (requestType == 8) {
                    // A feedback reply only shows a success toast; sendFeedback never sets
                    // loading, so nothing is cleared here.
                    showCenterToast(
                            getString(R.string.submit_succ),
                            2);
                }

            } else {
                showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a book's superscript badge. An empty or null superscript makes the badge INVISIBLE
     * rather than GONE, so it keeps its space in the layout.
     */
    private void bindTipText(TipTextView view, RecommendBean book) {
        if (!TextUtils.isEmpty(book.superscript)) {
            view.setVisibility(View.VISIBLE);
            view.setText(book.superscript);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /***
     * 用于获取所筛选题材项的名字
     */
    private String getSubjectName(String realText) {
        // Linear scan over subjectList in which the last matching subject id wins; no match
        // returns "". Names are found only after a type 6 reply has filled the list.
        String string = "";
        for (int i = 0; i < subjectList.size(); i++) {
            if (realText == subjectList.get(i).subject_id || realText.equals(subjectList.get(i).subject_id)) {
                string = subjectList.get(i).subject_name;
            }
        }
        return string;
    }

    /***
     * 用于获取所筛选选项的名字
     */
    private String getOptionText(String realText, String[] options) {
        // The stored value is a position in options. Example: "2" returns options[2], while "-1"
        // or a value past the end returns "". A non-numeric value throws NumberFormatException
        // from parseInt.
        String string = "";
        for (int i = 0; i < options.length; i++) {
            if (Integer.parseInt(realText) == i) {
                string = options[i];
            }
        }
        return string;
    }

    /***
     * 用于获取所筛选地区选项的名字，值5对应第一项
     */
    private String getMappedOption(String realText, String[] options) {
        // Reverses the ids made by setFilterItemsWithAll, where the first option is stored as 5
        // and the rest as their position minus one. Example: "5" gives options[0], "0" gives
        // options[1] and "4" gives options[5]; any other number gives "".
        String string = "";
        switch (Integer.parseInt(realText)) {
            case 5:
                string = options[0];
                break;
            case 0:
                string = options[1];
                break;
            case 1:
                string = options[2];
                break;
            case 2:
                string = options[3];
                break;
            case 3:
                string = options[4];
                break;
            case 4:
                string = options[5];
                break;
            default:
                break;
        }
        return string;
    }

    /*
     * 监听listview滚动，自动加载更多数据
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 计算最后一个可见item的位置
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 通过lastVisibleItem的index对比适配器的count来判定开始加载更多
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Checked only when scrolling stops. The footer sits at position getCount() of the
            // adapter, so a lastVisibleIndex equal to the adapter count means the footer is on
            // screen. Example: with 10 rows, a first visible item of 4 and 7 visible items give 4
            // + 7 - 1 = 10, and the next page is requested.
            int totalItem = 0;
            if ((searchType != null && (searchType.equals("1") || searchType
                    .equals("2")))
                    || (selector != null && !"".equals(selector))) {
                totalItem = resultAdapter.getCount();
            } else {
                totalItem = listAdapter.getCount();
            }
            if (!noMoreData) {// 后台返回的数据不是最后一页
                if (lastVisibleIndex == totalItem) {
                    // pageIndex advances only when no request is running; if one is, the load call
                    // below sends nothing, so no page is skipped.
                    if (!loading) {
                        pageIndex = pageIndex + 1;
                    }
                    if (selector != null && !"".equals(selector)) {
                        loadComicList(false);
                    } else {
                        loadSearchResults(keyword, false);
                    }
                }
            }
        }
    }

    /***
     * 提交问题反馈
     */
    private void sendFeedback(String content) {
        // A missing package info leaves version as "". The body is URL-encoded as UTF-8 before
        // posting.
        PackageManager mPackageManager = getPackageManager();
        String version = "";
        try {
            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
                    getPackageName(), 0);
            version = mPackageInfo.versionName;
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        if (CommonUtils.isNetworkAvailable(ResultSearchActivity.this)) {
            extraParams.clear();

            JSONObject json = new JSONObject();
            try {
                json.put("feedtype", "2");
                json.put("content", content);
                json.put("version", version);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sets requestType 8 without checking or setting loading, so the reply shows only the
            // success toast.
            requestType = 8;
            try {
                postJsonBody("http://comic-api.example/comic/addfeedback",
                        URLEncoder.encode(json.toString(), "utf-8"), true, -1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示更多选项
     */
    private void showMorePopup() {
        // The popup is built once and reused; later calls only show it again. When feature
        // "gbqwss" is off, the web search row is hidden.
        if (morePopup == null) {
            View layout = LayoutInflater.from(this).inflate(
                    R.layout.popu_search_more, null);
            morePopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            RelativeLayout layout_searchBaidu = (RelativeLayout) layout
                    .findViewById(R.id.searchBaidu);
            RelativeLayout layout_feedBack = (RelativeLayout) layout
                    .findViewById(R.id.feedBack);
            RelativeLayout layout_cancle = (RelativeLayout) layout
                    .findViewById(R.id.cancle);

            if (!isFeatureEnabled("gbqwss")) {
                layout_searchBaidu.setVisibility(View.GONE);
            }

            layout_searchBaidu.setOnClickListener(this);
            layout_feedBack.setOnClickListener(this);
            layout_cancle.setOnClickListener(this);

            fixPopupWindowAnchor(morePopup);
        }

        // Dims the window to 70% opacity while the popup is up; the dismiss listener set below
        // runs when the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        morePopup.setOnDismissListener(new ResultSearchDismissListener(this));
        morePopup.update();
        // A background drawable is set so outside touches reach the popup and can dismiss it, as
        // PopupWindow needs on older platform versions.
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.setFocusable(true);
        morePopup.setTouchable(true);
        morePopup.setOutsideTouchable(true);
        morePopup.setAnimationStyle(R.style.mypopwindow_anim_style_bottom);
        morePopup.showAtLocation(mainLayout, Gravity.BOTTOM, 0,
                DensityUtils.dpToPx(this, 20.0F));
    }

    @Override
    @SuppressLint("ShowToast")
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry reruns the whole initial load for the current mode.
            case R.id.repeat:
                loadInitialData();
                break;
            case R.id.search_back:
                // Launches from the main screen go back to TabSelectActivity. finish may also
                // start it for push launches.
                if ("MainActivity".equals(fromActivity)) {
                    startActivity(new Intent(this, TabSelectActivity.class));
                }
                finish();
                break;
            case R.id.cancle:
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                break;
            case R.id.feedBack:// 反馈
                startActivity(new Intent(this, FeedBackActivity.class).putExtra("from", "search")
                        .putExtra("bigbookname", title));
                break;
            case R.id.more:
                showMorePopup();
                break;
            // Each delete icon removes one filter from filterParams and its preference, then
            // reloads from page 1 with reloadFlag set so the old rows are replaced. It also clears
            // noMoreData so paging works again. Only the subject case resets the title.
            case R.id.item_delete_1:// 删除题材
                subjectItem.setVisibility(View.GONE);
                putStringPref("subject", null);
                filterParams.remove("subject");
                updateFilterLayout();
                subjectAdapter.notifyDataSetChanged();
                reloadFlag = 1;
                pageIndex = 0;
                loadComicList(true);
                resultTitle.setText(getResources().getString(R.string.filter_result));
                noMoreData = false;
                break;
            case R.id.item_delete_2:// 删除地区
                areaItem.setVisibility(View.GONE);
                putStringPref("area", null);
                filterParams.remove("area");
                updateFilterLayout();
                subjectAdapter.notifyDataSetChanged();
                reloadFlag = 1;
                pageIndex = 0;
                loadComicList(true);
                noMoreData = false;
                break;
            case R.id.item_delete_3:// 删除进度
                progressItem.setVisibility(View.GONE);
                putStringPref("progresstype", null);
                filterParams.remove("progresstype");
                updateFilterLayout();
                subjectAdapter.notifyDataSetChanged();
                reloadFlag = 1;
                pageIndex = 0;
                loadComicList(true);
                noMoreData = false;
                break;
            case R.id.item_delete_4:// 删除长度
                lengthItem.setVisibility(View.GONE);
                putStringPref("sizetype", null);
                filterParams.remove("sizetype");
                updateFilterLayout();
                subjectAdapter.notifyDataSetChanged();
                reloadFlag = 1;
                pageIndex = 0;
                loadComicList(true);
                noMoreData = false;
                break;
            case R.id.item_delete_5:// 删除更新
                timeItem.setVisibility(View.GONE);
                putStringPref("update", null);
                filterParams.remove("update");
                updateFilterLayout();
                subjectAdapter.notifyDataSetChanged();
                reloadFlag = 1;
                pageIndex = 0;
                loadComicList(true);
                noMoreData = false;
                break;
            case R.id.searchBaidu:
                startActivity(new Intent(this, WebViewBaiduSearchActivity.class)
                        .putExtra("title", keyword));
                break;
            // On the first press after a subject entry, every other filter is dropped, and the
            // entry's keyword and title become the saved subject filter. selector is switched to
            // "button" right after, so this branch does not run again in this activity.
            case R.id.btn_filter_show:
                if ((filterClickCount == 0 && selector == "subject")
                        || "subject".equals(selector)) {// 从题材进入时只保留题材筛选条件
                    filterClickCount++;
                    if (filterParams.get("area") != null
                            && !"".equals(filterParams.get("area"))) {
                        filterParams.remove("area");
                        putStringPref("area", null);
                    }
                    if (filterParams.get("progresstype") != null
                            && !"".equals(filterParams.get("progresstype"))) {
                        filterParams.remove("progresstype");
                        putStringPref("progresstype", null);
                    }
                    if (filterParams.get("sizetype") != null
                            && !"".equals(filterParams.get("sizetype"))) {
                        filterParams.remove("sizetype");
                        putStringPref("sizetype", null);
                    }
                    if (filterParams.get("update") != null
                            && !"".equals(filterParams.get("update"))) {
                        filterParams.remove("update");
                        putStringPref("update", null);
                    }
                    filterParams.put("subject", keyword);
                    putStringPref("subject", keyword);
                    putStringPref("subject_name", title);
                }
                selector = "button";
                // The button toggles the popup. A showing popup is dismissed and dropped, so the
                // next press builds it anew. The popup is not opened while a list request is
                // running.
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                    filterPopup = null;
                } else {
                    if (!loading) {
                        showFilterPopup();
                    }
                }
                break;
            // With feature "gbqwss" off this opens the feedback screen; with it on, it opens a web
            // search for the keyword.
            case R.id.text_msg:// 问题反馈
                if (!isFeatureEnabled("gbqwss")) {
                    startActivity(new Intent(this, FeedBackActivity.class).putExtra("from", "search").putExtra("bigbookname", title));
                    com.umeng.a.f.b(
                            ResultSearchActivity.this, "search_all_click",
                            getString(R.string.search_all_result));
                } else {
                    com.umeng.a.f.b(
                            ResultSearchActivity.this, "search_all_click",
                            getString(R.string.feedback_book));
                    startActivity(new Intent(this,
                            WebViewBaiduSearchActivity.class).putExtra("title",
                            keyword));
                }
                break;
            // Interest slots map to topBooks entries 3 to 5 when the user has no collection, and
            // to subjectBooks 0 to 2 otherwise, matching how the type 5 reply filled them. The
            // size checks keep the index inside the list.
            case R.id.img_interest_1:// 精选1
                if (topBooks.size() >= 4 && 0 == collectionCount) {
                    needsRealtimeStat(topBooks.get(3).getBigbook_id(), topBooks.get(3)
                            .getBigbook_name());
                } else if (subjectBooks.size() >= 1 && 0 != collectionCount) {
                    needsRealtimeStat(subjectBooks.get(0).getBigbook_id(), subjectBooks.get(0).getBigbook_name());
                }
                break;
            case R.id.img_interest_2:// 精选2
                if (topBooks.size() >= 5 && 0 == collectionCount) {
                    needsRealtimeStat(topBooks.get(4).getBigbook_id(), topBooks.get(4)
                            .getBigbook_name());
                } else if (subjectBooks.size() >= 2 && 0 != collectionCount) {
                    needsRealtimeStat(subjectBooks.get(1).getBigbook_id(), subjectBooks
                            .get(1).getBigbook_name());
                }
                break;
            case R.id.img_interest_3:// 精选3
                if (topBooks.size() >= 6 && 0 == collectionCount) {
                    needsRealtimeStat(topBooks.get(5).getBigbook_id(), topBooks.get(5)
                            .getBigbook_name());
                } else if (subjectBooks.size() >= 3 && 0 != collectionCount) {
                    needsRealtimeStat(subjectBooks.get(2).getBigbook_id(), subjectBooks.get(2)
                            .getBigbook_name());
                }
                break;
            // Top slots always map to topBooks entries 0 to 2.
            case R.id.img_top_1:// 推荐1
                if (topBooks.size() >= 1) {
                    needsRealtimeStat(topBooks.get(0).getBigbook_id(), topBooks
                            .get(0).getBigbook_name());
                }
                break;
            case R.id.img_top_2:// 推荐2
                if (topBooks.size() >= 2) {
                    needsRealtimeStat(topBooks.get(1).getBigbook_id(), topBooks
                            .get(1).getBigbook_name());
                }
                break;
            case R.id.img_top_3:// 推荐3
                if (topBooks.size() >= 3) {
                    needsRealtimeStat(topBooks.get(2).getBigbook_id(), topBooks
                            .get(2).getBigbook_name());
                }
                break;
            case R.id.checkConnected:
                NetworkSettingsUtils.openNetworkSettings(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here. It closes the filter popup, returns launches
        // from the main screen to TabSelectActivity, finishes, and returns false. Other keys and
        // repeated back events go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (filterPopup != null) {
                filterPopup.dismiss();
            }
            if ("MainActivity".equals(fromActivity)) {
                startActivity(new Intent(this, TabSelectActivity.class));
            }
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;

    }

    /**
     * 构建推荐请求参数（渠道、设备信息及收藏的漫画id）
     */
    public JSONObject getBuildCollectionParams() {
        // Reads every BIGMID from MY_COLLECTION and stores the row count in collectionCount, which
        // the type 5 reply and the interest clicks read. Example: the rows "12" and "34" give
        // bigbookid ["12","34"] and a collectionCount of 2.
        String sql = "select BIGMID from MY_COLLECTION";
        Cursor cur = databaseHelper.rawQuery(sql, null);
        channelId = getChannel();
        String deviceInfo = getDeviceInfoJson(ResultSearchActivity.this);
        deviceId = CommonUtils.getJsonValue(deviceInfo, "device_id");
        macAddress = CommonUtils.getJsonValue(deviceInfo, "mac");
        collectionCount = cur.getCount();
        JSONObject params = new JSONObject();
        JSONArray bookId = new JSONArray();
        while (cur.moveToNext()) {
            bookId.put(cur.getString(cur.getColumnIndex("BIGMID")));
        }
        try {
            params.put("channelid", channelId);
            params.put("deviceid", deviceId);
            params.put("mac", macAddress);
            params.put("bigbookid", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;

    }

    /***
     * 跳转到详情页
     *
     * @param bigmId
     * @param bigName
     */
    public void needsRealtimeStat(String bigmId, String bigName) {
        // Does nothing when the id or the name is null or empty. The name is only checked; the
        // detail page receives the id alone.
        if (bigmId != null && !"".equals(bigmId) && bigName != null
                && !"".equals(bigName)) {
            Intent intent = new Intent(ResultSearchActivity.this,
                    BookDetailActivity.class);
            intent.putExtra("bigBookId", bigmId);
            startActivity(intent);
        }
    }

    /**
     * 显示filter弹出框
     */
    @SuppressWarnings("deprecation")
    private void showFilterPopup() {
        // The popup and its views are built on first use and kept in fields that onClick,
        // onCheckedChanged and the type 6 reply use. Those callers rely on this having run before
        // they touch subjectAdapter, the radio buttons or the chips.
        if (filterPopup == null) {
            View layout = LayoutInflater.from(ResultSearchActivity.this).inflate(
                    R.layout.pop_filtrate, null);
            dismissLayout = (RelativeLayout) layout
                    .findViewById(R.id.layout_dissmiss);
            dismissLayout.setOnClickListener(new ResultSearchDismissButtonListener(this));
            RadioGroup group = (RadioGroup) layout.findViewById(R.id.myGroup);
            group.setOnCheckedChangeListener(this);
            // 关联对应RadioButton
            subjectRadio = (RadioButton) layout
                    .findViewById(R.id.group_subject);
            areaRadio = (RadioButton) layout.findViewById(R.id.group_area);
            progressRadio = (RadioButton) layout
                    .findViewById(R.id.group_progress);
            lengthRadio = (RadioButton) layout.findViewById(R.id.group_length);
            timeRadio = (RadioButton) layout.findViewById(R.id.group_time);

            // 关联对应的listview
            subjectListView = (ListView) layout
                    .findViewById(R.id.subject_listview);
            subjectAdapter = new SubjectFilterAdapter();
            subjectListView.setAdapter(subjectAdapter);

            // 已筛选结果
            filterLayout = (LinearLayout) layout.findViewById(R.id.layout3);
            subjectItem = (RelativeLayout) layout.findViewById(R.id.item_1);
            areaItem = (RelativeLayout) layout.findViewById(R.id.item_2);
            progressItem = (RelativeLayout) layout.findViewById(R.id.item_3);
            lengthItem = (RelativeLayout) layout.findViewById(R.id.item_4);
            timeItem = (RelativeLayout) layout.findViewById(R.id.item_5);

            subjectText = (TextView) layout.findViewById(R.id.item_subject);
            areaText = (TextView) layout.findViewById(R.id.item_area);
            progressText = (TextView) layout.findViewById(R.id.item_progress);
            lengthText = (TextView) layout.findViewById(R.id.item_length);
            timeText = (TextView) layout.findViewById(R.id.item_time);

            deleteSubject = (ImageView) layout
                    .findViewById(R.id.item_delete_1);
            deleteSubject.setOnClickListener(this);
            deleteArea = (ImageView) layout.findViewById(R.id.item_delete_2);
            deleteArea.setOnClickListener(this);
            deleteProgress = (ImageView) layout
                    .findViewById(R.id.item_delete_3);
            deleteProgress.setOnClickListener(this);
            deleteLength = (ImageView) layout.findViewById(R.id.item_delete_4);
            deleteLength.setOnClickListener(this);
            deleteTime = (ImageView) layout.findViewById(R.id.item_delete_5);
            deleteTime.setOnClickListener(this);
            updateFilterLayout();
            filterButton.setBackgroundResource(R.drawable.btn_filtrate_up);

            // 计算Fliter按钮相对各边位置和弹出框大小
            int titleHeight = titleLayout.getHeight();
            // Height and offset are measured once, when the popup is built. Example: a 1920 screen
            // with a 150 title and a 75 status bar gives a height of 1920 - 150 - 75 - 25 = 1670
            // and an offset of 225.
            int iStatusBarHeight = CommonUtils.getStatusBarHeight(this);
            int popHeight = screenHeight - titleHeight - iStatusBarHeight
                    - 25;
            popupOffset = titleHeight + iStatusBarHeight;
            filterPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    popHeight);
            fixPopupWindowAnchor(filterPopup);

        }
        filterPopup.update();
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        filterPopup.setFocusable(true);
        filterPopup.setTouchable(true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        filterPopup.showAtLocation(mainLayout, Gravity.TOP | Gravity.RIGHT,
                0, popupOffset);
        filterPopup.setOnDismissListener(new ResultSearchPopupDismissListener(this));
        filterButton.setBackgroundResource(R.drawable.btn_filtrate_up);

        // Subjects are fetched only when none are cached; their reply selects the tab and fills
        // the chips.
        if (subjectList == null || subjectList.size() <= 0) {
            loadSortTypes(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab highlights its own label, resets the other four and fills the shared list with
        // its options. filterType 2 to 5 tells the adapter which filterParams key to compare.
        switch (checkedId) {
            case R.id.group_subject:// 题材
                com.umeng.a.f.b(
                        ResultSearchActivity.this,
                        "filter_click", getString(R.string.subject));
                subjectRadio.setTextColor(getResources().getColor(
                        R.color.new_text_color5));
                areaRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                progressRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                lengthRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                timeRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                // While subjectBeans is empty the subject list is fetched again; otherwise the
                // cached subjectList is shown.
                if (subjectBeans.size() <= 0) {// 数据不足重新请求
                    loadSortTypes(true);
                } else {
                    subjectAdapter.setItems(subjectList, 1);
                    subjectAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.group_area:// 地区
                com.umeng.a.f.b(
                        ResultSearchActivity.this,
                        "filter_click", getString(R.string.area));
                subjectRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                areaRadio.setTextColor(getResources().getColor(
                        R.color.new_text_color5));
                progressRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                lengthRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                timeRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                setFilterItemsWithAll(areaOptions, 2);
                break;
            case R.id.group_progress:// 进度
                com.umeng.a.f.b(
                        ResultSearchActivity.this,
                        "filter_click",
                        getString(R.string.progresstype));
                subjectRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                areaRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                progressRadio.setTextColor(getResources().getColor(
                        R.color.new_text_color5));
                lengthRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                timeRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                setFilterItems(progressOptions, 3);
                break;
            case R.id.group_length:// 长度
                com.umeng.a.f.b(
                        ResultSearchActivity.this,
                        "filter_click", getString(R.string.sizetype));
                subjectRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                areaRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                progressRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                lengthRadio.setTextColor(getResources().getColor(
                        R.color.new_text_color5));
                timeRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                setFilterItems(sizeOptions, 4);
                break;
            case R.id.group_time:// 更新
                com.umeng.a.f.b(
                        ResultSearchActivity.this,
                        "filter_click", getString(R.string.update));
                subjectRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                areaRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                progressRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                lengthRadio.setTextColor(getResources().getColor(
                        R.color.more_text_white));
                timeRadio.setTextColor(getResources().getColor(
                        R.color.new_text_color5));
                setFilterItems(updateOptions, 5);
                break;
            default:
                break;
        }
    }

    /***
     * 为选项添加list，id为下标
     */

    public void setFilterItems(String[] items, int filterType) {
        // Ids are positions written as strings. Example: three items give the ids "0", "1" and
        // "2", and getOptionText turns them back into labels.
        subjectBeans.clear();
        for (int i = 0; i < items.length; i++) {
            SubjectBean option = new SubjectBean();
            option.setSubject_name(items[i]);
            option.setSubject_id(i + "");
            subjectBeans.add(option);
        }
        subjectAdapter.setItems(subjectBeans, filterType);
        subjectAdapter.notifyDataSetChanged();
    }

    /***
     * 为选项添加list，第一项id为5，其余为下标减一
     */

    public void setFilterItemsWithAll(String[] items, int filterType) {
        // Example: the items A, B and C give the ids "5", "0" and "1", and getMappedOption turns a
        // stored value back into its label.
        subjectBeans.clear();
        for (int i = 0; i < items.length; i++) {
            if (i == 0) {// 全部
                SubjectBean option = new SubjectBean();
                option.setSubject_name(items[i]);
                option.setSubject_id("5");
                subjectBeans.add(option);
            } else {// 其他
                SubjectBean option = new SubjectBean();
                option.setSubject_name(items[i]);
                option.setSubject_id((i - 1) + "");
                subjectBeans.add(option);
            }
        }
        subjectAdapter.setItems(subjectBeans, filterType);
        subjectAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    private void restoreFilterParams() {
        // Only keys with a saved value are copied in. Nothing is removed, so entries already in
        // filterParams stay.
        if (getStringPref("subject", null) != null) {
            filterParams.put("subject", getStringPref("subject", null));
        }
        if (getStringPref("area", null) != null) {
            filterParams.put("area", getStringPref("area", null));
        }
        if (getStringPref("progresstype", null) != null) {
            filterParams.put("progresstype",
                    getStringPref("progresstype", null));
        }
        if (getStringPref("sizetype", null) != null) {
            filterParams.put("sizetype", getStringPref("sizetype", null));
        }
        if (getStringPref("update", null) != null) {
            filterParams.put("update", getStringPref("update", null));
        }
    }

    /**
     * Update applied filter items layout
     */
    final void updateFilterLayout() {
        // Shows the applied-filter row only while at least one filter is set. filterLayout exists
        // only after showFilterPopup has built the popup, and every caller runs after that.
        if (filterParams.size() <= 0) {
            filterLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
        }
    }

    // 内部类:筛选项adapter
    class SubjectFilterAdapter extends BaseAdapter {
        final ResultSearchActivity activity = ResultSearchActivity.this;

        /**
         * Rows are copied into this list, so later changes to subjectBeans or subjectList show up
         * only after the next setItems.
         */
        List<SubjectBean> items = new ArrayList<SubjectBean>();
        int filterType = 1;

        public SubjectFilterAdapter() {
        }

        /**
         * setItems does not refresh the list; each caller calls notifyDataSetChanged afterwards.
         */
        public void setItems(List<SubjectBean> items, int fType) {
            this.items.clear();
            filterType = fType;// filterType:1(题材),2(地区),3(进度),4(长度),5(更新)
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through a ViewHolder kept in the view tag, so each bind resets the
            // background before it may add a highlight.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(ResultSearchActivity.this).inflate(
                        R.layout.list_filtrate_item, null);
                holder.label = (TextView) view
                        .findViewById(R.id.filtrate_text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.label.setText(items.get(position).subject_name);
            holder.label
                    .setBackgroundResource(R.drawable.second_bg);
            // A row is highlighted when its id equals the stored value of the key for the current
            // filterType. Example: filterType 3 with a progresstype of "1" highlights the second
            // progress row.
            if (filterType == 1 && filterParams.get("subject") != null
                    && !"".equals(filterParams.get("subject"))) {
                if (filterParams.get("subject") == items.get(position).subject_id || filterParams.get("subject").equals(items.get(position).subject_id)) {
                    holder.label
                            .setBackgroundResource(R.drawable.subject_list_pressed);
                } else {
                    holder.label
                            .setBackgroundResource(R.drawable.second_bg);
                }
            } else if (filterType == 2 && filterParams.get("area") != null
                    && !"".equals(filterParams.get("area"))) {
                if (filterParams.get("area") == items.get(position).subject_id || filterParams.get("area").equals(items.get(position).subject_id)) {
                    holder.label
                            .setBackgroundResource(R.drawable.subject_list_pressed);
                } else {
                    holder.label
                            .setBackgroundResource(R.drawable.second_bg);
                }
            } else if (filterType == 3
                    && filterParams.get("progresstype") != null
                    && !"".equals(filterParams.get("progresstype"))) {
                if (filterParams.get("progresstype") == items.get(position).subject_id || filterParams.get("progresstype").equals(items.get(position).subject_id)) {
                    holder.label
                            .setBackgroundResource(R.drawable.subject_list_pressed);
                } else {
                    holder.label
                            .setBackgroundResource(R.drawable.second_bg);
                }
            } else if (filterType == 4 && filterParams.get("sizetype") != null
                    && !"".equals(filterParams.get("sizetype"))) {
                if (filterParams.get("sizetype") == items.get(position).subject_id || filterParams.get("sizetype").equals(items.get(position).subject_id)) {
                    holder.label
                            .setBackgroundResource(R.drawable.subject_list_pressed);
                } else {
                    holder.label
                            .setBackgroundResource(R.drawable.second_bg);
                }
            } else if (filterType == 5 && filterParams.get("update") != null
                    && !"".equals(filterParams.get("update"))) {
                if (filterParams.get("update") == items.get(position).subject_id || filterParams.get("update").equals(items.get(position).subject_id)) {
                    holder.label
                            .setBackgroundResource(R.drawable.subject_list_pressed);
                } else {
                    holder.label
                            .setBackgroundResource(R.drawable.second_bg);
                }
            }
            // A new click listener is set on each bind, so a recycled row reports its current
            // position.
            view.setOnClickListener(new ResultSearchSubjectClickListener(this, position));
            return view;
        }

        class ViewHolder {
            private TextView label = null;
        }
    }
}

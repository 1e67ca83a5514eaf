/*
 * Shows a pull-to-refresh list of hot posts under a banner header, with suggested-user rows, and
 * lets the viewer follow, praise, reply to and repost posts and add books to the shelf. onCreate
 * builds the views and paints the last saved first page from external storage, then asks for
 * banner ads. Only after the ad reply or failure sets bannerLoaded does it fetch the post list,
 * and pull gestures do nothing until then. Responses arrive in onStatUploaded keyed by an integer
 * request tag. The activity and BlogListAdapter share one blogs list, so positions given by row
 * listeners index straight into it.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.RecommendUserBean;
import com.belvitia.bean.WeiboDetailBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CircleImageView;
import com.belvitia.widget.MyViewPager;
import com.belvitia.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门微博
 */
public class CommunityBlogHotActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Opened in onCreate and queried by addToCollection2 to check whether a book is already on the
     * shelf.
     */
    public DatabaseHelper dbHelper;
    /** Book id of the first source of the book being added to the shelf, set by AddToBookrackTask. */
    String pendingId;
    private ListView blogListView;

    private BlogListAdapter blogAdapter;
    private RelativeLayout draftNoticeLayout;// 草稿有未发送的
    private ViewGroup rootLayout;
    private PullToRefreshView pullRefreshView;
    private View headerView;
    private View footerView;// 列表没有数据时显示的footer
    private ImageView uploadButton;//右上角的发布按钮
    private Button backButton;
    private ImageView topImage;//首页banner区域的单图片模式
    MyViewPager bannerPager;//首页banner区域的多图片模式
    private LinearLayout dotContainer;//首页banner区域的指示点容器
    private ImageView[] dotViews;//首页banner区域的指示点view
    private TextView titleText;
    /**
     * Kind of request sent last: 1 post list, 2 banner ad, 5 follow, 6 praise. onRequestFailed
     * reads it to choose its recovery, so each new request replaces the marker left by the one
     * before.
     */
    private int requestType;
    private Context context;
    private DisplayImageOptions loadingOptions, avatarOptions;
    // 后台自动滑动线程
    private AutoScrollThread autoScrollThread;
    /**
     * Set in onDestroy. AutoScrollThread checks it only between its five-second sleeps, so the
     * thread can run up to one sleep after the activity is gone.
     */
    private boolean destroyed=false;
    /**
     * Advanced by AutoScrollThread and overwritten by BannerPageListener when a page is selected,
     * so automatic scrolling carries on from the page the user last swiped to. Both the worker
     * thread and the main thread write it.
     */
    int bannerPosition = 0;// 当前图片索引
    /**
     * 1 for the first load, 2 for a header pull, 3 for a footer load-more. parseBlogList uses it
     * to decide whether to replace or append rows, whether to save the cache file, and which pull
     * indicator to close.
     */
    private int refreshMode = 1;
    /**
     * Tracks whether footerView is attached to the ListView, so it is added or removed at most
     * once. loadClicksInfo attaches it and sets this to true.
     */
    private boolean footerAdded = false;
    /**
     * 1-based page sent by requestBlogList. It is reset to 1 on a header refresh and after login,
     * and raised by one on each footer refresh.
     */
    private int pageNo = 1;
    /**
     * The same list object is handed to BlogListAdapter, so the adapter's clear, add and remove
     * calls and direct edits here change the same data.
     */
    private List<BlogListBean> blogs = new ArrayList<BlogListBean>();
    /**
     * Index in blogs of the post the user last opened. onEventMainThread and the deletion result
     * in onActivityResult both act on this entry, so it must be a valid index when either arrives.
     */
    int selectedPosition = -1;
    /**
     * Holds the isfollow value of the row most recently bound by getView.
     */
    String followState;
    String pendingText = null;

    /**
     * Finds and wires the title bar, draft notice, banner header and list. The header and footer
     * are added before setAdapter. The footer starts attached but hidden, with footerAdded set to
     * match, so parseBlogList can later show it or detach it.
     */
    private void loadClicksInfo() {
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("热点");
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(new CommunityBlogHotCloseListener(this));
        uploadButton = (ImageView) findViewById(R.id.btnUpload);
        uploadButton.setVisibility(View.GONE);
        draftNoticeLayout = (RelativeLayout) findViewById(R.id.draft_notice_layout);
        draftNoticeLayout.setOnClickListener(new CommunityBlogHotMyDiscussListener(this));
        rootLayout = (ViewGroup) findViewById(R.id.rootView);
        headerView=LayoutInflater.from(this).inflate(
                R.layout.wallpaper_viewpager,
                null);
        // 屏蔽掉listview的头图的焦点
        headerView.setFocusable(false);
        blogListView = (ListView) findViewById(R.id.listview);
        blogListView.addHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(
                R.layout.list_footer_view_discuss, null);
        // Added as not selectable and with no data object, so taps on the "no more data" footer
        // are not list item clicks.
        blogListView.addFooterView(footerView, null, false);
        blogAdapter = new BlogListAdapter(blogs);
        blogListView.setAdapter(blogAdapter);
        footerView.setVisibility(View.GONE);
        footerAdded = true;
        pullRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        // Stamps the pull header with the current time in the device locale.
        pullRefreshView.setLastUpdated(new Date().toLocaleString());
    }

    /**
     * EventBus delivers posted String events to this method on the main thread, so views are
     * touched directly. "10" shows and "11" hides the draft notice. "101" and "102" add one to the
     * forward and reply count of the post at selectedPosition, so a replycount of "4" becomes "5".
     * Any other string, including the "100" this activity posts in followUser, is ignored here.
     */
    public void onEventMainThread(String event) {
        if ("10".equals(event)) {
            draftNoticeLayout.setVisibility(View.VISIBLE);
        }
        if ("11".equals(event)) {
            draftNoticeLayout.setVisibility(View.GONE);
        }
        if ("101".equals(event)) {
            // Counts are stored as strings, so each is parsed, incremented and written back; a
            // non-numeric or null count throws NumberFormatException.
            blogs.get(selectedPosition).forwardcount =String.valueOf(Integer
                    .valueOf(blogs.get(selectedPosition).forwardcount)+1);
            blogAdapter.notifyDataSetChanged();
        }
        if ("102".equals(event)) {
            blogs.get(selectedPosition).replycount =String.valueOf(Integer
                    .valueOf(blogs.get(selectedPosition).replycount)+1);
            blogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Order matters. The image options and database must exist before rows are bound. The activity
     * registers with EventBus before anything can post to it. loadClicksInfo creates the adapter
     * that loadCachedBlogs fills. requestAd then starts the network chain that ends in
     * requestBlogList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_blog);
        context=this;
        // Options for post pictures, banners and covers, scaled exactly and decoded as RGB_565,
        // which takes two bytes per pixel instead of the four of ARGB_8888.
        loadingOptions = new ImageOptionsFactory()
        .buildScaledOptions(R.drawable.loading_bookrack,
                true, ImageScaleType.EXACTLY,
                Bitmap.Config.RGB_565);
        // Avatars show the default login icon while loading and on failure, and are cached on
        // disk.
        avatarOptions=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.log_icon_normal)
                .showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        dbHelper = DatabaseHelper.getInstance(context
                .getApplicationContext());
        dbHelper.open();
        EventBus.getDefault().register(this);
        loadClicksInfo();
        loadCachedBlogs();
        requestAd();
    }

    /**
     * Paints the first page saved by an earlier successful load, so the list is not empty while
     * the network requests run. The file is parsed only when its top-level code is "200".
     * refreshMode is still 1 here, so parseBlogList also writes the content back through
     * CommonUtils.writeFile.
     */
    private void loadCachedBlogs() {
        String json = CommonUtils.readFile(Environment
                .getExternalStorageDirectory() + "/VisitActivity/weiboHotjson.txt");
        if (!CommonUtils.isEmpty(json)) {
            String code = CommonUtils.getJsonValue(json, "code");
            if ("200".equals(code)) {
                parseBlogList(json);
            }
        }
    }

    /***
     * banner广告
     */
    private void requestAd() {
        // Requests the banner ad group under tag 26; the reply lands in onStatUploaded. When
        // offline the banner is skipped and bannerLoaded is set so pull gestures work, but no post
        // list is requested from here, so only the cached page is on screen.
        if (CommonUtils.isNetworkConnected(this)) {
            requestType = 2;
            extraParams.clear();
            extraParams.put("adgroupid", "65");
            extraParams.put("platformtype", String.valueOf(getAppType()));
            extraParams.put("maxtargetmethod", "99");
            requestPost("http://api.comics.example/comic/getproad", true, 26);
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT)
                    .show();
            bannerLoaded = true;
        }
    }

    //得到微博列表
    private void requestBlogList() {
        // Sends the list query under tag 27: page number, 20 per page, the current user id or an
        // empty string, and a fixed type "2". Offline nothing is sent, and no pull indicator is
        // closed here.
        if (CommonUtils.isNetworkConnected(this)) {
            requestType = 1;
            // JSONObject.put throws only for a null key or a non-finite number, so the catch below
            // is not expected to run with these values.
            JSONObject params = new JSONObject();
            try {
                params.put("pageno", pageNo);
                params.put("pagesize", "20");
                params.put(
                        "userid",
                        AppConstants.currentUser.uid == null ? ""
                                : AppConstants.currentUser.uid);
                params.put("type", "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Clears parameters left by an earlier request, such as the ad parameters set in
            // requestAd, before this request is sent.
            extraParams.clear();
            requestEncryptedPostSilent("http://api.comics.example/comic_v2/bloglist", params.toString(),
                    false, 27);
        }
    }

    /**
     * Recovery depends on requestType. A failed list request marks the pull view finished and
     * closes whichever indicator the current refreshMode opened. A failed ad request still unlocks
     * refresh and moves on to the post list, so an ad outage never blocks the posts.
     */
    @Override
    protected void onRequestFailed(Throwable t, String result, int code, String url) {
        super.onRequestFailed(t, result, code, url);
        if (requestType == 1) {// 获取博客列表
            pullRefreshView.finish = true;
            if (refreshMode == 2)
                pullRefreshView.onHeaderRefreshComplete();
            else if (refreshMode == 3)
                pullRefreshView.onFooterRefreshComplete();
        } else if (requestType == 2) {// banner广告
            bannerLoaded = true;
            requestBlogList();
        }

    }

    /**
     * Receives response bodies by request tag: 26 for the banner ad, 27 for the post list. A null
     * body shows a server-error toast. For the ad tag the chain still goes on to requestBlogList.
     */
    @Override
    protected void onStatUploaded(String content, int type) {
        super.onStatUploaded(content, type);

        if (content == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
            if (type == 26) {
                bannerLoaded = true;
                requestBlogList();
            }
        } else {
            switch (type) {
            case 26:

                    // Ads are parsed only when code is "200". Otherwise the banner stays empty,
                    // but the list is still requested below.
                    String code = CommonUtils.getJsonValue(content, "code");
                    if ("200".equals(code)){
                        try {
                        String info = CommonUtils.getJsonValue(content,
                                "info");
                        String adlistjson = CommonUtils.getJsonValue(info,
                                "adlistjson");
                        List<BookShopBannerBean> bookShopAdList = new ArrayList<BookShopBannerBean>();
                        // A length of 2 or less is taken as an empty JSON value such as "{}" or
                        // "[]".
                        if (info.length() > 2) {
                            // CommunityBlogBannerTypeToken supplies the java.lang.reflect.Type
                            // that Gson uses to build the List<BookShopBannerBean>.
                            Type type1 = new CommunityBlogBannerTypeToken(
                                    this)
                                    .getType();
                            Gson gson = new Gson();
                            bookShopAdList = gson.fromJson(adlistjson, type1);
                            if (bookShopAdList != null
                                    && !bookShopAdList.isEmpty()) {
                                // Parsed ads are appended to bannerList, not swapped in, and
                                // setupBanner runs only when at least one ad parsed. Any parsing
                                // exception is swallowed, and the list request below still runs.
                                bannerList.addAll(bookShopAdList);
                                setupBanner();
                            }
                        }
                        } catch (Exception e) {
                        }
                        
                    }
                

                // Reached whether or not ads parsed, so a code-200 or non-200 ad reply is always
                // followed by the post list request.
                bannerLoaded = true;
                requestBlogList();
                break;
            case 27:// bloglist
                parseBlogList(content);
                break;

            default:
                break;
            }
        }
    }

    /**
     * Turns a list response into rows. info.list holds posts and
     * info.recommendlist.recommenduserlist holds suggested users. Each counts as empty when
     * missing or two characters or fewer. When both are empty there is no more data: the footer is
     * shown and the pull view marked finished. Otherwise the parsed rows replace the list for
     * refreshMode 1 or 2 or are appended for 3. Any exception is swallowed.
     */
    private void parseBlogList(String content) {
        if (content != null) {
            try {
                String info = CommonUtils.getJsonValue(content,
                        "info");
                String list = CommonUtils.getJsonValue(info,
                        "list");
                String recommendlist = CommonUtils.getJsonValue(info,
                        "recommendlist");
                String recommenduserlist = CommonUtils.getJsonValue(
                        recommendlist, "recommenduserlist");
                // Collects the parsed posts and, if present, the single suggested-users row.
                List<BlogListBean> comics = new ArrayList<BlogListBean>();
                if ((TextUtils.isEmpty(list) || list.length() <= 2)
                        && (TextUtils.isEmpty(recommenduserlist) || recommenduserlist
                                .length() <= 2)) {
                    // 没有数据
                    if (!footerAdded) {
                        footerAdded = true;
                        blogListView.addFooterView(footerView, null, false);
                    }
                    footerView.setVisibility(View.VISIBLE);
                    pullRefreshView.finish = true;
                    if (refreshMode == 2)
                        pullRefreshView.onHeaderRefreshComplete();
                    else if (refreshMode == 3) {
                        pullRefreshView.onFooterRefreshComplete();
                    }
                } else {
                    if (!TextUtils.isEmpty(list) && list.length() > 2) {
                        comics
                                .addAll(JsonUtils
                                        .parseList(
                                                list,
                                                new BlogListTypeToken2(
                                                        this)
                                                        .getType()));
                    }
                    if (!TextUtils.isEmpty(recommenduserlist)
                            && recommenduserlist.length() > 2) {
                        List<RecommendUserBean> users = JsonUtils.parseList(recommenduserlist,
                                new RecommendUserTypeToken(
                                        this)
                                        .getType());
                        // All suggested users go into one BlogListBean appended after the posts,
                        // so each page adds at most one such row. getView's view-type 1 branch
                        // reads recommenduserlist from a row like this.
                        comics.add(new BlogListBean("1",
                                users));
                    }
                    if (comics != null && !comics.isEmpty() && blogAdapter != null) {
                        // A header refresh clears the shared list before the new page is added, so
                        // the old rows are replaced, not merged.
                        if (refreshMode == 2) {
                            blogAdapter.clearBlogs();
                            pullRefreshView.onHeaderRefreshComplete();
                        } else if (refreshMode == 3)
                            pullRefreshView.onFooterRefreshComplete();
                        // The first load saves the raw response for loadCachedBlogs next time,
                        // then clears any rows the cached page had put on screen.
                        if (refreshMode == 1) {
                            // 如果是第一页
                            CommonUtils
                                    .writeFile(
                                            Environment
                                                    .getExternalStorageDirectory()
                                                    + "/VisitActivity/",
                                            "weiboHotjson",
                                            content);
                            blogAdapter.clearBlogs();
                            pullRefreshView.onHeaderRefreshComplete();
                        }
                        blogAdapter.addBlogs(comics);
                        
                        blogAdapter.notifyDataSetChanged();
                        if (refreshMode == 3) {
                            // Scrolls to the first row of the new page. The header view takes list
                            // position 0, hence the +1: with 20 old rows and 20 new, getCount is
                            // 40 and the selection is 40 - 20 + 1 = 21, the first new row.
                            blogListView.setSelection(blogAdapter.getCount() - comics.size()
                                    + 1);
                        }
                    } else {
                        // 没有数据
                        if (!footerAdded) {
                            footerAdded = true;
                            blogListView.addFooterView(footerView, null, false);
                        }
                        footerView.setVisibility(View.VISIBLE);
                        pullRefreshView.finish = true;
                        if (refreshMode == 2)
                            pullRefreshView.onHeaderRefreshComplete();
                        else if (refreshMode == 3)
                            pullRefreshView.onFooterRefreshComplete();
                    }
                    // Footer state is settled again from comics alone. With rows, the footer is
                    // detached and finish cleared so further footer pulls can load more pages.
                    if (comics == null || comics.size() == 0) {
                        // 没有数据
                        if (!footerAdded) {
                            footerAdded = true;
                            blogListView.addFooterView(footerView, null, false);
                        }
                        footerView.setVisibility(View.VISIBLE);
                        pullRefreshView.finish = true;
                    } else {
                        footerView.setVisibility(View.GONE);
                        if (footerAdded) {
                            footerAdded = false;
                            // removeFooterView detaches it entirely, which is why each no-data
                            // branch re-adds it before making it visible.
                            blogListView.removeFooterView(footerView);
                        }
                        pullRefreshView.finish = false;
                    }

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ads parsed from replies. setupBanner and newBannerPage index into it, and each successful ad
     * reply appends to it.
     */
    List<BookShopBannerBean> bannerList=new ArrayList<BookShopBannerBean>();
    /**
     * One ImageView per ad, used as pager pages. Its size is the modulus that maps pager positions
     * and dots to ads.
     */
    List<View> bannerViews=null;
    /**
     * Filled by setupBanner only when there are exactly two ads; otherwise it stays empty.
     */
    private List<View> spareViews=null;
    /**
     * Gate for pull-to-refresh and the reload after login. It stays false until the ad request
     * succeeds, fails or is skipped offline, so no list request from a gesture can start before
     * the ad step.
     */
    private boolean bannerLoaded=false;

    /**
     * 处理banner区域的视图显示逻辑
     */
    private void setupBanner() {
        // The header is 20% of screen height plus 10dp of spacing. On a 1920px-tall screen that is
        // 1920 * 200 / 1000 = 384px plus 10dp, and the pager or single image inside is set to the
        // 384px part.
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, screenHeight * 200
                / 1000+DensityUtils.dpToPx(this, 10.0F)));
        // With more than one ad, this builds an endless pager with one indicator dot per ad and
        // starts auto-scrolling. Otherwise the first ad is shown as a static, clickable image.
        if (bannerList.size() >1) {
            topImage = (ImageView) headerView.findViewById(R.id.topimage);
            bannerPager = (MyViewPager) headerView
                    .findViewById(R.id.viewpager);
            topImage.setVisibility(View.GONE);
            bannerPager.setVisibility(View.VISIBLE);
            bannerViews = new ArrayList<View>();
            spareViews = new ArrayList<View>();
            dotViews = new ImageView[bannerList.size()];
            bannerPager.getLayoutParams().height = screenHeight * 200
                    / 1000;
            dotContainer = (LinearLayout) headerView
                    .findViewById(R.id.layout_point);
            // Dot 0 starts white to match the pager's first page, and the rest are half
            // transparent. leftMargin is 8 pixels, not dp.
            for (int i = 0; i < dotViews.length; i++) {
                ImageView view = new ImageView(this);
                dotViews[i] = view;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                lp.leftMargin = 8;
                view.setLayoutParams(lp);
                if (i == 0) {
                    dotViews[i]
                            .setBackgroundResource(R.drawable.dot_white);
                } else {
                    dotViews[i]
                            .setBackgroundResource(R.drawable.dot_half_transparent);
                }
                dotContainer.addView(dotViews[i]);
            }
            for (int i = 0; i < bannerList.size(); i++) {
                bannerViews.add(newBannerPage(i));
                if (bannerList.size() == 2) {
                    spareViews.add(newBannerPage(i));
                }
            }
            bannerPager.setAdapter(new BannerPagerAdapter());
            bannerPager.setOnSingleTouchListener(new BannerSingleTouchListener(this));
            bannerPager.setOnPageChangeListener(new BannerPageListener());
            // Started only in the multi-ad case. It runs until onDestroy sets destroyed.
            autoScrollThread = new AutoScrollThread();
            autoScrollThread.start();
        } else {
            // setupBanner is called only after a non-empty parse, so bannerList.get(0) exists
            // here.
            topImage = (ImageView) headerView.findViewById(R.id.topimage);
            bannerPager = (MyViewPager) headerView
                    .findViewById(R.id.viewpager);
            topImage.setVisibility(View.VISIBLE);
            bannerPager.setVisibility(View.GONE);
            topImage.getLayoutParams().height = screenHeight * 200 / 1000;
            // The title strip is hidden when the single ad has no title.
            if (TextUtils.isEmpty(bannerList.get(0).title)) {
                headerView.findViewById(R.id.layout_pointInfo)
                        .setVisibility(View.GONE);
            }
            imageLoader.displayImage(bannerList.get(0).imageurl, topImage,
                    loadingOptions, null);
            topImage.setOnClickListener(new FirstBlogClickListener(this));
        }
        blogListView.setFocusable(false);
    }

    /**
     * Builds the pager page for ad i, stretched to fill its bounds with FIT_XY, with the picture
     * loaded by the image loader.
     */
    private ImageView newBannerPage(int i) {
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(
                bannerList.get(i).imageurl, iv, loadingOptions,
                null);
        return iv;
    }

    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Unregisters from EventBus before the activity is torn down, so no event reaches it
     * afterwards. It then sets destroyed so AutoScrollThread leaves its loop after the current
     * sleep.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        destroyed=true;
    }

    // 把书籍添加到书架
    final void addToCollection2(String bigMangaId) {
        // Adds a book to the shelf unless a MY_COLLECTION row with the same BIGMID already exists.
        // The lookup runs on the calling thread, and the adding is done by AddToBookrackTask on a
        // new thread. An empty id does nothing, a failed query is only printed, and the cursor is
        // closed in every case.
        if (!TextUtils.isEmpty(bigMangaId)) {
            Cursor cursor = null;
            try {
                cursor = dbHelper.rawQuery(
                        "select * from MY_COLLECTION where BIGMID = ?",
                        new String[] { bigMangaId });
                if (cursor != null && cursor.getCount() <= 0) {
                    ToastUtils.showShort(this,
                            getString(R.string.add_collection_ing));
                    Thread addBookThread = new Thread(new AddToBookrackTask(
                            this, bigMangaId));
                    addBookThread.start();
                } else if (cursor != null && cursor.getCount() > 0) {
                    ToastUtils.showShort(this,
                            getString(R.string.collection_added));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    // 找出内容中用《》括起来的书名及其位置
    public ArrayList<ExtendInfoBean> parseBookTitles2(String content) {
        // Finds every 《…》 title in the text, brackets included, and stores its start index and
        // length as strings. For "读《A》和《BC》" it returns 《A》 at index 1 with length 3 and 《BC》 at
        // index 5 with length 4. The match is non-greedy, so adjacent titles stay separate. The
        // index comes from indexOf, so a title repeated word for word reports its first position
        // each time. Null or empty text gives an empty list.
        ArrayList<ExtendInfoBean> list = new ArrayList<ExtendInfoBean>();
        if (!TextUtils.isEmpty(content)) {
            Matcher mentionMatcher = Pattern.compile("《(.*?)》")
                    .matcher(content);
            while (mentionMatcher.find()) {
                String name = mentionMatcher.group();
                int index = content.indexOf(name);
                int length = name.length();
                ExtendInfoBean bean = new ExtendInfoBean();
                bean.Index = index + "";
                bean.Length = length + "";
                bean.name = name;
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Opens the repost editor for a post. A repost (type "3") whose original is gone (forwardinfo
     * null) does nothing. For a repost, the editor gets the original's author, text and cover plus
     * the reposter's text, id, name and mentions. For any other post, the post itself is the
     * source, copied into a BlogItemBean. The cover is the first picture's small URL, or the
     * author's avatar when there are no pictures.
     */
    void repostBlog(BlogListBean repostBean) {
        if (!repostBean.type.equals("3") || repostBean.forwardinfo != null) {
            Intent repostIntent = new Intent(this,
                    RePostDiscussActivity.class);
            com.umeng.a.f
                    .b(
                            CommunityBlogHotActivity.this,
                            "weibo",
                            CommunityBlogHotActivity.this
                                    .getResources()
                                    .getString(
                                            R.string.umeng_weibo_bloglist_repost));
            // 将repostBean转成BlogItemBean
            if (repostBean.type
                    .equals("3")) {
                repostIntent.putExtra("author",
                        repostBean.forwardinfo.screenname);
                repostIntent.putExtra("repost_content",
                        CommonUtils.isEmpty(repostBean.forwardinfo.content) ? ""
                                : repostBean.forwardinfo.content);
                if (repostBean.forwardinfo.picurls != null
                        && repostBean.forwardinfo.picurls.size() > 0) {
                    repostIntent
                            .putExtra(
                                    "coverurl",
                                    repostBean.forwardinfo.picurls
                                            .get(0).smallpictureurl);
                } else {
                    repostIntent
                            .putExtra(
                                    "coverurl",
                                    repostBean.forwardinfo.profileimageurl);
                }
                // Mentions travel as a Serializable inside a nested Bundle stored under "mBundle",
                // so the editor must read them from there.
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("ats", repostBean.ats);
                repostIntent.putExtra("mBundle", mBundle);
                repostIntent.putExtra("repostContent",
                        repostBean.content);
                repostIntent.putExtra("atid", repostBean.userid);
                repostIntent.putExtra("atscreenname",
                        repostBean.screenname);
                repostIntent.putExtra("repostBean",
                        repostBean.forwardinfo);
            } else {
                repostIntent.putExtra("author", repostBean.screenname);
                repostIntent.putExtra("repost_content",
                        CommonUtils.isEmpty(repostBean.content) ? ""
                                : repostBean.content);
                if (repostBean.picurls != null
                        && repostBean.picurls.size() > 0) {
                    repostIntent.putExtra(
                            "coverurl",
                            repostBean.picurls.get(0).smallpictureurl);
                } else {
                    repostIntent.putExtra("coverurl",
                            repostBean.profileimageurl);
                }

                // Fields are copied one by one. Lists and objects are assigned by reference, so
                // the bean shares picurls, bookinfo, ats and topics with the row.
                BlogItemBean blogItem = new BlogItemBean();
                blogItem.typetagid = repostBean.typetagid;
                blogItem.id = repostBean.id;
                blogItem.userlevel = repostBean.userlevel;
                blogItem.forwardsourceid = repostBean.forwardsourceid;
                if (repostBean.picurls !=null) {
                    blogItem.picurls = repostBean.picurls;
                }
                blogItem.forwardcount = repostBean.forwardcount;
                blogItem.score = repostBean.score;
                if (repostBean.bookinfo !=null) {
                    blogItem.bookinfo = repostBean.bookinfo;
                }
                if (repostBean.ats !=null) {
                    blogItem.ats = repostBean.ats;
                }
                blogItem.goodtype = repostBean.goodtype;
                blogItem.createtime = repostBean.createtime;
                blogItem.replycount = repostBean.replycount;
                blogItem.praisecount = repostBean.praisecount;
                blogItem.userid = repostBean.userid;
                blogItem.type = repostBean.type;
                blogItem.content = repostBean.content;
                if (repostBean.topics !=null) {
                    blogItem.topics = repostBean.topics;
                }
                repostIntent.putExtra("repostBean", blogItem);
            }

            startActivity(repostIntent);
        }
    }

    // 关注或者取消关注
    public void followUser(String userId, final String isDelete, int position) {
        // Follows (isDelete "0") or unfollows ("1") a user. A guest is sent to LoginActivity with
        // request code 20, whose result reloads the list. Otherwise the row at position is changed
        // first so its icon updates at once, even offline, and then the request is sent under tag
        // -1. A position of -1 skips that row change. The "100" event is posted whenever a user is
        // logged in, online or not.
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 20);
            Toast.makeText(this, getString(R.string.login_attention),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (isDelete.equals("0") && position != -1) {
                Toast.makeText(this, R.string.user_add_follow,
                        Toast.LENGTH_SHORT).show();
                blogs.get(position).isfollow = "1";
                blogAdapter.notifyDataSetChanged();
            } else if (isDelete.equals("1") && position != -1) {
                Toast.makeText(this, R.string.user_remove_follow,
                        Toast.LENGTH_SHORT).show();
                blogs.get(position).isfollow = "0";
                blogAdapter.notifyDataSetChanged();
            }
            if (CommonUtils.isNetworkConnected(this)) {
                requestType = 5;
                JSONObject params = new JSONObject();
                try {
                    params.put(
                            "userid",
                            AppConstants.currentUser.uid == null ? ""
                                    : AppConstants.currentUser.uid);
                    params.put("followuserid", userId);
                    params.put("isdelete", isDelete);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                extraParams.clear();
                requestEncryptedPost("http://api.comics.example/comic_v2/userfollowadd",
                        params.toString(), false, -1);
                // 关注用户时提交积分任务
                if ("0".equals(isDelete) && !PrefsUtils.getBoolean(context, "isConcern_status",
                        AppConstants.currentUser.uid, false)) {
                    addExperience("followtask", 1);
                }
                com.umeng.a.f
                        .b(
                                CommunityBlogHotActivity.this,
                                "weibo",
                                CommunityBlogHotActivity.this
                                        .getResources()
                                        .getString(
                                                R.string.umeng_weibo_bloglist_concern));
                // A follow also marks every other post by the same author, so all their follow
                // shortcuts disappear together.
                if (isDelete.equals("0")) {
                    markFollowed(userId);
                    blogAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.detail_net_error,
                        Toast.LENGTH_SHORT).show();
            }
            EventBus.getDefault().post("100");
        }
    }
    /**
     * Sets isfollow to "1" on every post row (viewType "0") whose author is userid. Suggested-user
     * rows are skipped by the viewType test.
     */
    private void markFollowed(String userid) {
        int len = blogs.size();
        for (int i = 0; i < len; i++) {
            if (blogs.get(i).viewType.equals("0") && blogs.get(i).userid.equals(userid)) {
                blogs.get(i).isfollow = "1";
            }
        }
    }

    // 赞
    public void praiseBlog(final String isDelete, String praiseTagId,
            int position, String blogUserId) {
        // Praises (isDelete "0") or unpraises (any other value) a post, in the same way as
        // followUser: a login check, an immediate local change, then a request under tag -1. A
        // null count is read as 0, so a praise turns "5" into "6" and null into "1".
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 20);
            Toast.makeText(this, getString(R.string.login_like),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (isDelete.equals("0")) {
                Toast.makeText(this, R.string.zan_sucess_msg,
                        Toast.LENGTH_SHORT).show();
                blogs.get(position).ispraised = "1";
                int count = Integer
                        .parseInt(blogs.get(position).praisecount == null ? "0" : blogs.get(position).praisecount) + 1;
                blogs.get(position).praisecount =String.valueOf(count);
                blogAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, R.string.zan_cancle_msg,
                        Toast.LENGTH_SHORT).show();
                blogs.get(position).ispraised = "0";
                int count = Integer
                        .parseInt(blogs.get(position).praisecount == null ? "0" : blogs.get(position).praisecount) - 1;
                blogs.get(position).praisecount =String.valueOf(count);
                blogAdapter.notifyDataSetChanged();
            }
            if (CommonUtils.isNetworkConnected(this)) {
                requestType = 6;
                JSONObject params = new JSONObject();
                try {
                    params.put(
                            "userid",
                            AppConstants.currentUser.uid == null ? ""
                                    : AppConstants.currentUser.uid);
                    params.put("praisetype", "0");
                    params.put("praisetagid", praiseTagId);
                    params.put("isdelete", isDelete);
                    params.put("bloguserid", blogUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                extraParams.clear();
                requestEncryptedPost("http://api.comics.example/comic_v2/blogpraiseadd",
                        params.toString(), false, -1);
            } else {
                Toast.makeText(this, R.string.detail_net_error,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens replies for a post. A guest is sent to LoginActivity unless a login dialog is already
     * the top activity, so a second login screen is not stacked. A post with replies opens its
     * detail page with a WeiboDetailBean built from the row. A post with none opens the reply
     * editor directly under request code 21, which onActivityResult does not act on.
     */
    public void openReply(int position) {
        String act = getTopActivityName(this);
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.contains(act, ".LoginDialogActivity")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 20);
                Toast.makeText(this, getString(R.string.login_reply),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (Integer.parseInt(blogs.get(position).replycount) > 0) {
            Intent intent = new Intent(this, NewWeiboDetailActivity.class);
            intent.putExtra("WeiboDetailBean",
                    convertToWeiboDetail(blogs.get(position)));
            intent.putExtra("id",blogs.get(position).id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, BlogReplyActivity.class);
            intent.putExtra("blogid", blogs.get(position).id);
            intent.putExtra("type", "0");
            intent.putExtra("bloguserid", blogs.get(position).userid);
            startActivityForResult(intent, 21);
        }
    }
    /**
     * Copies the fields a detail page needs from a list row into a new WeiboDetailBean. Values are
     * assigned, not cloned, so lists such as picurls, ats and topics, and objects such as
     * forwardinfo and bookinfo, are shared with the row. Row fields not listed, such as viewType,
     * havelink and recommenduserlist, are not set.
     */
    public WeiboDetailBean convertToWeiboDetail(BlogListBean blogBean){
        WeiboDetailBean bean=new WeiboDetailBean();
        bean.id=blogBean.id;
        bean.typetagid=blogBean.typetagid;
        bean.forwardinfo=blogBean.forwardinfo;
        bean.isfollow=blogBean.isfollow;
        bean.userlevel=blogBean.userlevel;
        bean.picurls=blogBean.picurls;
        bean.forwardcount=blogBean.forwardcount;
        bean.score=blogBean.score;
        bean.ats=blogBean.ats;
        bean.toptype=blogBean.toptype;
        bean.goodtype=blogBean.goodtype;
        bean.ispraised=blogBean.ispraised;
        bean.content=blogBean.content;
        bean.createtime=blogBean.createtime;
        bean.replycount=blogBean.replycount;
        bean.type=blogBean.type;
        bean.praisecount=blogBean.praisecount;
        bean.userid=blogBean.userid;
        bean.topics=blogBean.topics;
        bean.screenname=blogBean.screenname;
        bean.profileimageurl=blogBean.profileimageurl;
        bean.bookinfo=blogBean.bookinfo;
        bean.forwardsourceid=blogBean.forwardsourceid;
        bean.usertype=blogBean.usertype;
        bean.extendinfo=blogBean.extendinfo;
        return bean;
    }
    /**
     * A pull-down reloads page 1 in replace mode. Before bannerLoaded is true the gesture is
     * ignored, and the header indicator is not closed here.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (bannerLoaded) {
        pullRefreshView.finish = false;
        refreshMode = 2;
        pageNo = 1;
        requestBlogList();
        }
    }

    /**
     * R.id.repeat reruns the ad request, which goes on to reload the list; R.id.checkConnected
     * opens the system network settings.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.repeat:// 重试广告
            requestAd();
            break;
        case R.id.checkConnected:
            NetworkSettingsUtils.openNetworkSettings(this);
            break;
        default:
            break;
        }
    }

    /**
     * A pull-up loads the next page in append mode. pageNo is raised before the request, so the
     * first pull asks for page 2.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (bannerLoaded) {
        refreshMode = 3;
        pageNo++;
        requestBlogList();
        }
    }

    /**
     * Request code 20 is the login opened by follow, praise or reply. Once banners are done, the
     * list is cleared and page 1 reloaded, so per-user fields such as isfollow and ispraised are
     * fetched again. refreshMode is not changed, so the reply is handled in whatever mode the last
     * gesture set. Code 22 is the post detail: if it reports the post deleted, the row at
     * selectedPosition is removed from the shared list and the index reset to -1.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20) {
        	if(bannerLoaded){
            blogAdapter.clearBlogs();
            blogAdapter.notifyDataSetChanged();
            pageNo = 1;
            requestBlogList();
        	}
        } else if (requestCode==22) {//从微博详情返回
            if (data != null) {
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (isDelete) {
                    if (selectedPosition!=-1&&blogAdapter!=null) {
                        blogAdapter.removeBlog(selectedPosition);
                        selectedPosition=-1;
                        blogAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Rows of the nested suggested-users list shown inside a recommendation row. BaseListAdapter
     * takes the layout from getContentView and calls initView to bind each item. A null isfollow
     * draws the not-followed icon.
     */
    class RecommendUserAdapter extends BaseListAdapter<RecommendUserBean> {
        final CommunityBlogHotActivity activity = CommunityBlogHotActivity.this;

        @Override
        public int getContentView() {
            return R.layout.listview_talent;
        }

        @Override
        public void initView(View convertView, int position, ViewGroup parent) {
            RecommendUserBean recommendUser = getItem(position);
            TextView name = (TextView) getView(convertView, R.id.item_name);
            TextView content = (TextView) getView(convertView, R.id.item_content);
            ImageView avatar = (ImageView) getView(convertView, R.id.item_icon);
            ImageView vIcon = (ImageView) getView(convertView, R.id.item_icon_v);
            ImageView addIcon = (ImageView) getView(convertView, R.id.item_add);
            setBadgeTop(recommendUser.usertype, vIcon);
            if (recommendUser.isfollow != null) {
                if (recommendUser.isfollow.equals("1")) {
                    addIcon.setBackgroundResource(R.drawable.attention_presses);
                } else {
                    addIcon.setBackgroundResource(R.drawable.attention_normal);
                }
            } else {
                addIcon.setBackgroundResource(R.drawable.attention_normal);
            }
            imageLoader.displayImage(recommendUser.profileimageurl, avatar,
                    loadingOptions, null);
            name.setText(recommendUser.screenname);
            content
                    .setText(CommonUtils.isEmpty(recommendUser.signature) ? ""
                            : recommendUser.signature);
            // The follow listener gets this adapter and the user, not a list position, so
            // following a suggested user does not go through a row index in blogs.
            addIcon.setOnClickListener(new RecommendUserFollowClickListener(this, recommendUser));
        }

    }

    /**
     * Binds the picture cells of one post's grid. blogId and position identify the owning post for
     * listeners, and showMore records that the post had more than nine pictures.
     */
    class PicGridAdapter extends BaseListAdapter<WeiboPicUrlBean> {
        final CommunityBlogHotActivity activity = CommunityBlogHotActivity.this;
        private boolean showMore;
        String blogId;
        int position;
        public PicGridAdapter(String blogid,boolean showMore,int position) {
            this.blogId=blogid;
            this.showMore=showMore;
            this.position=position;
        }

        @Override
        public int getContentView() {
            return R.layout.blog_ninepic_girdview_item;
        }

        @Override
        public void initView(View convertView, int position, ViewGroup parent) {
            WeiboPicUrlBean pic = getItem(position);
            ImageView gridItemImage = (ImageView) getView(convertView, R.id.image);
            ImageView gridItemMark = (ImageView) getView(convertView, R.id.mark);
            ImageView more = (ImageView) getView(convertView, R.id.more);
            // Cells are square: height equals width, a third of the screen width minus 20dp. On a
            // 1080px-wide screen at density 3, 20dp is 60px, so each cell is (1080 - 60) / 3 =
            // 340px.
            int gridItemWidth=(screenWidth-DensityUtils.dpToPx(CommunityBlogHotActivity.this, 20.0F))/3;
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) gridItemImage.getLayoutParams();
            params.height=gridItemWidth;
            gridItemImage.setLayoutParams(params);
            // The "more" overlay shows only on the ninth cell (index 8), and only when the
            // pictures were cut to nine.
            if (position==8&&showMore) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
            more.setOnClickListener(new HotBlogOpenDetailListener(this));
            
            // blogid为-2的是补齐九宫格的空白项
            if (!pic.blogid.equals("-2")) {
                // A GIF is spotted by ".gif" anywhere in the lowercased small-picture URL, which
                // turns on the corner mark.
                if (pic.smallpictureurl.toLowerCase().indexOf(".gif")!= -1) {
                    gridItemMark.setVisibility(View.VISIBLE);
                } else {
                    gridItemMark.setVisibility(View.GONE);
                }
                imageLoader.displayImage(pic.smallpictureurl,
                        gridItemImage, loadingOptions,
                        null);
            } else {
                // Placeholders are INVISIBLE rather than GONE, so they still take a grid slot and
                // keep the real pictures in their columns.
                gridItemImage.setVisibility(View.INVISIBLE);
                gridItemMark.setVisibility(View.INVISIBLE);
            }
            
        }

    }

    /**
     * Adapter over the activity's blogs list, the same object passed to the constructor. Posts use
     * view type 0 and suggested-user rows type 1. Each getView call rebinds every widget and
     * creates new listeners that carry the row's current position and post.
     */
    class BlogListAdapter extends BaseAdapter {
        final CommunityBlogHotActivity activity = CommunityBlogHotActivity.this;
        private List<BlogListBean> blogs = new ArrayList<BlogListBean>();

        @Override
        public Object getItem(int position) {
            return this.getBlog(position);
        }

        public BlogListAdapter(List<BlogListBean> blogs) {
            this.blogs = blogs;
        }

        public void clearBlogs(){
            blogs.clear();
        }
        public void removeBlog(int position){
            blogs.remove(position);
        }
        public void addFirstBlog(BlogListBean blog){
            blogs.add(0, blog);
        }
        /**
         * Appends in the given order. None of the clear, remove or add helpers notify the list, so
         * callers must call notifyDataSetChanged afterwards.
         */
        public void addBlogs(List<BlogListBean> blogs) {
            this.blogs.addAll(blogs);
        }
        @Override
        public int getCount() {
            return blogs.size();
        }

        public BlogListBean getBlog(int position) {
            return blogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The type comes from the row's viewType string. A missing value returns -1, which
         * ListView treats as AdapterView.ITEM_VIEW_TYPE_IGNORE, so that row's view is never
         * recycled. getView has no branch for it.
         */
        @Override
        public int getItemViewType(int position) {
            BlogListBean blog = getBlog(position);
            if (!TextUtils.isEmpty(blog.viewType)) {
                return Integer.parseInt(blog.viewType);
            } else {
                return -1;
            }
        }

        /**
         * Any type returned above, other than -1, must be 0 or 1 to fit this count.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Inflates or reuses a row by view type, then binds it. The holder is kept in the view's
         * tag, so a recycled row skips the findViewById calls. Any exception is printed and the
         * current convertView is returned, so a row that fails part-way keeps whatever was bound
         * before the failure.
         */
        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {
            BlogViewHolder blogHolder = null;
            RecommendHolder recommendHolder = null;
            BlogListBean blog;
            int viewType = 0;
            try {
                viewType = getItemViewType(position);
                blog = blogs.get(position);
                if (convertView == null) {
                    switch (viewType) {
                    case 0:
                        blogHolder = new BlogViewHolder();
                        convertView = View
                                .inflate(CommunityBlogHotActivity.this,
                                        R.layout.community_weibo_listview_item,
                                        null);
                        blogHolder.avatar = (CircleImageView) convertView
                                .findViewById(R.id.item_icon);
                        blogHolder.nameText = (TextView) convertView
                                .findViewById(R.id.item_name);
                        blogHolder.timeText = (TextView) convertView
                                .findViewById(R.id.item_time);
                        blogHolder.contentText = (TextView) convertView
                                .findViewById(R.id.item_content);
                        blogHolder.favourLayout = (LinearLayout) convertView
                                .findViewById(R.id.favour_layout);
                        blogHolder.discussLayout = (LinearLayout) convertView
                                .findViewById(R.id.discuss_layout);
                        blogHolder.repostLayout = (LinearLayout) convertView
                                .findViewById(R.id.repost_layout);
                        blogHolder.favourIcon = (ImageView) convertView
                                .findViewById(R.id.favour);
                        blogHolder.discussIcon = (ImageView) convertView
                                .findViewById(R.id.discuss);
                        blogHolder.favourCount = (TextView) convertView
                                .findViewById(R.id.favour_count);
                        blogHolder.discussCount = (TextView) convertView
                                .findViewById(R.id.discuss_count);
                        blogHolder.repostCount = (TextView) convertView
                                .findViewById(R.id.repost_count);
                        blogHolder.levelIcon = (ImageView) convertView
                                .findViewById(R.id.image_level);
                        blogHolder.weiboLayout = (RelativeLayout) convertView
                                .findViewById(R.id.weibo_layout);
                        blogHolder.weiboContent = (TextView) convertView
                                .findViewById(R.id.weibo_content);
                        blogHolder.picGrid = (GridView) convertView
                                .findViewById(R.id.mGridView);
                        blogHolder.comicLayout = (RelativeLayout) convertView
                                .findViewById(R.id.comic_layout);
                        blogHolder.deleteLayout = (RelativeLayout) convertView
                                .findViewById(R.id.delete_layout);
                        blogHolder.comicImage = (ImageView) convertView
                                .findViewById(R.id.comic_item_img);
                        blogHolder.collectButton = (ImageView) convertView
                                .findViewById(R.id.btn_collect);
                        blogHolder.bookName = (TextView) convertView
                                .findViewById(R.id.book_name);
                        blogHolder.bookType = (TextView) convertView
                                .findViewById(R.id.book_type);
                        blogHolder.bookRating = (RatingBar) convertView
                                .findViewById(R.id.book_level);
                        blogHolder.concernIcon = (ImageView) convertView
                                .findViewById(R.id.image_concern);
                        blogHolder.vIcon = (ImageView) convertView
                                .findViewById(R.id.item_v);
                        convertView
                                .setTag(blogHolder);
                        break;
                    case 1:
                        recommendHolder = new RecommendHolder();
                        convertView = View
                                .inflate(
                                        CommunityBlogHotActivity.this,
                                        R.layout.community_weibo_recommenduser_list,
                                        null);
                        recommendHolder.recommendList = (ListView) convertView
                                .findViewById(R.id.mlistview);
                        convertView.setTag(recommendHolder);
                        break;
                    default:
                        break;
                    }
                } else {
                    switch (viewType) {
                    case 0:
                        blogHolder = (BlogViewHolder) convertView
                                .getTag();
                        break;
                    case 1:
                        recommendHolder = (RecommendHolder) convertView
                                .getTag();
                        break;
                    default:
                        break;
                    }
                }
                switch (viewType) {
                case 0:
                    blogHolder.nameText.setText(CommonUtils
                            .formatName(blog.screenname));
                    if (!CommonUtils.isEmpty(blog.createtime)) {
                        blogHolder.timeText.setText(CommonUtils
                                .formatTime(blog.createtime));
                    }
                    setBadgeTop(blog.usertype, blogHolder.vIcon);
                    // A new listener is made on each bind, so a recycled row always reports its
                    // current position and post.
                    convertView.setOnClickListener(new HotBlogDetailClickListener(this, position, blog));
                    followState = blog.isfollow;
                    // The follow shortcut shows only when isfollow is "0". Followed authors, and
                    // rows without the field, hide it.
                    if (blog.isfollow != null) {
                        if (blog.isfollow.equals("0")) {
                            blogHolder.concernIcon
                                    .setVisibility(View.VISIBLE);
                            blogHolder.concernIcon
                                    .setBackgroundResource(R.drawable.person_add_concern);
                        } else {
                            blogHolder.concernIcon
                                    .setVisibility(View.GONE);
                        }
                    } else {
                        blogHolder.concernIcon.setVisibility(View.GONE);
                    }
                    blogHolder.concernIcon
                            .setOnClickListener(new BlogFollowClickListener2(this, blog, position));
                    if (CommonUtils.isEmpty(blog.content)) {
                        blogHolder.contentText.setVisibility(View.GONE);
                    } else {
                        blogHolder.contentText.setVisibility(View.VISIBLE);
                        blogHolder.contentText.setClickable(true);
                        // When havelink is "1", the text is built from the post's mentions and
                        // topics only. Otherwise the 《…》 book titles found by parseBookTitles2 are
                        // linked as well.
                        if (blog.havelink != null
                                && "1".equals(blog.havelink)) {
                            blogHolder.contentText
                                    .setText(buildSpannableContent(
                                            blog.content, blog.ats,
                                            blog.topics));
                        } else {
                            ArrayList<ExtendInfoBean> bookNames = parseBookTitles2(blog.content);
                            blogHolder.contentText
                                    .setText(buildSpannableWithLinks(blog.content,
                                            blog.ats, blog.topics, bookNames,
                                            null));
                        }
                        // LinkMovementMethod lets the clickable spans in the text react to taps.
                        blogHolder.contentText
                                .setMovementMethod(LinkMovementMethod
                                        .getInstance());
                    }
                    blogHolder.contentText
                            .setOnClickListener(new BlogDetailClickListener2(this, position, blog));
                    imageLoader.displayImage(blog.profileimageurl,
                            blogHolder.avatar, avatarOptions, null);
                    blogHolder.avatar
                            .setOnClickListener(new BlogUserHeadClickListener(this, parent, blog));
                    // Levels "1" to "9" map to level1 to level9, and "10" to the manager badge.
                    // Any other value sets nothing, so a recycled row keeps its earlier badge.
                    if (blog.userlevel != null) {
                        if (blog.userlevel.equals("1")) {
                            blogHolder.levelIcon
                                    .setBackgroundResource(R.drawable.level1);
                        } else if (blog.userlevel.equals("2")) {
                            blogHolder.levelIcon
                                    .setBackgroundResource(R.drawable.level2);
                        } else if (blog.userlevel.equals("3")) {
                            blogHolder.levelIcon
                                    .setBackgroundResource(R.drawable.level3);
                        } else if (blog.userlevel.equals("4")) {
                            blogHolder.levelIcon
                                    .setBackgroundResource(R.drawable.level4);
                        } else if (blog.userlevel.equals("5")) {
                            blogHolder.levelIcon
                                    .setBackgroundResource(R.drawable.level5);
                        } else if (blog.userlevel.equals("6")) {
                            blogHolder.levelIcon
                                    .setBackgroundResource(R.drawable.level6);
                        } else if (blog.userlevel.equals("7")) {
                            blogHolder.levelIcon
                                    .setBackgroundResource(R.drawable.level7);
                        } else if (blog.userlevel.equals("8")) {
                            blogHolder.levelIcon
                                    .setBackgroundResource(R.drawable.level8);
                        } else if (blog.userlevel.equals("9")) {
                            blogHolder.levelIcon
                                    .setBackgroundResource(R.drawable.level9);
                        } else if (blog.userlevel.equals("10")) {
                            blogHolder.levelIcon
                                    .setBackgroundResource(R.drawable.manager);
                        }
                    }
                    // ispraised picks the heart icon and count colour. A null value throws, and
                    // the outer catch takes it.
                    if (blog.ispraised.equals("1")) {
                        blogHolder.favourIcon
                                .setBackgroundResource(R.drawable.heart_pressed_2);
                        blogHolder.favourCount.setTextColor(Color
                                .parseColor("#e7370c"));
                    } else {
                        blogHolder.favourIcon
                                .setBackgroundResource(R.drawable.heart_normal_2);
                        blogHolder.favourCount.setTextColor(Color
                                .parseColor("#999999"));
                    }
                    // A zero or missing count shows a label instead of the number.
                    if (blog.praisecount != null
                            && !blog.praisecount.equals("0")) {
                        blogHolder.favourCount.setText(blog.praisecount);
                    } else {
                        blogHolder.favourCount
                                .setText(getString(R.string.bloglist_praise));
                    }
                    if (blog.forwardcount != null
                            && !blog.forwardcount.equals("0")) {
                        blogHolder.repostCount.setText(blog.forwardcount);
                    } else {
                        blogHolder.repostCount
                                .setText(getString(R.string.bloglist_repost));
                    }
                    if (blog.replycount != null
                            && !blog.replycount.equals("0")) {
                        blogHolder.discussCount.setText(blog.replycount);
                    } else {
                        blogHolder.discussCount.setText("评论");
                    }

                    blogHolder.favourLayout
                            .setOnClickListener(new BlogPraiseClickListener2(this, blog, position));
                    blogHolder.discussLayout
                            .setOnClickListener(new BlogReplyClickListener2(this, position));
                    blogHolder.repostLayout
                            .setOnClickListener(new BlogOptionClickListener(this, position, blog));
                    // Picks the body layout: 1 original post, 2 book post with bookinfo, 3 repost
                    // of a post, 4 repost of a book, 5 repost whose original is gone, 0 anything
                    // else. For example, type "3" with forwardinfo.type "2" gives 4.
                    int layoutType = 0;
                    if (blog.type.equals("1")) {
                        layoutType = 1;
                    } else if (blog.type.equals("2")
                            && blog.bookinfo != null) {
                        layoutType = 2;
                    } else if (blog.type.equals("3")
                            && blog.forwardinfo != null) {
                        if (blog.forwardinfo.type.equals("1")) {
                            // 转发微博
                            layoutType = 3;
                        } else if (blog.forwardinfo.type.equals("2")) {
                            // 转发书籍
                            layoutType = 4;
                        }
                    } else if (blog.type.equals("3")
                            && blog.forwardinfo == null) {
                        // 转发:原微博已被删除
                        layoutType = 5;
                    }
                    // For layouts 1 and 2 the body bean is a field copy of the row. For layouts 3
                    // and 4 it is the forwarded original itself, so the body shows the original
                    // author and text.
                    BlogItemBean bean = new BlogItemBean();
                    if (layoutType == 1 || layoutType == 2) {
                        bean.typetagid = blog.typetagid;
                        bean.id = blog.id;
                        bean.userlevel = blog.userlevel;
                        bean.forwardsourceid = blog.forwardsourceid;
                        if (blog.picurls !=null) {
                            bean.picurls = blog.picurls;
                        }
                        bean.forwardcount = blog.forwardcount;
                        bean.score = blog.score;
                        if (blog.bookinfo !=null) {
                            bean.bookinfo = blog.bookinfo;
                        }
                        if (blog.ats !=null) {
                            bean.ats = blog.ats;
                        }
                        bean.goodtype = blog.goodtype;
                        bean.createtime = blog.createtime;
                        bean.replycount = blog.replycount;
                        bean.praisecount = blog.praisecount;
                        bean.userid = blog.userid;
                        if (blog.topics !=null) {
                            bean.topics = blog.topics;
                        }
                    } else if (layoutType == 3 || layoutType == 4) {
                        bean = blog.forwardinfo;
                    }
                    switch (layoutType) {
                    case 0:// 非法数据，全不显示
                        blogHolder.deleteLayout.setVisibility(View.GONE);
                        blogHolder.picGrid.setVisibility(View.GONE);
                        blogHolder.comicLayout.setVisibility(View.GONE);
                        blogHolder.weiboContent.setVisibility(View.GONE);
                        break;
                    case 1:// 原创微博
                    case 3:// 转发微博
                        blogHolder.picGrid.setVisibility(View.VISIBLE);
                        blogHolder.comicLayout.setVisibility(View.GONE);
                        blogHolder.deleteLayout.setVisibility(View.GONE);
                        // Originals sit on white and reposts on light grey, so a repost's quoted
                        // body stands apart from the reposter's text.
                        if (layoutType == 1)
                            blogHolder.weiboLayout
                                    .setBackgroundColor(Color
                                            .parseColor("#ffffff"));
                        else
                            blogHolder.weiboLayout
                                    .setBackgroundColor(Color
                                            .parseColor("#f8f8f8"));
                        // The quoted text is prefixed with "@name:", and buildAtSpannable gets the
                        // name length and user id, so the name part can link to that user.
                        if (!CommonUtils.isEmpty(bean.content)) {
                            blogHolder.weiboContent
                                    .setVisibility(View.VISIBLE);
                            blogHolder.weiboContent
                                    .setText(buildAtSpannable(
                                            "@" + bean.screenname + ":"
                                                    + bean.content,
                                            bean.screenname.length(),bean.userid));
                            blogHolder.weiboContent.setMovementMethod(LinkMovementMethod
                                            .getInstance());
                        } else {
                            blogHolder.weiboContent.setVisibility(View.GONE);
                        }
                        blogHolder.weiboContent.setOnClickListener(new BlogContentClickListener2(this, position, blog));
                        if (bean.picurls != null && bean.picurls.size() > 0) {
                            ArrayList<WeiboPicUrlBean> picurls = new ArrayList<WeiboPicUrlBean>();
                            picurls.addAll(bean.picurls);
                            boolean hasMore = false;
                            // Only the first nine pictures are kept. Removing any sets hasMore,
                            // which later puts the "more" overlay on the ninth cell.
                            while (picurls.size() > 9) {
                                picurls.remove(9);
                                hasMore=true;
                            }
                            int picSize=picurls.size();
                            int gridItemWidth=(screenWidth-DensityUtils.dpToPx(CommunityBlogHotActivity.this, 20.0F))/3;
                            // 计算父控件的高度
                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) blogHolder.picGrid
                                    .getLayoutParams();
                            // The grid height follows the row count: over 6 pictures gives 3 rows
                            // plus 15dp, 4 to 6 gives 2 rows plus 10dp, and 1 to 3 gives one row
                            // plus 5dp. With 340px cells at density 3, five pictures give 2 * 340
                            // + 30 = 710px.
                            if (picSize > 6) {
                                param.height = gridItemWidth * 3
                                        + DensityUtils.dpToPx(CommunityBlogHotActivity.this, 15.0F);
                            } else if (picSize > 3) {
                                param.height = gridItemWidth * 2
                                        + DensityUtils.dpToPx(CommunityBlogHotActivity.this, 10.0F);
                            } else {
                                param.height = gridItemWidth
                                        + DensityUtils.dpToPx(CommunityBlogHotActivity.this, 5.0F);
                            }
                            blogHolder.picGrid.setLayoutParams(param);
                            PicGridAdapter picAdapter = new PicGridAdapter(blog.id,hasMore,position);
                            blogHolder.picGrid.setAdapter(picAdapter);

                            // 判断图像的个数有没有到达三的倍数-补齐到三的倍数
                            ArrayList<WeiboPicUrlBean> adds = new ArrayList<WeiboPicUrlBean>();
                            // Pads the cells to a multiple of three with "-2" placeholders: 1, 4
                            // or 7 pictures get two, and 2, 5 or 8 get one. For example, 4
                            // pictures become 6 cells in two full rows.
                            if (picSize == 1 || picSize == 4
                                    || picSize == 7) {
                                adds.addAll(picurls);
                                adds.add(new WeiboPicUrlBean("-2"));
                                adds.add(new WeiboPicUrlBean("-2"));
                                picAdapter.addList(adds);
                            } else if (picSize == 2 || picSize == 5
                                    || picSize == 8) {
                                adds.addAll(picurls);
                                adds.add(new WeiboPicUrlBean("-2"));
                                picAdapter.addList(adds);
                            } else {
                                picAdapter.addList(picurls);
                            }
                            blogHolder.picGrid.setOnItemClickListener(new BlogPictureItemClickListener2(this, blog, position));
                        } else {
                            blogHolder.picGrid.setVisibility(View.GONE);
                        }
                        break;
                    case 2:// 书籍
                    case 4:// 转发书籍
                        blogHolder.picGrid.setVisibility(View.GONE);
                        blogHolder.comicLayout.setVisibility(View.VISIBLE);
                        blogHolder.deleteLayout.setVisibility(View.GONE);
                        if (layoutType == 2)
                            blogHolder.weiboLayout
                                    .setBackgroundColor(Color
                                            .parseColor("#ffffff"));
                        else
                            blogHolder.weiboLayout
                                    .setBackgroundColor(Color
                                            .parseColor("#f8f8f8"));
                        if (!CommonUtils.isEmpty(bean.content)) {
                            blogHolder.weiboContent
                                    .setVisibility(View.VISIBLE);
                            blogHolder.weiboContent
                                    .setText(buildAtSpannable(
                                            "@" + bean.screenname + ":"
                                                    + bean.content,
                                            bean.screenname.length(),bean.userid));
                            blogHolder.weiboContent.setMovementMethod(LinkMovementMethod
                                            .getInstance());
                        } else {
                            blogHolder.weiboContent.setVisibility(View.GONE);
                        }
                        blogHolder.weiboContent
                                .setOnClickListener(new HotBlogCommentClickListener(this, position, blog));
                        blogHolder.comicLayout
                                .setOnClickListener(new HotBlogBookClickListener(this, blog));
                        // Book rows read bookinfo from the body bean, which for layout 4 is the
                        // original's. A null bookinfo there throws into the outer catch.
                        blogHolder.bookName
                                .setText(bean.bookinfo.bookname);
                        blogHolder.bookType
                                .setText(bean.bookinfo.author);
                        // Scores are halved for the five-star bar, so "8" shows 4 stars. An empty
                        // score leaves a recycled row's earlier rating.
                        if(!TextUtils.isEmpty(bean.score)){
                        blogHolder.bookRating
                                .setRating(Float
                                        .parseFloat(bean.score) / 2.0f);
                        }
                        imageLoader.displayImage(
                                bean.bookinfo.coverurl,
                                blogHolder.comicImage, loadingOptions,
                                null);
                        blogHolder.collectButton
                                .setOnClickListener(new HotBlogLinkClickListener(this, blog));
                        break;
                    case 5:// 转发:原微博为空
                        blogHolder.deleteLayout.setVisibility(View.VISIBLE);
                        blogHolder.picGrid.setVisibility(View.GONE);
                        blogHolder.comicLayout.setVisibility(View.GONE);
                        blogHolder.weiboContent.setVisibility(View.GONE);
                        break;
                    }
                    break;
                case 1:
                    // A suggested-users row gets a new adapter on every bind, filled from the
                    // row's recommenduserlist. The nested list's item listener is given the whole
                    // row.
                    RecommendUserAdapter recommendAdapter = new RecommendUserAdapter();
                    recommendHolder.recommendList.setAdapter(recommendAdapter);
                    if (blog.recommenduserlist != null)
                        recommendAdapter.addList(blog.recommenduserlist);
                    recommendHolder.recommendList
                            .setOnItemClickListener(new RecommendUserItemClickListener(this, blog));
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class RecommendHolder {
            public ListView recommendList;// 名人推荐
        }

        class BlogViewHolder {
            public CircleImageView avatar;
            public TextView nameText;
            public TextView timeText;
            public TextView contentText;
            public LinearLayout favourLayout; // 点赞布局
            public LinearLayout discussLayout; // 评论布局
            public LinearLayout repostLayout; // 转发布局
            public ImageView favourIcon; // 点赞图标
            public ImageView discussIcon; // 评论图标
            public TextView favourCount; // 点赞数字
            public TextView discussCount; // 评论数字
            public TextView repostCount; // 转发数字
            public ImageView levelIcon; // 用户等级图标
            public RelativeLayout weiboLayout;// 微博容器（转发微博或转发书籍需要）
            public RelativeLayout comicLayout;// 书籍容器
            public RelativeLayout deleteLayout;// 已删除容器
            public GridView picGrid; // 九宫图
            public TextView weiboContent; // 原始微博内容
            public ImageView vIcon;// V认证图标
            public ImageView comicImage;// 书籍logo
            public ImageView collectButton;// 收藏按钮
            public TextView bookName;// 书籍名
            public TextView bookType;// 书籍类型
            public RatingBar bookRating;// 书籍评分
            public ImageView concernIcon;
        }
    }

    /**
     * Keeps the indicator dots and bannerPosition in step with the pager.
     */
    class BannerPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Pager positions run far past the ad count, so the dot index is the position modulo the
         * page count: page 7 with 3 ads lights dot 1. The raw position goes into bannerPosition,
         * so auto-scroll resumes from the page the user picked.
         */
        @Override
        public void onPageSelected(int posititon) {
            bannerPosition = posititon;
            int pos = posititon % bannerViews.size();
            for (int i = 0; i < bannerViews.size(); i++) {
                // Every dot's layout params are rebuilt on each change, with the same 8px left
                // margin and centring used in setupBanner.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 8;
                lp.gravity = Gravity.CENTER;
                dotViews[i].setLayoutParams(lp);
                if (i == pos) {
                    dotViews[i].getLayoutParams();
                    dotViews[i]
                            .setBackgroundResource(R.drawable.dot_white);
                } else
                    dotViews[i]
                            .setBackgroundResource(R.drawable.dot_half_transparent);
            }
        }
    }

    /**
     * An endless pager. getCount reports Integer.MAX_VALUE, and instantiateItem maps each position
     * to a page by modulo. destroyItem removes nothing, so a page stays attached to the pager once
     * added.
     */
    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            int pos = position % bannerViews.size();
            // With two banners, every other pair of positions takes a spare, so neighbouring
            // pages never share a view.
            View page = (bannerViews.size() == 2 && (position / 2) % 2 == 1)
                    ? spareViews.get(pos) : bannerViews.get(pos);
            // A page already attached for an earlier position makes addView throw
            // IllegalStateException. That is ignored, and the same view is still returned as the
            // page object.
            try {
                ((ViewPager) container).addView(page);
            } catch (Exception e) {
            }
            return page;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    // 自动滑动定时器
    private class AutoScrollThread extends Thread {
        @Override
        public void run() {
            // Every five seconds this raises bannerPosition and sends it to handler as the
            // message's what value. An interrupt is only printed and the loop goes on; the loop
            // ends only once destroyed is true.
            while (!destroyed){
                try {
                    Thread.sleep(5000L);
                    bannerPosition++;
                    handler.sendEmptyMessage(bannerPosition);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Built with a reference to this activity when the activity object is created, before
     * onCreate. It receives the page numbers sent by AutoScrollThread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new BannerPageHandler(this);
}

/*
 * Shows the feed of followed posts under a rotating banner, with pull-down reload and pull-up
 * paging. onViewCreated builds the list, shows the cached first page from external storage, then
 * asks for the banner. The banner reply or error sets loaded and chains the blog-list request, and
 * parseBlogList merges followed posts, recommended posts and recommended users into blogList
 * before the adapter redraws. Likes and follows change the list first and are sent afterwards, and
 * EventBus messages from other screens edit or reload the same list. A background thread moves the
 * banner on every five seconds until onDestroy sets destroyed.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.activity.BlogReplyActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.WeiboHomeActivity;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.RecommendUserBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.view.CircleImageView;
import com.belvitia.widget.MyViewPager;
import com.belvitia.widget.PullToRefreshView;
import com.belvitia.widget.TipTextView;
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

public class BlogTabFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    MyViewPager bannerPager;
    private LinearLayout pointLayout;
    /**
     * Created and started once, by the first setupBanner call that has more than one banner; it
     * runs until destroyed is set.
     */
    private BannerAutoScrollThread autoScrollThread;
    private PullToRefreshView refreshView;
    private View footerView;
    String followState;
    private RelativeLayout draftNoticeLayout;
    public DatabaseHelper dataManager;
    private Context appContext;
    private ListView listView;
    private BlogListAdapter blogAdapter;
    private ViewGroup rootView;
    private DisplayImageOptions bannerOptions;
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions placeholderOptions;
    private ImageView topImage;
    private int pendingAction;
    private View bannerHeader;
    private ImageView[] pointImages;
    /**
     * Filled only from a non-empty banner reply, so setupBanner can read index 0 without a size
     * check.
     */
    List<BookShopBannerBean> bannerList = new ArrayList<BookShopBannerBean>();
    List<View> bannerViews = null;
    /**
     * Holds entries only when there are exactly two banners; instantiateItem picks from it for
     * alternate pairs of pages.
     */
    private List<View> spareViews = null;
    /**
     * Checked by the auto-scroll loop after each sleep, and set in onDestroy.
     */
    private boolean destroyed = false;
    /**
     * Shared between the auto-scroll thread, which increments it, and BannerPageListener, which
     * sets it to the page the user landed on, so the next tick continues from that page.
     */
    int bannerIndex = 0;
    /**
     * 1 at start, where a reply also rewrites the cache file; 2 after a pull-down, where the reply
     * replaces the list; 3 after a pull-up, where the reply is appended. Once set to 2 or 3 it
     * keeps its last pull mode.
     */
    private int refreshMode = 1;
    /**
     * Tracks whether footerView is attached, so parseBlogList adds or removes it only when its
     * state actually changes.
     */
    private boolean footerAdded = false;
    /**
     * Page to request next. Pull-down and the reload paths set it to 1, and pull-up adds one.
     */
    private int pageNo = 1;
    /**
     * The same list object is handed to BlogListAdapter, so edits made through the adapter and
     * direct blogList.get(pos) edits in the click handlers act on one list.
     */
    private List<BlogListBean> blogList = new ArrayList<BlogListBean>();
    /**
     * Adapter index of the row that a posted event refers to; -1 means none. The delete event acts
     * only when it is set, then clears it.
     */
    int selectedPosition = -1;
    private String pendingTag = null;
    /**
     * Login state recorded at the last onPause; onResume compares it with the current uid to
     * detect a login made on another screen.
     */
    private String loginState = "";
    private final String loginStateLogin = "login";
    private final String loginStateUnlogin = "unlogin";
    /**
     * Set when the banner step has ended, whether it succeeded or failed, or when there was no
     * network. requestBlogList and pull-down do nothing before then.
     */
    private boolean loaded = false;
    private final int pageSizeLimit = 5;
    private final Handler bannerHandler = new BannerHandler(this);

    public BlogTabFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Opens the shared database helper and registers with EventBus so both onEventMainThread
     * methods receive posts; onDestroy unregisters. avatarOptions shows the default avatar while
     * loading and on failure, and caches images on disk.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity();
        bannerOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);

        avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal).showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

        dataManager = DatabaseHelper.getInstance(getActivity()
                .getApplicationContext());
        dataManager.open();
        EventBus.getDefault().register(this);
        showToastById(34543);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tablist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Order matters. loadClicksInfo creates the list and adapter that loadCachedList fills.
     * requestBanner comes last because its reply or error is what starts the network load of the
     * list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            loginState = loginStateUnlogin;
        } else {
            loginState = loginStateLogin;
        }
        loadClicksInfo();
        loadCachedList();
        requestBanner();
    }


    /**
     * The banner header and the footer are added before setAdapter, as older ListView versions
     * require for headers, so adapter index n is list position n + 1. The footer starts attached
     * but hidden, which is why footerAdded starts out true.
     */
    private void loadClicksInfo() {

        draftNoticeLayout = (RelativeLayout) getView().findViewById(
                R.id.draft_notice_layout);
        draftNoticeLayout.setOnClickListener(new DiscussHomeClickListener(
                this));

        rootView = (ViewGroup) getView().findViewById(R.id.rootView);
        bannerHeader = LayoutInflater.from(getActivity()).inflate(R.layout.wallpaper_viewpager, null);
        bannerHeader.setFocusable(false);
        listView = (ListView) getView().findViewById(R.id.mlistview);
        listView.setDividerHeight(0);
        listView.addHeaderView(bannerHeader);

        footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_footer_view_discuss, null);
        listView.addFooterView(footerView, null, false);

        blogAdapter = new BlogListAdapter(blogList);
        listView.setAdapter(blogAdapter);
        footerView.setVisibility(View.GONE);
        footerAdded = true;

        refreshView = (PullToRefreshView) getView().findViewById(
                R.id.pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setLastUpdated(new Date().toLocaleString());
    }


    /**
     * 10 and 11 show and hide the draft notice, and 100 clears the list and reloads page 1. 101
     * and 102 add one to the forward or reply count of the selected row, and delete_weibo removes
     * that row. Counts are stored as strings, so each is parsed, incremented and written back,
     * turning "7" into "8".
     */
    public void onEventMainThread(String eventKey) {
        if ("10".equals(eventKey)) {
            draftNoticeLayout.setVisibility(View.VISIBLE);
        }
        if ("11".equals(eventKey)) {
            draftNoticeLayout.setVisibility(View.GONE);
        }
        if ("100".equals(eventKey)) {
            blogAdapter.clear();
            blogAdapter.notifyDataSetChanged();
            pageNo = 1;
            requestBlogList();
        }
        if ("101".equals(eventKey)) {
            blogList.get(selectedPosition).forwardcount = String.valueOf(Integer.valueOf(blogList.get(selectedPosition).forwardcount) + 1);
            blogAdapter.notifyDataSetChanged();
        }
        if ("102".equals(eventKey)) {
            blogList.get(selectedPosition).replycount = String.valueOf(Integer.valueOf(blogList.get(selectedPosition).replycount) + 1);
            blogAdapter.notifyDataSetChanged();
        }
        if ("delete_weibo".equals(eventKey)) {
            if (selectedPosition != -1 && blogAdapter != null) {
                blogAdapter.removeAt(selectedPosition);
                selectedPosition = -1;
                blogAdapter.notifyDataSetChanged();
            }
        }
    }

    //插入新微博，列表中有空关注提示项时插在其后
    public void onEventMainThread(BlogListBean blogItem) {
        // The no-follow placeholder, viewType 2, is put at the head of an empty first page, so a
        // new post goes to index 1 behind it when it is present, and to index 0 otherwise. The
        // scan stops at the first match.
        if (blogAdapter != null) {
            boolean isSkipRecommendUser = false;
            for (int i = 0, size = blogAdapter.getCount(); i < size; i++) {
                if ((blogAdapter.getBlogItem(i)).viewType.equals("2")) {
                    isSkipRecommendUser = true;
                    break;
                }
            }
            if (isSkipRecommendUser) {
                blogAdapter.insertItem(1, blogItem);
            } else {
                blogAdapter.insertItem(0, blogItem);
            }
            blogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses the copy that parseBlogList saves while refreshMode is 1, so the last feed is visible
     * before any network reply. An empty read is skipped.
     */
    private void loadCachedList() {
        String path = Environment.getExternalStorageDirectory() + "/VisitActivity/weiboAttentionjson.txt";
        String cache = CommonUtils.readFile(path);
        if (!CommonUtils.isEmpty(cache)) {
            parseBlogList(cache);
        }
    }

    /**
     * Without a network, both the banner and the list are skipped, but loaded is still set so a
     * later pull-down can load the list. With a network, the reply or error comes back under flag
     * 26.
     */
    private void requestBanner() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            params.clear();
            params.put("adgroupid", "66");
            params.put("platformtype", String.valueOf(getAppType()));
            params.put("maxtargetmethod", "99");
            sendRequest("http://api.comics.example/comic/getproad", true, 26);
        } else {
            loaded = true;
            Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Asks for page pageNo with 20 entries for the current user, sending an empty user id when
     * nobody is logged in; the reply comes back under flag 27. Nothing is sent before loaded is
     * set or while the network is down.
     */
    private void requestBlogList() {
        if (loaded) {
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                JSONObject jobject = new JSONObject();
                try {
                    jobject.put("pageno", pageNo);
                    jobject.put("pagesize", "20");
                    jobject.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                    jobject.put("type", "0");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                params.clear();
                requestWithTokenAndBodyNoRetry("http://api.comics.example/comic_v2/bloglist", jobject.toString(), false, 27);
            }
        }
    }


    /**
     * A failed banner request still leads to the list load. A failed list request sets the view's
     * finish flag and ends whichever pull animation refreshMode says is running.
     */
    @Override
    protected void handleError(Throwable error, String content, int flag,
                               String errorMessage) {
        super.handleError(error, content, flag, errorMessage);
        if (flag == 26) {
            loaded = true;
            requestBlogList();
        }
        if (flag == 27) {
            refreshView.finish = true;
            if (refreshMode == 2) {
                refreshView.onHeaderRefreshComplete();
            } else if (refreshMode == 3) {
                refreshView.onFooterRefreshComplete();
            }
        }
    }

    /**
     * Removes the network-failure view first, if one is shown. For flag 26 the list request
     * follows whether or not the banner parsed, since banner parse errors are swallowed. For flag
     * 27 the body goes to parseBlogList.
     */
    @Override
    protected void handleResponse(String data, int flag) {
        super.handleResponse(data, flag);
        if (rootView != null && failView != null) {
            rootView.removeView(failView);
        }
        if (data == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        } else {
            switch (flag) {
                case 26:
                    if ("200".equals(CommonUtils.getJsonValue(data, "code"))) {
                        try {
                            // The banner array arrives as a JSON string under info.adlistjson.
                            String infoString = CommonUtils.getJsonValue(data, "info");
                            String listStr = CommonUtils.getJsonValue(infoString, "adlistjson");
                            Type listType;
                            ArrayList<BookShopBannerBean> result = new ArrayList<BookShopBannerBean>();
                            // An info string of two characters or fewer, such as {} or [], counts
                            // as empty and leaves the current banners in place.
                            if (infoString.length() > 2) {
                                listType = new BannerListToken2(this).getType();
                                result = new Gson().fromJson(listStr, listType);
                                if (result != null && !result.isEmpty()) {
                                    bannerList.clear();
                                    bannerList.addAll(result);
                                    setupBanner();
                                }
                            }
                        } catch (Exception e1) {
                        }
                    }
                    loaded = true;
                    requestBlogList();
                    break;

                case 27:
                    parseBlogList(data);
                default:
                    break;
            }
        }

    }

    /**
     * Merges one list reply into blogList, drawing on four parts of it: followed posts from
     * info.list, and from info.recommendlist the recommended posts in recommendbloglist and the
     * recommended users in recommenduserlist. Any exception inside is caught and ignored.
     */
    private void parseBlogList(String data) {
        if (data != null) {
            try {
                if (CommonUtils.getJsonValue(data, "code").equals("200")) {
                    String infoStr = CommonUtils.getJsonValue(data, "info");
                    String listJson = CommonUtils.getJsonValue(infoStr, "list");
                    String recommendStr = CommonUtils.getJsonValue(infoStr, "recommendlist");
                    String recommendUserStr = CommonUtils.getJsonValue(recommendStr, "recommenduserlist");
                    String recommendBlogListStr = CommonUtils.getJsonValue(recommendStr, "recommendbloglist");
                    List<BlogListBean> result = new ArrayList<BlogListBean>();
                    //合并关注列表和推荐列表，每5条插入一条推荐
                    if (!TextUtils.isEmpty(listJson) && listJson.length() > 2) {
                        result.addAll((List) (JsonUtils.fromJsonList(listJson, new BlogListToken2(this).getType())));
                    }
                    if (!TextUtils.isEmpty(recommendBlogListStr) && recommendBlogListStr.length() > 2) {
                        List<BlogListBean> tempBeanList = (List<BlogListBean>) (JsonUtils.fromJsonList(recommendBlogListStr, new BlogListTokenAlt(this).getType()));
                        if (tempBeanList != null) {
                            // With 12 followed posts and 3 recommended, maxCount is min(12 / 5, 3)
                            // = 2, and index 6i + 5 gives inserts at 5 and 11. That yields five
                            // followed, one recommended, five followed, one recommended, then the
                            // last two; index 11 already counts the first insert.
                            int maxCount = result.size() / 5;
                            int bloglistSize = tempBeanList.size();
                            maxCount = maxCount > bloglistSize ? bloglistSize : maxCount;
                            for (int i = 0; i < maxCount; i++) {
                                int pos = 5 * (i + 1) + i;
                                result.add(pos, tempBeanList.get(i));
                            }
                        }
                    }
                    // The viewType 2 placeholder is added only on page 1, so a later empty page
                    // does not show it.
                    if (result.size() == 0 && pageNo == 1) {
                        result.add(new BlogListBean("2", null));
                    }
                    if (!TextUtils.isEmpty(recommendUserStr) && recommendUserStr.length() > 2) {
                        List<RecommendUserBean> tempBeanList = (List<RecommendUserBean>) (JsonUtils.fromJsonList(recommendUserStr, new RecommendUserListToken(this).getType()));
                        // The whole recommended-user list becomes a single row of viewType 1,
                        // drawn as a nested list by the adapter.
                        result.add(new BlogListBean("1", tempBeanList));
                    }
                    if (result != null && !result.isEmpty() && blogAdapter != null) {//则显示
                        // Pull-down clears the list and pull-up keeps it and appends. In mode 1
                        // the raw reply is saved as the cache before clearing, so loadCachedList
                        // shows this page on the next start.
                        if (refreshMode == 2) {
                            blogAdapter.clear();
                            refreshView.onHeaderRefreshComplete();
                        } else if (refreshMode == 3) {
                            refreshView.onFooterRefreshComplete();
                        }
                        if (refreshMode == 1) {
                            String path = Environment.getExternalStorageDirectory() + "/VisitActivity/";
                            String filename = "weiboAttentionjson";
                            CommonUtils.writeFile(path, filename, data);
                            blogAdapter.clear();
                            refreshView.onHeaderRefreshComplete();
                        }
                        blogAdapter.addItems(result);
                        blogAdapter.notifyDataSetChanged();
                        // Scrolls to the first new row, whose list position is its adapter index
                        // plus one for the banner header. With 20 rows before and 21 new, the
                        // count is 41, and 41 - 21 + 1 = 21 is the list position of adapter index
                        // 20.
                        if (refreshMode == 3) {
                            listView.setSelection(blogAdapter.getCount() - result.size() + 1);
                        }
                    } else {
                        // Nothing to show: the end footer is attached and made visible, the finish
                        // flag is set, and any running pull animation is ended.
                        if (!footerAdded) {
                            footerAdded = true;
                            listView.addFooterView(footerView, null, false);
                        }
                        footerView.setVisibility(View.VISIBLE);
                        refreshView.finish = true;
                        if (refreshMode == 2) {
                            refreshView.onHeaderRefreshComplete();
                        } else if (refreshMode == 3) {
                            refreshView.onFooterRefreshComplete();
                        }
                    }
                    // A merged page of exactly one row, such as only the placeholder or only the
                    // recommended-user block, shows the footer and sets the finish flag. Any other
                    // size detaches the footer and clears the flag.
                    if (result != null && result.size() != 1) {
                        footerView.setVisibility(View.GONE);
                        if (footerAdded) {
                            footerAdded = false;
                            listView.removeFooterView(footerView);
                        }
                        refreshView.finish = false;
                    } else {
                        if (!footerAdded) {
                            footerAdded = true;
                            listView.addFooterView(footerView, null, false);
                        }
                        footerView.setVisibility(View.VISIBLE);
                        refreshView.finish = true;
                    }
                } else {
                    // A reply whose code is not 200 is handled the same way as an empty page.
                    if (!footerAdded) {
                        footerAdded = true;
                        listView.addFooterView(footerView, null, false);
                    }
                    footerView.setVisibility(View.VISIBLE);
                    refreshView.finish = true;
                    if (refreshMode == 2) {
                        refreshView.onHeaderRefreshComplete();
                    } else if (refreshMode == 3) {
                        refreshView.onFooterRefreshComplete();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The header is 20 percent of the screen height plus 10 dp, and the image area is the 20
     * percent alone, so a 1920 px screen gives 384 px. More than one banner uses the endless pager
     * with one dot per banner and the first dot lit. A single banner uses the static image and
     * hides the caption area when its title is empty.
     */
    private void setupBanner() {
        AbsListView.LayoutParams bannerLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screenHeight * 200) / 1000 + DensityUtils.dpToPx(getActivity(), 10));
        bannerHeader.setLayoutParams(bannerLayoutParams);
        if (bannerList.size() > 1) {
            topImage = (ImageView) bannerHeader.findViewById(R.id.topimage);// 大图
            bannerPager = (MyViewPager) bannerHeader.findViewById(R.id.viewpager);
            topImage.setVisibility(View.GONE);
            bannerPager.setVisibility(View.VISIBLE);
            bannerViews = new ArrayList<View>();
            spareViews = new ArrayList<View>();
            pointImages = new ImageView[bannerList.size()];
            //设置布局
            bannerPager.getLayoutParams().height = (screenHeight * 200) / 1000;
            pointLayout = (LinearLayout) bannerHeader.findViewById(R.id.layout_point);
            pointLayout.removeAllViews();
            for (int i = 0; i < pointImages.length; i++) {
                pointImages[i] = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.leftMargin = 8;
                pointImages[i].setLayoutParams(params);
                if (i == 0) {
                    pointImages[i].setBackgroundResource(R.drawable.dot_white);
                } else {
                    pointImages[i].setBackgroundResource(R.drawable.dot_half_transparent);
                }
                pointLayout.addView(pointImages[i]);
            }
            // Each page gets its own ImageView, and with exactly two banners a second copy of each
            // is built for the spare slots.
            for (int i = 0; i < bannerList.size(); i++) {
                bannerViews.add(newBannerPage(i));
                if (bannerList.size() == 2) {
                    spareViews.add(newBannerPage(i));
                }
            }
            bannerPager.setAdapter(new BannerPagerAdapter());
            bannerPager.setOnSingleTouchListener(new BannerSingleTouchListener(this));
            bannerPager.setOnPageChangeListener(new BannerPageListener());
            // The null check keeps a single auto-scroll thread even when a later banner reply
            // rebuilds the pager.
            if (autoScrollThread == null) {
                autoScrollThread = new BannerAutoScrollThread();
                autoScrollThread.start();
            }
        } else {
            topImage = (ImageView) bannerHeader.findViewById(R.id.topimage);// 大图
            bannerPager = (MyViewPager) bannerHeader.findViewById(R.id.viewpager);
            topImage.setVisibility(View.VISIBLE);
            bannerPager.setVisibility(View.GONE);
            //设置布局
            topImage.getLayoutParams().height = (screenHeight * 200) / 1000;
            if (TextUtils.isEmpty(bannerList.get(0).title)) {
                bannerHeader.findViewById(R.id.layout_pointInfo).setVisibility(View.GONE);
            }
            imageLoader.displayImage(bannerList.get(0).imageurl, topImage, bannerOptions, null);
            topImage.setOnClickListener(new BannerClickListener2(this));
        }
        listView.setFocusable(false);
    }

    /**
     * Builds one stretched page view and starts its image load with the banner options.
     */
    private ImageView newBannerPage(int i) {
        ImageView bannerImaged = new ImageView(getActivity());
        bannerImaged.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(bannerList.get(i).imageurl, bannerImaged, bannerOptions, null);
        return bannerImaged;
    }


    /**
     * Every five seconds, increments bannerIndex and posts it as the message code to
     * bannerHandler. destroyed is read only after a sleep, so one more round can run after
     * onDestroy. An interrupt is printed and the loop continues.
     */
    private class BannerAutoScrollThread extends Thread {
        @Override
        public void run() {
            while (!destroyed) {
                try {
                    Thread.sleep(5000);// 5秒切换一次
                    bannerIndex++;
                    bannerHandler.sendEmptyMessage(bannerIndex);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reloads page 1 in two cases: a user logged in while this screen was away, found by comparing
     * with the state saved in onPause, or the stored last login id differs from the current uid,
     * as when accounts are switched. The current uid is then stored for the next check.
     */
    @Override
    public void onResume() {
        super.onResume();
        lastActivityName = ".TabSelectActivity";
        if (loginState.equals(loginStateUnlogin) && !CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            loginState = loginStateLogin;
            blogAdapter.clear();
            blogAdapter.notifyDataSetChanged();
            pageNo = 1;
            requestBlogList();
        } else {
            if (!PrefsUtils.getString(getActivity(), "com.belvitia", "lastLoginId", "").equals(AppConstants.currentUser.uid)) {
                blogAdapter.clear();
                blogAdapter.notifyDataSetChanged();
                pageNo = 1;
                requestBlogList();
            }
        }
        PrefsUtils.putString(getActivity(), "com.belvitia", "lastLoginId", AppConstants.currentUser.uid);
    }

    /**
     * Records the login state so that onResume can tell whether a login happened in between.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            loginState = loginStateUnlogin;
        } else {
            loginState = loginStateLogin;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unregisters from EventBus, matching the registration in onCreate, and sets destroyed to end
     * the auto-scroll loop.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Renders three kinds of row from the viewType string: 0 a post, 1 the recommended-user block,
     * 2 the no-follow image. The constructor keeps the passed reference, so its list is the
     * fragment's blogList itself.
     */
    class BlogListAdapter extends BaseAdapter {
        final BlogTabFragment owner = BlogTabFragment.this;
        final BlogTabFragment fragment = BlogTabFragment.this;

        private List<BlogListBean> items = new ArrayList<BlogListBean>();

        public BlogListAdapter(List<BlogListBean> _items) {
            items = _items;
        }


        public void clear() {
            this.items.clear();
        }

        public void removeAt(int index) {
            this.items.remove(index);
        }

        public void insertItem(int index, BlogListBean item) {
            this.items.add(index, item);
        }

        public void addItems(List<BlogListBean> list) {
            this.items.addAll(list);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return (Object) getBlogItem(position);
        }

        public BlogListBean getBlogItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Parses the row's viewType string. With getViewTypeCount at 3, ListView passes back only
         * a recycled view of the same kind, which keeps each getTag cast in getView matching.
         */
        @Override
        public int getItemViewType(int position) {
            BlogListBean bean = getBlogItem(position);
            return !TextUtils.isEmpty(bean.viewType) ? Integer.parseInt(bean.viewType) : -1;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * A recycled view supplies its holder through the tag; otherwise the type's layout is
         * inflated and its children are cached in a new holder. Any exception while binding is
         * printed, and the view is returned as far as it was bound.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BlogItemHolder mainHolder = null;
            RecommendListHolder listHolder = null;
            ImageHolder holder = null;
            try {
                int type = getItemViewType(position);
                final BlogListBean listItem = items.get(position);
                if (convertView != null) {
                    switch (type) {
                        case 0:
                            mainHolder = (BlogItemHolder) convertView.getTag();
                            break;
                        case 1:
                            listHolder = (RecommendListHolder) convertView.getTag();
                            break;
                        case 2:
                            holder = (ImageHolder) convertView.getTag();
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (type) {
                        case 0:
                            mainHolder = new BlogItemHolder();
                            convertView = View.inflate(getActivity(), R.layout.community_weibo_listview_item, null);
                            mainHolder.avatar = (CircleImageView) convertView.findViewById(R.id.item_icon);
                            mainHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
                            mainHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
                            mainHolder.contentText = (TextView) convertView.findViewById(R.id.item_content);
                            mainHolder.favourLayout = (LinearLayout) convertView.findViewById(R.id.favour_layout);
                            mainHolder.discussLayout = (LinearLayout) convertView.findViewById(R.id.discuss_layout);
                            mainHolder.repostLayout = (LinearLayout) convertView.findViewById(R.id.repost_layout);
                            mainHolder.favourIcon = (ImageView) convertView.findViewById(R.id.favour);
                            mainHolder.discussIcon = (ImageView) convertView.findViewById(R.id.discuss);
                            mainHolder.favourCount = (TextView) convertView.findViewById(R.id.favour_count);
                            mainHolder.discussCount = (TextView) convertView.findViewById(R.id.discuss_count);
                            mainHolder.repostCount = (TextView) convertView.findViewById(R.id.repost_count);
                            mainHolder.levelIcon = (ImageView) convertView.findViewById(R.id.image_level);
                            mainHolder.weiboLayout = (RelativeLayout) convertView.findViewById(R.id.weibo_layout);
                            mainHolder.weiboContent = (TextView) convertView.findViewById(R.id.weibo_content);
                            mainHolder.picGrid = (GridView) convertView.findViewById(R.id.mGridView);
                            mainHolder.comicLayout = (RelativeLayout) convertView.findViewById(R.id.comic_layout);
                            mainHolder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
                            mainHolder.comicCover = (ImageView) convertView.findViewById(R.id.comic_item_img);
                            mainHolder.updateText = (TipTextView) convertView.findViewById(R.id.text_update);
                            mainHolder.collectButton = (ImageView) convertView.findViewById(R.id.btn_collect);
                            mainHolder.bookName = (TextView) convertView.findViewById(R.id.book_name);
                            mainHolder.bookType = (TextView) convertView.findViewById(R.id.book_type);
                            mainHolder.bookRating = (RatingBar) convertView.findViewById(R.id.book_level);
                            //关注按钮
                            mainHolder.concernIcon = (ImageView) convertView.findViewById(R.id.image_concern);
                            mainHolder.vIcon = (ImageView) convertView.findViewById(R.id.item_v);
                            convertView.setTag(mainHolder);
                            break;
                        case 1:
                            listHolder = new RecommendListHolder();
                            convertView = View.inflate(getActivity(), R.layout.community_weibo_recommenduser_list, null);
                            listHolder.listView = (ListView) convertView.findViewById(R.id.mlistview);
                            convertView.setTag(listHolder);
                            break;
                        case 2:
                            holder = new ImageHolder();
                            convertView = View.inflate(getActivity(), R.layout.community_weibo_nofollow_layout, null);
                            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                            convertView.setTag(holder);
                            break;
                        default:
                            break;
                    }
                }
                switch (type) {
                    case 0:
                        mainHolder.nameText.setText(CommonUtils.formatScreenName(listItem.screenname));

                        if (!CommonUtils.isEmpty(listItem.createtime)) {
                            mainHolder.timeText.setText(CommonUtils.formatTime(listItem.createtime));
                        }

                        setLevelBadge(listItem.usertype, mainHolder.vIcon);

                        convertView.setOnClickListener(new BlogItemClickListener3(this, listItem, position));

                        followState = listItem.isfollow;
                        // Only an isfollow of 0 shows the follow icon; null or any other value
                        // hides it.
                        if (listItem.isfollow != null && listItem.isfollow.equals("0")) {
                            mainHolder.concernIcon.setVisibility(View.VISIBLE);
                            mainHolder.concernIcon.setBackgroundResource(R.drawable.person_add_concern);
                        } else {
                            mainHolder.concernIcon.setVisibility(View.GONE);
                        }
                        mainHolder.concernIcon.setOnClickListener(new BlogFollowClickListener(this, listItem, position));

                        if (CommonUtils.isEmpty(listItem.content)) {
                            mainHolder.contentText.setVisibility(View.GONE);
                        } else {
                            mainHolder.contentText.setVisibility(View.VISIBLE);
                            mainHolder.contentText.setClickable(true);
                            // Posts with havelink 1 go through buildRichText. Others also get
                            // their 《》 book titles, found by extractBookTitles, passed along with
                            // ats and topics.
                            if (listItem.havelink != null && "1".equals(listItem.havelink)) {
                                mainHolder.contentText.setText(buildRichText(listItem.content, listItem.ats, listItem.topics));
                            } else {
                                ArrayList<ExtendInfoBean> info = extractBookTitles(listItem.content);
                                mainHolder.contentText.setText(buildSpannableText(listItem.content, listItem.ats, listItem.topics, info, null));
                            }
                            mainHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                        }

                        mainHolder.contentText.setOnClickListener(new BlogDetailClickListener2(this, listItem, position));

                        imageLoader.displayImage(listItem.profileimageurl, mainHolder.avatar, avatarOptions, null);
                        mainHolder.avatar.setOnClickListener(new BlogUserClickListener(this, listItem, parent));
                        // Values 1 to 9 choose the matching level badge and 10 the manager badge;
                        // null or any other value sets no badge here.
                        if (listItem.userlevel != null) {
                            if (listItem.userlevel.equals("1")) {
                                mainHolder.levelIcon.setBackgroundResource(R.drawable.level1);
                            } else if (listItem.userlevel.equals("2")) {
                                mainHolder.levelIcon.setBackgroundResource(R.drawable.level2);
                            } else if (listItem.userlevel.equals("3")) {
                                mainHolder.levelIcon.setBackgroundResource(R.drawable.level3);
                            } else if (listItem.userlevel.equals("4")) {
                                mainHolder.levelIcon.setBackgroundResource(R.drawable.level4);
                            } else if (listItem.userlevel.equals("5")) {
                                mainHolder.levelIcon.setBackgroundResource(R.drawable.level5);
                            } else if (listItem.userlevel.equals("6")) {
                                mainHolder.levelIcon.setBackgroundResource(R.drawable.level6);
                            } else if (listItem.userlevel.equals("7")) {
                                mainHolder.levelIcon.setBackgroundResource(R.drawable.level7);
                            } else if (listItem.userlevel.equals("8")) {
                                mainHolder.levelIcon.setBackgroundResource(R.drawable.level8);
                            } else if (listItem.userlevel.equals("9")) {
                                mainHolder.levelIcon.setBackgroundResource(R.drawable.level9);
                            } else if (listItem.userlevel.equals("10")) {
                                mainHolder.levelIcon.setBackgroundResource(R.drawable.manager);
                            }
                        }

                        // A liked post shows the filled heart with a red count, and an unliked one
                        // the outline heart with a grey count.
                        if (listItem.ispraised != null && listItem.ispraised.equals("1")) {
                            mainHolder.favourIcon.setBackgroundResource(R.drawable.heart_pressed_2);
                            mainHolder.favourCount.setTextColor(Color.parseColor("#e7370c"));
                        } else {
                            mainHolder.favourIcon.setBackgroundResource(R.drawable.heart_normal_2);
                            mainHolder.favourCount.setTextColor(Color.parseColor("#999999"));
                        }

                        // A null or zero count shows the action's label instead of a number; likes
                        // and forwards below follow the same rule.
                        if (listItem.replycount != null && !listItem.replycount.equals("0")) {
                            mainHolder.discussCount.setText(listItem.replycount);
                        } else {
                            mainHolder.discussCount.setText(getString(R.string.bloglist_reply));
                        }

                        if (listItem.praisecount != null && !listItem.praisecount.equals("0")) {
                            mainHolder.favourCount.setText(listItem.praisecount);
                        } else {
                            mainHolder.favourCount.setText(getString(R.string.bloglist_praise));
                        }

                        if (listItem.forwardcount != null && !listItem.forwardcount.equals("0")) {
                            mainHolder.repostCount.setText(listItem.forwardcount);
                        } else {
                            mainHolder.repostCount.setText(getString(R.string.bloglist_repost));
                        }
                        mainHolder.favourLayout.setOnClickListener(new BlogPraiseClickListener3(this, listItem, position));
                        mainHolder.discussLayout.setOnClickListener(new BlogReplyClickListener3(this, listItem, position));
                        mainHolder.repostLayout.setOnClickListener(new BlogRepostClickListener3(this, listItem, position));

                        // Picks the body layout. Region 1 is type 1, region 2 is type 2 with
                        // bookinfo, and regions 3 and 4 are type 3 whose forwardinfo has type 1 or
                        // 2. Region 5 is type 3 without forwardinfo and shows the delete layout.
                        // Anything else stays 0, which hides every body area.
                        int region = 0;
                        if (listItem.type.equals("1")) {
                            region = 1;
                        } else if (listItem.type.equals("2") && listItem.bookinfo != null) {
                            region = 2;
                        } else if (listItem.type.equals("3") && listItem.forwardinfo != null) {
                            if (listItem.forwardinfo.type.equals("1")) {
                                region = 3;
                            } else if (listItem.forwardinfo.type.equals("2")) {
                                region = 4;
                            }
                        } else if (listItem.type.equals("3") && listItem.forwardinfo == null) {
                            region = 5;
                        }
                        // For the post's own body the fields the layout needs are copied into a
                        // new BlogItemBean. For a forward, the forwarded bean is used as it is, so
                        // the same drawing code below serves both.
                        BlogItemBean tempWeibo = new BlogItemBean();
                        if (region == 1 || region == 2) {
                            tempWeibo.typetagid = listItem.typetagid;
                            tempWeibo.id = listItem.id;
                            tempWeibo.userlevel = listItem.userlevel;
                            tempWeibo.forwardsourceid = listItem.forwardsourceid;
                            if (listItem.picurls != null) {
                                tempWeibo.picurls = listItem.picurls;
                            }
                            tempWeibo.forwardcount = listItem.forwardcount;
                            tempWeibo.score = listItem.score;
                            if (listItem.bookinfo != null) {
                                tempWeibo.bookinfo = listItem.bookinfo;
                            }
                            if (listItem.ats != null) {
                                tempWeibo.ats = listItem.ats;
                            }
                            tempWeibo.goodtype = listItem.goodtype;
                            tempWeibo.createtime = listItem.createtime;
                            tempWeibo.replycount = listItem.replycount;
                            tempWeibo.praisecount = listItem.praisecount;
                            tempWeibo.userid = listItem.userid;
                            if (listItem.topics != null) {
                                tempWeibo.topics = listItem.topics;
                            }
                        } else if (region == 3 || region == 4) {
                            tempWeibo = listItem.forwardinfo;
                        }

                        // Own posts get a white body and forwards a light grey one, in both the
                        // picture branch and the book branch.
                        if (region == 1 || region == 3) {
                            mainHolder.picGrid.setVisibility(View.VISIBLE);
                            mainHolder.comicLayout.setVisibility(View.GONE);
                            mainHolder.deleteLayout.setVisibility(View.GONE);
                            if (region == 1) {
                                mainHolder.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            } else {
                                mainHolder.weiboLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
                            }
                            if (!CommonUtils.isEmpty(tempWeibo.content)) {
                                mainHolder.weiboContent.setVisibility(View.VISIBLE);
                                // When both a name and a user id are present, the text starts with
                                // @name: and buildHighlight gets the name's length; otherwise the
                                // plain content is shown.
                                if (tempWeibo.screenname != null && tempWeibo.userid != null) {
                                    mainHolder.weiboContent.setText(buildHighlight("@" + tempWeibo.screenname + ":" + tempWeibo.content, tempWeibo.screenname.length(), tempWeibo.userid));
                                } else {
                                    mainHolder.weiboContent.setText(tempWeibo.content);
                                }

                                mainHolder.weiboContent.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                mainHolder.weiboContent.setVisibility(View.GONE);
                            }

                            mainHolder.weiboContent.setOnClickListener(new BlogContentClickListener(this, listItem, position));
                            if (tempWeibo.picurls != null && tempWeibo.picurls.size() > 0) {
                                boolean hasMore = false;
                                ArrayList<WeiboPicUrlBean> picList = new ArrayList<WeiboPicUrlBean>();
                                picList.addAll(tempWeibo.picurls);
                                // At most nine pictures are drawn. Dropping any sets hasMore, so
                                // the ninth cell shows the more overlay.
                                while (picList.size() > 9) {
                                    hasMore = true;
                                    picList.remove(9);
                                }
                                int size = picList.size();
                                // A cell is a third of the screen width less 20 dp, and the grid
                                // height fits one, two or three rows plus 5 dp per row. With a
                                // 1080 px screen at 3x density, a cell is (1080 - 60) / 3 = 340
                                // px, and five pictures give 2 * 340 + 30 = 710 px.
                                int imageWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 20)) / 3;
                                RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) mainHolder.picGrid.getLayoutParams();
                                if (size > 6) {
                                    picParams.height = imageWidth * 3 + DensityUtils.dpToPx(getActivity(), 15);
                                } else if (size > 3) {
                                    picParams.height = imageWidth * 2 + DensityUtils.dpToPx(getActivity(), 10);
                                } else {
                                    picParams.height = imageWidth + DensityUtils.dpToPx(getActivity(), 5);
                                }
                                mainHolder.picGrid.setLayoutParams(picParams);
                                PicGridAdapter adapter = new PicGridAdapter(listItem.id, listItem.type, hasMore, position);
                                mainHolder.picGrid.setAdapter(adapter);
                                List<WeiboPicUrlBean> new_picList = new ArrayList<WeiboPicUrlBean>();
                                // Rows are padded to full triples with entries built from -2, and
                                // PicGridAdapter hides any cell whose blogid is -2. One, four or
                                // seven pictures get two blanks; two, five or eight get one.
                                if (size == 1 || size == 4 || size == 7) {
                                    new_picList.addAll(picList);
                                    new_picList.add(new WeiboPicUrlBean("-2"));
                                    new_picList.add(new WeiboPicUrlBean("-2"));
                                    adapter.addList(new_picList);
                                } else if (size == 2 || size == 5 || size == 8) {
                                    new_picList.addAll(picList);
                                    new_picList.add(new WeiboPicUrlBean("-2"));
                                    adapter.addList(new_picList);
                                } else {
                                    adapter.addList(picList);
                                }
                                mainHolder.picGrid.setOnItemClickListener(new BlogImageItemClickListener(this, listItem, position));
                            } else {
                                mainHolder.picGrid.setVisibility(View.GONE);
                            }
                        } else if (region == 2 || region == 4) {
                            mainHolder.picGrid.setVisibility(View.GONE);
                            mainHolder.comicLayout.setVisibility(View.VISIBLE);
                            mainHolder.deleteLayout.setVisibility(View.GONE);

                            if (region == 2) {
                                mainHolder.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            } else {
                                mainHolder.weiboLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
                            }
                            if (tempWeibo.content != null) {
                                mainHolder.weiboContent.setVisibility(View.VISIBLE);
                                mainHolder.weiboContent.setText(buildHighlight("@" + tempWeibo.screenname + ":" + tempWeibo.content, tempWeibo.screenname.length(), tempWeibo.userid));
                                mainHolder.weiboContent.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                mainHolder.weiboContent.setVisibility(View.GONE);
                            }
                            mainHolder.weiboContent.setOnClickListener(new BlogTabItemClickListener(this, listItem, position));
                            mainHolder.comicLayout.setOnClickListener(new BlogBookClickListener(this, listItem));

                            mainHolder.bookName.setText(tempWeibo.bookinfo.bookname);
                            mainHolder.bookType.setText(tempWeibo.bookinfo.author);
                            if (!TextUtils.isEmpty(tempWeibo.score)) {
                                mainHolder.bookRating.setRating(Float.parseFloat(tempWeibo.score));
                            }
                            imageLoader.displayImage(tempWeibo.bookinfo.coverurl, mainHolder.comicCover, bannerOptions, null);
                            // A non-empty superscript shows the corner tag. INVISIBLE keeps the
                            // tag's space in the layout when it is absent.
                            if (!TextUtils.isEmpty(tempWeibo.bookinfo.superscript)) {
                                mainHolder.updateText.setVisibility(View.VISIBLE);
                                mainHolder.updateText.setText(tempWeibo.bookinfo.superscript);
                            } else {
                                mainHolder.updateText.setVisibility(View.INVISIBLE);
                            }
                            mainHolder.collectButton.setOnClickListener(new BlogBookInfoClickListener(this, listItem));
                        } else if (region == 5) {
                            mainHolder.deleteLayout.setVisibility(View.VISIBLE);
                            mainHolder.picGrid.setVisibility(View.GONE);
                            mainHolder.comicLayout.setVisibility(View.GONE);
                            mainHolder.weiboContent.setVisibility(View.GONE);
                        } else {
                            mainHolder.deleteLayout.setVisibility(View.GONE);
                            mainHolder.picGrid.setVisibility(View.GONE);
                            mainHolder.comicLayout.setVisibility(View.GONE);
                            mainHolder.weiboContent.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        // The nested list gets a new adapter on every bind, filled from the row's
                        // recommenduserlist when that is present.
                        RecommendUserAdapter adapter = new RecommendUserAdapter();
                        listHolder.listView.setAdapter(adapter);
                        if (listItem.recommenduserlist != null) {
                            adapter.addList(listItem.recommenduserlist);
                        }
                        listHolder.listView.setOnItemClickListener(new RecommendUserItemClickListener(this, listItem));
                        break;
                    case 2:
                        // An OutOfMemoryError while loading the placeholder image is caught so
                        // that the row is still returned.
                        try {
                            imageLoader.displayImage("drawable://2130838217", holder.imageView, new ImageOptionsFactory().buildCachedExactOptions(R.drawable.follow_null_bg, false, false), null);
                        } catch (OutOfMemoryError e) {
                        }

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        //微博
        class BlogItemHolder {
            public CircleImageView avatar;
            public TextView nameText;
            public TextView timeText;
            public TextView contentText;

            public LinearLayout favourLayout;
            public LinearLayout discussLayout;
            public LinearLayout repostLayout;
            public ImageView favourIcon;
            public ImageView discussIcon;
            public TextView favourCount;
            public TextView discussCount;
            public TextView repostCount;
            public ImageView levelIcon;
            public RelativeLayout weiboLayout;

            public RelativeLayout comicLayout;
            public RelativeLayout deleteLayout;
            public GridView picGrid;
            public TextView weiboContent;
            public ImageView vIcon;

            public ImageView comicCover;
            public TipTextView updateText;
            public ImageView collectButton;
            public TextView bookName;
            public TextView bookType;
            public RatingBar bookRating;
            //关注按钮
            public ImageView concernIcon;
        }

        //用户推荐列表
        class RecommendListHolder {
            public ListView listView;
        }

        class ImageHolder {
            public ImageView imageView;
        }
    }

    /**
     * Reports Integer.MAX_VALUE pages so swiping has no practical end, and maps each page to a
     * banner by index mod count. destroyItem does nothing, so the views stay alive and are moved
     * between slots.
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
            // With 3 banners, page 7 shows banner 7 % 3 = 1. With 2, pages 0 and 1 use the main
            // views, 2 and 3 the spares, and 4 and 5 the main views again.
            int newposition = position % bannerViews.size();
            // With two banners, every other pair of positions takes a spare, so neighbouring
            // pages never share a view.
            View bannerView = (bannerViews.size() == 2 && (position / 2) % 2 == 1)
                    ? spareViews.get(newposition) : bannerViews.get(newposition);
            try {
                // A view can have only one parent, so a view still attached from an earlier page
                // is detached first. Any exception here is swallowed, and the view is returned
                // anyway.
                if (bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
                ((ViewPager) container).addView(bannerView);
            } catch (Exception e) {
            }
            return bannerView;
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    class BannerPageListener implements ViewPager.OnPageChangeListener {

        /**
         * Stores the page in bannerIndex and lights the dot at position mod count. bannerViews and
         * pointImages both hold one entry per banner, so the loop covers every dot.
         */
        @Override
        public void onPageSelected(int position) {
            bannerIndex = position;
            int newposition = position % bannerViews.size();
            for (int i = 0; i < bannerViews.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 8;
                params.gravity = Gravity.CENTER;
                pointImages[i].setLayoutParams(params);
                if (i == newposition) {
                    pointImages[i].getLayoutParams();
                    pointImages[i].setBackgroundResource(R.drawable.dot_white);
                } else {
                    pointImages[i].setBackgroundResource(R.drawable.dot_half_transparent);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The non-greedy match finds "《A》and《B》" as two titles, not one span from the first 《 to the
     * last 》. Index is where indexOf finds the matched text, and Length includes both brackets, so
     * in "see 《AB》" the title has Index 4 and Length 4.
     */
    @Override
    public ArrayList<ExtendInfoBean> extractBookTitles(String titleStr) {
        ArrayList<ExtendInfoBean> beans = new ArrayList<ExtendInfoBean>();
        if (!TextUtils.isEmpty(titleStr)) {
            final Pattern pWeibo = Pattern.compile("《(.*?)》");//非贪婪匹配
            Matcher matcher = pWeibo.matcher(titleStr);
            while (matcher.find()) {
                String word = matcher.group();
                int start = titleStr.indexOf(word);
                int length = word.length();
                ExtendInfoBean bean = new ExtendInfoBean();
                bean.Index = "" + start;
                bean.Length = "" + length;
                bean.name = word;
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Without a login, opens the login screen for request 20 unless the login dialog is already on
     * top. With a login, isdelete 0 follows and 1 unfollows. The row at pos is flipped and redrawn
     * before the network check, and the request goes out with flag -1. A follow also calls
     * submitExp for the follow task unless this user's isConcern_status preference is set.
     */
    public void onFollowClick(String followuserId, String isdelete, int pos) {
        String topActivityName = getTopActivityName(getActivity());
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.textMatches(topActivityName, ".LoginDialogActivity")) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 20);
                Toast.makeText(getActivity(), getString(R.string.login_attention), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A pos of -1 skips the local flip, but the request is still sent.
            if (isdelete.equals("0") && pos != -1) {
                Toast.makeText(getActivity(), R.string.user_add_follow, Toast.LENGTH_SHORT).show();
                blogList.get(pos).isfollow = "1";
                blogAdapter.notifyDataSetChanged();
            } else if (isdelete.equals("1") && pos != -1) {
                Toast.makeText(getActivity(), R.string.user_remove_follow, Toast.LENGTH_SHORT).show();
                blogList.get(pos).isfollow = "0";
                blogAdapter.notifyDataSetChanged();
            }
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                pendingAction = 5;
                JSONObject jobject = new JSONObject();
                try {
                    jobject.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                    jobject.put("followuserid", followuserId);
                    jobject.put("isdelete", isdelete);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.clear();
                requestWithTokenAndBody("http://api.comics.example/comic_v2/userfollowadd", jobject.toString(), false, -1);
                if ("0".equals(isdelete)) {
                    if (!PrefsUtils.getBoolean(appContext, "isConcern_status", AppConstants.currentUser.uid, Boolean.valueOf(false))) {
                        submitExp("followtask", 1);
                    }
                }
                // After a follow, every post by the same user hides its follow icon, not only the
                // tapped row.
                if (isdelete.equals("0")) {
                    markFollowed(followuserId);
                    blogAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only normal post rows, viewType 0, are compared; placeholder and recommended-user rows are
     * skipped.
     */
    private void markFollowed(String followuserId) {
        int size = blogList.size();
        for (int i = 0; i < size; i++) {
            if (blogList.get(i).viewType.equals("0") && blogList.get(i).userid.equals(followuserId)) {
                blogList.get(i).isfollow = "1";
            }
        }
    }

    /**
     * Login handling is the same as for follows. The like state and count at pos change before
     * sending, with an empty count read as 0, so liking turns "3" into "4" and "" into "1", and
     * unliking subtracts one. The request sends praisetype 0, the post id, isdelete and the
     * author's id.
     */
    public void onPraiseClick(String isdelete, String id, int pos, String bloguserid) {
        String topActivityName = getTopActivityName(getActivity());
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.textMatches(topActivityName, ".LoginDialogActivity")) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 20);
                Toast.makeText(getActivity(), getString(R.string.login_like), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (isdelete.equals("0")) {
                Toast.makeText(getActivity(), R.string.zan_sucess_msg, Toast.LENGTH_SHORT).show();
                blogList.get(pos).ispraised = "1";
                int temp = TextUtils.isEmpty(blogList.get(pos).praisecount) ? 0 : Integer.parseInt(blogList.get(pos).praisecount);
                temp += 1;
                blogList.get(pos).praisecount = String.valueOf(temp);
                blogAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), R.string.zan_cancle_msg, Toast.LENGTH_SHORT).show();
                blogList.get(pos).ispraised = "0";
                int temp = TextUtils.isEmpty(blogList.get(pos).praisecount) ? 0 : Integer.parseInt(blogList.get(pos).praisecount);
                temp -= 1;
                blogList.get(pos).praisecount = String.valueOf(temp);
                blogAdapter.notifyDataSetChanged();
            }
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                pendingAction = 6;
                JSONObject jobject = new JSONObject();
                try {
                    //userid,praisetype,praisetagid,isdelete
                    jobject.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                    jobject.put("praisetype", "0");
                    jobject.put("praisetagid", id);
                    jobject.put("isdelete", isdelete);
                    jobject.put("bloguserid", bloguserid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.clear();
                requestWithTokenAndBody("http://api.comics.example/comic_v2/blogpraiseadd", jobject.toString(), false, -1);
            } else {
                Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * A post with replies opens its detail screen, whose data the host activity builds, so the
     * host must be a WeiboHomeActivity. A post with no replies opens the reply editor directly,
     * under request 21.
     */
    public void onReplyClick(int position) {
        String topActivityName = getTopActivityName(getActivity());
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.textMatches(topActivityName, ".LoginDialogActivity")) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 20);
                Toast.makeText(getActivity(), getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (Integer.parseInt(blogList.get(position).replycount) > 0) {//传递给com.belvitia.activity.NewWeiboDetailActivity评论detail
                Intent detailIntent = new Intent(getActivity(), NewWeiboDetailActivity.class);
                detailIntent.putExtra("WeiboDetailBean", ((WeiboHomeActivity) getActivity()).convertToWeiboDetail(blogList.get(position)));
                detailIntent.putExtra("id", blogList.get(position).id);
                startActivity(detailIntent);
            } else {
                Intent blogIntent = new Intent(getActivity(), BlogReplyActivity.class);
                blogIntent.putExtra("blogid", blogList.get(position).id);
                blogIntent.putExtra("type", "0");
                blogIntent.putExtra("bloguserid", blogList.get(position).userid);
                startActivityForResult(blogIntent, 21);
            }
        }
    }

    /**
     * Ignored until loaded is set; after that it restarts at page 1 and lets parseBlogList replace
     * the list.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (loaded) {
            refreshView.finish = false;
            refreshMode = 2;
            pageNo = 1;
            requestBlogList();
        }
    }

    /**
     * The retry control asks for the banner again, which then chains the list load; the other
     * control opens the network settings.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repeat:
                requestBanner();
                break;
            case R.id.checkConnected: {
                NetworkSettingsUtils.openNetworkSettings(getActivity());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Switches to append mode and asks for the next page.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        refreshMode = 3;
        pageNo++;
        requestBlogList();
    }

    /**
     * Request 20 is the login screen started by the follow, like and reply handlers. When it
     * returns, with any result, the list is cleared and page 1 reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20) {
            blogAdapter.clear();
            blogAdapter.notifyDataSetChanged();
            pageNo = 1;
            requestBlogList();
        }
    }

    /**
     * Draws each recommended user with badge, avatar, name and signature; the add icon shows
     * unless isfollow is 1.
     */
    class RecommendUserAdapter extends BaseListAdapter<RecommendUserBean> {
        final BlogTabFragment fragment = BlogTabFragment.this;

        @Override
        public int getContentView() {
            return R.layout.listview_talent;
        }

        @Override
        public void initView(View v, int position, ViewGroup parent) {
            RecommendUserBean temp = getItem(position);
            TextView nameText = (TextView) getView(v, R.id.item_name);
            TextView contentText = (TextView) getView(v, R.id.item_content);
            ImageView avatarImage = (ImageView) getView(v, R.id.item_icon);
            ImageView levelImage = (ImageView) getView(v, R.id.item_icon_v);
            ImageView concernImage = (ImageView) getView(v, R.id.item_add);
            setLevelBadge(temp.usertype, levelImage);
            if (temp.isfollow != null && temp.isfollow.equals("1")) {
                concernImage.setVisibility(View.GONE);
            } else {
                concernImage.setVisibility(View.VISIBLE);
                concernImage.setBackgroundResource(R.drawable.attention_normal);
            }
            imageLoader.displayImage(temp.profileimageurl, avatarImage, bannerOptions, null);
            nameText.setText(temp.screenname);
            contentText.setText(CommonUtils.isEmpty(temp.signature) ? "" : temp.signature);
            concernImage.setOnClickListener(new RecommendFollowClickListener(this, temp));
        }
    }

    /**
     * Cells of one post's picture grid. blogId and blogType come from the post, hasMore records
     * that pictures beyond nine were dropped, and position is the post's row.
     */
    class PicGridAdapter extends BaseListAdapter<WeiboPicUrlBean> {
        final BlogTabFragment owner = BlogTabFragment.this;

        String blogId;
        private String blogType;
        private boolean hasMore;
        int position;

        public PicGridAdapter(String tagId, String blogType, boolean hasMore, int pos) {
            blogId = tagId;
            this.blogType = blogType;
            this.hasMore = hasMore;
            position = pos;
        }

        @Override
        public int getContentView() {
            return R.layout.blog_ninepic_girdview_item;
        }

        @Override
        public void initView(View v, int position, ViewGroup parent) {
            WeiboPicUrlBean bean = getItem(position);
            ImageView giv = (ImageView) getView(v, R.id.image);
            ImageView mark = (ImageView) getView(v, R.id.mark);
            ImageView more = (ImageView) getView(v, R.id.more);

            int imageWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 20)) / 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giv.getLayoutParams();
            // Square cells, with the same third-of-width as the grid sizing in getView.
            layoutParams.height = imageWidth;
            giv.setLayoutParams(layoutParams);

            // Only index 8, the ninth and last cell, carries the more overlay, and only when
            // hasMore is set.
            if (position == 8 && hasMore) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
            more.setOnClickListener(new WeiboItemClickListener2(this));
            if (bean.blogid != null && bean.blogid.equals("-2")) {
                giv.setVisibility(View.INVISIBLE);
                mark.setVisibility(View.INVISIBLE);
            } else {
                // A small-picture URL containing .gif, in any letter case, shows the animation
                // mark.
                if (bean.smallpictureurl.toLowerCase().indexOf(".gif") != -1) {
                    mark.setVisibility(View.VISIBLE);
                } else {
                    mark.setVisibility(View.GONE);
                }
                if (blogId.equals("-1") && !blogType.equals("3")) {
                    imageLoader.displayImage("file://" + bean.smallpictureurl, giv, bannerOptions, null);
                } else {
                    imageLoader.displayImage(bean.smallpictureurl, giv, bannerOptions, null);
                }
            }
        }
    }

}

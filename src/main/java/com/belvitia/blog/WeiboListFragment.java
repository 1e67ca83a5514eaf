/*
 * Shows a feed of community posts below a banner carousel, with pull-down refresh, pull-up paging,
 * and inline like, follow, repost and reply actions. On view creation it builds the list, renders
 * any cached feed JSON from external storage, then requests banner ads. A non-null banner reply,
 * whatever its code, triggers the first feed request, and only after that do the refresh gestures
 * run. Both replies come back through handleResponse, keyed by job id 26 or 27, and parseBlogList
 * merges posts into the one list shared by the fragment and BlogListAdapter according to
 * refreshMode. Likes and follows change that list at once and then send their request, EventBus
 * string events adjust counts and a notice bar, and a background thread advances the carousel
 * every five seconds until onDestroy.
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
import com.belvitia.activity.RePostDiscussActivity;
import com.belvitia.activity.WeiboRecommendActivity;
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
 * Acts as its own click listener for the retry and network-settings buttons and as the header and
 * footer refresh listener of pullRefreshView.
 */
public class WeiboListFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Pager for the carousel, made visible by showBanner only when there is more than one banner.
     */
    MyViewPager bannerPager;
    /**
     * 自动轮播的线程
     */
    private AutoScrollThread autoScrollThread;

    /**
     * 承载小圆点的layout
     */
    private LinearLayout pointLayout;
    /**
     * Pull-to-refresh container around the list; its finish flag is set true whenever a page
     * brings no rows or the list request fails, and false when a page brings rows.
     */
    private PullToRefreshView pullRefreshView;
    /**
     * Footer row shown at the bottom of the list when a page comes back empty.
     */
    private View footerView;
    /**
     * Holds the isfollow value of whichever post row getView bound most recently.
     */
    String followState;

    /**
     * Notice bar shown by the "10" event and hidden by the "11" event.
     */
    private RelativeLayout draftNoticeLayout;
    /**
     * Shared database helper, opened in onCreate.
     */
    public DatabaseHelper dataManager;
    private Context appContext;
    /**
     * List header that holds either the pager or the single top image; its height is set in
     * showBanner.
     */
    private View bannerHeader;
    private ListView blogListView;
    private ViewGroup rootView;
    // 图片缓存 options
    private DisplayImageOptions bannerOptions, avatarOptions;

    private ImageView topImage;// 默认的是图片显示
    private ImageView[] dotViews;// 轮播图下面的点
    /**
     * Filled by each successful banner reply and read by showBanner, the pager adapter and the
     * page listener.
     */
    List<BookShopBannerBean> bannerList = new ArrayList<BookShopBannerBean>();
    // 保存已经创建好的View的集合
    List<View> bannerViews = null;
    /**
     * Second copy of every banner page, built only when there are exactly two banners, so the
     * pager can show the same banner twice in a row without reusing one view.
     */
    private List<View> spareViews = null;
    /**
     * Adapter over blogList; the fragment and the adapter hold the same list object.
     */
    private BlogListAdapter blogAdapter;
    /**
     * Type of the most recently started request: 1 feed page, 2 banner, 5 follow, 6 like;
     * handleError acts only when it is 1.
     */
    private int requestType;
    /**
     * Set in onDestroy; AutoScrollThread checks it to stop looping.
     */
    private boolean destroyed = false;
    // 轮播图项的Index
    int currentBannerIndex = 0;
    // 1 首次加载，2 下拉刷新，3 上拉加载
    private int refreshMode = 1;
    /**
     * True while footerView is attached to blogListView, so the footer is never added twice or
     * removed when absent.
     */
    private boolean footerShown = false;
    // 要获取的内容的页码
    private int pageNo = 1;
    /**
     * Rows of the feed, both posts and the recommended-user row; every position used by the action
     * methods indexes this list directly.
     */
    private List<BlogListBean> blogList = new ArrayList<BlogListBean>();
    /**
     * Position of the row the user last acted on, or -1 for none; used by the "101" and "102"
     * events and by result code 22.
     */
    int selectedBlogPosition = -1;
    private String pendingCacheKey = null;
    /**
     * Becomes true once the banner reply has arrived and the first feed request has gone out;
     * until then the refresh gestures and the login result do nothing.
     */
    private boolean dataLoaded = false;

    /**
     * 将banner展示的ViewPager的逻辑写成自己的Handler
     */
    private final Handler handler = new BannerPagerHandler(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the preference lookup in followUser.
        appContext = getActivity();
        // 加载图片的参数配置
        bannerOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true,
                ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
        // Avatars use one placeholder drawable for both loading and failure, are cached on disk,
        // and decode as RGB_565 to halve memory per pixel.
        avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal)
                .showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        dataManager = DatabaseHelper.getInstance(getActivity().getApplicationContext());
        // The helper is opened here, once per fragment creation.
        dataManager.open();
        // Registration makes EventBus deliver posted String events to onEventMainThread; onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain the draft_notice_layout, rootView, mlistview and
        // pull_refresh_view ids that loadClicksInfo looks up.
        return inflater.inflate(R.layout.fragment_tablist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: loadClicksInfo creates the list, adapter and refresh view that
        // parseBlogList uses when the cached feed is rendered next, and the banner request comes
        // last because its reply starts the live feed request.
        loadClicksInfo();
        loadCachedHotList();
        requestBanner();
    }

    /**
     * Wires the views from the inflated layout: list with banner header and footer, the adapter
     * over blogList, and the refresh listeners.
     */
    private void loadClicksInfo() {

        draftNoticeLayout = (RelativeLayout) getView().findViewById(R.id.draft_notice_layout);
        draftNoticeLayout.setOnClickListener(new MyDiscussClickListener(this));
        rootView = (ViewGroup) getView().findViewById(R.id.rootView);
        bannerHeader = LayoutInflater.from(getActivity()).inflate(R.layout.wallpaper_viewpager, null);
        bannerHeader.setFocusable(false);

        blogListView = (ListView) getView().findViewById(R.id.mlistview);
        blogListView.setDividerHeight(0);
        // The header is added before setAdapter, which older Android list views require.
        blogListView.addHeaderView(bannerHeader);

        // 上拉加载更多时候出现的footer布局
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer_view_discuss, null);
        // The footer is added as not selectable, so taps on it produce no item click.
        blogListView.addFooterView(footerView, null, false);
        blogAdapter = new BlogListAdapter(blogList);
        blogListView.setAdapter(blogAdapter);
        // The footer starts attached but hidden, and footerShown records that it is attached so
        // parseBlogList can later detach it.
        footerView.setVisibility(View.GONE);
        footerShown = true;
        pullRefreshView = (PullToRefreshView) getView().findViewById(R.id.pull_refresh_view);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        // Seeds the refresh view's last-updated label with the current time in the device locale.
        pullRefreshView.setLastUpdated(new Date().toLocaleString());

    }

    /**
     * Called by EventBus on the main thread for every posted String; "10" and "11" show and hide
     * the notice bar, while "101" and "102" add one to the repost or reply count of the row at
     * selectedBlogPosition.
     */
    public void onEventMainThread(String message) {

        if ("10".equals(message)) {
            draftNoticeLayout.setVisibility(View.VISIBLE);
        }
        if ("11".equals(message)) {
            draftNoticeLayout.setVisibility(View.GONE);
        }
        if ("101".equals(message)) {
            // A null count counts as zero, so null becomes "1" and "4" becomes "5"; the count must
            // otherwise be a numeric string or Integer.valueOf throws.
            blogList.get(selectedBlogPosition).forwardcount = String.valueOf((blogList.get(selectedBlogPosition).forwardcount == null ? 0 : Integer
                    .valueOf(blogList.get(selectedBlogPosition).forwardcount)) + 1);
            blogAdapter.notifyDataSetChanged();
        }

        if ("102".equals(message)) {
            // Same arithmetic as the repost count, applied to the reply count.
            blogList.get(selectedBlogPosition).replycount = String.valueOf((blogList.get(selectedBlogPosition).replycount == null ? 0 : Integer
                    .valueOf(blogList.get(selectedBlogPosition).replycount)) + 1);
            blogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders the feed saved by an earlier successful load, so the list has content before the
     * network answers; only a file whose code is "200" is parsed.
     */
    private void loadCachedHotList() {
        String inf = CommonUtils.readFile(Environment.getExternalStorageDirectory() + "/VisitActivity/weiboHotjson.txt");
        if (!CommonUtils.isEmpty(inf)) {
            String code = CommonUtils.getJsonValue(inf, "code");
            if ("200".equals(code)) {
                // refreshMode is still 1 here, so parseBlogList clears the adapter and writes the
                // same JSON back to the cache file.
                parseBlogList(inf);
            }
        }
    }

    /**
     * Requests the banner ads as job 26, using the shared params map from the base class, which is
     * cleared first so no fields from earlier requests leak in.
     */
    private void requestBanner() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            requestType = 2;
            params.clear();
            params.put("adgroupid", "65");
            params.put("platformtype", getAppType() + "");
            params.put("maxtargetmethod", "99");
            sendRequest("http://comic-api.example/comic/getproad", true, 26);
        } else {
            // Offline, nothing further is requested, so dataLoaded stays false and the refresh
            // gestures do nothing until the retry button calls this method again.
            Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests one page of the feed as job 27, 20 rows per page, with pageNo deciding which page;
     * offline it returns without any message.
     */
    private void requestBlogList() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            requestType = 1;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pageno", pageNo);
                jsonObject.put("pagesize", "20");
                // A logged-out user is sent as an empty user id.
                jsonObject.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                jsonObject.put("type", "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.clear();
            requestWithTokenAndBodyNoRetry("http://comic-api.example/comic_v2/bloglist", jsonObject.toString(),
                    false, 27);
        }
    }

    /**
     * Ends any running refresh animation when the feed request fails; pageNo is left as it was,
     * and errors for other request types only get the base handling.
     */
    @Override
    protected void handleError(Throwable cause, String content, int status, String jobId) {
        super.handleError(cause, content, status, jobId);
        if (requestType == 1) {
            // Setting finish to true here matches what parseBlogList does when a page comes back
            // empty.
            pullRefreshView.finish = true;
            if (refreshMode == 2) {
                pullRefreshView.onHeaderRefreshComplete();
            } else if (refreshMode == 3) {
                pullRefreshView.onFooterRefreshComplete();
            }
        }
    }

    /**
     * Routes replies by job id: 26 is the banner and leads to the first feed request, 27 is a feed
     * page; the follow and like requests use job id -1 and fall to default.
     */
    @Override
    protected void handleResponse(String result, int jobId) {
        super.handleResponse(result, jobId);
        // A successful reply removes the failure view, if the base class added one, from the root
        // layout.
        if (rootView != null && failView != null) {
            rootView.removeView(failView);
        }
        // A null reply only shows a toast; for the banner this means no feed request follows and
        // dataLoaded stays false.
        if (result == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        } else {
            switch (jobId) {

                // The banner reply nests the ad list as JSON text under info.adlistjson; only code
                // "200" is read.
                case 26:
                    String code = CommonUtils.getJsonValue(result, "code");
                    if ("200".equals(code)) {
                        try {
                            String info = CommonUtils.getJsonValue(result, "info");
                            String adJson = CommonUtils.getJsonValue(info, "adlistjson");
                            List<BookShopBannerBean> ads = new ArrayList<BookShopBannerBean>();
                            // A length of 2 or less covers empty texts such as "{}" or "[]", which
                            // are skipped.
                            if (info.length() > 2) {
                                Type listType = new BannerListTypeToken2(this).getType();
                                // Gson needs the generic list type from the type token to build
                                // BookShopBannerBean items rather than untyped maps.
                                ads = new Gson().fromJson(adJson, listType);
                                if (ads != null && !ads.isEmpty()) {
                                    bannerList.addAll(ads);
                                    showBanner();
                                }
                            }
                        } catch (Exception e) {
                            // 广告数据异常时不显示轮播图
                        }
                    }
                    // Set whether or not the banner code was "200", so a failed or empty banner
                    // still leads to the feed.
                    dataLoaded = true;
                    requestBlogList();
                    break;

                case 27:
                    // A feed page is parsed with whatever refreshMode the request that produced it
                    // set.
                    parseBlogList(result);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Turns one feed reply into list rows and updates the footer and refresh state; posts come
     * from info.list and one recommended-user row from info.recommendlist.recommenduserlist, and
     * any exception leaves the list as it was.
     */
    private void parseBlogList(String result) {

        if (result != null) {// 请求到数据
            try {

                // The local blogList read next holds raw JSON array text and hides the field of
                // the same name inside this method.
                String info = CommonUtils.getJsonValue(result, "info");
                // 博客的列表
                String blogList = CommonUtils.getJsonValue(info, "list");

                // 推荐用户数据
                String recommendObj = CommonUtils.getJsonValue(info, "recommendlist");
                String recommendUsers = CommonUtils.getJsonValue(recommendObj, "recommenduserlist");

                List<BlogListBean> blogs = new ArrayList<BlogListBean>();

                // Rows are built when either the post array or the recommended-user array is
                // longer than an empty "[]"; otherwise the else branch at the end shows the
                // footer.
                if (!TextUtils.isEmpty(blogList) && blogList.length() > 2 ||
                        !TextUtils.isEmpty(recommendUsers) && recommendUsers.length() > 2) {

                    if (!TextUtils.isEmpty(blogList) && blogList.length() > 2) {
                        Type listType = new BlogListTypeToken2(this).getType();
                        blogs.addAll(JsonUtils.parseList(blogList, listType));
                    }

                    if (!TextUtils.isEmpty(recommendUsers) && recommendUsers.length() > 2) {
                        Type listType = new RecommendUserListTypeToken(this).getType();
                        List<RecommendUserBean> recommendUserList = JsonUtils.parseList(recommendUsers, listType);
                        // The recommended users become a single extra row appended after the
                        // page's posts.
                        blogs.add(new BlogListBean("1", recommendUserList));
                    }

                    // Mode 2 and mode 1 replace the list, mode 3 appends to it, and every mode
                    // ends the matching refresh animation.
                    if (blogs != null && !blogs.isEmpty() && blogAdapter != null) {

                        // 下拉刷新时清空已经存储的数据
                        if (refreshMode == 2) {
                            blogAdapter.clearBlogs();
                            pullRefreshView.onHeaderRefreshComplete();
                        } else if (refreshMode == 3) {
                            pullRefreshView.onFooterRefreshComplete();
                        }
                        // Only a first load, including the one from the cache file, is written to
                        // the cache file.
                        if (refreshMode == 1) {
                            CommonUtils.saveToFile(Environment.getExternalStorageDirectory() + "/VisitActivity/",
                                    "weiboHotjson", result);
                            blogAdapter.clearBlogs();
                            pullRefreshView.onHeaderRefreshComplete();
                        }
                        // appendBlogs adds to the list shared with the fragment, so blogList sees
                        // the new rows too.
                        blogAdapter.appendBlogs(blogs);
                        blogAdapter.notifyDataSetChanged();

                        if (refreshMode == 3) {
                            // Scrolls to the first new row; the +1 skips the header. With 20 rows
                            // already shown and 20 new, getCount is 40 and the selection is 21,
                            // which is adapter row 20.
                            blogListView.setSelection(blogAdapter.getCount() - blogs.size() + 1);
                        }

                    } else {
                        // Reached only when both arrays passed the length check but parsing
                        // produced no rows.
                        if (!footerShown) {
                            footerShown = true;
                            blogListView.addFooterView(footerView, null, false);
                        }
                        footerView.setVisibility(View.VISIBLE);
                        pullRefreshView.finish = true;
                        if (refreshMode == 2) {
                            pullRefreshView.onHeaderRefreshComplete();
                        } else if (refreshMode == 3) {
                            pullRefreshView.onFooterRefreshComplete();
                        }
                    }
                    // Second pass over the footer: rows present means the footer is hidden and
                    // detached and more pages may load; no rows means the footer is shown and
                    // finish is set.
                    if (blogs == null || blogs.size() == 0) {
                        if (!footerShown) {
                            footerShown = true;
                            blogListView.addFooterView(footerView, null, false);
                        }
                        footerView.setVisibility(View.VISIBLE);
                        pullRefreshView.finish = true;
                    } else {
                        // The footer is detached so it does not sit below rows that are still
                        // loading.
                        footerView.setVisibility(View.GONE);
                        if (footerShown) {
                            footerShown = false;
                            blogListView.removeFooterView(footerView);
                        }
                        pullRefreshView.finish = false;
                    }

                } else {
                    // Neither array had content: show the footer, set finish, and end whichever
                    // refresh animation was running.
                    if (!footerShown) {
                        footerShown = true;
                        blogListView.addFooterView(footerView, null, false);
                    }
                    footerView.setVisibility(View.VISIBLE);
                    pullRefreshView.finish = true;
                    if (refreshMode == 2) {
                        pullRefreshView.onHeaderRefreshComplete();
                    } else if (refreshMode == 3) {
                        pullRefreshView.onFooterRefreshComplete();
                    }
                }
            } catch (Exception e) {
                // 数据解析失败时保持当前列表
            }
        }

    }
  
    /**
     * Builds the carousel once banner data is present: with more than one banner a looping pager
     * with one dot per banner, otherwise a single image. The header is 20% of the screen height
     * plus 10 dp, so 1920 px high at density 3 gives 384 + 30 = 414 px.
     */
    private void showBanner() {

        /* ------------------- 轮播图的显示 ------------------------ */
        bannerHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight * 200 / 1000 + DensityUtils.dpToPx(getActivity(), 10.0F)));
        // Only called after a non-empty banner list was added, so the single-image branch always
        // has an item 0.
        if (bannerList.size() > 1) {// ViewPager显示
            topImage = (ImageView) bannerHeader.findViewById(R.id.topimage);
            bannerPager = (MyViewPager) bannerHeader.findViewById(R.id.viewpager);
            topImage.setVisibility(View.GONE);
            bannerPager.setVisibility(View.VISIBLE);

            bannerViews = new ArrayList<View>();
            spareViews = new ArrayList<View>();
            // One dot per banner, built fresh for this call.
            dotViews = new ImageView[bannerList.size()];
            // The pager itself takes 20% of the screen height, leaving the extra 10 dp of the
            // header free.
            bannerPager.getLayoutParams().height = screenHeight * 200 / 1000;
            // 轮播图下面的点
            pointLayout = (LinearLayout) bannerHeader.findViewById(R.id.layout_point);
            for (int i = 0; i < dotViews.length; i++) {
                dotViews[i] = new ImageView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                lp.leftMargin = 8;
                dotViews[i].setLayoutParams(lp);
                // The first dot starts white to match page 0; BannerPageListener moves the white
                // dot from then on.
                if (i == 0) {
                    dotViews[i].setBackgroundResource(R.drawable.dot_white);
                } else {
                    dotViews[i].setBackgroundResource(R.drawable.dot_half_transparent);
                }
                pointLayout.addView(dotViews[i]);
            }
            // Each page is an image view loading one banner; spare copies are added only for
            // exactly two banners.
            for (int i = 0; i < bannerList.size(); i++) {
                bannerViews.add(newBannerPage(i));
                if (bannerList.size() == 2) {
                    spareViews.add(newBannerPage(i));
                }
            }

            bannerPager.setAdapter(new BannerPagerAdapter());
            bannerPager.setOnSingleTouchListener(new BannerSingleTouchListener3(this));
            bannerPager.setOnPageChangeListener(new BannerPageListener());
            // A new scroll thread is started on every call; each one stops only when destroyed is
            // set.
            autoScrollThread = new AutoScrollThread();
            autoScrollThread.start();
        } else {// ImageView显示
            topImage = (ImageView) bannerHeader.findViewById(R.id.topimage);
            bannerPager = (MyViewPager) bannerHeader.findViewById(R.id.viewpager);
            topImage.setVisibility(View.VISIBLE);
            bannerPager.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = topImage.getLayoutParams();
            params.height = screenHeight * 200 / 1000;
            // The title strip is hidden when the single banner has no title.
            if (TextUtils.isEmpty(bannerList.get(0).title)) {
                bannerHeader.findViewById(R.id.layout_pointInfo).setVisibility(View.GONE);
            }
            imageLoader.displayImage(bannerList.get(0).imageurl, topImage, bannerOptions, null);
            // Taps on the single image go to a listener given this fragment.
            topImage.setOnClickListener(new BannerClickListener4(this));
        }

        // The list is made non-focusable after the header changes.
        blogListView.setFocusable(false);

    }

    /**
     * Builds one full-bleed carousel page; FIT_XY stretches the banner to fill the pager without
     * keeping its aspect ratio.
     */
    private ImageView newBannerPage(int i) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(bannerList.get(i).imageurl, imageView, bannerOptions, null);
        return imageView;
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the base class's lastActivityName field each time the fragment resumes.
        lastActivityName = ".TabSelectActivity";
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Stops the scroll thread, which notices the flag only after its current five-second
        // sleep.
        destroyed = true;
    }

    @Override
    public ArrayList<ExtendInfoBean> extractBookTitles(String content) {
        ArrayList<ExtendInfoBean> list = new ArrayList<ExtendInfoBean>();

        if (TextUtils.isEmpty(content)) {
            return list;
        }

        // 匹配《》包起来的书名
        String patString = "《(.*?)》";
        // The lazy .*? stops at the first closing 》, so two titles in a row match separately
        // rather than as one long span.
        Pattern pat = Pattern.compile(patString);
        Matcher matcher = pat.matcher(content);

        int index = -1;
        while (matcher.find()) {
            String patStr = matcher.group();

            // indexOf finds the first occurrence, so a title that appears twice gets the same
            // index for both matches.
            index = content.indexOf(patStr);
            int bookLength = patStr.length();
            ExtendInfoBean bean = new ExtendInfoBean();
            bean.Index = index + "";
            bean.Length = bookLength + "";
            bean.name = patStr;
            list.add(bean);
        }
        return list;
    }

    /**
     * Opens the repost screen for a post; a forward whose original is gone (type "3" with no
     * forwardinfo) does nothing.
     */
    void startRepost(BlogListBean blog) {
        if (blog.type.equals("3") && blog.forwardinfo == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), RePostDiscussActivity.class);
        com.umeng.a.f.b(getActivity(), "weibo", getResources().getString(R.string.umeng_weibo_bloglist_repost));
        // For a forward, the screen gets the original's author, text and cover, plus the
        // forwarding post's own text and author as repostContent, atid and atscreenname.
        if (blog.type.equals("3")) {// 转发的内容
            intent.putExtra("author", blog.forwardinfo.screenname);
            intent.putExtra("repost_content", CommonUtils.isEmpty(blog.forwardinfo.content) ? "" : blog.forwardinfo.content);
            String url;
            // The cover is the first small picture when there are pictures, else the author's
            // avatar.
            if (blog.forwardinfo.picurls != null && blog.forwardinfo.picurls.size() > 0) {
                url = blog.forwardinfo.picurls.get(0).smallpictureurl;
            } else {
                url = blog.forwardinfo.profileimageurl;
            }
            intent.putExtra("coverurl", url);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("ats", blog.ats);
            intent.putExtra("mBundle", mBundle);
            intent.putExtra("repostContent", blog.content);// 保存转发微博的内容
            intent.putExtra("atid", blog.userid);
            intent.putExtra("atscreenname", blog.screenname);
            intent.putExtra("repostBean", blog.forwardinfo);
        } else {
            intent.putExtra("author", blog.screenname);
            intent.putExtra("repost_content", CommonUtils.isEmpty(blog.content) ? "" : blog.content);
            String url;
            if (blog.picurls != null && blog.picurls.size() > 0) {
                url = blog.picurls.get(0).smallpictureurl;
            } else {
                url = blog.profileimageurl;
            }
            intent.putExtra("coverurl", url);
            // For an own post, the fields are copied into a BlogItemBean so the screen receives
            // one object; the list fields are shared with the row, not duplicated.
            BlogItemBean tbBlog = new BlogItemBean();
            tbBlog.typetagid = blog.typetagid;
            tbBlog.id = blog.id;
            tbBlog.userlevel = blog.userlevel;
            tbBlog.forwardsourceid = blog.forwardsourceid;
            if (blog.picurls != null) {
                tbBlog.picurls = blog.picurls;
            }
            tbBlog.forwardcount = blog.forwardcount;
            tbBlog.score = blog.score;
            if (blog.bookinfo != null) {
                tbBlog.bookinfo = blog.bookinfo;
            }
            if (blog.ats != null) {
                tbBlog.ats = blog.ats;
            }
            tbBlog.goodtype = blog.goodtype;
            tbBlog.createtime = blog.createtime;
            tbBlog.replycount = blog.replycount;
            tbBlog.praisecount = blog.praisecount;
            tbBlog.userid = blog.userid;
            tbBlog.type = blog.type;
            tbBlog.content = blog.content;

            if (blog.topics != null) {
                tbBlog.topics = blog.topics;
            }
            intent.putExtra("repostBean", tbBlog);
        }
        startActivity(intent);
    }

    /**
     * Follows or unfollows a user; isDelete "0" follows and "1" unfollows, and position is the row
     * to update, or -1 to skip the row change.
     */
    public void followUser(String talentid, String isDelete, int position) {
        String topName = getTopActivityName(getActivity());
        // Logged out, it opens the login screen with request code 20, whose result reloads the
        // feed in onActivityResult.
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            // Skipped when the login dialog is already on top, so a second login screen is not
            // stacked.
            if (!CommonUtils.matchesName(topName, ".LoginDialogActivity")) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 20);
                Toast.makeText(getActivity(), getString(R.string.login_attention), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The row changes before the request is sent and is not reverted if the request fails.
            if (isDelete.equals("0") && position != -1) {
                Toast.makeText(getActivity(), R.string.user_add_follow, Toast.LENGTH_SHORT).show();
                blogList.get(position).isfollow = "1";
                blogAdapter.notifyDataSetChanged();
            } else if (isDelete.equals("1") && position != -1) {
                Toast.makeText(getActivity(), R.string.user_remove_follow, Toast.LENGTH_SHORT).show();
                blogList.get(position).isfollow = "0";
                blogAdapter.notifyDataSetChanged();
            }

            // The request goes out as job -1, so handleResponse does nothing with its reply.
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                requestType = 5;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                    jsonObject.put("followuserid", talentid);
                    jsonObject.put("isdelete", isDelete);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.clear();
                requestWithTokenAndBody("http://comic-api.example/comic_v2/userfollowadd",
                        jsonObject.toString(), false, -1);

                // On a follow, submitExp("followtask", 1) is called when the preference keyed by
                // the user id is still false.
                if ("0".equals(isDelete)) {
                    if (!PrefsUtils.getBoolean(appContext, "isConcern_status",
                            AppConstants.currentUser.uid, false)) {
                        submitExp("followtask", 1);

                    }
                }

                com.umeng.a.f.b(getActivity(), "weibo",
                        getResources().getString(R.string.umeng_weibo_bloglist_concern));
                if (isDelete.equals("0")) {
                    // After a follow, every post row by the same user shows as followed, not just
                    // the tapped one.
                    markFollowed(talentid);
                    blogAdapter.notifyDataSetChanged();
                }

            } else {
                Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
            }

            // Posted whenever the user is logged in, even when the request could not be sent.
            EventBus.getDefault().post("100");
        }
    }

    /**
     * Marks as followed each post row, viewType "0", whose author id equals userId; rows of other
     * types are skipped, so their userid is never read.
     */
    private void markFollowed(String userId) {
        int count = blogList.size();
        for (int i = 0; i < count; i++) {
            if (blogList.get(i).viewType.equals("0")) {
                if (blogList.get(i).userid.equals(userId)) {
                    blogList.get(i).isfollow = "1";
                }
            }
        }
    }
    
    /**
     * Likes or unlikes a post; praisetype "0" likes and anything else unlikes, and the row's flag
     * and count change before the request is sent.
     */
    public void praiseBlog(String praisetype, String tagid, int position, String bloguserid) {
        String topName = getTopActivityName(getActivity());
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.matchesName(topName, ".LoginDialogActivity")) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 20);
                Toast.makeText(getActivity(), getString(R.string.login_like), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (praisetype.equals("0")) {
                Toast.makeText(getActivity(), R.string.zan_sucess_msg, Toast.LENGTH_SHORT).show();
                blogList.get(position).ispraised = "1";
                // A null count counts as zero, so liking a post with count "3" gives "4" and
                // unliking gives "2".
                int count = blogList.get(position).praisecount == null ? 0 : Integer.parseInt(blogList.get(position).praisecount);
                int current = count + 1;
                blogList.get(position).praisecount = String.valueOf(current);
                blogAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), R.string.zan_cancle_msg, Toast.LENGTH_SHORT).show();
                blogList.get(position).ispraised = "0";
                int count = blogList.get(position).praisecount == null ? 0 : Integer.parseInt(blogList.get(position).praisecount);
                int current = count - 1;
                blogList.get(position).praisecount = String.valueOf(current);
                blogAdapter.notifyDataSetChanged();
            }

            if (CommonUtils.isNetworkAvailable(getActivity())) {
                requestType = 6;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                    jsonObject.put("praisetype", "0");
                    jsonObject.put("praisetagid", tagid);
                    // The caller's praisetype goes out as isdelete, while the praisetype field in
                    // the body is always "0".
                    jsonObject.put("isdelete", praisetype);
                    jsonObject.put("bloguserid", bloguserid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.clear();
                requestWithTokenAndBody("http://comic-api.example/comic_v2/blogpraiseadd",
                        jsonObject.toString(), false, -1);
            } else {
                Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 有评论时打开微博详情，否则打开评论页
    public void openReply(int position) {
        // Logged out, this opens the login screen with request code 20, unless the login dialog is
        // already on top.
        String topName = getTopActivityName(getActivity());
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.matchesName(topName, ".LoginDialogActivity")) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 20);
                Toast.makeText(getActivity(), getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
            }
        } else {
            // replycount must be a numeric string here, otherwise parseInt throws.
            if (Integer.parseInt(blogList.get(position).replycount) > 0) {
                Intent intent = new Intent(getActivity(), NewWeiboDetailActivity.class);
                // The host activity must be a WeiboRecommendActivity, since it builds the detail
                // bean; any other host makes this cast throw.
                intent.putExtra("WeiboDetailBean", ((WeiboRecommendActivity) getActivity())
                        .convertToWeiboDetail(blogList.get(position)));
                intent.putExtra("id", blogList.get(position).id);
                startActivity(intent);
            } else {
                Intent i = new Intent(getActivity(), BlogReplyActivity.class);
                i.putExtra("blogid", blogList.get(position).id);// 微博id
                i.putExtra("type", "0");
                i.putExtra("bloguserid", blogList.get(position).userid);// 博客用户id

                // The reply screen starts with request code 21, which onActivityResult does not
                // handle.
                startActivityForResult(i, 21);
            }
        }
    }

    /**
     * Pull-down reload: restarts at page 1 in mode 2, so parseBlogList replaces the list; ignored
     * until the first feed request has gone out.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (dataLoaded) {
            // finish is reset so a list that earlier ran out of pages can page again.
            pullRefreshView.finish = false;
            refreshMode = 2;
            // 重置数据
            pageNo = 1;
            requestBlogList();
        }
    }

    /**
     * Handles the failure view's buttons: "repeat" retries the banner request, which also restarts
     * the feed chain, and "checkConnected" opens the network settings.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repeat:
                requestBanner();
                break;
            case R.id.checkConnected:
                NetworkSettingsUtils.openNetworkSettings(getActivity());
            default:
                break;
        }
    }

    /**
     * Pull-up paging: asks for the next page in mode 3, so parseBlogList appends it; with pageNo
     * 1, the first pull asks for page 2.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (dataLoaded) {
            refreshMode = 3;
            pageNo++;
            requestBlogList();
        }
    }

    /**
     * Request code 20, returning from login, reloads the feed from page 1; code 22 drops the row
     * at selectedBlogPosition when the result says the post was deleted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refreshMode is left as is, so the reloaded page is handled by the mode of the last
        // request.
        if (requestCode == 20) {
            if (dataLoaded) {
                blogAdapter.clearBlogs();
                blogAdapter.notifyDataSetChanged();
                pageNo = 1;
                requestBlogList();
            }
        } else if (requestCode == 22) {
            // A missing result intent counts as not deleted.
            boolean isDelete = data != null ? data.getBooleanExtra("isDelete", false) : false;
            if (isDelete && selectedBlogPosition != -1) {
                if (blogAdapter != null) {
                    // removeBlogAt removes from the shared list, so later positions shift down by
                    // one; resetting selectedBlogPosition keeps a stale index from being reused.
                    blogAdapter.removeBlogAt(selectedBlogPosition);
                    selectedBlogPosition = -1;
                    blogAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 用今日推荐用户来适配
     *
     * @see RecommendUserBean
     */
    class RecommendUserAdapter extends BaseListAdapter<RecommendUserBean> {
        /**
         * Reference to the enclosing fragment, passed on through this adapter to the follow
         * listener.
         */
        final WeiboListFragment fragment = WeiboListFragment.this;

        /**
         * Each recommended user is drawn from the listview_talent row layout.
         */
        @Override
        public int getContentView() {
            return R.layout.listview_talent;
        }

        /**
         * Binds one recommended user: badge by user type, follow button state from isfollow ("1"
         * is pressed), avatar, name and signature.
         */
        @Override
        public void initView(View convertView, int position, ViewGroup parent) {
            final RecommendUserBean temp = getItem(position);
            TextView itemName = (TextView) getView(convertView, R.id.item_name);
            TextView itemAbstract = (TextView) getView(convertView, R.id.item_content);
            ImageView talentPhoto = (ImageView) getView(convertView, R.id.item_icon);
            ImageView img_v = (ImageView) getView(convertView, R.id.item_icon_v);
            ImageView itemAdd = (ImageView) getView(convertView, R.id.item_add);

            setLevelBadge(temp.usertype, img_v);
            if (temp.isfollow != null && temp.isfollow.equals("1")) {
                itemAdd.setBackgroundResource(R.drawable.attention_presses);
            } else {
                itemAdd.setBackgroundResource(R.drawable.attention_normal);
            }

            // The avatar loads with the banner image options.
            imageLoader.displayImage(temp.profileimageurl, talentPhoto, bannerOptions, null);
            itemName.setText(temp.screenname);

            itemAbstract.setText(CommonUtils.isEmpty(temp.signature) ? "" : temp.signature);

            // The follow button's listener gets the adapter and this user.
            itemAdd.setOnClickListener(new RecommendUserFollowClickListener(this, temp));

        }

    }

    /**
     * 图片的Adapter，微博中间的图片展示
     */
    class PicGridAdapter extends BaseListAdapter<WeiboPicUrlBean> {
        /**
         * Reference to the enclosing fragment, passed on through this adapter to the "more"
         * listener.
         */
        final WeiboListFragment fragment = WeiboListFragment.this;
        String blogId;
        private boolean showMoreMark;
        int itemIndex;

        /**
         * blogId and itemIndex identify the post and its list row; showMoreMark is true when the
         * post had more than nine pictures.
         */
        public PicGridAdapter(String blogId, boolean showMoreMark, int itemIndex) {
            this.blogId = blogId;
            this.showMoreMark = showMoreMark;
            this.itemIndex = itemIndex;
        }

        @Override
        public int getContentView() {
            return R.layout.blog_ninepic_girdview_item;
        }

        /**
         * Sizes each cell to a square a third of the usable width and loads the small picture, or
         * leaves placeholder cells, blogid "-2", blank.
         */
        @Override
        public void initView(View convertView, final int position, ViewGroup parent) {
            final WeiboPicUrlBean wb = getItem(position);

            ImageView bookImage = (ImageView) getView(convertView, R.id.image);
            ImageView mark = (ImageView) getView(convertView, R.id.mark);
            ImageView more = (ImageView) getView(convertView, R.id.more);

            // Example: 1080 px wide at density 3 subtracts 60 px for 20 dp, so each cell is 340
            // px.
            int itemWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 20.0F)) / 3;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bookImage.getLayoutParams();
            lp.height = itemWidth;
            bookImage.setLayoutParams(lp);

            // Only the ninth cell, position 8, carries the "more" overlay, and only when pictures
            // were cut off.
            if (position == 8 && showMoreMark) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
            more.setOnClickListener(new BlogSquareDetailClickListener(this));

            // Placeholder cells stay invisible rather than gone so the grid keeps its three-column
            // shape.
            if (!wb.blogid.equals("-2")) {
                // Lowercasing lets ".GIF" and ".gif" both show the gif mark.
                String urlStr = wb.smallpictureurl.toLowerCase();
                if (urlStr.indexOf(".gif") != -1) {
                    // 显示的是gif的图片
                    mark.setVisibility(View.VISIBLE);
                } else {
                    mark.setVisibility(View.GONE);
                }
                imageLoader.displayImage(wb.smallpictureurl, bookImage, bannerOptions, null);
            } else {
                bookImage.setVisibility(View.INVISIBLE);
                mark.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 社区热门列表
     */
    class BlogListAdapter extends BaseAdapter {
        /**
         * Reference to the enclosing fragment, passed on to the listeners this adapter creates.
         */
        final WeiboListFragment fragment = WeiboListFragment.this;
        /**
         * Replaced by the constructor's list, so the adapter and the fragment share one list.
         */
        private List<BlogListBean> blogs = new ArrayList<BlogListBean>();

        @Override
        public Object getItem(int position) {
            return getBlogAt(position);
        }

        /**
         * The list is kept, not copied, so changes made through either the fragment or the adapter
         * show up in both.
         */
        public BlogListAdapter(List<BlogListBean> blogs) {
            this.blogs = blogs;

        }

        /**
         * 清空微博列表数据
         */
        public void clearBlogs() {
            // Clears the shared list, so blogList in the fragment becomes empty too.
            blogs.clear();
        }

        public void removeBlogAt(int position) {
            // Positions after the removed one shift down by one.
            blogs.remove(position);
        }

        public void insertBlogFirst(BlogListBean blog) {
            blogs.add(0, blog);
        }

        /**
         * 依次添加微博信息
         */
        public void appendBlogs(List<BlogListBean> blogs) {
            // Appends to the shared list.
            this.blogs.addAll(blogs);
        }

        @Override
        public int getCount() {
            return blogs.size();
        }

        public BlogListBean getBlogAt(int position) {
            return blogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            BlogListBean blog = getBlogAt(position);  
            // Post rows use view type 0 and the recommended-user row type 1; an empty viewType
            // gives -1, which the switches in getView leave unbound.
            return !TextUtils.isEmpty(blog.viewType) ? Integer.parseInt(blog.viewType) : -1;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, 0 and 1, so the list recycles post rows and recommended-user rows
            // separately.
            return 2;
        }

        /**
         * Binds one row with the view-holder pattern: a new row inflates its layout and keeps its
         * holder in the view tag, and a recycled row reads the holder back. Any exception while
         * binding is printed and the row is returned as it stands.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                int itemType = getItemViewType(position);
                BlogListBean blog = blogs.get(position);
                BlogViewHolder blogVh = null;
                RecommendHolder recommendVh = null;
                // A recycled view always comes from a row of the same view type, so the tag cast
                // matches.
                if (convertView != null) {

                    switch (itemType) {
                        case 0:
                            blogVh = (BlogViewHolder) convertView.getTag();
                            break;
                        case 1:
                            recommendVh = (RecommendHolder) convertView.getTag();
                            break;
                        default:
                            break;
                    }

                } else {
                    switch (itemType) {
                        case 0:
                            blogVh = new BlogViewHolder();
                            convertView = View.inflate(getActivity(), R.layout.community_weibo_listview_item, null);
                            blogVh.avatarView = (CircleImageView) convertView.findViewById(R.id.item_icon);
                            blogVh.nameView = (TextView) convertView.findViewById(R.id.item_name);
                            blogVh.timeView = (TextView) convertView.findViewById(R.id.item_time);                           
                            blogVh.contentView = (TextView) convertView.findViewById(R.id.item_content);
                            blogVh.favourLayout = (LinearLayout) convertView.findViewById(R.id.favour_layout);
                            blogVh.discussLayout = (LinearLayout) convertView.findViewById(R.id.discuss_layout);
                            blogVh.repostLayout = (LinearLayout) convertView.findViewById(R.id.repost_layout);

                            blogVh.favourIcon = (ImageView) convertView.findViewById(R.id.favour);
                            blogVh.discussIcon = (ImageView) convertView.findViewById(R.id.discuss);

                            blogVh.favourCountView = (TextView) convertView.findViewById(R.id.favour_count);
                            blogVh.discussCountView = (TextView) convertView.findViewById(R.id.discuss_count);
                            blogVh.repostCountView = (TextView) convertView.findViewById(R.id.repost_count);
                            blogVh.levelIcon = (ImageView) convertView.findViewById(R.id.image_level);

                            blogVh.weiboLayout = (RelativeLayout) convertView.findViewById(R.id.weibo_layout);

                            blogVh.weiboContentView = (TextView) convertView.findViewById(R.id.weibo_content);
                            blogVh.picGridView = (GridView) convertView.findViewById(R.id.mGridView);

                            // 漫画条信息
                            blogVh.comicLayout = (RelativeLayout) convertView.findViewById(R.id.comic_layout);

                            // 该微博已经删除
                            blogVh.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);

                            blogVh.comicImage = (ImageView) convertView.findViewById(R.id.comic_item_img);
                            blogVh.collectButton = (ImageView) convertView.findViewById(R.id.btn_collect);
                            blogVh.bookNameView = (TextView) convertView.findViewById(R.id.book_name);
                            blogVh.bookTypeView = (TextView) convertView.findViewById(R.id.book_type);
                            blogVh.bookRatingBar = (RatingBar) convertView.findViewById(R.id.book_level);
                            blogVh.concernIcon = (ImageView) convertView.findViewById(R.id.image_concern);
                            blogVh.verifiedIcon = (ImageView) convertView.findViewById(R.id.item_v);
                            // The holder is stored in the tag so later binds skip the findViewById
                            // lookups.
                            convertView.setTag(blogVh);
                            break;
                        case 1:
                            recommendVh = new RecommendHolder();
                            convertView = View.inflate(getActivity(), R.layout.community_weibo_recommenduser_list,
                                    null);

                            recommendVh.picListView = (ListView) convertView.findViewById(R.id.mlistview);

                            convertView.setTag(recommendVh);

                            break;
                        default:
                            break;
                    }

                }

                // Binding runs on every call, new or recycled, so every visible part is set
                // explicitly to clear what the view showed before.
                switch (itemType) {
                    case 0:

                        blogVh.nameView.setText(CommonUtils.formatScreenName(blog.screenname));
                        if (!CommonUtils.isEmpty(blog.createtime)) {
                            blogVh.timeView.setText(CommonUtils.formatTime(blog.createtime));
                        }
               
                        setLevelBadge(blog.usertype, blogVh.verifiedIcon);
                        convertView.setOnClickListener(new BlogItemDetailClickListener(this, position, blog));
                        // Holds whichever row was bound last, not the row that is tapped.
                        followState = blog.isfollow;
                        // The follow icon appears only when isfollow is exactly "0"; null or any
                        // other value hides it.
                        if (blog.isfollow != null && blog.isfollow.equals("0")) {
                            blogVh.concernIcon.setVisibility(View.VISIBLE);
                            blogVh.concernIcon.setBackgroundResource(R.drawable.person_add_concern);
                        } else {
                            blogVh.concernIcon.setVisibility(View.GONE);
                        }

                        blogVh.concernIcon.setOnClickListener(new BlogFollowClickListener2(this, blog, position));

                        if (CommonUtils.isEmpty(blog.content)) {
                            blogVh.contentView.setVisibility(View.GONE);
                        } else {
                            blogVh.contentView.setVisibility(View.VISIBLE);
                            blogVh.contentView.setClickable(true);
                            // Content with links goes through buildRichText; otherwise titles in
                            // 《》 are found first and passed to buildSpannableText.
                            if (blog.havelink != null && "1".equals(blog.havelink)) {
                                // 有链接的格式
                                blogVh.contentView.setText(buildRichText(blog.content, blog.ats, blog.topics));
                            } else {
                                ArrayList<ExtendInfoBean> list = extractBookTitles(blog.content);
                                blogVh.contentView.setText(
                                        buildSpannableText(blog.content, blog.ats, blog.topics, list, null));
                            }
                            blogVh.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                        }

                        // The content view gets its own click listener, since its link movement
                        // method consumes taps that would otherwise reach the row.
                        blogVh.contentView.setOnClickListener(new BlogItemOpenClickListener(this, position, blog));

                        imageLoader.displayImage(blog.profileimageurl, blogVh.avatarView, avatarOptions, null);
                        blogVh.avatarView.setOnClickListener(new BlogUserProfileClickListener(this, parent, blog));

                        // Levels "1" to "9" map to the level1 to level9 badges and "10" to the
                        // manager badge.
                        if (blog.userlevel != null) {
                            if (blog.userlevel.equals("1")) {
                                blogVh.levelIcon.setBackgroundResource(R.drawable.level1);
                            } else if (blog.userlevel.equals("2")) {
                                blogVh.levelIcon.setBackgroundResource(R.drawable.level2);
                            } else if (blog.userlevel.equals("3")) {
                                blogVh.levelIcon.setBackgroundResource(R.drawable.level3);
                            } else if (blog.userlevel.equals("4")) {
                                blogVh.levelIcon.setBackgroundResource(R.drawable.level4);
                            } else if (blog.userlevel.equals("5")) {
                                blogVh.levelIcon.setBackgroundResource(R.drawable.level5);
                            } else if (blog.userlevel.equals("6")) {
                                blogVh.levelIcon.setBackgroundResource(R.drawable.level6);
                            } else if (blog.userlevel.equals("7")) {
                                blogVh.levelIcon.setBackgroundResource(R.drawable.level7);
                            } else if (blog.userlevel.equals("8")) {
                                blogVh.levelIcon.setBackgroundResource(R.drawable.level8);
                            } else if (blog.userlevel.equals("9")) {
                                blogVh.levelIcon.setBackgroundResource(R.drawable.level9);
                            } else if (blog.userlevel.equals("10")) {
                                blogVh.levelIcon.setBackgroundResource(R.drawable.manager);
                            }
                        }

                        // ispraised must not be null here; a null value throws and the exception
                        // handler leaves the row partly bound.
                        if (blog.ispraised.equals("1")) {
                            blogVh.favourIcon.setBackgroundResource(R.drawable.heart_pressed_2);
                            blogVh.favourCountView.setTextColor(Color.parseColor("#e7370c"));
                        } else {
                            blogVh.favourIcon.setBackgroundResource(R.drawable.heart_normal_2);
                            blogVh.favourCountView.setTextColor(Color.parseColor("#999999"));
                        }

                        // A count that is null or "0" shows a label instead, so the row never
                        // reads "0".
                        if (blog.praisecount != null && !blog.praisecount.equals("0")) {// 当点赞数大于零时
                            blogVh.favourCountView.setText(blog.praisecount);
                        } else {

                            blogVh.favourCountView.setText(getString(R.string.bloglist_praise));
                        }

                        if (blog.forwardcount != null && !blog.forwardcount.equals("0")) {// 当转发数大于零时
                            blogVh.repostCountView.setText(blog.forwardcount);
                        } else {

                            blogVh.repostCountView.setText(getString(R.string.bloglist_repost));
                        }

                        if (blog.replycount != null && !blog.replycount.equals("0")) {// 当评论数大于零时
                            blogVh.discussCountView.setText(blog.replycount);
                        } else {
                            blogVh.discussCountView.setText("评论");
                        }

                        blogVh.favourLayout.setOnClickListener(new BlogPraiseClickListener4(this, blog, position));
                        blogVh.discussLayout.setOnClickListener(new BlogReplyClickListener4(this, position));
                        blogVh.repostLayout.setOnClickListener(new BlogOptionsClickListener2(this, position, blog));

                        // show_type decides the inner block: 1 own picture post, 2 own book post
                        // with bookinfo, 3 forward of a picture post, 4 forward of a book post
                        // with bookinfo, 5 forward whose original is gone, 0 anything else.
                        int show_type = 0;
                        if (blog.type.equals("1")) {
                            show_type = 1;
                        } else if (blog.type.equals("2") && blog.bookinfo != null) {
                            show_type = 2;
                        } else if (blog.type.equals("3") && blog.forwardinfo != null) {
                            if (blog.forwardinfo.type.equals("1")) {
                                show_type = 3;
                            } else if (blog.forwardinfo.type.equals("2") && blog.forwardinfo.bookinfo != null) {
                                show_type = 4;
                            }
                        } else if (blog.type.equals("3") && blog.forwardinfo == null) {
                            show_type = 5;
                        }

                        // 要显示的微博正文或转发的微博
                        BlogItemBean innerBlog = new BlogItemBean();
                        // For own posts a BlogItemBean copy is built from the row's fields; for
                        // forwards the original, forwardinfo, is used as is.
                        if (show_type == 1 || show_type == 2) {
                            innerBlog.typetagid = blog.typetagid;
                            innerBlog.id = blog.id;
                            innerBlog.userlevel = blog.userlevel;
                            innerBlog.forwardsourceid = blog.forwardsourceid;
                            if (blog.picurls != null) {
                                innerBlog.picurls = blog.picurls;
                            }
                            innerBlog.forwardcount = blog.forwardcount;
                            innerBlog.score = blog.score;
                            if (blog.bookinfo != null) {
                                innerBlog.bookinfo = blog.bookinfo;
                            }
                            if (blog.ats != null) {
                                innerBlog.ats = blog.ats;
                            }
                            innerBlog.goodtype = blog.goodtype;
                            innerBlog.createtime = blog.createtime;
                            innerBlog.replycount = blog.replycount;
                            innerBlog.praisecount = blog.praisecount;
                            innerBlog.userid = blog.userid;
                            if (blog.topics != null) {
                                innerBlog.topics = blog.topics;
                            }
                        } else if (show_type == 3 || show_type == 4) {// 转发的信息
                            // For forwards, innerBlog becomes the original post object itself, not
                            // a copy.
                            innerBlog = blog.forwardinfo;
                        }

                        // Own posts get a white background and forwards a light grey one, so the
                        // forwarded original reads as an embedded block.
                        if (show_type == 1 || show_type == 3) {// 图片
                            blogVh.picGridView.setVisibility(View.VISIBLE);
                            blogVh.comicLayout.setVisibility(View.GONE);
                            blogVh.deleteLayout.setVisibility(View.GONE);
                            if (show_type == 1) {
                                blogVh.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            } else {
                                blogVh.weiboLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
                            }

                            if (!CommonUtils.isEmpty(innerBlog.content)) {
                                blogVh.weiboContentView.setVisibility(View.VISIBLE);
                                // The highlight covers the author's name, whose length is passed
                                // along; for "@Ann:hi" that is the 3 characters of "Ann".
                                blogVh.weiboContentView.setText(buildHighlight("@" + innerBlog.screenname + ":" + innerBlog.content,
                                        innerBlog.screenname.length(), innerBlog.userid));
                                blogVh.weiboContentView.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                blogVh.weiboContentView.setVisibility(View.GONE);
                            }

                            blogVh.weiboContentView.setOnClickListener(new BlogItemGuardClickListener(this, position, blog));
                            // Shows at most nine pictures; with 12 pictures, 3 are removed from a
                            // copy of the list and isMoreNine becomes true.
                            if (innerBlog.picurls != null && innerBlog.picurls.size() > 0) {
                                // 显示微博中配图信息多余九张，仅显示九张
                                List<WeiboPicUrlBean> picurls = new ArrayList<WeiboPicUrlBean>();
                                picurls.addAll(innerBlog.picurls);
                                boolean isMoreNine = false;
                                while (picurls.size() > 9) {
                                    picurls.remove(9);
                                    isMoreNine = true;
                                }
                                int count = picurls.size();
                                int itemWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 20.0F)) / 3;
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) blogVh.picGridView
                                        .getLayoutParams();
                                // Grid height follows the number of rows: 7 to 9 pictures take
                                // three rows plus 15 dp, 4 to 6 two rows plus 10 dp, 1 to 3 one
                                // row plus 5 dp. With 340 px cells at density 3, seven pictures
                                // give 1020 + 45 = 1065 px.
                                if (count > 6) {
                                    lp.height = itemWidth * 3 + DensityUtils.dpToPx(getActivity(), 15.0F);
                                } else if (count > 3) {// 四张到六张图像
                                    lp.height = itemWidth * 2 + DensityUtils.dpToPx(getActivity(), 10.0F);
                                } else {// 一张到三张图像
                                    lp.height = itemWidth + DensityUtils.dpToPx(getActivity(), 5.0F);
                                }

                                blogVh.picGridView.setLayoutParams(lp);

                                // A new grid adapter is made on every bind, so a recycled row
                                // never keeps another post's pictures.
                                PicGridAdapter gridAdapter = new PicGridAdapter(blog.id, isMoreNine, position);
                                blogVh.picGridView.setAdapter(gridAdapter);
                                List<WeiboPicUrlBean> list = new ArrayList<WeiboPicUrlBean>();
                                // Placeholders pad the last row to three cells: counts 1, 4 and 7
                                // get two, counts 2, 5 and 8 get one, and 3, 6 and 9 get none.
                                if (count == 1 || count == 4 || count == 7) {
                                    list.addAll(picurls);
                                    list.add(new WeiboPicUrlBean("-2"));
                                    list.add(new WeiboPicUrlBean("-2"));
                                    gridAdapter.addList(list);
                                } else if (count == 2 || count == 5 || count == 8) {
                                    list.addAll(picurls);
                                    list.add(new WeiboPicUrlBean("-2"));
                                    gridAdapter.addList(list);
                                } else {
                                    gridAdapter.addList(picurls);
                                }

                                blogVh.picGridView.setOnItemClickListener(new BlogImageItemClickListener2(this, blog, position));
                            } else {
                                blogVh.picGridView.setVisibility(View.GONE);
                            }

                        } else if (show_type == 2 || show_type == 4) {// 漫画正文

                            // Book block: shows the book's name, author, rating and cover, with
                            // separate listeners for the block and its collect button.
                            blogVh.picGridView.setVisibility(View.GONE);
                            blogVh.comicLayout.setVisibility(View.VISIBLE);
                            blogVh.deleteLayout.setVisibility(View.GONE);

                            if (show_type == 2) {
                                blogVh.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            } else {
                                blogVh.weiboLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
                            }

                            if (!CommonUtils.isEmpty(innerBlog.content)) {

                                blogVh.weiboContentView.setVisibility(View.VISIBLE);
                                blogVh.weiboContentView.setText(buildHighlight("@" + innerBlog.screenname + ":" + innerBlog.content,
                                        innerBlog.screenname.length(), innerBlog.userid));
                                blogVh.weiboContentView.setMovementMethod(LinkMovementMethod.getInstance());

                            } else {

                                blogVh.weiboContentView.setVisibility(View.GONE);
                            }
                            blogVh.weiboContentView.setOnClickListener(new BlogItemDetailTabClickListener(this, position, blog));
                            blogVh.comicLayout.setOnClickListener(new BlogBookDetailClickListener(this, blog));

                            blogVh.bookNameView.setText(innerBlog.bookinfo.bookname);
                            blogVh.bookTypeView.setText(innerBlog.bookinfo.author);
                            if (!TextUtils.isEmpty(innerBlog.score)) {
                                // The score is halved for the rating bar, so "8" shows 4 stars; it
                                // must be numeric or parseFloat throws.
                                blogVh.bookRatingBar.setRating(Float.parseFloat(innerBlog.score) / 2);
                            }
                            imageLoader.displayImage(innerBlog.bookinfo.coverurl, blogVh.comicImage, bannerOptions,
                                    null);// 显示漫画封面

                            blogVh.collectButton.setOnClickListener(new BlogBookClickListener2(this, blog));
                        } else if (show_type == 5) {
                            // 该微博已经被删除
                            blogVh.deleteLayout.setVisibility(View.VISIBLE);
                            // A forward whose original is gone shows only the deleted notice.
                            blogVh.picGridView.setVisibility(View.GONE);
                            blogVh.comicLayout.setVisibility(View.GONE);
                            blogVh.weiboContentView.setVisibility(View.GONE);

                        } else {
                            // Any other type hides every inner block.
                            blogVh.deleteLayout.setVisibility(View.GONE);
                            blogVh.picGridView.setVisibility(View.GONE);
                            blogVh.comicLayout.setVisibility(View.GONE);
                            blogVh.weiboContentView.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        // The recommended-user row builds a new adapter each bind and fills it
                        // only when the row has users.
                        RecommendUserAdapter adapter = new RecommendUserAdapter();
                        recommendVh.picListView.setAdapter(adapter);
                        if (blog.recommenduserlist != null) {
                            adapter.addList(blog.recommenduserlist);
                        }
                        recommendVh.picListView.setOnItemClickListener(new BlogRecommendUserItemClickListener(this, blog));
                        break;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Holder for the recommended-user row: the nested list of users.
         */
        class RecommendHolder {
            public ListView picListView;
        }

        /**
         * Holder for a post row, caching every child view getView sets so each bind only sets
         * values.
         */
        class BlogViewHolder {
            public CircleImageView avatarView;

            public TextView nameView;

            public TextView timeView;

            public TextView contentView;

            public LinearLayout favourLayout, discussLayout, repostLayout;
            public ImageView favourIcon, discussIcon;
            public TextView favourCountView, discussCountView, repostCountView;

            public ImageView levelIcon;

            /**
             * 内嵌微博的布局
             */
            public RelativeLayout weiboLayout;

            /**
             * 漫画信息的布局
             */
            public RelativeLayout comicLayout;
            /**
             * 该微博已经被删除
             */
            public RelativeLayout deleteLayout;
            public GridView picGridView;
            public TextView weiboContentView;
            public ImageView verifiedIcon;
            public ImageView comicImage;
            public ImageView collectButton;// 收藏漫画
            public TextView bookNameView;
            public TextView bookTypeView;
            public RatingBar bookRatingBar;
            public ImageView concernIcon;

        }

    }

    /**
     * Moves the white dot to the banner now shown; the carousel does nothing while scrolling and
     * reacts only to page selection.
     */
    class BannerPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Storing the selected position keeps the auto-scroll thread counting on from the page
            // the user swiped to.
            currentBannerIndex = position;
            // Maps the pager's endless position to a banner: with 3 banners, position 7 lights dot
            // 1.
            int targetIndex = position % bannerViews.size();
            for (int i = 0; i < bannerViews.size(); i++) {
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp1.leftMargin = 8;
                lp1.gravity = Gravity.CENTER;
                dotViews[i].setLayoutParams(lp1);

                if (i == targetIndex) {
                    dotViews[i].getLayoutParams();
                    dotViews[i].setBackgroundResource(R.drawable.dot_white);
                } else {
                    dotViews[i].setBackgroundResource(R.drawable.dot_half_transparent);
                }

            }
        }
    }

    /**
     * 自定义的ViewPager的Adapter 应用于banner页面
     */
    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A very large page count lets the carousel keep going forward; instantiateItem folds
            // every position back onto the real banners.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages are not removed from the pager, so each stays attached once added.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Example with two banners: positions 0 and 1 use bannerViews, 2 and 3 use spareViews,
            // 4 and 5 bannerViews again.
            int targetIndex = position % bannerViews.size();
            // With two banners, every other pair of positions takes a spare, so neighbouring
            // pages never share a view.
            View page = (bannerViews.size() == 2 && (position / 2) % 2 == 1)
                    ? spareViews.get(targetIndex) : bannerViews.get(targetIndex);
            // Adding a page that is still attached from an earlier position throws; the exception
            // is swallowed and the page is returned as it is.
            try {
                ((ViewPager) container).addView(page);
            } catch (Exception e) {
                // 该View已被添加时忽略
            }
            // The returned view is the key that isViewFromObject compares against.
            return page;
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

    }

    /**
     * Background loop that asks the handler to move the carousel every five seconds.
     */
    private class AutoScrollThread extends Thread {

        @Override
        public void run() {
            // Checked once per cycle, so the loop ends at most one sleep after onDestroy.
            while (!destroyed) {
                try {
                    // 5000 ms between steps.
                    Thread.sleep(5000);
                    currentBannerIndex++;
                    // Sends the next page index as the message's what value, since views may only
                    // be changed from the main thread.
                    handler.sendEmptyMessage(currentBannerIndex);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

/*
 * Shows one community section as a pull-to-refresh list of discussion posts under a header that
 * can hold an ad banner, and lets the user post, praise, reply, change the sort order and add a
 * linked comic to the local shelf. onCreate reads the community and section ids from a push
 * message or from intent extras, builds the list, then sends the section-info request and the
 * first page request. Every server reply comes back through onStatUploaded, which branches on the
 * reply's tag copied into requestType, so paging state (pageNo, isGood, refreshMode) and the
 * footer flags are shared between the request methods and that callback. Adding a comic is a
 * chain: checkCollected, loadBookDetail, then loadBookSource, whose reply inserts a row into
 * MY_COLLECTION. Banners page endlessly in a ViewPager that a background thread advances until
 * destroyed is set.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.CommunitySectionBean;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.common.ActivityStack;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.view.CircleImageView;
import com.belvitia.widget.MyViewPager;
import com.belvitia.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with EventBus from onCreate to onDestroy, so the two onEventMainThread overloads
 * receive posts from other screens while it lives.
 */
public class CommunityComicActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener
{
    private View headView;
    private PopupWindow sortPopup;
    private ImageView sortDotDefault;
    private ImageView sortDotLatest;
    private ImageView sortDotHot;
    private TextView sortTextDefault;
    private TextView sortTextLatest;
    private TextView sortTextHot;
    private TextView orderByText;
    /**
     * Inputs for praiseDiscuss: the id sent to the server, the action ("0" adds a praise, any
     * other value removes one) and the index into discussList whose counters are changed locally.
     * All three must be set before praiseDiscuss runs.
     */
    String discussId;
    String praiseType;
    int praisePosition;
    private ImageView uploadButton;
    private String communityId;
    private String sectionId;
    private RelativeLayout titleLayout;
    @SuppressWarnings("unused")
    private ImageView titleIcon;
    @SuppressWarnings("unused")
    private TextView titleLabel;
    @SuppressWarnings("unused")
    private TextView titleSubLabel;
    private ImageView concernButton;
    /**
     * Comic id used by checkCollected, loadBookDetail and loadBookSource; when it is empty,
     * loadBookDetail sends nothing.
     */
    String bigBookId;
    public DatabaseHelper database;
    /**
     * These book fields are copied from the first book in the tag 3 reply and written into the
     * MY_COLLECTION row when the tag 5 reply arrives, so they only hold meaningful values between
     * those two replies.
     */
    private String coverUrl;
    private String bookName;
    private String superscript;
    private String score;
    private String author;
    private String bookSectionId;
    private ImageView topImage;
    private ImageView[] bannerDots;
    MyViewPager bannerPager;
    private LinearLayout dotsLayout;
    private AutoScrollThread autoScrollThread;
    /**
     * Set from the section info reply; every "200" tag 4 reply flips it between "0" and "1".
     */
    private String isCollected;
    /**
     * Value of the "ad" extra; the value "MainActivity" makes leaving this screen start
     * TabSelectActivity.
     */
    private String fromPage;
    private Boolean fromPush = false; // 是否从push过来的
    /**
     * Discussion handed over by intent. Its id is forced to "-1", which the adapter treats as a
     * local item: no row click listener, and image paths loaded as files.
     */
    private DiscussBookListBean pushedDiscuss;
    private RelativeLayout noticeLayout;
    private View footerView;
    /**
     * Tag of the current request. onStatUploaded overwrites it with each reply's tag before
     * branching on it.
     */
    private int requestType;
    Button titleButton;
    private ListView listView;
    DiscussAdapter adapter;
    private PullToRefreshView refreshView;
    private DisplayImageOptions imageOptions;
    /**
     * Adapter index of the post being replied to; -1 means none. A successful reply moves that
     * post to the top and resets this to -1.
     */
    int pendingPosition = -1;
    /**
     * Records whether footerView is attached to listView, so addFooterView and removeFooterView
     * are each called only when that state changes.
     */
    private boolean footerAdded = false;
    /**
     * Passed to ReplyActivity by replyDiscuss under the key "DiscussBookListBean".
     */
    DiscussBookListBean replyTarget = new DiscussBookListBean();
    private int refreshMode = 1;// 1 = initial load,2=pulldown refresh,3=load more
    /**
     * Page number for loadDiscussList, starting at 1. It is set to 0 when isGood switches from "1"
     * to "0", so the next load-more increments it to page 1 of the other list.
     */
    int pageNo = 1;
    private Button backButton = null;
    /**
     * Sent as the sort field. "1", "3" and "4" are the three popup choices that
     * updateSortIndicator highlights; "6" is chosen in onCreate for two fixed id pairs and turns
     * on the two-stage isGood paging.
     */
    String sortType = "1";
    private List<DiscussBookListBean> discussList = new ArrayList<DiscussBookListBean>();
    /**
     * Sent as the isgood field. It stays "2" unless sortType is "6". There, each restart sets it
     * to "1" and an exhausted or short page moves it to "0".
     */
    private String isGood = "2";
    /**
     * Accumulates banners from ad replies; showBanner reads it and needs at least one entry.
     */
    List<BookShopBannerBean> bannerList = new ArrayList<BookShopBannerBean>();
    /**
     * Pages for BannerPagerAdapter; spareViews gets entries only when there are exactly two
     * banners.
     */
    List<View> bannerViews = null;
    private List<View> spareViews = null;
    /**
     * Loop condition for AutoScrollThread. onDestroy sets it, and the thread leaves its loop after
     * the current five-second sleep.
     */
    private boolean destroyed = false;
    /**
     * Page counter shared by AutoScrollThread, which increments it, and onPageSelected, which
     * overwrites it after a swipe, so the next tick continues from the page on screen.
     */
    int bannerIndex = 0;
    /**
     * Target of AutoScrollThread's messages; each message carries the new bannerIndex as its what
     * value.
     */
    private final Handler handler = new CommunityComicHandler(this);
    private DisplayImageOptions coverOptions;
    private DisplayImageOptions bannerOptions;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_comic);
        
        // The database stays open for the activity: checkCollected queries it and the tag 5 reply
        // inserts into it.
        database = DatabaseHelper.getInstance(this.getApplicationContext());
        database.open();

        // Three option sets are built. imageOptions shows a placeholder while loading and on
        // failure, and is used for avatars and banners. coverOptions has no placeholder and serves
        // comic covers and grid thumbnails. bannerOptions comes from ImageOptionsFactory and
        // serves the single large image of type "2" posts. All of them decode as RGB_565, two
        // bytes per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal)//
                .showImageOnFail(R.drawable.log_icon_normal)//
                .cacheOnDisc(true)//
                .imageScaleType(ImageScaleType.EXACTLY)//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .build();
        
        coverOptions = new DisplayImageOptions.Builder().showImageOnLoading(null)//
        .showImageOnFail(null)//
        .cacheOnDisc(true)//
        .imageScaleType(ImageScaleType.EXACTLY)//
        .bitmapConfig(Bitmap.Config.RGB_565)//
        .build();
        
        bannerOptions = new ImageOptionsFactory().buildScaledOptions(R.color.C2,//
                true, ImageScaleType.EXACTLY_STRETCHED, Bitmap.Config.RGB_565);

        // Between this call and onDestroy, posted DiscussBookListBean and String events arrive on
        // the main thread through the onEventMainThread overloads.
        EventBus.getDefault().register(this);

        // A push launch carries a MiPushMessage whose content is JSON holding the community and
        // section ids; any other launch reads them from plain extras.
        MiPushMessage serializableExtra = (MiPushMessage) getIntent().getSerializableExtra("key_message");
        if (serializableExtra != null)
        {
            String content = serializableExtra.getContent();
            if (!TextUtils.isEmpty(content))
            {
                try
                {
                	fromPush = true;
                	com.umeng.a.f.b(this, "circle_new", getString(R.string.push_umeng_communitycomic));
                    sectionId = JsonUtils.getField(content, "communitysectionid");
                    communityId = JsonUtils.getField(content, "communityid");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
        else
        {
            // Without extras, the section id becomes "" and the community id "1". An empty section
            // id later makes loadSectionInfo ask for section "1" and makes loadDiscussList omit
            // the section field.
            sectionId = getIntent().getStringExtra("communitysectionid")==null?"":getIntent().getStringExtra("communitysectionid");
            communityId = getIntent().getStringExtra("communityid")==null?"1":getIntent().getStringExtra("communityid");
        }

        // The pairs (2, 2) and (6, 6) use sort "6". Under that sort, paging first reads isgood "1"
        // items and then isgood "0" items.
        if (communityId.equals("2") && sectionId.equals("2"))
        {
            sortType = "6";
        }
        else if (communityId.equals("6") && sectionId.equals("6"))
        {
            sortType = "6";
        }
        if (sortType.equals("6"))
        {
            isGood = "1";
        }
        
        fromPage = getIntent().getStringExtra("ad");
        if (null != getIntent().getSerializableExtra("DiscussBookListBean"))
        {
            pushedDiscuss = (DiscussBookListBean) getIntent().getSerializableExtra("DiscussBookListBean");
            // Marking the id "-1" disables the row's click handler and makes getView load its
            // images from local file paths.
            pushedDiscuss.id = "-1";
        }
        // loadClicksInfo must run before setAdapter because it finds listView and adds the header
        // and footer. Older ListView versions reject addHeaderView once an adapter is set.
        loadClicksInfo();
        // The adapter wraps discussList itself rather than a copy, so a change made through either
        // reference shows in both.
        adapter = new DiscussAdapter(discussList);
        listView.setAdapter(adapter);
        // The section request and the first page request go out back to back without waiting for
        // each other; each reply is handled on its own in onStatUploaded.
        loadSectionInfo();
        loadDiscussList();
    }

    /**
     * Failure path for any request. It sets finish, the same flag set when the last page is
     * reached, and closes only the indicator that the current refresh mode opened; mode 1, the
     * initial load, has none.
     */
    @Override
    protected void onRequestFailed(Throwable cause, String content, int requestTag, String url)
    {
        super.onRequestFailed(cause, content, requestTag, url);
        refreshView.finish = true;
        if (refreshMode == 2)
        {
            refreshView.onHeaderRefreshComplete();
        }
        else if (refreshMode == 3)
        {
            refreshView.onFooterRefreshComplete();
        }
    }
    
    /**
     * Sends a tag 26 request for the section's ad group. While offline nothing is sent and no
     * message is shown.
     */
    private void loadAd(String adGroupId)
    {
        if (CommonUtils.isNetworkAvailable(CommunityComicActivity.this))
        {
            // Ad replies are handled by their tag 26 alone, which no requestType branch takes.
            extraParams.clear();
            extraParams.put("adgroupid", adGroupId);
            extraParams.put("platformtype", String.valueOf(getAppType()));
            extraParams.put("maxtargetmethod", "99");
            requestPost("http://api.example/comic/getproad", true, 26);
        }
    }

    /**
     * Setting destroyed ends the banner thread's loop, and unregistering stops EventBus from
     * delivering to a finished activity.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        destroyed = true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        com.umeng.a.f.b(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        com.umeng.a.f.a(this);
    }

    /**
     * Finds the views, wires the back and upload buttons and both refresh listeners, and attaches
     * the header and footer to listView.
     */
    @SuppressLint("InflateParams")
    public void loadClicksInfo()
    {
        noticeLayout = (RelativeLayout)findViewById(R.id.draft_notice_layout);
        noticeLayout.setOnClickListener(new CommunityComicDiscussClickListener(this));
        headView = LayoutInflater.from(CommunityComicActivity.this).inflate(R.layout.communitycomic_headview, null);
        titleLayout = (RelativeLayout) headView.findViewById(R.id.title_layout);
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        uploadButton = (ImageView)findViewById(R.id.btnUpload);
        uploadButton.setOnClickListener(CommunityComicActivity.this);
        titleButton = (Button)findViewById(R.id.title);
        listView = (ListView)findViewById(R.id.listview);
        // Passing false makes the header and footer non-selectable, so taps on them are not
        // reported as list item clicks.
        listView.addHeaderView(headView, null, false);
        
        footerView = LayoutInflater.from(CommunityComicActivity.this).inflate(R.layout.list_footer_view_discuss, null);
        listView.addFooterView(footerView, null, false);
        // The footer starts attached but hidden, and footerAdded records that, so the first short
        // page only has to make it visible.
        footerView.setVisibility(View.GONE);
        footerAdded = true;
        refreshView = (PullToRefreshView)findViewById(R.id.pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Seeds the refresh header's last-updated text with the current local time.
        refreshView.setLastUpdated(new Date().toLocaleString());
    }

    /**
     * 获取漫画社版块详情
     */
    private void loadSectionInfo()
    {
        if (CommonUtils.isNetworkAvailable(CommunityComicActivity.this))
        {
            extraParams.clear();
            extraParams.put("id", CommonUtils.isEmpty(sectionId) ? "1" : sectionId);
            // A missing user id is sent as an empty string, so the userid field is always present.
            extraParams.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
            requestPost("http://api.example/comic/communitysectioninfo", true, 25);// 获取漫画社版块详情
        }
        else
        {
            Toast.makeText(CommunityComicActivity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 关注或取消关注版块
     */
    private void toggleCollect(String type)
    {
        String topActivity = getTopActivityName(CommunityComicActivity.this);
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid))
        {
            if (!CommonUtils.isActivityMatch(topActivity, ".LoginDialogActivity"))
            {
                startActivityForResult(new Intent(CommunityComicActivity.this, LoginActivity.class), 20);
                Toast.makeText(CommunityComicActivity.this, getString(R.string.login_collection), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            if (CommonUtils.isNetworkAvailable(CommunityComicActivity.this))
            {
                requestType = 4;
                JSONObject params = new JSONObject();
                try
                {
                    params.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                    params.put("communitysectionid", sectionId);
                    params.put("type", type);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                extraParams.clear();
                postJson("http://api.example/comic/communitysectioncollect", params, false, 4);// 收藏或取消收藏漫画社某一版块
            }
            else
            {
                Toast.makeText(CommunityComicActivity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Inserts any DiscussBookListBean posted on EventBus at index 0 and redraws; posts that arrive
     * before the adapter exists are dropped.
     */
    public void onEventMainThread(DiscussBookListBean e)
    {
        if (adapter != null)
        {
            adapter.addFirst(e);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * "4" reloads from page 1, "10" shows the notice layout and "11" hides it. Other strings,
     * including the "1" this activity posts after a shelf insert, are ignored here.
     */
    public void onEventMainThread(String event)
    {
        if ("4".equals(event))
        {
            resetList();
        }
        if ("10".equals(event))
        {
            noticeLayout.setVisibility(View.VISIBLE);
        }
        if ("11".equals(event))
        {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the shared list before requesting, so stale rows are not shown while waiting.
     * refreshMode is left as it is, and with an empty list the reply is simply appended.
     */
    private void resetList()
    {
        discussList.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        if (sortType.equals("6"))
        {
            isGood = "1";
        }
        loadDiscussList();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        case R.id.title:
            showSortPopup();
            break;
        case R.id.back:
        {
        	// Before finishing, a push launch clears the activity stack and starts
        	// TabSelectActivity with flag "hot", and a launch whose ad extra is "MainActivity"
        	// also starts TabSelectActivity. onKeyDown repeats this for the hardware back key.
        	if (fromPush)
            {
                Intent intent = new Intent(CommunityComicActivity.this, TabSelectActivity.class);
                intent.putExtra("flag", "hot");
                ActivityStack.getInstance().finishAllActivities();
                startActivity(intent);

            }
        	if ("MainActivity".equals(fromPage)) {
				startActivity(new Intent(this, TabSelectActivity.class));
			}
            finish();
        }
            break;
        case R.id.btnUpload:
        {
            // The writer screen receives both ids of the current section.
            Intent intent = new Intent(CommunityComicActivity.this, WriteDiscussActivity.class);
            intent.putExtra("communityid", communityId);
            intent.putExtra("communitysectionid", sectionId);
            startActivity(intent);
            com.umeng.a.f.b(this, "circle_new", this.getString(R.string.post));
        }
            break;
        default:
        	break;
        }
    }

    /**
     * Posts one page request with tag 2, built from pageNo, sortType and isGood; onStatUploaded
     * merges its reply according to refreshMode. Offline, it shows a toast, sets finish and closes
     * the open indicator, the same way onRequestFailed does.
     */
    final void loadDiscussList()
    {
        if (CommonUtils.isNetworkAvailable(CommunityComicActivity.this))
        {
            requestType = 2;
            JSONObject params = new JSONObject();
            // type is "3" only for community 2 with section 2, and "0" for every other pair,
            // including community 6 with section 6.
            String type = "0";
            if (communityId.equals("2") && sectionId.equals("2"))
            {
                type = "3";
            }
            try
            {
                params.put("communityid", communityId);
                params.put("pageno", pageNo);
                // The page size of 20 is the threshold onStatUploaded uses: a reply with fewer
                // items is treated as the last page.
                params.put("pagesize", "20");
                params.put("sort", sortType);
                params.put("isgood", isGood);
                params.put("type", type);
                if (!CommonUtils.isEmpty(sectionId))
                {
                    params.put("communitysectionid", sectionId);
                }
                params.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            extraParams.clear();
            postJson("http://api.example/comic/getdiscusslist_v2", params, false, 2);// 根据社区/版块ID获取帖子列表
        }
        else
        {
            Toast.makeText(CommunityComicActivity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
            refreshView.finish = true;
            if (refreshMode == 2)
            {
                refreshView.onHeaderRefreshComplete();
            }
            else if (refreshMode == 3)
            {
                refreshView.onFooterRefreshComplete();
            }
        }
    }

    /**
     * Reply handler for every tagged request. Copying whichReport into requestType makes the later
     * branch follow the reply's tag rather than whichever request was sent last. A null reply
     * shows a server error toast. Any reply whose code is not "200" reaches the final else and
     * shows the network error toast, tags 25 and 26 included, after their own blocks have done
     * nothing.
     */
    @Override
    protected void onStatUploaded(String stat, int whichReport)
    {
        super.onStatUploaded(stat, whichReport);
        requestType = whichReport;
        if (stat == null)
        {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        }
        else
        {
            /** 获取指定的漫画社版块详情 */
            if (whichReport == 25)
            {
                try
                {
                    // Only a "200" code is parsed. A missing or unparsable info object is caught
                    // and printed, leaving the title as it was.
                    if ("200".equals(CommonUtils.getJsonString(stat, "code")))
                    {
                        CommunitySectionBean communitySection = new CommunitySectionBean();
                        communitySection = JsonUtils.parseBean(JsonUtils.getField(stat, "info"), CommunitySectionBean.class);
                        if (communitySection != null)
                        {
                            titleButton.setText(communitySection.sectiontitle);
                            isCollected = communitySection.iscollected;
                            // An ad group of null or "0" skips the tag 26 request.
                            if (communitySection.adgroupid != null && !"0".equals(communitySection.adgroupid))
                            {
                                loadAd(communitySection.adgroupid);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (whichReport == 26)
            {
                try
                {
                    if ("200".equals(CommonUtils.getJsonString(stat, "code")))
                    {
                        String content = CommonUtils.getJsonString(stat, "info");
                        // info is itself JSON, and its adlistjson field holds the banner array.
                        String bannerJson = CommonUtils.getJsonString(content, "adlistjson");
                        List<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();
                        // The length check skips info bodies of two characters or fewer, such as
                        // "{}" or "[]".
                        if (content.length() > 2)
                        {
                            // 获取广告列表
                            Type viewType = new CommunityComicBannerTypeToken(CommunityComicActivity.this).getType();
                            Gson gson = new Gson();
                            banners = gson.fromJson(bannerJson, viewType);
                            if (banners != null && !banners.isEmpty())
                            {
                                // New banners are appended to bannerList, and showBanner then
                                // builds the header views from the whole list.
                                bannerList.addAll(banners);
                                showBanner();
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // This block runs for every successful reply, including those tagged 25 and 26. The
            // branch is chosen by requestType, which the request passed as whichReport.
            try
            {
                if ("200".equals(CommonUtils.getJsonString(stat, "code")))
                {
                    /** 广告列表读取 */
                    if (requestType == 1)
                    {
                        String content = CommonUtils.getJsonString(stat, "info");
                        String bannerJson = CommonUtils.getJsonString(content, "adlistjson");
                        List<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();
                        if (content.length() > 2)
                        {
                            // 获取广告列表
                            Type viewType = new CommunityComicBannerListTypeToken(CommunityComicActivity.this).getType();
                            Gson gson = new Gson();
                            banners = gson.fromJson(bannerJson, viewType);
                            if (banners != null && !banners.isEmpty())
                            {
                                bannerList.addAll(banners);
                                showBanner();
                            }
                        }
                        loadDiscussList();
                    }
                    else if (requestType == 2)
                    {
                        // info is the JSON array of discussions for the requested page.
                        String content = CommonUtils.getJsonString(stat, "info");
                        List<DiscussBookListBean> discusses = new ArrayList<DiscussBookListBean>();
                        if (!CommonUtils.isEmpty(content) && content.length() > 2)
                        {
                            Type viewType = new CommunityComicDiscussTypeToken(CommunityComicActivity.this).getType();
                            Gson gson = new Gson();
                            discusses = gson.fromJson(content, viewType);
                            if (discusses != null && !discusses.isEmpty())
                            {
                                // On a pull-down refresh the old rows are cleared only after new
                                // rows have arrived; on a load-more they are kept and the new page
                                // is appended.
                                if (refreshMode == 2)
                                {
                                    adapter.clear();
                                    refreshView.onHeaderRefreshComplete();
                                }
                                else if (refreshMode == 3)
                                {
                                    refreshView.onFooterRefreshComplete();
                                }
                                adapter.addAll(discusses);
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                // An empty page under sort "6" while isgood "1" items are being
                                // read switches to isgood "0" and sets pageNo to 0. The next
                                // pull-up increments pageNo and asks for page 1 of the other list.
                                if (sortType.equals("6") && isGood.equals("1"))
                                {
                                    pageNo = 0;
                                    isGood = "0";
                                }
                                else
                                {
                                    if (refreshMode == 2)
                                    {
                                        refreshView.onHeaderRefreshComplete();
                                    }
                                    else if (refreshMode == 3)
                                    {
                                        refreshView.onFooterRefreshComplete();
                                    }
                                }
                            }
                            // The discussion passed in by intent is put at index 0 after each page
                            // with content has been merged.
                            if (pushedDiscuss!=null)
                            {
                                adapter.addFirst(pushedDiscuss);
                                adapter.notifyDataSetChanged();
                            }
                            // Example: under sort "6", an isgood "1" page with 7 items is short,
                            // so the same switch to isgood "0" happens and the footer stays
                            // hidden. Under any other sort, 7 items show the footer and set
                            // finish, while 20 items hide the footer and clear finish.
                            if (discusses == null || discusses.size() == 0 || discusses.size() < 20)
                            {
                                if (sortType.equals("6") && isGood.equals("1"))
                                {
                                    pageNo = 0;
                                    isGood = "0";
                                }
                                else
                                {
                                    if (!footerAdded)
                                    {
                                        footerAdded = true;
                                        listView.addFooterView(footerView, null, false);
                                    }
                                    footerView.setVisibility(View.VISIBLE);// 显示到了最底部了
                                    refreshView.finish = true;
                                }
                            }
                            else
                            {
                                footerView.setVisibility(View.GONE);
                                // removeFooterView is only called while footerAdded says the
                                // footer is attached; the next short page adds it back.
                                if (footerAdded)
                                {
                                    footerAdded = false;
                                    listView.removeFooterView(footerView);
                                }
                                refreshView.finish = false;
                            }
                        }
                        else
                        {
                            // This covers an info value that is empty or two characters or fewer.
                            // It gets the same handling as a short page: switch from featured to
                            // non-featured under sort "6", otherwise show the footer. Either way the
                            // open refresh indicator is closed.
                            if (sortType.equals("6") && isGood.equals("1"))
                            {
                                pageNo = 0;
                                isGood = "0";
                                if (refreshMode == 2)
                                {
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    refreshView.onHeaderRefreshComplete();
                                }
                                else if (refreshMode == 3)
                                {
                                    refreshView.onFooterRefreshComplete();
                                }
                            }
                            else
                            {
                                if (!footerAdded)
                                {
                                    footerAdded = true;
                                    listView.addFooterView(footerView, null, false);
                                }
                                footerView.setVisibility(View.VISIBLE);// 显示到了最底部了
                                refreshView.finish = true;
                                if (refreshMode == 2)
                                {
                                    refreshView.onHeaderRefreshComplete();
                                }
                                else if (refreshMode == 3)
                                {
                                    refreshView.onFooterRefreshComplete();
                                }
                            }
                        }
                    }
                    else if (requestType == 3)
                    {
                        String content = CommonUtils.getJsonString(stat, "info");
                        // comicsdetail inside info holds the book list. Only the first book is
                        // read, and loadBookSource follows whether or not the list was present.
                        String detail = CommonUtils.getJsonString(content, "comicsdetail");
                        List<BigBookBean> books = new ArrayList<BigBookBean>();
                        if (detail != null && detail.length() > 2)
                        {
                            Type viewType = new CommunityComicBigBookTypeToken(CommunityComicActivity.this).getType();
                            Gson gson = new Gson();
                            books = gson.fromJson(detail, viewType);
                            if (books != null && books.size() > 0)
                            {
                                coverUrl = books.get(0).coverurl;
                                bookName = books.get(0).bigbook_name;
                                superscript = books.get(0).superscript;
                                score = books.get(0).gradescore;
                                author = books.get(0).bigbook_author;
                                bookSectionId = books.get(0).communitysectionid;
                            }
                            else
                            {
                                showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                            }
                        }
                        loadBookSource();
                    }
                    else if (requestType == 4)
                    {
                        // Any "200" reply flips the local state from its previous value: "0"
                        // becomes "1" with the remove image, and any other value becomes "0" with
                        // the add image.
                        if (isCollected.equals("0"))
                        {
                            Toast.makeText(
                                    CommunityComicActivity.this,
                                    CommunityComicActivity.this.getResources().getString(
                                            R.string.community_add_collect), Toast.LENGTH_SHORT).show();
                            isCollected = "1";
                            concernButton.setBackgroundResource(R.drawable.remove_concern);
                        }
                        else
                        {
                            Toast.makeText(
                                    CommunityComicActivity.this,
                                    CommunityComicActivity.this.getResources().getString(
                                            R.string.community_remove_collect), Toast.LENGTH_SHORT).show();
                            isCollected = "0";
                            concernButton.setBackgroundResource(R.drawable.add_concern);
                        }
                    }
                    else if (requestType == 5)
                    {
                        String content = CommonUtils.getJsonString(stat, "info");
                        // comicssource inside info holds the source list, and only its first entry
                        // is used.
                        String sourceInfo = CommonUtils.getJsonString(content, "comicssource");
                        List<SourceBean> sources = new ArrayList<SourceBean>();
                        if (!TextUtils.isEmpty(sourceInfo) && sourceInfo.length() > 2)
                        {
                            Type viewType = new CommunityComicSourceTypeToken(CommunityComicActivity.this).getType();
                            Gson gson = new Gson();
                            sources = gson.fromJson(sourceInfo, viewType);
                            if (sources != null && sources.size() > 0)
                            {// 加入书架
                                SourceBean source = sources.get(0);
                                // The row combines book fields saved from the tag 3 reply with
                                // source fields, plus fixed values such as "0" for cid and cname
                                // and 1 for first. After the insert, the device subscribes to a
                                // push topic named by the source's book id, and "1" is posted on
                                // EventBus.
                                ContentValues cv = new ContentValues();
                                cv.put("communitysectionid", bookSectionId);
                                cv.put("UPDATAPARTNAME", source.updatemessage);
                                cv.put("bigmid", bigBookId);
                                cv.put("bigmname", bookName);
                                cv.put("lastselect", 0);
                                cv.put("mid", source.book_id);
                                cv.put("mname", bookName);
                                cv.put("superscript", superscript);
                                cv.put("cid", "0");
                                cv.put("cname", "0");
                                cv.put("cnum", 0);
                                cv.put("author", author);
                                cv.put("score", score);
                                cv.put("logourl", coverUrl);
                                cv.put("processtype", "0");
                                cv.put("readtime", CommonUtils.formatDate(new Date()));
                                cv.put("LASTUPTIME", source.updatedate);
                                cv.put("upflag", 0);
                                cv.put("cate", 1);
                                cv.put("pageurl", "null");
                                cv.put("lastupcid", source.totalpart);
                                cv.put("first", 1);
                                database.insert("MY_COLLECTION", cv);
                                MiPushClient.subscribe(CommunityComicActivity.this, source.book_id, null);
                                Toast.makeText(CommunityComicActivity.this, CommunityComicActivity.this.getResources().getString(R.string.add_bookrack),
                                        Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post("1");
                            }
                        }
                        else
                        {
                            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                        }
                    }
                }
                else
                {
                    Toast.makeText(CommunityComicActivity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Load-more asks for the next page. For example, pageNo 3 requests page 4, and after the sort
     * "6" switch pageNo 0 requests page 1.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view)
    {
        refreshMode = 3;
        pageNo++;
        loadDiscussList();
    }

    /**
     * Pull-down restarts from page 1 and clears finish, which short pages set; under sort "6" it
     * returns to isgood "1" items first. Rows are cleared only when the reply arrives.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view)
    {
        refreshMode = 2;
        pageNo = 1;
        refreshView.finish = false;
        if (sortType.equals("6"))
        {
            isGood = "1";
        }
        loadDiscussList();
    }

    /**
     * Turns the title arrow up and creates the popup on first use. On every open it refreshes the
     * highlighted choice and attaches the three click listeners again, then drops the popup down
     * under titleButton with no offset.
     */
    @SuppressLint("NewApi")
    private void showSortPopup()
    {
        // 标题箭头改为向上
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_red_up);
        // setCompoundDrawables uses the drawable's own bounds, unlike the WithIntrinsicBounds
        // variant; without setBounds the arrow would be drawn with zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleButton.setCompoundDrawables(null, null, drawable, null);

        if (sortPopup == null)
        {
            View contentView = View.inflate(CommunityComicActivity.this, R.layout.pop_community_comic, null);
            sortDotDefault = (ImageView) contentView.findViewById(R.id.dot1);// 默认
            sortDotLatest = (ImageView) contentView.findViewById(R.id.dot2);// 最新
            sortDotHot = (ImageView) contentView.findViewById(R.id.dot3);// 热帖
            sortTextDefault = (TextView) contentView.findViewById(R.id.text1);// 默认
            sortTextLatest = (TextView) contentView.findViewById(R.id.text2);// 最新
            sortTextHot = (TextView) contentView.findViewById(R.id.text3);// 热帖
            orderByText = (TextView) contentView.findViewById(R.id.orderby);// 排序方式
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            // The popup and its views are created once and reused on later opens.
            sortPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fixPopupWindowAnchor(sortPopup);
        }

        updateSortIndicator();
        sortTextDefault.setOnClickListener(new CommunityComicAllFilterClickListener(this));
        sortTextLatest.setOnClickListener(new CommunityComicThirdFilterClickListener(this));
        sortTextHot.setOnClickListener(new CommunityComicFourthFilterClickListener(this));

        sortPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.shdow));
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(false);
        sortPopup.isOutsideTouchable();
        sortPopup.setOnDismissListener(new CommunityComicDismissListener(this));
        sortPopup.update();
        sortPopup.showAsDropDown(titleButton, 0, 0);
    }

    /**
     * Greys all three dots and labels, then highlights the one matching sortType: "1" default
     * order, "3" newest, "4" most commented. Sort "6" matches none of these, so everything stays
     * grey and orderByText keeps whatever it showed before.
     */
    final void updateSortIndicator()
    {
        sortDotDefault.setBackgroundResource(R.drawable.dot_grey);
        sortDotLatest.setBackgroundResource(R.drawable.dot_grey);
        sortDotHot.setBackgroundResource(R.drawable.dot_grey);
        sortTextDefault.setTextColor(Color.parseColor("#969696"));
        sortTextLatest.setTextColor(Color.parseColor("#969696"));
        sortTextHot.setTextColor(Color.parseColor("#969696"));
        if (sortType.equals("1"))
        {
            orderByText.setText("默认排序");
            sortDotDefault.setBackgroundResource(R.drawable.dot_red);
            sortTextDefault.setTextColor(Color.parseColor("#e7370c"));
        }
        else if (sortType.equals("3"))
        {
            orderByText.setText("最新发布");
            sortDotLatest.setBackgroundResource(R.drawable.dot_red);
            sortTextLatest.setTextColor(Color.parseColor("#e7370c"));
        }
        else if (sortType.equals("4"))
        {
            orderByText.setText("最多评论");
            sortDotHot.setBackgroundResource(R.drawable.dot_red);
            sortTextHot.setTextColor(Color.parseColor("#e7370c"));
        }
    }

    /**
     * 将字符串中含有扩展信息的部分高亮显示
     */
    private SpannableString highlightExtendInfo(String content, List<ExtendInfoBean> extendInfo)
    {
        SpannableString spannableString = new SpannableString(content);
        for (int i = 0; i < extendInfo.size(); i++)
        {
            // 设置被点击的文字部分高亮,还有事件
            ExtendInfoSpan clickSpan = new ExtendInfoSpan(extendInfo.get(i));
            spannableString.setSpan(clickSpan, Integer.parseInt(extendInfo.get(i).Index),
                    Integer.parseInt(extendInfo.get(i).Index) + Integer.parseInt(extendInfo.get(i).Length),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 被高亮显示的部分的样式的一些修改
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#e7370c"));
            spannableString.setSpan(colorSpan, Integer.parseInt(extendInfo.get(i).Index),
                    Integer.parseInt(extendInfo.get(i).Index) + Integer.parseInt(extendInfo.get(i).Length),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 查询书架中是否已收藏该漫画，未收藏则获取漫画详情
     */
    final void checkCollected()
    {
        boolean isRecordContain = false;
        Cursor cursor = null;
        try
        {
            String sql = "select * from MY_COLLECTION where BIGMID = ?";
            cursor = database.query(sql, new String[] { bigBookId });
            // Only the row count decides; no column is read. The cursor is closed in finally on
            // both paths.
            isRecordContain = (cursor.getCount() <= 0 ? false : true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        if (isRecordContain)
        {
            Toast.makeText(CommunityComicActivity.this, R.string.community_have_collect, Toast.LENGTH_SHORT).show();
        }
        else
        {
            loadBookDetail();
        }
    }

    /**
     * 获取漫画详情
     */
    public void loadBookDetail()
    {
        if (CommonUtils.isNetworkAvailable(CommunityComicActivity.this))
        {
            if (!CommonUtils.isEmpty(bigBookId))
            {
                requestType = 3;
                extraParams.clear();
                JSONObject params = new JSONObject();
                try
                {
                    params.put("bigbookid", bigBookId);
                    requestEncryptedPost("http://api.example/comic_v2/comicsdetail_v2", params.toString(), true, 3);// 根据大书id获取大漫画详情
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            Toast.makeText(CommunityComicActivity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 根据大漫画id获取漫画源信息
     */
    public void loadBookSource()
    {
        if (CommonUtils.isNetworkAvailable(CommunityComicActivity.this))
        {
            requestType = 5;
            extraParams.clear();
            JSONObject params = new JSONObject();
            try
            {
                params.put("bigbookid", bigBookId);
                params.put("apptype", "5");
                params.put("channel", ChannelUtils.getChannel(CommunityComicActivity.this));
                params.put("appversion", AppUtils.getVersionName(CommunityComicActivity.this));
                requestEncryptedPost("http://api.example/comic_v2/bigbooksource_v3", params.toString(), true, 5);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(CommunityComicActivity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 赞(点赞,取消赞)
     */
    public void praiseDiscuss()
    {
        String topActivity = getTopActivityName(CommunityComicActivity.this);
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid))
        {
            // 跳转到登录界面
            if (!CommonUtils.isActivityMatch(topActivity, ".LoginDialogActivity"))
            {
                startActivityForResult(new Intent(CommunityComicActivity.this, LoginActivity.class), 20);
                Toast.makeText(CommunityComicActivity.this, getString(R.string.login_like), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {

            if (praiseType.equals("0"))
            {
                Toast.makeText(CommunityComicActivity.this, R.string.zan_sucess_msg, Toast.LENGTH_SHORT).show();
                discussList.get(praisePosition).ispraised = "1";
                int praisenum = Integer.parseInt(discussList.get(praisePosition).praisenum) + 1;
                discussList.get(praisePosition).praisenum = String.valueOf(praisenum);
                adapter.notifyDataSetChanged();
            }
            else
            {
                Toast.makeText(CommunityComicActivity.this, R.string.zan_cancle_msg, Toast.LENGTH_SHORT).show();
                discussList.get(praisePosition).ispraised = "0";
                int praisenum = Integer.parseInt(discussList.get(praisePosition).praisenum) - 1;
                discussList.get(praisePosition).praisenum = String.valueOf(praisenum);
                adapter.notifyDataSetChanged();
            }
            if (CommonUtils.isNetworkAvailable(CommunityComicActivity.this))
            {
                requestType = 0;
                JSONObject params = new JSONObject();
                try
                {
                    params.put("discussid", discussId);
                    params.put("discusstype", "1");// 默认为1
                    params.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                    params.put("praisetype", praiseType);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                extraParams.clear();
                postJson("http://api.example/comic/praiseadd", params, false, 0);
            }
            else
            {
                Toast.makeText(CommunityComicActivity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With a logged-in user, opens ReplyActivity for replyTarget with request code 21;
     * onActivityResult then moves the replied post to the top. Otherwise it opens LoginActivity
     * with code 20, which reloads the list on return.
     */
    public void replyDiscuss()
    {
        String topActivity = getTopActivityName(CommunityComicActivity.this);
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid))
        {
            // 跳转到登录界面
            if (!CommonUtils.isActivityMatch(topActivity, ".LoginDialogActivity"))
            {
                startActivityForResult(new Intent(CommunityComicActivity.this, LoginActivity.class), 20);
                Toast.makeText(CommunityComicActivity.this, getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // 跳转到回复界面进行回复
            Intent intent = new Intent(CommunityComicActivity.this, ReplyActivity.class);
            intent.putExtra("DiscussBookListBean", replyTarget);
            startActivityForResult(intent, 21);
        }
    }

    /**
     * Sets the header to 200/1000 of the screen height; for example, 1920 px gives 384 px, and
     * multiplying before dividing keeps integer precision. Two or more banners get an endless
     * ViewPager with one dot each; a single banner gets one clickable image.
     */
    private void showBanner()
    {
        View factoryView = headView.findViewById(R.id.layout);
        factoryView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight * 200 / 1000));
        if (bannerList.size() > 1)
        {
            topImage = (ImageView) headView.findViewById(R.id.topimage);
            bannerPager = (MyViewPager) headView.findViewById(R.id.viewpager);
            topImage.setVisibility(View.GONE);
            bannerPager.setVisibility(View.VISIBLE);
            bannerViews = new ArrayList<View>();
            spareViews = new ArrayList<View>();
            bannerDots = new ImageView[bannerList.size()];
            android.view.ViewGroup.LayoutParams bannerParams = bannerPager.getLayoutParams();
            bannerParams.height = screenHeight * 200 / 1000;
            LinearLayout.LayoutParams params;
            dotsLayout = (LinearLayout) headView.findViewById(R.id.layout_point);
            // The first dot starts white to match page 0; onPageSelected recolours all dots after
            // that.
            for (int b = 0; b < bannerDots.length; b++)
            {
                bannerDots[b] = new ImageView(CommunityComicActivity.this);
                params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.leftMargin = 8;
                bannerDots[b].setLayoutParams(params);
                if (b == 0)
                {
                    bannerDots[b].setBackgroundResource(R.drawable.dot_white);
                }
                else
                {
                    bannerDots[b].setBackgroundResource(R.drawable.dot_half_transparent);
                }
                dotsLayout.addView(bannerDots[b]);
            }
            for (int i = 0, length = bannerList.size(); i < length; i++)
            {
                bannerViews.add(newBannerPage(i));
                // With exactly two banners each page is built twice, giving BannerPagerAdapter its
                // spare views.
                if (length == 2)
                {
                    spareViews.add(newBannerPage(i));
                }
            }
            bannerPager.setAdapter(new BannerPagerAdapter());
            bannerPager.setOnSingleTouchListener(new CommunityComicSingleTouchListener(this));
            bannerPager.setOnPageChangeListener(new PageChangeListener());
            // A new thread starts on each multi-banner showBanner call and runs until destroyed is
            // set.
            autoScrollThread = new AutoScrollThread();
            autoScrollThread.start();
        }
        else
        {
            topImage = (ImageView) headView.findViewById(R.id.topimage);
            bannerPager = (MyViewPager) headView.findViewById(R.id.viewpager);
            topImage.setVisibility(View.VISIBLE);
            bannerPager.setVisibility(View.GONE);
            android.view.ViewGroup.LayoutParams bannerParams = topImage.getLayoutParams();
            bannerParams.height = screenHeight * 200 / 1000;
            // An empty title hides the point info bar under the single image.
            if (TextUtils.isEmpty(bannerList.get(0).title))
            {
                headView.findViewById(R.id.layout_pointInfo).setVisibility(View.GONE);
            }
            imageLoader.displayImage(bannerList.get(0).imageurl, topImage, imageOptions, null);
            topImage.setOnClickListener(new CommunityComicFirstClickListener(this));
        }
        listView.setFocusable(false);
    }

    /**
     * Builds one banner page; FIT_XY stretches the image to fill the page at any aspect ratio.
     */
    private ImageView newBannerPage(int i)
    {
        ImageView sizeImage = new ImageView(CommunityComicActivity.this);
        sizeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(bannerList.get(i).imageurl, sizeImage, imageOptions, null);
        return sizeImage;
    }

    /**
     * 广告自动滑动线程
     */
    private class AutoScrollThread extends Thread
    {
        @Override
        public void run()
        {
            while (!destroyed)
            {
                try
                {
                    Thread.sleep(5000);
                    bannerIndex++;
                    handler.sendEmptyMessage(bannerIndex);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On each page change, stores the position in bannerIndex and lights the dot at position
     * modulo the banner count; for example, with three banners position 7 lights dot 1.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            CommunityComicActivity.this.bannerIndex = position;
            int count = position % bannerViews.size();
            for (int a = 0; a < bannerViews.size(); a++)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 8;
                params.gravity = Gravity.CENTER;
                bannerDots[a].setLayoutParams(params);
                if (a == count)
                {
                    bannerDots[a].setBackgroundResource(R.drawable.dot_white);
                }
                else
                {
                    bannerDots[a].setBackgroundResource(R.drawable.dot_half_transparent);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    }

    /**
     * Reports Integer.MAX_VALUE pages so paging never reaches an end, and maps each position to a
     * banner by remainder. destroyItem does nothing, so a view stays attached to the pager once it
     * has been added.
     */
    class BannerPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            // Every page whose position has the same remainder gets the same View instance.
            // addView can therefore be called on a view that already has a parent. That call
            // throws, and the catch below swallows it so the existing view is returned unchanged.
            // With two banners, every other pair of positions takes a spare, so neighbouring
            // pages never share a view.
            View page = (bannerViews.size() == 2 && (position / 2) % 2 == 1)
                    ? spareViews.get(position % 2) : bannerViews.get(position % bannerViews.size());
            try
            {
                ((ViewPager) container).addView(page);
            }
            catch (Exception e)
            {

            }
            return page;
        }

        @Override
        public void finishUpdate(View container)
        {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {

        }
    }

    /**
     * Code 20 (login) clears the list and reloads page 1 whatever the result code. Code 21 (reply)
     * moves the post at pendingPosition to index 0 when the result extra isDiscuss is true.
     * Example: pendingPosition 4 is removed from index 4 and reinserted at 0, and rows 0 to 3 each
     * shift down by one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean isDiscuss = false;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20)
        {
            adapter.clear();
            adapter.notifyDataSetChanged();
            pageNo = 1;
            if (sortType.equals("6"))
            {
                isGood = "1";
            }
            loadDiscussList();
        }
        if (requestCode == 21)
        {
            // A cancelled reply returns null data, which counts as false here.
            isDiscuss = data != null ? data.getBooleanExtra("isDiscuss", false) : false;
            if (isDiscuss)
            {
                if (pendingPosition != -1 && adapter != null)
                {
                	DiscussBookListBean tempBean = (DiscussBookListBean) adapter.getItem(pendingPosition);
                	adapter.removeAt(pendingPosition);
                	adapter.addFirst(tempBean);
                	pendingPosition = -1;
                	adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The back key acts like the back button in onClick and reports the key as handled; every
     * other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	if (fromPush)
            {
                Intent intent = new Intent(CommunityComicActivity.this, TabSelectActivity.class);
                intent.putExtra("flag", "hot");
                ActivityStack.getInstance().finishAllActivities();
                startActivity(intent);

            }
        	if ("MainActivity".equals(fromPage)) {
				startActivity(new Intent(this, TabSelectActivity.class));
			}
            finish();
            handled = true;
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Holds the same list object as discussList, so clear, removeAt, addFirst, addAll and the
     * edits in praiseDiscuss all act on one list. None of these methods notify the list, so
     * callers must call notifyDataSetChanged afterwards.
     */
    class DiscussAdapter extends BaseAdapter
    {
        final CommunityComicActivity activity = CommunityComicActivity.this;
        private List<DiscussBookListBean> discussItems = new ArrayList<DiscussBookListBean>();

        public DiscussAdapter(List<DiscussBookListBean> discussItems)
        {
            this.discussItems = discussItems;
        }

        public void clear()
        {
            discussItems.clear();
        }

        public void removeAt(int index)
        {
            discussItems.remove(index);
        }

        public void addFirst(DiscussBookListBean item)
        {
            discussItems.add(0, item);
        }

        public void addAll(List<DiscussBookListBean> items)
        {
            discussItems.addAll(items);
        }

        @Override
        public int getCount()
        {
            return discussItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return discussItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are positions, so an item's id changes whenever a row is inserted at the top or
            // removed.
            return position;
        }

        /**
         * Binds one post: nickname, time and title, the corner badges, the hot mark, the body with
         * optional links, the level icon and counters, then one of three media layouts chosen by
         * discusstype. Rows are recycled, so each visible state is set again on every call, and
         * the holder avoids repeated findViewById.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final DiscussBookListBean item = discussItems.get(position);
            DiscussViewHolder holder = null;
            if (convertView == null)
            {
                holder = new DiscussViewHolder();
                convertView = View.inflate(CommunityComicActivity.this, R.layout.communitycomic_listview_item, null);
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.item_icon);
                holder.nickname = (TextView) convertView.findViewById(R.id.item_name);
                holder.time = (TextView) convertView.findViewById(R.id.item_time);
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                holder.content = (TextView) convertView.findViewById(R.id.item_content);
                holder.favourLayout = (LinearLayout) convertView.findViewById(R.id.favour_layout);
                holder.discussLayout = (LinearLayout) convertView.findViewById(R.id.discuss_layout);
                holder.favourIcon = (ImageView) convertView.findViewById(R.id.favour);
                holder.discussIcon = (ImageView) convertView.findViewById(R.id.discuss);
                holder.favourCount = (TextView) convertView.findViewById(R.id.favour_count);
                holder.discussCount = (TextView) convertView.findViewById(R.id.discuss_count);
                holder.typeLabel = (TextView) convertView.findViewById(R.id.item_discusstype);
                holder.levelIcon = (ImageView) convertView.findViewById(R.id.image_level);
                holder.cornerIcon = (ImageView) convertView.findViewById(R.id.corner_image);
                holder.cornerCenterIcon = (ImageView) convertView.findViewById(R.id.corner_center_image);
                holder.hotIcon = (ImageView) convertView.findViewById(R.id.hot_image);
                holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
                holder.imageRow1 = (LinearLayout) convertView.findViewById(R.id.image_layout1);
                holder.imageRow2 = (LinearLayout) convertView.findViewById(R.id.image_layout2);
                holder.picture1 = (ImageView) convertView.findViewById(R.id.image1);
                holder.picture2 = (ImageView) convertView.findViewById(R.id.image2);
                holder.picture3 = (ImageView) convertView.findViewById(R.id.image3);
                holder.picture4 = (ImageView) convertView.findViewById(R.id.image4);
                holder.picture5 = (ImageView) convertView.findViewById(R.id.image5);
                holder.picture6 = (ImageView) convertView.findViewById(R.id.image6);
                holder.slot1 = (RelativeLayout) convertView.findViewById(R.id.layout_1);
                holder.slot2 = (RelativeLayout) convertView.findViewById(R.id.layout_2);
                holder.slot3 = (RelativeLayout) convertView.findViewById(R.id.layout_3);
                holder.slot4 = (RelativeLayout) convertView.findViewById(R.id.layout_4);
                holder.slot5 = (RelativeLayout) convertView.findViewById(R.id.layout_5);
                holder.slot6 = (RelativeLayout) convertView.findViewById(R.id.layout_6);
                holder.gifMark1 = (ImageView) convertView.findViewById(R.id.mark1);
                holder.gifMark2 = (ImageView) convertView.findViewById(R.id.mark2);
                holder.gifMark3 = (ImageView) convertView.findViewById(R.id.mark3);
                holder.gifMark4 = (ImageView) convertView.findViewById(R.id.mark4);
                holder.gifMark5 = (ImageView) convertView.findViewById(R.id.mark5);
                holder.gifMark6 = (ImageView) convertView.findViewById(R.id.mark6);
                holder.comicLayout = (RelativeLayout) convertView.findViewById(R.id.comic_layout);
                holder.largeImage = (ImageView) convertView.findViewById(R.id.lagreImage);
                holder.largeGifMark = (ImageView) convertView.findViewById(R.id.lagreImage_mark);
                holder.comicCover = (ImageView) convertView.findViewById(R.id.comic_item_img);
                holder.collectButton = (ImageView) convertView.findViewById(R.id.btn_collect);
                holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
                holder.bookType = (TextView) convertView.findViewById(R.id.book_type);
                holder.bookRating = (RatingBar) convertView.findViewById(R.id.book_level);
                convertView.setTag(holder);
            }
            else
            {
                holder = (DiscussViewHolder) convertView.getTag();
            }
            holder.nickname.setText(CommonUtils.formatNickname(item.screenname));
            if (!CommonUtils.isEmpty(item.createtime))
            {
                holder.time.setText(CommonUtils.formatTime(item.createtime));
            }
            holder.title.setText(item.title);
            // Local items with id "-1" get no click listener and are marked non-clickable.
            if (!item.id.equals("-1"))
            {
                convertView.setOnClickListener(new DiscussBookItemClickListener(this, position, item));
            }
            else
            {
                convertView.setClickable(false);
            }

            // Badges: isgood "1" together with toptype "2" shows both corner images and a red
            // title; either flag alone shows one corner image; neither hides both. The hot icon is
            // placed left of the centre corner image, and is also right-aligned when no badge
            // shows.
            if (item.isgood != null && item.isgood.equals("1") && item.toptype != null && item.toptype.equals("2"))
            {// 加精置顶
                holder.cornerIcon.setVisibility(View.VISIBLE);
                holder.cornerCenterIcon.setVisibility(View.VISIBLE);
                holder.cornerIcon.setBackgroundResource(R.drawable.jinghua_corner);
                holder.cornerCenterIcon.setBackgroundResource(R.drawable.zhiding_corner_center);
                holder.title.setTextColor(Color.parseColor("#e7370c"));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.corner_center_image);
                holder.hotIcon.setLayoutParams(layoutParams);
            }
            else if (item.isgood != null && item.isgood.equals("1"))
            {
                holder.cornerIcon.setVisibility(View.VISIBLE);
                holder.cornerCenterIcon.setVisibility(View.GONE);
                holder.cornerIcon.setBackgroundResource(R.drawable.jinghua_corner);
                holder.title.setTextColor(Color.parseColor("#353535"));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.corner_center_image);
                holder.hotIcon.setLayoutParams(layoutParams);
            }
            else if (item.toptype != null && item.toptype.equals("2"))
            {
                holder.cornerIcon.setVisibility(View.VISIBLE);
                holder.cornerCenterIcon.setVisibility(View.GONE);
                holder.cornerIcon.setBackgroundResource(R.drawable.zhiding_corner);
                holder.title.setTextColor(Color.parseColor("#353535"));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.corner_center_image);
                holder.hotIcon.setLayoutParams(layoutParams);
            }
            else
            {
                holder.cornerIcon.setVisibility(View.GONE);
                holder.cornerCenterIcon.setVisibility(View.GONE);
                holder.title.setTextColor(Color.parseColor("#353535"));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.corner_center_image);
                holder.hotIcon.setLayoutParams(layoutParams);
            }

            // The hot icon appears when replies exceed 100 or praises exceed 200, and empty counts
            // are read as 0. Example: replycount "150" with praisenum "10" shows it; "100" with
            // "200" hides it.
            if (Integer.parseInt(CommonUtils.isEmpty(item.replycount) ? "0" : item.replycount) <= 100
                    && Integer.parseInt(CommonUtils.isEmpty(item.praisenum) ? "0" : item.praisenum) <= 200)
            {
                holder.hotIcon.setVisibility(View.GONE);
            }
            else
            {
                holder.hotIcon.setVisibility(View.VISIBLE);
            }

            // 正文,如果拥有扩展信息，进行高亮显示
            if (item.extendinfo != null && item.extendinfo.size() > 0)
            {
                // LinkMovementMethod routes taps to the ExtendInfoSpan click handlers; without it
                // the spans are drawn but not clickable.
                holder.content.setClickable(true);
                holder.content.setText(highlightExtendInfo(item.content, item.extendinfo));
                holder.content.setMovementMethod(LinkMovementMethod.getInstance());
            }
            else
            {
                holder.content.setText(item.content);
            }
            if (CommonUtils.isEmpty(item.title))
            {
                holder.title.setVisibility(View.GONE);
            }
            else
            {
                holder.title.setVisibility(View.VISIBLE);
            }
            if (CommonUtils.isEmpty(item.content))
            {
                holder.content.setVisibility(View.GONE);
            }
            else
            {
                holder.content.setVisibility(View.VISIBLE);
            }
            imageLoader.displayImage(item.profileimageurl, holder.avatar, imageOptions, null);// 获取头像
            holder.avatar.setOnClickListener(new DiscussBookUserClickListener(this, parent, item));
            // Levels "1" to "9" pick level1 to level9, and "10" picks the manager image; null or
            // any other value leaves the icon's background as it was.
            if (item.userlevel != null)
            {// 设置等级
                if (item.userlevel.equals("1"))
                {
                    holder.levelIcon.setBackgroundResource(R.drawable.level1);
                }
                else if (item.userlevel.equals("2"))
                {
                    holder.levelIcon.setBackgroundResource(R.drawable.level2);
                }
                else if (item.userlevel.equals("3"))
                {
                    holder.levelIcon.setBackgroundResource(R.drawable.level3);
                }
                else if (item.userlevel.equals("4"))
                {
                    holder.levelIcon.setBackgroundResource(R.drawable.level4);
                }
                else if (item.userlevel.equals("5"))
                {
                    holder.levelIcon.setBackgroundResource(R.drawable.level5);
                }
                else if (item.userlevel.equals("6"))
                {
                    holder.levelIcon.setBackgroundResource(R.drawable.level6);
                }
                else if (item.userlevel.equals("7"))
                {
                    holder.levelIcon.setBackgroundResource(R.drawable.level7);
                }
                else if (item.userlevel.equals("8"))
                {
                    holder.levelIcon.setBackgroundResource(R.drawable.level8);
                }
                else if (item.userlevel.equals("9"))
                {
                    holder.levelIcon.setBackgroundResource(R.drawable.level9);
                }
                else if (item.userlevel.equals("10"))
                {
                    holder.levelIcon.setBackgroundResource(R.drawable.manager);
                }
            }
            if (item.ispraised != null && item.ispraised.equals("1"))
            {
                holder.favourIcon.setBackgroundResource(R.drawable.favour_pressed);
                holder.favourCount.setTextColor(Color.parseColor("#e7370c"));
            }
            else
            {
                holder.favourIcon.setBackgroundResource(R.drawable.favour_normal);
                holder.favourCount.setTextColor(Color.parseColor("#6e6e6e"));
            }
            holder.favourCount.setText(item.praisenum == null ? "0" : item.praisenum);
            if (item.replycount != null && !item.replycount.equals("0"))
            {
                holder.discussCount.setText(item.replycount);
            }
            else
            {// 0的情况
                holder.discussCount.setText("评论");// 指定为评论
            }
            // Listeners are created again on every bind, so each carries the current item and
            // position.
            holder.favourLayout.setOnClickListener(new DiscussBookPraiseClickListener(this, item, position));
            holder.discussLayout.setOnClickListener(new DiscussBookCommentClickListener(this, item, position));
            // discusstype "1" shows a comic card, "2" one large square image, and null or "0" the
            // thumbnail grid.
            if (item.discusstype != null && !item.discusstype.equals("0"))
            {
                if (item.discusstype.equals("1"))
                {
                    holder.typeLabel.setText(getString(R.string.discusstype_one));
                    holder.typeLabel.setTextColor(Color.parseColor("#ff7cad"));
                    holder.imageLayout.setVisibility(View.GONE);
                    holder.comicLayout.setVisibility(View.VISIBLE);
                    holder.largeImage.setVisibility(View.GONE);
                    holder.largeGifMark.setVisibility(View.GONE);
                    holder.comicLayout.setOnClickListener(new DiscussBookDetailClickListener(this, item));
                    holder.bookName.setText(item.bookname);
                    holder.bookType.setText(item.keyword);
                    // The score string is parsed as a float for the rating bar; an empty score
                    // leaves the rating as it was.
                    if(!TextUtils.isEmpty(item.bigbookscore))
                    {
                    	holder.bookRating.setRating(Float.parseFloat(item.bigbookscore));
                    }
                    imageLoader.displayImage(item.coverurl, holder.comicCover, coverOptions, null);
                    holder.collectButton.setOnClickListener(new DiscussBookBigBookClickListener(this, item));
                }
                else if (item.discusstype.equals("2"))
                {
                    holder.typeLabel.setText(getString(R.string.discusstype_two));
                    holder.typeLabel.setTextColor(Color.parseColor("#60cdba"));
                    holder.imageLayout.setVisibility(View.GONE);
                    holder.comicLayout.setVisibility(View.GONE);
                    holder.largeImage.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.largeImage.getLayoutParams();
                    // The large image box is screenWidth on each side; for example, a 1080 px wide
                    // screen gives 1080 by 1080.
                    layoutParams.height = screenWidth;
                    layoutParams.width = screenWidth;
                    holder.largeImage.setLayoutParams(layoutParams);
                    if (item.picurls != null)
                    {
                        if (item.id.equals("-1"))
                        {
                            imageLoader.displayImage("file://" + item.picurls.get(0).bigpicture, holder.largeImage, bannerOptions, null);
                        }
                        else
                        {
                            imageLoader.displayImage(item.picurls.get(0).bigpicture, holder.largeImage, bannerOptions, null);
                        }
                        // A GIF is recognised only by ".gif" appearing anywhere in the lower-cased
                        // big picture URL.
                        if(item.picurls.get(0).bigpicture.toLowerCase().indexOf(".gif") != -1)
                        {
                        	holder.largeGifMark.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                        	holder.largeGifMark.setVisibility(View.GONE);
                        }
                    }
                }
            }
            else
            {
                holder.typeLabel.setText(getString(R.string.discusstype_zero));
                holder.typeLabel.setTextColor(Color.parseColor("#ff7900"));
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.comicLayout.setVisibility(View.GONE);
                holder.largeImage.setVisibility(View.GONE);
                holder.largeGifMark.setVisibility(View.GONE);
                // Thumbnail side is screen width minus 80 dp, divided by three. For 1080 px at
                // density 3, 80 dp is 240 px, so the side is (1080 - 240) / 3 = 280 px. The same
                // LayoutParams object is given to all six images.
                int length = (screenWidth - DensityUtils.dpToPx(CommunityComicActivity.this, 80.0F)) / 3;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.picture1.getLayoutParams();
                layoutParams.height = length;
                layoutParams.width = length;
                holder.picture1.setLayoutParams(layoutParams);
                holder.picture2.setLayoutParams(layoutParams);
                holder.picture3.setLayoutParams(layoutParams);
                holder.picture4.setLayoutParams(layoutParams);
                holder.picture5.setLayoutParams(layoutParams);
                holder.picture6.setLayoutParams(layoutParams);
                if (item.picurls != null)
                {
                    int picCount;
                    // At most six pictures are shown; any further entries are ignored.
                    if (item.picurls.size() > 6)
                    {
                        picCount = 6;
                    }
                    else
                    {
                        picCount = item.picurls.size();
                    }
                    
                    // All marks are hidden first so a recycled row cannot keep a mark from its
                    // previous item. Each mark is then shown only when its picture exists and its
                    // big picture URL contains ".gif", even though the grid loads the small
                    // pictures.
                    holder.gifMark1.setVisibility(View.GONE);
                    holder.gifMark2.setVisibility(View.GONE);
                    holder.gifMark3.setVisibility(View.GONE);
                    holder.gifMark4.setVisibility(View.GONE);
                    holder.gifMark5.setVisibility(View.GONE);
                    holder.gifMark6.setVisibility(View.GONE);
                    
                    if (picCount > 0 && item.picurls.get(0).bigpicture.toLowerCase().indexOf(".gif") != -1)
                    {
                    	holder.gifMark1.setVisibility(View.VISIBLE);
                    }
                    if (picCount > 1 && item.picurls.get(1).bigpicture.toLowerCase().indexOf(".gif") != -1)
                    {
                    	holder.gifMark2.setVisibility(View.VISIBLE);
                    }
                    if (picCount > 2 && item.picurls.get(2).bigpicture.toLowerCase().indexOf(".gif") != -1)
                    {
                    	holder.gifMark3.setVisibility(View.VISIBLE);
                    }
                    if (picCount > 3 && item.picurls.get(3).bigpicture.toLowerCase().indexOf(".gif") != -1)
                    {
                    	holder.gifMark4.setVisibility(View.VISIBLE);
                    }
                    if (picCount > 4 && item.picurls.get(4).bigpicture.toLowerCase().indexOf(".gif") != -1)
                    {
                    	holder.gifMark5.setVisibility(View.VISIBLE);
                    }
                    if (picCount > 5 && item.picurls.get(5).bigpicture.toLowerCase().indexOf(".gif") != -1)
                    {
                    	holder.gifMark6.setVisibility(View.VISIBLE);
                    }
                    
                    // One to three pictures use only the first row, and four to six use both rows.
                    // Unused slots in a visible row are INVISIBLE rather than GONE, so they keep
                    // their space. Zero pictures reach default, which hides both rows.
                    switch (picCount)
                    {
                    case 1:
                        holder.imageRow1.setVisibility(View.VISIBLE);
                        holder.imageRow2.setVisibility(View.GONE);
                        holder.slot1.setVisibility(View.VISIBLE);
                        holder.slot2.setVisibility(View.INVISIBLE);
                        holder.slot3.setVisibility(View.INVISIBLE);
                        if (item.id.equals("-1"))
                        {
                            imageLoader.displayImage("file://" + item.picurls.get(0).smallpicture, holder.picture1, coverOptions, null);
                        }
                        else
                        {
                            imageLoader.displayImage(item.picurls.get(0).smallpicture, holder.picture1, coverOptions, null);
                        }
                        break;
                    case 2:
                        holder.imageRow1.setVisibility(View.VISIBLE);
                        holder.imageRow2.setVisibility(View.GONE);
                        holder.slot1.setVisibility(View.VISIBLE);
                        holder.slot2.setVisibility(View.VISIBLE);
                        holder.slot3.setVisibility(View.INVISIBLE);
                        if (item.id.equals("-1"))
                        {
                            imageLoader.displayImage("file://" + item.picurls.get(0).smallpicture, holder.picture1, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(1).smallpicture, holder.picture2, coverOptions, null);
                        }
                        else
                        {
                            imageLoader.displayImage(item.picurls.get(0).smallpicture, holder.picture1, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(1).smallpicture, holder.picture2, coverOptions, null);
                        }
                        break;
                    case 3:
                        holder.imageRow1.setVisibility(View.VISIBLE);
                        holder.imageRow2.setVisibility(View.GONE);
                        holder.slot1.setVisibility(View.VISIBLE);
                        holder.slot2.setVisibility(View.VISIBLE);
                        holder.slot3.setVisibility(View.VISIBLE);
                        if (item.id.equals("-1"))
                        {
                            imageLoader.displayImage("file://" + item.picurls.get(0).smallpicture, holder.picture1, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(1).smallpicture, holder.picture2, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(2).smallpicture, holder.picture3, coverOptions, null);
                        }
                        else
                        {
                            imageLoader.displayImage(item.picurls.get(0).smallpicture, holder.picture1, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(1).smallpicture, holder.picture2, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(2).smallpicture, holder.picture3, coverOptions, null);
                        }
                        break;
                    case 4:
                        holder.imageRow1.setVisibility(View.VISIBLE);
                        holder.imageRow2.setVisibility(View.VISIBLE);
                        holder.slot1.setVisibility(View.VISIBLE);
                        holder.slot2.setVisibility(View.VISIBLE);
                        holder.slot3.setVisibility(View.VISIBLE);
                        holder.slot4.setVisibility(View.VISIBLE);
                        holder.slot5.setVisibility(View.INVISIBLE);
                        holder.slot6.setVisibility(View.INVISIBLE);
                        if (item.id.equals("-1"))
                        {
                            imageLoader.displayImage("file://" + item.picurls.get(0).smallpicture, holder.picture1, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(1).smallpicture, holder.picture2, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(2).smallpicture, holder.picture3, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(3).smallpicture, holder.picture4, coverOptions, null);
                        }
                        else
                        {
                            imageLoader.displayImage(item.picurls.get(0).smallpicture, holder.picture1, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(1).smallpicture, holder.picture2, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(2).smallpicture, holder.picture3, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(3).smallpicture, holder.picture4, coverOptions, null);
                        }
                        break;
                    case 5:
                        holder.imageRow1.setVisibility(View.VISIBLE);
                        holder.imageRow2.setVisibility(View.VISIBLE);
                        holder.slot1.setVisibility(View.VISIBLE);
                        holder.slot2.setVisibility(View.VISIBLE);
                        holder.slot3.setVisibility(View.VISIBLE);
                        holder.slot4.setVisibility(View.VISIBLE);
                        holder.slot5.setVisibility(View.VISIBLE);
                        holder.slot6.setVisibility(View.INVISIBLE);
                        if (item.id.equals("-1"))
                        {
                            imageLoader.displayImage("file://" + item.picurls.get(0).smallpicture, holder.picture1, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(1).smallpicture, holder.picture2, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(2).smallpicture, holder.picture3, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(3).smallpicture, holder.picture4, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(4).smallpicture, holder.picture5, coverOptions, null);
                        }
                        else
                        {
                            imageLoader.displayImage(item.picurls.get(0).smallpicture, holder.picture1, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(1).smallpicture, holder.picture2, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(2).smallpicture, holder.picture3, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(3).smallpicture, holder.picture4, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(4).smallpicture, holder.picture5, coverOptions, null);
                        }
                        break;
                    case 6:
                        holder.imageRow1.setVisibility(View.VISIBLE);
                        holder.imageRow2.setVisibility(View.VISIBLE);
                        holder.slot1.setVisibility(View.VISIBLE);
                        holder.slot2.setVisibility(View.VISIBLE);
                        holder.slot3.setVisibility(View.VISIBLE);
                        holder.slot4.setVisibility(View.VISIBLE);
                        holder.slot5.setVisibility(View.VISIBLE);
                        holder.slot6.setVisibility(View.VISIBLE);
                        if (item.id.equals("-1"))
                        {
                            imageLoader.displayImage("file://" + item.picurls.get(0).smallpicture, holder.picture1, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(1).smallpicture, holder.picture2, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(2).smallpicture, holder.picture3, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(3).smallpicture, holder.picture4, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(4).smallpicture, holder.picture5, coverOptions, null);
                            imageLoader.displayImage("file://" + item.picurls.get(5).smallpicture, holder.picture6, coverOptions, null);
                        }
                        else
                        {
                            imageLoader.displayImage(item.picurls.get(0).smallpicture, holder.picture1, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(1).smallpicture, holder.picture2, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(2).smallpicture, holder.picture3, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(3).smallpicture, holder.picture4, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(4).smallpicture, holder.picture5, coverOptions, null);
                            imageLoader.displayImage(item.picurls.get(5).smallpicture, holder.picture6, coverOptions, null);
                        }
                        break;
                    default:
                        holder.imageRow1.setVisibility(View.GONE);
                        holder.imageRow2.setVisibility(View.GONE);
                        break;
                    }
                }
                else
                {
                    holder.imageRow1.setVisibility(View.GONE);
                    holder.imageRow2.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Caches every child view of a row, so getView can rebind a recycled row without searching
         * the view tree again.
         */
        class DiscussViewHolder
        {
            public CircleImageView avatar;
            public TextView nickname;
            public TextView time;
            public TextView title;
            public TextView content;
            public TextView typeLabel;
            public LinearLayout favourLayout;
            public LinearLayout discussLayout;
            public TextView favourCount;
            public TextView discussCount;
            public ImageView favourIcon;
            public ImageView discussIcon;
            public ImageView levelIcon;
            public ImageView cornerIcon;
            public ImageView cornerCenterIcon;
            public ImageView hotIcon;
            public RelativeLayout imageLayout;
            public LinearLayout imageRow1;
            public LinearLayout imageRow2;
            public ImageView picture1;
            public ImageView picture2;
            public ImageView picture3;
            public ImageView picture4;
            public ImageView picture5;
            public ImageView picture6;
            public RelativeLayout slot1;
            public RelativeLayout slot2;
            public RelativeLayout slot3;
            public RelativeLayout slot4;
            public RelativeLayout slot5;
            public RelativeLayout slot6;
            public ImageView gifMark1;
            public ImageView gifMark2;
            public ImageView gifMark3;
            public ImageView gifMark4;
            public ImageView gifMark5;
            public ImageView gifMark6;
            public RelativeLayout comicLayout;
            public ImageView largeImage;
            public ImageView largeGifMark;
            public ImageView comicCover;
            public ImageView collectButton;
            public TextView bookName;
            public TextView bookType;
            public RatingBar bookRating;
        }

    }

    /**
     * Clickable span over one extend-info range, drawn without an underline on a white background;
     * the text colour comes from the separate ForegroundColorSpan. A tap opens BookDetailActivity
     * with the bean's BigBookId.
     */
    class ExtendInfoSpan extends ClickableSpan implements View.OnClickListener
    {
        private ExtendInfoBean info;

        public ExtendInfoSpan(ExtendInfoBean info)
        {
            this.info = info;
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);// 去掉下划线
            ds.bgColor = Color.parseColor("#ffffff");
        }

        @Override
        public void onClick(View widget)
        {
            Intent intent = new Intent(CommunityComicActivity.this, BookDetailActivity.class);
            intent.putExtra("bigBookId", info.BigBookId);
            startActivity(intent);
        }
    }
    
    /**
     * Adapter for notice rows that shows only each item's title. setItems keeps the passed list
     * itself, clear empties that same list, and getItemId returns 0 for every row.
     */
    class NoticeAdapter extends BaseAdapter
    {
        private List<DiscussBookListBean> noticeItems = new ArrayList<DiscussBookListBean>();
        private Context context;

        public NoticeAdapter(Context context)
        {
            this.context = context;
        }

        public void clear()
        {
            noticeItems.clear();
        }

        public void setItems(List<DiscussBookListBean> items)
        {
            noticeItems = items;
        }

        @Override
        public int getCount()
        {
            return noticeItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return noticeItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final DiscussBookListBean item = noticeItems.get(position);
            // Binding the last row dismisses the progress dialog, and this happens again each time
            // that row is rebound.
            if (position == noticeItems.size() - 1)
            {
                dismissProgressDialog();
            }
            NoticeViewHolder holder = null;
            if (convertView == null)
            {
                holder = new NoticeViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.community_topnotice_item, null);
                holder.noticeText = (TextView) convertView.findViewById(R.id.notice);
                convertView.setTag(holder);
            }
            else
            {
                holder = (NoticeViewHolder) convertView.getTag();
            }
            holder.noticeText.setText(item.title);
            return convertView;
        }

        class NoticeViewHolder
        {
            TextView noticeText;
        }
    }
}

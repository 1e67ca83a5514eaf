/*
 * Shows one community section's discussion feed in a pull-to-refresh list, with an ad banner
 * header, per-row praise and reply actions, and a path that adds a comic to the local shelf table.
 * onViewCreated reads the fragment arguments, attaches the header, the footer and a
 * DiscussListAdapter over the shared discussItems list, then requests section info and the first
 * page. Every network reply arrives in handleResponse, which branches first on the request code
 * and then on requestType, the kind recorded for that reply. Paging state lives in pageNo and
 * refreshMode, which the refresh callbacks set before loadDiscussList runs. Adding to the shelf
 * takes two requests in order: the comic-detail reply caches book fields and starts loadSource,
 * and the source reply writes the row to MY_COLLECTION.
 */
package com.belvitia.blog;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.CommunityTabActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ReplyActivity;
import com.belvitia.activity.WriteDiscussActivity;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.CommunitySectionBean;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.SourceBean;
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

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener and as both refresh listeners; loadClicksInfo registers it with
 * the PullToRefreshView, so header and footer pulls land in onHeaderRefresh and onFooterRefresh.
 */
public class CommunityComicFragment extends BaseFragment implements
        View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView refreshView;
    private ListView listView;
    /**
     * Wraps discussItems itself, so edits made through the adapter and direct edits to
     * discussItems, as in praise, change the same rows.
     */
    private DiscussListAdapter discussAdapter;

    private ImageView headerIcon;
    private TextView nameText;
    private TextView timeText;
    private TextView countText;
    private ImageView bottomIcon;
    private ImageView sideIcon;
    private TextView titleLabel;

    /**
     * True while footerView is attached to listView. The list-reply code adds the footer only when
     * this is false and removes it only when this is true, so the same view is not added twice or
     * removed while detached. loadClicksInfo attaches the footer first and sets this true.
     */
    private boolean footerAdded = false;

    /**
     * Used for avatars and also for banner images; shows the log_icon_normal drawable while
     * loading and on failure.
     */
    private DisplayImageOptions avatarOptions;

    /**
     * communityId and communitySectionId come from the fragment arguments in onViewCreated and go
     * into the list, section-info, collect and new-post requests.
     */
    private String communityId;
    private String communitySectionId;
    /**
     * Which kind of load the next list reply belongs to: 1 for the first load, 2 for a header
     * pull, 3 for a footer pull. handleResponse clears the rows only for 2 and calls the matching
     * refresh-complete method for 2 or 3; with 1 it just appends.
     */
    private int refreshMode = 1;
    /**
     * Page number sent as pageno, starting at 1. onFooterRefresh increments it; onHeaderRefresh,
     * refreshList and a login result reset it to 1.
     */
    private int pageNo = 1;
    /**
     * Kind of request: 1 praise, 2 list page, 3 comic detail, 4 collect toggle, 5 comic source.
     * Each sender sets it, and handleResponse overwrites it with the reply's reqCode before
     * branching, so parsing follows the reply rather than the last request sent.
     */
    private int requestType;
    /**
     * Backing list of the discussion rows; the adapter holds this same instance.
     */
    private List<DiscussBookListBean> discussItems = new ArrayList<DiscussBookListBean>();
    /**
     * praise() reads praiseType, discussId and selectedPos: praiseType "0" adds a praise and any
     * other value removes one, discussId goes into the request body, and selectedPos indexes
     * discussItems for the local update.
     */
    String praiseType;
    String discussId;
    int selectedPos; // 当前点击item所在行

    private PopupWindow popupWindow;
    private ImageView iconView;
    private TextView summaryText;
    private RelativeLayout titleLayout;
    MyViewPager bannerPager;
    private LinearLayout dotLayout;

    /**
     * Banners collected from ad-group replies; each non-empty reply appends here before
     * setupBanner runs.
     */
    List<BookShopBannerBean> bannerList = new ArrayList<BookShopBannerBean>();
    /**
     * One page view per banner, built by setupBanner; the pager adapter and the dot update both
     * index into it modulo its size.
     */
    List<View> bannerViews = null;
    /**
     * Second copies of the banner pages, filled only when there are exactly two banners.
     */
    private List<View> spareViews = null;
    /**
     * One indicator dot per banner; the selected page's dot uses dot_white and the others
     * dot_half_transparent.
     */
    private ImageView[] dotViews;
    /**
     * Loop condition of AutoScrollThread; onDestroy sets it true so the thread leaves its loop
     * after its current sleep.
     */
    private boolean stopped = false;
    private AutoScrollThread autoScrollThread;
    /**
     * Current pager position. onPageSelected stores the raw position here, and AutoScrollThread
     * increments it and sends it as the message what.
     */
    int bannerIndex = 0;

    /**
     * Receives the auto-scroll messages sent from AutoScrollThread; it is built with this
     * fragment.
     */
    private final Handler handler = new HomeBannerPageHandler(this);
    private ImageView topImage;

    /**
     * Helper from DatabaseHelper.getInstance, opened in onCreate; used to query and insert
     * MY_COLLECTION rows.
     */
    public DatabaseHelper databaseHelper;

    private ImageView collectButton;
    private ImageView bgImage;
    private TextView titleTextView;
    private CommunitySectionBean sectionBean;
    /**
     * Collected state of this section as a string; the collect reply treats "0" as not collected.
     * Set from the section-info reply and flipped by each successful collect-toggle reply.
     */
    private String collectedFlag;
    /**
     * The isgood argument, forwarded in every list request; the new-post event takes a row only
     * when it equals "2".
     */
    private String isGood;
    private DisplayImageOptions coverOptions;
    /**
     * The comic sent in the detail and source requests and checked against MY_COLLECTION. The
     * fields declared after it are cached from the detail reply so the source reply can build the
     * shelf row from both replies.
     */
    String bigBookId;
    private String coverUrl, bookName, superscript, score, author,
            bigBookSectionId;
    private View footerView;
    /**
     * Options for the square large picture of picture posts, scaled with EXACTLY_STRETCHED and
     * built with colour C2 by the factory.
     */
    private DisplayImageOptions picOptions;
    private Button actionButton = null;
    /**
     * Bean handed to ReplyActivity in reply().
     */
    DiscussBookListBean replyBean = new DiscussBookListBean();
    private View headerView;
    /**
     * Row to move to the top after a successful reply; -1 means none. onActivityResult resets it
     * to -1 after the move.
     */
    int replyIndex = -1;

    /**
     * Builds a new fragment carrying the three ids as arguments under the keys communityid,
     * communitysectionid and isgood; onViewCreated reads the same keys, so a key renamed here must
     * be renamed there too.
     */
    public static final Fragment isClickRecorded(String communityId,
            String communitySectionId, String isGood) {
        Fragment fragment = new CommunityComicFragment();
        Bundle args = new Bundle();
        args.putString("communityid", communityId);
        args.putString("communitysectionid", communitySectionId);
        args.putString("isgood", isGood);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the database and builds the image options before any view exists, since row binding
     * and the banner use them. Registering with EventBus here pairs with the unregister call in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseHelper = DatabaseHelper.getInstance(getActivity());
        databaseHelper.open();
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.log_icon_normal)
                .showImageOnFail(R.drawable.log_icon_normal)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // No placeholder while loading or on failure; used for comic covers and post thumbnails.
        coverOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(null).showImageOnFail(null).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        picOptions = new ImageOptionsFactory().buildScaledOptions(R.color.C2,
                true, ImageScaleType.EXACTLY_STRETCHED, Bitmap.Config.RGB_565);
        EventBus.getDefault().register(this);
    }

    /**
     * Inflates without attaching to the container; the ListView and the refresh view are looked up
     * later in loadClicksInfo, once getView returns this layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_community_comic, container,
                false);
    }

    // 发布新帖后插入列表顶部
    public void onEventMainThread(DiscussBookListBean discussBookListBean) {
        if (discussAdapter != null && "2".equals(isGood)) {
            discussAdapter.addTop(discussBookListBean);
            discussAdapter.notifyDataSetChanged();
            CommunityTabActivity communityTabActivity = (CommunityTabActivity) getActivity();
            if (communityTabActivity != null) {
                communityTabActivity.selectTab(CommunityTabActivity.TAB_DOWN);
            }
        }
    }

    /**
     * Order matters: the arguments must be read before the requests that send them, and
     * loadClicksInfo must run before setAdapter because it assigns listView and attaches the
     * header and footer. The section-info and first list requests go last, and their replies come
     * back through handleResponse with refreshMode still 1.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        communityId = getArguments().getString("communityid");
        communitySectionId = getArguments().getString("communitysectionid");
        isGood = getArguments().getString("isgood");
        loadClicksInfo();
        discussAdapter = new DiscussListAdapter(discussItems);
        listView.setAdapter(discussAdapter);
        loadSectionInfo();
        loadDiscussList();
    }

    /**
     * Requests the banner ads of one ad group through sendRequest with reqCode 26, whose reply
     * fills bannerList and calls setupBanner. Unlike the other loaders it shows no toast when
     * offline.
     */
    private void loadAdGroup(String adgroupid) {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            // The reply's reqCode 26 takes no branch of the requestType block of handleResponse.
            // The ads are handled through reqCode 26 instead.
            requestType = 1;
            // params is a map shared by the requests of this fragment; clearing it drops keys left
            // by an earlier request before the new ones are put.
            params.clear();
            params.put("adgroupid", adgroupid);
            params.put("platformtype", String.valueOf(getAppType()));
            params.put("maxtargetmethod", "99");
            String url = "http://api.comic.example/comic/getproad";
            sendRequest(url, true, 26);
        }
    }

    /**
     * Setting stopped lets AutoScrollThread leave its loop, at the latest one 5-second sleep
     * later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopped = true;
    }

    /**
     * Needs getView, so it must run after onCreateView. The header is added as non-selectable and
     * the footer is attached but hidden, which is why footerAdded becomes true here; the list
     * reply later shows, hides or detaches the footer.
     */
    public void loadClicksInfo() {

        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.communitycomic_headview, null);
        titleLayout = (RelativeLayout) headerView.findViewById(R.id.title_layout);
        listView = ((ListView) getView().findViewById(R.id.listview));
        listView.addHeaderView(headerView, null, false);
        footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_footer_view_discuss, null);
        listView.addFooterView(footerView, null, false);
        footerView.setVisibility(View.GONE);
        footerAdded = true;
        refreshView = ((PullToRefreshView) getView().findViewById(
                R.id.pull_refresh_view));
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }

    /**
     * Asks for this section's details with reqCode 25; the userid lets the reply say whether this
     * user has collected the section, which handleResponse keeps in collectedFlag. Offline it only
     * shows the network toast.
     */
    private void loadSectionInfo() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            params.clear();
            params.put("id", communitySectionId);
            // A missing user id is sent as an empty string rather than left out.
            params.put("userid", AppConstants.currentUser.uid == null ? ""
                    : AppConstants.currentUser.uid);
            String url = "http://api.comic.example/comic/communitysectioninfo";
            sendRequest(url, true, 25);
        } else {
            Toast.makeText(getActivity(), R.string.detail_net_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A user without an id is sent to LoginActivity with request code 20, unless the login dialog
     * activity is already on top; onActivityResult reloads the list when that code returns. A
     * logged-in user gets a JSON post of the section and type with reqCode 4, so the reply flips
     * collectedFlag and the button.
     */
    private void toggleCollect(String type) {
        String topActivityName = getTopActivityName(getActivity());
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.isTopActivity(topActivityName,
                    ".LoginDialogActivity")) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 20);
                Toast.makeText(getActivity(),
                        getString(R.string.login_collection), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                // The reqCode 4 makes handleResponse treat the reply as a collect toggle.
                requestType = 4;
                JSONObject body = new JSONObject();
                try {
                    body.put("userid",
                            (AppConstants.currentUser.uid == null ? ""
                                    : AppConstants.currentUser.uid));
                    body.put("communitysectionid", communitySectionId);
                    body.put("type", type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.clear();
                String url = "http://api.comic.example/comic/communitysectioncollect";
                postJson(url, body, false, 4);
            } else {
                Toast.makeText(getActivity(), R.string.detail_net_error,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reloads from the first page when the string event is "3" or "4". The "1" this fragment posts
     * after a shelf insert does not match, so it causes no reload here.
     */
    public void onEventMainThread(String msg) {
        if ("3".equals(msg) || "4".equals(msg)) {
            refreshList();
        }
    }

    /**
     * Clears the rows at once and reloads page 1. refreshMode is left as it was, so the reply
     * takes the same clear and completion branch as the last refresh.
     */
    private void refreshList() {
        discussItems.clear();
        discussAdapter.notifyDataSetChanged();
        pageNo = 1;
        loadDiscussList();
    }

    /**
     * Back finishes the host activity. The upload button opens WriteDiscussActivity with both ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            getActivity().finish();
            break;
        case R.id.btnUpload:
            Intent intent = new Intent(getActivity(), WriteDiscussActivity.class);
            intent.putExtra("communityid", communityId);
            intent.putExtra("communitysectionid", communitySectionId);
            startActivity(intent);
            com.umeng.a.f.b(getActivity(), "circle_new", getString(R.string.post));
            break;
        }
    }

    /**
     * Posts the page request with reqCode 2. type is "3" only when both ids equal "2": community
     * "2" with section "2" sends "3", while community "2" with section "5" sends "0". The pagesize
     * "20" must match the 20 that handleResponse uses to decide whether a page was the last.
     */
    private void loadDiscussList() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            requestType = 2;
            JSONObject body = new JSONObject();
            String type = "0";
            if (communityId.equals("2") && communitySectionId.equals("2")) {
                type = "3";
            }

            try {
                body.put("communityid", communityId);
                body.put("pageno", pageNo);
                body.put("pagesize", "20");
                body.put("sort", "1");
                body.put("isgood", isGood);
                body.put("type", type);
                // The section id is left out of the body when CommonUtils.isEmpty reports it
                // empty.
                if (!CommonUtils.isEmpty(communitySectionId)) {
                    body.put("communitysectionid", communitySectionId);
                }
                body.put("userid",
                        (AppConstants.currentUser.uid == null ? ""
                                : AppConstants.currentUser.uid));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.clear();
            String url = "http://api.comic.example/comic/getdiscusslist_v2";
            postJson(url, body, false, 2);
        } else {
            Toast.makeText(getActivity(), R.string.detail_net_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared callback for every request this fragment sends. Requests sent with sendRequest carry
     * a reqCode (25 section info, 26 ad group). Requests sent with postJson or
     * requestWithTokenAndBody pass their type as reqCode, which is put in requestType. The reqCode
     * branches run first, then the requestType block below runs for every response, including 25
     * and 26.
     */
    @Override
    protected void handleResponse(String response, int reqCode) {
        super.handleResponse(response, reqCode);
        // Takes the kind from this reply's own code, so the lower block parses this reply by what
        // it is, not by whichever request was sent last.
        requestType = reqCode;
        // With a null response only the error toast is shown and no field changes.
        if (response == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        } else {
            // Section info: info is parsed into a CommunitySectionBean and its iscollected value
            // is kept for the collect toggle. The local sectionBean shadows the field of the same
            // name, so the field is not set here.
            if (reqCode == 25) {
                String code;
                try {
                    code = CommonUtils.getJsonString(response, "code");
                    if ("200".equals(code)) {
                        CommunitySectionBean sectionBean;
                        sectionBean = new CommunitySectionBean();
                        String infoString = JsonUtils.getField(response, "info");
                        sectionBean = JsonUtils.parseObject(infoString,
                                CommunitySectionBean.class);
                        if (sectionBean != null) {
                            collectedFlag = sectionBean.iscollected;
                            if (sectionBean.adgroupid != null
                                    && !"0".equals(sectionBean.adgroupid)
                                    && sectionBean.adgroupid == null) {
                                loadAdGroup(sectionBean.adgroupid);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (reqCode == 26) {
                try {
                    String code = CommonUtils.getJsonString(response, "code");
                    if (reqCode == 26
                            && "200".equals(code)) {
                        String infoField = CommonUtils.getJsonString(response, "info");
                        String adListJson = CommonUtils.getJsonString(infoField,
                                "adlistjson");
                        List<BookShopBannerBean> bannerList;
                        bannerList = new ArrayList<BookShopBannerBean>();
                        // Skips an info of two characters or fewer, such as "{}" or "[]".
                        if (infoField.length() > 2) {
                            Type listType = new BookShopBannerListType2(this).getType();
                            bannerList = new Gson().fromJson(adListJson, listType);
                            if (bannerList != null && !bannerList.isEmpty()) {
                                this.bannerList.addAll(bannerList);
                                // setupBanner runs after each non-empty batch and builds the
                                // header from every banner collected so far.
                                setupBanner();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs for each non-null reply. A code other than "200" shows the network toast;
            // exceptions while parsing are printed and otherwise ignored.
            try {
                String code = CommonUtils.getJsonString(response, "code");
                if ("200".equals(code)) {
                    String infoField;
                    // Type 1 (praise) needs nothing beyond the code check. praise() has
                    // already updated the row before sending.
                    if (requestType == 1) {
                    } else if (requestType == 2) {
                        // List page.
                        infoField = CommonUtils.getJsonString(response, "info");
                        // An empty page, or one of two characters or fewer such as "[]", means
                        // there are no more rows: the footer is shown, finish is set true and the
                        // running pull animation is ended.
                        if (CommonUtils.isEmpty(infoField)
                                || infoField.length() <= 2) {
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
                        } else {
                            List<DiscussBookListBean> discussBookList = new ArrayList<DiscussBookListBean>();
                            Type listType = new DiscussBookListType(this).getType();
                            // The DiscussBookListType token gives Gson the element type of the
                            // list.
                            discussBookList = new Gson().fromJson(infoField, listType);
                            if (discussBookList != null
                                    && !discussBookList.isEmpty()) {
                                // A header pull replaces the rows, so they are cleared before
                                // adding; a footer pull and the first load append.
                                if (refreshMode == 2) {
                                    discussAdapter.clear();
                                    refreshView.onHeaderRefreshComplete();// 下拉
                                                                          // 刷新完成
                                } else if (refreshMode == 3) {
                                    refreshView.onFooterRefreshComplete();
                                }
                                discussAdapter.addItems(discussBookList);
                                discussAdapter.notifyDataSetChanged();
                            } else {
                                if (refreshMode == 2) {
                                    refreshView.onHeaderRefreshComplete();// 下拉
                                                                          // 刷新完成
                                } else if (refreshMode == 3) {
                                    refreshView.onFooterRefreshComplete();
                                }
                            }
                            // A page shorter than the pagesize of 20 is taken as the last one.
                            // Example: 13 rows shows the footer and sets finish true; exactly 20
                            // rows hides and detaches the footer and sets finish false, so the
                            // next footer pull asks for pageNo + 1.
                            if (discussBookList == null
                                    || discussBookList.size() == 0
                                    || discussBookList.size() < 20) {// 判断是否更新状态
                                if (!footerAdded) {
                                    footerAdded = true;
                                    listView.addFooterView(footerView, null, false);
                                }
                                footerView.setVisibility(View.VISIBLE);
                                refreshView.finish = true;
                            } else {
                                // The footer is detached while more pages may follow and attached
                                // again, through the footerAdded check, once a short page arrives.
                                footerView.setVisibility(View.GONE);
                                if (footerAdded) {
                                    footerAdded = false;
                                    listView.removeFooterView(footerView);
                                }
                                refreshView.finish = false;
                            }
                        }
                    } else if (requestType == 3) {
                        // Comic detail: the first book of comicsdetail supplies the cover, name,
                        // superscript, score, author and section id kept for the shelf row. An
                        // empty list shows the error toast.
                        infoField = CommonUtils.getJsonString(response, "info");
                        List<BigBookBean> bigBookList = new ArrayList<BigBookBean>();
                        String comicsDetail = CommonUtils.getJsonString(
                                infoField, "comicsdetail");
                        if (comicsDetail != null && comicsDetail.length() > 2) {
                            Type listType = new BigBookListType(this)
                                    .getType();
                            bigBookList = new Gson().fromJson(comicsDetail,
                                    listType);
                            if (bigBookList != null && bigBookList.size() > 0) {
                                coverUrl = bigBookList.get(0).coverurl;
                                bookName = bigBookList.get(0).bigbook_name;
                                superscript = bigBookList.get(0).superscript;
                                score = bigBookList.get(0).gradescore;
                                author = bigBookList.get(0).bigbook_author;
                                bigBookSectionId = bigBookList.get(0).communitysectionid;
                            } else {
                                showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                            }
                        }
                        // loadSource runs whether or not comicsdetail held a book. Its reply passes
                        // reqCode 5, so it is parsed as the source step.
                        loadSource();
                    } else if (requestType == 4) {
                        // Collect toggle: the toast and the new button drawable follow the state
                        // before the toggle. "0" means it was not collected, so the reply shows
                        // the added toast, stores "1" and switches to remove_concern; any other
                        // value does the reverse.
                        if (collectedFlag.equals("0")) {
                            Toast.makeText(getActivity(),
                                    R.string.community_add_collect, Toast.LENGTH_SHORT)
                                    .show();
                            collectedFlag = "1";
                            collectButton.setBackgroundResource(R.drawable.remove_concern);
                        } else {
                            Toast.makeText(getActivity(),
                                    R.string.community_remove_collect,
                                    Toast.LENGTH_SHORT).show();
                            collectedFlag = "0";
                            collectButton.setBackgroundResource(R.drawable.add_concern);
                        }
                    } else if (requestType == 5) {
                        // Comic source: the first source entry plus the fields cached from the
                        // detail reply form one MY_COLLECTION row. An empty or too short
                        // comicssource shows the error toast.
                        infoField = CommonUtils.getJsonString(response, "info");
                        List<SourceBean> sourceList = new ArrayList<SourceBean>();
                        String sourceDetail = CommonUtils.getJsonString(
                                infoField, "comicssource");
                        if (!TextUtils.isEmpty(sourceDetail)
                                && sourceDetail.length() > 2) {
                            Type listType = new SourceListType(this).getType();
                            sourceList = new Gson().fromJson(sourceDetail, listType);
                            if (sourceList != null && sourceList.size() > 0) {
                                SourceBean sbs = sourceList.get(0);
                                // Chapter fields cid, cname and cnum start at zero, readtime is
                                // the current date as formatted by CommonUtils, and lastupcid
                                // holds the source's totalpart.
                                ContentValues cv1 = new ContentValues();
                                cv1.put("communitysectionid",
                                        bigBookSectionId);
                                cv1.put("UPDATAPARTNAME",
                                        sbs.updatemessage);
                                cv1.put("bigmid", bigBookId);
                                cv1.put("bigmname", bookName);
                                cv1.put("lastselect", 0);
                                cv1.put("mid", sbs.book_id);
                                cv1.put("mname", bookName);
                                cv1.put("superscript", superscript);
                                cv1.put("cid", "0");
                                cv1.put("cname", "0");
                                cv1.put("cnum", 0);
                                cv1.put("author", author);
                                cv1.put("score", score);
                                cv1.put("logourl", coverUrl);
                                cv1.put("processtype", "0");
                                cv1.put("readtime",
                                        CommonUtils.formatDate(new Date()));
                                cv1.put("LASTUPTIME",
                                        sbs.updatedate);
                                cv1.put("upflag", 0);
                                cv1.put("cate", 1);
                                cv1.put("pageurl", "null");
                                cv1.put("lastupcid",
                                        sbs.totalpart);
                                cv1.put("first", 1);
                                databaseHelper
                                        .insert("MY_COLLECTION", cv1);
                                // Subscribes this device to a Mi Push topic named by the book id.
                                MiPushClient.subscribe(getActivity(), sbs.book_id,
                                        null);
                                Toast.makeText(getActivity(),
                                        R.string.add_bookrack, Toast.LENGTH_SHORT)
                                        .show();
                                // Posts the string "1" on EventBus for other subscribers; this
                                // fragment's own string handler ignores it.
                                EventBus.getDefault().post("1");
                            }
                        } else {
                            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.detail_net_error,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Footer pull: the next page is appended. Example: with page 1 shown, a pull sets pageNo to 2
     * and refreshMode to 3.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        refreshMode = 3;
        pageNo++;
        loadDiscussList();
    }

    /**
     * Header pull: page 1 is fetched again and finish is reset so paging can resume; the old rows
     * stay visible until the reply clears them.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshMode = 2;
        pageNo = 1;
        refreshView.finish = false;
        loadDiscussList();
    }

    /**
     * Adapter over the list passed to its constructor; the mutators below change that list without
     * notifying, so callers call notifyDataSetChanged afterwards.
     */
    @SuppressLint("NewApi")
    class DiscussListAdapter extends BaseAdapter {
        final CommunityComicFragment fragment = CommunityComicFragment.this;
        private List<DiscussBookListBean> items = new ArrayList<DiscussBookListBean>();

        public DiscussListAdapter(List<DiscussBookListBean> items) {
            // Keeps the caller's list reference, replacing the empty list from the field
            // initializer.
            this.items = items;
        }

        public void clear() {
            items.clear();
        }

        /**
         * removeAt and addTop together move a row to the top after a reply; addTop alone takes a
         * new post.
         */
        public void removeAt(int index) {
            items.remove(index);
        }

        public void addTop(DiscussBookListBean bean) {
            items.add(0, bean);
        }

        public void addItems(List<DiscussBookListBean> datas) {
            items.addAll(datas);
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Ids are the positions, so a row's id changes when rows are inserted above it.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Rows are recycled, so each bind sets the visibility, text, colour and listeners of the
         * parts that differ between post kinds.
         */
        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final DiscussBookListBean infoBean = items.get(position);
            final DiscussViewHolder holder;
            // First use of a row inflates the layout and caches each child view in a
            // DiscussViewHolder stored as the tag; later binds take it back from the tag.
            if (convertView == null) {
                holder = new DiscussViewHolder();
                convertView = View.inflate(getActivity(),
                        R.layout.communitycomic_listview_item, null);
                holder.avatar = (CircleImageView) convertView
                        .findViewById(R.id.item_icon);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.item_name);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.item_time);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.item_title);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.item_content);
                holder.discussTypeView = (TextView) convertView
                        .findViewById(R.id.item_discusstype);
                holder.favourLayout = (LinearLayout) convertView
                        .findViewById(R.id.favour_layout);
                holder.discussLayout = (LinearLayout) convertView
                        .findViewById(R.id.discuss_layout);
                holder.favourIcon = (ImageView) convertView
                        .findViewById(R.id.favour);
                holder.discussIcon = (ImageView) convertView
                        .findViewById(R.id.discuss);
                holder.favourCount = (TextView) convertView
                        .findViewById(R.id.favour_count);
                holder.discussCount = (TextView) convertView
                        .findViewById(R.id.discuss_count);
                holder.levelImage = (ImageView) convertView
                        .findViewById(R.id.image_level);
                holder.cornerImage = (ImageView) convertView
                        .findViewById(R.id.corner_image);
                holder.cornerCenterImage = (ImageView) convertView
                        .findViewById(R.id.corner_center_image);
                holder.hotImage = (ImageView) convertView
                        .findViewById(R.id.hot_image);
                holder.imageLayout = (RelativeLayout) convertView
                        .findViewById(R.id.image_layout);
                holder.imageLayout1 = (LinearLayout) convertView
                        .findViewById(R.id.image_layout1);
                holder.imageLayout2 = (LinearLayout) convertView
                        .findViewById(R.id.image_layout2);
                holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
                holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
                holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
                holder.image4 = (ImageView) convertView.findViewById(R.id.image4);
                holder.image5 = (ImageView) convertView.findViewById(R.id.image5);
                holder.image6 = (ImageView) convertView.findViewById(R.id.image6);
                holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout_1);
                holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout_2);
                holder.layout3 = (RelativeLayout) convertView.findViewById(R.id.layout_3);
                holder.layout4 = (RelativeLayout) convertView.findViewById(R.id.layout_4);
                holder.layout5 = (RelativeLayout) convertView.findViewById(R.id.layout_5);
                holder.layout6 = (RelativeLayout) convertView.findViewById(R.id.layout_6);
                holder.mark1 = (ImageView) convertView.findViewById(R.id.mark1);
                holder.mark2 = (ImageView) convertView.findViewById(R.id.mark2);
                holder.mark3 = (ImageView) convertView.findViewById(R.id.mark3);
                holder.mark4 = (ImageView) convertView.findViewById(R.id.mark4);
                holder.mark5 = (ImageView) convertView.findViewById(R.id.mark5);
                holder.mark6 = (ImageView) convertView.findViewById(R.id.mark6);
                holder.comicLayout = (RelativeLayout) convertView
                        .findViewById(R.id.comic_layout);
                holder.largeImage = (ImageView) convertView
                        .findViewById(R.id.lagreImage);
                holder.largeImageMark = (ImageView) convertView
                        .findViewById(R.id.lagreImage_mark);
                holder.comicImage = (ImageView) convertView
                        .findViewById(R.id.comic_item_img);
                holder.collectButton = (ImageView) convertView
                        .findViewById(R.id.btn_collect);
                holder.bookName = (TextView) convertView
                        .findViewById(R.id.book_name);
                holder.bookType = (TextView) convertView
                        .findViewById(R.id.book_type);
                holder.bookLevel = (RatingBar) convertView
                        .findViewById(R.id.book_level);
                convertView.setTag(holder);
            } else {
                holder = (DiscussViewHolder) convertView.getTag();
            }
            holder.nameView.setText(CommonUtils
                    .formatNickname(infoBean.screenname));

            if (!CommonUtils.isEmpty(infoBean.createtime)) {
                holder.timeView.setText(CommonUtils
                        .formatTime(infoBean.createtime));
            }
            holder.titleView.setText(infoBean.title);
            // A new listener is made on each bind, carrying this adapter, the current position and
            // the row's bean.
            convertView.setOnClickListener(new DiscussItemClickListener(this, position,
                    infoBean));

            // Corner badges: a row both good and top (isgood "1", toptype "2") shows both badges
            // and a red title; good only shows the jinghua badge; top only shows the zhiding
            // badge; any other row hides both. The hot icon sits left of the centre badge, and in
            // the last case is also aligned to the parent's right.
            if (infoBean.isgood != null && infoBean.isgood.equals("1") && infoBean.toptype.equals("2")) {
                holder.cornerImage.setVisibility(View.VISIBLE);
                holder.cornerCenterImage.setVisibility(View.VISIBLE);
                holder.cornerImage
                        .setBackgroundResource(R.drawable.jinghua_corner);
                holder.cornerCenterImage
                        .setBackgroundResource(R.drawable.zhiding_corner_center);
                holder.titleView.setTextColor(Color.parseColor("#e7370c"));
                LayoutParams lp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.LEFT_OF, R.id.corner_center_image);
                holder.hotImage.setLayoutParams(lp);
            } else if (infoBean.isgood != null && infoBean.isgood.equals("1")) {
                holder.cornerImage.setVisibility(View.VISIBLE);
                holder.cornerCenterImage.setVisibility(View.GONE);
                holder.cornerImage
                        .setBackgroundResource(R.drawable.jinghua_corner);
                holder.titleView.setTextColor(Color.parseColor("#353535"));
                LayoutParams lp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.LEFT_OF, R.id.corner_center_image);
                holder.hotImage.setLayoutParams(lp);
            } else if ("2".equals(infoBean.toptype)) {
                holder.cornerImage.setVisibility(View.VISIBLE);
                holder.cornerCenterImage.setVisibility(View.GONE);
                holder.cornerImage
                        .setBackgroundResource(R.drawable.zhiding_corner);
                holder.titleView.setTextColor(Color.parseColor("#353535"));
                LayoutParams lp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.LEFT_OF, R.id.corner_center_image);
                holder.hotImage.setLayoutParams(lp);
            } else {
                holder.cornerImage.setVisibility(View.GONE);
                holder.cornerCenterImage.setVisibility(View.GONE);
                holder.titleView.setTextColor(Color.parseColor("#353535"));
                LayoutParams lp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.LEFT_OF, R.id.corner_center_image);
                holder.hotImage.setLayoutParams(lp);
            }
            // Empty counts count as 0. The hot icon shows when replies exceed 100 or praises
            // exceed 200: 150 replies with 10 praises shows it, 100 replies with 200 praises hides
            // it.
            int replyCount = Integer.parseInt(CommonUtils.isEmpty(infoBean.replycount) ? "0" : infoBean.replycount);
            int praiseCount = Integer.parseInt(CommonUtils.isEmpty(infoBean.praisenum) ? "0" : infoBean.praisenum);
            if (replyCount > 100 || praiseCount > 200) {
                holder.hotImage.setVisibility(View.VISIBLE);
            } else {
                holder.hotImage.setVisibility(View.GONE);
            }
            // Posts with extendinfo get clickable, coloured ranges through highlightLinks;
            // LinkMovementMethod lets the text view pass clicks on to those spans.
            if (infoBean.extendinfo != null
                    && infoBean.extendinfo.size() > 0) {
                holder.contentView.setClickable(true);
                SpannableString spannableString = highlightLinks(
                        infoBean.content, infoBean.extendinfo);
                holder.contentView.setText(spannableString);
                holder.contentView.setMovementMethod(LinkMovementMethod
                        .getInstance());
            } else {
                holder.contentView.setText(infoBean.content);
            }
            // An empty title or content hides its view rather than leaving a blank line.
            if (CommonUtils.isEmpty(infoBean.title)) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
            }
            if (CommonUtils.isEmpty(infoBean.content)) {
                holder.contentView.setVisibility(View.GONE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
            }
            imageLoader.displayImage(infoBean.profileimageurl,
                    holder.avatar, avatarOptions, null);
            // The avatar listener gets the parent view group and the row's bean.
            holder.avatar.setOnClickListener(new DiscussAvatarClickListener(
                    this, parent, infoBean));
            // Levels "1" to "9" map to level1 to level9 and "10" to the manager drawable; any
            // other value or null leaves the background as it was.
            if (infoBean.userlevel != null) {
                if (infoBean.userlevel.equals("1")) {
                    holder.levelImage
                            .setBackgroundResource(R.drawable.level1);
                } else if (infoBean.userlevel.equals("2")) {
                    holder.levelImage
                            .setBackgroundResource(R.drawable.level2);
                } else if (infoBean.userlevel.equals("3")) {
                    holder.levelImage
                            .setBackgroundResource(R.drawable.level3);
                } else if (infoBean.userlevel.equals("4")) {
                    holder.levelImage
                            .setBackgroundResource(R.drawable.level4);
                } else if (infoBean.userlevel.equals("5")) {
                    holder.levelImage
                            .setBackgroundResource(R.drawable.level5);
                } else if (infoBean.userlevel.equals("6")) {
                    holder.levelImage
                            .setBackgroundResource(R.drawable.level6);
                } else if (infoBean.userlevel.equals("7")) {
                    holder.levelImage
                            .setBackgroundResource(R.drawable.level7);
                } else if (infoBean.userlevel.equals("8")) {
                    holder.levelImage
                            .setBackgroundResource(R.drawable.level8);
                } else if (infoBean.userlevel.equals("9")) {
                    holder.levelImage
                            .setBackgroundResource(R.drawable.level9);
                } else if (infoBean.userlevel.equals("10")) {
                    holder.levelImage
                            .setBackgroundResource(R.drawable.manager);
                }
            }

            // A praised row ("1") shows the pressed icon with a red count; any other value shows
            // the normal icon and a grey count.
            if ("1".equals(infoBean.ispraised)) {
                holder.favourIcon.setBackgroundResource(R.drawable.favour_pressed);
                holder.favourCount.setTextColor(Color.parseColor("#e7370c"));
            } else {
                holder.favourIcon.setBackgroundResource(R.drawable.favour_normal);
                holder.favourCount.setTextColor(Color.parseColor("#6e6e6e"));
            }
            holder.favourCount.setText(infoBean.praisenum == null ? "0" : infoBean.praisenum);
            // A null or "0" reply count shows a fixed label instead of a number.
            if (infoBean.replycount != null && !infoBean.replycount.equals("0")) {
                holder.discussCount.setText(infoBean.replycount);
            } else {
                holder.discussCount.setText("评论");
            }
            // The praise and reply listeners carry the position so a click can find its row in
            // discussItems.
            holder.favourLayout
                    .setOnClickListener(new DiscussPraiseClickListener(this,
                            infoBean, position));
            holder.discussLayout
                    .setOnClickListener(new DiscussReplyClickListener(this,
                            infoBean, position));
            // discusstype picks the body: "1" shows a comic card, "2" a single square picture, and
            // null or "0" the thumbnail grid. Any other non-zero value changes none of the three
            // body views.
            if (infoBean.discusstype != null
                    && !infoBean.discusstype.equals("0")) {
                if ("1".equals(infoBean.discusstype)) {
                    holder.discussTypeView
                            .setText(getString(R.string.discusstype_one));
                    holder.discussTypeView
                            .setTextColor(Color.parseColor("#ff7cad"));
                    holder.imageLayout.setVisibility(View.GONE);
                    holder.comicLayout.setVisibility(View.VISIBLE);
                    holder.largeImage.setVisibility(View.GONE);
                    holder.largeImageMark.setVisibility(View.GONE);
                    // The comic card and its collect button each get their own listener built from
                    // the row's bean.
                    holder.comicLayout
                            .setOnClickListener(new DiscussBookClickListener(
                                    this, infoBean));
                    holder.bookName.setText(infoBean.bookname);
                    holder.bookType.setText(infoBean.keyword);
                    // The rating is set only when a score string is present; it is parsed as a
                    // float.
                    if (!TextUtils.isEmpty(infoBean.bigbookscore)) {
                        holder.bookLevel.setRating(Float
                                .parseFloat(infoBean.bigbookscore));
                    }
                    imageLoader.displayImage(infoBean.coverurl,
                            holder.comicImage, coverOptions, null);
                    holder.collectButton
                            .setOnClickListener(new DiscussBigBookClickListener(
                                    this, infoBean));
                } else if ("2".equals(infoBean.discusstype)) {
                    holder.discussTypeView
                            .setText(getString(R.string.discusstype_two));
                    holder.discussTypeView
                            .setTextColor(Color.parseColor("#60cdba"));
                    holder.imageLayout.setVisibility(View.GONE);
                    holder.comicLayout.setVisibility(View.GONE);
                    holder.largeImage.setVisibility(View.VISIBLE);

                    // The picture is made a square as wide as the screen, e.g. 1080 by 1080 pixels
                    // when screenWidth is 1080.
                    LayoutParams temp = (LayoutParams) holder.largeImage
                            .getLayoutParams();
                    temp.height = screenWidth;
                    temp.width = screenWidth;
                    holder.largeImage.setLayoutParams(temp);
                    // Only the first picture is shown; a ".gif" anywhere in its URL, in any letter
                    // case, shows the animated-image mark.
                    if (infoBean.picurls != null) {
                        imageLoader.displayImage(infoBean.picurls.get(0).bigpicture,
                                holder.largeImage, picOptions, null);
                        if (infoBean.picurls.get(0).bigpicture.toLowerCase().indexOf(".gif") != -1) {
                            holder.largeImageMark.setVisibility(View.VISIBLE);
                        } else {
                            holder.largeImageMark.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                holder.discussTypeView
                        .setText(getString(R.string.discusstype_zero));
                holder.discussTypeView
                        .setTextColor(Color.parseColor("#ff7900"));
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.comicLayout.setVisibility(View.GONE);
                holder.largeImage.setVisibility(View.GONE);
                holder.largeImageMark.setVisibility(View.GONE);

                // Three thumbnails share a row after an 80 dp allowance: with screenWidth 1080 and
                // dpToPx returning 240, each side is (1080 - 240) / 3 = 280 pixels. One
                // LayoutParams object is set on all six images, so they share one size.
                int imageWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 80)) / 3;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.image1.getLayoutParams();
                lp.height = imageWidth;
                lp.width = imageWidth;
                holder.image1.setLayoutParams(lp);
                holder.image2.setLayoutParams(lp);
                holder.image3.setLayoutParams(lp);
                holder.image4.setLayoutParams(lp);
                holder.image5.setLayoutParams(lp);
                holder.image6.setLayoutParams(lp);
                // At most six pictures are shown; any further ones are ignored. A null picurls
                // hides both thumbnail rows.
                if (infoBean.picurls != null) {
                    int num = infoBean.picurls.size();
                    if (num > 6) {
                        num = 6;
                    }
                    // Marks are reset first because the row may be recycled from one that showed
                    // them.
                    holder.mark1.setVisibility(View.GONE);
                    holder.mark2.setVisibility(View.GONE);
                    holder.mark3.setVisibility(View.GONE);
                    holder.mark4.setVisibility(View.GONE);
                    holder.mark5.setVisibility(View.GONE);
                    holder.mark6.setVisibility(View.GONE);
                    if (num > 0 && infoBean.picurls.get(0).bigpicture.toLowerCase().indexOf(".gif") != -1) {
                        holder.mark1.setVisibility(View.VISIBLE);
                    }
                    if (num > 1 && infoBean.picurls.get(1).bigpicture.toLowerCase().indexOf(".gif") != -1) {
                        holder.mark2.setVisibility(View.VISIBLE);
                    }
                    if (num > 2 && infoBean.picurls.get(2).bigpicture.toLowerCase().indexOf(".gif") != -1) {
                        holder.mark3.setVisibility(View.VISIBLE);
                    }
                    if (num > 3 && infoBean.picurls.get(3).bigpicture.toLowerCase().indexOf(".gif") != -1) {
                        holder.mark4.setVisibility(View.VISIBLE);
                    }
                    if (num > 4 && infoBean.picurls.get(4).bigpicture.toLowerCase().indexOf(".gif") != -1) {
                        holder.mark5.setVisibility(View.VISIBLE);
                    }
                    if (num > 5 && infoBean.picurls.get(5).bigpicture.toLowerCase().indexOf(".gif") != -1) {
                        holder.mark6.setVisibility(View.VISIBLE);
                    }

                    // One to three pictures use the first row only; four to six also show the
                    // second row. Unused slots in a visible row are INVISIBLE rather than GONE, so
                    // the shown thumbnails keep their places. Zero pictures falls to default and
                    // hides both rows.
                    switch (num) {
                    case 1:
                        holder.imageLayout1.setVisibility(View.VISIBLE);
                        holder.imageLayout2.setVisibility(View.GONE);
                        holder.image1.setVisibility(View.VISIBLE);
                        holder.image2.setVisibility(View.INVISIBLE);
                        holder.image3.setVisibility(View.INVISIBLE);
                        imageLoader.displayImage(
                                infoBean.picurls.get(0).smallpicture,
                                holder.image1, coverOptions, null);
                        break;
                    case 2:
                        holder.imageLayout1.setVisibility(View.VISIBLE);
                        holder.imageLayout2.setVisibility(View.GONE);
                        holder.image1.setVisibility(View.VISIBLE);
                        holder.image2.setVisibility(View.VISIBLE);
                        holder.image3.setVisibility(View.INVISIBLE);
                        imageLoader.displayImage(
                                infoBean.picurls.get(0).smallpicture,
                                holder.image1, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(1).smallpicture,
                                holder.image2, coverOptions, null);
                        break;
                    case 3:
                        holder.imageLayout1.setVisibility(View.VISIBLE);
                        holder.imageLayout2.setVisibility(View.GONE);
                        holder.image1.setVisibility(View.VISIBLE);
                        holder.image2.setVisibility(View.VISIBLE);
                        holder.image3.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(
                                infoBean.picurls.get(0).smallpicture,
                                holder.image1, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(1).smallpicture,
                                holder.image2, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(2).smallpicture,
                                holder.image3, coverOptions, null);
                        break;
                    case 4:
                        holder.imageLayout1.setVisibility(View.VISIBLE);
                        holder.imageLayout2.setVisibility(View.VISIBLE);
                        holder.image1.setVisibility(View.VISIBLE);
                        holder.image2.setVisibility(View.VISIBLE);
                        holder.image3.setVisibility(View.VISIBLE);
                        holder.image4.setVisibility(View.VISIBLE);
                        holder.image5.setVisibility(View.INVISIBLE);
                        holder.image6.setVisibility(View.INVISIBLE);
                        imageLoader.displayImage(
                                infoBean.picurls.get(0).smallpicture,
                                holder.image1, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(1).smallpicture,
                                holder.image2, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(2).smallpicture,
                                holder.image3, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(3).smallpicture,
                                holder.image4, coverOptions, null);
                        break;
                    case 5:
                        holder.imageLayout1.setVisibility(View.VISIBLE);
                        holder.imageLayout2.setVisibility(View.VISIBLE);
                        holder.image1.setVisibility(View.VISIBLE);
                        holder.image2.setVisibility(View.VISIBLE);
                        holder.image3.setVisibility(View.VISIBLE);
                        holder.image4.setVisibility(View.VISIBLE);
                        holder.image5.setVisibility(View.VISIBLE);
                        holder.image6.setVisibility(View.INVISIBLE);
                        imageLoader.displayImage(
                                infoBean.picurls.get(0).smallpicture,
                                holder.image1, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(1).smallpicture,
                                holder.image2, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(2).smallpicture,
                                holder.image3, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(3).smallpicture,
                                holder.image4, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(4).smallpicture,
                                holder.image5, coverOptions, null);
                        break;
                    case 6:
                        holder.imageLayout1.setVisibility(View.VISIBLE);
                        holder.imageLayout2.setVisibility(View.VISIBLE);
                        holder.image1.setVisibility(View.VISIBLE);
                        holder.image2.setVisibility(View.VISIBLE);
                        holder.image3.setVisibility(View.VISIBLE);
                        holder.image4.setVisibility(View.VISIBLE);
                        holder.image5.setVisibility(View.VISIBLE);
                        holder.image6.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(
                                infoBean.picurls.get(0).smallpicture,
                                holder.image1, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(1).smallpicture,
                                holder.image2, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(2).smallpicture,
                                holder.image3, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(3).smallpicture,
                                holder.image4, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(4).smallpicture,
                                holder.image5, coverOptions, null);
                        imageLoader.displayImage(
                                infoBean.picurls.get(5).smallpicture,
                                holder.image6, coverOptions, null);
                        break;
                    default:
                        holder.imageLayout1.setVisibility(View.GONE);
                        holder.imageLayout2.setVisibility(View.GONE);
                        break;
                    }
                } else {
                    holder.imageLayout1.setVisibility(View.GONE);
                    holder.imageLayout2.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Caches the child views of one row so lookups happen only when the row is inflated.
         */
        class DiscussViewHolder {
            // discusstype 聊天类型
            // 0-聊天、1-漫画聊天、2-图片聊天

            public CircleImageView avatar;
            public TextView nameView;
            public TextView timeView;
            public TextView titleView;
            public TextView contentView;
            public TextView discussTypeView;
            public LinearLayout favourLayout;
            public LinearLayout discussLayout;
            public TextView favourCount;
            public TextView discussCount;
            public ImageView favourIcon;
            public ImageView discussIcon;
            public ImageView levelImage;
            public ImageView cornerImage;
            public ImageView cornerCenterImage;
            public ImageView hotImage;
            public ImageView image1;
            public ImageView image2;
            public ImageView image3;
            public ImageView image4;
            public ImageView image5;
            public ImageView image6;
            public RelativeLayout imageLayout;
            public LinearLayout imageLayout1;
            public LinearLayout imageLayout2;
            public RelativeLayout comicLayout;
            public ImageView largeImage;
            public ImageView largeImageMark;
            public ImageView comicImage;
            public ImageView collectButton;
            public TextView bookName;
            public TextView bookType;
            public RatingBar bookLevel;
            public RelativeLayout layout1, layout2, layout3, layout4,
                    layout5, layout6;
            public ImageView mark1, mark2, mark3, mark4, mark5, mark6;
        }
    }

    /**
     * Index and Length arrive as strings and are parsed per entry; each entry covers characters
     * from Index up to but not including Index + Length. Example: Index "4" and Length "3" make
     * characters 4, 5 and 6 both clickable and red, since a click span and a colour span are set
     * over the same range.
     */
    private SpannableString highlightLinks(String content,
            List<ExtendInfoBean> extendInfo) {
        SpannableString spannableString = new SpannableString(content);
        for (int i = 0; i < extendInfo.size(); i++) {
            ExtendInfoSpan clickSpan = new ExtendInfoSpan(extendInfo.get(i));
            spannableString.setSpan(clickSpan,
                    Integer.parseInt(extendInfo.get(i).Index),
                    Integer.parseInt(extendInfo.get(i).Index)
                            + Integer.parseInt(extendInfo.get(i).Length),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
                    Color.parseColor("#e7370c"));
            spannableString.setSpan(foregroundSpan,
                    Integer.parseInt(extendInfo.get(i).Index),
                    Integer.parseInt(extendInfo.get(i).Index)
                            + Integer.parseInt(extendInfo.get(i).Length),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 判断是否已经收藏
     */
    final void checkCollected() {
        Cursor cursor = null;
        boolean found = false;
        try {
            String sql = "select * from MY_COLLECTION where BIGMID = ?";
            cursor = databaseHelper.rawQuery(sql, new String[] { bigBookId });
            if (cursor.getCount() > 0) {
                found = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (found) {
            Toast.makeText(getActivity(), R.string.community_have_collect,
                    Toast.LENGTH_SHORT).show();
        } else {
            collectComic();
        }
    }

    /**
     * Starts the shelf path with a detail request of type 3 for bigBookId; its reply caches the
     * book fields and calls loadSource. Nothing is sent when bigBookId is empty, and no toast says
     * so.
     */
    public void collectComic() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            if (!CommonUtils.isEmpty(bigBookId)) {
                requestType = 3;
                params.clear();
                JSONObject body = new JSONObject();
                try {
                    body.put("bigbookid", bigBookId);
                    String url = "http://api.comic.example/comic_v2/comicsdetail_v2";
                    String bodyString = body.toString();
                    // Sent as a string body through requestWithTokenAndBody, unlike the list and
                    // collect calls, which use postJson.
                    requestWithTokenAndBody(url, bodyString, true, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.detail_net_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the comic's sources with type 5, and the reply writes the shelf row. It is reached
     * from the detail reply, so it relies on bigBookId and on the book fields cached in that step.
     */
    public void loadSource() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            requestType = 5;
            params.clear();
            JSONObject body = new JSONObject();
            try {
                body.put("bigbookid", bigBookId);
                body.put("apptype", "5");
                body.put("channel", ChannelUtils.getChannel(getActivity()));
                body.put("appversion", AppUtils.getVersionName(getActivity()));
                String url = "http://api.comic.example/comic_v2/bigbooksource_v3";
                String bodyString = body.toString();
                requestWithTokenAndBody(url, bodyString, true, 5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), R.string.detail_net_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates the row before the request is sent: praiseType "0" sets ispraised to "1" and adds
     * one to praisenum, so "7" becomes "8"; any other value sets "0" and subtracts one. The post
     * then goes out with reqCode 1, whose reply does nothing more; offline, the local change stays
     * and the network toast is shown.
     */
    public void praise() {
        String topActivityName = getTopActivityName(getActivity());
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.isTopActivity(topActivityName,
                    ".LoginDialogActivity")) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 20);
                Toast.makeText(getActivity(), getString(R.string.login_like),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            if (praiseType.equals("0")) {
                Toast.makeText(getActivity(), R.string.zan_sucess_msg,
                        Toast.LENGTH_SHORT).show();
                discussItems.get(selectedPos).ispraised = "1";
                int praiseCount = Integer.parseInt(discussItems.get(selectedPos).praisenum) + 1;
                discussItems.get(selectedPos).praisenum = String.valueOf(praiseCount);
                discussAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), R.string.zan_cancle_msg,
                        Toast.LENGTH_SHORT).show();
                discussItems.get(selectedPos).ispraised = "0";
                int praiseCount = Integer.parseInt(discussItems.get(selectedPos).praisenum) - 1;
                discussItems.get(selectedPos).praisenum = String.valueOf(praiseCount);
                discussAdapter.notifyDataSetChanged();
            }
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                requestType = 1;
                JSONObject body = new JSONObject();
                try {
                    body.put("discussid", discussId);
                    body.put("discusstype", "1");
                    body.put("userid",
                            AppConstants.currentUser.uid == null ? ""
                                    : AppConstants.currentUser.uid);
                    body.put("praisetype", praiseType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.clear();
                String url = "http://api.comic.example/comic/praiseadd";
                postJson(url, body, false, 1);
            } else {
                Toast.makeText(getActivity(), R.string.detail_net_error,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Logged-in users open ReplyActivity with replyBean under request code 21, whose result can
     * move a row to the top; others are sent to login as in praise.
     */
    public void reply() {
        String topActivityName = getTopActivityName(getActivity());
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.isTopActivity(topActivityName,
                    ".LoginDialogActivity")) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 20);
                Toast.makeText(getActivity(), getString(R.string.login_reply),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent(getActivity(), ReplyActivity.class);
            intent.putExtra("DiscussBookListBean", replyBean);
            startActivityForResult(intent, 21);
        }
    }

    /**
     * Sizes the banner area to a fifth of the screen height: screenHeight 1920 gives 1920 * 200 /
     * 1000 = 384 pixels. Two or more banners get the pager, dots and auto-scroll thread; one
     * banner gets a plain image with a click listener. The single case reads bannerList.get(0), so
     * bannerList must not be empty here.
     */
    private void setupBanner() {
        headerView.findViewById(R.id.layout).setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, screenHeight * 200 / 1000));
        if (bannerList.size() > 1) {
            topImage = (ImageView) headerView.findViewById(R.id.topimage);
            bannerPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
            // 多张图片
            topImage.setVisibility(View.GONE);
            bannerPager.setVisibility(View.VISIBLE);
            bannerViews = new ArrayList<View>();
            spareViews = new ArrayList<View>();
            // One dot slot per banner; the first dot starts highlighted to match page 0.
            dotViews = new ImageView[bannerList.size()];
            bannerPager.getLayoutParams().height = screenHeight * 200 / 1000;
            dotLayout = (LinearLayout) headerView.findViewById(R.id.layout_point);
            for (int index = 0; index < dotViews.length; index++) {
                dotViews[index] = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutparm = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutparm.gravity = Gravity.CENTER;
                // Margins here are raw pixels, not dp.
                layoutparm.leftMargin = 8;
                dotViews[index].setLayoutParams(layoutparm);
                if (index == 0) {
                    dotViews[index].setBackgroundResource(R.drawable.dot_white);
                } else {
                    dotViews[index]
                            .setBackgroundResource(R.drawable.dot_half_transparent);
                }
                dotLayout.addView(dotViews[index]);
            }
            // spareViews is filled only with exactly two banners; with three or more the adapter
            // uses bannerViews alone.
            for (int i = 0; i < bannerList.size(); i++) {
                bannerViews.add(newBannerPage(i));
                if (bannerList.size() == 2) {
                    spareViews.add(newBannerPage(i));
                }
            }
            bannerPager.setAdapter(new BannerPagerAdapter());
            bannerPager
                    .setOnSingleTouchListener(new HomeBannerTouchListener(this));
            bannerPager.setOnPageChangeListener(new PageChangeListener());
            // A new AutoScrollThread starts each time this branch runs.
            autoScrollThread = new AutoScrollThread();
            autoScrollThread.start();
        } else {
            topImage = (ImageView) headerView.findViewById(R.id.topimage);
            bannerPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
            // 一张图片
            topImage.setVisibility(View.VISIBLE);
            bannerPager.setVisibility(View.GONE);
            topImage.getLayoutParams().height = screenHeight * 200 / 1000;
            // With no title on the single banner, the layout_pointInfo view is hidden.
            if (TextUtils.isEmpty(bannerList.get(0).title)) {
                headerView.findViewById(R.id.layout_pointInfo).setVisibility(View.GONE);
            }
            imageLoader.displayImage(bannerList.get(0).imageurl, topImage,
                    avatarOptions, null);
            topImage.setOnClickListener(new HomeBannerClickListener(this));
        }
        listView.setFocusable(false);
    }

    /**
     * Each call creates a fresh ImageView, so two calls for the same index give two separate views
     * of the same image.
     */
    private ImageView newBannerPage(int i) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(bannerList.get(i).imageurl,
                imageView, avatarOptions, null);
        return imageView;
    }

    /**
     * Code 20 follows a login attempt and reloads page 1. Code 21 follows a reply: when
     * ReplyActivity returns isDiscuss true and replyIndex is set, that row moves to the top.
     * Example: replyIndex 5 removes row 5, inserts it at 0, then resets replyIndex to -1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20) {
            discussAdapter.clear();
            discussAdapter.notifyDataSetChanged();
            pageNo = 1;
            loadDiscussList();
        }
        if (requestCode == 21) {
            boolean isDiscuss = false;
            // A null result intent counts as false.
            isDiscuss = null != data ? data.getBooleanExtra("isDiscuss", false) : false;
            if (isDiscuss && replyIndex != -1 && discussAdapter != null) {
                DiscussBookListBean replyBean = (DiscussBookListBean) discussAdapter.getItem(replyIndex);
                discussAdapter.removeAt(replyIndex);
                discussAdapter.addTop(replyBean);
                replyIndex = -1;
                discussAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps the indicator dots in step with the pager.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            bannerIndex = position;
            position = position % bannerViews.size();
            for (int i = 0; i < bannerViews.size(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 8;
                lp.gravity = Gravity.CENTER;
                dotViews[i].setLayoutParams(lp);
                if (i == position) {
                    dotViews[i].setBackgroundResource((R.drawable.dot_white));
                } else {
                    dotViews[i].setBackgroundResource(R.drawable.dot_half_transparent);
                }
            }
        }
    }

    /**
     * Reports Integer.MAX_VALUE pages so the banner can be swiped onward without end; each
     * position maps back to a banner view. destroyItem leaves pages attached.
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
            // Example: with 3 banners, pager position 7 shows view 7 % 3 = 1. bannerViews must not
            // be empty here, or the modulo divides by zero. setupBanner attaches this adapter only
            // when there are at least two banners.
            // With two banners, every other pair of positions takes a spare, so neighbouring
            // pages never share a view.
            View page = (bannerViews.size() == 2 && (position / 2) % 2 == 1)
                    ? spareViews.get(position % 2) : bannerViews.get(position % bannerViews.size());
            // addView throws when the page already has a parent from an earlier position; the
            // exception is ignored and the same view is returned.
            try {
                ((ViewPager) container).addView(page);
            } catch (Exception e) {
                // nothing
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

    /**
     * Every 5 seconds increments bannerIndex and sends it to handler as the message what. stopped
     * is checked only between sleeps, and an interrupt is printed while the loop continues.
     */
    private class AutoScrollThread extends Thread {
        @Override
        public void run() {
            while (!stopped) {
                try {
                    Thread.sleep(5000);
                    bannerIndex++;
                    handler.sendEmptyMessage(bannerIndex);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Span for one extendinfo range: drawn without underline on a white background, and a click
     * opens BookDetailActivity for the entry's BigBookId.
     */
    class ExtendInfoSpan extends ClickableSpan implements View.OnClickListener {
        private ExtendInfoBean extendInfo;

        public ExtendInfoSpan(ExtendInfoBean extendInfo) {
            this.extendInfo = extendInfo;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.bgColor = Color.parseColor("#ffffff");
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(getActivity(), BookDetailActivity.class);
            intent.putExtra("bigBookId", extendInfo.BigBookId);
            startActivity(intent);
        }
    }

    /**
     * List adapter for notice rows, each showing its bean's title. setItems replaces the list
     * reference and does not notify, and getItemId returns 0 for every row.
     */
    class NoticeAdapter extends BaseAdapter {

        private List<DiscussBookListBean> items = new ArrayList<DiscussBookListBean>();
        private Context context;

        public NoticeAdapter(Context context) {
            this.context = context;
        }

        public void clear() {
            items.clear();
        }

        public void setItems(List<DiscussBookListBean> items) {
            this.items = items;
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
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DiscussBookListBean infoBean = items.get(position);
            // Binding the last row dismisses the progress indicator, which happens once the list
            // has drawn down to its end.
            if (position == items.size() - 1) {
                dismissProgress();
            }
            NoticeViewHolder holder;
            if (convertView == null) {
                holder = new NoticeViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.community_topnotice_item, null);
                holder.noticeText = (TextView) convertView
                        .findViewById(R.id.notice);
                convertView.setTag(holder);
            } else {
                holder = (NoticeViewHolder) convertView.getTag();
            }
            holder.noticeText.setText(infoBean.title);
            return convertView;
        }

        class NoticeViewHolder {
            TextView noticeText;
        }

    }

}

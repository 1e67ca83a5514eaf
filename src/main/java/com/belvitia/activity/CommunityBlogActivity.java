/*
 * Shows a paged feed of community posts for one topic and lets the user praise, reply to, follow
 * and post within that feed. `onCreate` reads the topic either from a push message or from intent
 * extras, wires the views, and asks for page 1. `requestBlogList` posts the page request, and
 * `onStatUploaded` parses the reply into `blogList`, which the activity and `BlogListAdapter`
 * share as one list object. `refreshType`, `pageNo` and the footer state carry a pull-to-refresh
 * or load-more gesture across from the request to its reply. EventBus string messages and activity
 * results update rows in place or reload the list.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.belvitia.activity.R;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.common.ActivityStack;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.view.CircleImageView;
import com.belvitia.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.xiaomi.mipush.sdk.MiPushMessage;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityBlogActivity extends BaseActivity implements View.OnClickListener,
    PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener
{
    /**
     * Database helper obtained and opened in `onCreate`; this class never closes it.
     */
    public DatabaseHelper manager;

    /**
     * Index into `blogList` of the row that `onEventMainThread` ("101"/"102") and
     * `onActivityResult` (code 22) act on; -1 means no row is selected.
     */
    int selectedPosition = -1;

    /**
     * Mirrors whether `footerView` is currently attached to `listView`, so the footer is added or
     * removed only when its state actually changes.
     */
    private boolean footerAdded = false;

    private ListView listView;

    private PullToRefreshView refreshView;

    /**
     * Which gesture the pending request belongs to: 1 is the first load from `onCreate`, 2 is
     * pull-down refresh and 3 is load-more. Response handling completes the matching header or
     * footer animation and decides whether to replace or append.
     */
    private int refreshType = 1;

    /**
     * Set to 1 by every `requestBlogList` call; the response and failure callbacks only handle
     * list data while it is 1.
     */
    private int requestMode;

    /**
     * 1-based page number sent as "pageno". A header refresh and a reload reset it to 1, and
     * load-more increments it.
     */
    private int pageNo = 1;

    /**
     * "End of list" footer. It is shown when a page comes back with fewer than 20 items and
     * removed when a full page arrives.
     */
    private View footerView;

    private ImageView uploadButton;

    private Button backButton = null;

    private DisplayImageOptions imageOptions;

    private DisplayImageOptions profileImageOptions;

    private DisplayImageOptions pictureOptions;

    private BlogListAdapter blogAdapter;

    /**
     * Backing list for the feed. The same instance is handed to `BlogListAdapter`, so adapter
     * `clear`/`addAll` changes are visible through `blogList` and the other way round.
     */
    private List<BlogListBean> blogList = new ArrayList<BlogListBean>();

    /**
     * True when the screen was opened from a push message. Back then restarts the tab screen
     * instead of simply returning.
     */
    private Boolean fromPush = false;

    private String extraText = "";

    /**
     * Feed type sent as "type"; `onCreate` replaces it with the intent value, or "4" when there is
     * none.
     */
    private String type = "";
    private String topicId = "";
    private String title = "";

    private TextView titleView;

    private RelativeLayout draftNoticeLayout;

    /**
     * Time of the last accepted upload click, used for a one-second debounce in `onClick`.
     */
    private long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before `loadClicksInfo`, which looks up every view by id.
        setContentView(R.layout.activity_community_blog);

        manager = DatabaseHelper.getInstance(getApplicationContext());
        manager.openDatabase();
        // Pictures and book covers use `pictureOptions`, and avatars use `profileImageOptions`.
        // Both decode in RGB_565, which halves bitmap memory compared with ARGB_8888.
        pictureOptions =
            new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true,
                ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
        profileImageOptions =
            new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal)
                .showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Registers this activity for the string events handled in `onEventMainThread`;
        // `onDestroy` unregisters it.
        EventBus.getDefault().register(this);

        // A push launch carries the message under "key_message", and its JSON content supplies
        // "topicid" and "title". Any parse failure is logged, leaving `fromPush` already true and
        // the fields as parsed so far.
        Serializable s = getIntent().getSerializableExtra("key_message");
        if (null != s) {
            MiPushMessage message = (MiPushMessage) s;
            String content = message.getContent();
            if (!TextUtils.isEmpty(content)) {
                try {
                    fromPush = true;
                    topicId = JsonUtils.getJsonField(content, "topicid");
                    title = JsonUtils.getJsonField(content, "title");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            // Normal launch: topic and title come straight from extras and may be null, in which
            // case no "topicid" is sent.
            topicId = getIntent().getStringExtra("topicid");
            title = getIntent().getStringExtra("title");
        }
        type = getIntent().getStringExtra("type") == null ? "4" : getIntent().getStringExtra("type");
        // `loadClicksInfo` assigns `listView`, so it has to run before the adapter is set on the
        // next lines.
        loadClicksInfo();
        blogAdapter = new BlogListAdapter(blogList);
        listView.setAdapter(blogAdapter);
        // First load runs with `refreshType` 1, so neither refresh animation is completed when it
        // returns.
        requestBlogList();
    }

    @Override
    protected void onRequestFailed(Throwable error, String content, int requestID, String url) {
        super.onRequestFailed(error, content, requestID, url);
        // A failed list request stops further load-more (`finish` = true) and ends whichever pull
        // gesture started it.
        if (requestMode == 1) {
            refreshView.finish = true;
            if (refreshType == 2) {
                refreshView.onHeaderRefreshComplete();
            }
            else if (refreshType == 3) {
                refreshView.onFooterRefreshComplete();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the `register` call in `onCreate` so the bus no longer holds this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        com.umeng.a.f.b(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        com.umeng.a.f.a(this);
    }

    @SuppressLint("InflateParams")
    public void loadClicksInfo() {
        titleView = (TextView) findViewById(R.id.title);
        // Shows the topic title read in `onCreate`, which therefore has to be read before this
        // method runs.
        titleView.setText(title);

        draftNoticeLayout = (RelativeLayout) findViewById(R.id.draft_notice_layout);
        draftNoticeLayout.setOnClickListener(new MyDiscussClickListener(this));

        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        uploadButton = (ImageView) findViewById(R.id.btnUpload);
        uploadButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview);

        footerView =
            LayoutInflater.from(CommunityBlogActivity.this).inflate(
                R.layout.list_footer_view_discuss, null);
        // Footer added as non-selectable (`isSelectable` false) so taps on it are not reported as
        // item clicks.
        listView.addFooterView(footerView, null, false);
        footerView.setVisibility(View.GONE);
        footerAdded = true;

        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        // Stamps the refresh header with the current local time as its initial "last updated"
        // text.
        refreshView.setLastUpdated(new Date().toLocaleString());
    }

    /**
     * EventBus calls this on the main thread for each posted `String`. "4" reloads the feed. "10"
     * and "11" show and hide the draft notice. "101" and "102" add one to the forward or reply
     * count of the row at `selectedPosition`.
     */
    public void onEventMainThread(String msg) {
        if ("4".equals(msg)) {
            reloadList();
        }
        if ("10".equals(msg)) {
            draftNoticeLayout.setVisibility(View.VISIBLE);
        }
        if ("11".equals(msg)) {
            draftNoticeLayout.setVisibility(View.GONE);
        }

        if ("101".equals(msg)) {
            // Counts are stored as strings, so they are parsed, incremented and written back: "7"
            // becomes "8".
            int count = Integer.valueOf(blogList.get(selectedPosition).forwardcount) + 1;
            blogList.get(selectedPosition).forwardcount = String.valueOf(count);
            blogAdapter.notifyDataSetChanged();
        }
        if ("102".equals(msg)) {
            int count = Integer.valueOf(blogList.get(selectedPosition).replycount) + 1;
            blogList.get(selectedPosition).replycount = String.valueOf(count);
            blogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the shared list and redraws it empty right away, then fetches page 1 again.
     */
    private void reloadList() {

        blogList.clear();
        blogAdapter.notifyDataSetChanged();
        pageNo = 1;
        requestBlogList();
    }

    @Override
    public void onClick(View view) {
        // Back and the upload icon are the only ids handled here; other views registering this
        // listener are ignored.
        switch (view.getId()) {
            case R.id.back:
                // From a push, every activity on the stack is finished and the tab screen is
                // started on its "hot" tab, so back lands in the app rather than leaving it.
                if (fromPush) {
                    Intent intent = new Intent(this, TabSelectActivity.class);
                    intent.putExtra("flag", "hot");
                    ActivityStack.getInstance().finishAllActivities();
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.btnUpload:
            	long currentTime = System.currentTimeMillis();
                // Debounce: clicks at 0 ms and 600 ms let only the first through; a click at 1200
                // ms is accepted again.
                if (currentTime - lastClickTime < 1000)
                    return;
                lastClickTime = currentTime;
                com.umeng.a.f.b(this, "weibo",
                    getResources().getString(R.string.umeng_weibo_home_notice_send));
                Intent intent = new Intent(this, BlogNoticeSendActivity.class);
                intent.putExtra("topicid", topicId);
                intent.putExtra("title", title);
                // Without a logged-in uid, the login screen opens under request code 20, and
                // `onActivityResult` reloads the feed when it returns. The prepared send intent is
                // dropped in this case.
                if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
                    startActivityForResult(new Intent(CommunityBlogActivity.this,
                        LoginActivity.class), 20);
                    Toast.makeText(CommunityBlogActivity.this, getString(R.string.login_posted),
                        Toast.LENGTH_SHORT).show();
                }
                else {
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Posts a page request with "type", "pageno", "pagesize" 20, "userid" (empty when logged out)
     * and, when set, "topicid". The reply arrives in `onStatUploaded`, and the request id is 27.
     */
    private void requestBlogList() {
        if (CommonUtils.isNetworkAvailable(this)) {
            requestMode = 1;
            JSONObject postObj = new JSONObject();
            try {
                postObj.put("type", type);
                postObj.put("pageno", pageNo);
                postObj.put("pagesize", "20");
                postObj.put("userid",
                    AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                // An empty topic id omits the key entirely, so the server receives an unfiltered
                // feed of the given type.
                if (!CommonUtils.isEmpty(topicId)) {
                    postObj.put("topicid", topicId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Clears shared extra request parameters so leftovers from an earlier request are not
            // sent with this one.
            extraParams.clear();
            String blogListUrl = "http://comicapi.example/comic_v2/bloglist";
            requestEncryptedPostSilent(blogListUrl, postObj.toString(), false, 27);
        }
        else {
            // Offline: nothing is sent, so the pending pull gesture must be completed here or its
            // spinner would keep running.
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
            refreshView.finish = true;
            if (refreshType == 2) {
                refreshView.onHeaderRefreshComplete();
            }
            else if (refreshType == 3) {
                refreshView.onFooterRefreshComplete();
            }
        }
    }

    @Override
    protected void onStatUploaded(String content, int requestID) {
        super.onStatUploaded(content, requestID);
        if (content == null) {
            // Shows a fixed server-error toast and ends the pull animation for the gesture in
            // progress.
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
            if (requestMode == 1) {
                if (refreshType == 2) {
                    refreshView.onHeaderRefreshComplete();
                }
                else if (refreshType == 3) {
                    refreshView.onFooterRefreshComplete();
                }
            }
        }
        else {
            try {
                if ("200".equals(CommonUtils.getJsonString(content, "code"))) {
                    if (requestMode == 1) {
                        String info = CommonUtils.getJsonString(content, "info");
                        String list = CommonUtils.getJsonString(info, "list");
                        // The length check skips an empty JSON array: "[]" is exactly 2
                        // characters, so it falls to the end-of-list branch.
                        if (!CommonUtils.isEmpty(list) && list.length() > 2) {
                            // Gson-style type token describing `List<BlogListBean>`, so the
                            // generic element type survives the parse.
                            Type types = new BlogListToken(this).getType();
                            List<BlogListBean> blogLists = JsonUtils.parseList(list, types);
                            if (blogLists != null && !blogLists.isEmpty()) {
                                if (refreshType == 2) {
                                    // A pull-down refresh replaces the feed, so old rows are
                                    // cleared before the new page is added.
                                    blogAdapter.clear();
                                    refreshView.onHeaderRefreshComplete();
                                }
                                else if (refreshType == 3) {
                                    refreshView.onFooterRefreshComplete();
                                }
                                blogAdapter.addAll(blogLists);
                                blogAdapter.notifyDataSetChanged();
                                if (refreshType == 3) {
                                    // After load-more, the selection moves to the first new row.
                                    // With 20 old and 20 new items, count is 40 and the position
                                    // is 40 − 20 + 1 = 21.
                                    listView.setSelection(blogAdapter.getCount() - blogLists.size() + 1);
                                }
                            }
                            else {
                                if (refreshType == 2) {
                                    refreshView.onHeaderRefreshComplete();
                                }
                                else if (refreshType == 3) {
                                    refreshView.onFooterRefreshComplete();
                                }
                            }
                            // a full page means more may follow
                            if (blogLists != null && blogLists.size() != 0
                                && blogLists.size() >= 20) {
                                // When a full page arrives, the end-of-list footer is hidden and
                                // detached, and `finish` false allows another load-more.
                                footerView.setVisibility(View.GONE);
                                if (footerAdded) {
                                    footerAdded = false;
                                    listView.removeFooterView(footerView);
                                }
                                refreshView.finish = false;
                            }
                            else {
                                // A short page (1 to 19 items) is treated as the last one: the
                                // footer is reattached if needed and shown, and `finish` blocks
                                // further load-more.
                                if (!footerAdded) {
                                    footerAdded = true;
                                    listView.addFooterView(footerView, null, false);
                                }
                                footerView.setVisibility(View.VISIBLE);
                                refreshView.finish = true;
                            }
                        }
                        else {
                            // No usable list at all also counts as the end of data, and the
                            // pending gesture is completed here.
                            if (!footerAdded) {
                                footerAdded = true;
                                listView.addFooterView(footerView, null, false);
                            }
                            footerView.setVisibility(View.VISIBLE);
                            refreshView.finish = true;
                            if (refreshType == 2) {
                                refreshView.onHeaderRefreshComplete();
                            }
                            else if (refreshType == 3) {
                                refreshView.onFooterRefreshComplete();
                            }
                        }
                    }
                }
                else {
                    // A non-"200" code shows the network error and only ends the animation; the
                    // existing rows stay.
                    Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
                    if (requestMode == 1) {
                        if (refreshType == 2) {
                            refreshView.onHeaderRefreshComplete();
                        }
                        else if (refreshType == 3) {
                            refreshView.onFooterRefreshComplete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        refreshType = 3;
        pageNo++;
        requestBlogList();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshType = 2;
        pageNo = 1;
        refreshView.finish = false;
        requestBlogList();
    }

    /**
     * Row adapter for the feed. It works directly on the list passed in, so the activity's
     * index-based updates to `blogList` match adapter positions.
     */
    class BlogListAdapter extends BaseAdapter {
        final CommunityBlogActivity activity = CommunityBlogActivity.this;

        private List<BlogListBean> blogs = new ArrayList<BlogListBean>();

        /**
         * Cached child views of one row, stored as the row's tag so recycled rows skip repeated
         * `findViewById` calls.
         */
        class BlogViewHolder {
            public CircleImageView icon;

            public TextView nameView;

            public TextView timeView;

            public TextView contentView;

            public LinearLayout favourLayout;

            public LinearLayout discussLayout;

            public LinearLayout repostLayout;

            public ImageView favourIcon;

            public ImageView discussIcon;

            public TextView favourCount;

            public TextView discussCount;

            public TextView repostCount;

            public ImageView levelImage;

            public RelativeLayout weiboLayout;

            public RelativeLayout comicLayout;

            public RelativeLayout deleteLayout;

            public GridView picGrid;

            public TextView weiboContent;

            public ImageView vIcon;

            public ImageView comicImage;

            public ImageView collectButton;

            public TextView bookNameView;

            public TextView bookTypeView;

            public RatingBar bookRating;

            public ImageView concernImage;
        }

        public BlogListAdapter(List<BlogListBean> blogList) {
            // Keeps the caller's list reference instead of the initial `ArrayList`; later
            // mutations go to the activity's `blogList`.
            this.blogs = blogList;
        }

        public void addAll(List<BlogListBean> blogs) {
            // Appends in order and redraws.
            this.blogs.addAll(blogs);
            notifyDataSetChanged();
        }

        public void clear() {
            // Does not notify the list; callers redraw afterwards.
            this.blogs.clear();
        }

        public void removeItem(int position) {
            this.blogs.remove(position);
        }

        public void addItem(BlogListBean item) {
            // Inserts at index 0 so a new post appears at the top; callers must redraw.
            this.blogs.add(0, item);
        }

        @Override
        public int getCount() {
            return blogs.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions, including negative ones, give null instead of throwing.
            if (position < 0 || position >= blogs.size()) {
                return null;
            }
            return blogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever rows are inserted or removed.
            return position;
        }

        @SuppressLint({
            "CutPasteId", "InflateParams"
        })
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Binds one post to a row. Rows are recycled, so every view whose visibility or
            // content depends on the post is set on each call, not just when the row is created.
            final BlogListBean item = blogs.get(position);
            BlogViewHolder holder;
            // First use of a row inflates the layout and fills the holder; later calls reuse the
            // holder from the tag.
            if (convertView == null) {
                holder = new BlogViewHolder();
                convertView =
                    View.inflate(CommunityBlogActivity.this, R.layout.community_weibo_listview_item, null);
                holder.icon = (CircleImageView) convertView.findViewById(R.id.item_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
                holder.contentView = (TextView) convertView.findViewById(R.id.item_content);
                holder.favourLayout = (LinearLayout) convertView.findViewById(R.id.favour_layout);
                holder.discussLayout = (LinearLayout) convertView.findViewById(R.id.discuss_layout);
                holder.repostLayout = (LinearLayout) convertView.findViewById(R.id.repost_layout);
                holder.favourIcon = (ImageView) convertView.findViewById(R.id.favour);
                holder.discussIcon = (ImageView) convertView.findViewById(R.id.discuss);
                holder.favourCount = (TextView) convertView.findViewById(R.id.favour_count);
                holder.discussCount = (TextView) convertView.findViewById(R.id.discuss_count);
                holder.repostCount = (TextView) convertView.findViewById(R.id.repost_count);
                holder.levelImage = (ImageView) convertView.findViewById(R.id.image_level);
                holder.weiboLayout = (RelativeLayout) convertView.findViewById(R.id.weibo_layout);
                holder.weiboContent = (TextView) convertView.findViewById(R.id.weibo_content);
                holder.picGrid = (GridView) convertView.findViewById(R.id.mGridView);
                holder.comicLayout = (RelativeLayout) convertView.findViewById(R.id.comic_layout);
                holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
                holder.comicImage = (ImageView) convertView.findViewById(R.id.comic_item_img);
                holder.collectButton = (ImageView) convertView.findViewById(R.id.btn_collect);
                holder.bookNameView = (TextView) convertView.findViewById(R.id.book_name);
                holder.bookTypeView = (TextView) convertView.findViewById(R.id.book_type);
                holder.bookRating = (RatingBar) convertView.findViewById(R.id.book_level);
                holder.concernImage = (ImageView) convertView.findViewById(R.id.image_concern);
                holder.vIcon = (ImageView) convertView.findViewById(R.id.item_v);
                convertView.setTag(holder);
            }
            else {
                holder = (BlogViewHolder) convertView.getTag();
            }
            // Resets the follow icon first so a recycled row never keeps a previous post's state.
            holder.concernImage.setVisibility(View.GONE);
            String name = CommonUtils.formatText(item.screenname);
            holder.nameView.setText(name);
            if (!CommonUtils.isEmpty(item.createtime)) {
                holder.timeView.setText(CommonUtils.formatTime(item.createtime));
            }
            // set badge top
            setBadgeTop(item.usertype, holder.vIcon);
            convertView.setOnClickListener(new BlogDetailClickListener(this, position, item));
            // Only an explicit "0" shows the add-follow icon; null or any other value hides it.
            if (item.isfollow != null && item.isfollow.equals("0")) {
                holder.concernImage.setVisibility(View.VISIBLE);
                holder.concernImage.setBackgroundResource(R.drawable.person_add_concern);
            }
            else {
                holder.concernImage.setVisibility(View.GONE);
            }
            holder.concernImage.setOnClickListener(new BlogFollowClickListener(this, item, position));
            if (CommonUtils.isEmpty(item.content)) {
                holder.contentView.setVisibility(View.GONE);
            }
            else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setClickable(true);
                ArrayList<ExtendInfoBean> links = null;
                // Posts flagged `havelink` "1" are built from mentions and topics only. Other
                // posts also get links for book titles parsed out of the text.
                if (item.havelink != null && "1".equals(item.havelink)) {
                    holder.contentView.setText(buildSpannableContent(item.content, item.ats, item.topics));
                }
                else {
                    links = parseBookTitles(item.content);
                    holder.contentView.setText(buildSpannableWithLinks(item.content, item.ats,
                        item.topics, links, null));
                }
                // `LinkMovementMethod` makes the clickable spans in the text respond to taps.
                holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            holder.contentView.setOnClickListener(new BlogContentClickListener(this, position, item));

            imageLoader.displayImage(item.profileimageurl, holder.icon, profileImageOptions, null);
            holder.icon.setOnClickListener(new BlogUserClickListener(this, parent, item));
            // Levels "1" to "9" map to their level badges, and "10" maps to the manager badge. Any
            // other value sets nothing, so a recycled row keeps its previous badge.
            if (item.userlevel != null) {
                if (item.userlevel.equals("1")) {
                    holder.levelImage.setBackgroundResource(R.drawable.level1);
                }
                else if (item.userlevel.equals("2")) {
                    holder.levelImage.setBackgroundResource(R.drawable.level2);
                }
                else if (item.userlevel.equals("3")) {
                    holder.levelImage.setBackgroundResource(R.drawable.level3);
                }
                else if (item.userlevel.equals("4")) {
                    holder.levelImage.setBackgroundResource(R.drawable.level4);
                }
                else if (item.userlevel.equals("5")) {
                    holder.levelImage.setBackgroundResource(R.drawable.level5);
                }
                else if (item.userlevel.equals("6")) {
                    holder.levelImage.setBackgroundResource(R.drawable.level6);
                }
                else if (item.userlevel.equals("7")) {
                    holder.levelImage.setBackgroundResource(R.drawable.level7);
                }
                else if (item.userlevel.equals("8")) {
                    holder.levelImage.setBackgroundResource(R.drawable.level8);
                }
                else if (item.userlevel.equals("9")) {
                    holder.levelImage.setBackgroundResource(R.drawable.level9);
                }
                else if (item.userlevel.equals("10")) {
                    holder.levelImage.setBackgroundResource(R.drawable.manager);
                }
            }

            // The praised state picks the heart drawable and colours the count red, or grey when
            // not praised.
            if (item.ispraised.equals("1")) {
                holder.favourIcon.setBackgroundResource(R.drawable.heart_pressed_2);
                holder.favourCount.setTextColor(Color.parseColor("#e7370c"));
            }
            else {
                holder.favourIcon.setBackgroundResource(R.drawable.heart_normal_2);
                holder.favourCount.setTextColor(Color.parseColor("#999999"));
            }
            // A null or "0" count shows the text label instead of a number; the same rule is used
            // for reposts and replies below.
            if (item.praisecount != null && !item.praisecount.equals("0")) {
                holder.favourCount.setText(item.praisecount);
            }
            else {
                holder.favourCount.setText(getString(R.string.bloglist_praise));
            }
            if (item.forwardcount != null && !item.forwardcount.equals("0")) {
                holder.repostCount.setText(item.forwardcount);
            }
            else {
                holder.repostCount.setText(getString(R.string.bloglist_repost));
            }
            if (item.replycount != null && !item.replycount.equals("0")) {
                holder.discussCount.setText(item.replycount);
            }
            else {
                holder.discussCount.setText(getString(R.string.bloglist_reply));
            }
            holder.favourLayout.setOnClickListener(new BlogPraiseClickListener(this, item, position));
            holder.discussLayout.setOnClickListener(new BlogReplyClickListener(this, position));
            holder.repostLayout.setOnClickListener(new BlogRepostClickListener(this, item, position));
            // `forwardInfo` is the content shown in the picture or book area: a copy of the post's
            // own fields for original posts, or the embedded forwarded post for forwards.
            BlogItemBean forwardInfo = new BlogItemBean();
            // Row kind: 1 is a post of type "1", 2 is a type "2" post with book info, 3 and 4 are
            // forwards (type "3") of those two kinds, 5 is a forward with no forwarded post, and 0
            // is anything else, including forwards of other types.
            int weiboType = 0;
            if (item.type.equals("1")) {
                weiboType = 1;
            }
            else if (item.type.equals("2") && item.bookinfo != null) {
                weiboType = 2;
            }
            else if (item.type.equals("3") && item.forwardinfo != null) {
                if (item.forwardinfo.type.equals("1")) {
                    weiboType = 3;
                }
                else if (item.forwardinfo.type.equals("2") && item.forwardinfo.bookinfo != null) {
                    weiboType = 4;
                }
            }
            else if (item.type.equals("3") && item.forwardinfo == null) {
                weiboType = 5;
            }
            // Hidden by default; only kinds 3 and 4 with non-empty forwarded text show it again.
            holder.weiboContent.setVisibility(View.GONE);
            if (weiboType == 1 || weiboType == 2) {
                forwardInfo.typetagid = item.typetagid;
                forwardInfo.id = item.id;
                forwardInfo.userlevel = item.userlevel;
                forwardInfo.forwardsourceid = item.forwardsourceid;
                if (item.picurls != null) {
                    forwardInfo.picurls = item.picurls;
                }
                forwardInfo.forwardcount = item.forwardcount;
                forwardInfo.score = item.score;
                if (item.bookinfo != null) {
                    forwardInfo.bookinfo = item.bookinfo;
                }
                if (item.ats != null) {
                    forwardInfo.ats = item.ats;
                }
                forwardInfo.goodtype = item.goodtype;
                forwardInfo.createtime = item.createtime;
                forwardInfo.replycount = item.replycount;
                forwardInfo.praisecount = item.praisecount;
                forwardInfo.userid = item.userid;
                if (item.topics != null) {
                    forwardInfo.topics = item.topics;
                }
            }
            else if (weiboType == 3 || weiboType == 4) {
                forwardInfo = item.forwardinfo;
                if (!CommonUtils.isEmpty(forwardInfo.content)) {
                    holder.weiboContent.setVisibility(View.VISIBLE);
                    // The forwarded text is prefixed "@name:". The name length goes to
                    // `buildAtSpannable`, so that prefix can be linked to the forwarded post's
                    // user id.
                    holder.weiboContent.setText("@" + forwardInfo.screenname + ":" + forwardInfo.content);
                    holder.weiboContent.setText(buildAtSpannable("@" + forwardInfo.screenname + ":"
                        + forwardInfo.content, forwardInfo.screenname.length(), forwardInfo.userid));
                    holder.weiboContent.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.weiboContent.setOnClickListener(new BlogCommentClickListener(this, position, item));
                }
            }

            if (weiboType == 1 || weiboType == 3) {
                holder.picGrid.setVisibility(View.VISIBLE);
                holder.comicLayout.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.GONE);
                // Original posts get a white background, and forwards a light grey one, which sets
                // them apart from the outer post.
                if (weiboType == 1) {
                    holder.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                else {
                    holder.weiboLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
                }
                // The grid is shown only when there are pictures; otherwise it is hidden.
                if (forwardInfo.picurls != null && forwardInfo.picurls.size() > 0) {
                    ArrayList<WeiboPicUrlBean> picUrls = new ArrayList<WeiboPicUrlBean>();
                    picUrls.addAll(forwardInfo.picurls);
                    int realUrls = picUrls.size();
                    boolean showMore = false;
                    // Caps the grid at nine pictures and records that more exist. Twelve URLs lose
                    // index 9 three times, leaving 9, and `showMore` becomes true.
                    while (realUrls > 9) {
                        picUrls.remove(9);
                        realUrls = picUrls.size();
                        showMore = true;
                    }
                    int length = picUrls.size();
                    // Cell width is one third of the screen width minus 20 dp. At 1080 px and
                    // density 3 that is (1080 − 60) / 3 = 340 px.
                    int with = (screenWidth - DensityUtils.dpToPx(CommunityBlogActivity.this, 20.0F)) / 3;
                    RelativeLayout.LayoutParams picParams =
                        (RelativeLayout.LayoutParams) holder.picGrid.getLayoutParams();
                    // Grid height is rows × cell width plus 5 dp per row of spacing. Five pictures
                    // make two rows: 2 × 340 + 30 = 710 px at density 3.
                    if (length > 6) {
                        picParams.height = with * 3 + DensityUtils.dpToPx(CommunityBlogActivity.this, 15.0F);
                    }
                    else if (length > 3) {
                        picParams.height = with * 2 + DensityUtils.dpToPx(CommunityBlogActivity.this, 10.0F);
                    }
                    else {
                        picParams.height = with + DensityUtils.dpToPx(CommunityBlogActivity.this, 5.0F);
                    }
                    holder.picGrid.setLayoutParams(picParams);
                    // A new adapter is built per bind, so recycled rows never show another post's
                    // pictures.
                    PicGridAdapter picAdapter = new PicGridAdapter(item.id, showMore, position);
                    holder.picGrid.setAdapter(picAdapter);
                    // Example: 4 pictures get two padding cells, giving 6 cells in two full rows.
                    // 3, 6 or 9 pictures need none and use the list unchanged.
                    List<WeiboPicUrlBean> list = new ArrayList<WeiboPicUrlBean>();
                    // pad the last grid row with empty cells
                    if (length == 1 || length == 4 || length == 7) {
                        list.addAll(picUrls);
                        list.add(new WeiboPicUrlBean("-2"));
                        list.add(new WeiboPicUrlBean("-2"));
                        picAdapter.addList(list);
                    }
                    else if (length == 2 || length == 5 || length == 8) {
                        list.addAll(picUrls);
                        list.add(new WeiboPicUrlBean("-2"));
                        picAdapter.addList(list);
                    }
                    else {
                        picAdapter.addList(picUrls);
                    }
                    holder.picGrid.setOnItemClickListener(new BlogPictureItemClickListener(this, item, position));
                }
                else {
                    holder.picGrid.setVisibility(View.GONE);
                }
            }

            if (weiboType == 2 || weiboType == 4) {
                holder.picGrid.setVisibility(View.GONE);
                holder.comicLayout.setVisibility(View.VISIBLE);
                holder.deleteLayout.setVisibility(View.GONE);
                if (weiboType == 2) {
                    holder.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                else {
                    holder.weiboLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
                }
                // The book card and its collect button both act on the outer post `item`, while
                // the name, author, score and cover come from `forwardInfo`.
                holder.comicLayout.setOnClickListener(new BlogBookOpenClickListener(this, item));
                holder.bookNameView.setText(forwardInfo.bookinfo.bookname);
                holder.bookTypeView.setText(forwardInfo.bookinfo.author);
                if (!TextUtils.isEmpty(forwardInfo.score)) {
                    // The score is halved onto the rating bar: "8.6" shows 4.3 stars.
                    holder.bookRating.setRating(Float.parseFloat(forwardInfo.score) / 2);
                }
                imageLoader.displayImage(forwardInfo.bookinfo.coverurl, holder.comicImage,
                    pictureOptions, null);
                holder.collectButton.setOnClickListener(new BlogBookLinkClickListener(this, item));
            }

            // Kind 5 shows only the delete layout and hides all other content areas.
            if (weiboType == 5) {
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.picGrid.setVisibility(View.GONE);
                holder.comicLayout.setVisibility(View.GONE);
                holder.weiboContent.setVisibility(View.GONE);
            }

            // Kind 0 hides every optional area, so a recycled row shows just the header, text and
            // counts.
            if (weiboType != 1 && weiboType != 2 && weiboType != 3 && weiboType != 4 && weiboType != 5) {
                holder.deleteLayout.setVisibility(View.GONE);
                holder.picGrid.setVisibility(View.GONE);
                holder.comicLayout.setVisibility(View.GONE);
                holder.weiboContent.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Cells of one post's nine-picture grid. `blogId` and `position` identify the post and its
     * feed row for the listeners.
     */
    class PicGridAdapter extends BaseListAdapter<WeiboPicUrlBean> {
        final CommunityBlogActivity activity = CommunityBlogActivity.this;
        String blogId;

        private boolean showMore;

        int position;

        public PicGridAdapter(String id, boolean more, int position) {
            this.blogId = id;
            this.showMore = more;
            this.position = position;
        }

        @Override
        public int getContentView() {
            return R.layout.blog_ninepic_girdview_item;
        }

        @SuppressLint("CutPasteId")
        @Override
        public void initView(View convertView, final int position, ViewGroup parent) {
            // Inside this method `position` is the cell index, which shadows the field holding the
            // feed row.
            WeiboPicUrlBean weiboPic = getItem(position);
            ImageView image = (ImageView) getView(convertView, R.id.image);
            ImageView mark = (ImageView) getView(convertView, R.id.mark);
            ImageView more = (ImageView) getView(convertView, R.id.more);
            // The ninth cell (index 8) carries the "more" overlay when more than nine pictures
            // were cut off.
            if (position == 8 && showMore) {
                more.setVisibility(View.VISIBLE);
            }
            else {
                more.setVisibility(View.GONE);
            }
            more.setOnClickListener(new WeiboDetailClickListener(this));
            int width = (screenWidth - DensityUtils.dpToPx(CommunityBlogActivity.this, 20.0F)) / 3;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            // Height equals the computed column width, so each picture cell is square.
            params.height = width;
            image.setLayoutParams(params);
            // Padding cells (blogid "-2") are made invisible rather than gone, so they still take
            // up their grid slot.
            if (!weiboPic.blogid.equals("-2")) {
                // The GIF mark appears when the small picture URL contains ".gif", ignoring case.
                if (weiboPic.smallpictureurl.toLowerCase().indexOf(".gif") != -1) {
                    mark.setVisibility(View.VISIBLE);
                }
                else {
                    mark.setVisibility(View.GONE);
                }
                imageLoader.displayImage(weiboPic.smallpictureurl, image, pictureOptions, null);
            }
            else {
                image.setVisibility(View.INVISIBLE);
                mark.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Follows (`isDelete` "0") or unfollows ("1") a user. Logged out, it opens login unless a
     * login dialog is already on top. Logged in, it updates the row at `position` before sending
     * the request; -1 skips the row update.
     */
    public void followUser(String followUserId, String isDelete, int position) {
        String currentActivityName = getTopActivityName(CommunityBlogActivity.this);
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            // Checking the top activity avoids stacking a second login screen over a login dialog
            // that is already showing.
            if (!CommonUtils.endsWithText(currentActivityName, ".LoginDialogActivity")) {
                startActivityForResult(new Intent(CommunityBlogActivity.this,
                    LoginActivity.class), 20);
                Toast.makeText(CommunityBlogActivity.this, getString(R.string.login_attention),
                    Toast.LENGTH_SHORT).show();
            }
        }
        else {
            if (isDelete.equals("0") && position != -1) {
                Toast.makeText(CommunityBlogActivity.this, R.string.user_add_follow, Toast.LENGTH_SHORT).show();
                blogList.get(position).isfollow = "1";
                blogAdapter.notifyDataSetChanged();
            }
            else if (isDelete.equals("1") && position != -1) {
                Toast.makeText(CommunityBlogActivity.this, R.string.user_remove_follow,
                    Toast.LENGTH_SHORT).show();
                blogList.get(position).isfollow = "0";
                blogAdapter.notifyDataSetChanged();
            }
            // The row is already updated before this check, so without network only the request is
            // skipped and an error toast is shown.
            if (CommonUtils.isNetworkAvailable(this)) {
                JSONObject postObj = new JSONObject();
                try {
                    postObj.put("userid",
                        AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                    postObj.put("followuserid", followUserId);
                    postObj.put("isdelete", isDelete);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                extraParams.clear();
                String followUrl = "http://comicapi.example/comic_v2/userfollowadd";
                // Request id -1: this reply is not handled as list data, and the UI was updated
                // optimistically.
                requestEncryptedPost(followUrl, postObj.toString(), false, -1);
                // Experience is awarded on a follow while the per-user "isConcern_status"
                // preference is still false.
                if ("0".equals(isDelete)
                    && !PrefsUtils.getBoolean(this, "isConcern_status", AppConstants.currentUser.uid,
                        false)) {
                    addExperience("followtask", 1);
                }
                com.umeng.a.f.b(this, "weibo",
                    getResources().getString(R.string.umeng_weibo_bloglist_concern));
                if (isDelete.equals("0")) {
                    // After a follow, every row by the same user is marked as followed, not just
                    // the row that was tapped.
                    markFollowed(followUserId);
                    blogAdapter.notifyDataSetChanged();
                }
            }
            else {
                Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets `isfollow` to "1" on each row whose `viewType` is "0" and whose author is `userid`;
     * other view types are left alone.
     */
    private void markFollowed(String userid) {
        int length = blogList.size();
        for (int index = 0; index < length; index++) {
            if (blogList.get(index).viewType.equals("0")) {
                if (blogList.get(index).userid.equals(userid)) {
                    blogList.get(index).isfollow = "1";
                }
            }
        }
    }

    /**
     * Toggles praise on the row at `position`: "0" adds and "1" removes. The count and icon update
     * at once, then the request is sent with "praisetype" "0".
     */
    public void praiseBlog(String isDelete, String praiseTagId, int position, String blogUserId) {
        String currentActivityName = getTopActivityName(CommunityBlogActivity.this);
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.endsWithText(currentActivityName, ".LoginDialogActivity")) {
                startActivityForResult(new Intent(CommunityBlogActivity.this,
                    LoginActivity.class), 20);
                Toast.makeText(CommunityBlogActivity.this, getString(R.string.login_like),
                    Toast.LENGTH_SHORT).show();
            }
        }
        else {
            int praiseCount;
            if (isDelete.equals("0")) {
                Toast.makeText(CommunityBlogActivity.this, R.string.zan_sucess_msg, Toast.LENGTH_SHORT).show();
                blogList.get(position).ispraised = "1";
                // A null count counts as 0, so praising gives "1". An existing "5" becomes "6",
                // and cancelling turns "5" into "4".
                praiseCount = Integer.parseInt(blogList.get(position).praisecount == null ? "0"
                    : blogList.get(position).praisecount) + 1;
                blogList.get(position).praisecount = String.valueOf(praiseCount);
                blogAdapter.notifyDataSetChanged();
            }
            else {
                Toast.makeText(CommunityBlogActivity.this, R.string.zan_cancle_msg, Toast.LENGTH_SHORT).show();
                blogList.get(position).ispraised = "0";
                praiseCount = Integer.parseInt(blogList.get(position).praisecount == null ? "0"
                    : blogList.get(position).praisecount) - 1;
                blogList.get(position).praisecount = String.valueOf(praiseCount);
                blogAdapter.notifyDataSetChanged();
            }
            if (CommonUtils.isNetworkAvailable(this)) {
                JSONObject postObj = new JSONObject();
                try {
                    postObj.put("userid",
                        AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                    postObj.put("praisetype", "0");
                    postObj.put("praisetagid", praiseTagId);
                    postObj.put("isdelete", isDelete);
                    postObj.put("bloguserid", blogUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                extraParams.clear();
                String praiseUrl = "http://comicapi.example/comic_v2/blogpraiseadd";
                requestEncryptedPost(praiseUrl, postObj.toString(), false, -1);
            }
            else {
                Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the reply screen for the row at `position`, or login when logged out; reply results
     * come back under request code 21.
     */
    public void replyBlog(int position) {
        String currentActivityName = getTopActivityName(CommunityBlogActivity.this);
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.endsWithText(currentActivityName, ".LoginDialogActivity")) {
                startActivityForResult(new Intent(CommunityBlogActivity.this,
                    LoginActivity.class), 20);
                Toast.makeText(CommunityBlogActivity.this, getString(R.string.login_reply),
                    Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Intent intent = new Intent(CommunityBlogActivity.this, BlogReplyActivity.class);
            intent.putExtra("blogid", blogList.get(position).id);
            intent.putExtra("type", "0");
            intent.putExtra("bloguserid", blogList.get(position).userid);
            startActivityForResult(intent, 21);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 20 (login) reloads the feed from page 1 whatever the result code, so user-specific
        // fields such as praise and follow are fetched again.
        if (requestCode == 20) {
            blogAdapter.clear();
            blogAdapter.notifyDataSetChanged();
            pageNo = 1;
            requestBlogList();
        }
        else if (requestCode == 22) {
            // Code 22 removes the selected row when the returned intent reports it deleted; a null
            // intent counts as not deleted.
            boolean isDelete = data == null ? false : data.getBooleanExtra("isDelete", false);
            if (isDelete && selectedPosition != -1 && blogAdapter != null) {
                blogAdapter.removeItem(selectedPosition);
                // Resetting to -1 keeps a later result from removing another row at the same
                // index.
                selectedPosition = -1;
                blogAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back follows the same push-aware path as the back button and consumes the key
        // by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromPush) {
                Intent intent = new Intent(this, TabSelectActivity.class);
                intent.putExtra("flag", "hot");
                ActivityStack.getInstance().finishAllActivities();
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

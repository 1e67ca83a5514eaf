/*
 * Runs a community home screen: a two-column waterfall list of good posts (requested with isgood
 * 1) under a header that holds four shortcut entries and a notice list. Requests go out through
 * postJson, and onStatUploaded handles the responses, using the shared requestType field to tell
 * whether a reply holds good posts, notices or a like result. The paging state (pageNo, hasMore,
 * lastVisibleEnd) is updated by the scroll callbacks and by responses. clickedIndex ties a tapped
 * post to later String events from EventBus, which is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.belvitia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.adapter.DiscussListAdapter;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.waterfall.MultiColumnListView;
import com.belvitia.waterfall.PLA_AbsListView;
import com.belvitia.waterfall.PLA_AdapterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.a.f;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Community_Activity extends BaseActivity implements View.OnClickListener, PLA_AbsListView.OnScrollListener {
    private MultiColumnListView waterfallList;
    private int pageOffset = 0;
    /**
     * Adapter position just past the last visible row. onScroll writes it and onScrollStateChanged
     * compares it with the adapter size to detect the end of the list.
     */
    private int lastVisibleEnd = 0;
    /**
     * 1-based page number sent as pageno by both list requests. It goes up by one when the list is
     * scrolled to the end and is reset to 1 after the login screen returns.
     */
    private int pageNo = 1;
    private View headerView; // 列表头部view
    private LinearLayout wallpaperEntry;
    private LinearLayout comicDiyEntry;
    private LinearLayout communityComicEntry;
    private LinearLayout communityEntry;
    private DiscussListAdapter discussAdapter;
    private DisplayImageOptions coverOptions;
    private DisplayImageOptions loadingOptions;
    /**
     * Passed to DiscussListAdapter when the adapter is built. The like handlers read and edit
     * beans in this list by index and then call notifyDataSetChanged.
     */
    private LinkedList<DiscussBookListBean> discussList = new LinkedList<DiscussBookListBean>();
    private ListView noticeList;
    NoticeAdapter noticeAdapter;
    private RelativeLayout noticeLayout;

    /**
     * Tag of the request sent last: 1 for good posts, 2 for the latest posts shown as notices, 3
     * for a like toggle. Each load method sets it just before postJson, so a response is read
     * according to whichever request went out most recently.
     */
    private int requestType;
    // if like
    int praiseIndex = 0;
    /**
     * List index of the post last opened from the waterfall list (adapter position minus the
     * header). onEventMainThread uses it to update that post.
     */
    private int clickedIndex = 0;

    /**
     * Cleared when a good-posts page returns info of two characters or fewer, such as an empty
     * array "[]", which stops scroll paging. It is set back to true after login.
     */
    private boolean hasMore = true;// hasPagedown

    private final Handler handler = new ResultHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_);

        // The same drawable serves as the loading and the failure image. Exact scaling and RGB_565
        // (2 bytes per pixel) keep the decoded bitmaps small.
        coverOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.shdow)
                .showImageOnFail(R.drawable.shdow).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Options handed to the waterfall adapter: one drawable covers loading, an empty URI and
        // failure, and images are cached both in memory and on disk.
        loadingOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_bookrack)
                .showImageForEmptyUri(R.drawable.loading_bookrack).showImageOnFail(R.drawable.loading_bookrack)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The views and adapters must exist before loadGoodPosts runs, because its response is
        // added to discussAdapter.
        initViews();
        loadGoodPosts();
        // Subscribes to the String events handled in onEventMainThread. The matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        // The header is inflated on its own and added to the waterfall list. It takes adapter
        // position 0, which shifts every post down by one.
        headerView = LayoutInflater.from(this).inflate(R.layout.community_homepage_header, null);
        headerView.setFocusable(false);
        noticeList = (ListView) headerView.findViewById(R.id.noticelistView);
        noticeLayout = (RelativeLayout) headerView.findViewById(R.id.new_layout);
        noticeLayout.setOnClickListener(new ComicBookListClickListener(this));
        noticeAdapter = new NoticeAdapter(this);
        noticeList.setAdapter(noticeAdapter);
        noticeList.setOnItemClickListener(new CommunityItemClickListener(this));
        waterfallList = (MultiColumnListView) findViewById(R.id.staggeredGridView1);
        waterfallList.addHeaderView(headerView);
        waterfallList.setOnScrollListener(this);
        waterfallList.setOnItemClickListener(new PostItemClickListener());
        // Two columns share the screen width minus 40 dp of margins. If dpToPx returns 120 for 40
        // on a 1080-pixel screen, each column is (1080 - 120) / 2 = 480 pixels.
        int columnWidth = (screenWidth - DensityUtils.dpToPx(this, 20 + 20)) / 2;
        discussAdapter = new DiscussListAdapter(this, columnWidth, imageLoader, loadingOptions, discussList);
        waterfallList.setAdapter(discussAdapter);
        // The adapter is given the activity's ResultHandler.
        discussAdapter.setHandler(handler);
        discussAdapter.notifyDataSetChanged();

        wallpaperEntry = (LinearLayout) headerView.findViewById(R.id.layout_1);
        wallpaperEntry.setOnClickListener(this);
        comicDiyEntry = (LinearLayout) headerView.findViewById(R.id.layout_2);
        comicDiyEntry.setOnClickListener(this);
        communityComicEntry = (LinearLayout) headerView.findViewById(R.id.layout_3);
        communityComicEntry.setOnClickListener(this);
        communityEntry = (LinearLayout) headerView.findViewById(R.id.layout_4);
        communityEntry.setOnClickListener(this);
    }

    // 请求精华帖子
    private void loadGoodPosts() {
        // Asks for page pageNo of 10 posts with communityid 0, sort 5 and isgood 1. The user id is
        // sent, or an empty string when no one is logged in. requestType 1 sends the reply to the
        // waterfall adapter. Without a network only a toast is shown.
        if (CommonUtils.isNetworkAvailable(Community_Activity.this)) {
            requestType = 1;
            JSONObject json = new JSONObject();
            try {
                json.put("communityid", "0");
                json.put("pageno", pageNo);
                json.put("pagesize", "10");
                json.put("sort", "5");
                json.put("isgood", "1");
                json.put("userid", (AppConstants.currentUser.uid == null) ? "" : AppConstants.currentUser.uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // extraParams is inherited state shared by all requests, and it is emptied before each
            // post.
            extraParams.clear();
            postJson("http://comic-api.example/comic/getcommunitylist", json, false, -1);
        } else
            Toast.makeText(Community_Activity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
    }

    // 请求最新帖子
    private void loadLatestPosts() {
        // Same request shape as loadGoodPosts but with sort 1, isgood 0 and toptype 2. requestType
        // 2 sends the reply to the notice list and then chains loadGoodPosts.
        if (CommonUtils.isNetworkAvailable(Community_Activity.this)) {
            requestType = 2;
            JSONObject json = new JSONObject();
            try {
                json.put("communityid", "0");
                json.put("pageno", pageNo);
                json.put("pagesize", "10");
                json.put("sort", "1");
                json.put("isgood", "0");
                json.put("toptype", "2");
                json.put("userid", (AppConstants.currentUser.uid == null) ? "" : AppConstants.currentUser.uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            extraParams.clear();
            postJson("http://comic-api.example/comic/getcommunitylist", json, false, -1);
        } else
            Toast.makeText(Community_Activity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
    }

    public void loadClicksInfo() {
        // Toggles the like on currentDiscuss. With no uid it opens LoginActivity with request code
        // 20, unless the top activity name already contains ".LoginDialogActivity", so that a
        // second login screen isn't stacked.
        String topActivity = getTopActivityName(Community_Activity.this);
        // user not login
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.contains(topActivity, ".LoginDialogActivity")) {
                startActivityForResult(new Intent(Community_Activity.this, LoginActivity.class), 20);
                Toast.makeText(Community_Activity.this, getString(R.string.login_like), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (CommonUtils.isNetworkAvailable(Community_Activity.this)) {
                requestType = 3;
                JSONObject json = new JSONObject();
                try {
                    json.put("discussid", currentDiscuss.id);
                    json.put("discusstype", "1");
                    json.put("userid", (AppConstants.currentUser.uid == null) ? "" : AppConstants.currentUser.uid);
                    // praisetype carries the current ispraised value. The response branch reads
                    // the same field to decide whether the like was added or removed.
                    json.put("praisetype", currentDiscuss.ispraised);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                extraParams.clear();
                postJson("http://comic-api.example/comic/praiseadd", json, false, -1);
            } else
                Toast.makeText(Community_Activity.this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 is the login started by loadClicksInfo. Whatever the result code, the
        // list is emptied and reloaded from page 1, so the reload is sent with the current uid.
        switch (requestCode) {
            case 20: {
                hasMore = true;
                discussAdapter.clearItems();
                discussAdapter.notifyDataSetChanged();
                pageNo = 1;
                loadGoodPosts();
            }
        }
    }

    // 响应点赞事件
    public void onEventMainThread(String eventBus) {
        // Only the event string "2" is handled. It flips ispraised on the post at clickedIndex and
        // moves praisenum by one: "0" with "12" becomes "1" with "13", and "1" with "13" goes back
        // to "0" with "12".
        if ("2".equals(eventBus)) {
            if (discussList.get(clickedIndex).ispraised.equals("0")) {
                discussList.get(clickedIndex).ispraised = "1";
                int num = Integer.parseInt(discussList.get(clickedIndex).praisenum) + 1;
                discussList.get(clickedIndex).praisenum = String.valueOf(num);
                discussAdapter.notifyDataSetChanged();
            } else {
                discussList.get(clickedIndex).ispraised = "0";
                int num = Integer.parseInt(discussList.get(clickedIndex).praisenum) - 1;
                discussList.get(clickedIndex).praisenum = String.valueOf(num);
                discussAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示帖子列表
     */
    private void showDiscussList(List<DiscussBookListBean> discussBookList) {
        // Called once for each non-empty good-posts page.
        discussAdapter.addItems(discussBookList);
        discussAdapter.notifyDataSetChanged();
    }

    private void showNoticeList(List<DiscussBookListBean> bookInfos) {
        // Replaces the whole notice list with the latest response.
        noticeAdapter.setItems(bookInfos);
        noticeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStatUploaded(String requestData, int requestCode) {
        super.onStatUploaded(requestData, requestCode);
        // A null response is ignored. Any exception thrown below, such as one from parsing, is
        // caught and only printed.
        if (requestData != null) {
            try {
                // Only code "200" is handled; any other code leaves the screen as it is.
                if ("200".equals(CommonUtils.getJsonValue(requestData, "code"))) {
                    if (requestType == 1) {
                        String infoString = CommonUtils.getJsonValue(requestData, "info");
                        // A length above 2 rules out an empty JSON array "[]", which marks the
                        // last page.
                        if (infoString.length() > 2) {
                            List<DiscussBookListBean> discussBookList = new ArrayList<DiscussBookListBean>();
                            Type discussBookListType = (new CommunityBookListToken(
                                    Community_Activity.this)).getType();
                            discussBookList = (ArrayList<DiscussBookListBean>) new Gson()
                                    .fromJson(infoString, discussBookListType);
                            if (discussBookList != null && !discussBookList.isEmpty()) {
                                showDiscussList(discussBookList);
                            }
                        } else {
                            hasMore = false;
                        }

                    } else if (requestType == 2) {

                        String infoString = CommonUtils.getJsonValue(requestData, "info");
                        if (infoString.length() > 2) {
                            List<DiscussBookListBean> discussBookList = new ArrayList<DiscussBookListBean>();
                            Type discussBookListType = (new CommunityBookListTypeToken(
                                    Community_Activity.this)).getType();
                            discussBookList = (ArrayList<DiscussBookListBean>) new Gson()
                                    .fromJson(infoString, discussBookListType);
                            if (discussBookList != null && !discussBookList.isEmpty()) {
                                showNoticeList(discussBookList);
                            }
                        }
                        // Runs even when the notice info is empty, so the good-posts request
                        // always follows a notice response.
                        loadGoodPosts();
                    } else if (requestType == 3) {

                        // currentDiscuss.ispraised still holds the state from before the toggle.
                        // "0" means the like was just added; any other value means it was removed.
                        // The bean at praiseIndex is updated to match.
                        if (currentDiscuss.ispraised.equals("0")) {
                            Toast.makeText(Community_Activity.this, R.string.zan_sucess_msg, Toast.LENGTH_SHORT)
                                    .show();
                            discussList.get(praiseIndex).ispraised = "1";
                            int num = Integer.parseInt(discussList.get(praiseIndex).praisenum) + 1;
                            discussList.get(praiseIndex).praisenum = String.valueOf(num);
                            discussAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(Community_Activity.this, R.string.zan_cancle_msg, Toast.LENGTH_SHORT)
                                    .show();
                            discussList.get(praiseIndex).ispraised = "0";
                            int num = Integer.parseInt(discussList.get(praiseIndex).praisenum) - 1;
                            discussList.get(praiseIndex).praisenum = String.valueOf(num);
                            discussAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 滑动事件监听
    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        // The header adds one position. With 10 posts the list holds 11 positions, so the end is
        // reached when firstVisibleItem + visibleItemCount is 11 (for example 5 + 6), and that
        // requests the next page. The check runs on every scroll state change.
        int itemsLastIndex = discussAdapter.getCount() + 1;

        if (lastVisibleEnd == itemsLastIndex && hasMore == true) {
            pageNo += 1;
            Log.e("------------------", "getListData");
            loadGoodPosts();
        }

    }

    // 加载滑动事件
    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Stores the position just past the last visible row for onScrollStateChanged to use.
        lastVisibleEnd = (firstVisibleItem + visibleItemCount);
    }

    class PostItemClickListener implements PLA_AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
            try {
                // Position 0 is the header, so post n sits at position n + 1. clickedIndex keeps
                // the list index for the next "2" event.
                clickedIndex = position - 1;
                DiscussBookListBean discuss = (DiscussBookListBean) discussAdapter.getItem(position - 1);
                Intent intent = new Intent(Community_Activity.this, WallpaperDetailActivity.class);
                intent.putExtra("communityid", discuss.communityid);
                intent.putExtra("id", discuss.id);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling super, so the base activity's back handling is not
        // run from here. Every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Each header shortcut passes "circle_new" and its label to f.b and then opens its own
        // screen. Any other id does nothing.
        switch (v.getId()) {
            case R.id.layout_1:
                f.b(Community_Activity.this, "circle_new",
                        getResources().getString(R.string.community_index1));
                startActivity(new Intent(Community_Activity.this, WallPaperActivity.class));
                break;
            case R.id.layout_2:
                //DIY漫画
                f.b(Community_Activity.this, "circle_new",
                        getResources().getString(R.string.community_index2));
                startActivity(new Intent(Community_Activity.this, ComicDIYHomeActivity.class));
                break;
            case R.id.layout_3:
                f.b(Community_Activity.this, "circle_new",
                        getResources().getString(R.string.community_index3));
                startActivity(new Intent(Community_Activity.this, CommunityComicActivity.class));
                break;
            case R.id.layout_4:
                //社区
                f.b(Community_Activity.this, "circle_new",
                        getResources().getString(R.string.community_index4));
                startActivity(new Intent(Community_Activity.this, CommunityActivity.class));
                break;

            default:
                break;
        }

    }

    /**
     * The post that loadClicksInfo sends. The like response reads its ispraised field to choose
     * between add and remove.
     */
    DiscussBookListBean currentDiscuss;

    /**
     * List adapter for the header's notice list; each row shows the bean's title in a single
     * TextView.
     */
    class NoticeAdapter extends BaseAdapter {

        private List<DiscussBookListBean> items = new ArrayList<DiscussBookListBean>();
        private Context context;

        public NoticeAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<DiscussBookListBean> items) {
            // Keeps the caller's list object itself, not a copy.
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int postion) {
            return items.get(postion);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DiscussBookListBean bookBean = items.get(position);
            // Drawing the last row closes the progress dialog.
            if (position == items.size() - 1)
                Community_Activity.this.dismissProgressDialog();
            NoticeViewHolder noticeHolder;
            // Rows are recycled: a new row is inflated only when there is no convertView, and
            // recycled rows get their holder back from the tag.
            if (convertView == null) {
                noticeHolder = new NoticeViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.community_home_notice_item, null);
                noticeHolder.noticeText = (TextView) convertView.findViewById(R.id.community_notice);
                convertView.setTag(noticeHolder);
            } else {
                noticeHolder = (NoticeViewHolder) convertView.getTag();
            }
            noticeHolder.noticeText.setText(bookBean.title);
            return convertView;
        }

        class NoticeViewHolder {
            TextView noticeText;
        }

    }
}

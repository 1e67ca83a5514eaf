/*
 * Search screen for users, topics and blog posts. onCreate opens the database helper, builds image
 * options, finds views and wires listeners, then requests a topic list and a set of hot words.
 * Typing resets paging, and the cancel button either finishes the screen or searches the chosen
 * type. The arrow opens a popup whose radio group switches the type and searches again at once.
 * Every request carries a request id that onStatUploaded routes to its handler, which replaces or
 * appends rows according to loadMode and sets noMoreData when a page has fewer than 20 items.
 * pageNo, loadMode and noMoreData are shared by all three types and cleared together by
 * resetSearchState.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.BlogSearchAdapter;
import com.belvitia.adapter.TopicAdapter;
import com.belvitia.adapter.UserSearchAdapter;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.HotWordBean;
import com.belvitia.bean.SearchTopicBean;
import com.belvitia.bean.SearchUserBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.KeyboardUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.TagView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博搜索界面
 */
public class BlogSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    //上拉加载更多
    private enum LoadMode {
        /**
         * SlideUpLoadingMore makes the response handlers append the returned page to the adapter;
         * Normal makes them clear the adapter first.
         */
        SlideUpLoadingMore,
        Normal
    }

    /**
     * The current type decides which load method, adapter and hint searchCurrent, onCheckedChanged
     * and onScrollStateChanged use; onCreate starts it as Blog.
     */
    private enum SearchType {
        User, Topic, Blog
    }

    /**
     * Set to SlideUpLoadingMore whenever the result list settles after a scroll, and back to
     * Normal only by resetSearchState.
     */
    private LoadMode loadMode;
    private SearchType searchType;

    /**
     * One-based page sent as pageno; only onScrollStateChanged raises it, just before a load-more
     * request.
     */
    private int pageNo = 1;
    /**
     * Set by a handler when a page comes back with fewer than 20 items, which stops further
     * load-more requests until the next reset.
     */
    private boolean noMoreData = false;

    /**
     * Built on the first arrow click and kept for later clicks.
     */
    private PopupWindow conditionPopup;

    /**
     * Index just past the last visible row, set in onScroll. Example: first visible 10 with 8
     * visible gives 18, so with 18 rows loaded the next idle scroll requests another page.
     */
    private int lastVisibleIndex = 0;
    private DisplayImageOptions imageOptions;

    EditText searchInput;
    private TextView cancelButton;
    private ImageView arrowView;
    private ImageButton deleteButton;
    private TextView noResultView;

    private TagView hotWordsView;
    private ListView topicListView;
    private LinearLayout closeKeyboardLayout;
    private RelativeLayout rootView;

    private ListView resultListView;

    private TopicAdapter topicAdapter;
    private UserSearchAdapter userAdapter;
    private BlogSearchAdapter blogAdapter;

    /**
     * Opened in onCreate and handed to the blog adapter.
     */
    private DatabaseHelper resourceManager;

    /**
     * Filled by the topic suggestion response; onItemClick reads it by list position.
     */
    private List<SearchTopicBean> topics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        // Keeps the keyboard hidden when the screen opens and resizes the layout when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        searchType = SearchType.Blog;
        loadMode = LoadMode.Normal;
        // The helper is opened before initViews, so the blog adapter built there gets an opened
        // instance.
        resourceManager = DatabaseHelper.getInstance(this);
        resourceManager.open();
        imageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.log_icon_normal, true, ImageScaleType.EXACTLY_STRETCHED, Bitmap.Config.RGB_565);
        initViews();
        bindListeners();
        // Both suggestion requests start here; their replies come back as request ids 104 and 105.
        loadTopicList();
        loadClicksInfo();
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

    /**
     * The three result adapters are created once here and reused; later searches only clear them
     * and attach the right one to resultListView.
     */
    private void initViews() {
        hotWordsView = (TagView) findViewById(R.id.vg_hot_comic);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        rootView = (RelativeLayout) findViewById(R.id.rootview);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        searchInput = (EditText) findViewById(R.id.etSearch);
        closeKeyboardLayout = (LinearLayout) findViewById(R.id.click_layout_close_keyboard);
        closeKeyboardLayout.setOnTouchListener(new SearchTouchListener2(this));
        topicListView = (ListView) findViewById(R.id.lv_topics);
        resultListView = (ListView) findViewById(R.id.lv_search_result);
        userAdapter = new UserSearchAdapter(imageLoader, imageOptions, this);
        topicAdapter = new TopicAdapter(this);
        blogAdapter = new BlogSearchAdapter(this, imageLoader, imageOptions, screenWidth, resourceManager);
        noResultView = (TextView) findViewById(R.id.tv_no_result);
        deleteButton = (ImageButton) findViewById(R.id.ib_delete);
    }

    /**
     * Only topicListView takes item clicks and only resultListView reports scrolling; the radio
     * group listener is bound in showConditionPopup.
     */
    private void bindListeners() {
        arrowView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        topicListView.setOnItemClickListener(this);
        resultListView.setOnScrollListener(this);
    }

    /**
     * 搜索热词数据加载
     */
    public void loadClicksInfo() {
        // Hot words are requested with no body as request id 105; offline, a toast is shown
        // instead.
        if (CommonUtils.isNetworkAvailable(this)) {
            // extraParams is cleared first so no entries left by an earlier request go with this
            // one.
            extraParams.clear();
            requestPost("http://api.comics.example/comic/hotsearch", true, 105);
        } else {
            ToastUtils.showShort(this, getString(R.string.net_error));
        }
    }

    /**
     * 搜索话题数据加载
     */
    public void loadTopicList() {
        // Requests the first 20 topics with type "2" as request id 104; offline, nothing happens
        // and no toast is shown.
        if (CommonUtils.isNetworkAvailable(this)) {
            extraParams.clear();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "2");
                jsonObject.put("pageno", "1");
                jsonObject.put("psize", "20");
            } catch (Exception e) {
                e.printStackTrace();
            }

            requestEncryptedPostSilent("http://api.comics.example/comic_v2/topiclist", jsonObject.toString(), true, 104);
        }
    }

    /**
     * 搜索用户数据加载
     */
    private void loadUserList(String username) {
        // Sends the current pageNo with a page size of 20, which matches the fewer-than-20 end
        // check in handleUserResponse; the reply returns as request id -1.
        if (CommonUtils.isNetworkAvailable(this)) {
            extraParams.clear();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", username);
                jsonObject.put("pageno", pageNo);
                jsonObject.put("pagesize", "20");
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.log("BlogSearch 搜索用户参数", jsonObject.toString());
            requestEncryptedPostSilent("http://api.comics.example/comic_v2/userlist", jsonObject.toString(), true, -1);
        }
    }

    /**
     * 搜索话题数据加载
     */
    private void loadTopicSearch(String topic) {
        // Topic search uses type 1 plus the typed text, and its reply returns as request id 3.
        if (CommonUtils.isNetworkAvailable(this)) {
            extraParams.clear();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", 1);
                jsonObject.put("topic", topic);
                jsonObject.put("pageno", pageNo);
                jsonObject.put("psize", 20);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.log("BlogSearch 搜索话题参数", jsonObject.toString());
            requestEncryptedPostSilent("http://api.comics.example/comic_v2/topiclist", jsonObject.toString(), true, 3);
        }
    }

    /**
     * 搜索博客数据加载
     */
    private void loadBlogSearch(String content) {
        // Blog search uses type "6" with the typed text as searchcontent, and its reply returns as
        // request id 4.
        if (CommonUtils.isNetworkAvailable(this)) {
            extraParams.clear();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "6");
                jsonObject.put("pageno", pageNo);
                jsonObject.put("pagesize", "20");
                jsonObject.put("searchcontent", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.log("BlogSearch 搜索微博参数", jsonObject.toString());
            requestEncryptedPostSilent("http://api.comics.example/comic_v2/bloglist", jsonObject.toString(), true, 4);
        }
    }

    //点赞
    public void praiseBlog(String isDelete, String praiseTagId, String blogUserId) {
        // A null current user id is sent as an empty string. Request id 12 has no case in
        // onStatUploaded here, so its reply reaches only the superclass handler.
        if (CommonUtils.isNetworkAvailable(this)) {
            extraParams.clear();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                jsonObject.put("praisetype", "0");
                jsonObject.put("praisetagid", praiseTagId);
                jsonObject.put("isdelete", isDelete);
                jsonObject.put("bloguserid", blogUserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestEncryptedPost("http://api.comics.example/comic_v2/blogpraiseadd", jsonObject.toString(), false, 12);
        } else {
            Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onStatUploaded(String response, int requestId) {
        super.onStatUploaded(response, requestId);
        switch (requestId) {
            case -1:
                handleUserResponse(response);
                LogUtils.log("BlogSearch 搜索微博", response);
                break;
            case 3:
                handleTopicResponse(response);
                LogUtils.log("BlogSearch 搜索微博", response);
                break;
            case 4:
                handleBlogResponse(response);
                LogUtils.log("BlogSearch 搜索微博", response);
                break;
            case 104:
                handleTopicListResponse(response);
                break;
            case 105:
                handleHotWordsResponse(response);
                break;

        }
    }

    /**
     * Only a "200" reply with a non-empty list changes the view; it gets a new TopicAdapter, so
     * the suggestion list and the topic search results never share one adapter.
     */
    private void handleTopicListResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            String code = JsonUtils.getValue(response, "code");
            if ("200".equals(code)) {
                String data = CommonUtils.getJsonValue(response, "info");
                topics = JsonUtils.fromJson(data, new SearchTopicListType2(this).getType());
                if (topics != null && !topics.isEmpty()) {
                    TopicAdapter adapter = new TopicAdapter(this);
                    topicListView.setAdapter(adapter);
                    adapter.addList(topics);
                }
            }
        }
    }

    /**
     * Reads info, then its hotWordsList array, and adds the words to the tag view only when at
     * least one is returned.
     */
    private void handleHotWordsResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            String code = JsonUtils.getValue(response, "code");
            if ("200".equals(code)) {
                String data = CommonUtils.getJsonValue(response, "info");
                String list = CommonUtils.getJsonValue(data, "hotWordsList");
                List<HotWordBean> hotWords = JsonUtils.fromJson(list, new HotWordListType(this).getType());
                if (hotWords != null && !hotWords.isEmpty()) {
                    showHotWords(hotWords);
                }
            }
        }
    }

    /**
     * Any non-empty reply makes the result list visible. An info value of two characters or fewer,
     * such as an empty array, counts as no data: on page 1 the no-result text replaces the list,
     * and on later pages the rows already shown stay. Example: page 2 returning 7 users appends
     * them and sets noMoreData.
     */
    private void handleUserResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            resultListView.setVisibility(View.VISIBLE);
            String code = JsonUtils.getValue(response, "code");
            if ("200".equals(code)) {
                String data = CommonUtils.getJsonValue(response, "info");
                if (!TextUtils.isEmpty(data) && data.length() > 2) {
                    List<SearchUserBean> list = JsonUtils.fromJson(data, new SearchUserListType2(this).getType());
                    if (list != null && !list.isEmpty() && userAdapter != null) {
                        switch (loadMode) {
                            case Normal:
                                userAdapter.cleanList();
                                userAdapter.addList(list);
                                break;
                            case SlideUpLoadingMore:
                                userAdapter.addList(list);
                                break;
                        }
                    }
                    if (list.size() < 20) {
                        noMoreData = true;
                    }
                    noResultView.setVisibility(View.GONE);
                } else if (pageNo == 1) {
                    resultListView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Topic search replies follow the same rules as user replies, using topicAdapter.
     */
    private void handleTopicResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            resultListView.setVisibility(View.VISIBLE);
            String code = JsonUtils.getValue(response, "code");
            if ("200".equals(code)) {
                String data = CommonUtils.getJsonValue(response, "info");
                if (!TextUtils.isEmpty(data) && data.length() > 2) {
                    List<SearchTopicBean> list = JsonUtils.fromJson(data, new SearchTopicResultType(this).getType());
                    if (list != null && !list.isEmpty() && topicAdapter != null) {
                        switch (loadMode) {
                            case Normal:
                                topicAdapter.cleanList();
                                topicAdapter.addList(list);
                                break;
                            case SlideUpLoadingMore:
                                topicAdapter.addList(list);
                                break;
                        }
                    }
                    if (list.size() < 20) {
                        noMoreData = true;
                    }
                    noResultView.setVisibility(View.GONE);
                } else if (pageNo == 1) {
                    resultListView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Blog replies keep their rows under info.list rather than directly in info; the empty and
     * paging rules match the other two handlers.
     */
    private void handleBlogResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            resultListView.setVisibility(View.VISIBLE);
            String code = JsonUtils.getValue(response, "code");
            if ("200".equals(code)) {
                String data = CommonUtils.getJsonValue(response, "info");
                String resultList = CommonUtils.getJsonValue(data, "list");
                if (!TextUtils.isEmpty(resultList) && resultList.length() > 2) {
                    List<BlogListBean> list = JsonUtils.fromJson(resultList, new BlogListType(this).getType());
                    if (list != null && !list.isEmpty() && blogAdapter != null) {
                        switch (loadMode) {
                            case Normal:
                                blogAdapter.clear();
                                blogAdapter.appendAll(list);
                                break;
                            case SlideUpLoadingMore:
                                blogAdapter.appendAll(list);
                                break;
                        }
                    }
                    if (list.size() < 20) {
                        noMoreData = true;
                    }
                    noResultView.setVisibility(View.GONE);
                } else if (pageNo == 1) {
                    resultListView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel button also serves as the search button: onTextChanged gives it the cancel
        // label when the box is empty and the search label otherwise.
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (cancelButton.getText().equals(getString(R.string.cancel_search))) {
                    finish();
                } else {
                    searchCurrent();
                }
                break;
            case R.id.iv_arrow:
                showConditionPopup();
                break;
            case R.id.ib_delete:
                // Clearing the text fires onTextChanged, which resets paging, hides this button
                // and restores the cancel label.
                searchInput.setText("");
                break;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes topics directly; this listener is bound only to topicListView.
        String topicid = topics.get(position).id;
        String topicName = topics.get(position).content;
        // Opens the community blog screen with type "4", the topic id, and the topic content as
        // its title.
        Intent intent = new Intent(this, CommunityBlogActivity.class);
        intent.putExtra("type", "4");
        intent.putExtra("topicid", topicid);
        intent.putExtra("title", topicName);
        com.umeng.a.f.b(this, "weibo", getResources().getString(R.string.weibo_search_topic_clicked));
        startActivity(intent);
    }

    /**
     * Picking a type always closes the popup, resets paging and changes the hint; it searches at
     * once only when the box already holds text.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (conditionPopup != null && conditionPopup.isShowing()) {
            conditionPopup.dismiss();
        }
        resetSearchState();
        String key = searchInput.getText().toString();
        switch (checkedId) {
            case R.id.rb_search_user:
                if (!TextUtils.isEmpty(key)) {
                    userAdapter.cleanList();
                    resultListView.setAdapter(userAdapter);
                    loadUserList(key);
                }
                searchType = SearchType.User;
                searchInput.setHint(getString(R.string.search_user));
                break;
            case R.id.rb_search_topic:
                if (!TextUtils.isEmpty(key)) {
                    topicAdapter.cleanList();
                    resultListView.setAdapter(topicAdapter);
                    loadTopicSearch(key);
                }
                searchType = SearchType.Topic;
                searchInput.setHint(getString(R.string.search_topic));
                break;
            case R.id.rb_search_weibo:
                if (!TextUtils.isEmpty(key)) {
                    blogAdapter.clear();
                    resultListView.setAdapter(blogAdapter);
                    loadBlogSearch(key);
                }
                searchType = SearchType.Blog;
                searchInput.setHint(getString(R.string.search_weibo));
                break;
        }
    }

    /**
     * Adds one centered 14sp text view per word to the tag view without removing earlier children;
     * each word gets its own click listener carrying that word.
     */
    private void showHotWords(List<HotWordBean> hotWords) {
        int count = hotWords.size();
        for (int i = 0; i < count; i++) {
            TextView hotWordView = new TextView(this);
            hotWordView.setGravity(Gravity.CENTER);
            hotWordView.setTextSize(14);
            String hotWord = hotWords.get(i).keyword;
            hotWordView.setText(hotWord);
            hotWordView.setTextColor(Color.parseColor("#333333"));
            hotWordsView.addView(hotWordView);
            hotWordView.setOnClickListener(new SearchKeywordClickListener(this, hotWord));
        }
    }

    /**
     * A new content view is inflated on each call.
     */
    private void showConditionPopup() {
        View contentView = View.inflate(this, R.layout.popup_search_condition, null);
        if (conditionPopup == null) {
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            conditionPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fixPopupWindowAnchor(conditionPopup);
        }
        RadioGroup conditionGroup = (RadioGroup) contentView.findViewById(R.id.rg_search_condition);
        conditionGroup.setOnCheckedChangeListener(this);
        // Focus and outside touch let a tap elsewhere close the popup.
        conditionPopup.setFocusable(true);
        conditionPopup.setOutsideTouchable(true);
        conditionPopup.update();
        // A background drawable is needed for outside touches to dismiss the popup on older
        // platforms.
        conditionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown 10dp from the left and 70dp from the top of the root view, converted to pixels.
        conditionPopup.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, DensityUtils.dpToPx(this, 10), DensityUtils.dpToPx(this, 70));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Each edit resets paging, so the next search starts at page 1 and replaces rows. The delete
     * button is made INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        resetSearchState();
        deleteButton.setVisibility(TextUtils.isEmpty(searchInput.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
        cancelButton.setText(TextUtils.isEmpty(searchInput.getText().toString()) ? getString(R.string.cancel_search) : getString(R.string.search));
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Any scroll state change hides the keyboard. When scrolling stops, a new page is requested
     * only if the last visible index equals the current adapter's count and noMoreData is false.
     * loadMode becomes SlideUpLoadingMore even when no request is sent; the next search clears it
     * again.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        KeyboardUtils.hideKeyboard(searchInput, this);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadMode = LoadMode.SlideUpLoadingMore;
            String key = searchInput.getText().toString();
            switch (searchType) {
                case User:
                    int userCount = userAdapter.getCount();
                    if (lastVisibleIndex == userCount && !noMoreData) {
                        pageNo += 1;
                        loadUserList(key);
                    }
                    break;
                case Topic:
                    int topicCount = topicAdapter.getCount();
                    if (lastVisibleIndex == topicCount && !noMoreData) {
                        pageNo += 1;
                        loadTopicSearch(key);
                    }
                    break;
                case Blog:
                    int blogCount = blogAdapter.getCount();
                    if (lastVisibleIndex == blogCount && !noMoreData) {
                        pageNo += 1;
                        loadBlogSearch(key);
                    }
                    break;
            }
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int start, int visibleCount, int totalCount) {
        // resultListView has no header views, so this sum equals the adapter count once the last
        // row is on screen.
        lastVisibleIndex = start + visibleCount;
    }

    /**
     * With empty text this only resets paging; otherwise it clears the adapter for the current
     * type, attaches it and requests page 1.
     */
    private void searchCurrent() {
        resetSearchState();
        String key = searchInput.getText().toString();
        switch (searchType) {
            case User:
                if (!TextUtils.isEmpty(key)) {
                    userAdapter.cleanList();
                    resultListView.setAdapter(userAdapter);
                    loadUserList(key);
                }
                break;
            case Topic:
                if (!TextUtils.isEmpty(key)) {
                    topicAdapter.cleanList();
                    resultListView.setAdapter(topicAdapter);
                    loadTopicSearch(key);
                }
                break;
            case Blog:
                if (!TextUtils.isEmpty(key)) {
                    blogAdapter.clear();
                    resultListView.setAdapter(blogAdapter);
                    loadBlogSearch(key);
                }
                break;
        }
    }

    /**
     * Run before every fresh search and on every text change, so a load-more never continues an
     * earlier query's page count.
     */
    private void resetSearchState() {
        loadMode = LoadMode.Normal;
        pageNo = 1;
        noMoreData = false;
    }
}

/*
 * Shows a combined search result for the keyword held by the hosting activity: a horizontal user
 * list and a topic list inside a header, above a paged list of blog posts. The three searches run
 * in a fixed chain, users then topics then blogs, and each one is started by the handler of the
 * previous reply, which handleResponse routes by request code. Scrolling to the bottom of the blog
 * list fetches the next page and appends it, guarded by isLoading and noMoreData. When all three
 * sections come back empty, an empty-content layout is shown.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.activity.WeiboSearchActivity;
import com.belvitia.adapter.BlogSearchAdapter;
import com.belvitia.adapter.HotUserAdapter;
import com.belvitia.adapter.TopicAdapter;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.SearchTopicBean;
import com.belvitia.bean.SearchUserBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.widget.HorizontalListView;
import com.belvitia.widget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAllFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private TextView moreUserText;
	private HorizontalListView userList;
	private TextView moreTopicText;
	private MyListView topicList;
	private TextView moreWeiboText;
	private ListView weiboList;
	private View headerView;

	private String keyword;
	private HotUserAdapter userAdapter;
	private BlogSearchAdapter weiboAdapter;
	/**
	 * Sent as pageno in all three searches; only onScrollStateChanged advances it, so users and
	 * topics are always fetched with page 1.
	 */
	private int page = 1;
	/**
	 * Index one past the last visible row, updated by onScroll and compared with the row count to
	 * detect the bottom of the list.
	 */
	private int lastVisibleEnd = 0;
	/**
	 * Normal makes a blog result replace the adapter contents; SlideUpLoadingMore makes it append.
	 */
	private LoadMode loadMode;
	/**
	 * Set once a blog page returns fewer than 20 items or no list at all, and never cleared, which
	 * stops further paging.
	 */
	private boolean noMoreData=false;
	/**
	 * True while a scroll-triggered blog request is outstanding, so a second one is not sent; it
	 * is cleared on any reply or error for request 31.
	 */
	private boolean isLoading=false;
	private DatabaseHelper searchHelper;
	private DisplayImageOptions imageOptions;
	private RelativeLayout userLayout;
	private RelativeLayout topicLayout;
	private RelativeLayout weiboLayout;
	/**
	 * Each of these three flags is set when its section returns an empty list; only when all three
	 * are set does emptyLayout become visible.
	 */
	private boolean noUserData=false;
	private boolean noTopicData=false;
	private boolean noWeiboData=false;
	private RelativeLayout emptyLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_all, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires this fragment to be hosted by WeiboSearchActivity.
		keyword = ((WeiboSearchActivity) getActivity()).keyword;
		loadMode = LoadMode.Normal;
		searchHelper = DatabaseHelper.getInstance(getActivity());
		searchHelper.open();
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal)
				.showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Views must be bound before searchAll, because the response handlers write into the lists
		// and layouts.
		loadClicksInfo();
		searchAll();

	}

	/**
	 * Binds the views. The user and topic sections live in a header added to the blog ListView, so
	 * all three scroll as one list.
	 */
	private void loadClicksInfo() {
		emptyLayout = (RelativeLayout) getView().findViewById(R.id.rl_no_content);

		headerView = View.inflate(getActivity(), R.layout.header_search_all, null);
		moreUserText = (TextView) headerView.findViewById(R.id.tv_more_user);
		userList = (HorizontalListView) headerView.findViewById(R.id.hl_user);
		moreTopicText = (TextView) headerView.findViewById(R.id.tv_more_topic);
		topicList = (MyListView) headerView.findViewById(R.id.lv_topics);
		moreWeiboText = (TextView) headerView.findViewById(R.id.tv_more_weibo);

		// 微博列表
		weiboList = (ListView) getView().findViewById(R.id.lv_weibo);
		// The header takes row 0 of weiboList, which is why the bottom check in
		// onScrollStateChanged adds one to the adapter count.
		weiboList.addHeaderView(headerView);
		weiboAdapter = new BlogSearchAdapter(getActivity(), imageLoader, imageOptions, screenWidth, searchHelper);
		weiboList.setAdapter(weiboAdapter);
		weiboList.setOnScrollListener(this);
		// Item clicks come only from the horizontal user list, and onItemClick reads the clicked
		// item from userAdapter.
		userList.setOnItemClickListener(this);
		userLayout = (RelativeLayout) getView().findViewById(R.id.rl_user);
		topicLayout = (RelativeLayout) getView().findViewById(R.id.rl_topic);
		weiboLayout = (RelativeLayout) getView().findViewById(R.id.rl_weibo);
	}

	/**
	 * Starts the chain: users (request 30), then topics (33) from handleUserResult, then blogs
	 * (31) from handleTopicResult.
	 */
	private void searchAll() {
		searchUsers();
	}

	private void searchUsers() {
		// Without a network nothing is sent, so no reply arrives and the rest of the chain never
		// starts.
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			params.clear();
			JSONObject obj = new JSONObject();
			try {
				obj.put("username", keyword);
				obj.put("pageno", page);
				// pagesize is sent as the string "20", while pageno is sent as an int.
				obj.put("pagesize", "20");
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtils.debug("AllResultFragment搜用户参数", obj.toString());
			// Request code 30 routes the reply to handleUserResult.
			requestWithTokenAndBodyNoRetry("http://comic.example/comic_v2/userlist", obj.toString(), true, 30);
		}

	}

	private void searchTopics() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			params.clear();
			JSONObject obj = new JSONObject();
			try {
				obj.put("type", "1");
				obj.put("topic", keyword);
				obj.put("pageno", page);
				obj.put("pagesize", "20");
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtils.debug("AllResultFragment搜话题参数", obj.toString());
			// Request code 33 routes the reply to handleTopicResult.
			requestWithTokenAndBodyNoRetry("http://comic.example/comic_v2/topiclist", obj.toString(), true, 33);
		}

	}

	private void searchBlogs() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			params.clear();
			JSONObject obj = new JSONObject();
			try {
				obj.put("type", "6");
				obj.put("pageno", page);
				obj.put("pagesize", "20");
				obj.put("searchcontent", keyword);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtils.debug("AllResultFragment搜微博参数", obj.toString());
			// Request code 31 routes the reply to the blog case, which serves both the first load
			// and later pages.
			requestWithTokenAndBodyNoRetry("http://comic.example/comic_v2/bloglist", obj.toString(), true, 31);
		}

	}

	@Override
	protected void handleResponse(String result, int request) {
		super.handleResponse(result, request);
		switch (request) {
		case 30:
			handleUserResult(result);
			break;
		case 33:
			handleTopicResult(result);
			break;
		case 31:
			// Cleared before parsing so that the next page can be requested whatever the reply
			// holds.
			isLoading=false;
			handleBlogResult(result);
			// Checked only here because the blog reply comes last in the chain, after the user and
			// topic flags are already settled.
			if(noUserData && noTopicData && noWeiboData){
				emptyLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleError(Throwable throwable, String result, int request, String url) {
		super.handleError(throwable, result, request, url);
		// Only the blog request clears isLoading; an error on 30 or 33 starts no next search here.
		if (request == 31) {
			isLoading=false;
		}
	}

	/**
	 * Any non-empty reply, even one whose code is not 200, moves on to the topic search; an empty
	 * reply stops the chain.
	 */
	private void handleUserResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			if ("200".equals(JsonUtils.getString(result, "code"))) {
				List<SearchUserBean> userList1 = JsonUtils.fromJsonList(
						CommonUtils.getJsonString(result, "info"),
						new SearchUserListToken(this).getType());
				// A new adapter is made for each result. An empty or unparsable list hides the
				// user section and marks it empty, but a non-200 code sets no flag.
				if (userList1 != null && !userList1.isEmpty()) {
					userAdapter = new HotUserAdapter(getActivity(),imageLoader,imageOptions);
					userList.setAdapter(userAdapter);
					userAdapter.addList(userList1);
				}else{
					noUserData=true;
					userLayout.setVisibility(View.GONE);
				}
			}
			searchTopics();
		}

	}

	/**
	 * Same rules as handleUserResult: any non-empty reply starts the blog search, and an empty
	 * list hides the topic section.
	 */
	private void handleTopicResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			if ("200".equals(JsonUtils.getString(result, "code"))) {
				List<SearchTopicBean> topicList1 = JsonUtils.fromJsonList(
						CommonUtils.getJsonString(result, "info"),
						new SearchTopicTypeToken(this).getType());
				if (topicList1 != null && !topicList1.isEmpty()) {
					TopicAdapter topicAdapter = new TopicAdapter(getActivity());
					topicList.setAdapter(topicAdapter);
					topicAdapter.addList(topicList1);
				}else{
					noTopicData=true;
					topicLayout.setVisibility(View.GONE);
				}
			}
			searchBlogs();
		}

	}

	private void handleBlogResult(String result) {
		if (!TextUtils.isEmpty(result) && "200".equals(JsonUtils.getString(result, "code"))) {
			// The posts are read from info.list. A string of two characters or fewer, such as an
			// empty JSON array, counts as no data.
			String listString = CommonUtils.getJsonString(CommonUtils.getJsonString(result, "info"), "list");
			if (!TextUtils.isEmpty(listString) && listString.length() > 2) {
				List<BlogListBean> blogList = JsonUtils.fromJsonList(listString, new BlogListType(this).getType());
				if (blogList != null && !blogList.isEmpty() && weiboAdapter != null) {
					// 根据不同的加载模式来进行不同的处理
					switch (loadMode) {
					case Normal:
						weiboAdapter.clear();
						weiboAdapter.appendAll(blogList);
						break;
					case SlideUpLoadingMore:
						weiboAdapter.appendAll(blogList);
						break;
					default:
						break;
					}

				}
				// A page shorter than the page size ends paging; for example, 13 items on page 2
				// set noMoreData.
				if(blogList != null && blogList.size()<20){
					noMoreData=true;
				}
			}else{
				// With no list, paging stops. The blog section is hidden only on the first load,
				// not when a later page comes back empty.
				noMoreData=true;
				if(loadMode == LoadMode.Normal){
					noWeiboData=true;
					weiboLayout.setVisibility(View.GONE);
				}
				
			}
		}

	}

	// 停止滚动且已到列表底部时加载下一页
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// With the header in row 0, a list holding 20 posts has 21 rows, so the bottom is
			// reached when the first visible index plus the visible count equals 21.
			if ((lastVisibleEnd == weiboAdapter.getCount() + 1)&& !noMoreData && !isLoading
					&& CommonUtils.isNetworkAvailable(getActivity())) {
				isLoading=true;
				// Mode and page are set before searchBlogs, so the request asks for the next page
				// and its result is appended rather than replacing the list.
				loadMode = LoadMode.SlideUpLoadingMore;
				page++;
				searchBlogs();
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only the visible end is kept; the other arguments are not needed for the bottom check.
		lastVisibleEnd = firstVisibleItem + visibleItemCount;

	}

	private enum LoadMode {
		SlideUpLoadingMore, Normal;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as the index into userAdapter, because the horizontal user
		// list has no header row.
		SearchUserBean bean = userAdapter.getItem(position);
		Intent intent = new Intent(getActivity(), TalentDetailActivity.class);
		intent.putExtra("headurl", bean.profileimageurl);
		intent.putExtra("username", bean.screenname);
		intent.putExtra("userid", bean.id);
		getActivity().startActivity(intent);
	}

}

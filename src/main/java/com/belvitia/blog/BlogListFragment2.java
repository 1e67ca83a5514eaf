/*
 * Shows a paged list of posts for the topic page that hosts it. Pages of 20 are requested as JSON
 * and drawn by an inner adapter, and like, follow and reply actions update rows on screen before
 * any request is sent. The host is cast to WeiboTopicDetailActivity and supplies the type, the
 * topic id and the dataLoaded flag, which tells onResume to reload from page one. The fragment's
 * blogs list is the same object the adapter holds, so the row positions handed to the callbacks
 * index both. An idle scroll at the bottom fetches the next page, and EventBus string messages
 * raise the counts on the row at selectedPosition.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BlogReplyActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.WeiboTopicDetailActivity;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.ExtendInfoBean;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题（圈子）帖子列表fragment
 *
 */
public class BlogListFragment2 extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * Obtained from DatabaseHelper.getInstance with the host activity and opened in
	 * onActivityCreated.
	 */
	private DatabaseHelper dataLoader;
	private BlogListAdapter adapter;
	/**
	 * The same list instance is given to BlogListAdapter, so appendItems, clearItems and
	 * removeItem change this list directly, and blogs.get(position) always sees the row the
	 * adapter draws.
	 */
	private List<BlogListBean> blogs = new ArrayList<BlogListBean>();
	/**
	 * picOptions is for grid thumbnails, avatarOptions for avatars and emptyOptions for the
	 * empty-state image. All three are built once in onCreate.
	 */
	private DisplayImageOptions picOptions, avatarOptions, emptyOptions;
	/**
	 * Read on every parsed page. 0 appends all items, 1 appends only items whose toptype is "4",
	 * and any other value appends nothing.
	 */
	private int filterType = 0;
	/**
	 * A 1-based page number sent as pageno. The scroll listener increments it, and every full
	 * reload resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Index into blogs of the row that count updates and deletions apply to. -1 means no row.
	 */
	int selectedPosition = -1;
	/**
	 * Set when a page returns fewer than 20 items, which blocks further page requests until a
	 * reload clears it.
	 */
	private boolean noMoreData = false;
	/**
	 * One past the index of the last visible row, kept current by onScroll and compared with the
	 * row count when scrolling stops.
	 */
	private int lastVisibleIndex = 0;
	WeiboTopicDetailActivity topicActivity;
	private TextView emptyText;
	private ImageView emptyImage;
	private ListView listView;
	/**
	 * Recomputed for each parsed page: 5 minus the number of pinned items in that page. A page
	 * with 2 pinned items stores 3 under "stick_count" for the current user.
	 */
	private long stickSlots;
	private View dividerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Builds the image options once per fragment and registers with EventBus so that
	 * onEventMainThread receives posted strings. The matching unregister is in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		picOptions = new ImageOptionsFactory().buildScaledOptions(
				R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY,
				Bitmap.Config.RGB_565);
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.log_icon_normal)
				.showImageOnFail(R.drawable.log_icon_normal)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		emptyOptions = new ImageOptionsFactory().buildCachedExactOptions(
				R.drawable.other_empty, false, false);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.newfragment_publish_discuss, container, false);
		return rootView;
	}

	/**
	 * The view hierarchy exists at this point, so loadClicksInfo can find the views. It has to run
	 * before requestBlogList, because handleResponse uses listView and the empty-state views.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Any host other than WeiboTopicDetailActivity makes this cast throw ClassCastException.
		topicActivity = (WeiboTopicDetailActivity) getActivity();
		dataLoader = DatabaseHelper.getInstance(topicActivity);
		dataLoader.open();
		loadClicksInfo();
		requestBlogList(topicActivity.userId);
	}

	/**
	 * Binds the list view to an adapter backed by blogs and fetches the empty-state views. The
	 * divider view starts hidden.
	 */
	private void loadClicksInfo() {
		listView = (ListView) getView().findViewById(
				R.id.id_stickynavlayout_innerscrollview);
		// Passes blogs itself rather than a copy, so the fragment and the adapter share one list.
		adapter = new BlogListAdapter(blogs);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnScrollListener(this);
		// Row clicks are handled by the listener that getView sets on each row view, so the
		// list-level item click does nothing.
		listView.setOnItemClickListener(new NoOpItemClickListener());
		emptyImage = (ImageView) getView().findViewById(R.id.emptyView);
		emptyText = (TextView) getView().findViewById(R.id.emptyView_text);
		dividerView = getView().findViewById(R.id.view);
		dividerView.setVisibility(View.GONE);
	}

	/**
	 * Builds the request body: type, pageno, a fixed pagesize of "20", userid (empty when logged
	 * out) and topicid (added only when it is non-empty). The reply comes back through
	 * handleResponse under request code 27.
	 */
	private void requestBlogList(String userId) {
		String url = "http://comic-api.example/comic_v2/bloglist";
		JSONObject object = new JSONObject();
		try {
			object.put("type", topicActivity.type);
			object.put("pageno", pageNo);
			object.put("pagesize", "20");
			object.put("userid", AppConstants.currentUser.uid == null ? ""
					: AppConstants.currentUser.uid);
			if (!CommonUtils.isEmpty(topicActivity.topicId))
				object.put("topicid", topicActivity.topicId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.clear();
		// Request code 27 is the only code handleResponse acts on, so the reply is routed to
		// parseBlogList.
		requestWithTokenAndBodyNoRetry(url, object.toString(), false, 27);
	}

	/**
	 * Ignores null responses and any request code other than 27. After a page is parsed, an empty
	 * adapter hides the list and shows the empty image 45dp below the top with a tip text.
	 * Otherwise the list is shown. A later page that adds nothing keeps the list visible, because
	 * the count is already above zero.
	 */
	@Override
	protected void handleResponse(String response, int reqCode) {
		super.handleResponse(response, reqCode);
		if (response != null) {
			switch (reqCode) {
			case 27:
				parseBlogList(response);
				if (adapter == null || adapter.getCount() <= 0) {
					listView.setVisibility(View.GONE);
					emptyImage.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) emptyImage
							.getLayoutParams();
					imgParams.setMargins(0,
							DensityUtils.dpToPx(topicActivity, 45), 0, 0);
					imageLoader.displayImage("drawable://2130838583", emptyImage, emptyOptions, null);
					emptyText.setText(topicActivity.getResources().getString(
							R.string.cream_topic_blog_empty_tips));
					emptyText.setTextColor(0xff333333);
					emptyText.setTextSize(16);
					emptyImage.setLayoutParams(imgParams);
				} else {
					listView.setVisibility(View.VISIBLE);
					emptyImage.setVisibility(View.GONE);
					emptyText.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	/**
	 * Reads code, then info, then list from the response. Only a "200" code with a list string
	 * longer than 2 characters is parsed, which excludes "[]". A page of 13 items sets noMoreData,
	 * while a full page of 20 keeps paging open. Any exception is printed and swallowed, leaving
	 * the rows unchanged.
	 */
	private void parseBlogList(String response) {
		try {
			// A non-200 code shows the server's code_msg as a long toast.
			if ("200".equals(CommonUtils.getJsonValue(response, "code"))) {
				String bookListJson = CommonUtils.getJsonValue(response, "info");
				bookListJson = CommonUtils.getJsonValue(bookListJson, "list");
				if (!TextUtils.isEmpty(bookListJson)
						&& bookListJson.length() > 2) {
					List<BlogListBean> items = JsonUtils.fromJson(bookListJson,
							new BlogListTypeToken5(this).getType());
					List<BlogListBean> stickItems = new ArrayList<BlogListBean>();
					if (items != null && !items.isEmpty()) {
						// A page shorter than the requested page size of 20 is taken to be the
						// last page.
						if (items.size() < 20) {
							noMoreData = true;
						}
						stickSlots = 5;
						for(int i = 0; i < items.size(); i++){
							// toptype "4" marks a pinned post. getView uses the same test to show
							// the stick icon.
							if("4".equals(items.get(i).toptype)){
								stickItems.add(items.get(i));
								stickSlots--;
							}
						}
						PrefsUtils.putLong(topicActivity, "stick_count", AppConstants.currentUser.uid, stickSlots);
						// appendItems calls notifyDataSetChanged itself, so the new rows appear
						// without a separate refresh.
						if (filterType == 0)
							adapter.appendItems(items);
						else if (1 == filterType) {
							adapter.appendItems(stickItems);
						}
					}
				}
			} else
				ToastUtils.showLong(topicActivity,
						CommonUtils.getJsonValue(response, "code_msg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reload runs before super.onResume. It clears the rows, resets paging and refetches page
	 * 1.
	 */
	@Override
	public void onResume() {
		// 宿主页面要求刷新时重新加载列表
		if (topicActivity.dataLoaded) {
			adapter.clearItems();
			adapter.notifyDataSetChanged();
			pageNo = 1;
			noMoreData = false;
			requestBlogList(topicActivity.userId);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Clears the flag, so that a later resume reloads only if something sets it again, for
		// example onActivityResult on result 100.
		topicActivity.dataLoaded = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate. Without it, EventBus would keep delivering to
		// a destroyed fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Only the checkConnected view does anything: it opens the system network settings. All other
	 * ids are ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted String. "101" raises the forward
	 * count and "102" raises the reply count of the row at selectedPosition, for example "7"
	 * becomes "8". This requires a valid selectedPosition and a count that is a decimal string.
	 */
	@SuppressWarnings("static-access")
	public void onEventMainThread(String message) {
		if ("101".equals(message)) {
			// 更新转发数
			blogs.get(selectedPosition).forwardcount = String
					.valueOf((Integer.valueOf(blogs.get(selectedPosition).forwardcount)) + 1);
			adapter.notifyDataSetChanged();
		}
		if ("102".equals(message)) {
			// 更新评论数
			blogs.get(selectedPosition).replycount = String
					.valueOf((Integer.valueOf(blogs.get(selectedPosition).replycount)) + 1);
			adapter.notifyDataSetChanged();
		}
	}

	/** 评论监听器 */
	public void onReplyClick(int position) {
		// Logged-out users are sent to LoginActivity with request 20, unless the login dialog is
		// already on top; onActivityResult reloads the list for request 20. Logged-in users open
		// BlogReplyActivity with request 21, passing the blog id, type "0" and the blog author's
		// id.
		String topActivity = getTopActivityName(getActivity());
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.isTopActivity(topActivity, ".LoginDialogActivity")) {
				startActivityForResult(new Intent(getActivity(),
						LoginActivity.class), 20);
				Toast.makeText(getActivity(), getString(R.string.login_reply),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Intent intent = new Intent(getActivity(), BlogReplyActivity.class);
			intent.putExtra("blogid", blogs.get(position).id);
			intent.putExtra("type", "0");
			intent.putExtra("bloguserid", blogs.get(position).userid);
			startActivityForResult(intent, 21);
		}
	}

	/** 关注监听器 */
	/*
	 * isDelete 0：新增关注 1：取消关注
	 */
	public void onFollowClick(String followUserId, String isDelete,
			int position) {
		// Uses the same login gate as replies. When logged in, it flips the row's isfollow ("0"
		// follows, "1" unfollows), unless position is -1. It then sends userfollowadd if the
		// network is up. The row changes before the network check, so the offline toast follows an
		// update already shown.
		String topActivity = getTopActivityName(getActivity());
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.isTopActivity(topActivity, ".LoginDialogActivity")) {
				startActivityForResult(new Intent(getActivity(),
						LoginActivity.class), 20);
				Toast.makeText(getActivity(),
						getString(R.string.login_attention), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			if (isDelete.equals("0") && position != -1) {
				// 关注成功
				Toast.makeText(getActivity(), R.string.user_add_follow,
						Toast.LENGTH_SHORT).show();
				blogs.get(position).isfollow = "1";
				adapter.notifyDataSetChanged();
			} else if (isDelete.equals("1") && position != -1) {
				// 取关
				Toast.makeText(getActivity(), R.string.user_remove_follow,
						Toast.LENGTH_SHORT).show();
				blogs.get(position).isfollow = "0";
				adapter.notifyDataSetChanged();
			}
			if (CommonUtils.isNetworkAvailable(getActivity())) {// 有网络
				String url = "http://comic-api.example/comic_v2/userfollowadd";
				JSONObject object = new JSONObject();
				try {
					object.put("userid",
							AppConstants.currentUser.uid == null ? ""
									: AppConstants.currentUser.uid);
					object.put("followuserid", followUserId);
					object.put("isdelete", isDelete);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.clear();
				// Request code -1 has no case in handleResponse, so the server reply does not
				// change the list.
				requestWithTokenAndBody(url, object.toString(), false, -1);
				com.umeng.a.f.b(getActivity(), "weibo", getResources()
						.getString(R.string.umeng_weibo_bloglist_concern));
				if (isDelete.equals("0")) {
					// A follow applies to the user, not to one post, so every other post by the
					// same author is marked as well.
					markFollowed(followUserId);
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(getActivity(), R.string.detail_net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 标记同一个用户的所有贴子 */
	private void markFollowed(String followUserId) {
		// Only rows whose viewType is "0" and whose author matches are set to isfollow "1". If
		// three rows share that author, all three change.
		int size = blogs.size();
		for (int i = 0; i < size; i++) {
			if (blogs.get(i).viewType.equals("0")
					&& blogs.get(i).userid.equals(followUserId)) {
				blogs.get(i).isfollow = "1";
			}
		}
	}

	/** 赞的监听器 */
	/*
	 * isDelete 0：新增喜欢 1：取消喜欢
	 */
	public void onPraiseClick(String isDelete, String praiseTagId,
			int position, String blogUserId) {
		// Updates the row first and then sends blogpraiseadd if the network is up. A like sets
		// ispraised "1" and adds one to the count, and a cancel sets "0" and subtracts one. An
		// empty count is taken as 0, so liking it gives "1".
		String topActivity = getTopActivityName(getActivity());
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.isTopActivity(topActivity, ".LoginDialogActivity")) {
				startActivityForResult(new Intent(getActivity(),
						LoginActivity.class), 20);
				Toast.makeText(getActivity(), getString(R.string.login_like),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (isDelete.equals("0")) {
				// 新增赞：点亮爱心，爱心数+1
				Toast.makeText(getActivity(), R.string.zan_sucess_msg,
						Toast.LENGTH_SHORT).show();
				blogs.get(position).ispraised = "1";
				int newCount = (CommonUtils.isEmpty(blogs.get(position).praisecount) ? 0
						: Integer.parseInt(blogs.get(position).praisecount)) + 1;
				blogs.get(position).praisecount = String.valueOf(newCount);
				adapter.notifyDataSetChanged();
			} else {
				// 取消赞：置灰爱心，爱心数-1
				Toast.makeText(getActivity(), R.string.zan_cancle_msg,
						Toast.LENGTH_SHORT).show();
				blogs.get(position).ispraised = "0";
				int newCount = (CommonUtils.isEmpty(blogs.get(position).praisecount) ? 0
						: Integer.parseInt(blogs.get(position).praisecount)) - 1;
				blogs.get(position).praisecount = String.valueOf(newCount);
				adapter.notifyDataSetChanged();
			}
			if (CommonUtils.isNetworkAvailable(getActivity())) {// 有网络
				String url = "http://comic-api.example/comic_v2/blogpraiseadd";
				JSONObject object = new JSONObject();
				try {
					object.put("userid",
							AppConstants.currentUser.uid == null ? ""
									: AppConstants.currentUser.uid);
					// praisetype is always "0" from this list, and praisetagid carries the id of
					// the post being liked.
					object.put("praisetype", "0");
					object.put("praisetagid", praiseTagId);
					object.put("isdelete", isDelete);
					object.put("bloguserid", blogUserId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.clear();
				requestWithTokenAndBody(url, object.toString(), false, -1);
			} else {
				Toast.makeText(getActivity(), R.string.detail_net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Request 20, returning from login, reloads from page 1, since the rows depend on the user.
	 * Request 22 removes the row at selectedPosition when the result carries isDelete true.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20) {
			adapter.clearItems();
			adapter.notifyDataSetChanged();
			pageNo = 1;
			noMoreData = false;
			requestBlogList(topicActivity.userId);
		} else if (requestCode == 22) {
			boolean isDelete = data != null ? data.getBooleanExtra("isDelete",
					false) : false;
			if (isDelete) {
				if (selectedPosition != -1 && null != adapter) {
					adapter.removeItem(selectedPosition);
					selectedPosition = -1;
					adapter.notifyDataSetChanged();
				}
			}
			// Result 100 only clears the rows and sets dataLoaded. The refetch happens in
			// onResume, which runs after onActivityResult when the fragment returns.
			if (resultCode == 100) {
				// 列表在onResume中重新加载
				topicActivity.dataLoaded = true;
				adapter.clearItems();
				adapter.notifyDataSetChanged();
				pageNo = 1;
			}
		}
	}

	/**
	 * Fetches the next page when scrolling stops with the last row visible. With 20 rows, first
	 * visible 14 and 6 visible, lastVisibleIndex is 20, which equals the count, so page 2 is
	 * requested unless noMoreData is set.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int itemCount = adapter.getCount();
			if (lastVisibleIndex == itemCount && !noMoreData) {
				pageNo += 1;
				requestBlogList(topicActivity.userId);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// firstVisibleItem plus visibleItemCount is one past the last visible row, which is what
		// onScrollStateChanged compares with the count.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Draws one post per row from the list shared with the fragment. owner and fragment both refer
	 * to the enclosing fragment, and the click listeners are built with this adapter.
	 */
	class BlogListAdapter extends BaseAdapter {
		final BlogListFragment2 owner = BlogListFragment2.this;
		final BlogListFragment2 fragment = BlogListFragment2.this;
		/**
		 * The empty list from the initializer is replaced by the constructor argument, so the
		 * fragment's list is the one in use.
		 */
		private List<BlogListBean> items = new ArrayList<BlogListBean>();

		public BlogListAdapter(List<BlogListBean> apps) {
			this.items = apps;
		}

		public void appendItems(List<BlogListBean> newItems) {
			items.addAll(newItems);
			notifyDataSetChanged();
		}

		/**
		 * clearItems, removeItem and addFirstItem do not notify. Every caller shown calls
		 * notifyDataSetChanged afterwards.
		 */
		public void clearItems() {
			items.clear();
		}

		public void removeItem(int position) {
			items.remove(position);
		}

		public void addFirstItem(BlogListBean newItem) {
			items.add(0, newItem);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null outside 0 to size-1 instead of throwing.
			return (position >= 0 && position < items.size()) ? items
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so ids change when rows are removed or inserted.
			return position;
		}

		/**
		 * Cached child views, stored as the row's tag so that recycled rows skip the findViewById
		 * lookups.
		 */
		class ViewHolder {
			public CircleImageView avatarView;
			public TextView nameText;
			public TextView timeText;
			public TextView contentText;
			public ImageView levelIcon;
			public ImageView vipIcon;
			public LinearLayout favourLayout;
			public LinearLayout discussLayout;
			public LinearLayout repostLayout;
			public ImageView favourIcon;
			public ImageView discussIcon;
			public TextView favourCount;
			public TextView discussCount;
			public TextView repostCount;
			public RelativeLayout weiboLayout;
			public GridView gridView;
			public RelativeLayout comicLayout;
			public ImageView comicImage;
			public ImageView collectIcon;
			public TextView bookName;
			public TextView bookType;
			public RatingBar ratingBar;
			public RelativeLayout deleteLayout;
			public TextView weiboContent;
			public ImageView concernIcon;
			public ImageView stickIcon;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Binds one post to a row, reusing the holder when a recycled view is given.
			final BlogListBean item = items.get(position);

			final ViewHolder vh;

			// Inflates and looks up the children only for a new row, then tags the row with its
			// holder.
			if (view == null) {
				vh = new ViewHolder();
				view = View.inflate(getActivity(),
						R.layout.community_my_weibo_listview_item, null);
				vh.avatarView = (CircleImageView) view
						.findViewById(R.id.item_icon);
				vh.nameText = (TextView) view.findViewById(R.id.item_name);
				vh.timeText = (TextView) view.findViewById(R.id.item_time);
				vh.contentText = (TextView) view
						.findViewById(R.id.item_content);
				vh.favourLayout = (LinearLayout) view
						.findViewById(R.id.favour_layout);
				vh.discussLayout = (LinearLayout) view
						.findViewById(R.id.discuss_layout);
				vh.repostLayout = (LinearLayout) view
						.findViewById(R.id.repost_layout);
				vh.favourIcon = (ImageView) view.findViewById(R.id.favour);
				vh.discussIcon = (ImageView) view.findViewById(R.id.discuss);
				vh.favourCount = (TextView) view
						.findViewById(R.id.favour_count);
				vh.discussCount = (TextView) view
						.findViewById(R.id.discuss_count);
				vh.repostCount = (TextView) view
						.findViewById(R.id.repost_count);
				vh.levelIcon = (ImageView) view.findViewById(R.id.image_level);
				vh.weiboLayout = (RelativeLayout) view
						.findViewById(R.id.weibo_layout);
				vh.weiboContent = (TextView) view
						.findViewById(R.id.weibo_content);
				vh.gridView = (GridView) view.findViewById(R.id.mGridView);
				vh.comicLayout = (RelativeLayout) view
						.findViewById(R.id.comic_layout);
				vh.deleteLayout = (RelativeLayout) view
						.findViewById(R.id.delete_layout);
				vh.comicImage = (ImageView) view
						.findViewById(R.id.comic_item_img);
				vh.collectIcon = (ImageView) view.findViewById(R.id.btn_collect);
				vh.bookName = (TextView) view.findViewById(R.id.book_name);
				vh.bookType = (TextView) view.findViewById(R.id.book_type);
				vh.ratingBar = (RatingBar) view.findViewById(R.id.book_level);
				vh.concernIcon = (ImageView) view.findViewById(R.id.image_concern);
				vh.vipIcon = (ImageView) view.findViewById(R.id.item_v);
				vh.stickIcon = (ImageView) view.findViewById(R.id.stick_icon);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			
			// A NullPointerException anywhere in the binding is swallowed. The row is still
			// returned, and the parts not yet bound keep what the recycled view last showed.
			try {
				vh.concernIcon.setVisibility(View.GONE);
				vh.nameText.setText(CommonUtils.formatName(item.screenname));
				if(!CommonUtils.isEmpty(item.createtime))
					vh.timeText.setText(CommonUtils.formatTime(item.createtime));
				// setLevelBadge on the fragment picks the badge from usertype and applies it to
				// vipIcon.
				BlogListFragment2.this.setLevelBadge(item.usertype, vh.vipIcon);
				if(!CommonUtils.isEmpty(item.toptype) && item.toptype.equals("4")){
					vh.stickIcon.setVisibility(View.VISIBLE);
				}else{
					vh.stickIcon.setVisibility(View.GONE);
				}
				view.setOnClickListener(new BlogTitleClickListener(
						this, position, item));
				// contentText listener
				if (CommonUtils.isEmpty(item.content)) {
					vh.contentText.setVisibility(View.GONE);
				} else {
					vh.contentText.setVisibility(View.VISIBLE);
					vh.contentText.setClickable(true);
					// Posts flagged havelink "1" go through buildRichText. Other posts have their
					// book titles extracted and passed to buildSpannableText. Either way,
					// LinkMovementMethod is needed for the spans to take taps.
					if(item.havelink!=null && "1".equals(item.havelink)){
						vh.contentText.setText(buildRichText(item.content, item.ats, item.topics));
					}else{
						ArrayList<ExtendInfoBean> list = extractBookTitles(item.content);
						vh.contentText.setText(buildSpannableText(
								item.content, item.ats, item.topics, list, null));
					}
					vh.contentText.setMovementMethod(LinkMovementMethod
							.getInstance());
				}
				// The listener is attached even when the content view is hidden.
				vh.contentText.setOnClickListener(new BlogContentClickListener2(
						this, position, item));
					// avatar listener
					imageLoader.displayImage(item.profileimageurl, vh.avatarView,
							avatarOptions, null);
					vh.avatarView.setOnClickListener(new TalentOpenListener(this,
							parent, item));

				// star level
				if(item.userlevel!=null){
					if (item.userlevel.equals("1")) {
						vh.levelIcon.setBackgroundResource(R.drawable.level1);
					} else if (item.userlevel.equals("2")) {
						vh.levelIcon.setBackgroundResource(R.drawable.level2);
					} else if (item.userlevel.equals("3")) {
						vh.levelIcon.setBackgroundResource(R.drawable.level3);
					} else if (item.userlevel.equals("4")) {
						vh.levelIcon.setBackgroundResource(R.drawable.level4);
					} else if (item.userlevel.equals("5")) {
						vh.levelIcon.setBackgroundResource(R.drawable.level5);
					} else if (item.userlevel.equals("6")) {
						vh.levelIcon.setBackgroundResource(R.drawable.level6);
					} else if (item.userlevel.equals("7")) {
						vh.levelIcon.setBackgroundResource(R.drawable.level7);
					} else if (item.userlevel.equals("8")) {
						vh.levelIcon.setBackgroundResource(R.drawable.level8);
					} else if (item.userlevel.equals("9")) {
						vh.levelIcon.setBackgroundResource(R.drawable.level9);
					} else if (item.userlevel.equals("10")) {
						vh.levelIcon.setBackgroundResource(R.drawable.manager);
					}
				}
				
				// A liked post gets the pressed heart and a red count, and any other value gets
				// the normal heart and a grey count.
				if (item.ispraised.equals("1")) {
					vh.favourIcon.setBackgroundResource(R.drawable.heart_pressed_2);
					vh.favourCount.setTextColor(Color.parseColor("#e7370c"));
				} else {
					vh.favourIcon.setBackgroundResource(R.drawable.heart_normal_2);
					vh.favourCount.setTextColor(Color.parseColor("#999999"));
				}
				// praise, repost and reply counts
				if (item.praisecount != null
						&& !item.praisecount.equals("0")) {
					// A null or "0" count shows a label string instead of a number. The same rule
					// applies to the repost and reply counts below.
					vh.favourCount.setText(item.praisecount);
				} else {
					vh.favourCount
							.setText(getString(R.string.bloglist_praise));
				}
				if (item.forwardcount != null
						&& !item.forwardcount.equals("0")) {
					vh.repostCount.setText(item.forwardcount);
				} else {
					vh.repostCount
							.setText(getString(R.string.bloglist_repost));
				}
				if (item.replycount != null && !item.replycount.equals("0")) {
					vh.discussCount.setText(item.replycount);
				} else {
					vh.discussCount
							.setText(getString(R.string.bloglist_reply));
				}
				// Click Praise
				vh.favourLayout.setOnClickListener(new BlogPraiseListener(this,
						item, position));
				vh.discussLayout.setOnClickListener(new BlogReplyListener(this,
						position));

				vh.repostLayout.setOnClickListener(new BlogRepostClickListener5(
						this, item, position));

				// Classifies the row as 1 text post, 2 comic post with bookinfo, 3 forwarded text,
				// 4 forwarded comic with bookinfo, or 5 forward with no forwardinfo. Anything else
				// stays 0, for example type "2" without bookinfo, or a forward whose source type
				// is neither "1" nor "2".
				int type = 0;
				if (item.type.equals("1")) {// 文字
					type = 1;
				} else if (item.type.equals("2") && item.bookinfo != null) {// 漫画
					type = 2;
				} else if (item.type.equals("3") && item.forwardinfo != null) {
					if (item.forwardinfo.type.equals("1")) {// 转发文字
						type = 3;
					} else if (item.forwardinfo.type.equals("2")
							&& item.forwardinfo.bookinfo != null) {// 转发漫画
						type = 4;
					}
				} else if (item.type.equals("3") && item.forwardinfo == null) {
					type = 5;
				}

				// For types 1 and 2, the bean copies fields of the post itself. For types 3 and 4
				// it is replaced by forwardinfo, so the picture grid below shows the forwarded
				// source's pictures.
				BlogItemBean bean = new BlogItemBean();
				// Hidden first, so that a recycled row never keeps quoted text from an earlier
				// forward.
				vh.weiboContent.setVisibility(View.GONE);
				switch (type) {
				case 1:
				case 2:
					bean.typetagid = item.typetagid;
					bean.id = item.id;
					bean.userlevel = item.userlevel;
					bean.forwardsourceid = item.forwardsourceid;
					if (item.picurls != null) {
						bean.picurls = item.picurls;
					}
					bean.forwardcount = item.forwardcount;
					bean.score = item.score;
					if (item.bookinfo != null) {
						bean.bookinfo = item.bookinfo;
					}
					if (item.ats != null) {
						bean.ats = item.ats;
					}
					bean.goodtype = item.goodtype;
					bean.createtime = item.createtime;
					bean.replycount = item.replycount;
					bean.praisecount = item.praisecount;
					bean.userid = item.userid;
					if (item.topics != null) {
						bean.topics = item.topics;
					}
					break;
				case 3:
				case 4:
					bean = item.forwardinfo;
					if (!CommonUtils.isEmpty(bean.content)) {
						vh.weiboContent.setVisibility(View.VISIBLE);
						// Renders "@name:content", and passes the name length and user id to
						// buildHighlight.
						vh.weiboContent.setText(buildHighlight(
								"@" + bean.screenname + ":" + bean.content,
								bean.screenname.length(), bean.userid));
						vh.weiboContent.setMovementMethod(LinkMovementMethod
								.getInstance());
						vh.weiboContent.setOnClickListener(new BlogDetailClickListener6(
								this, position, item));
					}
					break;
				case 5:
					break;
				}
				switch (type) {
				case 1:
				case 3:
					vh.gridView.setVisibility(View.VISIBLE);
					vh.comicLayout.setVisibility(View.GONE);
					vh.deleteLayout.setVisibility(View.GONE);
					if (type == 1) {
						vh.weiboLayout.setBackgroundColor(Color
								.parseColor("#ffffff"));
					} else
						vh.weiboLayout.setBackgroundColor(Color
								.parseColor("#f8f8f8"));
					// Types 1 and 3 differ only in background, white for an original post and
					// light grey for a forward. No pictures hides the grid.
					if (bean.picurls == null || bean.picurls.size() <= 0) {
						vh.gridView.setVisibility(View.GONE);
					} else {
						ArrayList<WeiboPicUrlBean> list = new ArrayList<WeiboPicUrlBean>();
						list.addAll(bean.picurls);
						boolean showMore = false;
						// At most 9 pictures are shown. showMore records that more were present,
						// for example 12 pictures become 9 with showMore true.
						while (list.size() > 9) {
							list.remove(9);
							showMore = true;
						}
						int size = list.size();
						// Cell side is (screen width minus 20dp) divided by 3. With a 1080px
						// screen at density 3 that is (1080 − 60) / 3 = 340.
						int width = (screenWidth - DensityUtils.dpToPx(
								getActivity(), 20)) / 3;

						RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) vh.gridView
								.getLayoutParams();
						// Height allows one, two or three rows of cells plus 5dp per row. With the
						// 340px cell at density 3, 5 pictures give 2 × 340 + 30 = 710.
						if (size > 6)
							rParams.height = (width * 3 + DensityUtils.dpToPx(
									getActivity(), 15));
						else if (size > 3)
							rParams.height = (width * 2 + DensityUtils.dpToPx(
									getActivity(), 10));
						else
							rParams.height = (width + DensityUtils.dpToPx(
									getActivity(), 5));
						vh.gridView.setLayoutParams(rParams);

						// This local adapter shadows the outer adapter field inside this block.
						PicGridAdapter adapter = new PicGridAdapter(item.id,
								showMore, position);
						vh.gridView.setAdapter(adapter);

						List<WeiboPicUrlBean> teList = new ArrayList<WeiboPicUrlBean>();
						// Pads the list with "-2" placeholders until its size is a multiple of
						// three, so 4 pictures become 6 cells. PicGridAdapter makes placeholder
						// cells invisible.
						if (size == 1 || size == 4 || size == 7) {
							teList.addAll(list);
							teList.add(new WeiboPicUrlBean("-2"));
							teList.add(new WeiboPicUrlBean("-2"));
							adapter.addList(teList);
						} else if (size == 2 || size == 5 || size == 8) {
							teList.addAll(list);
							teList.add(new WeiboPicUrlBean("-2"));
							adapter.addList(teList);
						} else {
							adapter.addList(list);
						}
						vh.gridView
								.setOnItemClickListener(new BlogItemClickListener5(
										this, item, position));
					}
					break;
				case 2:
				case 4:
					// Types 2 and 4 show no picture grid. The comic layout is hidden for every
					// type.
					vh.gridView.setVisibility(View.GONE);
					vh.comicLayout.setVisibility(View.GONE);
					vh.deleteLayout.setVisibility(View.GONE);
					break;
				case 5:
					// Type 5 shows only the delete layout, with the grid, the comic area and the
					// quoted text hidden.
					vh.deleteLayout.setVisibility(View.VISIBLE);
					vh.gridView.setVisibility(View.GONE);
					vh.comicLayout.setVisibility(View.GONE);
					vh.weiboContent.setVisibility(View.GONE);
					break;
				// Type 0 hides all the optional sections.
				default:
					vh.deleteLayout.setVisibility(View.GONE);
					vh.gridView.setVisibility(View.GONE);
					vh.comicLayout.setVisibility(View.GONE);
					vh.weiboContent.setVisibility(View.GONE);
				}
			} catch (NullPointerException e) {
			}
			return view;
		}
	}

	/**
	 * Draws one square cell of a post's picture grid. The base adapter inflates the cell layout
	 * and calls initView for each cell. It keeps the blog id, the showMore flag and the row
	 * position passed in by getView.
	 */
	class PicGridAdapter extends BaseListAdapter<WeiboPicUrlBean> {
		final BlogListFragment2 owner = BlogListFragment2.this;
		String blogId;
		private boolean showMore;
		int position;

		public PicGridAdapter(String blogId, boolean showMore, int position) {
			this.blogId = blogId;
			this.showMore = showMore;
			this.position = position;
		}

		@Override
		public int getContentView() {
			return R.layout.blog_ninepic_girdview_item;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup container) {
			WeiboPicUrlBean item = getItem(position);
			ImageView image = (ImageView) getView(convertView,
					R.id.image);
			ImageView mark = (ImageView) getView(convertView, R.id.mark);
			// The more overlay appears only on the ninth cell (index 8) and only when showMore
			// says pictures were cut off.
			ImageView more = (ImageView) getView(convertView, R.id.more);
			// 第9张图
			if (position == 8 && showMore)
				more.setVisibility(View.VISIBLE);
			else
				more.setVisibility(View.GONE);
			more.setOnClickListener(new BlogDetailClickListener5(this));

			// Uses the same width formula as getView, so the cells are square and fit the grid
			// height computed there.
			int width = (screenWidth - DensityUtils.dpToPx(getActivity(), 20)) / 3;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image
					.getLayoutParams();
			params.height = width;
			image.setLayoutParams(params);

			// Placeholder cells use INVISIBLE rather than GONE, so they still hold their space and
			// the last row stays aligned.
			if (!item.blogid.equals("-2")) {
				// A ".gif" anywhere in the thumbnail URL, in any case, shows the animated-image
				// mark.
				if (item.smallpictureurl.toLowerCase().indexOf(".gif") != -1) {
					mark.setVisibility(View.VISIBLE);
				} else
					mark.setVisibility(View.GONE);
				imageLoader.displayImage(item.smallpictureurl, image, picOptions, null);
			} else {
				image.setVisibility(View.INVISIBLE);
				mark.setVisibility(View.INVISIBLE);
			}
		}
	}

	// 不做任何处理的列表项点击监听器
	class NoOpItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Intentionally empty, since row clicks are handled by each row's own listener.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}
	
	/**
	 * Returns this so the call can be chained. Set it before rows load, because parseBlogList
	 * reads it for every page.
	 */
	public BlogListFragment2 setFilterType(int type) {
		filterType = type;
		return this;
	}
}

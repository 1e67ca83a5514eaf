/*
 * Shows a paged list of discussion posts for the book id passed in the launching intent, fetched
 * from the server 20 posts at a time with pull-down refresh and pull-up paging. requestBlogList
 * sends the page request, and onStatUploaded parses the reply into blogList, which BlogListAdapter
 * holds by reference; the size of each reply decides whether more pages remain, which drives the
 * footer view and refreshView.finish. refreshMode is set by the header and footer callbacks, and
 * it tells each response whether to replace or append rows and which refresh animation to end.
 * Follow, praise and reply actions need a logged-in user; without one they open LoginActivity with
 * request code 20, and that result reloads page one. EventBus string events reload the list or
 * bump a row's counts, and each row draws up to nine pictures in a three-column grid.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.R;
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
import com.belvitia.view.CircleImageView;
import com.belvitia.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back button and its own header and footer refresh
 * listener for refreshView.
 */
public class BookHotDiscussActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	public DatabaseHelper dataStore;
	/**
	 * Row index that the "101" and "102" events and request-code-22 results act on; -1 means no
	 * row is selected.
	 */
	int selectedIndex = -1;
	private View footerView;
	/**
	 * Tracks whether footerView is attached to listView, so that addFooterView and
	 * removeFooterView run only when the state actually changes.
	 */
	private boolean footerAdded = false;
	private PullToRefreshView refreshView;
	private ListView listView;
	private BlogListAdapter adapter;
	/**
	 * The initial value 1 means the first load came from neither gesture, so its response ends no
	 * refresh animation and does not clear the list first.
	 */
	private int refreshMode = 1; // 2代表下拉 3代表上拉
	/**
	 * Set to 1 by requestBlogList; the failure and response handlers only act when it is 1.
	 */
	private int requestType;
	/**
	 * One-based page number sent as "pageno": header refresh resets it to 1 and footer refresh
	 * increments it.
	 */
	private int pageNo = 1;
	private Button backButton = null;
	private DisplayImageOptions imageOptions;
	/**
	 * This same list instance is handed to BlogListAdapter, so changes made through the adapter
	 * and direct edits here affect the same rows.
	 */
	private List<BlogListBean> blogList = new ArrayList<BlogListBean>();
	private TextView titleText;
	private String subjectTitle = "";
	private DisplayImageOptions picOptions;
	/**
	 * Sent as "bigbookid" in every page request.
	 */
	private String bigBookId = "";
	private long timestamp = 0;
	private DisplayImageOptions avatarOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_hotdiscuss);
		dataStore = DatabaseHelper.getInstance(getApplicationContext());
		dataStore.open();
		ImageOptionsFactory factory = new ImageOptionsFactory();
		picOptions = factory.buildScaledOptions(R.drawable.loading_bookrack, true,
				ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		avatarOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.log_icon_normal)
		.showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Registration lets onEventMainThread receive posted String events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		bigBookId = intent.getStringExtra("bigbookId");
		// Must run before setAdapter below, because it is what assigns listView and attaches the
		// footer.
		loadClicksInfo();
		// The adapter keeps a reference to blogList rather than a copy.
		adapter = new BlogListAdapter(blogList);
		listView.setAdapter(adapter);
		requestBlogList();
	}

	@Override
	protected void onRequestFailed(Throwable cause, String content, int requestCode,
			String url) {
		super.onRequestFailed(cause, content, requestCode, url);
		// Only page-load failures reset the refresh state; failures of the follow and praise posts
		// are left to the base class.
		if (requestType == 1) {
			// Marking finish true after a failure stops further footer paging until a header
			// refresh clears it.
			refreshView.finish = true;
			if (refreshMode == 2) {
				refreshView.onHeaderRefreshComplete();
			} else if (refreshMode == 3) {
				refreshView.onFooterRefreshComplete();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters what onCreate registered, so no events reach a destroyed activity.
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

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.list_footer_view_discuss, null);
		// The footer is attached hidden; onStatUploaded shows it once the last page is reached.
		listView.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		footerAdded = true;

		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// Seeds the refresh header's last-updated text with the current local time.
		refreshView.setLastUpdated(new Date().toLocaleString());
	}

	/**
	 * EventBus calls this on the main thread for each posted String, so the list and adapter can
	 * be changed directly.
	 */
	public void onEventMainThread(String action) {
		if ("4".equals(action)) {
			// Event "4" drops all rows and loads page one again.
			reloadBlogs();
		}
		if ("101".equals(action)) {
			// Counts are stored as strings and must be null or parse as integers. This relies on
			// selectedIndex pointing at the row that the "101" or "102" event is about.
			blogList.get(selectedIndex).forwardcount = String.valueOf((blogList.get(selectedIndex).forwardcount == null ? 0 : Integer.valueOf(blogList.get(selectedIndex).forwardcount)) + 1);
			adapter.notifyDataSetChanged();
		}

		if ("102".equals(action)) {
			blogList.get(selectedIndex).replycount = String.valueOf((blogList.get(selectedIndex).replycount == null ? 0 : Integer.valueOf(blogList.get(selectedIndex).replycount)) + 1);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears rows and notifies before requesting, so the stale list is not shown while page one
	 * loads.
	 */
	private void reloadBlogs() {
		blogList.clear();
		adapter.notifyDataSetChanged();
		pageNo = 1;
		requestBlogList();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}

	/**
	 * Builds the JSON page request from pageNo, the fixed page size of 20, the current user id and
	 * bigBookId, and posts it with request code 27; the reply arrives in onStatUploaded.
	 */
	private void requestBlogList() {
		if (CommonUtils.isNetworkConnected(this)) {
			requestType = 1;
			JSONObject json = new JSONObject();
			try {
				json.put("type", "10");
				json.put("pageno", pageNo);
				json.put("pagesize", "20");
				// A null uid is sent as an empty string.
				json.put("userid",
						AppConstants.currentUser.uid == null ? ""
								: AppConstants.currentUser.uid);
				json.put("bigbookid", bigBookId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Clears extra parameters left over from earlier posts, such as follow or praise
			// requests.
			this.extraParams.clear();
			this.requestEncryptedPostSilent("http://api.comic.example/comic_v2/bloglist",
					json.toString(), true, 27);
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT)
	 				.show();
			// Without a network, any running refresh animation is ended here, since no response
			// will arrive to end it.
			refreshView.finish = true;
			if (refreshMode == 2) {
				refreshView.onHeaderRefreshComplete();
			} else if (refreshMode == 3) {
				refreshView.onFooterRefreshComplete();
			}
		}
	}

	@Override
	protected void onStatUploaded(String response, int flag) {
		super.onStatUploaded(response, flag);

		// A null response means no reply body at all, so a server-error toast is shown.
		if (response == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		} else {
			try {
				if ("200".equals(CommonUtils.getJsonString(response, "code"))) {
					if (this.requestType == 1) {
						String content = CommonUtils.getJsonString(response, "info");
						String blogTemp = CommonUtils.getJsonString(content,"list");
						// A length greater than 2 rules out an empty JSON array "[]".
						if (!CommonUtils.isEmpty(blogTemp)
								&& blogTemp.length() > 2) {
							List<BlogListBean> newBlogs = JsonUtils.parseList(
									blogTemp, new BlogListTypeToken(this).getType());
							if (newBlogs != null && !newBlogs.isEmpty()) {
								// A header refresh replaces the list, so old rows are cleared just
								// before the new page is appended.
								if (refreshMode == 2) {
									adapter.clearBlogs();
									refreshView.onHeaderRefreshComplete();
								} else if (refreshMode == 3) {
									refreshView.onFooterRefreshComplete();
								}
								adapter.addBlogs(newBlogs);
								adapter.notifyDataSetChanged();

								if (refreshMode == 3) {
									// Scrolls to the first row of the appended page plus one; for
									// example, 20 old rows and 20 new rows give a count of 40, so
									// the selection is 40 - 20 + 1 = 21.
									listView.setSelection(adapter.getCount() - newBlogs.size() + 1);
								}
							} else {
								if (refreshMode == 2) {
									refreshView.onHeaderRefreshComplete();
								} else if (refreshMode == 3) {
									refreshView.onFooterRefreshComplete();
								}
							}

							// Fewer than 20 rows, or none, means the last page has been reached,
							// so the footer is shown and finish is set to true to stop further
							// paging.
							if (newBlogs == null || newBlogs.size() == 0) {
								if (footerAdded == false) {
									footerAdded = true;
									listView.addFooterView(footerView, null, false);
								}
								footerView.setVisibility(View.VISIBLE);
								refreshView.finish = true;
							} else if (newBlogs.size() < 20) {
								if (footerAdded == false) {
									footerAdded = true;
									listView.addFooterView(footerView, null, false);
								}
								footerView.setVisibility(View.VISIBLE);
								refreshView.finish = true;
							} else {
								footerView.setVisibility(View.GONE);
								if (footerAdded == true) {
									footerAdded = false;
									listView.removeFooterView(footerView);
								}
								refreshView.finish = false;
							}
						} else {
							// A missing or empty list is also treated as the end of the data.
							if (footerAdded == false) {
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
					}

				} else {
					// Any code other than "200" only shows a toast; the refresh state is left as
					// it was.
					Toast.makeText(this, R.string.detail_net_error,
							Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Mode 3 makes the response append rows and end the footer animation.
		refreshMode = 3;
		// pageNo moves ahead before the request is sent.
		pageNo++;
		requestBlogList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Mode 2 makes the response clear the list and end the header animation.
		refreshMode = 2;
		pageNo = 1;
		// Re-enables footer paging that an earlier last page or failure had stopped.
		refreshView.finish = false;
		requestBlogList();
	}

	/**
	 * Follows (type "0") or unfollows (type "1") a user; when no user is logged in it opens the
	 * login screen instead.
	 */
	public void followUser(String useId, String type, int position) {
		String className = getTopActivityName(this);
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			// Skips opening another login screen when the top activity's name already contains
			// ".LoginDialogActivity".
			if (!CommonUtils.contains(className, ".LoginDialogActivity")) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				// Request code 20 makes onActivityResult reload page one after login.
				startActivityForResult(loginIntent, 20);
				Toast.makeText(this, getString(R.string.login_attention),
						Toast.LENGTH_SHORT).show();
			}
		} else {

			// The row at position is updated locally before the connectivity check; a position of
			// -1 skips the row update.
			if (type.equals("0") && position != -1) {
				Toast.makeText(this, R.string.user_add_follow,
						Toast.LENGTH_SHORT).show();
				blogList.get(position).isfollow = "1";
				adapter.notifyDataSetChanged();
			} else if (type.equals("1") && position != -1) {
				Toast.makeText(this, R.string.user_remove_follow,
						Toast.LENGTH_SHORT).show();
				blogList.get(position).isfollow = "0";
				adapter.notifyDataSetChanged();
			}
			if (CommonUtils.isNetworkConnected(this)) {
				JSONObject json = new JSONObject();
				try {
					json.put("userid",
							AppConstants.currentUser.uid == null ? ""
									: AppConstants.currentUser.uid);
					json.put("followuserid", useId);
					json.put("isdelete", type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				this.extraParams.clear();
				this.requestEncryptedPost("http://api.comic.example/comic_v2/userfollowadd", json.toString(),
						false, -1);
				// Calls addExperience("followtask", 1) only for a follow, and only while the
				// per-user "isConcern_status" preference is false.
				if ("0".equals(type)) {
					boolean iconcern_status = PrefsUtils.getBooleanPref(this,
							"isConcern_status", AppConstants.currentUser.uid, false);
					if (!iconcern_status) {
						addExperience("followtask", 1);
					}

				}
				com.umeng.a.f.b(this, "weibo", getResources().getString(
						R.string.umeng_weibo_bloglist_concern));
				// 标记列表中该用户为已关注
				if (type.equals("0")) {
					// Marks every other row by the same user as followed as well.
					markFollowedUser(useId);
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(this, R.string.detail_net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sets isfollow to "1" on each row whose viewType is "0" and whose userid equals useId.
	 */
	private void markFollowedUser(String useId) {
		for (int i = 0, len = blogList.size(); i < len; i++) {
			if (blogList.get(i).viewType.equals("0")) { 
				if (blogList.get(i).userid.equals(useId)) {
					blogList.get(i).isfollow = "1";
				}
			}
		}
	}

	/**
	 * Sends a praise (isDelete "0") or an un-praise for one post, updating ispraised and
	 * praisecount first so the row changes at once.
	 */
	public void praiseBlog(String isDelete, String praiseTagId, int position,String bloguserid) {
		String className = getTopActivityName(this);
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.contains(className, ".LoginDialogActivity")) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(loginIntent, 20);
				Toast.makeText(this, getString(R.string.login_like), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// The count changes locally before the request is sent. praisecount must hold a
			// decimal integer or null here.
			if (isDelete.equals("0")) {
				Toast.makeText(this, R.string.zan_sucess_msg, Toast.LENGTH_SHORT).show();
				// 更新界面数据
				blogList.get(position).ispraised = "1";
				// For example, a praisecount of "12" becomes "13", and a null count becomes "1".
				int praiseCount = (blogList.get(position).praisecount == null ? 0 : Integer.parseInt(blogList.get(position).praisecount)) + 1;
				blogList.get(position).praisecount = String.valueOf(praiseCount);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, R.string.zan_cancle_msg, Toast.LENGTH_SHORT).show();
				// 更新界面数据
				blogList.get(position).ispraised = "0";
				// An un-praise subtracts one, so a count of "5" becomes "4".
				int praiseCount = (blogList.get(position).praisecount == null ? 0 : Integer.parseInt(blogList.get(position).praisecount)) - 1;
				blogList.get(position).praisecount = String.valueOf(praiseCount);
				adapter.notifyDataSetChanged();
			}

			// The post is sent with praisetype "0" and the blog owner id, and it passes no request
			// code that a response handler here would match.
			if (CommonUtils.isNetworkConnected(this)) {
				JSONObject json = new JSONObject();
				try {
					json.put("userid",
							AppConstants.currentUser.uid == null ? ""
									: AppConstants.currentUser.uid);
					json.put("praisetype", "0");
					json.put("praisetagid", praiseTagId);
					json.put("isdelete", isDelete);
					json.put("bloguserid", bloguserid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				this.extraParams.clear();
				this.requestEncryptedPost("http://api.comic.example/comic_v2/blogpraiseadd", json.toString(),
						false, -1);

			} else {
				Toast.makeText(this, R.string.detail_net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Opens BlogReplyActivity for the row's blog id and owner id, or opens the login screen when
	 * no user is logged in.
	 */
	public void replyBlog(int position) {
		String className = getTopActivityName(this);
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.contains(className, ".LoginDialogActivity")) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(loginIntent, 20);
				Toast.makeText(this, getString(R.string.login_reply),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Intent intent = new Intent(this, BlogReplyActivity.class);
			intent.putExtra("blogid", blogList.get(position).id);
			intent.putExtra("type", "0");
			intent.putExtra("bloguserid", blogList.get(position).userid);
			// No branch for request code 21 exists in onActivityResult.
			startActivityForResult(intent, 21);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 20 returns from the login screen; the list is rebuilt from page one so that follow
		// and praise state match the user now logged in.
		if (requestCode == 20) {
			adapter.clearBlogs();
			adapter.notifyDataSetChanged();
			pageNo = 1;
			requestBlogList();
		} else if (requestCode == 22) {
			// Code 22 removes the selected row only when the result carries isDelete true; a null
			// data intent counts as false.
			boolean isDelete = data != null ? data.getBooleanExtra("isDelete", false) : false;
			if (isDelete) {
				if (selectedIndex != -1 && adapter != null) {
					adapter.removeBlog(selectedIndex);
					// Clearing the index means a later event or result cannot remove or change the
					// same slot again.
					selectedIndex = -1;
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity directly instead of passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Binds each BlogListBean to a row view; row click listeners receive this adapter together
	 * with the position and bean.
	 */
	class BlogListAdapter extends BaseAdapter {
		final BookHotDiscussActivity activity = BookHotDiscussActivity.this;

		private List<BlogListBean> blogs = new ArrayList<BlogListBean>();

		public BlogListAdapter(List<BlogListBean> newBlogs) {

			// Keeps the caller's list instead of the empty list made above, so the activity and
			// the adapter share one list.
			this.blogs = newBlogs;
		}

		public void addBlogs(List<BlogListBean> newBlogs) {
			// Notifies by itself; callers that also notify only cause an extra redraw.
			blogs.addAll(newBlogs);
			notifyDataSetChanged();
		}

		/**
		 * Unlike addBlogs, these three mutators do not notify, so the caller must call
		 * notifyDataSetChanged.
		 */
		public void clearBlogs() {
			blogs.clear();
		}

		public void removeBlog(int position) {
			blogs.remove(position);
		}

		public void addBlogToTop(BlogListBean blog) {
			blogs.add(0, blog);
		}

		@Override
		public int getCount() {
			return blogs.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null instead of throwing.
			if (position >= 0 && position < blogs.size()) {
				return blogs.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so ids shift when rows are removed or inserted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			
			final BlogListBean blog = blogs.get(position);
			BlogViewHolder holder;
			// A new row inflates the layout once and caches its child views in the tag.
			if (convertView==null) {
				holder = new BlogViewHolder();
				convertView = View.inflate(BookHotDiscussActivity.this,R.layout.book_weibo_listview_item, null);
				holder.iconView = (CircleImageView) convertView.findViewById(R.id.item_icon);
				holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
				holder.timeText = (TextView) convertView.findViewById(R.id.item_time);
				holder.contentText = (TextView) convertView.findViewById(R.id.item_content);
				holder.favourCount = (TextView) convertView.findViewById(R.id.favour_count);
				holder.discussCount = (TextView) convertView.findViewById(R.id.discuss_count);
				holder.repostCount = (TextView) convertView.findViewById(R.id.repost_count);
				holder.levelIcon = (ImageView) convertView.findViewById(R.id.image_level);
				holder.weiboLayout = (RelativeLayout) convertView.findViewById(R.id.weibo_layout);
				holder.weiboContentText = (TextView) convertView.findViewById(R.id.weibo_content);
				holder.picGrid = (GridView) convertView.findViewById(R.id.mGridView);
				holder.vIcon = (ImageView) convertView.findViewById(R.id.item_v);
				holder.gradeText = (TextView) convertView.findViewById(R.id.text_grade);
				holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.bottom_layout);
				convertView.setTag(holder);
			}else {
				holder = (BlogViewHolder) convertView.getTag();
			}
			// 基本数据
			holder.nameText.setText(CommonUtils.cleanText(blog.screenname));
			if (!CommonUtils.isEmpty(blog.createtime)) {
				holder.timeText.setText(CommonUtils.formatTime(blog.createtime));
			}
			// The badge in vIcon is chosen from the bean's usertype.
			setBadgeBottom(blog.usertype, holder.vIcon);
			
			convertView.setOnClickListener(new DiscussOpenDetailListener(this,position,blog));
			if (CommonUtils.isEmpty(blog.content)) {
				holder.contentText.setVisibility(View.GONE);
			}else {
				holder.contentText.setVisibility(View.VISIBLE);
				holder.contentText.setClickable(true);
				// Content without havelink "1" gets book titles parsed out of the text and linked
				// as well as mentions and topics; otherwise only mentions and topics become spans.
				if (blog.havelink == null || !"1".equals(blog.havelink)) {
					ArrayList<ExtendInfoBean> bookTitles = parseBookTitles(blog.content);
					holder.contentText.setText(buildSpannableWithLinks(blog.content, blog.ats, blog.topics, bookTitles, null));
				} else {
					holder.contentText.setText(buildSpannableContent(blog.content, blog.ats, blog.topics));
				}
				// LinkMovementMethod makes the spans in the content clickable.
				holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
			}
			holder.contentText.setOnClickListener(new DiscussDetailLinkListener(this,position,blog));
			// 头像
			imageLoader.displayImage(blog.profileimageurl, holder.iconView,
					avatarOptions, null);
			holder.iconView.setOnClickListener(new DiscussAuthorProfileListener(this,parent,blog));	
			// Levels "1" through "9" map to level1 through level9, "10" maps to the manager
			// drawable, and any other value sets no background.
			if (blog.userlevel != null) {
				if (blog.userlevel.equals("1")) {
					holder.levelIcon.setBackgroundResource(R.drawable.level1);
				} else if (blog.userlevel.equals("2")) {
					holder.levelIcon.setBackgroundResource(R.drawable.level2);
				} else if (blog.userlevel.equals("3")) {
					holder.levelIcon.setBackgroundResource(R.drawable.level3);
				} else if (blog.userlevel.equals("4")) {
					holder.levelIcon.setBackgroundResource(R.drawable.level4);
				} else if (blog.userlevel.equals("5")) {
					holder.levelIcon.setBackgroundResource(R.drawable.level5);
				} else if (blog.userlevel.equals("6")) {
					holder.levelIcon.setBackgroundResource(R.drawable.level6);
				} else if (blog.userlevel.equals("7")) {
					holder.levelIcon.setBackgroundResource(R.drawable.level7);
				} else if (blog.userlevel.equals("8")) {
					holder.levelIcon.setBackgroundResource(R.drawable.level8);
				} else if (blog.userlevel.equals("9")) {
					holder.levelIcon.setBackgroundResource(R.drawable.level9);
				}
				else if (blog.userlevel.equals("10")) {
					holder.levelIcon
							.setBackgroundResource(R.drawable.manager);
				}
			}
			
			// 点赞
			if (blog.ispraised.equals("1")) {
				// A praised post shows its count in red with the red icon; otherwise grey with the
				// plain icon.
				holder.favourCount.setTextColor(Color.parseColor("#e7370c"));
				Drawable waitingalreadyPraised = getResources().getDrawable(
						R.drawable.detail_goodred);
				// setCompoundDrawables uses the drawable's own bounds, so they are set to its
				// minimum size first or the icon would have no size.
				waitingalreadyPraised.setBounds(
						0,
						0,
						waitingalreadyPraised.getMinimumWidth(),
						waitingalreadyPraised.getMinimumHeight());
				holder.favourCount.setCompoundDrawables(waitingalreadyPraised, null, null,
						null);

			} else {
				holder.favourCount.setTextColor(Color.parseColor("#999999"));
				Drawable unwaitingalreadyPraised = getResources().getDrawable(
						R.drawable.detail_good);
				unwaitingalreadyPraised.setBounds(0, 0,
						unwaitingalreadyPraised.getMinimumWidth(),
						unwaitingalreadyPraised.getMinimumHeight());
				holder.favourCount.setCompoundDrawables(unwaitingalreadyPraised, null,
						null, null);
			}
			// A null or "0" count shows a label string instead of the number; the forward and
			// reply counts below follow the same rule.
			if (blog.praisecount == null || blog.praisecount.equals("0")) {
				holder.favourCount.setText(getString(R.string.bloglist_praise));
			} else {
				holder.favourCount.setText(blog.praisecount);
			}
			
			if (blog.forwardcount == null || blog.forwardcount.equals("0")) {
				holder.repostCount.setText(getString(R.string.bloglist_repost));
			} else {
				holder.repostCount.setText(blog.forwardcount);
			}
			
			if (blog.replycount == null || blog.replycount.equals("0")) {
				holder.discussCount.setText("评论");
			} else {
				holder.discussCount.setText(blog.replycount);
			}
			
			// The praise, reply and forward listeners get this position, so they act on the row as
			// it was when this view was bound.
			holder.favourCount.setOnClickListener(new DiscussPraiseClickListener(this, blog, position));
			holder.discussCount.setOnClickListener(new DiscussReplyClickListener(this,position));
			holder.repostCount.setOnClickListener(new DiscussRepostClickListener(this,position,blog));
			if (blog.type.equals("1")
					|| (blog.type.equals("2") && blog.bookinfo != null)) {
				
			} else if (blog.type.equals("3")) {
				if (blog.forwardinfo != null) {
					if (blog.forwardinfo.type.equals("1")) {

					} else if (blog.forwardinfo.type.equals("2")) {

					}
				}
			}

			// Copies selected fields into a BlogItemBean; below, only its picurls and id are read.
			BlogItemBean bigVIpBlog = new BlogItemBean();
			holder.weiboContentText.setVisibility(View.GONE);
			bigVIpBlog.typetagid = blog.typetagid;
			bigVIpBlog.id = blog.id;
			bigVIpBlog.userlevel = blog.userlevel;
			bigVIpBlog.forwardsourceid = blog.forwardsourceid;
			if (blog.picurls != null) {
				bigVIpBlog.picurls = blog.picurls;
			}
			bigVIpBlog.forwardcount = blog.forwardcount;
			bigVIpBlog.score = blog.score;
			if (blog.bookinfo != null) {
				bigVIpBlog.bookinfo = blog.bookinfo;
			}
			if (blog.ats != null) {
				bigVIpBlog.ats = blog.ats;
			}
			bigVIpBlog.goodtype = blog.goodtype;
			bigVIpBlog.createtime = blog.createtime;
			bigVIpBlog.replycount = blog.replycount;
			bigVIpBlog.praisecount = blog.praisecount;
			bigVIpBlog.userid = blog.userid;
			if (blog.topics != null) {
				bigVIpBlog.topics = blog.topics;
			}
			
			final BlogItemBean tmpBlog = bigVIpBlog;
			holder.picGrid.setVisibility(View.VISIBLE);
			holder.gradeText.setVisibility(View.GONE);
			holder.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			
			// Without pictures the grid is hidden; otherwise its height is set from the number of
			// rows it needs.
			if (tmpBlog.picurls != null && tmpBlog.picurls.size() > 0) {
				ArrayList<WeiboPicUrlBean> tempList = new ArrayList<WeiboPicUrlBean>();
				tempList.addAll(tmpBlog.picurls);
				boolean showMore = false;
				// Keeps the first nine pictures; showMore records that more existed.
				while (tempList.size() > 9) {
					tempList.remove(9);
					showMore = true;
				}
				int picCount = tempList.size();
				// Each cell is a third of the screen width less 20dp; for example, a 1080px screen
				// and a 60px margin give (1080 - 60) / 3 = 340px.
				int picWidth = (screenWidth - DensityUtils.dpToPx(BookHotDiscussActivity.this,
						20)) / 3;

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.picGrid.getLayoutParams();
				// More than six pictures take three rows, four to six take two, and one to three
				// take one, with 5dp added per row; five pictures at 340px give 2 * 340 plus 10dp.
				if (picCount > 6) {
					params.height = picWidth * 3
							+ DensityUtils.dpToPx(BookHotDiscussActivity.this, 15);
				} else if (picCount > 3) {
					params.height = picWidth * 2
							+ DensityUtils.dpToPx(BookHotDiscussActivity.this, 10);
				} else {
					params.height = picWidth
							+ DensityUtils.dpToPx(BookHotDiscussActivity.this, 5);
				}
				holder.picGrid.setLayoutParams(params);
				// A fresh adapter is made on every bind, so grid contents never carry over from a
				// recycled row.
				NinePicAdapter ninePicAdapter = new NinePicAdapter(tmpBlog.id,
						showMore, position);
				holder.picGrid.setAdapter(ninePicAdapter);

				// 用 "-2" 占位项把最后一行补满三格
				List<WeiboPicUrlBean> tempPicurls = new ArrayList<WeiboPicUrlBean>();
				// Counts of 1, 4 or 7 lack two cells and counts of 2, 5 or 8 lack one; for
				// example, five pictures plus one "-2" item fill two rows of three.
				if (picCount == 1 || picCount == 4 || picCount == 7) {
					tempPicurls.addAll(tempList);
					tempPicurls.add(new WeiboPicUrlBean("-2"));
					tempPicurls.add(new WeiboPicUrlBean("-2"));
					ninePicAdapter.addList(tempPicurls);
				} else if (picCount == 2 || picCount == 5 || picCount == 8) {
					tempPicurls.addAll(tempList);
					tempPicurls.add(new WeiboPicUrlBean("-2"));
					ninePicAdapter.addList(tempPicurls);
				} else {
					ninePicAdapter.addList(tempList);
				}

				// The grid item listener gets the original bean and row position, not the copy.
				holder.picGrid.setOnItemClickListener(new DiscussImageItemClickListener(this,blog,position));
			} else {
				holder.picGrid.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		/**
		 * Child views cached in each row's tag so that findViewById runs only when the row is
		 * inflated.
		 */
		class BlogViewHolder {
			public CircleImageView iconView;
			public TextView nameText;
			public TextView timeText;
			public TextView contentText;
			public TextView favourCount;
			public TextView discussCount;
			public TextView repostCount;
			public ImageView levelIcon;
			public ImageView vIcon;
			public RelativeLayout weiboLayout;
			public GridView picGrid;
			public TextView weiboContentText;
			public TextView gradeText;
			public RelativeLayout bottomLayout;
		}
	}

	/**
	 * Grid adapter for one post's pictures, filled through addList with real items and "-2"
	 * placeholders.
	 */
	class NinePicAdapter extends BaseListAdapter<WeiboPicUrlBean> {
		final BookHotDiscussActivity activity = BookHotDiscussActivity.this;
		int position;
		String blogId;
		private boolean showMore;

		/**
		 * blogId and position are kept for the listeners; showMore enables the overlay on the
		 * ninth cell.
		 */
		public NinePicAdapter(String blogId, boolean showMore, int position) {
			super();
			this.blogId = blogId;
			this.showMore = showMore;
			this.position = position;
		}

		@Override
		public int getContentView() {
			return R.layout.blog_ninepic_girdview_item;
		}

		@Override
		public void initView(View convertView, final int position,
				final ViewGroup parent) {
			final WeiboPicUrlBean item = getItem(position);
			ImageView imgIcon = (ImageView) getView(convertView, R.id.image);
			ImageView mark = (ImageView) getView(convertView, R.id.mark);
			ImageView more = (ImageView) getView(convertView, R.id.more);
			// The "more" overlay appears only on the ninth cell (index 8) and only when more than
			// nine pictures existed.
			if (position == 8 && showMore) {
				more.setVisibility(View.VISIBLE);
			} else {
				more.setVisibility(View.GONE);
			}
			more.setOnClickListener(new DiscussAuthorClickListener(this));
			// Cells are made square, using the same width formula that getView uses for the grid
			// height.
			int width = (screenWidth - DensityUtils.dpToPx(BookHotDiscussActivity.this, 20)) / 3;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgIcon.getLayoutParams();
			params.height = width;
			imgIcon.setLayoutParams(params);
			// "-2" items are the placeholders that fill out the last row; they are hidden but
			// still take up space.
			if (!item.blogid.equals("-2")) {
				// The gif mark shows whenever the small picture URL contains ".gif" in any letter
				// case.
				if (item.smallpictureurl.toLowerCase().indexOf(".gif") != -1) {
					mark.setVisibility(View.VISIBLE);
				} else {
					mark.setVisibility(View.GONE);
				}
				imageLoader.displayImage(item.smallpictureurl, imgIcon,
						picOptions, null);
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's size so the grid columns stay
				// aligned.
				imgIcon.setVisibility(View.INVISIBLE);
				mark.setVisibility(View.INVISIBLE);
			}
		}
		
	}

}

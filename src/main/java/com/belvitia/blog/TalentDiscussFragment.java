/*
 * Shows one user's blog posts as a paged list inside TalentDetailActivity and binds each post into
 * a row, with a nested grid of up to nine pictures or a book card. onActivityCreated sets up the
 * list and sends the first page request. handleResponse parses each reply and appends it to the
 * shared blogs list, which BlogListAdapter holds by reference, so any edit to blogs shows after
 * notifyDataSetChanged. Scrolling to the bottom raises pageNo and fetches the next page, gated by
 * loading and noMoreData. Praise, follow and bus-event handlers change the local beans first and
 * then send requests whose replies this class does not read.
 */
package com.belvitia.blog;

import static com.belvitia.utils.AppConstants.currentUser;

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
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.WeiboDetailBean;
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
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own scroll listener, which drives paging, and as its own click listener, which
 * only reacts to the checkConnected view id.
 */
public class TalentDiscussFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Set in onActivityCreated. Its targetUserId chooses whose posts are requested and decides
	 * whether the viewer is looking at their own page.
	 */
	private TalentDetailActivity talentActivity;
	private ListView listView;
	/**
	 * The empty-state image and text stay hidden until a list reply leaves the adapter with no
	 * rows.
	 */
	private ImageView emptyImage;
	private TextView emptyText;
	/**
	 * Hidden when the logged-in uid equals the listed user's id, and shown in every other case,
	 * including when no user is logged in.
	 */
	private View ownerHint;

	/**
	 * Fetched and opened in onActivityCreated, once a host activity exists to pass in.
	 */
	private DatabaseHelper stickyHelper;

	/**
	 * avatarOptions is used for profile photos, pictureOptions for grid thumbnails and book
	 * covers, and emptyOptions for the empty-state image.
	 */
	private DisplayImageOptions avatarOptions, pictureOptions, emptyOptions;

	/**
	 * One-based page index sent as "pageno". The scroll handler raises it, and the login-result
	 * and "top_self" reloads reset it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Set when a page brings back fewer than 20 posts, which stops scroll paging. Only the
	 * login-result reload clears it.
	 */
	private boolean noMoreData = false;
	/**
	 * True from the moment a list request is sent until its response or error arrives. It stops
	 * the scroll handler from sending a second request for the same page.
	 */
	private boolean loading = false;
	/**
	 * One past the last visible row, recorded by onScroll. It equals adapter.getCount() exactly
	 * when the final row is on screen.
	 */
	private int lastVisibleCount = 0;
	private String lastUid = null;
	/**
	 * The same list object the adapter holds. Positions passed to the praise, follow, detail and
	 * event handlers index into it.
	 */
	private List<BlogListBean> blogs = new ArrayList<BlogListBean>();
	private BlogListAdapter adapter;

	/**
	 * Stick slots still free. It is reset to 5 on page 1 and drops by one for each loaded post
	 * whose toptype is "4", across all pages. For example, two stuck posts leave 3.
	 */
	private long stickCount;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Thumbnails and covers show the loading_bookrack drawable while loading and are decoded
		// as RGB_565, which uses half the memory of ARGB_8888.
		ImageOptionsFactory factory = new ImageOptionsFactory();
		pictureOptions = factory.buildScaledOptions(
				R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY,
				Bitmap.Config.RGB_565);

		// Avatars use the same drawable while loading and on failure, so a broken photo URL still
		// shows an icon.
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.log_icon_normal) // resource or
																// drawable
				.showImageOnFail(R.drawable.log_icon_normal) // resource or
																// drawable
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		emptyOptions = new ImageOptionsFactory().buildCachedExactOptions(
				R.drawable.q5, false, false);

		// Registration makes onEventMainThread receive String events posted to the default bus. It
		// must stay paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newfragment_publish_discuss,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast needs the host to be a TalentDetailActivity, because targetUserId is read from
		// it throughout.
		talentActivity = (TalentDetailActivity) getActivity();
		stickyHelper = DatabaseHelper.getInstance(talentActivity);
		stickyHelper.open();
		// Must run before loadBlogs, because handleResponse uses adapter, listView and the empty
		// views when the reply arrives.
		loadClicksInfo();
		loadBlogs(talentActivity.targetUserId);
	}

	private void loadClicksInfo() {
		listView = (ListView) getView().findViewById(
				R.id.id_stickynavlayout_innerscrollview);
		// The fragment's own blogs list is handed to the adapter, so both names refer to one list.
		adapter = new BlogListAdapter(blogs);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnScrollListener(this);
		// This item listener does nothing. Row taps are handled by the listeners getView attaches
		// to each row and its child views.
		listView.setOnItemClickListener(new EmptyItemClickListener());

		emptyImage = (ImageView) getView().findViewById(R.id.emptyView);
		emptyText = (TextView) getView().findViewById(R.id.emptyView_text);
		ownerHint = getView().findViewById(R.id.view);

		// An empty uid counts as not the owner, so visitors and logged-out users both see the
		// hint.
		if (!TextUtils.isEmpty(currentUser.uid)
				&& currentUser.uid.equals(talentActivity.targetUserId)) {
			ownerHint.setVisibility(View.GONE);
		} else {
			ownerHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns silently when there is no network or no target id, and in that case loading stays
	 * false. onScrollStateChanged relies on this to undo its page increment.
	 */
	private void loadBlogs(String targetUserId) {
		if (!CommonUtils.isNetworkAvailable(talentActivity)) {
			return;
		}
		if (TextUtils.isEmpty(targetUserId)) {
			return;
		}
		JSONObject object = new JSONObject();
		try {
			object.put("pageno", pageNo);
			// Page size 20 must match the size-below-20 test in parseBlogList, which decides when
			// the last page has been reached.
			object.put("pagesize", "20");
			// The viewer's id is sent only when someone is logged in, so logged-out requests leave
			// the field out.
			if (!CommonUtils.isEmpty(currentUser.uid))
				object.put("userid", currentUser.uid);
			object.put("type", "1");
			object.put("targetuserid", targetUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The inherited params collection is cleared before each request, because the request is
		// described only by the JSON body.
		params.clear();
		// Set before the request goes out, so a scroll event during the call cannot start another
		// page load.
		loading = true;
		// Request code 27 tags this as the list request, so handleResponse and handleError can
		// pick out its reply.
		requestWithTokenAndBodyNoRetry("http://api.comic.example/comic_v2/bloglist",
				object.toString(), false, 27);
	}

	@Override
	protected void handleError(Throwable error, String response, int requestCode, String url) {
		super.handleError(error, response, requestCode, url);
		// Clearing the flag on error lets the next scroll to the bottom try the same page again.
		if (requestCode == 27) {
			loading = false;
		}
	}

	@Override
	protected void handleResponse(String response, int requestCode) {
		super.handleResponse(response, requestCode);
		if (requestCode == 27) {
			// Cleared before the null check, so a null reply still unblocks paging.
			loading = false;
		}
		if (response != null) {
			switch (requestCode) {
			case 27:
				// Parsing comes first, so the empty check below sees the rows this page added.
				parseBlogList(response);
				// 显示EmptyView
				if (adapter == null || adapter.getCount() <= 0) {
					// The empty state appears only when no rows are loaded at all. A later page
					// that comes back empty keeps the earlier rows visible.
					listView.setVisibility(View.GONE);
					emptyImage.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(talentActivity.targetUserId)) {
						// The margin is changed on the image's current RelativeLayout params and
						// then set back after the branch, so the new top margin takes effect.
						RelativeLayout.LayoutParams emptyLayout = (RelativeLayout.LayoutParams) emptyImage
								.getLayoutParams();
						if (!TextUtils.isEmpty(currentUser.uid)
								&& currentUser.uid
										.equals(talentActivity.targetUserId)) {
							// The owner's empty state uses a 27dp top margin, grey 14sp text and
							// the mine_talent_discuss_empty_tips string. Visitors get 45dp, dark
							// 16sp text and the other_talent_discuss_empty_tips string.
							emptyLayout.setMargins(0,
									DensityUtils.dpToPx(talentActivity, 27), 0,
									0);
							imageLoader.displayImage(
									"drawable://2130838678",
									emptyImage, emptyOptions, null);
							emptyText
									.setTextColor(0xFFBBBBBB);
							emptyText.setTextSize(14);
							emptyText
									.setText(talentActivity
											.getResources()
											.getString(
													R.string.mine_talent_discuss_empty_tips));
						} else {
							emptyLayout.setMargins(0,
									DensityUtils.dpToPx(talentActivity, 45), 0,
									0);
							imageLoader.displayImage(
									"drawable://2130838583",
									emptyImage, emptyOptions, null);
							emptyText
									.setText(talentActivity
											.getResources()
											.getString(
													R.string.other_talent_discuss_empty_tips));
							emptyText
									.setTextColor(0xFF333333);
							emptyText.setTextSize(16);
						}
						emptyImage.setLayoutParams(emptyLayout);
					}
				}
				break;
			default:
				break;
			}

		}
	}

	private void parseBlogList(String response) {
		try {
			// Only code "200" is parsed. Any other code shows the server's code_msg in a toast and
			// adds no rows.
			if ("200".equals(CommonUtils.getJsonValue(response, "code"))) {
				String result = CommonUtils.getJsonValue(response, "info");
				String blogString = CommonUtils.getJsonValue(result, "list");
				// A list string of two characters or fewer, such as an empty JSON array, skips
				// parsing entirely.
				if (!TextUtils.isEmpty(blogString)
						&& blogString.length() > 2) {
					List<BlogListBean> blogList = JsonUtils.fromJson(blogString,
							new BlogListTypeToken4(this).getType());
					if (blogList != null && !blogList.isEmpty()) {
						// A short page marks the end. For example, 13 posts on page 3 set
						// noMoreData, and no page 4 is requested.
						if (blogList.size() < 20) {
							noMoreData = true;
						}
						// 最多可置顶5条，减去已置顶的条数
						if (pageNo == 1) {
							// The counter resets only on the first page, so later pages keep
							// subtracting from the running total.
							stickCount = 5L;
						}
						for (int i = 0; i < blogList.size(); i++) {
							if ("4".equals(blogList.get(i).toptype)) {
								stickCount--;
							}
						}
						// The remaining count is stored under "stick_count", keyed by the viewer's
						// uid, only when the viewer is on their own page.
						if (!TextUtils.isEmpty(AppConstants.currentUser.uid)
								&& AppConstants.currentUser.uid
										.equals(talentActivity.targetUserId)) {
							PrefsUtils.putLong(talentActivity, "stick_count",
									AppConstants.currentUser.uid, stickCount);
						}
						// addBlogs appends to the shared list and refreshes the view itself.
						adapter.addBlogs(blogList);
					}
				}
			} else {
				ToastUtils.showLong(talentActivity,
						CommonUtils.getJsonValue(response, "code_msg"));
			}
		} catch (Exception e) {
			// Any parse failure is only printed. loading was already cleared, so paging can go on.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Unregistered before the superclass teardown, which balances the register call in
		// onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkConnected:
			// This is the only click this fragment handles directly. It opens the system network
			// settings.
			NetworkSettingsUtils.openSettings(getActivity());
			break;

		default:
			break;
		}
	}

	/*************************** 事件处理 *********************************/
	int selectedPos = -1;

	/**
	 * Events "101" and "102" add one to the forward or reply count of the row at selectedPos, for
	 * example turning "3" into "4". "delete_weibo" removes that row and resets selectedPos.
	 * "top_self" clears the list and reloads page 1 for the current user's uid. The row events do
	 * nothing while selectedPos is -1.
	 */
	public void onEventMainThread(String event) {
		if ("101".equals(event) && selectedPos != -1) {
			blogs.get(selectedPos).forwardcount = String.valueOf(Integer
					.valueOf(blogs.get(selectedPos).forwardcount) + 1);

			adapter.notifyDataSetChanged();
		}

		if ("102".equals(event) && selectedPos != -1) {
			blogs.get(selectedPos).replycount = String.valueOf(Integer
					.valueOf(blogs.get(selectedPos).replycount) + 1);
			adapter.notifyDataSetChanged();
		}
		// The row is removed first and the selection reset second, so a later "101" or "102" event
		// cannot touch a shifted row.
		if ("delete_weibo".equals(event) && selectedPos != -1 && adapter != null) {
			adapter.removeBlog(selectedPos);
			selectedPos = -1;
			adapter.notifyDataSetChanged();
		}
		if ("top_self".equals(event)) {
			adapter.clearBlogs();
			adapter.notifyDataSetChanged();
			pageNo = 1;
			loadBlogs(currentUser.uid);
		}
	}

	public void openBlogDetail(int position) {
		// The top activity's name is checked so that a second LoginActivity is not started while a
		// login dialog activity is already in front.
		String name = getTopActivityName(getActivity());

		if (CommonUtils.isEmpty(currentUser.uid)) {
			if (!CommonUtils.contains(name, ".LoginDialogActivity")) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(i, 20);
				Toast.makeText(getActivity(),
						getString(R.string.login_reply),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// Posts with replies open the detail screen, carrying a converted bean and the id.
			// Posts with no replies go straight to the reply screen under request code 21.
			if (Integer.parseInt(blogs.get(position).replycount) > 0) {
				Intent detailIntent = new Intent(getActivity(),
						NewWeiboDetailActivity.class);
				detailIntent.putExtra("WeiboDetailBean",
						toWeiboDetail(blogs.get(position)));

				detailIntent.putExtra("id", blogs.get(position).id);

				startActivity(detailIntent);

			} else {
				Intent replyIntent = new Intent(getActivity(),
						BlogReplyActivity.class);
				replyIntent.putExtra("blogid", blogs.get(position).id);
				replyIntent.putExtra("type", "0");
				replyIntent.putExtra("bloguserid", blogs.get(position).userid);
				startActivityForResult(replyIntent, 21);
			}
		}
	}

	/**
	 * Builds a WeiboDetailBean field by field from the list bean. Collections and nested beans are
	 * assigned by reference, so both beans share them.
	 */
	public WeiboDetailBean toWeiboDetail(BlogListBean self) {
		WeiboDetailBean dest = new WeiboDetailBean();
		dest.id = self.id;
		dest.typetagid = self.typetagid;
		dest.forwardinfo = self.forwardinfo;

		dest.isfollow = self.isfollow;
		dest.userlevel = self.userlevel;
		dest.picurls = self.picurls;
		dest.forwardcount = self.forwardcount;
		dest.score = self.score;
		dest.ats = self.ats;
		dest.toptype = self.toptype;
		dest.goodtype = self.goodtype;
		dest.ispraised = self.ispraised;
		dest.content = self.content;
		dest.createtime = self.createtime;
		dest.replycount = self.replycount;
		dest.type = self.type;
		dest.praisecount = self.praisecount;
		dest.userid = self.userid;
		dest.topics = self.topics;
		dest.screenname = self.screenname;
		dest.profileimageurl = self.profileimageurl;
		dest.bookinfo = self.bookinfo;
		dest.forwardsourceid = self.forwardsourceid;
		dest.usertype = self.usertype;
		dest.extendinfo = self.extendinfo;
		return dest;
	}

	/**
	 * isDelete "0" means follow and "1" means unfollow. A position of -1 skips the single-row
	 * update but still sends the request.
	 */
	public void followUser(String userid, String isDelete, int position) {
		// 已经登录才能关注
		String name = getTopActivityName(getActivity());
		if (CommonUtils.isEmpty(currentUser.uid)) {
			if (!CommonUtils.contains(name, ".LoginDialogActivity")) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(i, 20);
				Toast.makeText(getActivity(),
						getString(R.string.login_attention),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// The row's follow flag and the toast change before any network check, so the UI
			// reacts right away.
			if (isDelete.equals("0") && position != -1) {
				Toast.makeText(getActivity(), R.string.user_add_follow,
						Toast.LENGTH_SHORT).show();
				blogs.get(position).isfollow = "1";
				adapter.notifyDataSetChanged();
			} else if (isDelete.equals("1") && position != -1) {
				Toast.makeText(getActivity(),
						R.string.user_remove_follow, Toast.LENGTH_SHORT)
						.show();
				blogs.get(position).isfollow = "0";
				adapter.notifyDataSetChanged();
			}
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				JSONObject object = new JSONObject();
				try {
					object.put("userid", currentUser.uid == null ? ""
							: currentUser.uid);
					object.put("followuserid", userid);
					object.put("isdelete", isDelete);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.clear();
				// Request code -1 matches no case in handleResponse, so the reply is only seen by
				// the superclass.
				requestWithTokenAndBody("http://api.comic.example/comic_v2/userfollowadd", object
						.toString(), false, -1);
				com.umeng.a.f.b(getActivity(), "weibo",
						getResources().getString(R.string.umeng_weibo_bloglist_concern)); // 微博列表-点击关注

				// 添加关注时
				if (isDelete.equals("0")) {
					// Only following spreads to other rows. Unfollowing changes just the tapped
					// row above.
					markFollowed(userid);

					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(getActivity(), R.string.detail_net_error,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Sets isfollow to "1" on every row whose viewType is "0" and whose author matches the id, so
	 * all of that author's posts show as followed.
	 */
	private void markFollowed(String userid) {
		int len = blogs.size();
		for (int i = 0; i < len; i++) {
			if (blogs.get(i).viewType.equals("0")
					&& blogs.get(i).userid.equals(userid)) {
				blogs.get(i).isfollow = "1";
			}
		}
	}

	/**
	 * isDelete "0" likes a post and raises its count by one. Any other value unlikes it and lowers
	 * the count by one. A null count is treated as 0, so liking turns null into "1".
	 */
	public void praiseBlog(String isDelete, String tagId, int position,
			String bloguserid) {
		String name = getTopActivityName(getActivity());
		if (CommonUtils.isEmpty(currentUser.uid)) {
			if (!CommonUtils.contains(name, ".LoginDialogActivity")) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(i, 20);
				Toast.makeText(getActivity(), getString(R.string.login_like),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (isDelete.equals("0")) {
				Toast.makeText(getActivity(), R.string.zan_sucess_msg,
						Toast.LENGTH_SHORT).show();

				blogs.get(position).ispraised = "1";
				int temp = (blogs.get(position).praisecount == null ? 0
						: Integer.parseInt(blogs.get(position).praisecount)) + 1;
				blogs.get(position).praisecount = String.valueOf(temp);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), R.string.zan_cancle_msg,
						Toast.LENGTH_SHORT).show();

				blogs.get(position).ispraised = "0";
				int temp = (blogs.get(position).praisecount == null ? 0
						: Integer.parseInt(blogs.get(position).praisecount)) - 1;
				blogs.get(position).praisecount = String.valueOf(temp);
				adapter.notifyDataSetChanged();
			}

			// The local count has already changed at this point. Without a network only a toast is
			// shown, and no request is sent.
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				JSONObject object = new JSONObject();
				try {
					object.put("userid", currentUser.uid == null ? ""
							: currentUser.uid);
					object.put("praisetype", "0");
					object.put("praisetagid", tagId);
					object.put("isdelete", isDelete);
					object.put("bloguserid", bloguserid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.clear();
				requestWithTokenAndBody("http://api.comic.example/comic_v2/blogpraiseadd", object.toString(),
						false, -1);

			} else {
				Toast.makeText(getActivity(), R.string.detail_net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 20 is the login screen. The list reloads from page 1 whatever the result
		// code is, so flags tied to the viewer are refreshed.
		if (requestCode == 20) {

			adapter.clearBlogs();
			adapter.notifyDataSetChanged();
			pageNo = 1;
			// Reset so that paging works again after the reload.
			noMoreData = false;
			loadBlogs(talentActivity.targetUserId);
		}
	}

	/*************************** ListView 相关 *********************************/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging is checked only when scrolling stops, not on every scroll frame.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 到达最底端，加载
			int count = adapter.getCount();
			// Loads more only when the last row is visible, the last page has not been reached and
			// no request is in flight.
			if (lastVisibleCount == count && !noMoreData && !loading) {
				pageNo++;
				loadBlogs(talentActivity.targetUserId);
				// If loadBlogs returned early because of no network or an empty id, loading is
				// still false. The page number is then undone so the same page is tried next time.
				if (!loading) {
					pageNo--;
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, a first visible row of 12 with 8 rows visible gives 20, which matches a
		// 20-row adapter.
		lastVisibleCount = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Binds BlogListBean rows into a view-holder layout and sets up per-row listeners and the
	 * nested picture grid or book card.
	 */
	class BlogListAdapter extends BaseAdapter {
		final TalentDiscussFragment owner = TalentDiscussFragment.this;
		/**
		 * The constructor replaces this empty list with the fragment's list.
		 */
		private List<BlogListBean> blogs = new ArrayList<BlogListBean>();

		public BlogListAdapter(List<BlogListBean> blogs2) {
			this.blogs = blogs2;
		}

		/**
		 * Only addBlogs calls notifyDataSetChanged itself. After clearBlogs or removeBlog the
		 * caller must notify.
		 */
		public void addBlogs(List<BlogListBean> blogs) {
			this.blogs.addAll(blogs);
			notifyDataSetChanged();
		}

		public void clearBlogs() {
			this.blogs.clear();
		}

		public void removeBlog(int position) {
			this.blogs.remove(position);
		}

		public void addBlogToTop(BlogListBean entity) {
			this.blogs.add(0, entity);
		}

		@Override
		public int getCount() {
			return blogs.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null instead of throwing.
			return position >= 0 && position < blogs.size() ? blogs
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across removals.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final BlogListBean item = blogs.get(position);// 拿到适配器的数据数据

			BlogViewHolder holder = null;
			// New views are inflated and their children looked up once, then kept in the tag.
			// Recycled views reuse the stored holder.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.community_my_weibo_listview_item, null);
				holder = new BlogViewHolder();
				holder.avatar = (CircleImageView) convertView
						.findViewById(R.id.item_icon);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.item_time);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.item_content);
				holder.favourLayout = (LinearLayout) convertView
						.findViewById(R.id.favour_layout);
				holder.discussLayout = (LinearLayout) convertView
						.findViewById(R.id.discuss_layout);
				holder.repostLayout = (LinearLayout) convertView
						.findViewById(R.id.repost_layout);

				holder.favourIcon = (ImageView) convertView
						.findViewById(R.id.favour);
				holder.discussIcon = (ImageView) convertView
						.findViewById(R.id.discuss);

				holder.favourCount = (TextView) convertView
						.findViewById(R.id.favour_count);
				holder.discussCount = (TextView) convertView
						.findViewById(R.id.discuss_count);
				holder.repostCount = (TextView) convertView
						.findViewById(R.id.repost_count);
				holder.levelIcon = (ImageView) convertView
						.findViewById(R.id.image_level);

				holder.weiboLayout = (RelativeLayout) convertView
						.findViewById(R.id.weibo_layout);
				holder.weiboContent = (TextView) convertView
						.findViewById(R.id.weibo_content);
				holder.picGrid = (GridView) convertView
						.findViewById(R.id.mGridView);
				holder.comicLayout = (RelativeLayout) convertView
						.findViewById(R.id.comic_layout);
				holder.deleteLayout = (RelativeLayout) convertView
						.findViewById(R.id.delete_layout);
				holder.comicImage = (ImageView) convertView
						.findViewById(R.id.comic_item_img);
				holder.updateText = (TipTextView) convertView
						.findViewById(R.id.text_update);
				holder.collectButton = (ImageView) convertView
						.findViewById(R.id.btn_collect);
				holder.bookName = (TextView) convertView
						.findViewById(R.id.book_name);
				holder.bookType = (TextView) convertView
						.findViewById(R.id.book_type);
				holder.bookRating = (RatingBar) convertView
						.findViewById(R.id.book_level);
				holder.concernIcon = (ImageView) convertView
						.findViewById(R.id.image_concern);
				holder.vIcon = (ImageView) convertView
						.findViewById(R.id.item_v);
				holder.stickIcon = (ImageView) convertView
						.findViewById(R.id.stick_icon);
				convertView.setTag(holder);
			} else {
				holder = (BlogViewHolder) convertView.getTag();
			}

			// 设置数据
			try {

				// Every visibility is set explicitly on each bind, because a recycled row may hold
				// state from another post.
				holder.concernIcon.setVisibility(View.GONE);

				holder.nameView.setText(CommonUtils.formatName(item.screenname));
				if (!CommonUtils.isEmpty(item.createtime)) {
					holder.timeView.setText(CommonUtils
							.formatTime(item.createtime));
				}

				setLevelBadge(item.usertype, holder.vIcon);

				// 置顶标志
				if (!CommonUtils.isEmpty(item.toptype)) {
					// Only toptype "4" shows the stick corner. Null or other values hide it.
					if (item.toptype.equals("4")) {
						holder.stickIcon.setVisibility(View.VISIBLE);
						holder.stickIcon
								.setImageResource(R.drawable.zhiding_corner);
					} else {
						holder.stickIcon.setVisibility(View.GONE);
					}
				} else {
					holder.stickIcon.setVisibility(View.GONE);
				}

				// The whole row opens post details through a listener that holds the adapter, the
				// position and the bean.
				convertView.setOnClickListener(new BlogDetailByIdListener(this,
						position, item));

				// 无文字内容时隐藏内容区域
				if (CommonUtils.isEmpty(item.content)) {
					// Empty text hides the content view, so the row takes no space for it.
					holder.contentView.setVisibility(View.GONE);
				} else {
					holder.contentView.setVisibility(View.VISIBLE);
					holder.contentView.setClickable(true);
					// 是否含有链接
					if (item.havelink != null && "1".equals(item.havelink)) {
						// Posts flagged with havelink "1" go through buildRichText. Others first
						// have book titles pulled out of the text, which are then passed to
						// buildSpannableText.
						holder.contentView.setText(buildRichText(item.content,
								item.ats, item.topics));
					} else {
						ArrayList<ExtendInfoBean> booklist = extractBookTitles(item.content);
						holder.contentView.setText(buildSpannableText(
								item.content, item.ats, item.topics, booklist,
								null));
					}
					// The movement method makes the clickable spans in the text respond to taps.
					holder.contentView.setMovementMethod(LinkMovementMethod
							.getInstance());
				}

				holder.contentView.setOnClickListener(new BlogDetailPositionListener(
						this, position, item));

				// 下载头像
				imageLoader.displayImage(item.profileimageurl, holder.avatar,
						avatarOptions, null);
				// 点击头像
				holder.avatar.setOnClickListener(new TalentProfileClickListener(
						this, parent, item));

				// Levels "1" to "9" map to level1 through level9, and "10" maps to the manager
				// badge. Any other value leaves the background from a recycled row in place.
				if (item.userlevel != null) {
					if (item.userlevel.equals("1")) {
						holder.levelIcon
								.setBackgroundResource(R.drawable.level1);
					} else if (item.userlevel.equals("2")) {
						holder.levelIcon
								.setBackgroundResource(R.drawable.level2);
					} else if (item.userlevel.equals("3")) {
						holder.levelIcon
								.setBackgroundResource(R.drawable.level3);
					} else if (item.userlevel.equals("4")) {
						holder.levelIcon
								.setBackgroundResource(R.drawable.level4);
					} else if (item.userlevel.equals("5")) {
						holder.levelIcon
								.setBackgroundResource(R.drawable.level5);
					} else if (item.userlevel.equals("6")) {
						holder.levelIcon
								.setBackgroundResource(R.drawable.level6);
					} else if (item.userlevel.equals("7")) {
						holder.levelIcon
								.setBackgroundResource(R.drawable.level7);
					} else if (item.userlevel.equals("8")) {
						holder.levelIcon
								.setBackgroundResource(R.drawable.level8);
					} else if (item.userlevel.equals("9")) {
						holder.levelIcon
								.setBackgroundResource(R.drawable.level9);
					} else if (item.userlevel.equals("10")) {
						holder.levelIcon
								.setBackgroundResource(R.drawable.manager);
					}
				}
				// 赞

				if (item.ispraised.equals("1")) {
					// Praised posts show the pressed heart and a red count. All others show the
					// normal heart and a grey count.
					holder.favourIcon
							.setBackgroundResource(R.drawable.heart_pressed_2);
					holder.favourCount.setTextColor(Color.parseColor("#e7370c"));

				} else {
					holder.favourIcon
							.setBackgroundResource(R.drawable.heart_normal_2);

					holder.favourCount.setTextColor(Color.parseColor("#999999"));
				}

				if (item.praisecount == null || item.praisecount.equals("0")) {
					// A null or "0" count shows the bloglist_praise label instead of a number. The
					// repost and reply counts below follow the same rule.
					holder.favourCount.setText(getString(R.string.bloglist_praise));
				} else {
					holder.favourCount.setText(item.praisecount);
				}

				// 转发、评论

				if (item.forwardcount == null
						|| item.forwardcount.equals("0")) {
					holder.repostCount
							.setText(getString(R.string.bloglist_repost));
				} else {
					holder.repostCount.setText(item.forwardcount);
				}

				if (item.replycount == null || item.replycount.equals("0")) {
					holder.discussCount.setText(getString(R.string.bloglist_reply));
				} else {
					holder.discussCount.setText(item.replycount);
				}

				// 设置点击按钮
				holder.favourLayout
						.setOnClickListener(new BlogPraiseClickListener5(this,
								item, position));
				holder.discussLayout
						.setOnClickListener(new BlogReplyClickListener5(this,
								position));
				holder.repostLayout
						.setOnClickListener(new BlogRepostClickListener4(this,
								item, position));

				// 定义好数据来源
				int type = -1;
				// The post is classified: 1 is an original post, 2 is a book share with bookinfo,
				// 3 is a forwarded post, 4 is a forwarded book share with bookinfo, and 5 is a
				// forward whose original is missing. Anything else stays -1.
				if (item.type.equals("1")) { // 发表
					type = 1;
				} else if (item.type.equals("2") && null != item.bookinfo) { // 漫画
					type = 2;
				} else if (item.type.equals("3") && null != item.forwardinfo) { // 转发
					if (item.forwardinfo.type.equals("1")) {
						type = 3;
					} else if (item.forwardinfo.type.equals("2")
							&& null != item.forwardinfo.bookinfo) {
						type = 4;
					}
				} else if (item.type.equals("3")
						&& item.forwardinfo == null) {
					type = 5;
				}
				// 内容来源
				BlogItemBean blogItem = new BlogItemBean();
				// Hidden by default. Only forward types with non-empty original text show it.
				holder.weiboContent.setVisibility(View.GONE);

				// 发表或回复
				if (type == 1 || type == 2) {

					// Types 1 and 2 copy the display fields from the row bean. The forward types
					// below use the embedded forwardinfo bean instead.
					blogItem.typetagid = item.typetagid;
					blogItem.id = item.id;
					blogItem.userlevel = item.userlevel;
					blogItem.forwardsourceid = item.forwardsourceid;
					if (item.picurls != null) {
						blogItem.picurls = item.picurls;
					}
					blogItem.forwardcount = item.forwardcount;
					blogItem.score = item.score;
					if (item.bookinfo != null) {
						blogItem.bookinfo = item.bookinfo;
					}
					if (item.ats != null) {
						blogItem.ats = item.ats;
					}
					blogItem.goodtype = item.goodtype;// 加精

					blogItem.createtime = item.createtime;
					blogItem.replycount = item.replycount;
					blogItem.praisecount = item.praisecount;
					blogItem.userid = item.userid;
					if (item.topics != null) {
						blogItem.topics = item.topics;
					}
				} else if (type == 3) {
					// 转发
					blogItem = item.forwardinfo;

					// 转发微博，原创文字
					if (!CommonUtils.isEmpty(blogItem.content)) {
						// The forwarded text is shown as "@name:content", with the name's length
						// passed along with the author's user id.
						holder.weiboContent.setVisibility(View.VISIBLE);
						holder.weiboContent.setText(buildHighlight("@"
								+ blogItem.screenname + ":" + blogItem.content,
								blogItem.screenname.length(), blogItem.userid));
						// 不可删除，否则点不到高亮区域
						holder.weiboContent.setMovementMethod(LinkMovementMethod
								.getInstance());
						// Tapping the forwarded text also opens the outer post's details.
						holder.weiboContent.setOnClickListener(new BlogDetailClickListener4(this,
								position, item));
					}
				} else if (type == 4) {
					// 转发
					blogItem = item.forwardinfo;

					// 转发微博，原创文字
					if (!CommonUtils.isEmpty(blogItem.content)) {
						holder.weiboContent.setVisibility(View.VISIBLE);
						holder.weiboContent.setText(buildHighlight("@"
								+ blogItem.screenname + ":" + blogItem.content,
								blogItem.screenname.length(), blogItem.userid));
						// 不可删除，否则点不到高亮区域
						holder.weiboContent.setMovementMethod(LinkMovementMethod
								.getInstance());
						holder.weiboContent.setOnClickListener(new BlogDetailClickListener4(this,
								position, item));
					}
				}

				if (type == 1 || type == 3) {

					// Types 1 and 3 show the picture grid and hide the book card and the
					// deleted-original block.
					holder.picGrid.setVisibility(View.VISIBLE);
					holder.comicLayout.setVisibility(View.GONE);
					holder.deleteLayout.setVisibility(View.GONE);

					if (type == 1) {
						// Own posts get a white background and forwards get a light grey one. The
						// book branch below uses the same pair of colours.
						holder.weiboLayout.setBackgroundColor(Color
								.parseColor("#ffffff"));
					} else {
						holder.weiboLayout.setBackgroundColor(Color
								.parseColor("#f8f8f8"));
					}

					/******* 展现自定义的GRIDVIEW开始了！！！ **********/
					if (blogItem.picurls != null && blogItem.picurls.size() > 0) {

						/** 首先计算GRIDVIEW的大小 **/
						ArrayList<WeiboPicUrlBean> list = new ArrayList<WeiboPicUrlBean>();
						// A copy is made, so trimming to nine pictures leaves the bean's list
						// untouched.
						list.addAll(blogItem.picurls);

						boolean hasMore = false;
						// Anything past nine is dropped and hasMore is recorded. For example, 12
						// pictures become 9, with hasMore set to true.
						while (list.size() > 9) {
							list.remove(9);
							hasMore = true;
						}

						int counts = list.size();
						// Each cell is a third of the screen width after 20dp. For example, a
						// 1080px screen where 20dp is 60px gives cells of 340px.
						int imgLen = (screenWidth - DensityUtils.dpToPx(
								getActivity(), 20)) / 3;

						int gridviewHeight = 0;
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.picGrid
								.getLayoutParams();
						// 根据图片个数计算网格高度，每个图片正方形等高
						if (counts > 6) {
							// Three rows for seven to nine pictures, two rows for four to six, and
							// one row otherwise, with 5dp of gap per row. For example, 5 pictures
							// give 340 × 2 plus 10dp.
							gridviewHeight = imgLen * 3
									+ DensityUtils.dpToPx(getActivity(), 15);
						} else if (counts > 3) {
							gridviewHeight = imgLen * 2
									+ DensityUtils.dpToPx(getActivity(), 10);
						} else {
							gridviewHeight = imgLen
									+ DensityUtils.dpToPx(getActivity(), 5);
						}

						lp.height = gridviewHeight;// 设定容器的高度
						holder.picGrid.setLayoutParams(lp);

						// 每个图片的集合

						NinePicAdapter ninepic = new NinePicAdapter(item.id,
								hasMore, position);
						// A new grid adapter is made on every bind, tied to this post's id, its
						// position and the more-pictures flag.
						holder.picGrid.setAdapter(ninepic);

						List<WeiboPicUrlBean> ninelist = new ArrayList<WeiboPicUrlBean>();
						// Each row is padded to three cells with "-2" placeholder beans, so the
						// grid always fills whole rows. For example, 4 pictures get 2 placeholders
						// and 5 pictures get 1.
						if (counts == 1 || counts == 4 || counts == 7) {
							ninelist.addAll(list);
							ninelist.add(new WeiboPicUrlBean("-2"));
							ninelist.add(new WeiboPicUrlBean("-2"));
							ninepic.addList(ninelist);
						} else if (counts == 2 || counts == 5 || counts == 8) {
							ninelist.addAll(list);
							ninelist.add(new WeiboPicUrlBean("-2"));
							ninepic.addList(ninelist);
						} else {
							ninepic.addList(list);
						}

						// Grid taps carry the outer bean and position, so the handler can open the
						// tapped picture.
						holder.picGrid
								.setOnItemClickListener(new BlogImageItemClickListener3(
										this, item, position));
					} else {
						holder.picGrid.setVisibility(View.GONE);
					}
				}

				if (type == 2 || type == 4) {
					holder.picGrid.setVisibility(View.GONE);
					holder.comicLayout.setVisibility(View.VISIBLE);
					holder.deleteLayout.setVisibility(View.GONE);
					if (type == 2) {
						holder.weiboLayout.setBackgroundColor(Color
								.parseColor("#ffffff"));
					} else {
						holder.weiboLayout.setBackgroundColor(Color
								.parseColor("#f8f8f8"));
					}
					holder.comicLayout
							.setOnClickListener(new BlogBookClickListener3(
									this, item));

					// The book name falls back to an empty string. bookinfo must be non-null here,
					// because types 2 and 4 require it.
					holder.bookName
							.setText(CommonUtils.isEmpty(blogItem.bookinfo.bookname) ? ""
									: blogItem.bookinfo.bookname);
					holder.bookType.setText(blogItem.bookinfo.author);

					if (!TextUtils.isEmpty(blogItem.score)) {
						// A score of "7" becomes 3.5 stars. An empty score leaves the rating from
						// a recycled row.
						holder.bookRating.setRating(Float
								.parseFloat(blogItem.score) / 2);
					}
					imageLoader.displayImage(blogItem.bookinfo.coverurl,
							holder.comicImage, pictureOptions, null);
					if (!TextUtils.isEmpty(blogItem.bookinfo.superscript)) {
						holder.updateText.setVisibility(View.VISIBLE);
						holder.updateText.setText(blogItem.bookinfo.superscript);
					} else {
						// INVISIBLE rather than GONE keeps the badge's space, so the cover layout
						// does not shift.
						holder.updateText.setVisibility(View.INVISIBLE);
					}
					// Book shares get two entry points: the card itself and the collect button.
					holder.collectButton
							.setOnClickListener(new BookOpenClickListener(
									this, item));
				}

				if (type == 5) {
					// A forward whose original is missing shows only the deleted block.
					holder.deleteLayout.setVisibility(View.VISIBLE);
					holder.picGrid.setVisibility(View.GONE);
					holder.comicLayout.setVisibility(View.GONE);

					holder.weiboContent.setVisibility(View.GONE);

				}

				if (type != 1 && type != 2 && type != 3 && type != 4
						&& type != 5) {
					// Unrecognised types hide all three content blocks and the forwarded text.
					holder.deleteLayout.setVisibility(View.GONE);
					holder.picGrid.setVisibility(View.GONE);
					holder.comicLayout.setVisibility(View.GONE);
					holder.weiboContent.setVisibility(View.GONE);
				}

			} catch (NullPointerException e) {
			}

			// A NullPointerException while binding is caught above, so the row is still returned
			// with whatever was set before it.
			return convertView;
		}

		/**
		 * Holds the lookups for one row layout, so a recycled view does not need findViewById
		 * again.
		 */
		class BlogViewHolder {
			public CircleImageView avatar;// 头像
			public TextView nameView;// 用户名
			public TextView timeView;// 写的时间、发表日期
			public TextView contentView;// 内容区域
			public LinearLayout favourLayout;// 赞的区域
			public LinearLayout discussLayout;// 点评
			public LinearLayout repostLayout;// 转发
			public ImageView favourIcon;// 赞按钮图标
			public ImageView discussIcon;// 点评按钮图标
			public TextView favourCount;// 赞的次数
			public TextView discussCount;// 点评回复的次数
			public TextView repostCount;// 转发的次数
			public ImageView levelIcon;// 会员等级小图标
			public ImageView concernIcon;// 关注状态小图标

			/****** 控制显示三块区域：图片、漫画、删除 *******/
			public RelativeLayout weiboLayout;
			public RelativeLayout comicLayout;// 漫画区域
			public RelativeLayout deleteLayout;// 删除区域

			public GridView picGrid;// 显示图片数组
			public TextView weiboContent;// 显示转发的原文字
			public ImageView vIcon;// 会员V标志
			public ImageView stickIcon;// 置顶标志

			public ImageView comicImage;
			public TipTextView updateText;
			public ImageView collectButton;
			public TextView bookName;
			public TextView bookType;
			public RatingBar bookRating;

		}
	}

	/*************************** ListView 相关 *********************************/

	class EmptyItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Intentionally does nothing, because each row sets its own click handling in getView.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}

	/******************* 自定义adapter适配9宫格布局 ******************************/

	class NinePicAdapter extends BaseListAdapter<WeiboPicUrlBean> {
		/**
		 * Set up with the post id, the more-pictures flag and the row position, which its item
		 * listeners use.
		 */
		final TalentDiscussFragment owner = TalentDiscussFragment.this;
		String blogId;
		private boolean hasMore;
		int position;

		public NinePicAdapter(String blogId, boolean hasMore, int position) {
			this.blogId = blogId;
			this.hasMore = hasMore;
			this.position = position;
		}

		@Override
		public int getContentView() {
			return R.layout.blog_ninepic_girdview_item;
		}

		@Override
		public void initView(View view, final int pos, ViewGroup parent) {
			final WeiboPicUrlBean item = getItem(pos);// 拿到适配器的数据数据
			ImageView image = (ImageView) getView(view,
					R.id.image);
			ImageView mark = (ImageView) getView(view, R.id.mark);
			ImageView more = (ImageView) getView(view, R.id.more);

			// The ninth cell, index 8, shows the "more" overlay only when pictures past nine were
			// dropped.
			if (pos == 8 && hasMore) {
				more.setVisibility(View.VISIBLE);
			} else {
				more.setVisibility(View.GONE);
			}
			more.setOnClickListener(new WeiboDetailClickListener(this));

			// Uses the same width formula as the outer grid, so each square cell matches the row
			// height worked out in getView.
			int imgLen = (screenWidth - DensityUtils.dpToPx(
					TalentDiscussFragment.this.getActivity(), 20)) / 3;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image
					.getLayoutParams();
			lp.height = imgLen;
			image.setLayoutParams(lp);

			// Placeholder cells with blogid "-2" are made invisible but keep their space. Real
			// cells load the small picture.
			if (!item.blogid.equals("-2")) {
				// The GIF mark appears when the small picture URL contains ".gif", in any letter
				// case.
				if (item.smallpictureurl.toLowerCase().indexOf(".gif") != -1) {
					mark.setVisibility(View.VISIBLE);
				} else {
					mark.setVisibility(View.GONE);
				}
				imageLoader.displayImage(item.smallpictureurl, image,
						pictureOptions, null);
			} else {
				image.setVisibility(View.INVISIBLE);
				mark.setVisibility(View.INVISIBLE);
			}
		}
	}

}

/*
 * Shows the discussion posts of one book inside BookDetailActivity, loading them from the bloglist
 * endpoint in two steps: a three-post preview request, whose response then triggers page 1 of the
 * twenty-per-page list, with later pages requested when the list is scrolled to its end. Both
 * responses append into the single blogs list, which BlogAdapter holds by reference, so any
 * handler that edits blogs and then calls notifyDataSetChanged changes what is drawn. Each row
 * turns post text into clickable spans for mentions, topics and 《》 book titles, and lays out up to
 * nine pictures in a three-column grid through NinePicAdapter. Praise, follow and reply taps
 * update the row locally before posting to the server, while EventBus string events and activity
 * results adjust counters, remove rows or reload everything.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BlogReplyActivity;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.CommunityBlogActivity;
import com.belvitia.activity.DiscussBookSearchActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.AtBean;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.TopicBean;
import com.belvitia.bean.WeiboDetailBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the posts of the book whose id is passed through newInstance; it is its own scroll
 * listener so it can detect reaching the list end, and its own click listener for the
 * network-settings button.
 */
public class BookBlogFragment2 extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {

	/**
	 * Display options for post pictures and user avatars, built once in onCreate and reused by
	 * every row bind.
	 */
	private DisplayImageOptions picOptions;
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions emptyBgOptions;
	/**
	 * Empty-state view added to rootLayout by showEmptyView; kept in a field so a later list
	 * response with rows can remove it.
	 */
	private View emptyView;
	private ViewGroup rootLayout;
	private ListView listView;
	/**
	 * Host activity, assigned in onActivityCreated; getView reads its bigBook name to detect the
	 * title prefix of a post.
	 */
	private BookDetailActivity activity;
	private BlogAdapter adapter;
	/**
	 * Request codes passed to the request helpers and switched on in handleResponse: 101 marks a
	 * page of the full list, 102 the three-post preview.
	 */
	private final int listRequestCode = 101;
	private final int previewRequestCode = 102;
	/**
	 * Row index of the post currently being acted on, with -1 meaning none; the EventBus counter
	 * updates and the delete result in onActivityResult both read it.
	 */
	int selectedPosition = -1;
	/**
	 * 1-based page number sent as pageno in loadBlogs; incremented by onScrollStateChanged and
	 * reset to 1 whenever the list is reloaded.
	 */
	private int pageNo = 1;
	/**
	 * Set once a page returns fewer than 20 posts; it stops scroll-triggered loading until
	 * loadClicksInfo clears it.
	 */
	private boolean isLastPage = false;
	/**
	 * Position one past the last visible data row, kept current by onScroll and compared with the
	 * adapter count when scrolling stops.
	 */
	private int visibleLastIndex = 0;
	private DatabaseHelper loader;
	private String blogId = null;
	/**
	 * Backing list shared by reference with BlogAdapter; preview and page results are appended to
	 * it in the order their responses arrive.
	 */
	private List<BlogListBean> blogs = new ArrayList<BlogListBean>();
	/**
	 * Number of posts the preview returned; getView uses it to decide which row shows the bottom
	 * layout.
	 */
	private int blogCount = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RGB_565 stores two bytes per pixel instead of four, halving bitmap memory for the many
		// thumbnails in the grids.
		picOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		// Avatars show the default icon both while loading and on failure, and are cached on disc.
		avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal).showImageOnFail(R.drawable.log_icon_normal)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		emptyBgOptions = new ImageOptionsFactory().buildCachedExactOptions(R.drawable.discuss_null_bg, false, false);
		// EventBus throws when the same subscriber registers twice, so registration is guarded;
		// onDestroy undoes it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.newfragment_book_blog, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loader = DatabaseHelper.getInstance(activity);
		loader.open();
		// activity must be set before initViews and loadPreview, which use it for network checks
		// and for rendering rows.
		activity = (BookDetailActivity) getActivity();
		initViews();
		// When the view is recreated while blogs still holds posts, the kept list is shown again
		// without a new request.
		if (blogs.isEmpty()) { // 如果没有数据就加载预览
			loadPreview();
		}
	}

	private void initViews() {
		rootLayout = (ViewGroup) getView().findViewById(R.id.rootView);
		listView = (ListView) getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
		adapter = new BlogAdapter(blogs);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		// The fragment itself receives scroll events, which drive paging.
		listView.setOnScrollListener(this);
	}

	/**
	 * 加载评论预览（三条评论）
	 */
	private void loadPreview() {
		// Without a network nothing is requested and no message is shown.
		if (CommonUtils.isNetworkAvailable(activity)) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("pageno", "1");
				// The preview asks for page 1 with three posts and type 10; loadBlogs hits the
				// same endpoint, differing only in page, size and type.
				obj.put("pagesize", "3");
				// A logged-out user is sent as an empty userid so the key is always present;
				// JSONObject.put with a null value would remove the key instead.
				obj.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
				// bigbook_id comes from the arguments set in newInstance, so getArguments must be
				// non-null here.
				obj.put("bigbookid", getArguments().get("bigbook_id"));
				obj.put("type", "10");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Clears the inherited params collection before sending; the JSON body carries all
			// fields of this request.
			params.clear();
			// The reply comes back through handleResponse with previewRequestCode, which then
			// chains loadBlogs.
			requestWithTokenAndBodyNoRetry("http://comic.example/comic_v2/bloglist", obj.toString(), false, previewRequestCode);

		}
	}

	/**
	 * 加载评论列表
	 */
	private void loadBlogs() {
		if (CommonUtils.isNetworkAvailable(activity)) {
			JSONObject obj = new JSONObject();
			try {
				// pageNo is sent as a number while pagesize stays a string; 20 matches the
				// threshold parseBlogList uses to detect the last page.
				obj.put("pageno", pageNo);
				obj.put("pagesize", "20");
				obj.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
				obj.put("bigbookid", getArguments().get("bigbook_id"));
				obj.put("type", "3");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			params.clear();
			// Handled in handleResponse under listRequestCode.
			requestWithTokenAndBodyNoRetry("http://comic.example/comic_v2/bloglist", obj.toString(), false, listRequestCode);

		}
	}

	@Override
	protected void handleResponse(String code, int typeCode) {
		super.handleResponse(code, typeCode);
		if (code != null) {
			switch (typeCode) {
			case listRequestCode:// 列表
				parseBlogList(code);
				// The empty state depends on the total row count including preview rows, not on
				// this page alone: e.g. 3 preview rows and an empty page 1 still show the list.
				if (adapter == null || adapter.getCount() <= 0) {
					listView.setVisibility(View.GONE);
					showEmptyView();
				} else {
					listView.setVisibility(View.VISIBLE);
					if (emptyView != null) {
						// Drops an empty view left by an earlier empty response, e.g. before a
						// reload brought rows back.
						rootLayout.removeView(emptyView);
					}
				}
				break;
			case previewRequestCode:// 预览
				// Preview rows are appended first and only then is page 1 of the full list
				// requested, so page 1 lands after the preview rows.
				parsePreview(code);
				loadBlogs();
				break;
			}
		}
	}

	/**
	 * 加载空数据显示
	 */
	private void showEmptyView() {
		// Removing the previous instance first keeps repeated empty responses from stacking more
		// than one empty view.
		if (emptyView != null) {
			rootLayout.removeView(emptyView);
		}
		// A fresh view is inflated on each call and sized to fill rootLayout.
		emptyView = View.inflate(getActivity(), R.layout.bookshelf_update_empty, null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		emptyView.setLayoutParams(params);
		TextView emptyText = (TextView) emptyView.findViewById(R.id.text);

		emptyText.setText(getString(R.string.book_blog_no_discuss));
		rootLayout.removeView(emptyView);
		rootLayout.addView(emptyView);

	}

	/**
	 * 解析预览
	 * 
	 * @param code
	 *            json字符串
	 */
	private void parsePreview(String code) {
		try {
			// The response is a JSON object whose code field is compared as the string "200";
			// info.list holds the posts.
			String code_ = CommonUtils.getJsonValue(code, "code");
			if ("200".equals(code_)) {

				String infoStr = CommonUtils.getJsonValue(code, "info");
				String listStr = CommonUtils.getJsonValue(infoStr, "list");

				// An empty or unparsable list leaves blogCount and the adapter unchanged; any
				// exception is only printed.
				List<BlogListBean> blogList = JsonUtils.fromJson(listStr, new BlogListTypeToken(this).getType());
				if (blogList != null && !blogList.isEmpty()) {
					// blogCount records how many preview posts were appended; nothing here resets
					// it, so loadClicksInfo zeroes it before reloading.
					blogCount = blogList.size();
					adapter.addAll(blogList);
				}
			} else {
				// On a non-200 code the server message under code_msg is shown as a short toast.
				String error = CommonUtils.getJsonValue(code, "code_msg");
				ToastUtils.showShort(activity, error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析最新帖子列表
	 */
	private void parseBlogList(String code_) {
		try {
			String code = CommonUtils.getJsonValue(code_, "code");
			if ("200".equals(code)) {
				String infoStr = CommonUtils.getJsonValue(code_, "info");
				String listStr = CommonUtils.getJsonValue(infoStr, "list");
				// length() > 2 skips an empty JSON array, whose text "[]" has exactly two
				// characters.
				if (!TextUtils.isEmpty(listStr) && listStr.length() > 2) {
					List<BlogListBean> blogList = JsonUtils.fromJson(listStr, new BlogListTypeTokenAlt(this).getType());
					if (blogList != null && !blogList.isEmpty()) {
						// A short page means the server has no more: e.g. 20 returned keeps paging
						// open, 13 returned sets isLastPage. A final page of exactly 20 leaves
						// paging open, and the next request returns nothing to append.
						if (blogList.size() < 20) {
							// 应该是在底部
							isLastPage = true;
						}

						adapter.addAll(blogList);
					}
				}
			} else {
				String error = CommonUtils.getJsonValue(code_, "code_msg");
				ToastUtils.showShort(activity, error);
			}
		} catch (Exception e) {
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
		// Pairs with the register call in onCreate and runs before the base teardown.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the network-settings button is handled here.
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(getActivity());
			break;
		}

	}

	/**
	 * Receives string events posted on the EventBus, delivered on the main thread so the adapter
	 * can be updated directly.
	 */
	public void onEventMainThread(String event) {
		// refresh_bookbloglist wipes the list and restarts the preview-then-list loading.
		if (event.equals("refresh_bookbloglist")) {
			loadClicksInfo();
		}
		// 101 and 102 add one to the forward or reply count of the row at selectedPosition; counts
		// are stored as strings, so each is parsed, incremented and written back, e.g. "4" becomes
		// "5". selectedPosition must index an existing row.
		if ("101".equals(event)) {
			int forwardcount = Integer.valueOf(blogs.get(selectedPosition).forwardcount);
			forwardcount++;
			blogs.get(selectedPosition).forwardcount = String.valueOf(forwardcount);
			adapter.notifyDataSetChanged();
		} else if ("102".equals(event)) {
			int replycount = Integer.valueOf(blogs.get(selectedPosition).replycount);
			replycount++;
			blogs.get(selectedPosition).replycount = String.valueOf(replycount);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Logged-out users are sent to LoginActivity unless the login dialog is already on top; posts
	 * with replies open the detail screen, and posts without replies open the reply editor
	 * directly.
	 */
	public void onReplyClick(final int position) {
		String className = getTopActivityName(getActivity());
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.contains(className, ".LoginDialogActivity")) {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				// Request code 20 makes onActivityResult clear the list and reload page 1, so the
				// posts are fetched again with the logged-in userid.
				startActivityForResult(loginIntent, 20);
				Toast.makeText(getActivity(), getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
			}
		} else {
			// replycount is parsed as an integer; a non-numeric value throws NumberFormatException
			// here.
			if (Integer.parseInt(blogs.get(position).replycount) > 0) {
				Intent intent = new Intent(getActivity(), NewWeiboDetailActivity.class);
				// The detail screen gets the post as a WeiboDetailBean built by
				// convertToWeiboDetail, plus its id as a separate extra.
				intent.putExtra("WeiboDetailBean", convertToWeiboDetail(blogs.get(position)));
				intent.putExtra("id", blogs.get(position).id);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), BlogReplyActivity.class);
				intent.putExtra("blogid", blogs.get(position).id);
				// type "0" and the post author's id are passed to BlogReplyActivity along with
				// blogid.
				intent.putExtra("type", "0");
				intent.putExtra("bloguserid", blogs.get(position).userid);
				// Code 21 has no branch in onActivityResult, so the result of the editor is
				// ignored here.
				startActivityForResult(intent, 21);
			}
		}
	}

	/**
	 * Copies fields one by one from the list bean into a new WeiboDetailBean; list fields such as
	 * picurls, ats and topics are assigned by reference, so both beans share those lists.
	 */
	public WeiboDetailBean convertToWeiboDetail(BlogListBean bestReviews) {
		WeiboDetailBean weiboDetailBean = new WeiboDetailBean();
		weiboDetailBean.id = bestReviews.id;
		weiboDetailBean.typetagid = bestReviews.typetagid;
		weiboDetailBean.forwardinfo = bestReviews.forwardinfo;
		weiboDetailBean.isfollow = bestReviews.isfollow;
		weiboDetailBean.userlevel = bestReviews.userlevel;
		weiboDetailBean.picurls = bestReviews.picurls;
		weiboDetailBean.forwardcount = bestReviews.forwardcount;
		weiboDetailBean.score = bestReviews.score;
		weiboDetailBean.ats = bestReviews.ats;
		weiboDetailBean.toptype = bestReviews.toptype;
		weiboDetailBean.goodtype = bestReviews.goodtype;
		weiboDetailBean.ispraised = bestReviews.ispraised;
		weiboDetailBean.content = bestReviews.content;
		weiboDetailBean.createtime = bestReviews.createtime;
		weiboDetailBean.replycount = bestReviews.replycount;
		weiboDetailBean.type = bestReviews.type;
		weiboDetailBean.praisecount = bestReviews.praisecount;
		weiboDetailBean.userid = bestReviews.userid;
		weiboDetailBean.topics = bestReviews.topics;
		weiboDetailBean.screenname = bestReviews.screenname;
		weiboDetailBean.profileimageurl = bestReviews.profileimageurl;
		weiboDetailBean.bookinfo = bestReviews.bookinfo;
		weiboDetailBean.forwardsourceid = bestReviews.forwardsourceid;
		weiboDetailBean.usertype = bestReviews.usertype;
		weiboDetailBean.extendinfo = bestReviews.extendinfo;
		return weiboDetailBean;
	}

	/**
	 * isDelete "0" follows and "1" unfollows the author; position is the row to update, or -1 to
	 * skip the row change.
	 */
	public void onFollowClick(final String userID, String isDelete, int position) {
		String className = getTopActivityName(getActivity());
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.contains(className, ".LoginDialogActivity")) {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(loginIntent, 20);
				Toast.makeText(getActivity(), getString(R.string.login_attention), Toast.LENGTH_SHORT).show();
			}
		} else {
			// The row flips isfollow before the request is sent, so the button changes at once.
			if (isDelete.equals("0") && position != -1) {
				Toast.makeText(getActivity(), R.string.user_add_follow, Toast.LENGTH_SHORT).show();
				blogs.get(position).isfollow = "1";
				adapter.notifyDataSetChanged();
			} else if (isDelete.equals("1") && position != -1) {
				Toast.makeText(getActivity(), R.string.user_remove_follow, Toast.LENGTH_SHORT).show();
				blogs.get(position).isfollow = "0";
				adapter.notifyDataSetChanged();
			}
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
					obj.put("followuserid", userID);
					obj.put("isdelete", isDelete);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				params.clear();
				// Request code -1 matches no case in handleResponse, so the server reply is not
				// inspected.
				requestWithTokenAndBody("http://comic.example/comic_v2/userfollowadd", obj.toString(), false, -1);
				com.umeng.a.f.b(getActivity(), "weibo", getResources().getString(R.string.umeng_weibo_bloglist_concern));
				// After a follow, every post by the same user is marked followed, not just the
				// tapped row.
				if (isDelete.equals("0")) {
					markFollowed(userID);
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Only rows with viewType "0" are checked; viewType and userid must be non-null on those rows
	 * because equals is called on them.
	 */
	private void markFollowed(String userID) {
		int length = blogs.size();
		for (int i = 0; i < length; i++) {
			if (blogs.get(i).viewType.equals("0")) {
				if (blogs.get(i).userid.equals(userID)) {
					blogs.get(i).isfollow = "1";
				}
			}
		}
	}

	/**
	 * praiseType "0" adds a praise and any other value removes it; the same value is sent as
	 * isdelete.
	 */
	public void onPraiseClick(String praiseType, String praisetagid, int position, String bloguserID) {
		String className = getTopActivityName(getActivity());
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.contains(className, ".LoginDialogActivity")) {
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(loginIntent, 20);
				Toast.makeText(getActivity(), getString(R.string.login_like), Toast.LENGTH_SHORT).show();
			}
		} else {
			if (praiseType.equals("0")) {
				Toast.makeText(getActivity(), R.string.zan_sucess_msg, Toast.LENGTH_SHORT).show();
				blogs.get(position).ispraised = "1";
				// praisecount is a decimal string: "7" becomes "8" here and "8" becomes "7" in the
				// removal branch; a non-numeric value throws.
				int count = Integer.parseInt(blogs.get(position).praisecount);
				count += 1;
				blogs.get(position).praisecount = String.valueOf(count);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), R.string.zan_cancle_msg, Toast.LENGTH_SHORT).show();
				blogs.get(position).ispraised = "0";
				int count = Integer.parseInt(blogs.get(position).praisecount);
				count -= 1;
				blogs.get(position).praisecount = String.valueOf(count);
				adapter.notifyDataSetChanged();
			}
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
					// praisetype is always "0" in this request, while the add/remove choice
					// travels in isdelete.
					obj.put("praisetype", "0");
					obj.put("praisetagid", praisetagid);
					obj.put("isdelete", praiseType);
					obj.put("bloguserid", bloguserID);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				params.clear();
				// Request code -1 matches no case in handleResponse, so the reply is not
				// inspected.
				requestWithTokenAndBody("http://comic.example/comic_v2/blogpraiseadd", obj.toString(), false, -1);

			} else {
				Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20) {
			// After login the list is cleared and page 1 of the full list reloaded; no preview is
			// requested on this path, and blogCount and isLastPage keep their old values.
			adapter.clear();
			adapter.notifyDataSetChanged();
			pageNo = 1;
			loadBlogs();
		} else if (requestCode == 22) {
			boolean isDelete = false;
			// data may be null when the launched screen finishes without a result intent; isDelete
			// then stays false.
			if (data != null) {
				isDelete = data.getBooleanExtra("isDelete", false);
			}
			if (isDelete && selectedPosition != -1 && adapter != null) {
				// Removes the row that was opened and resets selectedPosition so later events
				// cannot address the removed index.
				adapter.removeAt(selectedPosition);
				selectedPosition = -1;
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * extra is the text as shown, already stripped of a leading "#book name#" prefix of length
	 * titleLength, while indices in ats, topics and extendinfo count from the full content, so
	 * every range is shifted left by titleLength. Links are only placed within the first 80
	 * characters: in each loop the first entity starting or ending past 80 stops that loop.
	 */
	private SpannableString buildContentSpans(String extra, final List<AtBean> ats, final List<TopicBean> topics, final List<ExtendInfoBean> extendinfo, int titleLength) {

		String br = extra;
		SpannableString ss = new SpannableString(br);
		// 超过80字的部分（省略号和详情提示）标为橙色
		if (br.length() > 80) {
			// Characters from index 80 to the end, i.e. the "…" and the details marker appended by
			// getView, are colored; text of 80 characters or fewer gets no such span.
			int gone = Color.parseColor("#ff7900");
			ss.setSpan(new ForegroundColorSpan(gone), 80, br.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (ats != null) {
			// The try wraps the whole loop, so a bad number or a range outside the text silently
			// ends mention styling for this post.
			try {
				for (int i = 0; i < ats.size(); i++) {
					// Example: with titleLength 6, a mention at beginindex 10 of length 5 passes
					// both checks (15 <= 80) and is linked over 4..9 of the shown text.
					if (Integer.parseInt(ats.get(i).beginindex) > 80)
						break;
					if (Integer.parseInt(ats.get(i).beginindex) + Integer.parseInt(ats.get(i).length) > 80)
						break;
					AtBean mAtBean = ats.get(i);
					ATSpan mySpan = new ATSpan(mAtBean);
					// A ClickableSpan and a color span cover the same range; taps only reach the
					// ClickableSpan because getView sets LinkMovementMethod on the TextView.
					ss.setSpan(mySpan, Integer.parseInt(ats.get(i).beginindex) - titleLength, Integer.parseInt(ats.get(i).beginindex)
							+ Integer.parseInt(ats.get(i).length) - titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					int back = Color.parseColor("#639dbb");
					ss.setSpan(new ForegroundColorSpan(back), Integer.parseInt(ats.get(i).beginindex) - titleLength, Integer.parseInt(ats.get(i).beginindex)
							+ Integer.parseInt(ats.get(i).length) - titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
			}
		}
		if (topics != null) {
			// Same structure as the mention loop: one try around the whole loop, so the first
			// failure ends topic styling for this post.
			try {
				for (int i = 0; i < topics.size(); i++) {
					if (Integer.parseInt(topics.get(i).beginindex) > 80)
						break;
					if (Integer.parseInt(topics.get(i).beginindex) + Integer.parseInt(topics.get(i).length) > 80)
						break;
					// Topics starting at index 0 are skipped, so a topic at the very start of the
					// content is never linked.
					if (Integer.parseInt(topics.get(i).beginindex) != 0) {
						TopicBean mTopicBean = topics.get(i);
						// The topic text is cut from the shown text with the same shifted range
						// and stored in the span as the title for the topic screen.
						String topicsString = br.substring(Integer.parseInt(topics.get(i).beginindex) - titleLength, Integer.parseInt(topics.get(i).beginindex)
								+ Integer.parseInt(topics.get(i).length) - titleLength);
						TopicSpan mySpan = new TopicSpan(mTopicBean, topicsString);
						ss.setSpan(mySpan, Integer.parseInt(topics.get(i).beginindex) - titleLength, Integer.parseInt(topics.get(i).beginindex)
								+ Integer.parseInt(topics.get(i).length) - titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						int back = Color.parseColor("#639dbb");
						ss.setSpan(new ForegroundColorSpan(back), Integer.parseInt(topics.get(i).beginindex) - titleLength, Integer.parseInt(topics
								.get(i).beginindex)
								+ Integer.parseInt(topics.get(i).length) - titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			} catch (Exception e) {
			}
		}

		// extendinfo must be non-null; getView passes the list from extractBookTitles, which
		// always returns one. Unlike the loops above, the try sits inside the loop, so a failing
		// title is skipped and the next is still tried, while a title past 80 still ends the loop.
		for (int i = 0; i < extendinfo.size(); i++) {
			try {
				if (Integer.parseInt(extendinfo.get(i).Index) > 80)
					break;
				if (Integer.parseInt(extendinfo.get(i).Index) + Integer.parseInt(extendinfo.get(i).Length) > 80)
					break;
				ExtendInfoBean bookTitleBean = extendinfo.get(i);
				BookTitleSpan mySpan = new BookTitleSpan(bookTitleBean);
				ss.setSpan(mySpan, Integer.parseInt(extendinfo.get(i).Index) - titleLength,
						Integer.parseInt(extendinfo.get(i).Index) + Integer.parseInt(extendinfo.get(i).Length) - titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int back = Color.parseColor("#639dbb");
				ss.setSpan(new ForegroundColorSpan(back), Integer.parseInt(extendinfo.get(i).Index) - titleLength,
						Integer.parseInt(extendinfo.get(i).Index) + Integer.parseInt(extendinfo.get(i).Length) - titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
			}
		}
		return ss;

	}

	/**
	 * 找出所有的书名号包围的书名
	 * 
	 * @param content
	 */
	@Override
	public ArrayList<ExtendInfoBean> extractBookTitles(String content) {
		// Returns one ExtendInfoBean per 《…》 pair, with Index and Length as decimal strings
		// counted in content with the brackets included; null or empty content yields an empty
		// list, never null.
		ArrayList<ExtendInfoBean> eibList = new ArrayList<ExtendInfoBean>();
		if (!TextUtils.isEmpty(content)) {
			String books;
			// The lazy .*? stops at the first closing bracket, so "《A》 and 《B》" gives two matches
			// rather than one spanning both.
			String regEx = "《(.*?)》"; // 表示《》
			Pattern pat = Pattern.compile(regEx);
			Matcher mat = pat.matcher(content);
			while (mat.find()) {
				books = mat.group();
				// indexOf finds the first occurrence, so a title that appears twice is recorded
				// with the same index both times.
				int index = content.indexOf(books);
				int length = books.length();
				ExtendInfoBean eib = new ExtendInfoBean();
				// Example: "a 《Dune》 b" gives Index "2" and Length "6".
				eib.Index = "" + index;
				eib.Length = "" + length;
				eib.name = books;
				eibList.add(eib);
			}
		}
		return eibList;

	}

	/**
	 * 清空列表并重新加载预览
	 */
	public void loadClicksInfo() {
		// Resets paging, the list and blogCount, then restarts the preview-then-list sequence; the
		// refresh_bookbloglist event calls it.
		isLastPage = false;
		blogs.clear();
		adapter.notifyDataSetChanged();
		pageNo = 1;
		blogCount = 0;
		loadPreview();
	}

	/**
	 * The constructor keeps the passed list reference, so the fragment's edits to blogs and the
	 * adapter's edits act on the same list.
	 */
	class BlogAdapter extends BaseAdapter {
		final BookBlogFragment2 owner = BookBlogFragment2.this;

		private List<BlogListBean> blogs = new ArrayList<BlogListBean>();

		public BlogAdapter(List<BlogListBean> blogs) {
			this.blogs = blogs;
		}

		/**
		 * Appends and redraws; clear, removeAt and insertTop only change the list, so their
		 * callers must call notifyDataSetChanged themselves.
		 */
		public void addAll(List<BlogListBean> blogs) {
			this.blogs.addAll(blogs);
			BlogAdapter.this.notifyDataSetChanged();
		}

		public void clear() {
			this.blogs.clear();
		}

		public void removeAt(int position) {
			this.blogs.remove(position);
		}

		public void insertTop(BlogListBean blog) {
			this.blogs.add(0, blog);
		}

		@Override
		public int getCount() {
			return blogs.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null instead of throwing.
			if (position < 0 || position >= blogs.size()) {
				return null;
			}
			return blogs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they shift when rows are removed or inserted at the top.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up once per inflated row and reused when the ListView recycles it,
			// so each view's state has to be set again on every bind.
			final BlogListBean mBlog = blogs.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.book_weibo_listview_item, null);
				holder.icon = (CircleImageView) convertView.findViewById(R.id.item_icon);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.time = (TextView) convertView.findViewById(R.id.item_time);
				holder.content = (TextView) convertView.findViewById(R.id.item_content);
				holder.favourCount = (TextView) convertView.findViewById(R.id.favour_count);
				holder.discussCount = (TextView) convertView.findViewById(R.id.discuss_count);
				holder.repostCount = (TextView) convertView.findViewById(R.id.repost_count);
				holder.levelImage = (ImageView) convertView.findViewById(R.id.image_level);
				holder.weiboLayout = (RelativeLayout) convertView.findViewById(R.id.weibo_layout);
				holder.weiboContent = (TextView) convertView.findViewById(R.id.weibo_content);
				holder.gridView = (GridView) convertView.findViewById(R.id.mGridView);
				holder.vImage = (ImageView) convertView.findViewById(R.id.item_v);
				holder.gradeText = (TextView) convertView.findViewById(R.id.text_grade);
				holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.bottom_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The bottom layout appears only under the row whose 1-based number equals blogCount,
			// and only when blogCount exceeds 3; e.g. blogCount 3 never shows it.
			if (blogCount > 3 && blogCount == position + 1) {
				holder.bottomLayout.setVisibility(View.VISIBLE);
			} else {
				holder.bottomLayout.setVisibility(View.GONE);
			}
			// Listeners are attached on every bind because a recycled row may now hold a different
			// post.
			holder.bottomLayout.setOnClickListener(new HotDiscussClickListener2(this));
			holder.name.setText(CommonUtils.formatName(mBlog.screenname));

			if (!CommonUtils.isEmpty(mBlog.createtime))
				holder.time.setText(CommonUtils.formatTime(mBlog.createtime));

			setLevelBadgeAlt(mBlog.usertype, holder.vImage);
			convertView.setOnClickListener(new BlogDetailOpenClickListener2(this, position, mBlog));
			if (CommonUtils.isEmpty(mBlog.content)) {
				holder.content.setVisibility(View.GONE);
			} else {
				try {
					// Book titles are recomputed from the full content on each bind and stored on
					// the bean, so extendinfo matches the current content.
					mBlog.extendinfo = extractBookTitles(mBlog.content);
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setClickable(true);
					String content = mBlog.content;
					int titleLength = 0;
					// A post that starts with "#" + book name + "#" has that prefix hidden;
					// titleLength is the name length plus the two # signs, e.g. a 4-character name
					// gives 6.
					if (mBlog.content.startsWith("#" + activity.bigBook.bigbook_name + "#")) {
						titleLength = activity.bigBook.bigbook_name.length() + 2;
					}
					content = content.substring(titleLength);
					// Shown text over 80 characters is cut to 80 and followed by "…" and the
					// details marker, which buildContentSpans colors from index 80; e.g. 120
					// characters become 85.
					if (content.length() > 80) {
						String string = content.substring(0, 80) + "…" + "【详情】";
						holder.content.setText(buildContentSpans(string, mBlog.ats, mBlog.topics, mBlog.extendinfo, titleLength));
					} else {
						holder.content.setText(buildContentSpans(content, mBlog.ats, mBlog.topics, mBlog.extendinfo, titleLength));
					}
					// LinkMovementMethod is what routes taps on the text to the ClickableSpans.
					holder.content.setMovementMethod(LinkMovementMethod.getInstance());
				} catch (Exception e) {
				}
			}
			holder.content.setOnClickListener(new BlogDetailOpenClickListener(this, position, mBlog));

			imageLoader.displayImage(mBlog.profileimageurl, holder.icon, avatarOptions, null);
			holder.icon.setOnClickListener(new TalentClickListener2(this, parent, mBlog));

			// Levels "1" to "9" map to the matching badge and "10" to the manager badge; other
			// values set no badge here.
			if (mBlog.userlevel != null) {
				if (mBlog.userlevel.equals("1")) {
					holder.levelImage.setBackgroundResource(R.drawable.level1);
				} else if (mBlog.userlevel.equals("2")) {
					holder.levelImage.setBackgroundResource(R.drawable.level2);
				} else if (mBlog.userlevel.equals("3")) {
					holder.levelImage.setBackgroundResource(R.drawable.level3);
				} else if (mBlog.userlevel.equals("4")) {
					holder.levelImage.setBackgroundResource(R.drawable.level4);
				} else if (mBlog.userlevel.equals("5")) {
					holder.levelImage.setBackgroundResource(R.drawable.level5);
				} else if (mBlog.userlevel.equals("6")) {
					holder.levelImage.setBackgroundResource(R.drawable.level6);
				} else if (mBlog.userlevel.equals("7")) {
					holder.levelImage.setBackgroundResource(R.drawable.level7);
				} else if (mBlog.userlevel.equals("8")) {
					holder.levelImage.setBackgroundResource(R.drawable.level8);
				} else if (mBlog.userlevel.equals("9")) {
					holder.levelImage.setBackgroundResource(R.drawable.level9);
				} else if (mBlog.userlevel.equals("10")) {
					holder.levelImage.setBackgroundResource(R.drawable.manager);
				}

			}

			// ispraised must be non-null; "1" gives the red icon and text, any other value the
			// grey ones.
			if (mBlog.ispraised.equals("1")) {
				holder.favourCount.setTextColor(Color.parseColor("#e7370c"));
				Drawable drawable = activity.getResources().getDrawable(R.drawable.detail_goodred);
				// setCompoundDrawables uses the drawable's bounds as given, so they are set to its
				// minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.favourCount.setCompoundDrawables(drawable, null, null, null);
			} else {
				holder.favourCount.setTextColor(Color.parseColor("#999999"));
				Drawable drawable = activity.getResources().getDrawable(R.drawable.detail_good);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.favourCount.setCompoundDrawables(drawable, null, null, null);
			}
			// A null or "0" count shows a label instead of a number; the same rule applies to
			// forwards and replies below.
			if (mBlog.praisecount != null && !mBlog.praisecount.equals("0")) {
				holder.favourCount.setText(mBlog.praisecount);
			} else {
				holder.favourCount.setText(getString(R.string.bloglist_praise));
			}
			if (mBlog.forwardcount != null && !mBlog.forwardcount.equals("0")) {
				holder.repostCount.setText(mBlog.forwardcount);
			} else {
				holder.repostCount.setText(getString(R.string.bloglist_repost));
			}
			if (mBlog.replycount != null && !mBlog.replycount.equals("0")) {
				holder.discussCount.setText(mBlog.replycount);
			} else {
				holder.discussCount.setText("评论");
			}

			// Each tap target gets a new listener holding this row's position and bean.
			holder.favourCount.setOnClickListener(new BlogPraiseClickListener2(this, mBlog, position));

			holder.discussCount.setOnClickListener(new BlogReplyClickListener2(this, position));

			holder.repostCount.setOnClickListener(new BlogRepostClickListener2(this, position, mBlog));

			// 各种类型的帖子都按下面同样的方式显示，这里只读取类型字段
			if (mBlog.type.equals("1") || mBlog.type.equals("2") && mBlog.bookinfo != null || !mBlog.type.equals("3")
					|| mBlog.forwardinfo == null || mBlog.forwardinfo.type.equals("1") || !mBlog.forwardinfo.type.equals("2")) {
			}

			// 创建新的Bloglistbean
			BlogItemBean newBloglistBean = new BlogItemBean();
			// weiboContent is always hidden in this list; of the copy filled below, only picurls
			// and id are read afterwards.
			holder.weiboContent.setVisibility(View.GONE);
			newBloglistBean.typetagid = mBlog.typetagid;
			newBloglistBean.id = mBlog.id;
			newBloglistBean.userlevel = mBlog.userlevel;
			newBloglistBean.forwardsourceid = mBlog.forwardsourceid;
			if (mBlog.picurls != null)
				newBloglistBean.picurls = mBlog.picurls;
			newBloglistBean.forwardcount = mBlog.forwardcount;
			newBloglistBean.score = mBlog.score;
			if (mBlog.bookinfo != null)
				newBloglistBean.bookinfo = mBlog.bookinfo;
			if (mBlog.ats != null)
				newBloglistBean.ats = mBlog.ats;
			newBloglistBean.goodtype = mBlog.goodtype;
			newBloglistBean.createtime = mBlog.createtime;
			newBloglistBean.replycount = mBlog.replycount;
			newBloglistBean.praisecount = mBlog.praisecount;
			newBloglistBean.userid = mBlog.userid;
			if (mBlog.topics != null)
				newBloglistBean.topics = mBlog.topics;
			// Defaults for every row: grid shown, grade text hidden, white background; the grid is
			// hidden again below when there are no pictures.
			holder.gridView.setVisibility(View.VISIBLE);
			holder.gradeText.setVisibility(View.GONE);
			holder.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff"));

			if (newBloglistBean.picurls != null && newBloglistBean.picurls.size() > 0) {
				ArrayList<WeiboPicUrlBean> urlList = new ArrayList<WeiboPicUrlBean>();
				urlList.addAll(newBloglistBean.picurls);
				boolean hasMore = false;
				// More than nine pictures are cut to the first nine and hasMore is set, e.g. 12
				// pictures keep indexes 0 to 8 and NinePicAdapter shows the more marker on cell 8.
				if (urlList.size() > 9) {
					while (urlList.size() > 9) {
						urlList.remove(9);
						hasMore = true;
					}
				}
				int picNum = urlList.size();
				// Cell width is a third of the screen width minus 20dp; the grid then fits one,
				// two or three rows plus 5dp per row, e.g. 5 pictures give 2 × width + 10dp.
				int intervalWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 20.0F)) / 3;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.gridView.getLayoutParams();
				if (picNum > 6)
					params.height = 3 * intervalWidth + DensityUtils.dpToPx(getActivity(), 15.0F);
				else if (picNum > 3)
					params.height = 2 * intervalWidth + DensityUtils.dpToPx(getActivity(), 10.0F);
				else
					params.height = intervalWidth + DensityUtils.dpToPx(getActivity(), 5.0F);
				holder.gridView.setLayoutParams(params);
				// A new adapter per bind carries this post's id, the hasMore flag and the row
				// position; inside this block the local name adapter hides the fragment's list
				// adapter.
				NinePicAdapter adapter = new NinePicAdapter(newBloglistBean.id, hasMore, position);
				holder.gridView.setAdapter(adapter);
				// Counts 1, 4 and 7 get two placeholders and 2, 5 and 8 get one, so the last row
				// always has three cells; e.g. 5 pictures become 6 entries.
				List<WeiboPicUrlBean> picList = new ArrayList<WeiboPicUrlBean>();
				// 用占位图补齐最后一行
				if (picNum == 1 || picNum == 4 || picNum == 7) {
					picList.addAll(urlList);
					picList.add(new WeiboPicUrlBean("-2"));
					picList.add(new WeiboPicUrlBean("-2"));
					adapter.addList(picList);
				} else if (picNum == 2 || picNum == 5 || picNum == 8) {
					picList.addAll(urlList);
					picList.add(new WeiboPicUrlBean("-2"));
					adapter.addList(picList);
				} else {
					adapter.addList(urlList);
				}
				holder.gridView.setOnItemClickListener(new BlogItemClickListener22(this, mBlog, position));
			} else {
				holder.gridView.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			public CircleImageView icon;
			public TextView name;
			public TextView time;
			public TextView content;
			public TextView favourCount;
			public TextView discussCount;
			public TextView repostCount;
			public ImageView levelImage;
			public ImageView vImage;
			public RelativeLayout weiboLayout;
			public GridView gridView;
			public TextView weiboContent;
			public TextView gradeText;
			public RelativeLayout bottomLayout;
		}

	}

	/**
	 * Tapping opens CommunityBlogActivity with type "4", the topic id and the topic text as title.
	 */
	class TopicSpan extends ClickableSpan implements View.OnClickListener {

		private TopicBean topic;
		private String title;

		public TopicSpan(TopicBean topic, String title) {
			this.topic = topic;
			this.title = title;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);

			// Drops the default link underline and paints a white background behind the span.
			ds.setUnderlineText(false);
			ds.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), CommunityBlogActivity.class);
			intent.putExtra("type", "4");
			intent.putExtra("topicid", topic.topicid);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}

	/**
	 * Tapping opens TalentDetailActivity for the mentioned user's id.
	 */
	class ATSpan extends ClickableSpan implements View.OnClickListener {

		private AtBean at;

		public ATSpan(AtBean at) {
			this.at = at;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);

			ds.setUnderlineText(false);
			ds.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View v) {
			com.umeng.a.f.b(getActivity(), "weibo", getResources().getString(R.string.umeng_weibo_bloglist_atclick));
			Intent intent = new Intent(getActivity(), TalentDetailActivity.class);
			intent.putExtra("userid", at.userid);
			startActivity(intent);
		}
	}

	/**
	 * Tapping searches DiscussBookSearchActivity for the title text, brackets included, since name
	 * holds the whole regex match.
	 */
	class BookTitleSpan extends ClickableSpan implements View.OnClickListener {

		private ExtendInfoBean bookTitle;

		public BookTitleSpan(ExtendInfoBean bookTitle) {
			this.bookTitle = bookTitle;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);

			ds.setUnderlineText(false);
			ds.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), DiscussBookSearchActivity.class);
			intent.putExtra("bookName", bookTitle.name);
			startActivity(intent);
		}
	}

	/**
	 * 帖子图片的九宫格适配器
	 */
	class NinePicAdapter extends BaseListAdapter<WeiboPicUrlBean> {
		final BookBlogFragment2 owner = BookBlogFragment2.this;
		/**
		 * The list row this grid belongs to, separate from the cell position passed to initView.
		 */
		int position;
		private boolean hasMore;
		String blogId;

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
		public void initView(View convertView, int position, ViewGroup parent) {
			// Called for each grid cell with that cell's position.
			WeiboPicUrlBean picUrlBean = getItem(position);
			ImageView imageView = (ImageView) getView(convertView, R.id.image);
			ImageView imagemark = (ImageView) getView(convertView, R.id.mark);
			ImageView more = (ImageView) getView(convertView, R.id.more);
			// The more marker sits on the ninth cell (position 8) only when the post had more than
			// nine pictures.
			if (position == 8 && hasMore) {
				more.setVisibility(View.VISIBLE);
			} else {
				more.setVisibility(View.GONE);
			}
			more.setOnClickListener(new TopicDetailClickListener(this));
			// Cells are square: the height is set to the same third-of-screen width that getView
			// used for the grid height.
			int intervalWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 20.0F)) / 3;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			params.height = intervalWidth;
			imageView.setLayoutParams(params);
			// Entries whose blogid is "-2" are the padding cells added in getView; they keep their
			// space but draw nothing.
			if (!picUrlBean.blogid.equals("-2")) {
				// A small-picture URL containing ".gif" in any letter case shows the
				// animated-image mark.
				if (picUrlBean.smallpictureurl.toLowerCase().indexOf(".gif") != -1) {
					imagemark.setVisibility(View.VISIBLE);
				} else {
					imagemark.setVisibility(View.GONE);
				}
				imageLoader.displayImage(picUrlBean.smallpictureurl, imageView, picOptions, null);
			} else {
				imageView.setVisibility(View.INVISIBLE);
				imagemark.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Stores the book id under bigbook_id, which both load methods read from the arguments; a
	 * fragment built without this factory has no arguments to read.
	 */
	public static BookBlogFragment2 newInstance(String id) {

		BookBlogFragment2 f = new BookBlogFragment2();

		Bundle args = new Bundle();
		args.putString("bigbook_id", id);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging is checked only when scrolling stops, not on every scroll frame.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断拉动时，是否需要和更新数据
			int itemsLastIndex = adapter.getCount();
			// Example: 23 rows with rows 15 to 22 visible gives visibleLastIndex 23, equal to the
			// count, so page pageNo+1 is requested; once isLastPage is set nothing more is loaded.
			if (visibleLastIndex == itemsLastIndex && !isLastPage) {
				// 最后一条要操作了
				pageNo++;
				loadBlogs();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int temp;
		// first + count is one past the last visible position; header views are subtracted below
		// so the value counts data rows only and can be compared with adapter.getCount().
		temp = firstVisibleItem + visibleItemCount;
		// 去掉头部视图后最后一个可见条目的位置
		boolean hasTopView = false;
		if (listView.getHeaderViewsCount() > 0) {
			hasTopView = true;
		}
		if (hasTopView) {
			temp = temp - listView.getHeaderViewsCount();
		}
		visibleLastIndex = temp;

	}
}

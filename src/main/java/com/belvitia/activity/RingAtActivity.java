/*
 * Shows a paged list of notices fetched from the server, lets the user reload it by pulling down
 * and page further by pulling up, and opens related screens from each row. loadNotices sends a
 * request with code 27, and the reply comes back through onStatUploaded, which parses it and
 * appends the rows to the adapter; failures come back through onRequestFailed. refreshMode records
 * which gesture started the request, so each path closes the matching spinner, and a page shorter
 * than 20 rows shows the footer and sets refreshView.finish. Each row's text gets coloured,
 * clickable spans for @mentions, topics and 《…》 book titles within its first 80 characters. A
 * String event "4" from EventBus clears and reloads the list, and leaving the screen posts "105".
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.bean.AtBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.NoticeInfoBean;
import com.belvitia.bean.TopicBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.view.CircleImageView;
import com.belvitia.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title and back views and as the header and footer
 * listener of the pull-to-refresh view.
 */
public class RingAtActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	PopupWindow popupWindow;
	TextView titleView;

	private PullToRefreshView refreshView;

	private View footerView;
	/**
	 * Tracks whether footerView is attached to listView, so the footer is never added or removed
	 * twice.
	 */
	private boolean footerAdded = false;
	/**
	 * Only the two refresh callbacks change this value, so clearAndReload and the login reload run
	 * with whichever mode was set last.
	 */
	private int refreshMode = 1; // 1 正常加载，2 下拉刷新，3 上拉刷新
	private NoticeAdapter adapter;
	private ListView listView;
	/**
	 * One-based page number sent as "pageno". Footer refresh adds one to it, and header refresh
	 * and every reload set it back to 1.
	 */
	private int pageNo = 1;

	private Button backButton = null;

	/**
	 * The adapter keeps this same list object, so clearItems, appendNotices and removeItem all
	 * change it, and openReply reads rows from it by position.
	 */
	private List<NoticeInfoBean> notices = new ArrayList<>();

	private DisplayImageOptions pictureOptions;
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions imageOptions;

	private String filterText = "";
	/**
	 * Sent as the "type" field of each list request.
	 */
	String blogType = "3";
	public DatabaseHelper noticeManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_discuss);
		noticeManager = DatabaseHelper.getInstance(getApplicationContext());
		// The database helper is opened here and stays open for the life of the activity.
		noticeManager.open();

		// 图片加载器的显示参数，默认参数加载时的默认图片和加载错误时的图片
		ImageOptionsFactory optionsFactory = new ImageOptionsFactory();
		pictureOptions = optionsFactory.buildScaledOptions(R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY,
				Bitmap.Config.RGB_565);
		avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal)
				.showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Registers before the first load so that a "4" event can start a reload at any time.
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// Must run before the adapter is set, because it assigns listView and attaches the footer.
		loadClicksInfo();
		adapter = new NoticeAdapter(notices);
		listView.setAdapter(adapter);
		// First load runs with refreshMode 1, so neither spinner is closed when the reply arrives.
		loadNotices();
	}

	@Override
	protected void onRequestFailed(Throwable t, String content, int requestCode, String url) {
		super.onRequestFailed(t, content, requestCode, url);
		switch (requestCode) {
		// Request code 27 is the notice list. A failed request stops further footer loading and
		// closes whichever spinner is open.
		case 27:
			refreshView.finish = true;
			if (refreshMode == 2) {
				refreshView.onHeaderRefreshComplete();
			} else if (refreshMode == 3) {
				refreshView.onFooterRefreshComplete();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pairs with the register call in onCreate, so this destroyed activity receives no more
	 * events.
	 */
	protected void onDestroy() {
		super.onDestroy();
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

	/**
	 * 获取控件
	 */
	@SuppressLint("InflateParams") public void loadClicksInfo() {

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.ring_all_message));
		titleView.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		// The footer is inflated without a parent, hence the lint suppression. It is added as not
		// selectable, then hidden until the last page has loaded.
		footerView = LayoutInflater.from(this).inflate(R.layout.list_footer_view_discuss, null);
		listView.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		footerAdded = true;
		// 获取PullToRefreshView下拉刷新view
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// The pull header starts out showing the current time, formatted for the locale.
		refreshView.setLastUpdated(new Date().toLocaleString());
	}

	/**
	 * EventBus calls this on the main thread for every String event. Only "4" has an effect here.
	 */
	public void onEventMainThread(String event) {
		if ("4".equals(event)) {
			clearAndReload();
		}
	}

	/**
	 * Notifying right after the clear empties the screen at once, before the new first page
	 * arrives.
	 */
	final void clearAndReload() {
		notices.clear();
		adapter.notifyDataSetChanged();
		pageNo = 1;
		loadNotices();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			showTitlePopup();
			break;
		case R.id.back:
			finish();
			// The back key does the same in onKeyDown.
			EventBus.getDefault().post("105");
			break;
		default:
			break;

		}
	}

	/**
	 * The popup is built once and reused. The first tag starts highlighted, and each filter
	 * listener receives the clicked tag first and the other tag second.
	 */
	private void showTitlePopup() {
		if (popupWindow == null) {

			View view = View.inflate(this, R.layout.pop_ring_discuss_title, null);
			final TextView tag1 = (TextView) view.findViewById(R.id.text1);
			final TextView tag2 = (TextView) view.findViewById(R.id.text2);
			tag1.setTextColor(Color.parseColor("#e1b33a"));
			tag1.setBackgroundResource(R.drawable.bg_search_checked);
			tag1.setOnClickListener(new RingAtAllFilterListener(RingAtActivity.this, tag1, tag2));
			tag2.setOnClickListener(new RingAtSelfFilterListener(RingAtActivity.this, tag2, tag1));
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			fixPopupWindowAnchor(popupWindow);
		}
		// These settings are applied on every show. update() then applies them to the popup before
		// it drops down under the title.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.isOutsideTouchable();
		popupWindow.update();
		popupWindow.showAsDropDown(titleView, 0, 0);
	}

	/**
	 * When offline, the request is skipped: a toast is shown, footer loading is stopped and the
	 * open spinner is closed. Otherwise the body carries type, page, a page size of "20" and the
	 * user id, with "" when the uid is null.
	 */
	private void loadNotices() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			refreshView.finish = true;
			if (refreshMode == 2) {
				refreshView.onHeaderRefreshComplete();
			} else if (refreshMode == 3) {
				refreshView.onFooterRefreshComplete();
			}
			return;
		}
		JSONObject reqObject = new JSONObject();
		try {
			reqObject.put("type", blogType);
			reqObject.put("pageno", pageNo);
			// This page size matches the check of fewer than 20 rows in onStatUploaded, which
			// decides when the last page has been reached.
			reqObject.put("pagesize", "20");
			reqObject.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		extraParams.clear();
		// Code 27 routes the reply to case 27 in onStatUploaded and in onRequestFailed.
		requestEncryptedPostSilent("http://api.example/comic_v2/noticeinfolist", reqObject.toString(), true, 27);
	}

	/**
	 * A null result only shows a toast. Otherwise the "code" field must be "200" before "info" is
	 * used.
	 */
	@Override
	protected void onStatUploaded(String result, int id) {
		super.onStatUploaded(result, id);
		if (result == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		} else {
			try {
				String code = CommonUtils.getJsonString(result, "code");
				if ("200".equals(code)) {
					switch (id) {
					case 27: {
						String infoStr = CommonUtils.getJsonString(result, "info");
						// The check for length greater than 2 sends an empty JSON array, "[]" (two
						// characters), to the else branch below, the same path as a missing info
						// field.
						if (!CommonUtils.isEmpty(infoStr) && infoStr.length() > 2) {
							Type type = new RingAtNoticeToken(RingAtActivity.this).getType();
							List<NoticeInfoBean> fetchedNotice = JsonUtils.parseList(infoStr, type);
							// A parsed but empty list only closes the spinner. The footer state is
							// then set by the size check below.
							if (fetchedNotice == null || fetchedNotice.isEmpty()) {
								// 如果需要刷新加载更多数组没有数据
								if (refreshMode == 2) {
									refreshView.onHeaderRefreshComplete();
								} else if (refreshMode == 3) {
									refreshView.onFooterRefreshComplete();
								}
							} else {
								// 向listview中添加数据，下拉刷新时先清空
								if (refreshMode == 2) {
									adapter.clearItems();
									refreshView.onHeaderRefreshComplete();
								} else if (refreshMode == 3) {
									refreshView.onFooterRefreshComplete();
								}
								adapter.appendNotices(fetchedNotice);
								adapter.notifyDataSetChanged();
								if (refreshMode == 3) {

									// Moves the list to the first newly loaded row. Example: with
									// 20 rows shown and 15 fetched, the count becomes 35 and the
									// selection is 35 - 15 + 1 = 21.
									listView.setSelection(adapter.getCount() - fetchedNotice.size() + 1);
								}
							}
							// A page with fewer than 20 rows is taken as the last one: the footer
							// is shown, and re-attached if it was removed, and finish is set. With
							// exactly 20 rows the footer is detached and more pages may be pulled.
							if (fetchedNotice == null || fetchedNotice.size() == 0 || fetchedNotice.size() < 20) {
								if (!footerAdded) {
									footerAdded = true;
									listView.addFooterView(footerView, null, false);
								}
								footerView.setVisibility(View.VISIBLE);
								refreshView.finish = true;
							} else {
								footerView.setVisibility(View.GONE);
								if (footerAdded) {
									footerAdded = false;
									listView.removeFooterView(footerView);
								}
								refreshView.finish = false;
							}
						} else {
							// No usable info is treated like the last page, and the open spinner
							// is then closed.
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
						}
					}
						break;
					default:
						break;
					}
				} else {
					// A code other than "200" shows the network error. Spinners are closed only
					// for the notice list request.
					Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
					if (id == 27) {
						if (refreshMode == 2) {
							refreshView.onHeaderRefreshComplete();
						} else if (refreshMode == 3) {
							refreshView.onFooterRefreshComplete();
						}
					}
				}
			} catch (Exception e) {
				// Any exception while parsing or updating is printed and not passed on.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 上拉刷新
		refreshMode = 3;
		// The page number is raised before the request is sent.
		pageNo = pageNo + 1;
		loadNotices();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 下拉刷新
		refreshMode = 2;
		pageNo = 1;
		// Clearing finish lets footer loading work again after an earlier last page.
		refreshView.finish = false;
		loadNotices();

	}

	/**
	 * Wraps the list it is given without copying it, so the empty list built in the field
	 * initializer is replaced at once.
	 */
	class NoticeAdapter extends BaseAdapter {
		final RingAtActivity activity = RingAtActivity.this;
		private List<NoticeInfoBean> items = new ArrayList<NoticeInfoBean>();

		public NoticeAdapter(List<NoticeInfoBean> results) {
			items = results;
		}

		public void appendNotices(List<NoticeInfoBean> newNotices) {
			items.addAll(newNotices);
			// This already notifies the list view. onStatUploaded notifies again after calling it.
			notifyDataSetChanged();
		}

		public void clearItems() {
			items.clear();
		}

		/**
		 * Does not notify. The caller in onActivityResult calls notifyDataSetChanged itself.
		 */
		public void removeItem(int index) {
			items.remove(index);
		}

		public void addItemFirst(NoticeInfoBean point) {
			items.add(0, point);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions outside the list give null instead of an exception.
			if (position >= 0 && position < items.size()) {
				return items.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final NoticeInfoBean item = items.get(position);
			ViewHolder viewHolder = null;
			// Recycled rows reuse the child views cached in the tag, so findViewById runs only
			// when a row is first inflated.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(RingAtActivity.this, R.layout.ring_discuss_listview_item, null);
				viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.item_icon);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.item_time);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.item_content);
				viewHolder.coverView = (ImageView) convertView.findViewById(R.id.comic_cover);
				viewHolder.repostNameView = (TextView) convertView.findViewById(R.id.repost_name);
				viewHolder.repostContentView = (TextView) convertView.findViewById(R.id.repost_content);
				viewHolder.replyImage = (ImageView) convertView.findViewById(R.id.image_reply);
				viewHolder.verifiedIcon = (ImageView) convertView.findViewById(R.id.item_icon_v);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 给item设置数据
			try {

				// 昵称
				viewHolder.nameView.setText(CommonUtils.formatText(item.screenname));
				// 发布时间
				if (!CommonUtils.isEmpty(item.createtime)) {
					viewHolder.timeView.setText(CommonUtils.formatTime(item.createtime));
				}
				// 小V标
				setBadgeTop(item.usertype, viewHolder.verifiedIcon);
				// 全文入口
				convertView.setOnClickListener(new RingAtBlogClickListener(this, item, position));

				// When idtype is "1" the text comes from blogdata; otherwise it comes from
				// replydata. Each branch attaches its own click listener to the content.
				if (item.idtype.equals("1")) {
					if (item.blogdata == null || CommonUtils.isEmpty(item.blogdata.content)) {
						viewHolder.contentView.setVisibility(View.GONE);
					} else {
						// Book titles are found again on every bind and stored on the item. Their
						// indexes refer to the full content, not the shortened text.
						item.extendinfo = parseBookTitles3(item.blogdata.content);
						viewHolder.contentView.setVisibility(View.VISIBLE);
						viewHolder.contentView.setClickable(true);
						// Long text keeps 80 characters and gains a marker. Example: 120
						// characters become 80 plus "…【详情】", 85 in all. Spans past index 80 are
						// skipped by buildSpannableText.
						if (item.blogdata.content.length() > 80) {
							String limitContent = item.blogdata.content.substring(0, 80) + "…【详情】";
							viewHolder.contentView.setText(buildSpannableText(limitContent, item.blogdata.ats,
									item.blogdata.topics, item.extendinfo));
						} else {
							viewHolder.contentView.setText(buildSpannableText(item.blogdata.content, item.blogdata.ats,
									item.blogdata.topics, item.extendinfo));
						}
						// Without LinkMovementMethod the ClickableSpans in the text would not
						// receive taps.
						viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
					}

					viewHolder.contentView.setOnClickListener(new RingAtBlogClickListenerAlt(this, item, position));
				} else {
					if (CommonUtils.isEmpty(item.replydata.content)) {
						viewHolder.contentView.setVisibility(View.GONE);
					} else {
						item.extendinfo = parseBookTitles3(item.replydata.content);
						viewHolder.contentView.setVisibility(View.VISIBLE);
						viewHolder.contentView.setClickable(true);
						if (item.replydata.content.length() > 80) {
							String limitContent = item.replydata.content.substring(0, 80) + "…【详情】";
							viewHolder.contentView.setText(buildSpannableText(limitContent, item.replydata.ats,
									item.replydata.topics, item.extendinfo));
						} else {
							viewHolder.contentView.setText(buildSpannableText(item.replydata.content,
									item.replydata.ats, item.replydata.topics, item.extendinfo));
						}
						viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
					}
					viewHolder.contentView.setOnClickListener(new RingAtReplyClickListener(this, item, position));
				}

				// The reply image is hidden on every row.
				viewHolder.replyImage.setVisibility(View.GONE);
				imageLoader.displayImage(item.profileimageurl, viewHolder.avatar, avatarOptions, null);
				// 设置头像跳转
				viewHolder.avatar.setOnClickListener(new RingAtUserClickListener(this, parent, item));

				// 引用的帖子信息
				if (item.blogdata != null) {

					// The quoted post shows its author's name after "@" and its full content,
					// without the 80-character limit.
					viewHolder.repostNameView.setText("@" + item.blogdata.screenname);
					viewHolder.repostContentView.setText(item.blogdata.content);
					// The first picture's small URL becomes the cover. A post with no pictures
					// shows the avatar of the notice's author instead.
					if (item.blogdata != null && item.blogdata.picurls != null && item.blogdata.picurls.size() > 0) {
						imageLoader.displayImage(item.blogdata.picurls.get(0).smallpictureurl, viewHolder.coverView,
								pictureOptions, null);
					} else {
						imageLoader.displayImage(item.profileimageurl, viewHolder.coverView, pictureOptions, null);
					}
				} else {
					viewHolder.repostNameView.setText(getString(R.string.ring_blog_not_found_title));
					viewHolder.repostContentView.setText(getString(R.string.ring_blog_not_found_content));
					imageLoader.displayImage("drawable://2130838965", viewHolder.coverView,
							pictureOptions, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			public CircleImageView avatar;
			public TextView nameView;
			public TextView timeView;
			public TextView contentView;
			public ImageView coverView;
			public TextView repostNameView;
			public ImageView replyImage;
			public TextView repostContentView;
			public ImageView verifiedIcon;
		}
	};

	// 话题点击事件
	class TopicSpan extends ClickableSpan implements View.OnClickListener {
		private TopicBean topic;
		private String title;

		public TopicSpan(TopicBean topic, String title) {
			this.topic = topic;
			this.title = title;
		}

		/**
		 * Removes the underline and paints a white background behind the text. The colour comes
		 * from a separate ForegroundColorSpan set over the same range.
		 */
		@Override
		public void updateDrawState(TextPaint tp) {
			super.updateDrawState(tp);
			tp.setUnderlineText(false);
			tp.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View v) {
			// Opens the topic feed with type "4", the topic id and the matched text as its title.
			Intent intent = new Intent(RingAtActivity.this, CommunityBlogActivity.class);
			intent.putExtra("type", "4");
			intent.putExtra("topicid", topic.topicid);
			intent.putExtra("title", title);
			startActivity(intent);

		}
	}

	// at点击事件
	class AtSpan extends ClickableSpan implements View.OnClickListener {
		private AtBean atBean;

		public AtSpan(AtBean atBean) {
			this.atBean = atBean;
		}

		@Override
		public void updateDrawState(TextPaint tp) {
			super.updateDrawState(tp);
			tp.setUnderlineText(false);
			tp.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View v) {
			// Opens the detail screen of the mentioned user, passing that user's id.
			Intent intent = new Intent(RingAtActivity.this, TalentDetailActivity.class);
			intent.putExtra("userid", atBean.userid);
			startActivity(intent);
		}
	}

	// 书籍点击事件
	class BookSpan extends ClickableSpan implements View.OnClickListener {
		private ExtendInfoBean bookInfo;

		public BookSpan(ExtendInfoBean bookInfo) {
			this.bookInfo = bookInfo;
		}

		@Override
		public void updateDrawState(TextPaint tp) {
			super.updateDrawState(tp);
			tp.setUnderlineText(false);
			tp.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View v) {
			// The name passed on still includes the 《》 brackets, because parseBookTitles3 stores
			// the whole match.
			Intent intent = new Intent(RingAtActivity.this, DiscussBookSearchActivity.class);
			intent.putExtra("bookName", bookInfo.name);
			startActivity(intent);
		}
	}

	/**
	 * 对@用户、话题和书名着色并添加点击，只处理前80个字符内的部分
	 */
	private SpannableString buildSpannableText(String width, List<AtBean> atInfos, List<TopicBean> topicInfos,
			List<ExtendInfoBean> extendinfos) {
		// The parameter named width is the text to style. Each list is walked in order, and the
		// first entry that starts after 80 or ends after 80 stops the loop, so later entries stay
		// plain. Example: start 75 with length 8 ends at 83, so styling stops there.
		SpannableString sps = new SpannableString(width);

		// ---------------
		// 对@用户进行着色并添加点击
		if (atInfos != null) {
			for (int i = 0; i < atInfos.size() && Integer.parseInt(atInfos.get(i).beginindex) <= 80; i++) {

				int beginindex = Integer.parseInt(atInfos.get(i).beginindex);
				int endIndex = Integer.parseInt(atInfos.get(i).length) + beginindex;
				if ((endIndex) > 80) {
					break;
				}

				AtSpan span = new AtSpan(atInfos.get(i));
				int start = Integer.parseInt(atInfos.get(i).beginindex);
				int end = Integer.parseInt(atInfos.get(i).beginindex) + Integer.parseInt(atInfos.get(i).length);

				// Each accepted range receives both a click span and a #639dbb colour span.
				sps.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				int colColor = Color.parseColor("#639dbb");
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colColor);
				sps.setSpan(foregroundColorSpan, Integer.parseInt(atInfos.get(i).beginindex),
						Integer.parseInt(atInfos.get(i).beginindex) + Integer.parseInt(atInfos.get(i).length),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		// ---------------
		// 对话题进行着色并添加点击
		if (topicInfos != null) {
			for (int i = 0; i < topicInfos.size() && Integer.parseInt(topicInfos.get(i).beginindex) <= 80; i++) {

				int beginindex = Integer.parseInt(topicInfos.get(i).beginindex);
				int endIndex = Integer.parseInt(topicInfos.get(i).length) + beginindex;
				if ((endIndex) > 80) {
					break;
				}

				// The topic title passed to the click handler is the displayed text under the
				// span.
				TopicSpan span = new TopicSpan(topicInfos.get(i), width.substring(
						Integer.parseInt(topicInfos.get(i).beginindex),
						Integer.parseInt(topicInfos.get(i).beginindex) + Integer.parseInt(topicInfos.get(i).length)));
				int start = Integer.parseInt(topicInfos.get(i).beginindex);
				int end = Integer.parseInt(topicInfos.get(i).beginindex) + Integer.parseInt(topicInfos.get(i).length);
				sps.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				int colColor = Color.parseColor("#639dbb");
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colColor);
				sps.setSpan(foregroundColorSpan, Integer.parseInt(topicInfos.get(i).beginindex),
						Integer.parseInt(topicInfos.get(i).beginindex) + Integer.parseInt(topicInfos.get(i).length),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		// ---------------
		// 对书名进行着色并添加点击
		for (int i = 0; i < extendinfos.size() && Integer.parseInt(extendinfos.get(i).Index) <= 80; i++) {

			int beginindex = Integer.parseInt(extendinfos.get(i).Index);
			int endIndex = Integer.parseInt(extendinfos.get(i).Length) + beginindex;
			if ((endIndex) > 80) {
				break;
			}

			BookSpan span = new BookSpan(extendinfos.get(i));
			int start = Integer.parseInt(extendinfos.get(i).Index);
			int end = Integer.parseInt(extendinfos.get(i).Index) + Integer.parseInt(extendinfos.get(i).Length);
			sps.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			int colColor = Color.parseColor("#639dbb");
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colColor);
			sps.setSpan(foregroundColorSpan, Integer.parseInt(extendinfos.get(i).Index),
					Integer.parseInt(extendinfos.get(i).Index) + Integer.parseInt(extendinfos.get(i).Length),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sps;
	}

	/**
	 * Null or empty input gives an empty list. The lazy pattern matches each 《…》 pair on its own.
	 * Example: "读《A》和《B》" gives Index 1 with Length 3 and Index 5 with Length 3, each name
	 * including its brackets.
	 */
	public ArrayList<ExtendInfoBean> parseBookTitles3(String name) {
		ArrayList<ExtendInfoBean> biLinkList = new ArrayList<>();
		if (!TextUtils.isEmpty(name)) {

			Pattern pattern = Pattern.compile("《(.*?)》");
			String mat = name;
			Matcher matcher = pattern.matcher(mat);
			while (matcher.find()) {

				String findStr = matcher.group();
				int start = matcher.start();
				int end = start + findStr.length();
				ExtendInfoBean info = new ExtendInfoBean();
				info.Index = start + "";
				info.Length = end - start + "";
				info.name = findStr;
				biLinkList.add(info);
			}
		}
		return biLinkList;
	}

	public void openReply(int position) {
		// A missing uid opens login with request code 20, and its result reloads the list.
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivityForResult(loginIntent, 20);
			Toast.makeText(this, getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
		} else {
			// A notice whose quoted post is gone cannot be replied to, so only a toast is shown.
			if (notices.get(position).blogdata == null) {
				Toast.makeText(this, getString(R.string.ring_blog_not_found_content), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent discussIntent = new Intent(this, BlogReplyActivity.class);
			// blogid is the notice's own id, and the typetag extras carry the notice author's name
			// and id.
			discussIntent.putExtra("blogid", notices.get(position).id);
			discussIntent.putExtra("bloguserid", notices.get(position).blogdata.userid);
			discussIntent.putExtra("type", "1");
			discussIntent.putExtra("typetagname", notices.get(position).screenname);
			discussIntent.putExtra("typetagid", notices.get(position).userid);
			startActivity(discussIntent);
		}
	}

	/**
	 * -1 means that no row is waiting to be removed.
	 */
	int pendingDeletePosition = -1;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Returning from login reloads from page 1 whatever the result code, using the current
		// refreshMode.
		case 20:
			adapter.clearItems();
			adapter.notifyDataSetChanged();
			pageNo = 1;
			loadNotices();
			break;
		case 22:
			boolean isDeleted = false;
			if (data != null) {
				isDeleted = data.getBooleanExtra("isDelete", false);
			}
			// The row is removed only when the result reports isDelete as true and a position is
			// pending. The position is then reset to -1.
			if (isDeleted && pendingDeletePosition != -1 && adapter != null) {
				adapter.removeItem(pendingDeletePosition);
				pendingDeletePosition = -1;
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The back key behaves like the back button: it finishes, posts "105" and consumes the event.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			EventBus.getDefault().post("105");
			return true;
		}
		return super.onKeyDown(keyCode, e);
	}

}

/*
 * Shows a paged list of discussion notices fetched from a server, with pull-down refresh and
 * pull-up paging. onCreate wires the views, registers with EventBus and requests page 1. Each
 * response arrives in onStatUploaded under request code 27 and is appended to a list that the
 * activity shares with NoticeAdapter. refreshMode records whether the request came from the first
 * load, a header pull or a footer pull, so the matching spinner can be stopped. Notice text is
 * truncated to 80 characters and given clickable spans for mentions, topics and 《》 book titles.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.belvitia.activity.R;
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

public class RingDiscussActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Assigned in loadClicksInfo, which must run before the adapter is set on it in onCreate.
	 */
	private ListView listView;
	private PullToRefreshView refreshView;
	
	/**
	 * Footer row that marks the end of the list; footerAdded records whether it is currently
	 * attached to listView.
	 */
	private View footerView;
	
	/**
	 * comicImageOptions is used for avatars and coverImageOptions for the cover image of the
	 * reposted blog.
	 */
	private DisplayImageOptions comicImageOptions, coverImageOptions,photoImageOptions;
	private NoticeAdapter adapter;
	/**
	 * Guards addFooterView and removeFooterView so the footer is attached at most once and removed
	 * only while attached.
	 */
	private boolean footerAdded = false;
	
	/**
	 * 1 for the first load, 2 for a header pull that restarts at page 1, and 3 for a footer pull
	 * that appends the next page.
	 */
	private int refreshMode = 1;
	/**
	 * One-based page number sent as pageno; a header refresh, a reload and a login result all
	 * reset it to 1.
	 */
	private int page = 1;
	private Button backButton = null;
	/**
	 * The same list instance is handed to NoticeAdapter, so adapter edits and openReply's
	 * notices.get(position) see the same rows.
	 */
	private List<NoticeInfoBean> notices = new ArrayList<NoticeInfoBean>();
	private String userNotice = "";
	
	public DatabaseHelper dataManager;
	PopupWindow popupWindow;
	TextView titleView;
	/**
	 * Sent as the type field of every list request.
	 */
	String noticeType = "1";
	/**
	 * Index of the row to remove when a result with isDelete arrives under request code 22; -1
	 * means no row.
	 */
	int selectedIndex=-1;
	
	/**
	 * Order matters: loadClicksInfo assigns listView and refreshView, which the adapter setup and
	 * loadNotices use.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_discuss);
		dataManager = DatabaseHelper.getInstance(getApplicationContext());
		dataManager.open();
		coverImageOptions = new ImageOptionsFactory().buildScaledOptions(
				R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY,Bitmap.Config.RGB_565);
		
		comicImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.log_icon_normal)
		.showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Registration here pairs with unregister in onDestroy; onEventMainThread receives String
		// events from the bus.
		EventBus.getDefault().register(this);
		loadClicksInfo();
		adapter=new NoticeAdapter(notices);
		listView.setAdapter(adapter);
		loadNotices();
	}
	
	
	/**
	 * For the list request (code 27), marks the refresh view finished and stops whichever spinner
	 * refreshMode says is running; the first load (mode 1) has none.
	 */
	@Override
	protected void onRequestFailed(Throwable t, String content, int requestCode, String url) {
		super.onRequestFailed(t, content, requestCode, url);
		switch (requestCode) {
		case 27:
			refreshView.finish = true;
			if (refreshMode == 2) {
				refreshView.onHeaderRefreshComplete();
			} else if (refreshMode == 3) {
				refreshView.onFooterRefreshComplete();
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b( this );
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a( this );
	}
	
	/**
	 * Binds title, back button, list and pull-to-refresh view to this activity as the click and
	 * refresh listener.
	 */
	@SuppressLint("InflateParams")
	public void loadClicksInfo(){
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.ring_all_message));
		titleView.setOnClickListener(this);
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		// The footer is attached once here but kept hidden until a response shows there are no
		// more pages.
		footerView = LayoutInflater.from(this).inflate(R.layout.list_footer_view_discuss, null);
		listView.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		footerAdded = true;
		
		refreshView = (PullToRefreshView)findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setLastUpdated(new Date().toLocaleString());
		
	}
	
	
	/**
	 * A posted string "4" clears the list and reloads from page 1; other strings are ignored here.
	 */
	public void onEventMainThread(String result) {
		if ("4".equals(result)) {
			reload();
		}
	}
	
	/**
	 * Clears the shared list before requesting page 1, so the list is empty until the response
	 * arrives.
	 */
	final void reload() {
		notices.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		loadNotices();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			showTitlePopup();
			break;
		// The back button and the hardware back key in onKeyDown do the same thing: close and post
		// "104" on the bus.
		case R.id.back:
			finish();
			EventBus.getDefault().post("104");
			break;
		}
	}
	
	/**
	 * The popup is built once and reused on later taps; on creation text1 gets the highlighted
	 * color and background.
	 */
	private void showTitlePopup(){
		if(popupWindow==null){
			View view = View.inflate(this, R.layout.pop_ring_discuss_title, null);
			TextView text1=(TextView) view.findViewById(R.id.text1);
			TextView text2=(TextView) view.findViewById(R.id.text2);
			text1.setTextColor(Color.parseColor("#e1b33a"));
			text1.setBackgroundResource(R.drawable.bg_search_checked);
			
			text1.setOnClickListener(new RingDiscussAllFilterListener(this, text1, text2));
			text2.setOnClickListener(new RingDiscussSelfFilterListener(this, text2, text1));
			
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			popupWindow = new PopupWindow(view,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			fixPopupWindowAnchor(popupWindow);
		}
		// These settings are applied on every show, including when an existing popup is reused.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);  
		popupWindow.isOutsideTouchable();  
		popupWindow.update();
		popupWindow.showAsDropDown(titleView, 0, 0);
	}

	
	/**
	 * Posts the list query for the current page and type with a page size of 20, under request
	 * code 27. The same code routes failures to onRequestFailed and results to onStatUploaded.
	 * With no network it shows a toast and stops the active spinner, so a pull gesture does not
	 * hang.
	 */
	private void loadNotices() {
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject json = new JSONObject();
			try {
				json.put("type", noticeType);
				json.put("pageno", page);
				json.put("pagesize", "20");
				// A missing user id is sent as an empty string.
				json.put("userid", AppConstants.currentUser.uid == null ? "": AppConstants.currentUser.uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			extraParams.clear();
			String url = "http://api.example/comic_v2/noticeinfolist";
			requestEncryptedPostSilent(url, json.toString(), true, 27);
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			refreshView.finish = true;
			if (refreshMode == 2) {
				refreshView.onHeaderRefreshComplete();
			} else if (refreshMode == 3) {
				refreshView.onFooterRefreshComplete();
			}
		}
	}

	/**
	 * Handles all server results; only state 27 changes the list. A null result or a non-200 code
	 * stops the active spinner and shows a message. Errors thrown while parsing are caught and
	 * printed. In that case the spinner is left as it was.
	 */
	@Override
	protected void onStatUploaded(String result, int state) {
		super.onStatUploaded(result, state);
		if (result == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			if (state == 27 && refreshMode == 2) {
				refreshView.onHeaderRefreshComplete();
			} else if (state == 27 && refreshMode == 3) {
				refreshView.onFooterRefreshComplete();
			}
		} else {
			try {
				if ("200".equals(CommonUtils.getJsonValue(result, "code"))) {
					if (state == 27) {
						String resultStr = CommonUtils.getJsonValue(result, "info");

						// An info value of at most two characters counts as empty, for example the
						// two-character "[]". The end-of-list footer is shown and the spinner
						// stopped before returning.
						if (CommonUtils.isEmpty(resultStr) || resultStr.length() <= 2) {
							if(!footerAdded){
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
							return;
						}
						Type type = new RingDiscussNoticeToken(this).getType();
						List<NoticeInfoBean> tags2 = JsonUtils.fromJson(resultStr, type);
						if (tags2 != null && !tags2.isEmpty()) {
							
							// On a header refresh the old rows are cleared only here, after new
							// rows have arrived, so they stay visible while the request is
							// pending.
							if (refreshMode == 2) {
								adapter.clearItems();
								refreshView.onHeaderRefreshComplete();
							} else if (refreshMode == 3) {
								refreshView.onFooterRefreshComplete();
							}
							adapter.appendNotices(tags2);
							adapter.notifyDataSetChanged();
							// Moves the list near the start of the newly appended page. Example:
							// 20 old rows plus 20 new gives a count of 40 and selection 40 - 20 +
							// 1 = 21, next to the first new row at position 20.
							if (refreshMode == 3) {
								listView.setSelection(adapter.getCount()- tags2.size() + 1);
							}
							
						} else {
							if (refreshMode == 2) {
								refreshView.onHeaderRefreshComplete();
							} else if (refreshMode == 3) {
								refreshView.onFooterRefreshComplete();
							}
						}
						
						// A short page means there is nothing more to load
						if(tags2==null || tags2.size()==0 || tags2.size()<20){
							if(!footerAdded){
								footerAdded = true;
								listView.addFooterView(footerView, null, false);
							}
							footerView.setVisibility(View.VISIBLE);
							refreshView.finish = true;
						}else{
							footerView.setVisibility(View.GONE);
							if(footerAdded){
								footerAdded = false;
								listView.removeFooterView(footerView);
							}
							refreshView.finish = false;
						}
					}
				} else {
					Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
					if (state == 27 && refreshMode == 2) {
						refreshView.onHeaderRefreshComplete();
					} else if (state == 27 && refreshMode == 3) {
						refreshView.onFooterRefreshComplete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Advances page before requesting; the result is appended to the existing rows.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refreshMode = 3;
		page++;
		loadNotices();
	}

	/**
	 * Clears finish so paging is possible again after a list that had reached its end.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshMode = 2;
		page = 1;
		refreshView.finish = false;
		loadNotices();
	}
	
	/**
	 * Adapter over the activity's notice list; its mutators change the shared list, and only
	 * appendNotices notifies the view itself.
	 */
	class NoticeAdapter extends BaseAdapter {
		final RingDiscussActivity activity = RingDiscussActivity.this;

		private List<NoticeInfoBean> items = new ArrayList<NoticeInfoBean>();

		public NoticeAdapter(List<NoticeInfoBean> items) {
			this.items = items;
		}

		public void appendNotices(List<NoticeInfoBean> tags) {
			items.addAll(tags);
			notifyDataSetChanged();
		}

		/**
		 * Does not notify; callers call notifyDataSetChanged themselves.
		 */
		public void clearItems() {
			items.clear();
		}

		public void removeItem(int index) {
			items.remove(index);
		}
		
		public void addFirstItem(NoticeInfoBean notice) {
			items.add(0, notice);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions give null instead of throwing.
			return position < 0 || position >= items.size() ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through ViewHolder stored in the view's tag. Each row fills name, time,
		 * badge, content, avatar and repost block. Any exception while filling a row is caught and
		 * printed, and the row view is still returned.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			final NoticeInfoBean noticeInfo = items.get(position);

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(RingDiscussActivity.this, R.layout.ring_discuss_listview_item, null);
				holder.icon = (CircleImageView) convertView.findViewById(R.id.item_icon);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.time = (TextView) convertView.findViewById(R.id.item_time);
				holder.content = (TextView) convertView.findViewById(R.id.item_content);
				holder.cover = (ImageView) convertView.findViewById(R.id.comic_cover);
				holder.repostName = (TextView) convertView.findViewById(R.id.repost_name);
				holder.repostContent = (TextView) convertView.findViewById(R.id.repost_content);
				holder.replyIcon = (ImageView) convertView.findViewById(R.id.image_reply);
				holder.iconV = (ImageView) convertView.findViewById(R.id.item_icon_v);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try{
				holder.name.setText(CommonUtils.formatScreenName(noticeInfo.screenname));
				if(!(CommonUtils.isEmpty(noticeInfo.createtime))){
					holder.time.setText(CommonUtils.formatTime(noticeInfo.createtime));
				}
				
				setBadgeTop(noticeInfo.usertype,holder.iconV);
				
				convertView.setOnClickListener(new RingDiscussBlogClickListener(this, noticeInfo,position));
				// Empty reply text hides the content view. Otherwise book titles are found in the
				// full text and stored on the notice before spans are built.
				if (CommonUtils.isEmpty(noticeInfo.replydata.content)) {
					holder.content.setVisibility(View.GONE);
				} else {
					noticeInfo.extendinfo=findBookTitles(noticeInfo.replydata.content);
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setClickable(true);
					// Text longer than 80 characters is cut to its first 80 and given a suffix, so
					// span ranges must end by character 80 to fit.
					if (noticeInfo.replydata.content.length() > 80) {
						String tempContent = noticeInfo.replydata.content.substring(0, 80) + "…【详情】";
						holder.content.setText(buildContentSpans(tempContent,noticeInfo.replydata.ats,noticeInfo.replydata.topics,noticeInfo.extendinfo));
					} else {
						holder.content.setText(buildContentSpans(noticeInfo.replydata.content,noticeInfo.replydata.ats,noticeInfo.replydata.topics,noticeInfo.extendinfo));
					}
					holder.content.setMovementMethod(LinkMovementMethod.getInstance());
				}
				
				holder.content.setOnClickListener(new BlogItemClickListener(this, noticeInfo,position));
				holder.replyIcon.setOnClickListener(new DiscussPositionClickListener(this, position));
				imageLoader.displayImage(noticeInfo.profileimageurl,holder.icon, comicImageOptions, null);
				holder.icon.setOnClickListener(new DiscussUserClickListener(this, parent, noticeInfo));
				// With a reposted blog, its first picture is used as the cover when one exists,
				// else the poster's avatar; without a blog, placeholder strings and a fixed
				// drawable are shown.
				if(noticeInfo.blogdata != null){
					holder.repostName.setText("@" + noticeInfo.blogdata.screenname);
					holder.repostContent.setText(noticeInfo.blogdata.content);
					
					if (noticeInfo.blogdata!=null && noticeInfo.blogdata.picurls != null && noticeInfo.blogdata.picurls.size() > 0) {
						imageLoader.displayImage(noticeInfo.blogdata.picurls.get(0).smallpictureurl,holder.cover, coverImageOptions, null);
					} else {
						imageLoader.displayImage(noticeInfo.profileimageurl,holder.cover, coverImageOptions, null);
					}
				}else{
					holder.repostName.setText(getString(R.string.ring_blog_not_found_title));
					holder.repostContent.setText(getString(R.string.ring_blog_not_found_content));
					imageLoader.displayImage("drawable://2130838965",holder.cover, coverImageOptions, null);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			public CircleImageView icon;
			public TextView name, time, content, repostName, repostContent;
			public ImageView cover, replyIcon, iconV;
		}
	}
	

	

	/**
	 * Link span for a 《》 title; a click opens DiscussBookSearchActivity with the matched text,
	 * brackets included, as bookName.
	 */
	class BookSpan extends ClickableSpan implements View.OnClickListener {

		private ExtendInfoBean extendInfo;

		public BookSpan(ExtendInfoBean at) {
			super();
			this.extendInfo = at;
		}

		/**
		 * Drops the underline and sets a white background; the link color comes from the separate
		 * ForegroundColorSpan set beside each span.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(RingDiscussActivity.this, DiscussBookSearchActivity.class);
			intent.putExtra("bookName",extendInfo.name);
			startActivity(intent);
		}
	}
	
	
	/**
	 * Link span for a topic; a click opens CommunityBlogActivity with type "4", the topic id and
	 * the linked text as title.
	 */
	class TopicSpan extends ClickableSpan implements View.OnClickListener {

		private TopicBean topic;
		private String title="";

		public TopicSpan(TopicBean at,String title) {
			super();
			this.topic = at;
			this.title=title;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(RingDiscussActivity.this, CommunityBlogActivity.class);
			intent.putExtra("type", "4");
			intent.putExtra("topicid", topic.topicid);
			intent.putExtra("title", title);
			startActivity(intent);
		}

	}

	/**
	 * Link span for a mention; a click opens TalentDetailActivity for the mentioned user id.
	 */
	class AtSpan extends ClickableSpan implements View.OnClickListener {

		private AtBean at;

		public AtSpan(AtBean at) {
			super();
			this.at = at;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(RingDiscussActivity.this, TalentDetailActivity.class);
			intent.putExtra("userid", at.userid);
			startActivity(intent);
		}
	}
	
	
	/**
	 * Without a logged-in user, opens login under request code 20, which makes onActivityResult
	 * reload the list. Otherwise it opens the reply screen with the blog and the notice poster for
	 * the row.
	 */
	public void openReply(int position) {
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			startActivityForResult(new Intent(this, LoginActivity.class), 20);
			Toast.makeText(this, getString(R.string.login_reply),Toast.LENGTH_SHORT).show();
		} else {
			Intent intent2 = new Intent(this, BlogReplyActivity.class);
			intent2.putExtra("blogid", notices.get(position).blogdata.id);
			intent2.putExtra("bloguserid",notices.get(position).blogdata.userid);
			intent2.putExtra("type", "1");
			intent2.putExtra("typetagname",notices.get(position).screenname);
			intent2.putExtra("typetagid",notices.get(position).userid);
			startActivity(intent2);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from login restarts the list at page 1 whether or not login succeeded.
		if (requestCode == 20) {
			adapter.clearItems();
			adapter.notifyDataSetChanged();
			page = 1;
			loadNotices();
		}else if (requestCode == 22 && data!=null) {
			// The row is removed only when a selection is recorded, and selectedIndex is reset so
			// a second result cannot remove another row.
			if(data!=null && data.getBooleanExtra("isDelete",false)){
				if(selectedIndex!=-1){
					if (adapter!=null) {
						adapter.removeItem(selectedIndex);
						selectedIndex=-1;
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	// Only ranges lying within the first 80 characters get link spans
	private SpannableString buildContentSpans(String title,List<AtBean> ats, List<TopicBean> topics, List<ExtendInfoBean> extendInfos) {
		// Indices and lengths arrive as strings and are parsed with Integer.parseInt. Each loop
		// stops at the first entry that starts after 80 or ends past 80, so entries after it also
		// stay plain. Example: beginindex 76 with length 5 ends at 81 and stops the loop;
		// beginindex 10 with length 5 links characters 10 to 14.
		SpannableString contentSpans = new SpannableString(title);
		if(ats != null){
			for(int i = 0; i < ats.size(); i++){
				if(Integer.parseInt(ats.get(i).beginindex) > 80){
					break;
				}
				if(Integer.parseInt(ats.get(i).beginindex) + Integer.parseInt(ats.get(i).length) > 80){
					break;
				}
				AtSpan span = new AtSpan(ats.get(i));
				contentSpans.setSpan(span, Integer.parseInt(ats.get(i).beginindex), Integer.parseInt(ats.get(i).beginindex) + Integer.parseInt(ats.get(i).length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int colorSpan = Color.parseColor("#639dbb");
				ForegroundColorSpan foreSpan = new ForegroundColorSpan(colorSpan);
				contentSpans.setSpan(foreSpan, Integer.parseInt(ats.get(i).beginindex), Integer.parseInt(ats.get(i).beginindex) + Integer.parseInt(ats.get(i).length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		if(topics != null){
			for(int i = 0; i < topics.size(); i++){
				if(Integer.parseInt(topics.get(i).beginindex) > 80){
					break;
				}
				if(Integer.parseInt(topics.get(i).beginindex) + Integer.parseInt(topics.get(i).length) > 80){
					break;
				}
				TopicSpan span = new TopicSpan(topics.get(i),title.substring(Integer.parseInt(topics.get(i).beginindex), Integer.parseInt(topics.get(i).beginindex) + Integer.parseInt(topics.get(i).length)));
				contentSpans.setSpan(span, Integer.parseInt(topics.get(i).beginindex), Integer.parseInt(topics.get(i).beginindex) + Integer.parseInt(topics.get(i).length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int colorSpan = Color.parseColor("#639dbb");
				ForegroundColorSpan foreSpan = new ForegroundColorSpan(colorSpan);
				contentSpans.setSpan(foreSpan, Integer.parseInt(topics.get(i).beginindex), Integer.parseInt(topics.get(i).beginindex) + Integer.parseInt(topics.get(i).length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// Unlike ats and topics, extendInfos has no null check; getView always passes the list
		// built by findBookTitles.
		for(int i=0; i < extendInfos.size(); i++){
			if(Integer.parseInt(extendInfos.get(i).Index) > 80){
				break;
			}
			if(Integer.parseInt(extendInfos.get(i).Index) + Integer.parseInt(extendInfos.get(i).Length) > 80){
				break;
			}
			BookSpan span = new BookSpan(extendInfos.get(i));
			contentSpans.setSpan(span, Integer.parseInt(extendInfos.get(i).Index), Integer.parseInt(extendInfos.get(i).Index)+Integer.parseInt(extendInfos.get(i).Length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int colorSpan = Color.parseColor("#639dbb");
			ForegroundColorSpan foreSpan = new ForegroundColorSpan(colorSpan);
			contentSpans.setSpan(foreSpan, Integer.parseInt(extendInfos.get(i).Index), Integer.parseInt(extendInfos.get(i).Index) + Integer.parseInt(extendInfos.get(i).Length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return contentSpans;
	}
	
	/**
	 * Finds each 《…》 run, brackets included, and records its start and length as strings. The lazy
	 * .*? keeps neighbouring titles apart. Example: in "读《A》和《BC》" it yields Index 1 Length 3 and
	 * Index 5 Length 4. Empty or null input gives an empty list.
	 */
	public ArrayList<ExtendInfoBean> findBookTitles(String bookName){
		ArrayList<ExtendInfoBean> titles= new ArrayList<ExtendInfoBean>();
		if (!TextUtils.isEmpty(bookName)) {
	        Pattern pattern = Pattern.compile("《(.*?)》");
	        Matcher matcher = pattern.matcher(bookName);
	        while (matcher.find()) {
	            String bName=matcher.group();
	            // The position comes from indexOf on the matched text, which is the first place
	            // that text appears in the string.
	            int Index=bookName.indexOf(bName);
	            int Length=bName.length();
	            ExtendInfoBean infoBean=new ExtendInfoBean();
	            infoBean.Index=Index+"";
	            infoBean.Length=Length+"";
	            infoBean.name=bName;
	            titles.add(infoBean);
	        }
	    }
		return titles;
	}
	
	/**
	 * Consumes the back key by closing the screen and posting "104"; other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			EventBus.getDefault().post("104");
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
}

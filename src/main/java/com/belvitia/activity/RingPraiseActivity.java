/*
 * onCreate builds the image options, wires the pull view and starts loadNotices for page 1.
 * loadNotices posts the page request under request code 27. The reply reaches onStatUploaded,
 * which parses info into beans, merges them into notices according to refreshMode, and ends the
 * pull through completeRefresh; a failure or a missing network also ends it. page, refreshMode and
 * notices are shared by these steps, so a pull handler sets the mode and page before calling
 * loadNotices. PraiseAdapter renders notices and hands taps to listener classes that hold the
 * adapter and so can reach this activity.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.bean.NoticeInfoBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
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
 * The praises given to the current user's posts and replies (notice type "5"), twenty per page:
 * a pull on the header reloads page 1, a pull on the footer appends the next page. Leaving posts
 * "106", which clears the praise badge of the ring list.
 */
public class RingPraiseActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private ListView listView;
	private PullToRefreshView refreshView;
	private Button backButton;
	private TextView titleView;
	private PraiseAdapter adapter;
	/**
	 * avatarOptions shows the default icon while loading and on failure, and caches on disc;
	 * coverOptions uses the loading_bookrack placeholder. Both decode as RGB_565.
	 */
	private DisplayImageOptions avatarOptions, coverOptions;
	/**
	 * Holds the rows of all loaded pages in arrival order. The adapter reads this list directly,
	 * so every change is followed by notifyDataSetChanged.
	 */
	private List<NoticeInfoBean> notices = new ArrayList<NoticeInfoBean>();
	/**
	 * 1-based page number sent as pageno. A header pull or a login result resets it to 1, and a
	 * footer pull increments it before loading.
	 */
	private int page = 1;
	/** 1 the first load, 2 a header pull, 3 a footer pull. */
	private int refreshMode = 1;
	/** The row whose post was opened with request code 22; -1 when none. */
	int selectedPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_discuss);
		avatarOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.log_icon_normal)
		.showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		coverOptions = new ImageOptionsFactory().buildScaledOptions(
				R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.ring_list_praise));
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// The header's time text is set only here, once, to the moment the screen was created.
		refreshView.setLastUpdated(new Date().toLocaleString());
		adapter = new PraiseAdapter();
		listView.setAdapter(adapter);
		// refreshMode is still 1 here, so completeRefresh for this first load only sets the finish
		// flag and ends no pull.
		loadNotices();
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

	private void loadNotices() {
		if (CommonUtils.isNetworkAvailable(this)) {
			JSONObject json = new JSONObject();
			try {
				json.put("type", "5");
				json.put("pageno", page);
				json.put("pagesize", "20");
				// A missing uid is sent as an empty string so the request always carries the key.
				json.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			extraParams.clear();
			// Code 27 tags the reply so onStatUploaded and onRequestFailed can ignore answers to
			// other requests.
			requestEncryptedPostSilent(AppConstants.NOTICE_INFO_LIST_URL, json.toString(), true, 27);
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			// With no network the pull is ended as if on the last page, which also blocks footer
			// pulls until a header pull clears finish.
			completeRefresh(true);
		}
	}

	/**
	 * Ends the pending pull; lastPage stops further footer pulls.
	 */
	private void completeRefresh(boolean lastPage) {
		// finish stays set until onHeaderRefresh clears it. In refreshMode 1 only this flag
		// changes.
		refreshView.finish = lastPage;
		if (refreshMode == 2) {
			refreshView.onHeaderRefreshComplete();
		} else if (refreshMode == 3) {
			refreshView.onFooterRefreshComplete();
		}
	}

	@Override
	protected void onRequestFailed(Throwable t, String content, int requestCode, String url) {
		super.onRequestFailed(t, content, requestCode, url);
		if (requestCode == 27) {
			completeRefresh(true);
		}
	}

	@Override
	protected void onStatUploaded(String result, int requestCode) {
		super.onStatUploaded(result, requestCode);
		if (requestCode != 27) {
			return;
		}
		// Any code other than "200" counts as failure: the network toast is shown and paging
		// stops.
		if (!"200".equals(CommonUtils.getJsonValue(result, "code"))) {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			completeRefresh(true);
			return;
		}
		String info = CommonUtils.getJsonValue(result, "info");
		// An info of two characters or fewer, such as an empty array "[]", is treated as no page
		// at all.
		List<NoticeInfoBean> pageItems = CommonUtils.isEmpty(info) || info.length() <= 2 ? null
				: JsonUtils.<List<NoticeInfoBean>>fromJson(info, new PraiseListTypeToken(this).getType());
		// A header pull replaces the rows only once its page has arrived.
		if (refreshMode == 2 && pageItems != null) {
			notices.clear();
		}
		if (pageItems != null) {
			// Rows of a footer page are appended after the existing ones; an empty reply leaves
			// the rows as they are.
			notices.addAll(pageItems);
		}
		adapter.notifyDataSetChanged();
		// A short page marks the end. With pagesize 20, a reply of 13 rows sets finish, while
		// exactly 20 rows allows another footer pull, which may come back empty.
		completeRefresh(pageItems == null || pageItems.size() < 20);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshMode = 2;
		page = 1;
		// Clearing finish reopens footer pulls that an earlier short page or a failure had
		// stopped.
		refreshView.finish = false;
		loadNotices();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refreshMode = 3;
		// page advances before the request is sent.
		page++;
		loadNotices();
	}

	/**
	 * Replies to the post of the praise at position; without a login, opens login (request 20).
	 */
	public void openReply(int position) {
		// The row is read before the login check, so position must be a valid row even when the
		// user is sent to log in.
		NoticeInfoBean notice = notices.get(position);
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			startActivityForResult(new Intent(this, LoginActivity.class), 20);
			Toast.makeText(this, getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
		} else if (notice.blogdata != null) {
			Intent intent = new Intent(this, BlogReplyActivity.class);
			intent.putExtra("blogid", notice.blogdata.id);
			intent.putExtra("bloguserid", notice.blogdata.userid);
			// The praising user's screen name and id go as the tag of the reply.
			intent.putExtra("type", "1");
			intent.putExtra("typetagname", notice.screenname);
			intent.putExtra("typetagid", notice.userid);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the login screen, including a cancel, reloads from page 1. refreshMode
		// keeps its last value, so the last pull mode decides which completion call runs.
		if (requestCode == 20) {
			notices.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			loadNotices();
		} else if (requestCode == 22 && data != null && data.getBooleanExtra("isDelete", false)
				&& selectedPosition != -1 && selectedPosition < notices.size()) {
			// The opened post was deleted there, so its row goes too.
			notices.remove(selectedPosition);
			// Reset so that a later result cannot remove a different row.
			selectedPosition = -1;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			// Posted after finish, as the Back key does below, so both ways out send "106".
			EventBus.getDefault().post("106");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed here; returning true keeps the default back handling from running as
		// well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			EventBus.getDefault().post("106");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class PraiseAdapter extends BaseAdapter {
		/**
		 * Passed to each row listener, giving them a route back to this activity.
		 */
		final RingPraiseActivity activity = RingPraiseActivity.this;

		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Object getItem(int position) {
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their old views, so every field below is set on each call,
			// including a null cover, and nothing from an earlier row shows through.
			if (convertView == null) {
				convertView = View.inflate(RingPraiseActivity.this, R.layout.ring_discuss_listview_item, null);
			}
			NoticeInfoBean notice = notices.get(position);
			CircleImageView icon = (CircleImageView) convertView.findViewById(R.id.item_icon);
			TextView name = (TextView) convertView.findViewById(R.id.item_name);
			TextView time = (TextView) convertView.findViewById(R.id.item_time);
			TextView content = (TextView) convertView.findViewById(R.id.item_content);
			ImageView cover = (ImageView) convertView.findViewById(R.id.comic_cover);
			TextView repostName = (TextView) convertView.findViewById(R.id.repost_name);
			TextView repostContent = (TextView) convertView.findViewById(R.id.repost_content);
			ImageView replyIcon = (ImageView) convertView.findViewById(R.id.image_reply);
			ImageView iconV = (ImageView) convertView.findViewById(R.id.item_icon_v);

			name.setText(CommonUtils.formatScreenName(notice.screenname));
			time.setText(CommonUtils.isEmpty(notice.createtime) ? "" : CommonUtils.formatTime(notice.createtime));
			setBadgeTop(notice.usertype, iconV);
			// A praised reply shows its text; a praised post shows the praise label.
			content.setText(notice.replydata != null && !CommonUtils.isEmpty(notice.replydata.content)
					? notice.replydata.content : getString(R.string.bloglist_praise));
			imageLoader.displayImage(notice.profileimageurl, icon, avatarOptions, null);
			// New listeners are bound on every call, carrying this row's notice and position.
			icon.setOnClickListener(new PraiseUserClickListener(this, parent, notice));
			replyIcon.setOnClickListener(new PraisePositionClickListener(this, position));
			convertView.setOnClickListener(new PraiseBlogClickListener(this, notice, position));
			if (notice.blogdata != null) {
				repostName.setText("@" + notice.blogdata.screenname);
				repostContent.setText(notice.blogdata.content);
				// The first picture of the post serves as the cover; a post with no pictures shows
				// the praising user's avatar instead.
				String coverUrl = notice.blogdata.picurls != null && !notice.blogdata.picurls.isEmpty()
						? notice.blogdata.picurls.get(0).smallpictureurl : notice.profileimageurl;
				imageLoader.displayImage(coverUrl, cover, coverOptions, null);
			} else {
				repostName.setText(getString(R.string.ring_blog_not_found_title));
				repostContent.setText(getString(R.string.ring_blog_not_found_content));
				cover.setImageDrawable(null);
			}
			return convertView;
		}
	}
}

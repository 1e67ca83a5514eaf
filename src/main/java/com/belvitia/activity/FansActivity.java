/*
 * Pages through a user's follow or fan list. loadFansPage posts page pageNo with a page size of
 * 20, and onStatUploaded appends each page to both fansList and the adapter. Scrolling to the last
 * row while idle asks for the next page, until a short or empty page sets noMoreData.
 * clickedPosition and followState are package-visible and are read only in onActivityResult, so
 * they must be set before a request 1 result arrives. A confirmed result flips the row's status
 * locally and sends the change; request code 20 reloads from page 1.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.FansAndFollowBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The follows ("from" = "attention", list type 1) or the fans ("fans", type 2) of the user in the
 * "id" extra, twenty per page from userfollowlist; the next page loads when scrolling stops at the
 * last row. Each row can follow or unfollow through CancelDialogActivity.
 */
public class FansActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * 1 lists follows and 2 lists fans; the value is sent as the type field.
	 */
	private int sourceType;
	private String userId;
	private ImageView backButton;
	private ListView listView;
	private TextView titleView;
	private FansAdapter adapter;
	private DisplayImageOptions imageOptions;
	/**
	 * Set when a page comes back short or empty. It stops further scroll-triggered loads until a
	 * reload clears it.
	 */
	private boolean noMoreData = false;
	private int pageNo = 1;
	/**
	 * Index one past the last visible row, updated on every scroll and compared with the adapter
	 * count to detect the bottom.
	 */
	private int lastVisibleItem = 0;
	List<FansAndFollowBean> fansList = new ArrayList<FansAndFollowBean>();
	int clickedPosition;
	String followState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_bookrack).showImageForEmptyUri(R.drawable.loading_bookrack)
		.showImageOnFail(R.drawable.loading_bookrack).cacheInMemory(true)
		.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		Intent intent = getIntent();
		String from = intent.getStringExtra("from");
		// Any from other than "fans", including null, gives type 1.
		sourceType = "fans".equals(from) ? 2 : 1;
		userId = intent.getStringExtra("id");

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(intent.getStringExtra("title"));
		listView = (ListView) findViewById(R.id.listView);
		listView.setDivider(null);
		adapter = new FansAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new FansItemClickListener2(this));
		// The first page loads at once. With no network nothing is requested and the list stays
		// empty.
		loadFansPage();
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

	private void loadFansPage() {
		if (CommonUtils.isNetworkAvailable(this)) {
			// Cleared so that values left from an earlier request are not sent along.
			extraParams.clear();
			JSONObject json = new JSONObject();
			try {
				json.put("userid", userId);
				// Numbers go as strings: page 3 becomes "3", the size "20" and the fans type "2".
				json.put("pageno", pageNo + "");
				json.put("psize", "20");
				json.put("type", sourceType + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			requestEncryptedPostSilent(AppConstants.USER_FOLLOW_LIST_URL, json.toString(), true, 1);
		}
	}

	@Override
	protected void onStatUploaded(String result, int requestCode) {
		super.onStatUploaded(result, requestCode);
		// Only the list request (code 1) is handled. The follow change uses -1 and is ignored
		// here.
		if (requestCode != 1) {
			return;
		}
		if (!"200".equals(CommonUtils.getJsonValue(result, "code"))) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			return;
		}
		List<FansAndFollowBean> page = JsonUtils.fromJson(CommonUtils.getJsonValue(result, "info"),
				new FansListType(this).getType());
		// A null or empty page ends paging without touching the list.
		if (page == null || page.isEmpty()) {
			noMoreData = true;
			return;
		}
		// A page of fewer than 20 rows, say 13, is taken as the last. Exactly 20 allows one more
		// request, which may come back empty.
		if (page.size() < 20) {
			noMoreData = true;
		}
		// fansList and the adapter grow together, so a row position indexes both.
		fansList.addAll(page);
		adapter.addList(page);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 20 resets paging whatever the resultCode: both lists are cleared, pageNo goes
		// back to 1 and noMoreData is lifted before reloading.
		if (requestCode == 20) {
			fansList.clear();
			adapter.cleanList();
			pageNo = 1;
			noMoreData = false;
			loadFansPage();
		}
		// Result 1 from CancelDialogActivity confirms the change: "1" or "3" (following) becomes
		// an unfollow, anything else a follow.
		if (requestCode == 1 && resultCode == 1 && clickedPosition < fansList.size()) {
			FansAndFollowBean bean = fansList.get(clickedPosition);
			// For followState "3", the user is unfollowed with isdelete "1" and the row becomes
			// "0". For "0" or null, the user is followed with "0" and the row becomes "1".
			boolean following = "1".equals(followState) || "3".equals(followState);
			changeFollow(bean.id, following ? "1" : "0");
			String status = following ? "0" : "1";
			// Writes the same field the adapter reads for this list, so the icon updates without a
			// reload.
			if (AppConstants.currentUser.uid != null && AppConstants.currentUser.uid.equals(userId)) {
				bean.followstatus = status;
			} else {
				bean.myfollowstatus = status;
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * isdelete "0" follows followUserId and "1" unfollows.
	 */
	private void changeFollow(String followUserId, String isDelete) {
		// The toast shows before the network check, so it appears even when the change is not
		// sent.
		Toast.makeText(this, "0".equals(isDelete) ? R.string.user_add_follow : R.string.user_remove_follow,
				Toast.LENGTH_SHORT).show();
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject obj = new JSONObject();
			try {
				obj.put("userid", AppConstants.currentUser.uid);
				obj.put("followuserid", followUserId);
				obj.put("isdelete", isDelete);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// With request code -1, onStatUploaded ignores the answer; the local row status has
			// already been changed by the caller.
			requestEncryptedPost(AppConstants.USER_FOLLOW_ADD_URL, obj.toString(), false, -1);
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
		// The "100" event is posted on every call, also without network.
		EventBus.getDefault().post("100");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling has stopped with the last row visible. With 40
		// rows, first visible 32 and 8 visible, 32+8 equals 40, so page pageNo+1 is requested.
		if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == adapter.getCount() && !noMoreData) {
			pageNo++;
			loadFansPage();
		}
	}

	class FansAdapter extends BaseListAdapter<FansAndFollowBean> {
		final FansActivity activity = FansActivity.this;

		@Override
		public int getContentView() {
			return R.layout.listview_talent;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			FansAndFollowBean bean = list.get(position);
			TextView nameView = (TextView) getView(convertView, R.id.item_name);
			TextView introView = (TextView) getView(convertView, R.id.item_content);
			ImageView avatarView = (ImageView) getView(convertView, R.id.item_icon);
			ImageView badgeView = (ImageView) getView(convertView, R.id.item_icon_v);
			ImageView followView = (ImageView) getView(convertView, R.id.item_add);
			// The user's own row hides the follow icon but keeps its space, since INVISIBLE is
			// used and not GONE.
			boolean isSelf = AppConstants.currentUser.uid != null && AppConstants.currentUser.uid.equals(bean.id);
			followView.setVisibility(isSelf ? View.INVISIBLE : View.VISIBLE);
			nameView.setText(bean.screenname);
			// A literal "null" signature from the server is treated like an empty one.
			if (TextUtils.isEmpty(bean.signature) || "null".equals(bean.signature)) {
				introView.setText(getString(R.string.brief_signatures_no));
			} else {
				introView.setText(bean.signature);
			}
			imageLoader.displayImage(bean.profileimageurl, avatarView, imageOptions, null);
			setBadgeTop(bean.usertype, badgeView);
			// On one's own list the row shows one's own relation (followstatus); on another user's
			// list, the viewer's (myfollowstatus).
			String status = AppConstants.currentUser.uid != null && AppConstants.currentUser.uid.equals(userId)
					? bean.followstatus : bean.myfollowstatus;
			// "3" shows the double icon and "1" the following icon. Anything else, including null,
			// shows the add icon.
			if ("3".equals(status)) {
				followView.setImageResource(R.drawable.item_fans_double);
			} else if ("1".equals(status)) {
				followView.setImageResource(R.drawable.item_attention);
			} else {
				followView.setImageResource(R.drawable.item_fans_add);
			}
			// The listener gets the status shown, so the later change is based on what the user
			// saw.
			followView.setOnClickListener(new FansFollowClickListener(this, position, status));
		}
	}
}

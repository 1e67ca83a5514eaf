/*
 * Shows a paged list of user entries for the user id passed in the launching Intent, and lets the
 * viewer change the follow state of a row. onCreate reads the Intent extras, wires the list and
 * then requests page 1. Each reply arrives in onStatUploaded, which appends the page to both the
 * adapter and the parallel fansItems list. When scrolling stops with the last row visible, pageNo
 * goes up and the next page is requested, until a page comes back with fewer than 20 entries. A
 * child screen's result either reloads from page 1 (request code 20) or, with result code 1, flips
 * the follow flag of the row at clickedPosition and sends a follow request.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class RingFansActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	// fans or follow type
	private int sourceType;
	private String sourceFrom = null;

	private ImageView backButton;
	private List<FansAndFollowBean> fetchedFans;
	private ListView listView;

	private TextView titleView;

	private FansAdapter adapter;

	private DisplayImageOptions imageOptions;

	private static final String STATE_NONE = "0"; // not follow
	private static final String STATE_FOLLOW = "1"; // followed
	private static final String STATE_MUTUAL = "3"; //mutual
	// 是否没有更多数据
	private boolean noMoreData = false;

	/**
	 * 1-based page number sent by loadFansPage; raised by onScrollStateChanged and reset to 1 on
	 * reload.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * Index into fansItems read by onActivityResult when the result code is 1, so it must point at
	 * a row that fansItems still holds.
	 */
	int clickedPosition;
	/**
	 * Holds the same rows in the same order as the adapter, so clickedPosition indexes both;
	 * onStatUploaded appends to both and onActivityResult clears both.
	 */
	List<FansAndFollowBean> fansItems = new ArrayList<>();
	/**
	 * Follow state of the clicked row before the change; "1" or "3" counts as followed, and an
	 * empty value sends an unfollow request but leaves the row's flags unchanged.
	 */
	String followState;
	private String titleText = null;
	private String userId = null;
	/**
	 * One past the last visible position, set by onScroll; it equals the adapter count only when
	 * the final row is on screen.
	 */
	private int lastVisibleItem = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this call has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		
		// Avatars use the same placeholder while loading, for an empty URI and on failure, are
		// cached in memory and on disk, and are decoded as RGB_565, which needs half the memory
		// per pixel of ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_bookrack).showImageForEmptyUri(R.drawable.loading_bookrack)
		.showImageOnFail(R.drawable.loading_bookrack).cacheInMemory(true)
		.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		// loadClicksInfo must run before initViews, because initViews puts titleText into the
		// title view.
		loadClicksInfo();
		initViews();
		loadFansPage();
	}

	private void loadClicksInfo() {
		Intent intent = getIntent();
		sourceFrom = intent.getStringExtra("from");
		if ("attention".equals(sourceFrom)) {
			// Any "from" value other than "attention" or "fans", or none at all, leaves sourceType
			// at 0.
			sourceType = 1;

		} else if ("fans".equals(sourceFrom)) {
			sourceType = 2;
		}
		titleText = intent.getStringExtra("title");
		userId = intent.getStringExtra("id");
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setDivider(null);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(titleText);

		adapter = new FansAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new FansItemClickListener(this));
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

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 20 drops every loaded row and reloads from page 1; noMoreData is cleared so
		// that scrolling can page again.
		if (requestCode == 20) {
			fansItems.clear();
			adapter.cleanList();
			pageNo = 1;
			noMoreData = false;
			loadFansPage();
		}
		// Result code 1 toggles the clicked row. For example, followState "3" sends isdelete "1"
		// and sets the row's flag to "0", while followState "0" sends "0" and sets it to "1".
		if (resultCode == 1) {
			FansAndFollowBean bean = fansItems.get(clickedPosition);
			if (!TextUtils.isEmpty(followState)) {
				if ("1".equals(followState) || "3".equals(followState)) {
					needsRealtimeStat(bean.id, "1");
				} else {
					needsRealtimeStat(bean.id, "0");
				}
			} else {
				needsRealtimeStat(bean.id, "1");
			}

			// 更新关注状态
			if (!TextUtils.isEmpty(AppConstants.currentUser.uid) && AppConstants.currentUser.uid.equals(userId)) {
				// This branch runs when the listed user id is the current user and toggles
				// followstatus; otherwise myfollowstatus is toggled, which matches the field that
				// initView shows.
				if (!TextUtils.isEmpty(followState)) {
					if ("3".equals(followState) || "1".equals(followState)) {
						bean.followstatus = "0";
					} else{
						bean.followstatus = "1";
					}
				}
			} else {
				if (!TextUtils.isEmpty(followState)) {
					if ("3".equals(followState) || "1".equals(followState)) {
						bean.myfollowstatus = "0";
					} else {
						bean.myfollowstatus = "1";
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * followStatus is sent as isdelete, so "0" adds a follow and "1" removes it. The toast is
	 * shown first, and the "100" event is posted on EventBus even when offline.
	 */
	public void needsRealtimeStat(String userId, String followStatus) {
		if ("0".equals(followStatus)) {
			// 关注
			Toast.makeText(this, R.string.user_add_follow, Toast.LENGTH_SHORT).show();
		} else if ("1".equals(followStatus)) {
			// 取消关注
			Toast.makeText(this, R.string.user_remove_follow, Toast.LENGTH_SHORT).show();
		}
		if (CommonUtils.isNetworkConnected(this)) {
			extraParams.clear();
			JSONObject obj = new JSONObject();
			try {
				obj.put("userid", AppConstants.currentUser.uid);
				obj.put("followuserid", userId);
				obj.put("isdelete", followStatus);
				// 请求关注接口
				requestEncryptedPost("http://api.example/comic_v2/userfollowadd", obj.toString(), false, -1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
		EventBus.getDefault().post("100");
	}

	/**
	 * Requests page pageNo of notice type "8" with 20 entries per page, and sends an empty user id
	 * when no one is logged in. The reply comes back through onStatUploaded; when offline nothing
	 * is sent and no message is shown.
	 */
	private void loadFansPage() {
		if (CommonUtils.isNetworkConnected(this)) {
			JSONObject data = new JSONObject();
			try {
				data.put("type", "8");
				data.put("pageno", pageNo);
				data.put("pagesize", "20");
				data.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			extraParams.clear();
			requestEncryptedPostSilent("http://api.example/comic_v2/noticeinfolist", data.toString(), true,
					27);
		}

	}


	@Override
	protected void onStatUploaded(String result, int id) {
		super.onStatUploaded(result, id);
		// A null result shows the server-error toast and leaves the list unchanged.
		if (result == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			return;
		}
		try {
		if ("200".equals(CommonUtils.getJsonString(result, "code"))) {
			String json = CommonUtils.getJsonString(result, "info");
			fetchedFans = JsonUtils.fromJson(json,
					new FansListTypeToken(this).getType());
			
			// An empty or unparsable page returns without setting noMoreData, so a later idle
			// scroll at the end asks for the next page number again.
			if (fetchedFans == null || fetchedFans.isEmpty()) {
				return;
			}
			// A short page marks the end. For example, a reply with 13 entries sets noMoreData and
			// stops paging, while exactly 20 entries allow one more request.
			if (fetchedFans.size() < 20) {
				noMoreData = true;
			}
			// fetchedFans中存在新加载的fans

			adapter.addList(fetchedFans);
			adapter.notifyDataSetChanged();
			// fansItems is extended after the adapter and in the same order, so their indices stay
			// aligned.
			fansItems.addAll(fetchedFans);
		} else {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The first back press finishes the screen and returns false, so the key is reported as
		// not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			result = false;
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with firstVisibleItem 5 and 10 rows visible, this stores 15, which matches
		// an adapter holding 15 rows.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断是否滚动到末尾
		if (scrollState == SCROLL_STATE_IDLE) {
			int itemsLastIndex = adapter.getCount(); //数据集的项数
			// For example, with 20 rows loaded and positions 12 to 19 visible, 12 + 8 = 20 equals
			// the count, so pageNo becomes 2 and that page is requested.
			if ((lastVisibleItem == itemsLastIndex) && !noMoreData) { // 加载下一页
				pageNo++;
				loadFansPage();
			}
		}
	}

	/**
	 * Binds each row to the inherited list: name, signature, avatar, badge and a follow button
	 * whose icon reflects the row's status.
	 */
	class FansAdapter extends BaseListAdapter<FansAndFollowBean> {
		final RingFansActivity activity = RingFansActivity.this;

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public int getContentView() {
			return R.layout.listview_talent;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			FansAndFollowBean fansAndFollowBean = list.get(position);
			TextView nameView = (TextView) getView(convertView, R.id.item_name);
			TextView introView = (TextView) getView(convertView, R.id.item_content);
			ImageView userIvView = (ImageView) getView(convertView, R.id.item_icon);
			ImageView userIcoView = (ImageView) getView(convertView, R.id.item_icon_v);
			ImageView followBtnView = (ImageView) getView(convertView, R.id.item_add);
			// The current user's own row hides the follow button; INVISIBLE keeps its space in the
			// layout.
			if (!TextUtils.isEmpty(AppConstants.currentUser.uid) && AppConstants.currentUser.uid.equals(fansAndFollowBean.id)) {
				followBtnView.setVisibility(View.INVISIBLE);
			} else {
				followBtnView.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(fansAndFollowBean.screenname)) {
				nameView.setText(fansAndFollowBean.screenname);
			}
			// The literal text "null" is treated the same as a missing signature.
			if (TextUtils.isEmpty(fansAndFollowBean.signature) || "null".equals(fansAndFollowBean.signature)) {
				introView.setText(RingFansActivity.this.getString(R.string.brief_signatures_no));
			} else {
				introView.setText(fansAndFollowBean.signature);
			}
			if (!TextUtils.isEmpty(fansAndFollowBean.profileimageurl)) {
				imageLoader.displayImage(fansAndFollowBean.profileimageurl, userIvView, imageOptions, null);
			}
			setBadgeTop(fansAndFollowBean.usertype, userIcoView);
			// Uses the same owner test as onActivityResult, so the icon shown always reads the
			// flag that a toggle updates.
			if (!TextUtils.isEmpty(AppConstants.currentUser.uid) && AppConstants.currentUser.uid.equals(userId)) {
				setFollowIcon(position, followBtnView, fansAndFollowBean.followstatus);
			} else {
				setFollowIcon(position, followBtnView, fansAndFollowBean.myfollowstatus);
			}
		}

		/**
		 * "3" shows the mutual icon, "1" the followed icon, and any other value, including null,
		 * the add icon. A new listener is attached on every bind, so a recycled row view always
		 * carries the current position and tag.
		 */
		private void setFollowIcon(int position, ImageView imageView, String tag) {
			if ("3".equals(tag)) { // 互相关注
				imageView.setImageResource(R.drawable.item_fans_double);
			} else if ("1".equals(tag)) { //已关注
				imageView.setImageResource(R.drawable.item_attention);
			} else { // 加关注
				imageView.setImageResource(R.drawable.item_fans_add);
			}
			imageView.setOnClickListener(new FollowButtonClickListener(this, position, tag));
		}
	}
}

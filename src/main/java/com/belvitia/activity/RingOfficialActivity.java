/*
 * Shows a paged list of notices of type "7", with pull-down refresh and pull-up loading. onCreate
 * opens the database helper, builds the image options, registers on EventBus, wires the views in
 * loadClicksInfo and requests page 1. Replies with id 27 arrive in onStatUploaded, which uses
 * refreshMode to decide whether to replace or append rows and which refresh indicator to close.
 * The footer view and refreshView.finish are set when a page has fewer than 20 entries. An
 * EventBus "4" string or a child result with request code 20 reloads from page 1, and request code
 * 22 with an isDelete extra removes the row at selectedPosition.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.view.CircleImageView;
import com.belvitia.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RingOfficialActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	public DatabaseHelper noticeManager;

	private TextView titleView;

	/**
	 * -1 means no row is selected; onActivityResult removes this row for request code 22 and then
	 * resets the value to -1.
	 */
	private int selectedPosition = -1;

	private ListView listView;
	private View footerView;
	/**
	 * Tracks whether footerView is attached to listView, so it is never added twice or removed
	 * while absent.
	 */
	private boolean footerAdded = false;
	private PullToRefreshView refreshView;

	/**
	 * Only modes 2 and 3 close a refresh indicator, so the initial load in mode 1 closes none.
	 */
	private int refreshMode = 1; // 默认刷新模式为1, 2--下拉，3--上拉
	private NoticeAdapter adapter;
	private int pageNo = 1;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions avatarOptions;
	private Button backButton = null;
	/**
	 * NoticeAdapter keeps this same list object, so clearing it here also empties the adapter.
	 */
	private List<BookShopBannerBean> items = new java.util.ArrayList<BookShopBannerBean>();
	private String noticeType = "7";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_discuss);
		// The helper is opened once here, before anything else in this screen uses it.
		noticeManager = DatabaseHelper.getInstance(getApplicationContext());
		noticeManager.open();
		
		imageOptions = new ImageOptionsFactory().buildScaledOptions(
				R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY,
				Bitmap.Config.RGB_565);

		// Avatar options set a disk cache but no memory cache, and give no separate image for an
		// empty URI.
		DisplayImageOptions.Builder tmp = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal)
				.showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565);
		avatarOptions = tmp.build();
		// Registration lets onEventMainThread receive String events; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// loadClicksInfo assigns listView, so it must run before setAdapter.
		loadClicksInfo();
		adapter = new NoticeAdapter(items);
		listView.setAdapter(adapter);
		loadNoticePage();
	}

	@Override
	protected void onRequestFailed(Throwable ex, String msg, int id, String url) {
		super.onRequestFailed(ex, msg, id, url);
		if (id == 27) {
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
	 * Despite its name, this method looks up and wires the views: the title, the back button, the
	 * list with its footer and the pull-to-refresh container.
	 */
	@SuppressLint("InflateParams")
	public void loadClicksInfo() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.ring_title_official));
		titleView.setCompoundDrawables(null, null, null, null);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		// Adding the footer here, before onCreate calls setAdapter, matters on older Android
		// versions, which accept footers only before an adapter is set.
		footerView = LayoutInflater.from(this).inflate(R.layout.list_footer_view_discuss, null);
		listView.addFooterView(footerView, null, false);
		// The footer starts attached but hidden, which is why footerAdded starts as true.
		footerView.setVisibility(View.GONE);
		footerAdded = true;
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setLastUpdated(new Date().toLocaleString());
	}

	/**
	 * 接收消息队列里面的相关Event
	 *
	 * @param event
	 */
	public void onEventMainThread(String event) {
		// Only the string "4" triggers a reload; other strings on the bus, such as the "103" this
		// screen posts, are ignored.
		if ("4".equals(event)) {
			refreshList();
		}
	}

	/**
	 * Clearing the shared list empties the adapter at once; the rows are filled again when the
	 * page-1 reply arrives.
	 */
	private void refreshList() {
		items.clear();
		adapter.notifyDataSetChanged();
		pageNo = 1;
		loadNoticePage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			// Both the back button and the back key finish the screen and post "103".
			EventBus.getDefault().post("103");
			break;
		default:
			break;
		}

	}

	/**
	 * Offline, a toast is shown and the open indicator is closed with finish set, so the pull
	 * gesture does not stay pending.
	 */
	private void loadNoticePage() {
		if (CommonUtils.isNetworkConnected(this)) {
			JSONObject data = new JSONObject();
			try {
				data.put("type", noticeType);
				data.put("pageno", pageNo);
				data.put("pagesize", "20");
				data.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			extraParams.clear();
			requestEncryptedPostSilent("http://api.example/comic_v2/noticeinfolist", data.toString(), true,
					27);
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

	@Override
	protected void onStatUploaded(String result, int id) {
		super.onStatUploaded(result, id);
		if (result == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			return;
		}
		try {
		if ("200".equals(CommonUtils.getJsonString(result, "code"))) {
			// Only replies with id 27 are handled; other ids pass through without any change.
			if (id == 27) {
				String json = CommonUtils.getJsonString(result, "info");
				// An info value of two characters or fewer, such as an empty JSON array, is
				// treated as no more data. The footer is shown, finish is set and the indicator
				// closes, while the rows stay as they are, even during a pull-down refresh.
				if (CommonUtils.isEmpty(json) || json.length() <= 2) {
					if (!footerAdded) {
						this.footerAdded = true;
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
				List<BookShopBannerBean> fetchBooks = JsonUtils.fromJson(json,
						new OfficialBannerListTypeToken(this).getType());

				if (fetchBooks == null || fetchBooks.isEmpty()) {
					if (refreshMode == 2) {
						refreshView.onHeaderRefreshComplete();
					}
					if (refreshMode == 3) {
						refreshView.onFooterRefreshComplete();
					}
				} else {
					// A pull-down refresh clears the old rows only once new rows have arrived, so
					// an empty reply keeps the previous list.
					if (refreshMode == 2) {
						adapter.clearItems();
						refreshView.onHeaderRefreshComplete();
					} else if (refreshMode == 3) {
						refreshView.onFooterRefreshComplete();
					}
					adapter.addItems(fetchBooks);
					adapter.notifyDataSetChanged();
					if (refreshMode == 3) {
						// After loading more, the list jumps just past the old end. For example,
						// 20 rows plus 20 fetched gives a count of 40, and the selection becomes
						// 40 - 20 + 1 = 21.
						listView.setSelection(adapter.getCount() - fetchBooks.size() + 1);
					}
				}

				// A page with fewer than 20 entries is the last one, so the footer is shown and
				// finish is set. A full page of 20 removes the footer and clears finish so that
				// pull-up can load again.
				if (fetchBooks == null || fetchBooks.size() == 0 || fetchBooks.size() < 20) {
					if (!footerAdded) {
						footerAdded = true;
						listView.addFooterView(footerView, null, false);
					}
					footerView.setVisibility(View.VISIBLE);
					refreshView.finish = true;
				}else{
					footerView.setVisibility(View.GONE);
					if (footerAdded) {
						footerAdded = false;
						listView.removeFooterView(footerView);
					}
					refreshView.finish = false;
				}

			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// pageNo is raised before the request and is not lowered if the reply is empty or fails.
		refreshMode = 3;
		pageNo += 1;
		loadNoticePage();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshMode = 2;
		// Resets to page 1 and clears finish; the rows are replaced only when the reply carries
		// data.
		pageNo = 1;
		refreshView.finish = false;
		loadNoticePage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 20 reloads from page 1. Request code 22 removes the selected row only when
		// the result says isDelete is true.
		if (requestCode == 20) {
			adapter.clearItems();
			adapter.notifyDataSetChanged();
			pageNo = 1;
			loadNoticePage();
		} else if (requestCode == 22) {
			boolean isDelete = false;
			if (data != null) {
				isDelete = data.getBooleanExtra("isDelete", false);
			}
			if (isDelete) {
				// The -1 check prevents a removal when no row is selected.
				if (selectedPosition != -1 && adapter != null) {
					adapter.removeItem(selectedPosition);
					selectedPosition = -1;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Every back key event, repeats included, finishes the screen and is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			finish();
			EventBus.getDefault().post("103");
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Holds one row's looked-up views and is stored as the row view's tag, so a recycled view
	 * skips findViewById.
	 */
	class NoticeHolder {
		public CircleImageView avatarView;
		public TextView nameView, itemTimeView, titleView, timeView;
		public ImageView imageView;
		public ImageView verifiedIconView;
	}

	class NoticeAdapter extends BaseAdapter {
		final RingOfficialActivity activity = RingOfficialActivity.this;

		/**
		 * The constructor replaces this empty list with the activity's list, so both share one
		 * list object.
		 */
		private List<BookShopBannerBean> items = new ArrayList<>();

		public NoticeAdapter(List<BookShopBannerBean> items) {
			this.items = items;
		}

		/**
		 * Notifies the list itself, so callers do not need to call notifyDataSetChanged again.
		 */
		public void addItems(List<BookShopBannerBean> items) {
			this.items.addAll(items);
			NoticeAdapter.this.notifyDataSetChanged();
		}

		public void clearItems() {
			this.items.clear();
		}

		public void removeItem(int position) {
			this.items.remove(position);
		}

		public void insertItemAtTop(BookShopBannerBean item) {
			this.items.add(0, item);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions out of range return null instead of throwing.
			if (position < 0 || position >= items.size()) {
				return null;
			}
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled row views reuse their holder. Any exception while filling a row is caught,
		 * which leaves the later fields of that row unset.
		 */
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final BookShopBannerBean bannerBean = items.get(position);
			NoticeHolder holder = null;
			if (convertView == null) {
				holder = new NoticeHolder();
				convertView = View.inflate(RingOfficialActivity.this, R.layout.official_mother_change_item, null);
				holder.avatarView = (CircleImageView) convertView.findViewById(R.id.item_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.itemTimeView = (TextView) convertView.findViewById(R.id.item_time);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				holder.verifiedIconView = (ImageView) convertView.findViewById(R.id.item_icon_v);
				convertView.setTag(holder);
			} else {
				holder = (NoticeHolder) convertView.getTag();
			}
			try {
				holder.nameView.setText(CommonUtils.nullToEmpty(bannerBean.screenname));
				// Keeps only the date part of a "yyyy-MM-dd HH:mm:ss" timestamp. When the time is
				// empty, a recycled view keeps its previous date text.
				if (!CommonUtils.isEmpty(bannerBean.noticetime)) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = format.parse(bannerBean.noticetime);
					format = new SimpleDateFormat("yyyy-MM-dd");
					String time = format.format(date);
					holder.itemTimeView.setText(time);
				}
				setBadgeTop(bannerBean.usertype, holder.verifiedIconView);
				convertView.setOnClickListener(new OfficialBannerClickListener(this, bannerBean));
				holder.titleView.setText(bannerBean.title);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
				// The image takes the screen width minus 44dp and keeps a 626:350 ratio. For
				// example, a 1080px screen at density 3 gives 1080 - 132 = 948 wide and 948 * 350
				// / 626 = 530 high.
				int listViewWidth = screenWidth - DensityUtils.dpToPx(RingOfficialActivity.this, 44.0F);
				int height = listViewWidth * 350 / 626;
				params.height = height;
				params.width = listViewWidth;
				holder.imageView.setLayoutParams(params);
				imageLoader.displayImage(bannerBean.imageurl, holder.imageView, imageOptions, null);
				imageLoader.displayImage(bannerBean.profileimageurl, holder.avatarView, avatarOptions, null);
				holder.avatarView.setOnClickListener(new OfficialBannerUserClickListener(this, parent, bannerBean));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Text span for a book name that draws with no underline on a white background; a click opens
	 * DiscussBookSearchActivity with the name in the "bookName" extra.
	 */
	class BookNameClickSpan extends ClickableSpan implements View.OnClickListener {

		private ExtendInfoBean bookInfo;

		public BookNameClickSpan(ExtendInfoBean bookInfo) {
			this.bookInfo = bookInfo;
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			super.updateDrawState(paint);
			paint.setUnderlineText(false);
			paint.bgColor = Color.parseColor("#ffffff");
		}

		@Override
		public void onClick(View v) {
			// 按书名搜索讨论
			Intent intent = new Intent(RingOfficialActivity.this, DiscussBookSearchActivity.class);
			intent.putExtra("bookName", bookInfo.name);
			RingOfficialActivity.this.startActivity(intent);
		}
	}
}

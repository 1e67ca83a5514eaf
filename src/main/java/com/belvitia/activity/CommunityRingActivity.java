package com.belvitia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.NoticeListBean;
import com.belvitia.bean.RingListBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Notification categories with unread badges. Pull-to-refresh reloads the counts from noticelist
 * (type 107).
 */
public class CommunityRingActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

	private ImageView backButton;
	private PullToRefreshView refreshView;
	private ListView ringListView;
	private DisplayImageOptions displayOptions;
	/**
	 * 1 means the initial load and 2 means a pull refresh; only mode 2 completes the header
	 * animation.
	 */
	private int requestMode = 1;
	Handler handler = new Handler();
	private Runnable refreshRunnable;
	RingListAdapter adapter;
	List<RingListBean> ringList = new ArrayList<RingListBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_ring);
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal)
				.showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		EventBus.getDefault().register(this);
		loadClicksInfo();
		registerUnreadListener();
		loadNotices();
	}

	private void loadClicksInfo() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new CommunityRingBackClickListener(this));
		ringListView = (ListView) findViewById(R.id.ring_listview);
		// The row order is fixed: indices 0 to 4 are matched by events 103 to 106 and by the
		// noticelist fields. The message row exists at index 5 only when RongIM has an instance.
		ringList.add(new RingListBean(R.drawable.ring_official, getString(R.string.ring_list_official)));
		ringList.add(new RingListBean(R.drawable.ring_discuss, getString(R.string.ring_list_discuss)));
		ringList.add(new RingListBean(R.drawable.ring_at, "@我的人"));
		ringList.add(new RingListBean(R.drawable.ring_praise, getString(R.string.ring_list_praise)));
		ringList.add(new RingListBean(R.drawable.ring_fans, getString(R.string.ring_list_fans)));
		if (null != RongIM.getInstance()) {
			ringList.add(new RingListBean(R.drawable.ring_message, getString(R.string.ring_list_message)));
		}
		adapter = new RingListAdapter();
		adapter.setList(ringList);
		ringListView.setAdapter(adapter);
		ringListView.setOnItemClickListener(new CommunityRingItemClickListener(this));
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setLastUpdated(new Date().toLocaleString());
		refreshView.finish = true;
		refreshView.onFooterRefreshComplete();
	}

	private void loadNotices() {
		// Needs network and a logged-in uid; otherwise no request is sent.
		if (CommonUtils.isNetworkAvailable(this) && AppConstants.currentUser.uid != null) {
			extraParams.clear();
			putExtraParam("userid", AppConstants.currentUser.uid);
			sendRequest("http://comic-api.example/comic_v2/noticelist", false, this, 107);
		}
	}

	public void onEventMainThread(String event) {
		try {
			// Events 103 to 106 clear the badges of rows 0 to 3. Any exception, including a null
			// event, is swallowed.
			if (event.equals("103")) {
				ringList.get(0).count = "0";
			}
			if (event.equals("104")) {
				ringList.get(1).count = "0";
			}

			if (event.equals("105")) {
				ringList.get(2).count = "0";
			}

			if (event.equals("106")) {
				ringList.get(3).count = "0";
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onRequestFailed(Throwable throwable, String content, int type, String url) {
		super.onRequestFailed(throwable, content, type, url);
		// A failed type 107 request still ends the pull refresh, so the header does not keep
		// spinning.
		if (type == 107) {
			refreshView.finish = true;
			if (requestMode == 2)
				refreshView.onHeaderRefreshComplete();
		}
	}

	@Override
	protected void onStatUploaded(String response, int type) {
		super.onStatUploaded(response, type);
		try {
			if (response == null)
				return;
			switch (type) {
			case 107:
				if (requestMode == 2) {
					refreshView.finish = true;
					refreshView.onHeaderRefreshComplete();
				}
				if ("200".equals(CommonUtils.getJsonString(response, "code"))) {
					NoticeListBean noticeListBean = new NoticeListBean();
					String info = JsonUtils.getField(response, "info");
					noticeListBean = JsonUtils.fromJson(info, NoticeListBean.class);
					// Only non-null fields overwrite a count, so missing fields keep the previous
					// badge. A null parse result throws and is caught below.
					if (noticeListBean.noticenum != null)
						ringList.get(0).count = noticeListBean.noticenum;
					if (noticeListBean.replynum != null)
						ringList.get(1).count = noticeListBean.replynum;
					if (noticeListBean.atnum != null)
						ringList.get(2).count = noticeListBean.atnum;
					if (noticeListBean.praisenum != null)
						ringList.get(3).count = noticeListBean.praisenum;
					if (noticeListBean.follownum != null)
						ringList.get(4).count = noticeListBean.follownum;
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPolling();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startPolling();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void registerUnreadListener() {
		if (null != RongIM.getInstance()) {
			RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RingUnreadListener(),
					Conversation.ConversationType.PRIVATE);
		}
	}

	private void startPolling() {
		// The same runnable is reused so that removeCallbacks in stopPolling matches what was
		// posted.
		if (refreshRunnable == null)
			refreshRunnable = new CommunityRingPollRunnable(this);
		// Posts once, 30 s after each resume; onPause removes it, so nothing runs while paused.
		handler.postDelayed(refreshRunnable, 30000L);
	}

	private void stopPolling() {
		if (refreshRunnable != null)
			handler.removeCallbacks(refreshRunnable);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		requestMode = 2;
		refreshView.finish = false;
		loadNotices();
	}

	class RingListAdapter extends BaseListAdapter<RingListBean> {

		@Override
		public int getContentView() {
			return R.layout.listview_ring;
		}

		@Override
		public void initView(View v, int position, ViewGroup parent) {
			final RingListBean ringListBean = getItem(position);
			ImageView img = (ImageView) getView(v, R.id.item_icon);
			TextView name = (TextView) getView(v, R.id.item_name);
			final TextView count = (TextView) getView(v, R.id.item_count);
			name.setText(ringListBean.title);
			img.setBackgroundResource(ringListBean.imageResid);
			// Null or "0" hides the badge. One or two digits pick a matching background, and three
			// or more show "99+" (e.g. "150").
			if (ringListBean.count != null && !ringListBean.count.equals("0")) {
				int size = ringListBean.count.length();
				if (size == 1) {
					count.setVisibility(View.VISIBLE);
					count.setText(ringListBean.count);
					count.setBackgroundResource(R.drawable.point1);
				} else if (size == 2) {
					count.setVisibility(View.VISIBLE);
					count.setText(ringListBean.count);
					count.setBackgroundResource(R.drawable.point2);
				} else {
					count.setVisibility(View.VISIBLE);
					count.setText("99+");
					count.setBackgroundResource(R.drawable.point3);
				}
			} else {
				count.setVisibility(View.GONE);
			}
		}
	}

	private class RingUnreadListener implements RongIM.OnReceiveUnreadCountChangedListener {
		@Override
		public void onMessageIncreased(int count) {
			// Only updates when the message row at index 5 exists.
			if (ringList.size() > 5) {
				ringList.get(5).count = count + "";
				adapter.notifyDataSetChanged();
			}
		}
	}
}

/*
 * Shows a scrolling list of topics fetched from the server, one banner image and title per row.
 * onCreate builds the image options, wires the views and sends the first request. A pull on the
 * header sends it again. Each reply arrives in onStatUploaded, is parsed with Gson and pushed into
 * TopicListAdapter. requestType decides whether the old rows are replaced and whether the refresh
 * header must be closed. Tapping a row opens TopicDetailActivity for that topic.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.TopBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.widget.PullToRefreshView;
import com.belvitia.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @类简介：管理专题列表
 */
public class TabTopicActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener {

	private ImageView backButton;
	private ViewGroup rootView;
	private ListView listView;
	private TopicListAdapter adapter;
	private DisplayImageOptions imageOptions;
	private PullToRefreshView pullRefreshView;

	/**
	 * Only onHeaderRefresh changes this, setting it to 2, and nothing here sets it back to 1, so
	 * after the first pull every later reply replaces the list and closes the header.
	 */
	private int requestType = 1;// 请求的方式：1：默认页面加载 2：下拉刷新

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabtopic);
		// Loading, empty URI and failure all show the same plain colour, and images are cached in
		// memory and on disk. RGB_565 stores two bytes per pixel instead of four, which halves
		// bitmap memory and drops alpha.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.whites)
				.showImageForEmptyUri(R.color.whites)
				.showImageOnFail(R.color.whites).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Views and the adapter must exist before loadTopics, because the reply handler writes
		// into adapter and pullRefreshView.
		loadClicksInfo();
		loadTopics();
	}

	private void loadClicksInfo() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new TabTopicCloseListener(this));
		rootView = (ViewGroup) findViewById(R.id.rootView);
		listView = (ListView) findViewById(R.id.mlistview);
		listView.setOnItemClickListener(new TopicItemClickListener());
		listView.setDividerHeight(0);
		listView.setOnScrollListener(this);
		adapter = new TopicListAdapter();
		listView.setAdapter(adapter);
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.finish = true;
		pullRefreshView.setUpdateVisible(false);
	}

	/**
	 * 加载特刊列表
	 */
	private void loadTopics() {
		// When offline, no request is sent; during a pull refresh the header is closed at once so
		// it does not keep spinning.
		if (CommonUtils.isNetworkAvailable(this)) {
			// extraParams is a shared map, so it is emptied before this request's single parameter
			// is added.
			extraParams.clear();
			extraParams.put("retype", "2");
			requestPost("http://api.example/comic/recommendspecial_sb", false, -1);
		} else if (requestType == 2) {
			pullRefreshView.onHeaderRefreshComplete();
		}
	}

	@Override
	protected void onStatUploaded(String jsonStr,int type) {
		super.onStatUploaded(jsonStr,type);
		// A null reply only shows a toast; the list and the refresh header are left as they were.
		if (jsonStr == null) {
			showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",Toast.LENGTH_SHORT);
		} else {
			try {
				String codeStr = CommonUtils.getJsonValue(jsonStr, "code");
				if ("200".equals(codeStr)) {
					String infoData = CommonUtils.getJsonValue(jsonStr, "info");
					// An info value of two characters or fewer, such as "{}" or "[]", counts as
					// empty, and the handler stops, closing the header only for a pull refresh.
					if (TextUtils.isEmpty(infoData) || infoData.length() <= 2) {
						if (requestType == 2) {
							pullRefreshView.onHeaderRefreshComplete();
						}
						return;
					}
					// The same two-character rule applies to the specials array, so "[]" ends the
					// handler the same way.
					String topList = CommonUtils.getJsonValue(infoData, "specials");
					if (TextUtils.isEmpty(topList) || topList.length() <= 2) {
						pullRefreshView.finish = true;
						if (requestType == 2) {
							pullRefreshView.onHeaderRefreshComplete();
						}
						return;
					}
					// Gson needs a full generic Type here because the ArrayList<TopBean> element
					// type is erased at runtime.
					Type type_1 = new TopListTypeToken(this).getType();
					Gson gson = new Gson();
					ArrayList<TopBean> topBeans = gson.fromJson(topList,
							type_1);
					if (topBeans == null || topBeans.isEmpty()
							|| adapter == null) {
						if (requestType == 2) {
							pullRefreshView.onHeaderRefreshComplete();
						}
						return;
					}
					// On a pull refresh the old items are cleared first, so the new page replaces
					// the list; on the first load the items go into the empty adapter.
					if (requestType == 2) {
						adapter.clear();
						pullRefreshView.onHeaderRefreshComplete();
					}
					adapter.addTopics(topBeans);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repeat:
			loadTopics();
			break;
		case R.id.checkConnected:
			NetworkSettingsUtils.openSettings(this);
			break;
		}
	}

	class TopicViewHolder {
		public RoundedImageView cover;
		public TextView title;
	}

	/**
	 * Keeps topics in arrival order; getItemId is just the position, so an id names a different
	 * topic after a refresh.
	 */
	class TopicListAdapter extends BaseAdapter {

		private List<TopBean> topics;

		public TopicListAdapter() {
			topics = new ArrayList<TopBean>();
		}

		public void clear() {
			topics.clear();
		}

		public void addTopics(List<TopBean> topics) {
			this.topics.addAll(topics);
		}

		@Override
		public int getCount() {
			return topics.size();
		}

		@Override
		public Object getItem(int position) {
			return topics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			TopBean topic = topics.get(position);
			TopicViewHolder holder = null;
			// Rows are recycled: a row is inflated, and its child views cached in a
			// TopicViewHolder tag, only when there is no view to reuse.
			if (contentView == null) {
				holder = new TopicViewHolder();
				contentView = View.inflate(TabTopicActivity.this,
						R.layout.listview_huodong_item, null);
				holder.cover = (RoundedImageView) contentView
						.findViewById(R.id.imageview);
				holder.title = (TextView) contentView.findViewById(R.id.name);
				contentView.setTag(holder);
			} else {
				holder = (TopicViewHolder) contentView.getTag();
			}
			holder.title.setText(topic.name);
			// The cover spans the screen minus 30dp and keeps a 2.5:1 ratio; with screenWidth 1080
			// at density 3 that gives 1080 - 90 = 990 wide and 990 / 2.5 = 396 high.
			int coverWidth = screenWidth
					- DensityUtils.dpToPx(TabTopicActivity.this, 30.0F);
			ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
			params.width = coverWidth;
			params.height = (int) (coverWidth / 2.5);
			holder.cover.setLayoutParams(params);
			imageLoader.displayImage(topic.coverurl, holder.cover,
					imageOptions, null);
			return contentView;
		}
	}

	class TopicItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			com.umeng.a.f.b(TabTopicActivity.this,
							"bookstore",
							getResources().getString(R.string.bookstore_topic_list));
			// The tapped topic's specialid and name go to the detail screen as keyword and tittle,
			// together with type "2" and isTopicDetail true.
			TopBean tp = (TopBean) adapter.getItem(index);
			Intent detailIntent = new Intent(TabTopicActivity.this,
					TopicDetailActivity.class);
			detailIntent.putExtra("type", "2");
			detailIntent.putExtra("keyword", tp.specialid);
			detailIntent.putExtra("tittle", tp.name);
			detailIntent.putExtra("isTopicDetail", true);
			startActivity(detailIntent);
			if (index < 20)
				com.umeng.a.f.b(TabTopicActivity.this,
						"special_20",
						getString(R.string.bookstore_topic_list)
								+ index);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		requestType = 2;
		pullRefreshView.finish = true;
		loadTopics();
	}

}

/*
 * Loads a paged list of topics for the type id passed in the "id" argument and shows them through
 * TopicAdapter inside a PullToRefreshView. Pulling down resets pageNo to 1 and replaces the items;
 * pulling up increments pageNo and appends. refreshMode records which gesture started the request,
 * so handleResponse and onLoadFailed complete the right indicator. Each request is type 27 with a
 * page size of 20, and a page shorter than 20 marks the end: the footer is shown and
 * refreshView.finish is set. hasFooter tracks whether footerView is attached, so it is never added
 * or removed twice.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.bean.HotTopicBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicListFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private String topicTypeId;
	private ListView listView;
	private TopicAdapter adapter;
	private int refreshMode = 1; // 1初始,2下拉，3上拉
	/**
	 * The 1-based page requested next. onFooterRefresh raises it before sending, and onLoadFailed
	 * lowers it again after a failed pull-up.
	 */
	private int pageNo = 1;
	private PullToRefreshView refreshView;
	private View footerView;
	/**
	 * True while footerView is attached to listView; it is checked before every addFooterView and
	 * removeFooterView.
	 */
	private boolean hasFooter = false;
	private Button button = null;
	public DatabaseHelper database;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ground_topic_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) getView().findViewById(R.id.listview);

		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_footer_view_discuss, null);
		// The footer is attached before setAdapter, which older ListView versions require, and is
		// added as non-selectable. It stays hidden until the end of the list is reached.
		listView.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		hasFooter = true;

		refreshView = (PullToRefreshView) getView().findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setLastUpdated(new Date().toLocaleString());

		adapter = new TopicAdapter();
		listView.setAdapter(adapter);
		Bundle mbundle = getArguments();
		// Without arguments, topicTypeId stays null and no first request is made.
		if (mbundle != null) {
			this.topicTypeId = mbundle.getString("id");
			loadClicksInfo();
		}
	}


	/**
	 * 获取话题列表数据
	 */
	private void loadClicksInfo() {
		// Sends pageNo, a page size of 20 and topicTypeId as request type 27, after clearing the
		// shared params. Offline, it shows an error toast, sets refreshView.finish as at the end
		// of the list, and completes any pending pull indicator.
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			JSONObject jo = new JSONObject();
			try {
				jo.put("type", "4");
				jo.put("pageno", pageNo);
				jo.put("pagesize", "20");
				jo.put("topictypeid", this.topicTypeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.clear();
			requestWithTokenAndBodyNoRetry("http://comic-api.example/comic_v2/topiclist", jo.toString(), true, 27);

		} else {
			Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			refreshView.finish = true;
			if (refreshMode == 2) {
				refreshView.onHeaderRefreshComplete();
			} else if (refreshMode == 3) {
				refreshView.onFooterRefreshComplete();
			}
		}
	}

	@Override
	protected void handleResponse(String responseData, int reqType) {
		super.handleResponse(responseData, reqType);
		// A null response counts as a failure: a toast, then onLoadFailed.
		if (null == responseData) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			onLoadFailed();
		} else {
			try {
				if ("200".equals(CommonUtils.getJsonValue(responseData, "code"))) {
					if (reqType == 27) {
						String info = CommonUtils.getJsonValue(responseData, "info");
						// The length check treats "[]" (length 2) as no data and sends it to the
						// end-of-list branch below.
						if (!CommonUtils.isEmpty(info) && info.length() > 2) {
							List<HotTopicBean> list = JsonUtils.fromJson(info, new HotTopicListToken(this).getType());
							if (list != null && !list.isEmpty()) {
								// On pull-down the old items are cleared only once new ones have
								// arrived, so a refresh that returns nothing keeps the current
								// list.
								if (refreshMode == 2) {
									adapter.clearItems();
									refreshView.onHeaderRefreshComplete();
								} else if (refreshMode == 3) {
									refreshView.onFooterRefreshComplete();
								}
								adapter.addItems(list);
								adapter.notifyDataSetChanged();
								if (refreshMode == 3) {
									// After a pull-up the selection moves into the appended items:
									// with 20 items and 20 more received, the count is 40 and the
									// selection is position 40 - 20 + 1 = 21.
									listView.setSelection(adapter.getCount() - list.size() + 1);
								}
							} else {
								if (refreshMode == 2) {
									refreshView.onHeaderRefreshComplete();
								} else if (refreshMode == 3) {
									refreshView.onFooterRefreshComplete();
								}
							}
							// Fewer than 20 results means the last page: 7 topics show the footer
							// and set finish. Exactly 20 hide and detach the footer and clear
							// finish, so another pull-up can load.
							if (list == null || list.size() == 0 || list.size() < 20) {
								if (!hasFooter) {
									hasFooter = true;
									listView.addFooterView(footerView, null, false);
								}
								footerView.setVisibility(View.VISIBLE);
								refreshView.finish = true;
							} else {
								footerView.setVisibility(View.GONE);
								if (hasFooter) {
									hasFooter = false;
									listView.removeFooterView(footerView);
								}
								refreshView.finish = false;
							}
						} else {
							// A missing or "[]" info also marks the end of the list.
							if (!hasFooter) {
								hasFooter = true;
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
				} else {
					// A code other than "200" is a failure: a toast, then onLoadFailed.
					Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
					onLoadFailed();
				}
			} catch (Exception e) {
				// Parse errors are logged and treated as a failed load.
				e.printStackTrace();
				onLoadFailed();
			}
		}
	}

	/**
	 * Closes the indicator of a failed load and keeps the page number of a failed pull-up.
	 */
	private void onLoadFailed() {
		if (refreshMode == 2) {
			refreshView.onHeaderRefreshComplete();
		} else if (refreshMode == 3) {
			pageNo--;
			refreshView.onFooterRefreshComplete();
		}
	}

	// OnFooterRefreshListener
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up requests and appends the next page; onLoadFailed undoes the increment if the
		// request fails.
		refreshMode = 3;
		pageNo++;
		loadClicksInfo();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down restarts from page 1 and clears finish, so pull-up works again after an
		// earlier last page.
		refreshMode = 2;
		pageNo = 1;
		refreshView.finish = false;
		loadClicksInfo();
	}

	/**
	 * Holds the loaded topics in order; handleResponse appends pages with addItems and empties the
	 * list with clearItems on pull-down.
	 */
	class TopicAdapter extends BaseAdapter {
		// 外部 Fragment，供条目点击监听使用
		final TopicListFragment fragment = TopicListFragment.this;
		private List<HotTopicBean> items = new ArrayList<HotTopicBean>();

		public void addItems(List<HotTopicBean> list) {
			// Already notifies here; handleResponse notifies again after calling it.
			items.addAll(list);
			notifyDataSetChanged();
		}

		public void clearItems() {
			items.clear();
		}

		public void removeItem(int position) {
			items.remove(position);
		}

		public void addItem(HotTopicBean mBlogBriefBean) {
			// Inserts at the top instead of appending.
			items.add(0, mBlogBriefBean);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions give null instead of throwing.
			if (position < 0 || position >= items.size()) {
				return null;
			}
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids do not follow an item across clearItems or
			// removeItem.
			return position;
		}

		class ViewHolder {
			public TextView topicView;
			public TextView createTopicView;
			public View blankView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HotTopicBean topic = items.get(position);
			ViewHolder holder;

			// Rows are recycled: a new row is inflated with its views cached in a ViewHolder tag;
			// otherwise the cached holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.blog_topic_list_item, null);
				holder.blankView = convertView.findViewById(R.id.blankView);
				holder.topicView = (TextView) convertView.findViewById(R.id.topic);
				holder.createTopicView = (TextView) convertView.findViewById(R.id.createTopic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// A fresh listener is set on every bind, because a recycled row must open its
				// current topic, not the one it showed before.
				convertView.setOnClickListener(new TopicClickListener(this, topic));
				holder.blankView.setVisibility(View.GONE);
				holder.topicView.setText(topic.content);
				// The join-count string is formatted with the topic's blogcount.
				holder.createTopicView.setText(String.format(getString(R.string.topic_join_count), topic.blogcount));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

}

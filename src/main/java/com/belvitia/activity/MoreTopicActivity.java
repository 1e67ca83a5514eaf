/*
 * Shows a paged list of hot topics fetched from the server, with a pull at the top to reload and a
 * pull at the bottom to load more. onCreate builds the views in loadClicksInfo, attaches
 * TopicAdapter and calls loadTopics for page 1. Each pull callback sets refreshType and pageNo
 * before calling loadTopics again. The reply comes back tagged with sequence 27 in onStatUploaded
 * or onRequestFailed, where refreshType decides whether the list is cleared, which pull indicator
 * is closed and whether the list scrolls. A page with fewer than 20 items shows the footer and
 * sets refreshView.finish to true.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.bean.HotTopicBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreTopicActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
	private PullToRefreshView refreshView;
	private ListView listView;
	private TopicAdapter adapter;
	private DisplayImageOptions defaultImageOptions;
	private DisplayImageOptions loadingImageOptions;
	private View footerView;
	/**
	 * Tracks whether footerView is attached to listView, so addFooterView and removeFooterView are
	 * called only when that state has to change.
	 */
	private boolean footerAdded=false;
	/**
	 * Every branch below tests only 2 and 3, so the initial load (1) closes no pull indicator and
	 * never clears the list.
	 */
	private int refreshType=1;//1.child created,2refresh the head ,3 refresh the footer
	/**
	 * 1-based page sent as "pageno": set back to 1 by a header pull and raised by one on each
	 * footer pull.
	 */
	private int pageNo=1;
	private TextView titleView;
	private Button backButton = null;
	public DatabaseHelper dbHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_topic);
		dbHelper = DatabaseHelper.getInstance(getApplicationContext());
		dbHelper.open();
		ImageOptionsFactory factory = new ImageOptionsFactory();
		loadingImageOptions = factory.buildScaledOptions(R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY,Bitmap.Config.RGB_565);
		defaultImageOptions = new DisplayImageOptions.Builder()
	 	.showImageOnLoading(R.drawable.log_icon_normal) //设置图片下载期间显示的图片
		.showImageOnFail(R.drawable.log_icon_normal) //设置图片加载或解码过程中发生错误显示的图片
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Must run before setAdapter, because it assigns listView, which is null until then, and
		// adds the footer first.
		loadClicksInfo();
		adapter = new TopicAdapter();
		listView.setAdapter(adapter);
		// First request: page 1 with refreshType still 1.
		loadTopics();
	}

	@Override
	protected void onRequestFailed(Throwable error, String content, int sequence,	String errorString) {
		super.onRequestFailed(error, content, sequence, errorString);
		switch (sequence) {
		// 27 is the tag loadTopics gives its request; a failure marks the view finished and closes
		// whichever pull started the load.
		case 27:
			refreshView.finish = true;
			if (refreshType == 2) {
				refreshView.onHeaderRefreshComplete();
			}else if (refreshType==3) {
				refreshView.onFooterRefreshComplete();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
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
	
	
	@SuppressLint("InflateParams")
	public void loadClicksInfo() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.ground_hot_topic));
		titleView.setCompoundDrawables(null, null, null, null);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listview);
		footerView = LayoutInflater.from(this).inflate(R.layout.list_footer_view_discuss, null);
		// Added as not selectable and kept hidden until a short or empty page shows it.
		listView.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		footerAdded = true;
		
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setLastUpdated(new Date().toLocaleString());
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void loadTopics() {
		if (CommonUtils.isNetworkAvailable(MoreTopicActivity.this)) {
			JSONObject jsonObject = new JSONObject();
			try {
				// pagesize "20" matches the threshold of 20 that onStatUploaded uses to detect the
				// last page.
				jsonObject.put("type", "3");
				jsonObject.put("pageno", pageNo);
				jsonObject.put("pagesize", "20");
				//无用户登录时userid为""
				jsonObject.put("userid", (AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			extraParams.clear();
			// Sequence 27 ties this request to the branches in onRequestFailed and onStatUploaded.
			requestEncryptedPostSilent("http://api.example/comic_v2/topiclist",jsonObject.toString(),true,27);
			
		}else {
			// Offline: no request is sent, so the pull indicator is closed right here or it would
			// keep spinning.
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			refreshView.finish = true;
			if (refreshType==2) {
				refreshView.onHeaderRefreshComplete();
			}else if (refreshType==3) {
				refreshView.onFooterRefreshComplete();
			}
		}
		
	}
	
	@Override
	protected void onStatUploaded(String content, int sequence) {
		super.onStatUploaded(content, sequence);
		// A null reply is treated as a server failure, and the pull is closed only for this
		// screen's request.
		if (content == null) {
			showToast("亲！服务器出问题了，请稍后再试！",Toast.LENGTH_SHORT);
			if (sequence == 27) finishPull();
		}else {
			try {
				if ("200".equals(CommonUtils.getJsonValue(content,"code"))) {
					if (sequence==27) {
						String info = CommonUtils.getJsonValue(content, "info");
						// The length check also rejects two-character bodies such as "[]" or "{}",
						// which are treated like an empty result.
						if (!CommonUtils.isEmpty(info) && info.length()>2) {
							List<HotTopicBean> contentBeans = JsonUtils.fromJson(info,new HotTopicListToken(this).getType());
							if (contentBeans != null && !contentBeans.isEmpty()) {
								if (refreshType == 2) {
									// On a header pull the old rows are cleared only once a
									// non-empty page has arrived, so an empty reload keeps the
									// rows already shown.
									adapter.clear();
									refreshView.onHeaderRefreshComplete();
								}else if (refreshType == 3) {
									refreshView.onFooterRefreshComplete();
								}
								adapter.addTopics(contentBeans);
								adapter.notifyDataSetChanged();
								if (3==refreshType) {
									// After a footer load the list jumps just past the old rows:
									// with 20 new items and 40 in total, setSelection(40 - 20 + 1)
									// selects position 21.
									listView.setSelection((adapter.getCount() - contentBeans.size()) + 1);
								}
							}else {
								if (refreshType == 2) {
									refreshView.onHeaderRefreshComplete();
								}else if (refreshType == 3) {
									refreshView.onFooterRefreshComplete();
								}
							}
							// A short page counts as the last one: 12 items show the footer and
							// set finish to true, while exactly 20 remove the footer and clear
							// finish so another footer pull can follow.
							if (contentBeans == null || contentBeans.size() == 0
									||contentBeans.size() < 20) {
								if (!footerAdded) {
									footerAdded = true;
									listView.addFooterView(footerView, null, false);
								}
								footerView.setVisibility(View.VISIBLE);
								refreshView.finish = true;
							}else {
								footerView.setVisibility(View.GONE);
								if (footerAdded) {
									footerAdded = false;
									listView.removeFooterView(footerView);
								}
								refreshView.finish = false;
							}
						}else {
							// An empty or two-character info is handled as the end of the list.
							if (!footerAdded) {
								footerAdded = true;
								listView.addFooterView(footerView, null, false);
							}
							footerView.setVisibility(View.VISIBLE);
							refreshView.finish = true;
							if (refreshType == 2) {
								refreshView.onHeaderRefreshComplete();
							}else if (refreshType == 3) {
								refreshView.onFooterRefreshComplete();
							}
							
						}
					}
				}else {
					Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
					if (sequence == 27) finishPull();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (sequence == 27) finishPull();
			}
		}		
	}
	
	/**
	 * Shared failure path: marks the view finished and closes the header or footer pull that
	 * started the load.
	 */
	private void finishPull() {
		refreshView.finish = true;
		if (refreshType == 2) {
			refreshView.onHeaderRefreshComplete();
		}else if (refreshType == 3) {
			refreshView.onFooterRefreshComplete();
		}
	}
	
	/**
	 * Keeps topics in arrival order; addTopics appends a page and notifies, while the other
	 * mutators leave notifying to the caller.
	 */
	class TopicAdapter extends BaseAdapter{
		final MoreTopicActivity activity = MoreTopicActivity.this;
		private List<HotTopicBean> topics = new ArrayList<HotTopicBean>();
				
		public void addTopics(List<HotTopicBean> topics){
			this.topics.addAll(topics);
			notifyDataSetChanged();
		}
		
		public void clear(){
			topics.clear();
		}
		
		public void removeTopic(int position){
			topics.remove(position);
		}
		
		public void addTopicAtTop(HotTopicBean hotTopicBean){
			topics.add(0,hotTopicBean);
		}
		
		@Override
		public int getCount() {
			return topics.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null instead of throwing.
			if (position < 0  || position >= topics.size())
				return null;
			
			return topics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HotTopicBean topic = topics.get(position);
			ViewHolder viewHolder = null;
			// Rows are recycled: a new row is inflated and its ViewHolder stored in the tag only
			// when no convertView is passed in.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(MoreTopicActivity.this, R.layout.blog_topic_list_item, null);
				viewHolder.blankView = convertView.findViewById(R.id.blankView);
				viewHolder.topicView = (TextView)convertView.findViewById(R.id.topic);
				viewHolder.createTopicView = (TextView)convertView.findViewById(R.id.createTopic);
				convertView.setTag(viewHolder);
				
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				// A fresh listener is bound each time, so a recycled row opens the topic it now
				// shows and not the one it showed before.
				convertView.setOnClickListener(new TopicClickListener(this, topic));
				viewHolder.blankView.setVisibility(View.GONE);
				viewHolder.topicView.setText(topic.content);
				// The join count text is built from the topic_join_count format string and
				// blogcount.
				viewHolder.createTopicView.setText(String.format(getString(R.string.topic_join_count), topic.blogcount));				
			} catch (Exception e) {
				 e.printStackTrace();
			}
			
			return convertView;
		}
		
	     class ViewHolder {
	    	public View blankView;
	        public TextView topicView; //话题
	        public TextView createTopicView; //参与人数
		  }
	}
	
	/**
	   * 加载更多
	   */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Load more: the next page is requested and its rows are appended in onStatUploaded.
		refreshType = 3;
		pageNo++;
		loadTopics();	
	}
	/**
	   * 刷新
	   */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshType = 2;
		pageNo = 1;
		// Clearing finish lets footer paging start again after a reload from page 1.
		refreshView.finish = false;
		//当为刷新时查询第一页的数据
		loadTopics();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv;
    	// Back finishes the activity and consumes the key; any other key goes to the default
    	// handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		finish();
    		rv = true;
    	}else {
    		rv = super.onKeyDown(keyCode, event);
		}
		return rv;
	}
}

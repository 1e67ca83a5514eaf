/*
 * Shows a paged list of community discussion topics, loading ten per request and appending each
 * page as the user scrolls to its end. loadTopics posts the current page number as a URL-encoded
 * JSON body and sets requestType. The base class delivers the reply to onStatUploaded, which
 * parses it with Gson into TopicAdapter and uses the page size to decide when to stop. onScroll
 * records the last visible position, and onScrollStateChanged compares it with the adapter count
 * to ask for the next page. The post button leads to login or to a new-post screen, and a returned
 * post is put at the head of the list.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.MyDiscussDetialBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子列表类
 */
public class DiscussAreaActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private Button backButton = null;
	private Button submitButton;
	private ListView listView;
	private DiscussAreaActivity.TopicAdapter adapter;

	/**
	 * Position of the last visible row, as set by onScroll; because the footer sits after the
	 * topics, it equals the adapter count once the footer is on screen.
	 */
	private int lastVisibleIndex = 0;
	/**
	 * One-based page number sent as "pageno"; it only ever grows, by one for each scroll-triggered
	 * load.
	 */
	private int pageNo = 1;
	private final int pageSize = 10;
	/**
	 * Set once a page comes back with fewer than pageSize topics, which stops any further
	 * scroll-triggered loads.
	 */
	private boolean allLoaded = false;
	/**
	 * Rebuilt from the returned extras each time a new post comes back, then inserted at the top
	 * of the adapter.
	 */
	private MyDiscussDetialBean newTopic = new MyDiscussDetialBean();
	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	/**
	 * Tags the outstanding request so onStatUploaded handles the reply as a topic page only when
	 * it is 1.
	 */
	private int requestType;
	public DatabaseHelper dataManager;
	private DisplayImageOptions imageOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss_area);
		// Avatar options: a placeholder while loading and on failure, disk caching, exact scaling,
		// and RGB_565 decoding, which uses two bytes per pixel instead of four.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.log_icon_normal).showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		dataManager = DatabaseHelper.getInstance(this);
		dataManager.open();
		// Views and the adapter must exist before loadTopics runs, since a reply fills the adapter
		// and a failed body build updates the footer.
		initViews();
		loadTopics();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		footerView = LayoutInflater.from(this).inflate(R.layout.sort_list_footer_view, null);
		footerText = (TextView) footerView.findViewById(R.id.tvMoreCategory);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.progBar);

		backButton = (Button) findViewById(R.id.discuss_area_back);
		backButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.btn_discuss_area_submit);
		submitButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.discuss_area_listview);
		listView.setDividerHeight(0);
		// The footer is added as not selectable, so taps on it never reach ItemClickListener and
		// every clickable position indexes the adapter.
		listView.addFooterView(footerView, null, false);
		adapter = new TopicAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());
		listView.setOnScrollListener(this);

	}

	/**
	 * 网络请求返回结果的回调
	 */
	@Override
	protected void onStatUploaded(String result, int type) {
		super.onStatUploaded(result, type);
		System.out.println("我执行了");
		// A null result means no reply came back; the user only gets a toast and the list is left
		// as it was.
		if (result == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		} else {
			// Only code "200" is processed; a reply with any other code changes nothing.
			String resultCode = CommonUtils.getJsonValue(result, "code");
			if ("200".equals(resultCode)) {
				if (requestType == 1) { // 讨论区列表请求
					String topicList = CommonUtils.getJsonValue(result, "info");
					System.out.println("获取的讨论区漫画信息："+topicList);
					// An empty or two-character payload, such as an empty JSON array, counts as no
					// more topics: the footer switches to the all-loaded text and the adapter is
					// left untouched.
					if (CommonUtils.isEmpty(topicList) || topicList.length() <= 2) {
						footerProgress.setVisibility(View.GONE);
						footerText.setText(getResources().getString(R.string.load_alltopic));
						return;
					} else {
						System.out.println("aaa");
						List<MyDiscussDetialBean> topics = new ArrayList<MyDiscussDetialBean>();
						// DiscussAreaListToken supplies the generic List<MyDiscussDetialBean> type
						// that Gson needs; a plain List.class would lose the element type.
						final Type listType = new DiscussAreaListToken(this).getType();
						List<MyDiscussDetialBean> list = new Gson().fromJson(topicList, listType);
						adapter.addAll(list);
						adapter.notifyDataSetChanged();
						
						// A short page marks the end: with pageSize 10, a reply of 7 topics sets
						// allLoaded, while a reply of exactly 10 leaves it false and the next
						// scroll to the end asks for page pageNo + 1.
						if (list.size() < pageSize) {
							allLoaded = true;
							footerProgress.setVisibility(View.GONE);
							footerText.setText(getResources().getString(R.string.load_alltopic));
						}
					}

				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 调用友盟自带的onResume方法 自动统计Activity的生命周期.
	 */
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}

	/**
	 * 调用友盟自带的onPause方法 自动统计Activity的生命周期.
	 */
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}

	/**
	 * 当点击返回键时,结束activity
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back finishes the activity and still passes the event on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("SimpleDateFormat")
	/** 加载圈子列表 */
	private void loadTopics() {

		// Without a network connection nothing is sent and only a toast is shown.
		if (CommonUtils.isNetworkAvailable(this)) {
			// extraParams is held by the base class; clearing it keeps parameters from an earlier
			// request from going out with this body.
			extraParams.clear();
			JSONObject json = new JSONObject();
			try {
				// The body asks for community "1", the current page, and pageSize topics per page.
				json.put("communityid", "1");
				json.put("pageno", pageNo);
				System.out.println(pageNo);
				json.put("pagesize", pageSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Set before posting so that the reply is treated as a topic page.
			requestType = 1;
			try {
				// The JSON object is empty only if every put failed; then no request is sent and
				// the footer shows the all-loaded text.
				if (json.length() > 0) {
					// The JSON text is URL-encoded as UTF-8 before it is posted.
					postJsonBody("http://api.example/comic/getcommunitylist", URLEncoder.encode(json.toString(), "utf-8"), true, -1);
				} else {
					footerProgress.setVisibility(View.GONE);
					footerText.setText(getResources().getString(R.string.load_alltopic));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.discuss_area_back:
			finish();
			break;
		case R.id.btn_discuss_area_submit:
			loadClicksInfo();
			break;
		}
	}

	/**
	 * 发帖按钮：未登录时进入登录页面，已登录时进入发帖页面
	 */
	public void loadClicksInfo() {

		String previousActivityName = getTopActivityName(this);

		// An empty uid on the current user means nobody is logged in.
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			// When the topmost activity's name contains ".LoginDialogActivity", nothing is started
			// and no toast is shown.
			if (!CommonUtils.contains(previousActivityName, ".LoginDialogActivity")) {
				Intent intent = new Intent(DiscussAreaActivity.this, LoginActivity.class);
				startActivityForResult(intent, 20);
				Toast.makeText(DiscussAreaActivity.this, getString(R.string.login_posted), Toast.LENGTH_SHORT).show();
			}
		} else {
			Intent intent = new Intent(DiscussAreaActivity.this, PubTopicActivity.class);
			// Request code 25; onActivityResult checks for a result code of 25, not this request
			// code.
			startActivityForResult(intent, 25);
		}

	}

	/**
	 * 从发表创议界面回到列表界面的方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the result code is 25, data must not be null, because the extras are read without a
		// check; the post goes in at index 0 so it shows first.
		if (resultCode == 25) {
			newTopic = new MyDiscussDetialBean();
			newTopic.profileimageurl = data.getStringExtra("profileimageurl");
			newTopic.content = data.getStringExtra("content");
			newTopic.title = data.getStringExtra("title");
			newTopic.screenname = data.getStringExtra("screenname");
			newTopic.replycount = data.getStringExtra("replycount");
			newTopic.userid = data.getStringExtra("userid");
			newTopic.createtime = data.getStringExtra("createtime");
			newTopic.id = data.getStringExtra("id");
			adapter.addItemAtTop(newTopic);
			adapter.notifyDataSetChanged();
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			System.out.println("结果取消");
		}
	}

	/**
	 * Holds topics in display order: addAll appends pages at the end and addItemAtTop puts new
	 * posts at index 0; callers must call notifyDataSetChanged after either.
	 */
	class TopicAdapter extends BaseAdapter {
		private List<MyDiscussDetialBean> topics = new ArrayList<MyDiscussDetialBean>();

		public void clear() {
			topics.clear();
		}

		public void addItemAtTop(MyDiscussDetialBean topic) {
			topics.add(0, topic);
		}

		public void addAll(List<MyDiscussDetialBean> topicList) {
			topics.addAll(topicList);
		}

		public void removeItem(int position) {
			topics.remove(position);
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
			// The ID is the position itself, so it shifts for every row when a post is inserted at
			// the top.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MyDiscussDetialBean topic = topics.get(position);
			ViewHolder viewHolder;
			// Row views are reused: child views are looked up once, kept in a ViewHolder tag, and
			// fetched from the tag on reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(DiscussAreaActivity.this, R.layout.discuss_area_listview_item, null);
				viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.discuss_area_item_icon);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.discuss_area_item_name);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.discuss_area_item_time);
				viewHolder.replyCountView = (TextView) convertView.findViewById(R.id.discuss_area_item_back);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.discuss_area_item_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.nameView.setText(CommonUtils.formatName(topic.screenname));
			if (!CommonUtils.isEmpty(topic.createtime)) {
				viewHolder.timeView.setText(CommonUtils.formatTime(topic.createtime));
			}

			viewHolder.replyCountView.setText(topic.replycount);
			viewHolder.contentView.setText(topic.title);
			imageLoader.displayImage(topic.profileimageurl,viewHolder.avatar,imageOptions,null);
			return convertView;
		}

		class ViewHolder {
			public CircleImageView avatar;
			public TextView nameView;
			public TextView timeView;
			public TextView contentView;
			public TextView replyCountView;
			public RatingBar ratingBar;
		}

	}

	/**
	 * 列表的item点击事件
	 */

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (CommonUtils.isNetworkAvailable(DiscussAreaActivity.this)) {
				Intent intent = new Intent(DiscussAreaActivity.this, DiscussItemActivity.class);
				// No header is added and the footer is not selectable, so position maps straight
				// to the adapter's list.
				intent.putExtra("id", ((MyDiscussDetialBean) adapter.getItem(position)).id);
				intent.putExtra("type", 0);
				startActivity(intent);
			} else {
				showMessage(getString(R.string.netWrong));
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 停止翻阅且手指已离开屏幕
			int itemsLastIndex = adapter.getCount();
			// Example: with 10 topics the footer is at position 10; if the first visible row is 4
			// and 7 rows show, 4 + 7 - 1 = 10 equals the count, so the next page loads, unless
			// allLoaded is set.
			if ((lastVisibleIndex == itemsLastIndex) && !allLoaded) {
				// pageNo advances only with a network connection; without one, loadTopics just
				// shows a toast and the same page is asked for next time.
				if (CommonUtils.isNetworkAvailable(this)) {
					pageNo++;
				}
				loadTopics();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Subtracting one gives the index of the last visible row over the whole list, footer
		// included.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1; // 最后一个可见列表项的索引
	}

}

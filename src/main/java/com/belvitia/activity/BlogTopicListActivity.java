/*
 * Topic picker that loads topics page by page into a ListView through an inline adapter. onCreate
 * wires the views and requests the first page in plain list mode. Item clicks go to
 * TopicPickListener and text changes to SearchTextWatcher2. Replies reach onStatUploaded, which
 * appends a page or, for request id 2, replaces all rows. showHeader separates list mode from
 * search mode: it picks the request type on load-more, decides whether footerView is shown as a
 * header, and sets how lastVisibleIndex is counted.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.SearchTopicBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：列表(搜索界面)
 */
public class BlogTopicListActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private EditText inputEdit;
	private ImageView backButton;
	/**
	 * Although inflated from a footer layout, this view is added as a non-selectable header while
	 * showHeader is true.
	 */
	private View footerView;

	ListView listView;// 列表控件
	TopicListAdapter adapter;// 列表Adapter

	int pageNo = 1;// 页数
	private int lastVisibleIndex = 0;//最后的可视项索引	
	boolean noMoreData = false;

	String keyword = "";// 搜索的关键字
	/**
	 * Chooses request id 2 instead of 1 in needsRealtimeStat, and is cleared once a reply reaches
	 * the adapter.
	 */
	boolean refreshing = false;// 是否正在刷新
	boolean showHeader = true;// 是否显示第一个头部列表项

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_topic_list);
		
		loadClicksInfo();
		// First request in list mode: type "2" ignores the null keyword.
		needsRealtimeStat(null, "2");// 发送列表请求
	}

	private void loadClicksInfo() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		inputEdit = (EditText) findViewById(R.id.input);
		footerView=View.inflate(this, R.layout.blog_topic_list_footer, null);
		listView = (ListView) findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new TopicPickListener(this));// 点击监听
		adapter = new TopicListAdapter();
		listView.setAdapter(adapter);
		inputEdit.addTextChangedListener(new SearchTextWatcher2(this));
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press that is not a key repeat finishes the screen and returns false; other keys
		// go to the superclass.
		boolean bResult = false;
		if ((KeyEvent.KEYCODE_BACK == keyCode)
				&& (event.getRepeatCount() == 0)) {
			finish();
		} else
			bResult = super.onKeyDown(keyCode, event);
		return bResult;
	}
	
	/**
	 * 话题数据加载. A request sent while refreshing passes request code 2, so its reply replaces
	 * the list even when an earlier reply has already cleared refreshing.
	 * 
	 * @param keyword
	 *            搜索话题的关键字，搜索用，type为1时使用
	 * @param type
	 *            操作(1:搜索，2:列表)
	 */
	public void needsRealtimeStat(String keyword, String type) {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject jsonObject = new JSONObject();// 创建json容器
			try {
				jsonObject.put("type", type);//1搜索，2列表
				if (type.equals("1")) {//type为１时，搜索有关键字
					jsonObject.put("topic", keyword);
				}
				jsonObject.put("pageno", pageNo + "");//页数
				jsonObject.put("psize", "20");// 每页个数
			} catch (Exception e) {
			}
			requestEncryptedPostSilent("http://api.comics.example/comic_v2/topiclist", jsonObject.toString(), true, refreshing ? 2 : 1);
		}
	}
	
	@Override
	protected void onStatUploaded(String response, int requestId) {
		// Every reply is handled as a topic list; request id 2 marks one sent while refreshing.
		super.onStatUploaded(response, requestId);
		if (response == null) {// 返回为空
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			return;
		}
		try {
			if ("200".equals(CommonUtils.getJsonValue(response, "code"))) {// 返回成功
				String data = CommonUtils.getJsonValue(response, "info");
				List<SearchTopicBean> list = JsonUtils.fromJson(data,
						new TopicResultListType(BlogTopicListActivity.this).getType());
				if (adapter != null) {
					// In search mode a refresh (request id 2) prepends a row with id "-1" for the typed text,
					// unless a returned topic already matches it.
					if (requestId == 2 && !showHeader) {
						if (list == null) {
							list = new ArrayList<SearchTopicBean>();
						}
						boolean isCurrentTopicAlreadyExists = false;
						for (int i = 0; i < list.size(); i++) {
							// The first and last characters of each topic are dropped before
							// comparing with the typed text, so a topic "*abc*" matches the input
							// "abc".
							if (list.get(i).content.substring(1,list.get(i).content.length()-1).equals(inputEdit.getText().toString())) {
								isCurrentTopicAlreadyExists = true;
								break;
							}
						}
						if (!isCurrentTopicAlreadyExists) {
							list.add(
									0,
									new SearchTopicBean("-1", String.format(
											getString(R.string.topic_item),
											inputEdit.getText())));
						}
					}
					// A refresh (request id 2) replaces the rows and scrolls to the top; otherwise the page is
					// appended. refreshing is cleared either way.
					if (requestId == 2) {
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						listView.setSelection(0);
					} else {
						adapter.addList(list);
					}
					refreshing = false;
				}
				// A missing list or one shorter than a page of 20 ends load-more paging.
				if (list == null || list.size() < 20) {
					noMoreData = true;
				}
				//判断是否显示第一个列表项
				if(showHeader){
					// The header count check keeps footerView from being added twice across
					// replies.
					if (listView.getHeaderViewsCount() == 0) {
						listView.addHeaderView(footerView,null,false);
					}
				}else{
					listView.removeHeaderView(footerView);
				}
			} else {
				// Replies whose code is not "200" show the server's code_msg.
				showMessage(CommonUtils.getJsonValue(response, "code_msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.back:
			finish();
			break;
		}
	}

	private int downY;// 按下时的Y
	private int currentY;// 滑动的y

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			currentY = (int) ev.getY();
			// The 20 is in raw pixels, measured from the last ACTION_DOWN.
			if (Math.abs(currentY - downY) > 20) {// 滑动距离超过20
				// 关闭键盘
				KeyboardUtils.hideKeyboard(inputEdit,
						this);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 滑动时停止
			int itemsRealCount = adapter.getCount();// 获取实际项数
			// Example in search mode: 20 rows loaded and rows 12 to 19 visible gives 12 + 8 = 20,
			// so the next page is requested with the same type.
			if (lastVisibleIndex == itemsRealCount && !noMoreData) {// 到达底部
				pageNo++;
				if(showHeader){
					needsRealtimeStat(keyword, "2");// 发送列表请求
				}else{
					needsRealtimeStat(keyword, "1");// 发送搜索请求
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(showHeader){
			// In list mode the header row is included in the scroll counts, so one is subtracted
			// to compare against the adapter count.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		}else{
			lastVisibleIndex = firstVisibleItem + visibleItemCount;
		}
	}

	/**
	 * A row whose id is "-1" also shows the create-topic label and the blank view; all other rows
	 * hide both.
	 */
	class TopicListAdapter extends BaseListAdapter<SearchTopicBean> {
		@Override
		public int getContentView() {
			return R.layout.blog_topic_list_item;
		}

		@Override
		public void initView(View view, int position, ViewGroup parent) {
			TextView topicTextView = (TextView) getView(view, R.id.topic);
			TextView createTopicTextView = (TextView) getView(view, R.id.createTopic);
			View blankView = getView(view,R.id.blankView);
			final SearchTopicBean topic = getItem(position);
			topicTextView.setText(topic.content);
			if (topic.id.equals("-1")) {
				createTopicTextView.setVisibility(View.VISIBLE);
				createTopicTextView
						.setText(getString(R.string.create_topic));
				blankView.setVisibility(View.VISIBLE);
			} else {
				createTopicTextView.setVisibility(View.GONE);
				blankView.setVisibility(View.GONE);
			}
		}
	}
}

/*
 * Searches comics by keyword and shows paged results for the user to pick from. searchBook posts
 * the keyword, page number and page size through the base class's requestPost, and onStatUploaded
 * parses a JSON reply. That reply either replaces the adapter's list or appends a page.
 * isNewSearch and pendingNewSearches carry, from request to reply, whether a reply starts a new
 * result set. pageIndex, totalCount and lastVisibleEnd let onScrollStateChanged ask for the next
 * page when scrolling stops at the end, and a vertical drag anywhere hides the soft keyboard.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.belvitia.bean.HistorySearchBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.KeyboardUtils;
import com.belvitia.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 类说明： 选择要讨论的漫画的页面，用于显示搜索结果
 */
public class SelectDiscussBookActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	ImageView backButton;
	TextView titleView;
	DisplayImageOptions imageOptions;// 加载封面图片的options
	String communityId;
	String communitySectionId;
	String toAllDiscuss;
	int from = 0;
	/**
	 * Zero-based page number sent as "pindex"; it rises by one for each extra page requested while
	 * scrolling and goes back to 0 for each new search.
	 */
	int pageIndex = 0;
	/**
	 * One past the last visible row, so it equals the adapter count when the last row is on
	 * screen.
	 */
	private int lastVisibleEnd = 0;
	private int totalCount = 0; // 搜索到的漫画数量

	EditText inputEditText;// 输入框
	ListView listView;
	/**
	 * onScrollStateChanged requests further pages with this keyword.
	 */
	String keyword = "";
	SearchResultAdapter adapter;
	/**
	 * When true, the next request is sent as a new search whose response replaces the list and
	 * scrolls to the top. When false, the response is appended as the next page. It is cleared
	 * when a new search is sent and after each handled response.
	 */
	boolean isNewSearch = false;
	/** Number of new-search requests sent whose responses have not yet been handled. */
	private int pendingNewSearches = 0;

	public void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_discuss_book);
		imageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		Intent intent = getIntent();
		communityId = intent.getStringExtra("communityid");
		communitySectionId = intent.getStringExtra("communitysectionid");
		toAllDiscuss = intent.getStringExtra("toalldiscuss");
		from = getIntent().getIntExtra("from", 0);
		loadClicksInfo();
	}

	private void loadClicksInfo() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.discuss_select_book));
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		inputEditText = (EditText) findViewById(R.id.input);
		listView = (ListView) findViewById(R.id.listView);

		listView.setDivider(null);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new BookPickItemClickListener(this));
		adapter = new SearchResultAdapter();
		listView.setAdapter(adapter);
		inputEditText.addTextChangedListener(new SelectBookTextWatcher(this));

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back finishes the screen and returns false; repeats from a held
		// key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	public void searchBook(String key) {
		// With no network nothing is sent and no field here changes.
		if (CommonUtils.isNetworkAvailable(SelectDiscussBookActivity.this)) {
			String channelId = getChannel();
			// Clears the previous request's parameters so none carry over.
			extraParams.clear();
			putExtraParam("name", key);
			putExtraParam("type", "2");
			// pageIndex is sent as a string, e.g. "2" for the third page.
			putExtraParam("pindex", pageIndex + "");
			putExtraParam("psize", "20");
			putExtraParam("version", "2");
			putExtraParam("channelid", channelId);
			// The flag is moved into a counter when the request is sent, so each reply handled
			// while any new search is pending replaces the list. Two new searches sent before any
			// reply make the next two replies replace it.
			if (isNewSearch) {
				pendingNewSearches++;
				isNewSearch = false;
			}
			requestPost("http://api.app.example/comic/searchbookauthor_v2", true, 1);
		}
	}

	@Override
	protected void onStatUploaded(String result, int flag) {
		super.onStatUploaded(result, flag);
		// The counter drops before the result is checked, so a null or failed reply still uses up
		// one pending new search.
		boolean replaceList = pendingNewSearches > 0;
		if (replaceList) {
			pendingNewSearches--;
		}
		if (null == result) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		} else {
			try {
				if ("200".equals(CommonUtils.getJsonValue(result, "code"))) {
					String data = CommonUtils.getJsonValue(CommonUtils.getJsonValue(result, "info"), "data");
					// A missing or non-numeric totalcount makes parseInt throw; the catch below
					// then leaves the list as it was.
					totalCount = Integer.parseInt(CommonUtils.getJsonValue(data, "totalcount"));
					String dataList = CommonUtils.getJsonValue(data, "items");
					List<HistorySearchBean> list = JsonUtils.fromJson(dataList, new BookPickHistoryTypeToken(this).getType());
					if (adapter != null) {
						if (replaceList) {
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							// A replaced list starts from the top row.
							listView.setSelection(0);
						} else {
							adapter.addList(list);
						}
						// Cleared only after a successful parsed reply when an adapter is present.
						isNewSearch = false;
					}
				} else {
					String codeMsg = CommonUtils.getJsonValue(result, "code_msg");
					showMessage(codeMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An inner class, not a static one, so rows can use the activity's imageLoader, imageOptions
	 * and getString.
	 */
	class SearchResultAdapter extends BaseListAdapter<HistorySearchBean> {

		@Override
		public int getContentView() {
			return R.layout.select_book_listview_item;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			ImageView imageView = (ImageView) getView(convertView, R.id.imageView);
			TextView bookName = (TextView) getView(convertView, R.id.bookName);
			TextView author = (TextView) getView(convertView, R.id.author);
			TextView updatePart = (TextView) getView(convertView, R.id.updataPart);
			HistorySearchBean historySearchName = getItem(position);
			imageLoader.displayImage(historySearchName.coverurl, imageView, imageOptions, null);
			bookName.setText(historySearchName.name);
			author.setText(historySearchName.author);
			// The read count is formatted into the totile_read string.
			updatePart.setText(String.format(getString(R.string.totile_read), historySearchName.readview));
			LogUtils.debug("demo_user","readview=============="+historySearchName.readview);
		}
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

	private int downY, moveY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveY = (int) ev.getY();
			// A move of more than 20 px from the down point hides the keyboard, e.g. down at 300
			// and a move at 325. Each further move past that point calls hide again.
			if (Math.abs(moveY - downY) > 20) {
				KeyboardUtils.hideSoftInput(inputEditText, SelectDiscussBookActivity.this);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// The event is always passed on, so the list still scrolls.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pages only when scrolling stops with the last row visible and fewer rows loaded than
		// totalCount. With 45 found, 20 loaded asks for page 1, 40 loaded asks for page 2, and 45
		// loaded stops.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int count = adapter.getCount();
			if (lastVisibleEnd == count) {
				if (count < totalCount) {
					pageIndex++;
					searchBook(keyword);
				}

			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleEnd = firstVisibleItem + visibleItemCount;
	}
}

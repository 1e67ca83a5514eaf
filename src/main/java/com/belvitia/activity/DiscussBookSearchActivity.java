/*
 * Searches books by name or author and shows the results in a list paged 20 at a time, with an
 * image shown when nothing matches. An optional "bookName" extra is trimmed, placed in the input
 * and searched at once. search sends the query and page index through the base class, and the
 * reply arrives in onStatUploaded. There it replaces the list after a new search from the button,
 * via reloading, or is appended after a scroll to the end. totalCount from the reply limits how
 * far scrolling keeps paging.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.HistorySearchBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.CountFormatUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.KeyboardUtils;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 漫画搜索页面
 * 
 */
public class DiscussBookSearchActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private EditText searchInput;
	private TextView titleView;
	private ImageView backView;
	private Button searchButton;

	private ImageView emptyView;

	private ListView listView;
	private DisplayImageOptions loadingOptions;
	private DisplayImageOptions emptyOptions;
	DiscussBookSearchActivity.SearchResultAdapter adapter;

	String bookName;
	/**
	 * Zero-based page index sent as "pindex"; the search button resets it to 0 and each
	 * scroll-triggered page adds one.
	 */
	int pageIndex = 0;

	private int lastVisibleIndex = 0;
	/**
	 * Total number of matches reported by the last reply; paging stops once the adapter holds this
	 * many.
	 */
	private int totalCount = 0;
	/**
	 * Set by the search button so the next reply replaces the list instead of adding to it;
	 * cleared once a non-empty reply has been applied.
	 */
	boolean reloading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so it comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		{

			setContentView(R.layout.activity_discuss_book_search);
			// The keyboard starts hidden, and the window resizes when the keyboard is shown.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			loadingOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);

			emptyOptions = new ImageOptionsFactory().buildCachedExactOptions(R.drawable.search_empty_bg, true, false);

			bookName = getIntent().getStringExtra("bookName");

			if (bookName != null) {
				// Drops the first and last characters, so "xabcx" becomes "abc"; the value is
				// expected to have at least two characters.
				bookName = bookName.substring(1, bookName.length() - 1);
			}

			// Views and the adapter must exist before search, since the reply updates the list and
			// emptyView.
			loadClicksInfo();

			// Runs even without the extra, in which case the key sent is null.
			search(bookName);

		}
	}

	private void loadClicksInfo() {
		emptyView = (ImageView) findViewById(R.id.emptyView);

		searchInput = (EditText) findViewById(R.id.search);
		if (!TextUtils.isEmpty(bookName)) {

			searchInput.setText(bookName);

			searchInput.setSelection(bookName.length());
		}
		searchInput.addTextChangedListener(new SearchTextWatcher3(this));

		searchButton = (Button) findViewById(R.id.searchbtn);
		searchButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		// The second setText replaces the first, so the search title is the one shown.
		titleView.setText(getString(R.string.discuss_select_book));
		titleView.setText(getString(R.string.search_title));

		backView = (ImageView) findViewById(R.id.back);
		backView.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new HistorySearchItemClickListener(this));
		adapter = new DiscussBookSearchActivity.SearchResultAdapter();

		listView.setAdapter(adapter);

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
		// Only the first press, with repeat count 0, finishes the activity; it returns false
		// rather than passing the event on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return false;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 模糊搜索关键词
	 * 
	 */
	public void search(String key) {

		// Without a network connection nothing is sent and no message is shown.
		if (CommonUtils.isNetworkAvailable(this)) {
			String channel = getChannel();
			extraParams.clear();
			putExtraParam("name", key);
			putExtraParam("type", "2");
			// pageIndex goes out as "pindex", with 20 results per page.
			putExtraParam("pindex", "" + pageIndex);
			putExtraParam("psize", "20");
			putExtraParam("version", "2");
			putExtraParam("channelid", channel);
			requestPost("http://api.example/comic/searchbookauthor_v2", true, 1);
		}
	}

	@Override
	protected void onStatUploaded(String result, int type) {
		super.onStatUploaded(result, type);

		/**
		 * 搜索结果
		 */
		if (result == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		} else {

			try {
				String code = CommonUtils.getJsonValue(result, "code");
				if ("200".equals(code)) { // 请求成功
					String info = CommonUtils.getJsonValue(result, "info");
					// The reply is nested: info holds data, which holds totalcount and items; a
					// missing or non-numeric totalcount makes parseInt throw, which is caught
					// below and leaves the list unchanged.
					info = CommonUtils.getJsonValue(info, "data");
					totalCount = Integer.parseInt(CommonUtils.getJsonValue(info, "totalcount"));
					info = CommonUtils.getJsonValue(info, "items");

					final Type listType = new HistorySearchListToken(this).getType();
					final List<HistorySearchBean> cols = JsonUtils.parseList(info, listType);

					// An empty page leaves both the list and the reloading flag as they were.
					if ((cols != null) && !cols.isEmpty()) {

						// 显示搜索结果列表

						emptyView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);

						if (adapter != null) {
							if (reloading) {
								adapter.cleanList();
								adapter.addList(cols);
							} else {
								adapter.addList(cols);
							}
							reloading = false;
						}
					}

				} else {

					// For any code other than "200", the server's code_msg text is shown instead.
					String msg = CommonUtils.getJsonValue(result, "code_msg");
					showMessage(msg);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 没有搜索结果时，显示空图片
			if (adapter != null && adapter.getCount() <= 0) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				imageLoader.displayImage("", emptyView, emptyOptions, null);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.searchbtn:
			bookName = searchInput.getText().toString();
			// A new search starts again at the first page, and reloading makes its reply clear the
			// previous results.
			pageIndex = 0;
			reloading = true;
			search(bookName);
			break;
		case R.id.click_view_close_keyboard:
			KeyboardUtils.hideKeyboard(searchInput, this);
			break;

		}

	}

	class SearchResultAdapter extends BaseListAdapter<HistorySearchBean> {
		@Override
		public int getContentView() {
			return R.layout.select_book_listview_item;
		}

		@Override
		public void initView(View view, int position, ViewGroup parent) {
			ImageView imageView1 = (ImageView) getView(view, R.id.imageView);
			TipTextView update = (TipTextView) getView(view, R.id.text_update);
			TextView bookName = (TextView) getView(view, R.id.bookName);
			TextView bookAuthor = (TextView) getView(view, R.id.author);
			TextView updataPart = (TextView) getView(view, R.id.updataPart);
			ImageView add = (ImageView) getView(view, R.id.add);

			// The add icon in the shared row layout is hidden on this screen.
			add.setVisibility(View.GONE);

			HistorySearchBean book = getItem(position);

			imageLoader.displayImage(book.coverurl, imageView1, loadingOptions, null);
			// Without a superscript the badge is made INVISIBLE rather than GONE, so it keeps its
			// space in the row.
			if (!TextUtils.isEmpty(book.superscript)) {
				update.setVisibility(View.VISIBLE);
				update.setText(book.superscript);
			} else {
				update.setVisibility(View.INVISIBLE);
			}
			bookName.setText(book.name);
			bookAuthor.setText(book.author);
			// The book's view count, formatted by CountFormatUtils, fills the totile_read format
			// string.
			updataPart.setText(String.format(getString(R.string.totile_read), CountFormatUtils.format(book.bigbookview)));
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			int itemsLastIndex = adapter.getCount();
			// Example: with 20 loaded and totalCount 45, a first visible row of 12 with 8 rows
			// showing gives 20, which equals the count, and 20 < 45, so page 1 is asked for.
			if ((lastVisibleIndex == itemsLastIndex) && (itemsLastIndex < totalCount)) {
				pageIndex++;
				search(bookName);
			}
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// The keyboard is hidden as soon as the finger starts dragging the list.
			KeyboardUtils.hideKeyboard(searchInput, this);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// There is no footer here, so first plus visible equals the adapter count exactly when the
		// last row is visible.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;

	}

}

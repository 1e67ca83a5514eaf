/*
 * Runs the search screen: it shows hot keywords, the local search history, typed-ahead suggestions
 * and paged results. onCreate binds every view in loadClicksInfo, opens the shared DatabaseHelper
 * and asks for hot words; onResume empties the input box and reloads history from the
 * SEARCH_HISTORY table. Each network call goes through the base-class helpers after setting
 * requestType, and onStatUploaded parses the reply according to whatever requestType was set last:
 * 0 for hot words, 1 for suggestions, 2 for result pages and 3 for recommended subjects. Paging
 * comes from the scroll callbacks, which bump pageIndex and call searchByName, guarded by the
 * requesting flag.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.adapter.SearchHistoryItemAdapter;
import com.belvitia.adapter.SearchResultAdapter;
import com.belvitia.adapter.SearchSubjectAdapter;
import com.belvitia.bean.HistorySearchBean;
import com.belvitia.bean.HotWordBean;
import com.belvitia.bean.SearchKeyWordsBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.widget.CheckTextGroupView;
import com.belvitia.widget.KeyboardListenRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索activity
 */
@SuppressLint("WrongViewCast")
public class SearchActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		com.quadelia.hfrecyleviewlib.RecyclerViewHolder.OnItemClickListener {
	/**
	 * SQLite table that holds the keywords typed here; the history reads, the insert in
	 * startSearch and clearHistory all use this one name.
	 */
	private static final String HISTORY_TABLE = "SEARCH_HISTORY";

	public static String originKey = "searchactivity.go.origin";
	private LinearLayout hotLayout1;
	private LinearLayout hotLayout2;
	private LinearLayout hotLayout3;
	private LinearLayout hotLayout4;
	private RelativeLayout searchLayouts;
	private View hotSearchBg;
	private TextView resultCount;
	private LinearLayout emptyNumLayout;

	EditText searchEditText;
	private Button searchButton;
	private Button rightButton;
	private ImageButton backButton;
	ImageButton inputDeleteButton;

	private ImageButton clearHistoryButton;
	ListView associateList;
	private ListView resultList;
	LinearLayout searchHome;
	private KeywordAdapter keywordAdapter;
	private SearchResultAdapter resultAdapter;
	private View footerView;
	private ProgressBar loadingProgress;
	private TextView loadingText;
	private RelativeLayout hotSearchBgLayout;

	private RecyclerView historyRecycler;
	private SearchHistoryItemAdapter historyAdapter;
	private CheckTextGroupView checkTextGroup;

	private View hotSearchGap;
	private View hotSearchBgView;

	/**
	 * Built at field-initialisation time with a reference to this activity, but only attached to
	 * the edit text in loadClicksInfo.
	 */
	private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
	public String pendingKeyword;

	public String keyword;
	// database
	public DatabaseHelper databaseHelper;
	/**
	 * Last keyboard height reported by keyboardLayout; it is subtracted from the screen height to
	 * size listLayout while the keyboard is up.
	 */
	private int keyboardHeight;
	private RelativeLayout listLayout;
	private ScrollView scrollView;
	private SearchSubjectAdapter subjectAdapter;
	private KeyboardListenRelativeLayout keyboardLayout;
	/**
	 * Gate for KeyboardStateListener: while false, keyboard show/hide events change neither layout
	 * nor lists; onResume turns it back on.
	 */
	private boolean keyboardListenEnabled = true;

	/**
	 * Replaced wholesale by the Gson parse of a requestType 0 reply rather than appended to.
	 */
	ArrayList<HotWordBean> hotWords = new ArrayList<HotWordBean>();
	/**
	 * Accumulates result pages for requestType 2 replies; startSearch empties it, and a first page
	 * with no items leaves exactly one placeholder row in it.
	 */
	public ArrayList<HistorySearchBean> historyList = new ArrayList<HistorySearchBean>();
	/**
	 * Sent as the "type" parameter for both suggestions and searches; resetSearch puts it back to
	 * "2".
	 */
	public String searchType = "2";

	/**
	 * Selects the reply parser in onStatUploaded: 0 hot words, 1 suggestions, 2 search page, 3
	 * recommendations. It must be set before the request is sent.
	 */
	private int requestType = 0;
	/**
	 * Index of the last visible row, set in onScroll and read in onScrollStateChanged to decide
	 * when to fetch the next page.
	 */
	private int lastVisibleIndex = 0;

	/**
	 * Inflated lazily by showSearchResult and added to keyboardLayout; null until the first result
	 * is shown.
	 */
	private View resultView = null;

	// page index and page size
	public int pageIndex = 0;
	/**
	 * Sent as "psize"; showSearchResult uses the matching threshold of 10 to decide whether the
	 * footer stays.
	 */
	public int pageSize = 10;
	/**
	 * True once the footer has been removed from resultList, so the next call that wants it adds
	 * it back exactly once and flips this to false.
	 */
	private boolean footerAdded = false;
	/**
	 * False while a search or page load is in flight; replies and onResume set it back to true.
	 */
	public boolean searchIdle = true;
	/**
	 * Set just before a search request is sent; while true, searchByName sends nothing.
	 * dismissProgressDialog, resetKeyboardState and a reply carrying items clear it.
	 */
	private boolean requesting = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must come before loadClicksInfo, because every findViewById there needs
		// the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		databaseHelper = DatabaseHelper.getInstance(this);
		// Opened here, before onResume, so loadHistory's query in onResume finds the database
		// ready.
		databaseHelper.open();
		loadClicksInfo();
		requestHotSearch();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables keyboard handling; clearing the box and reloading history means each return
		// shows the idle screen with fresh history.
		keyboardListenEnabled = true;
		MobclickAgent.onResume(this);
		searchIdle = true;
		searchEditText.setText("");
		loadHistory();
	}

	/**
	 * Sends a JSON body with the channel, or "others" when the channel is empty, and the platform
	 * type through the encrypted post helper. The reply is parsed under requestType 3, which then
	 * chains into requestHotSearch.
	 */
	private void requestRecommend() {
		// 判断网络是否异常
		if (CommonUtils.isNetworkAvailable(this)) {
			// Set before sending so onStatUploaded routes the reply to the recommendation branch.
			requestType = 3;
			// 参数
			extraParams.clear();
			JSONObject object = new JSONObject();
			try {
				String channel = ChannelUtils.getChannel(this);
				object.put("channel", TextUtils.isEmpty(channel) ? "others"
						: channel);
				object.put("platformtype", String.valueOf(getAppType()));
				requestEncryptedPost(
						"http://api.example/comic_v2/recommendsubject",
						object.toString(), false, 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Offline: only a short toast is shown and requestType is left as it was.
			Toast.makeText(this, getString(R.string.detail_net_error),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the request guard and asks the HTTP helper to cancel this activity's requests
		// before the screen goes to the background.
		resetKeyboardState();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 显示热门关键字
	 * 
	 * @param hotWords
	 */
	private void showHotWords(List<HotWordBean> hotWords) {
		// 移除已有的热门搜索
		hotLayout1.removeAllViews();
		hotLayout2.removeAllViews();
		hotLayout3.removeAllViews();
		hotLayout4.removeAllViews();

		// All four rows start hidden; a row is shown only when a word lands in it, so unused rows
		// take no space.
		hotLayout1.setVisibility(View.GONE);
		hotLayout2.setVisibility(View.GONE);
		hotLayout3.setVisibility(View.GONE);
		hotLayout4.setVisibility(View.GONE);

		// Approximate horizontal padding counted once on each side of a word when measuring how
		// much row width it uses.
		int paddingDp = DensityUtils.dpToPx(this, 8.0F);
		// 1-based row number (1 to 4) that the current word goes into.
		int flag = 1;
		int width = 0;

		for (int i = 0; i < hotWords.size(); i++) {
			String keyword = hotWords.get(i).keyword + "";
			String bigbookid = hotWords.get(i).bigbookid;
			// new 一个 TextView
			final TextView textView = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int h_margin = DensityUtils.dpToPx(this, 8.0F);
			params.rightMargin = h_margin;

			textView.setSingleLine();
			textView.setText(keyword);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.c3));
			textView.setBackgroundResource(R.drawable.bg_radius_gray);
			textView.setTextSize(14);
			textView.setLayoutParams(params);

			// 计算所有textView宽度
			width += params.leftMargin;
			// Running row width is padding plus measured text plus padding. Example: screen 1080
			// px at density 3 gives a limit of 1080-75=1005 px; 300 px words with 24 px padding
			// give 348, 696, then 1044, which is over the limit, so the third word starts row 2.
			width += paddingDp + (int) Math.ceil(CommonUtils.getTextWidth(textView))
					+ paddingDp;
			// 超出屏幕宽度时换到下一行，最多4行
			if (width > screenWidth - DensityUtils.dpToPx(this, 25.0F)) {
				width = (int) Math.ceil(CommonUtils.getTextWidth(textView));
				flag = flag < 4 ? flag + 1 : flag;
			}

			switch (flag) {
			case 1:
				if (hotLayout1.getVisibility() != View.VISIBLE) {
					hotLayout1.setVisibility(View.VISIBLE);
				}
				hotLayout1.addView(textView);
				break;
			case 2:
				if (hotLayout2.getVisibility() != View.VISIBLE) {
					hotLayout2.setVisibility(View.VISIBLE);
				}
				hotLayout2.addView(textView);
				break;
			case 3:
				if (hotLayout3.getVisibility() != View.VISIBLE) {
					hotLayout3.setVisibility(View.VISIBLE);
				}
				hotLayout3.addView(textView);
				break;
			case 4:
				if (hotLayout4.getVisibility() != View.VISIBLE) {
					hotLayout4.setVisibility(View.VISIBLE);
				}
				hotLayout4.addView(textView);
				break;
			default:
				break;
			}

			// Each chip carries its own bigbookid and keyword into the click listener; the display
			// text is the keyword with "" appended, so a null keyword shows as "null".
			textView.setOnClickListener(new SearchHotWordClickListener(this,
					bigbookid, keyword));
		}
	}

	/**
	 * Returns without touching the group for a null or empty list, so the previously shown texts
	 * remain.
	 */
	private void showCheckTexts(List<HotWordBean> txts) {
		if (txts == null || txts.size() == 0) {
			return;
		}

		List<CheckTextGroupView.CheckText> checkTexts = new ArrayList<CheckTextGroupView.CheckText>();
		int size = txts.size();
		// Blank keywords are skipped but each kept text records its original index j. For example
		// ["a","","b"] gives indices 0 and 2, letting the listener map a choice back to the
		// hotWords position.
		for (int j = 0; j < size; j++) {
			String text = txts.get(j).keyword;
			if (!TextUtils.isEmpty(text)) {
				CheckTextGroupView.CheckText checkText = new CheckTextGroupView.CheckText();
				checkText.setText(text);
				checkText.setIndex(j);
				checkTexts.add(checkText);
			}
		}
		// The group and its listener are updated only when at least one non-blank keyword
		// survived.
		if (checkTexts.size() > 0) {
			checkTextGroup.updateCheckTexts(checkTexts);
			checkTextGroup
					.setListener(new SearchHotWordCheckedListener(this));
		}
	}

	private void loadHistory() {
		Cursor cursor = null;
		ArrayList<HistorySearchBean> il = new ArrayList<HistorySearchBean>();
		try {
			// Up to 30 rows, newest first. The ordering compares the stored searchtime strings, so
			// it follows the text format CommonUtils.formatDate writes.
			String sql = "select keyword,keytype,searchtime from " + HISTORY_TABLE
					+ " order by searchtime desc  limit 30";

			cursor = databaseHelper.query(sql, null);

			while (cursor.moveToNext()) {
				HistorySearchBean hsb = new HistorySearchBean();
				hsb.keyword = cursor.getString(0);
				hsb.keytype = cursor.getString(1);
				hsb.searchtime = cursor.getString(2);
				il.add(hsb);
			}
		} catch (Exception e) {
			// Any query failure is printed and treated like an empty history, which hides the
			// whole history section below.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// The history block, its gap and its background are shown or hidden together, depending on
		// whether any rows were read.
		if (il != null && il.size() > 0) {
			historyAdapter.setData(il);
			hotSearchGap.setVisibility(View.VISIBLE);
			hotSearchBgView.setVisibility(View.VISIBLE);
			historyRecycler.setVisibility(View.VISIBLE);
		} else {
			hotSearchGap.setVisibility(View.GONE);
			hotSearchBgView.setVisibility(View.GONE);
			historyRecycler.setVisibility(View.GONE);
		}
	}

	/**
	 * 异步获取网络数据时，进行处理，适配器定义
	 */
	public class KeywordAdapter extends BaseAdapter {
		/**
		 * Replaced by the list passed to the constructor; the adapter keeps that caller's list
		 * itself, not a copy.
		 */
		private ArrayList<String> items = new ArrayList<String>();
		private LayoutInflater inflater;

		public KeywordAdapter(Context context, ArrayList<String> items) {
			super();
			this.items = items;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard holder reuse: a new row is inflated only when the ListView has no recycled
			// view, and the holder is then fetched from the view's tag.
			SearchActivity.ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new SearchActivity.ViewHolder();
				convertView = inflater.inflate(
						R.layout.historysearchlist_item, null);
				viewHolder.label = (TextView) convertView
						.findViewById(R.id.hissearchkey);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SearchActivity.ViewHolder) convertView
						.getTag();
			}

			viewHolder.label.setText(items.get(position));
			// Colour is reset on every bind because a recycled row may arrive with any earlier
			// state.
			viewHolder.label.setTextColor(getResources().getColor(
					R.color.text));

			return convertView;
		}
	}

	public class HistorySearchAdapter extends BaseAdapter {
		private ArrayList<HistorySearchBean> items = new ArrayList<HistorySearchBean>();
		private LayoutInflater inflater;

		public HistorySearchAdapter(Context context,
				ArrayList<HistorySearchBean> items) {
			super();
			this.items = items;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchActivity.ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new SearchActivity.ViewHolder();
				convertView = inflater.inflate(
						R.layout.historysearchlist_item, null);
				viewHolder.label = (TextView) convertView
						.findViewById(R.id.hissearchkey);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SearchActivity.ViewHolder) convertView
						.getTag();
			}

			viewHolder.label.setText(items.get(position).keyword);
			// The row whose keyword matches the clean_search string is centred; every other row is
			// left-aligned and vertically centred.
			if (items.get(position).keyword == getResources().getString(
					R.string.clean_search)
					|| getResources().getString(R.string.clean_search).equals(
							items.get(position).keyword)) {
				viewHolder.label.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
			} else {
				viewHolder.label.setGravity(Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
			}
			viewHolder.label.setTextColor(getResources().getColor(
					R.color.text));

			return convertView;
		}
	}

	/**
	 * Row holder shared by both list adapters; both inflate the same item layout and use only its
	 * keyword label.
	 */
	public final class ViewHolder {
		public TextView label;
	}

	@Override
	public void OnItemClick(View view, int position) {
		// The recycler position is first converted to a data position before lookup; only a
		// non-null bean logs the event and opens ResultSearchActivity with that keyword.
		HistorySearchBean bean=historyAdapter.getItem(historyAdapter.toDataPosition(position));
		if(bean!=null){
			MobclickAgent.onEvent(this,
					"search_new", getResources().getString(R.string.search_near));
			Intent i = new Intent(this, ResultSearchActivity.class);
			i.putExtra("keyword", bean.keyword);
			startActivity(i);
		}
	}

	/**
	 * Binds views and wires listeners. It must run after setContentView and before onResume,
	 * loadHistory or any reply handler touches these fields.
	 */
	public void loadClicksInfo() {
		hotSearchBgLayout = (RelativeLayout) findViewById(R.id.rlyt_hotsearchbg);
		hotLayout1 = (LinearLayout) findViewById(R.id.hot_layout1);
		hotLayout2 = (LinearLayout) findViewById(R.id.hot_layout2);
		hotLayout3 = (LinearLayout) findViewById(R.id.hot_layout3);
		hotLayout4 = (LinearLayout) findViewById(R.id.hot_layout4);

		checkTextGroup = (CheckTextGroupView) findViewById(R.id.serach_checkTextGroupView);

		hotSearchGap = findViewById(R.id.rlyt_hotsearchGap);
		hotSearchBgView = findViewById(R.id.rlyt_hotsearchbg);
		historyRecycler = (RecyclerView) findViewById(R.id.supoort_recyclerview);
		// History rows report taps back to this activity's OnItemClick.
		historyAdapter = new SearchHistoryItemAdapter(
				R.layout.layout_search_history_item);
		historyAdapter.setItemClickListener(this);
		historyRecycler.setAdapter(historyAdapter);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// Auto-measure lets the RecyclerView size itself to its rows inside the enclosing
		// ScrollView.
		layoutManager.setAutoMeasureEnabled(true);

		historyRecycler.setLayoutManager(layoutManager);
		com.quadelia.hfrecyleviewlib.ColorDividerItemDecoration decoration = new com.quadelia.hfrecyleviewlib.ColorDividerItemDecoration(Color
				.parseColor("#FFE3E3E7"));
		decoration.setDividerHeight(1);
		historyRecycler.addItemDecoration(decoration);

		scrollView = (ScrollView) findViewById(R.id.mScrollView);
		scrollView.requestChildFocus(null, null);

		searchHome = (LinearLayout) findViewById(R.id.searchhome);
		searchLayouts = (RelativeLayout) findViewById(R.id.searchlayouts);
		keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.searchmainbg);
		hotSearchBg = (RelativeLayout) findViewById(R.id.hotsearchbg);
		hotSearchBg.setOnTouchListener(new SearchTouchListener(this));
		searchEditText = (EditText) findViewById(R.id.etSearch);
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		// The edit text takes focus as soon as the screen is built.
		searchEditText.requestFocus();
		searchEditText.setOnEditorActionListener(editorActionListener);
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));

		inputDeleteButton = (ImageButton) findViewById(R.id.search_input_delete);
		clearHistoryButton = (ImageButton) findViewById(R.id.btn_rubbish);
		inputDeleteButton.setOnClickListener(this);
		clearHistoryButton.setOnClickListener(this);
		searchButton = (Button) findViewById(R.id.searchbtn);
		searchButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.rightbtn);
		rightButton.setOnClickListener(this);
		listLayout = (RelativeLayout) findViewById(R.id.listLayout);
		// Touching the list area goes through the listener, which receives this activity and so
		// can reach hideSoftInput.
		listLayout.setOnTouchListener(new SearchKeyboardHideTouchListener(this));
		associateList = (ListView) findViewById(R.id.associatesearchlist);
		backButton = (ImageButton) findViewById(R.id.search_back);
		backButton.setOnClickListener(this);
		// The footer is inflated once and reused: showSearchResult adds and removes it, and search
		// replies update its text and spinner.
		footerView = LayoutInflater.from(this).inflate(R.layout.sort_list_footer_view, null);
		loadingText = (TextView) footerView.findViewById(R.id.tvMoreCategory);
		loadingProgress = (ProgressBar) footerView.findViewById(R.id.progBar);
	}

	/**
	 * Unlike the other requests, this one does nothing at all when the network is down, not even a
	 * toast.
	 */
	public void requestHotSearch() {
		if (CommonUtils.isNetworkAvailable(this)) {
			requestType = 0;
			extraParams.clear();
			requestPost("http://api.example/comic/hotsearch", true, -1);
		}
	}

	/**
	 * Builds name, type, pindex and psize from the current fields, so callers set pageIndex first.
	 * If a request is already in flight, the parameters and requestType are still replaced, but
	 * nothing is sent.
	 */
	public void searchByName(String keyword, boolean isFirstSearch) {
		// 判断网络是否异常
		if (CommonUtils.isNetworkAvailable(this)) {
			requestType = 2;
			// 参数
			extraParams.clear();
			putExtraParam("name", keyword);
			putExtraParam("type", searchType);
			putExtraParam("pindex", "" + pageIndex);
			putExtraParam("psize", "" + pageSize);
			// Writes the keyword back into the box so the shown text matches what was searched.
			searchEditText.setText(keyword);
			if (!requesting) {
				requesting = true;
				sendRequest("http://api.example/comic_v2/searchbookauthor", isFirstSearch, this, -1);
			}
		}
	}

	public void requestAssociate(String keyword) {
		if (CommonUtils.isNetworkAvailable(this)) {
			// An empty keyword hides the suggestion list instead of sending a request; when
			// offline, nothing changes at all.
			if (keyword != "" && !"".equals(keyword)) {
				requestType = 1;
				// 参数
				extraParams.clear();
				putExtraParam("name", keyword);
				putExtraParam("type", searchType);

				sendRequestWithToken("http://api.example/comic_v2/searchindex", false, -1);
			} else {
				associateList.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void dismissProgressDialog() {
		super.dismissProgressDialog();
		// Closing the progress dialog also releases the request guard, so the next search or page
		// can be sent.
		requesting = false;
	}

	@Override
	protected void onStatUploaded(String result, int reqId) {
		// A null result shows the toast but still runs the parsing below. Only a "200" code
		// reaches any branch; other codes are ignored apart from resetting searchIdle.
		super.onStatUploaded(result, reqId);
		try {
			if (null == result) {
				showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			}
			searchIdle = true;
			String status = CommonUtils.getJsonValue(result, "code");// 返回的状态
			if ("200".equals(status)) {
				if (requestType == 0) {
					// Reads info.hotWordsList into HotWordBean objects. Only the check-text group
					// is refreshed here, not the four hot-word rows, and history is reloaded
					// alongside it.
					String hotWordsStr = CommonUtils.getJsonValue(CommonUtils.getJsonValue(result, "info"), "hotWordsList");

					Type type = new HotWordListTypeToken(
							this).getType();
					hotWords = new Gson().fromJson(hotWordsStr,
							type);
					if (hotWords != null && hotWords.size() >= 1) {
						showCheckTexts(hotWords);
						loadHistory();
					}

				} else if (requestType == 1) {
					// Showing suggestions hides the home section and any result view, so only one
					// of the three panels is visible.
					associateList.setVisibility(View.VISIBLE);
					searchHome.setVisibility(View.GONE);
					if (resultView != null) {
						resultView.setVisibility(View.GONE);
					}
					// 解析联想搜索的返回结果
					String strKeywords = CommonUtils.getJsonValue(result, "info");
					ArrayList<String> il = new ArrayList<String>();
					// Strings of two characters or fewer, such as "[]", are not parsed, so the
					// adapter gets an empty list and shows no rows.
					if (strKeywords != null && strKeywords.length() > 2) {
						Type type = new SearchStringListTypeToken(
								this).getType();
						il = new Gson().fromJson(strKeywords, type);
					}

					// The click listener gets its own copy of the suggestions, while the adapter
					// holds the parsed list itself.
					ArrayList<String> keywordlist = new ArrayList<String>();
					keywordlist.addAll(il);
					keywordAdapter = new SearchActivity.KeywordAdapter(
							this, il);
					// 代码代表黑色背景和列表的选择器为透明色
					associateList.setCacheColorHint(0);
					associateList.setAdapter(keywordAdapter);
					associateList
							.setOnItemClickListener(new SearchHistoryItemClickListener(
									this, keywordlist));
				} else if (requestType == 2) {// 搜索后的返回结果
					// Items come from info.data.items and are appended to historyList, so pages
					// accumulate. An empty page sets the footer to load_all; a non-empty one keeps
					// the spinner and the loading text.
					String hisStrKeywords = CommonUtils.getJsonValue(CommonUtils.getJsonValue(CommonUtils.getJsonValue(result, "info"),
							"data"), "items");
					if (null != hisStrKeywords) {
						if (hisStrKeywords.length() > 2) {
							Type histype = new HistorySearchListTypeToken(
									this).getType();
							ArrayList<HistorySearchBean> hisIl = new Gson()
									.fromJson(hisStrKeywords, histype);
							historyList.addAll(hisIl);
							if (hisIl.size() == 0 || hisIl == null) {
								loadingProgress.setVisibility(View.GONE);
								loadingText.setText(getResources().getString(
										R.string.load_all));
							} else {
								loadingProgress.setVisibility(View.VISIBLE);
								loadingText.setText(getResources().getString(
										R.string.loading));
							}
						} else if (historyList.size() == 0) {
							historyList.clear();
							HistorySearchBean hsb = new HistorySearchBean();
							hsb.name = getResources().getString(
									R.string.sorry_nodata);
							hsb.author = null;
							hsb.gradescore = null;
							hsb.progresstype = null;
							hsb.subject_name = null;
							hsb.key_name = "";
							historyList.add(hsb);
						} else {
							loadingProgress.setVisibility(View.GONE);
							loadingText.setText(getResources().getString(
									R.string.load_all));
						}
						// The guard is cleared here only when an items string was present;
						// otherwise dismissProgressDialog is what releases it.
						requesting = false;
					}
				} else if (requestType == 3) {// 推荐
					// Subjects from info.subjects replace the adapter's data only when the list is
					// non-empty.
					String strJsonBook = CommonUtils.getJsonValue(CommonUtils.getJsonValue(result, "info"), "subjects");
					Type typeBook = new SearchBookListTypeToken(this)
							.getType();
					ArrayList listBook = new Gson().fromJson(
							strJsonBook, typeBook);
					if (listBook != null && !listBook.isEmpty()) {
						subjectAdapter.setSubjects(listBook);
						subjectAdapter.notifyDataSetChanged();
					}
					// Chains a hot-word request after the recommendations, which also resets
					// requestType to 0 for the next reply.
					requestHotSearch();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 刷新搜索结果列表
	// 结果总数和列表内容作为参数,同时刷新结果数量
	// 数量不仅仅作为显示内容，也作为分页的逻辑处理依据
	public void showSearchResult(String total,
			ArrayList<SearchKeyWordsBean> listItems) {
		// && binds tighter than ||, so the view is rebuilt on the first call or whenever the list
		// has at most 10 items, i.e. a first page. Example: page one with 10 items rebuilds; page
		// two with 20 accumulated items reuses the view.
		if (resultView == null || listItems != null && listItems.size() <= 10) {
			keyboardLayout.removeView(resultView);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			resultView = inflater.inflate(R.layout.searchresult, null);
			// 检索结果为空时显示的内容
			emptyNumLayout = (LinearLayout) resultView
					.findViewById(R.id.emptynum);
			// 检索列表的处理
			resultList = (ListView) resultView.findViewById(R.id.listView1);
			// 加载中检索的处理
			resultList.addFooterView(footerView);
			// A fresh list has the footer attached, so the flag records that it is present.
			footerAdded = false;
			// 代码代表黑色背景和列表的选择器为透明色
			resultList.setCacheColorHint(0);
			resultList.setAdapter(resultAdapter);
			resultList.setOnScrollListener(this);
			resultList.setOnItemClickListener(new SearchItemSelectListener(
					this));

			RelativeLayout.LayoutParams layoutparmas = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 700);
			layoutparmas.addRule(RelativeLayout.BELOW,
					searchLayouts.getId());
			layoutparmas.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			resultView.setLayoutParams(layoutparmas);
			keyboardLayout.addView(resultView, layoutparmas);
		}

		resultCount.setText(total);
		// Footer rule: a total of "0" removes it, over 10 keeps or re-adds it, and 1 to 10 removes
		// it. Example: "25" keeps the footer for paging, "7" drops it. A non-numeric total makes
		// Integer.valueOf throw.
		if (total != null) {
			if (total == "0" || "0".equals(total)) {
				resultList.removeFooterView(footerView);
				footerAdded = true;
			} else if (Integer.valueOf(total) > 10) {
				if (Integer.valueOf(total) > 10) {
					if (footerAdded) {
						resultList.addFooterView(footerView);
						footerAdded = false;
					}
				}
			} else {
				resultList.removeFooterView(footerView);
				footerAdded = true;
			}
		} else {
			// Without a server total, the count shown in the empty check below is derived from the
			// list size, and the footer is dropped.
			total = listItems.size() + "";
			resultList.removeFooterView(footerView);
			footerAdded = true;
		}
		// 没有检索结果的处理
		if (total == "0" || "0".equals(total)) {
			resultList.setVisibility(View.GONE);
			emptyNumLayout.setVisibility(View.VISIBLE);
		} else {
			resultList.setVisibility(View.VISIBLE);
			emptyNumLayout.setVisibility(View.GONE);
			resultAdapter.setData(listItems, total);
			resultAdapter.notifyDataSetChanged();
		}

		// Layout params are reapplied and the view made visible on every call, including the reuse
		// path.
		RelativeLayout.LayoutParams layoutparmas = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 700);
		layoutparmas.addRule(RelativeLayout.BELOW, searchLayouts.getId());
		layoutparmas.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		resultView.setLayoutParams(layoutparmas);
		resultView.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts a new query: the accumulated pages are cleared and paging goes back to page 0 before
	 * anything is checked, so an empty box still resets them.
	 */
	public void startSearch() {
		historyList.clear();
		pageIndex = 0;
		keyword = searchEditText.getText().toString();
		if (keyword == "" || "".equals(keyword)) {
			Toast.makeText(this, R.string.input_search, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		keyword = searchEditText.getText().toString();
		String sql = "select keyword from " + HISTORY_TABLE
				+ " where keyword=?";
		Cursor cursor = databaseHelper.query(sql, new String[] { keyword });
		// A keyword is inserted only when absent. A repeat search keeps its first searchtime, so
		// it does not move to the top of the history.
		if (cursor.getCount() == 0) {
			ContentValues cv = new ContentValues();
			cv.put("keyword", keyword);
			cv.put("keytype", searchType);
			cv.put("searchtime", CommonUtils.formatDate(new Date()));
			databaseHelper.insert(HISTORY_TABLE, cv);
		}
		cursor.close();
		// Marks a search in flight; searchByName with true is the first-page request.
		searchIdle = false;
		searchByName(keyword, true);
	}

	/**
	 * Reads the same 30 newest rows and appends a marker row: the empty text when there is no
	 * history, or the clean_data text after existing rows.
	 */
	public void loadHistoryWithClear() {
		String sql = "select keyword,keytype,searchtime from "
				+ HISTORY_TABLE + " order by searchtime desc  limit 30";
		Cursor cursor = databaseHelper.query(sql, null);
		ArrayList<HistorySearchBean> il = new ArrayList<HistorySearchBean>();
		while (cursor.moveToNext()) {
			HistorySearchBean hsb = new HistorySearchBean();
			hsb.keyword = cursor.getString(0);
			hsb.keytype = cursor.getString(1);
			hsb.searchtime = cursor.getString(2);
			il.add(hsb);
		}
		cursor.close();
		if (il.size() == 0) {
			HistorySearchBean hsb = new HistorySearchBean();
			hsb.keyword = getResources()
					.getString(R.string.empty);
			il.add(hsb);
		} else {
			HistorySearchBean clearbean = new HistorySearchBean();
			clearbean.keyword = getResources().getString(
					R.string.clean_data);
			il.add(clearbean);
		}
	}

	/**
	 * Cancels pending requests, restores the hint, the empty text and the default search type, and
	 * shows the hot-word panel while hiding suggestions and results.
	 */
	public void resetSearch() {
		resetKeyboardState();
		searchEditText.setHint(R.string.searchhint);
		searchEditText.setText("");
		searchType = "2";
		hotSearchBg.setVisibility(View.VISIBLE);
		associateList.setVisibility(View.GONE);
		if (resultView != null) {
			resultView.setVisibility(View.GONE);
		}
	}

	private void clearHistory() {
		// Re-fetches the shared helper when the field is null, so clearing works even if
		// onCreate's assignment is missing.
		if (databaseHelper == null) {
			databaseHelper = DatabaseHelper.getInstance(this);
		}
		databaseHelper.clearTable(HISTORY_TABLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.searchbtn:
			// The search button does not search in place; it logs the event and opens
			// ResultSearchActivity, and an empty box only gets a toast.
			keyword = searchEditText.getText().toString();
			MobclickAgent.onEvent(
					this, "search_click", getString(R.string.search_title));
			if (keyword == null || "".equals(keyword)) {
				Toast.makeText(this, R.string.input_search,
						Toast.LENGTH_SHORT).show();
			} else {
				Intent i = new Intent(this, ResultSearchActivity.class);
				i.putExtra("keyword", keyword);
				startActivity(i);
			}
			break;
		case R.id.search_input_delete:
			searchEditText.setText("");
			break;
		case R.id.rightbtn:
			MobclickAgent.onEvent(
					this,
					"search_click",
					getString(R.string.umeng_search_refresh));
			// The right button refreshes the hot words.
			requestHotSearch();
			break;
		case R.id.btn_rubbish:
			clearHistory();
			// Reloading after the clear finds no rows, which hides the history section.
			loadHistory();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row. Example: first visible 5 with 6 rows visible gives 10.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 开始分页
		if (lastVisibleIndex == resultAdapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			searchIdle = false;
			searchByName(keyword, false);
		}
	}

	@Override
	public void showProgressDialog() {
		super.showProgressDialog();
		// Key presses on the progress dialog go to a listener that holds this activity.
		getProgressDialog().setOnKeyListener(new SearchKeyListener(this));
	}

	private void resetKeyboardState() {
		requesting = false;
		// Clears the guard first, so a later search is not blocked, then cancels the requests this
		// activity issued through the shared HTTP helper.
		getHttpHelper().cancelRequests(this, true);
	}

	public void hideSoftInput(IBinder token) {
		// A null window token is ignored rather than passed to the input manager.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Every key is reported as handled; only back does anything, finishing the activity, while
		// other keys are swallowed.
		return true;
	}

	/**
	 * Resizes listLayout to the space left above the keyboard and chooses which panel to show from
	 * the current text, while keyboardListenEnabled is true.
	 */
	public class KeyboardStateListener implements
			KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener {

		@Override
		public void onKeyboardStateChanged(int state) {
			switch (state) {
			case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW: // 键盘弹出
				if (keyboardListenEnabled) {
					keyboardHeight = keyboardLayout.getKeyboadH();
					// Example: screen height 1920, listLayout top 200, keyboard 800 gives 920 px.
					int newHeight = screenHeight - listLayout.getTop()
							- keyboardHeight;
					listLayout.getLayoutParams().height = newHeight;
					if (TextUtils.isEmpty(searchEditText.getText().toString()
							.trim())) {
						// With an empty box, history is reloaded and both the suggestion list and
						// the scroll view are hidden; otherwise suggestions are fetched for the
						// trimmed text.
						loadHistoryWithClear();
						associateList.setVisibility(View.GONE);
						scrollView.setVisibility(View.GONE);
					} else {
						requestAssociate(searchEditText.getText().toString()
								.trim());
					}
				}
				break;
			case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE: // 键盘收起
				if (keyboardListenEnabled) {
					// With the keyboard hidden, the list takes everything below its top, e.g.
					// 1920-200=1720 px. An empty box brings the scroll view back, and typed text
					// refreshes the suggestions.
					int newHeight = screenHeight - listLayout.getTop();
					listLayout.getLayoutParams().height = newHeight;
					if (TextUtils.isEmpty(searchEditText.getText().toString()
							.trim())) {
						associateList.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
					} else {
						requestAssociate(searchEditText.getText().toString()
								.trim());
					}
				}
				break;
			}
		}

	}
}

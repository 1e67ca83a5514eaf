/*
 * Shows a paged list of book discussions for one community, lets the user narrow it by subject,
 * sort order and time through a popup, and opens the discussion, posting and book-detail screens.
 * Each page is requested by requestDiscussBooks. Replies come back through onStatUploaded, which
 * appends rows, or after a filter change replaces them, in both bookList and the adapter. Filters
 * live in queryParams and are mirrored to string preferences, so restoreFilters can apply them on
 * a later launch. Scrolling to the footer raises pageNumber and requests the next page until a
 * short or empty page sets allLoaded.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.bean.SubjectBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussBookActivity extends BaseActivity implements OnClickListener,OnScrollListener {
	
	/**
	 * Tells FilterAdapter which of the three option lists it is showing, and so which queryParams
	 * key its rows read and toggle.
	 */
	public static enum FilterType {
		SUBJECT,
		SORT,
		TIME
	}
	
	private RelativeLayout titleLayout;
	private RelativeLayout rootLayout;
	private RadioGroup filterGroup;
	private RadioButton subjectRadio;
	private RadioButton sortRadio;
	private RadioButton timeRadio;
	private ListView subjectListView;

	//---筛选布局
	private LinearLayout filterPanel;
	/**
	 * Chips in the popup's side panel that show the chosen subject, sort and time names; they stay
	 * null until showFilterPopup first runs.
	 */
	RelativeLayout subjectItem;
	RelativeLayout sortItem;
	RelativeLayout timeItem;
	TextView subjectText;
	TextView sortText;
	TextView timeText;
	private ImageView subjectDeleteIcon;
	private ImageView sortDeleteIcon;
	private ImageView timeDeleteIcon;
	
	private ListView bookListView;
	private ProgressBar loadingProgress;
	private TextView footerText;
	private View footerView;
	
	private RelativeLayout dismissLayout;
	PopupWindow filterPopup;
	FilterAdapter filterAdapter;
	private DisplayImageOptions imageOptions;
	private BookListAdapter bookAdapter;
	private Button backButton;
	private Button discussButton;
	/**
	 * Set by BookItemClickListener and read in onActivityResult to find the row to move to the
	 * top; -1 means no row is pending.
	 */
	private int selectedIndex = -1;// 点击条目的索引
	/**
	 * A value of 1 marks that the next book-list reply must replace the current rows rather than
	 * append to them. Every filter change sets it, and it is cleared once a non-empty page
	 * arrives.
	 */
	int reloadMode = 0;
	/**
	 * Active filters keyed by subject, sort and time, each holding an option id.
	 * requestDiscussBooks maps them to request fields, and the filter UI reads them to highlight
	 * rows and fill chips.
	 */
	Map<String,String> queryParams = new HashMap<String, String>();
	
	/**
	 * Subject options come from the server, while buildFilterData builds the sort and time options
	 * locally. All three lists use SubjectBean for an id and a display name.
	 */
	private ArrayList<SubjectBean> subjectList = new ArrayList<SubjectBean>();
	private ArrayList<SubjectBean> sortList = new ArrayList<SubjectBean>();
	private ArrayList<SubjectBean> timeList = new ArrayList<SubjectBean>();
	/**
	 * Vertical offset that places the popup below the title bar and status bar; it is computed
	 * when the popup is built.
	 */
	private int popupOffset = 0;
	/**
	 * Becomes true once a page returns fewer than pageSize books or none, which stops
	 * onScrollStateChanged from requesting more.
	 */
	boolean allLoaded = false;
	private final int pageSize = 20;
	/**
	 * Kept in the same order as the adapter's own list, because item clicks and onActivityResult
	 * index bookList by list position.
	 */
	private List<DiscussBookListBean> bookList = new ArrayList<DiscussBookListBean>();
	/**
	 * Index of the last visible row, footer included, updated on every scroll callback.
	 */
	private int lastVisibleIndex = 0;
	/**
	 * Page number sent as pageno, starting at 1; each filter change resets it to 1.
	 */
	int pageNumber = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss_book);

		// Uses one placeholder while loading, for an empty url and on failure, caches covers to
		// disk and decodes them as RGB_565.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_bookrack)
		.showImageForEmptyUri(R.drawable.loading_bookrack)
		.showImageOnFail(R.drawable.loading_bookrack).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// The views and footer must exist before the first reply arrives, since the reply handler
		// writes to the footer and adapter. Filters are restored before the request so the first
		// page already uses them.
		loadClicksInfo();
		restoreFilters();
		requestDiscussBooks();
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
	
	public void loadClicksInfo() {
		titleLayout = (RelativeLayout) this.findViewById(R.id.visittitle);
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		// The footer row holds a spinner and a status text, which the reply handler switches
		// between loading and all-loaded.
		footerView = LayoutInflater.from(DiscussBookActivity.this).inflate(
				R.layout.sort_list_footer_view, null);
		footerText = (TextView) footerView.findViewById(R.id.tvMoreCategory);
		loadingProgress = (ProgressBar) footerView.findViewById(R.id.progBar);
		backButton = (Button)this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		discussButton = (Button) this.findViewById(R.id.btn_discuss);
		discussButton.setOnClickListener(this);
		findViewById(R.id.btn_filtrate).setOnClickListener(this);
		
		bookListView = (ListView) findViewById(R.id.listview);
		bookListView.setDividerHeight(0);

		// The footer is added unselectable and before setAdapter, which older Android releases
		// require, so item clicks never reach the footer position.
		bookListView.addFooterView(footerView, null, false);
		bookAdapter = new BookListAdapter();
		bookListView.setAdapter(bookAdapter);
		bookListView.setOnItemClickListener(new BookItemClickListener());
		bookListView.setOnScrollListener(this);
	}
	
	/**
	 * Builds the query for page pageNumber and posts it with request code -1 so onStatUploaded can
	 * route the reply. For example, page 2 with a subject filter of 7 yields communityid 2, pageno
	 * 2, pagesize 20 and subjectid 7. The whole JSON text is URL-encoded before posting.
	 */
	final void requestDiscussBooks() {
		JSONObject param = new JSONObject();
		try {
			param.put("communityid", "2");
			param.put("pageno", pageNumber);
			param.put("pagesize", pageSize);
			// Only the three known filter keys are copied. Subject becomes subjectid, time becomes
			// timetype, and sort keeps its name.
			Iterator<String> keys = queryParams.keySet().iterator();
			while(keys.hasNext()) {
				String key = keys.next();
				String valud = queryParams.get(key);
				if (key.equals("subject")) {
					param.put("subjectid", valud);
				} else if (key.equals("sort")) {
					param.put("sort", valud);
				} else if (key.equals("time")) {
					param.put("timetype", valud);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (param.length() > 0) {
			try {
				String paramStr = URLEncoder.encode(param.toString(),"utf-8");
				postJsonBody("http://api.comic.example/comic/getcommunitylist", paramStr, false,-1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
		} else {
			loadingProgress.setVisibility(View.GONE);
			footerText.setText(getResources().getString(R.string.load_all));
		}
	}
	
	/**
	 * Fetches the subject options with request code 2, after clearing extraParams from the base
	 * activity so no leftover fields go with this request. Without a network only a toast appears
	 * and the subject list stays empty.
	 */
	public void loadFilterOptions(boolean refreshProgress) {
		if (CommonUtils.isNetworkAvailable(DiscussBookActivity.this)) {// 请求网络数据
			extraParams.clear();
			sendRequest("http://api.comic.example/comic/sorttypelist", refreshProgress, DiscussBookActivity.this, 2);
		} else {
			Toast.makeText(DiscussBookActivity.this, R.string.detail_net_error,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onStatUploaded(String json, int requestCode) {
		super.onStatUploaded(json, requestCode);
		if (json == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			return;
		} else {
			try {
				String code = CommonUtils.getJsonValue(json, "code");
				if ("200".equals(code)) {
					switch (requestCode) {
						case -1:
							ArrayList<DiscussBookListBean> tempList = null;
							String info = CommonUtils.getJsonValue(json, "info");
							// A filter change's reply replaces the previous filter's books, also
							// when it holds none.
							if (reloadMode == 1) {
								bookList.clear();
								if (bookAdapter != null) {
									bookAdapter.clearItems();
									bookAdapter.notifyDataSetChanged();
								}
							}
							// An info value of two characters or fewer, such as an empty JSON
							// array, changes nothing here. The footer keeps its last state and
							// reloadMode keeps its value.
							if (!TextUtils.isEmpty(info) && info.length() > 2) {
								Type type = new DiscussBookListToken(this).getType();
								Gson gson = new Gson();
								tempList = new ArrayList<DiscussBookListBean>();
								tempList = (ArrayList<DiscussBookListBean>) gson.fromJson(info, type);
								// An empty page marks the end of the list.
								if (tempList == null || tempList.isEmpty()) {
									allLoaded = true;
									loadingProgress.setVisibility(View.GONE);
									footerText.setText(getResources().getString(R.string.load_all));
								} else {
									// reloadMode 1 is set only after a filter change. The next
									// page then replaces both bookList and the adapter's copy,
									// which were cleared above, instead of appending to them.
									if (reloadMode == 1) {
										bookList.addAll(tempList);
										if (bookAdapter != null) {
											bookAdapter.addItems(tempList);
											bookAdapter.notifyDataSetChanged();
										}
										// Scrolls the popup's option list back to its top once the
										// new rows are in.
										subjectListView.setSelection(0);
										subjectListView.setSelected(true);
										reloadMode = 0;
									} else {
										bookList.addAll(tempList);
										if (bookAdapter != null) {
											bookAdapter.addItems(tempList);
											bookAdapter.notifyDataSetChanged();
										}
									}
									// A full page means more may follow. With pageSize 20, a page
									// of 20 keeps the spinner, while a page of 13 sets allLoaded
									// and shows the all-loaded text.
									if (tempList.size() >= pageSize) {
										loadingProgress.setVisibility(View.VISIBLE);
										footerText.setText(getResources().getString(R.string.loading));
									} else {
										allLoaded = true;
										loadingProgress.setVisibility(View.GONE);
										footerText.setText(getResources().getString(R.string.load_all));
									}
								}
							}
							break;
						
						case 2:
							// The options sit inside info under subjectList, so the JSON is read
							// two levels deep.
							String subjectList = CommonUtils.getJsonValue(json, "info");
							if (!TextUtils.isEmpty(subjectList) && subjectList.length() > 2) {
								ArrayList<SubjectBean> beans = null;
								String dataStr = CommonUtils.getJsonValue(subjectList, "subjectList");
								Type type = new SubjectListToken(this).getType();
								Gson gson = new Gson();
								beans = (ArrayList<SubjectBean>) gson.fromJson(dataStr, type);
								// Only a non-empty result replaces the subject list. The popup UI
								// is refreshed only once the popup, and with it filterAdapter, has
								// been built.
								if (beans != null && !beans.isEmpty()) {
									this.subjectList.clear();
									this.subjectList.addAll(beans);
									if (filterAdapter != null) {
										refreshFilterUi();
										refreshFilterChips();
									}
								}
							}
							break;
							
						default:
							break;
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Reloads the filters that the option and chip handlers saved, so a later launch starts with
	 * the same query. Keys with no saved value stay out of queryParams.
	 */
	private void restoreFilters() {
		if (getStringPref("subject_book",null) != null) {
			queryParams.put("subject",getStringPref("subject_book",null));
		}
		if (getStringPref("sort_book",null) != null) {
			queryParams.put("sort",getStringPref("sort_book",null));
		}
		if (getStringPref("time_book",null) != null) {
			queryParams.put("time",getStringPref("time_book",null));
		}
	}
	
	/**
	 * Shows the first option list, in subject, sort, time order, whose key has a value in
	 * queryParams, and checks its tab. With no filter set it shows subjects without checking a
	 * tab.
	 */
	private void refreshFilterUi() {
		if (queryParams.get("subject") != null && !"".equals("subject")) {
			filterAdapter.setFilter(subjectList,FilterType.SUBJECT);
			subjectRadio.setChecked(true);
			subjectRadio.setTextColor(getResources().getColor(R.color.bookdetail_downed));
		} else if (queryParams.get("sort") != null && !"".equals("sort")) {
			filterAdapter.setFilter(sortList,FilterType.SORT);
			sortRadio.setChecked(true);
			sortRadio.setTextColor(getResources().getColor(R.color.bookdetail_downed));
		} else if (queryParams.get("time") != null && !"".equals("time")) {
			filterAdapter.setFilter(timeList,FilterType.TIME);
			timeRadio.setChecked(true);
			timeRadio.setTextColor(getResources().getColor(R.color.bookdetail_downed));
		} else {
			filterAdapter.setFilter(subjectList,FilterType.SUBJECT);
			subjectRadio.setTextColor(getResources().getColor(R.color.bookdetail_downed));
		}
		filterAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills a chip for each active filter by looking up its display name. A chip is left unchanged
	 * when the name is null or empty, as when its id matches no option.
	 */
	private void refreshFilterChips() {
		Iterator<String> keys = queryParams.keySet().iterator();
		while(keys.hasNext()) {
			String key = keys.next();
			String value = queryParams.get(key);
			if (key == "subject" || key.equals("subject")) {
				String name = findSubjectName(subjectList,value);
				if (name != null && !"".equals(name)) {
					subjectItem.setVisibility(View.VISIBLE);
					subjectText.setText(name);
				}
			} else if (key == "sort" || key.equals("sort")) {
				String name = findSubjectName(sortList,value);
				if (name != null && !"".equals(name)) {
					sortItem.setVisibility(View.VISIBLE);
					sortText.setText(name);
				}
			} else if (key == "time" || key.equals("time")) {
				String name = findSubjectName(timeList,value);
				if (name != null && !"".equals(name)) {
					timeItem.setVisibility(View.VISIBLE);
					timeText.setText(name);
				}
			}
		}
	}
	
	/**
	 * Returns null when the list is empty or the id is empty, an empty string when no option
	 * matches, and otherwise the name of the last match. For example, with sort options 2, 3 and
	 * 4, id 3 gives the second name and id 9 gives an empty string.
	 */
	private String findSubjectName(List<SubjectBean> beans,String id) {
		String name = null;
		if (beans != null && !beans.isEmpty() && !TextUtils.isEmpty(id)) {
			name = "";
			for (int i = 0;i < beans.size();i++) {
				if (beans.get(i).subject_id.equals(id)) {
					name  = beans.get(i).subject_name;
				}
			}
		}
		return name;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
				
			case R.id.btn_filtrate:
				showFilterPopup();
				break;
				
			case R.id.btn_discuss:
				openDiscuss();
				break;
				
			// Removing a chip clears that filter from queryParams and from preferences, then
			// reloads page 1 in replace mode. The sort and time cases below do the same for their
			// keys.
			case R.id.item_delete_1:
				subjectItem.setVisibility(View.GONE);
				putStringPref("subject_book", null);
				queryParams.remove("subject");
				updateFilterVisibility();
				filterAdapter.notifyDataSetChanged();
				reloadMode = 1;
				pageNumber = 1;
				allLoaded = false;
				requestDiscussBooks();
				break;
				
			case R.id.item_delete_2:
				sortItem.setVisibility(View.GONE);
				putStringPref("sort_book", null);
				queryParams.remove("sort");
				updateFilterVisibility();
				filterAdapter.notifyDataSetChanged();
				reloadMode = 1;
				pageNumber = 1;
				allLoaded = false;
				requestDiscussBooks();
				break;
				
			case R.id.item_delete_3:
				timeItem.setVisibility(View.GONE);
				putStringPref("time_book", null);
				queryParams.remove("time");
				updateFilterVisibility();
				filterAdapter.notifyDataSetChanged();
				reloadMode = 1;
				pageNumber = 1;
				allLoaded = false;
				requestDiscussBooks();
				break;
				
			default:
				break;
		}
	}

	/**
	 * With an empty uid, the login screen opens with a toast, unless the top activity name matches
	 * the login dialog. In that case, or for a signed-in user, the post picker opens with request
	 * code 222.
	 */
	public void openDiscuss() {
		String name = getTopActivityName(this);
		if (CommonUtils.isEmptyString(AppConstants.currentUser.uid) && !CommonUtils.isActivityMatch(name, ".LoginDialogActivity")) {
			startActivity(new Intent(this,LoginActivity.class));
			Toast.makeText(this, getString(R.string.login_posted),
					Toast.LENGTH_SHORT).show();
		} else {
			startActivityForResult(new Intent(this,DiscussSelectActivity.class),222);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// 判断滚动到底部
			int itemsLastIndex = bookAdapter.getCount();
			if (lastVisibleIndex == itemsLastIndex && !allLoaded) {
				pageNumber++;
				requestDiscussBooks();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 222) {
			DiscussBookListBean bean = (DiscussBookListBean) data.getSerializableExtra("listBean");
			if (bean != null && bookAdapter != null) {
				bookAdapter.addItem(bean);
				bookAdapter.notifyDataSetChanged();
				bookList.add(0, bean);
			}
		} else {
			if (resultCode == RESULT_OK) {
				boolean isdiscuss = data.getBooleanExtra("isDiscuss", false);
				int replycount = data.getIntExtra("count", 0);
				if (isdiscuss) {
					if (selectedIndex != -1 && bookAdapter != null) {
						DiscussBookListBean itemBean = bookList.get(selectedIndex);
						if (replycount != 0) {
							// replycount is held as a string, so it is parsed, added to and turned
							// back into text: a count of 2 on 5 gives 7.
							itemBean.replycount = replycount
									+ Integer.parseInt(itemBean.replycount)
									+ "";
						}
						// 更新本地数据
						bookList.remove(selectedIndex);
						// The row is removed and reinserted at index 0 in both lists so they stay
						// aligned.
						bookAdapter.removeItem(selectedIndex);
						bookAdapter.addItem(itemBean);
						bookList.add(0, itemBean);
						selectedIndex = -1;
						bookAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Holds its own copy of the rows, changed only through these helpers. Callers keep bookList in
	 * step and call notifyDataSetChanged themselves.
	 */
	class BookListAdapter extends BaseAdapter {
		final DiscussBookActivity activity = DiscussBookActivity.this;
		@Override
		public int getCount() {	return bookItems.size(); }

		@Override
		public Object getItem(int position) {	return bookItems.get(position); }

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private List<DiscussBookListBean> bookItems = new ArrayList<DiscussBookListBean>();
		
		public void clearItems() { bookItems.clear(); }
		
		public void removeItem(int index) { bookItems.remove(index); }
		
		public void addItems(List<DiscussBookListBean> items) { bookItems.addAll(items); }
		
		/**
		 * Inserts at the top, not the end, matching bookList.add(0, ...) in onActivityResult.
		 */
		public void addItem(DiscussBookListBean item) { bookItems.add(0, item); }
		
		class BookViewHolder{
			public ImageView coverView;
			public TextView titleView;
			public TextView timeView;
			public TextView contentView;
			public TextView replyCountView;
			public RatingBar ratingView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DiscussBookListBean element = bookItems.get(position);
			BookViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new BookViewHolder();
				convertView = View.inflate(DiscussBookActivity.this, R.layout.community_discussbook_listview_item, null);
				viewHolder.coverView = (ImageView) convertView.findViewById(R.id.item_icon);	
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_name);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.item_time);
				viewHolder.replyCountView = (TextView) convertView.findViewById(R.id.item_back);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.item_content);
				viewHolder.ratingView = (RatingBar) convertView.findViewById(R.id.ratingbar);
				convertView.setTag(viewHolder);	
			} else {
				viewHolder = (BookViewHolder) convertView.getTag();
			}
			
			viewHolder.coverView.setOnClickListener(new BookDetailClickListener2(element));
			imageLoader.displayImage(element.coverurl, viewHolder.coverView, imageOptions, null);
			viewHolder.titleView.setText(element.bookname + "[" + element.sujectname + "]");
			String time = CommonUtils.formatTime(element.createtime);
			viewHolder.timeView.setText(time);
			viewHolder.replyCountView.setText(element.replycount);
			viewHolder.contentView.setText(element.title);
			viewHolder.ratingView.setRating(CommonUtils.isEmpty(element.gradescore) ? 0.0F : Float.parseFloat(element.gradescore));
			
			return convertView;
		}
		
		class BookDetailClickListener2 implements OnClickListener {

			private DiscussBookListBean adapterListBean;
			
			public BookDetailClickListener2(DiscussBookListBean adapterListBean) {
				this.adapterListBean = adapterListBean;
			}
			
			@Override
			public void onClick(View v) {
				// Opens book details only when the row has a book id.
				if (CommonUtils.isEmptyString(adapterListBean.bookid) == false) {
					Intent intent = new Intent(DiscussBookActivity.this, BookDetailActivity.class);
	    			intent.putExtra("id", adapterListBean.bookid);
	    			DiscussBookActivity.this.startActivity(intent);
				}
			}
		}
	}
	
	class BookItemClickListener implements  OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			String bookname = DiscussBookActivity.this.bookList.get(position).bookname;
			String bookId = DiscussBookActivity.this.bookList.get(position).id;
			if (CommonUtils.isNetworkAvailable(DiscussBookActivity.this)
					&& CommonUtils.isEmptyString(bookname) == false
					&& CommonUtils.isEmptyString(bookId) == false) {

				selectedIndex = position;

				Intent intent = new Intent(DiscussBookActivity.this,DiscussItemActivity.class);
				intent.putExtra("bookname",
						bookname);
				intent.putExtra(
						"id",
						bookId);
				DiscussBookActivity
						.this
						.startActivityForResult(
								intent,
								1011);
			} else {
				DiscussBookActivity.this.showMessage(DiscussBookActivity.this.getString(R.string.netWrong));
			}
		}
	}

	/**
	 * Fills the sort and time option lists from string arrays, with fixed ids 2 to 4 for sort and
	 * 1 to 3 for time; requests send these ids and preferences store them. It appends, and it runs
	 * only once, when the popup is first built.
	 */
	private void buildFilterData() {
		String[] sort = getResources().getStringArray(R.array.filtrate_sort);
		String[] time = getResources().getStringArray(R.array.filtrate_time);
		
		SubjectBean a1 = new SubjectBean();
		SubjectBean a2 = new SubjectBean();
		SubjectBean a3 = new SubjectBean();
		a1.subject_name = sort[0];
		a1.subject_id = "2";
		a2.subject_name = sort[1];
		a2.subject_id = "3";
		a3.subject_name = sort[2];
		a3.subject_id = "4";
		sortList.add(a1);
		sortList.add(a2);
		sortList.add(a3);
		
		SubjectBean b1 = new SubjectBean();
		SubjectBean b2 = new SubjectBean();
		SubjectBean b3 = new SubjectBean();
		b1.subject_name = time[0];
		b1.subject_id = "1";
		b2.subject_name = time[1];
		b2.subject_id = "2";
		b3.subject_name = time[2];
		b3.subject_id = "3";
		timeList.add(b1);
		timeList.add(b2);
		timeList.add(b3);
	}
	
	/**
	 * Builds the popup on first use and reuses it afterwards. Each call reapplies the window
	 * settings and shows the popup at the top right below the title bar. It also loads subjects
	 * from the server if none are held yet.
	 */
	private void showFilterPopup() {
		if (filterPopup == null) {
			buildFilterData();
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.pop_filtrate, null);
			
			dismissLayout = (RelativeLayout) contentView.findViewById(R.id.layout_dissmiss);
			dismissLayout.setOnClickListener(new DismissPopupClickListener(this));
			
			filterGroup = (RadioGroup) contentView.findViewById(R.id.myGroup);
			filterGroup.setOnCheckedChangeListener(new FilterCheckedListener());	
			subjectRadio = (RadioButton) contentView.findViewById(R.id.group_subject);
			sortRadio = (RadioButton) contentView
					.findViewById(R.id.group_area);
			sortRadio.setText(getString(R.string.filtrate_sort));
			timeRadio = (RadioButton) contentView
					.findViewById(R.id.group_progress);
			timeRadio.setText(getString(R.string.filtrate_time));

			contentView.findViewById(R.id.group_length).setVisibility(
					View.GONE);
			contentView.findViewById(R.id.group_time).setVisibility(
					View.GONE);

			LinearLayout layout_group = (LinearLayout) contentView
					.findViewById(R.id.layout2);
			((LinearLayout.LayoutParams) layout_group.getLayoutParams()).width = DensityUtils
					.dpToPx(this, 90.0F);

			subjectListView = (ListView) contentView
					.findViewById(R.id.subject_listview);
			filterAdapter = new FilterAdapter();
			subjectListView
					.setAdapter(filterAdapter);

			filterPanel = (LinearLayout) contentView.findViewById(R.id.layout3);
			((LinearLayout.LayoutParams) filterPanel.getLayoutParams()).width = DensityUtils
					.dpToPx(this, 90.0F);

			subjectItem = (RelativeLayout) contentView.findViewById(R.id.item_1);
			sortItem = (RelativeLayout) contentView.findViewById(R.id.item_2);
			timeItem = (RelativeLayout) contentView.findViewById(R.id.item_3);
			contentView.findViewById(R.id.item_4).setVisibility(View.GONE);
			contentView.findViewById(R.id.item_5).setVisibility(View.GONE);

			subjectText = (TextView) contentView.findViewById(R.id.item_subject);
			sortText = (TextView) contentView.findViewById(R.id.item_area);
			timeText = (TextView) contentView.findViewById(R.id.item_progress);
			contentView.findViewById(R.id.item_length).setVisibility(View.GONE);
			contentView.findViewById(R.id.item_time).setVisibility(View.GONE);

			subjectDeleteIcon = (ImageView) contentView.findViewById(R.id.item_delete_1);
			subjectDeleteIcon.setOnClickListener(this);
			sortDeleteIcon = (ImageView) contentView.findViewById(R.id.item_delete_2);
			sortDeleteIcon.setOnClickListener(this);
			timeDeleteIcon = (ImageView) contentView.findViewById(R.id.item_delete_3);
			timeDeleteIcon.setOnClickListener(this);
			
			updateFilterVisibility();
			
			// The popup height fills the screen below the title and status bars, less 25 pixels. A
			// screenHeight of 1920 with a 144 title and a 72 status bar gives 1679, with the popup
			// placed 216 down.
			int titleHeight = titleLayout.getHeight();
			int statusHeight = CommonUtils.getStatusBarHeight(this);
			int height = screenHeight - titleHeight - statusHeight - 25;
			popupOffset = titleHeight + statusHeight;
			filterPopup = new PopupWindow(contentView,
					ViewGroup.LayoutParams.WRAP_CONTENT, height);
			
			fixPopupWindowAnchor(filterPopup);

		}
		filterPopup.update();
		filterPopup.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
		filterPopup.setFocusable(true);
		filterPopup.setTouchable(true);
		filterPopup.setOutsideTouchable(true);
		filterPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		filterPopup.showAtLocation(rootLayout, Gravity.RIGHT | Gravity.TOP, 0,popupOffset);
		filterPopup.setOnDismissListener(new PopupDismissListener3(this));
		if (subjectList.isEmpty()) {
			loadFilterOptions(true);
		} else {
			filterAdapter.setFilter(this.subjectList,FilterType.SUBJECT);
			filterAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Shows the chip panel while any filter is set and hides it when queryParams is empty.
	 */
	final void updateFilterVisibility() {
		if (queryParams.size() <= 0) {
			filterPanel.setVisibility(View.GONE);
		} else {
			filterPanel.setVisibility(View.VISIBLE);
		}
	}
	
	class FilterCheckedListener implements OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case R.id.group_subject:
					subjectRadio.setTextColor(getResources().getColor(
							R.color.bookdetail_downed));
					sortRadio.setTextColor(getResources().getColor(
							R.color.more_text_white));
					timeRadio.setTextColor(getResources().getColor(
							R.color.more_text_white));
					if (subjectList.size() <= 0) {
						loadFilterOptions(true);
					} else {
						filterAdapter.setFilter(subjectList,FilterType.SUBJECT);
						filterAdapter.notifyDataSetChanged();
					}
					break;
					
				case R.id.group_area:
					subjectRadio.setTextColor(getResources().getColor(
							R.color.more_text_white));
					sortRadio.setTextColor(getResources().getColor(
							R.color.bookdetail_downed));
					timeRadio.setTextColor(getResources().getColor(
							R.color.more_text_white));
					filterAdapter.setFilter(sortList,FilterType.SORT);
					filterAdapter.notifyDataSetChanged();
					break;
					
				case R.id.group_progress:
					subjectRadio.setTextColor(getResources().getColor(
							R.color.more_text_white));
					sortRadio.setTextColor(getResources().getColor(
							R.color.more_text_white));
					timeRadio.setTextColor(getResources().getColor(
							R.color.bookdetail_downed));
					filterAdapter.setFilter(timeList,FilterType.TIME);
					filterAdapter.notifyDataSetChanged();
					break;
					
				default:
					break;
			}
		}
	}
		
	/**
	 * Shows one option list at a time. setFilter copies the given list, so later changes to the
	 * activity's lists appear only after another setFilter.
	 */
	class FilterAdapter extends BaseAdapter {
		final DiscussBookActivity activity = DiscussBookActivity.this;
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
		
		List<SubjectBean> items = new ArrayList<SubjectBean>();
		FilterType filterType = FilterType.SUBJECT;
		
		public void setFilter(List<SubjectBean> items,FilterType filterType) {
			this.items.clear();
			this.filterType = filterType;
			this.items.addAll(items);
		}
		
		class FilterViewHolder {
			private TextView labelView = null;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FilterViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new FilterViewHolder();
				convertView = LayoutInflater.from(DiscussBookActivity.this).inflate(R.layout.list_filtrate_item, null);
				viewHolder.labelView = (TextView) convertView.findViewById(R.id.filtrate_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (FilterViewHolder) convertView.getTag();
			}
			
			viewHolder.labelView.setText(items.get(position).subject_name);
			viewHolder.labelView.setBackgroundResource(R.color.black_1);
			
			// Highlights the row whose id equals the active value for the list shown. Rows of a
			// list with no active value keep the plain background set above.
			if (this.filterType == FilterType.SUBJECT 
					&& queryParams.get("subject") != null 
					&& !"".equals(queryParams.get("subject"))) {
				if (queryParams.get("subject") == items.get(position).subject_id 
						|| queryParams.get("subject").equals(items.get(position).subject_id)) {
					viewHolder.labelView.setBackgroundResource(R.drawable.subject_list_pressed);
				} else {
					viewHolder.labelView.setBackgroundResource(R.color.black_1);
				}
			} else if (this.filterType == FilterType.SORT 
					&& queryParams.get("sort") != null 
					&& !"".equals(queryParams.get("sort"))) {
				if (queryParams.get("sort") == items.get(position).subject_id 
						|| queryParams.get("sort").equals(items.get(position).subject_id)) {
					viewHolder.labelView.setBackgroundResource(R.drawable.subject_list_pressed);
				} else {
					viewHolder.labelView.setBackgroundResource(R.color.black_1);
				}
			}  else if (this.filterType == FilterType.TIME 
					&& queryParams.get("time") != null 
					&& !"".equals(queryParams.get("time"))) {
				if (queryParams.get("time") == items.get(position).subject_id 
						|| queryParams.get("time").equals(items.get(position).subject_id)) {
					viewHolder.labelView.setBackgroundResource(R.drawable.subject_list_pressed);
				} else {
					viewHolder.labelView.setBackgroundResource(R.color.black_1);
				}
			}
			
			convertView.setOnClickListener(new SubjectFilterClickListener(position));
			
			
			return convertView;
		}
		
		/**
		 * Toggles one option: with no value for the shown type the option is set, a different
		 * option replaces the current one, and tapping the active one clears it. For example, with
		 * sort 3 active, tapping 4 sets 4 and tapping 3 clears sort. The choice is saved to
		 * preferences, then page 1 is reloaded in replace mode.
		 */
		class SubjectFilterClickListener implements OnClickListener {

			int index = 0;
			
			public SubjectFilterClickListener(int index) {
				this.index = index;
			}
			
			@Override
			public void onClick(View v) {
				if ((filterType == FilterType.SUBJECT) 
						&& !(queryParams.get("subject") != null 
						&& !"".equals(queryParams.get("subject"))))  {
					subjectItem.setVisibility(View.VISIBLE);
					subjectText.setText(items.get(index).subject_name);
					putStringPref("subject_book", items.get(index).subject_id);
					queryParams.put("subject", items.get(index).subject_id);
				} else if ((filterType == FilterType.SUBJECT) 
						&& (queryParams.get("subject") != null 
						&& !"".equals(queryParams.get("subject")))) {
					if (!(queryParams.get("subject") == items.get(index).subject_id 
							|| queryParams.get("subject").equals(items.get(index).subject_id))) {
						subjectItem.setVisibility(View.VISIBLE);
						subjectText.setText(items.get(index).subject_name);
						putStringPref("subject_book", items.get(index).subject_id);
						queryParams.put("subject", items.get(index).subject_id);
					} 
					else {
						subjectItem.setVisibility(View.GONE);
						putStringPref("subject_book", null);
						queryParams.remove("subject");
					}
				} else if ((filterType == FilterType.SORT) 
						&& !(queryParams.get("sort") != null 
						&& !"".equals(queryParams.get("sort")))){
					sortItem.setVisibility(View.VISIBLE);
					sortText.setText(items.get(index).subject_name);
					putStringPref("sort_book", items.get(index).subject_id);
					queryParams.put("sort", items.get(index).subject_id);		
				}  else if ((filterType == FilterType.SORT) 
						&& (queryParams.get("sort") != null 
						&& !"".equals(queryParams.get("sort")))) {
					if (!(queryParams.get("sort") == items.get(index).subject_id 
							|| queryParams.get("sort").equals(items.get(index).subject_id))) {
						sortItem.setVisibility(View.VISIBLE);
						sortText.setText(items.get(index).subject_name);
						putStringPref("sort_book", items.get(index).subject_id);
						queryParams.put("sort", items.get(index).subject_id);
					} else {
						sortItem.setVisibility(View.GONE);
						putStringPref("sort_book", null);
						queryParams.remove("sort");
					}
				} else if ((filterType == FilterType.TIME) 
						&& !(queryParams.get("time") != null 
						&& !"".equals(queryParams.get("time")))) {
					timeItem.setVisibility(View.VISIBLE);
					timeText.setText(items.get(index).subject_name);
					putStringPref("time_book", items.get(index).subject_id);
					queryParams.put("time", items.get(index).subject_id);		
				} else if ((filterType == FilterType.TIME) 
						&& (queryParams.get("time") != null 
						&& !"".equals(queryParams.get("time")))) {
					if ((!(queryParams.get("time") == items.get(index).subject_id 
							|| queryParams.get("time").equals(items.get(index).subject_id)))) {
						timeItem.setVisibility(View.VISIBLE);
						timeText.setText(items.get(index).subject_name);
						putStringPref("time_book", items.get(index).subject_id);
						queryParams.put("time", items.get(index).subject_id);
					} else {
						timeItem.setVisibility(View.GONE);
						putStringPref("time_book", null);
						queryParams.remove("time");
					}
				}
				
				filterAdapter.notifyDataSetChanged();
				updateFilterVisibility();
				reloadMode = 1;
				pageNumber = 1;
				allLoaded = false;
				requestDiscussBooks();
			}
		}
		
	}
}

/*
 * Shows a list of discussion areas for the comics in the user's collection: a fixed header row
 * followed by entries fetched from the server. onCreate opens the database, binds the views and
 * adapter in loadClicksInfo, and reads collected comic ids from MY_COLLECTION. loadDiscussions
 * then posts those ids as JSON with request type 22, and onStatUploaded parses the reply into
 * bookRackList, which the inner adapter renders directly. Reloads come from the retry button and
 * from the EventBus string event "1". loadClicksInfo must run before loadDiscussions, because the
 * latter uses the adapter, footer and list it creates.
 */
package com.belvitia.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.BookRackDiscussBean;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.CommunityDiscussBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private Button backButton;
	private ListView listView;
	private ArrayList<BookShopBannerBean> bannerList = new ArrayList<BookShopBannerBean>(); // 推荐banner图
	private List<CommunityDiscussBean> discussList = new ArrayList<CommunityDiscussBean>();
	private CommunityListAdapter adapter;
	private ProgressBar progressBar;
	private View footerView;
	private TextView moreTextView;
	private ViewGroup notConnectView;
	private Button retryButton;
	private TextView checkConnectedView;
	private DisplayImageOptions loadingBookrackOptions, loadingLandOptions, loadingLoginOptions, noCollectOptions;
	/**
	 * Time in milliseconds of the last banner tap, ignored taps included; it feeds the 1000 ms
	 * guard in onClick.
	 */
	private Long lastClickTime = 0L;
	private DatabaseHelper databaseHelper;
	private int lastVisibleItem = 0; // 可见状态最后一个view的位置
	/**
	 * Value of the "ad" intent extra; when it equals "MainActivity", leaving this screen starts
	 * TabSelectActivity first.
	 */
	private String adSource;
	/**
	 * Reset to 0 by loadCollectedIds and passed on to loadDiscussions.
	 */
	private int pageNo = 0;
	/**
	 * BIGMID values of collected comics, most recently read first, sent to the server as the
	 * bigBookids array.
	 */
	private List<String> bigBookIds = new ArrayList<String>();
	/**
	 * Backing list of the adapter; after each clear-and-reload, index 0 holds the locally built
	 * header row and server entries follow it.
	 */
	private List<BookRackDiscussBean> bookRackList = new ArrayList<BookRackDiscussBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		databaseHelper = DatabaseHelper.getInstance(this);
		// Opened before loadCollectedIds queries it.
		databaseHelper.open();
		loadingBookrackOptions = new ImageOptionsFactory().buildExactOptions(R.drawable.loading_bookrack);
		loadingLandOptions = new ImageOptionsFactory().buildExactOptions(R.drawable.loading_land);
		loadingLoginOptions = new ImageOptionsFactory().buildExactOptions(R.drawable.login_nobg);
		noCollectOptions = new ImageOptionsFactory().buildCachedExactOptions(R.drawable.no_collect, true, false);
		// Must run before loadDiscussions, which calls adapter.notifyDataSetChanged and touches
		// the footer views created here.
		loadClicksInfo();
		loadCollectedIds();
		loadDiscussions(pageNo);
		adSource = getIntent().getStringExtra("ad");
		// Registers so onEventMainThread receives String events; the matching unregister is in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

	/**
	 * Rebuilds bigBookIds from rows whose FIRST column is 1, ordered by readtime descending, and
	 * also empties bookRackList and resets pageNo, so it starts every full reload. A query error
	 * is printed and leaves the ids read so far; the cursor is closed in finally either way.
	 */
	private void loadCollectedIds() {
		Cursor cursor = null;
		bigBookIds.clear();
		bookRackList.clear();
		pageNo = 0;
		try {
			cursor = databaseHelper.query(
					"select * from MY_COLLECTION where FIRST = 1 order by readtime desc", null);
			while (cursor.moveToNext()) {
				String bigmid = cursor.getString(cursor.getColumnIndex("BIGMID"));
				bigBookIds.add(bigmid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Appends the header row and refreshes the list. It then either posts the ids as
	 * {"bigBookids":[...]} with request type 22, whose reply arrives in onStatUploaded, or, with
	 * no ids, hides the spinner and drops the footer. The header is appended, not set, so callers
	 * clear bookRackList first to keep a single one.
	 */
	private void loadDiscussions(int pageNo) {
		bookRackList.add(new BookRackDiscussBean("0", "⊙ 3⊙ 探索神龙的漫画金库", "0", "0", "漫画书单区"));
		adapter.notifyDataSetChanged();
		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
		for (int i = 0; i < bigBookIds.size(); i++) {
			ja.put(bigBookIds.get(i));
		}
		try {
			jo.put("bigBookids", ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// ja holds one entry per collected id, so this tests whether anything is collected.
		if (ja.length() > 0) {
			// The type 22 tag is what onStatUploaded and onRequestFailed switch on.
			postJsonBody("http://comic-api.example/comic/bookrackdiscuss", jo.toString(), false, 22);
		} else {
			progressBar.setVisibility(View.GONE);
			if (bigBookIds.size() > 0) {
				moreTextView.setText(getResources().getString(R.string.load_all));
			} else {
				listView.removeFooterView(footerView);
			}
		}
	}

	@Override
	protected void onRequestFailed(Throwable throwable, String content, int type, String url) {
		super.onRequestFailed(throwable, content, type, url);
		// Only type 22 failures show the offline panel. The null check covers a failure that
		// arrives before loadClicksInfo has bound the view.
		if (type == 22 && notConnectView != null) {
			notConnectView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStatUploaded(String response, int type) {
		super.onStatUploaded(response, type);
		// Any reply, good or bad, hides the offline panel that onRequestFailed may have shown.
		notConnectView.setVisibility(View.GONE);
		if (response == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		} else {
			// Only a code of "200" is handled; any other code leaves the list unchanged and shows
			// nothing.
			if ("200".equals(CommonUtils.getJsonString(response, "code"))) {
				switch (type) {
				case 22:
					try {
						String info = CommonUtils.getJsonString(response, "info");
						// Requiring more than 2 characters skips replies such as an empty JSON
						// array "[]".
						if (!TextUtils.isEmpty(info) && info.length() > 2) {
							// The token class supplies the generic list type Gson needs to build
							// BookRackDiscussBean items.
							Type type1 = new BookRackDiscussListToken(CommunityActivity.this).getType();
							Gson gson = new Gson();
							ArrayList<BookRackDiscussBean> recommendBeansList = new ArrayList<BookRackDiscussBean>();
							recommendBeansList = gson.fromJson(info, type1);
							if (recommendBeansList != null && !recommendBeansList.isEmpty()) {
								// Server entries land after the header row already in
								// bookRackList.
								bookRackList.addAll(recommendBeansList);
								adapter.notifyDataSetChanged();

								// All entries come in one reply, so the spinner is hidden, the
								// text set to the load-all string, and the footer removed when
								// present.
								progressBar.setVisibility(View.GONE);
								moreTextView.setText(getResources().getString(R.string.load_all));
								if (listView.getFooterViewsCount() > 0) {
									try {
										listView.removeFooterView(footerView);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Shows the first banner's imageurl in bannerView; a null or empty list or a null view does
	 * nothing.
	 */
	private void loadBannerImage(ArrayList<BookShopBannerBean> bannerList, ImageView bannerView,
			DisplayImageOptions displayImageOptions) {
		if (bannerList != null && !bannerList.isEmpty() && bannerView != null) {
			BookShopBannerBean bookShopBannerBean = bannerList.get(0);
			String url = bookShopBannerBean.imageurl;
			imageLoader.displayImage(url, bannerView, displayImageOptions, null);
		}
	}

	public void onEventMainThread(String event) {
		// Only "1" triggers a reload from the collection table and the server; other strings are
		// ignored.
		if ("1".equals(event)) {
			bookRackList.clear();
			loadCollectedIds();
			loadDiscussions(pageNo);
		}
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
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The height keeps a 200:318 ratio for half of the width left after the outer and middle gaps.
	 * Division by 2 happens first in integer math, e.g. a remaining width of 637 px gives 318 *
	 * 200 / 318 = 200 px.
	 */
	private void calculateBannerHeight() {
		int bannerWidth = screenWidth; // 代表计算之后宽的大小,默认的依次减去控件的间隔
		int blank = DensityUtils.dpToPx(this, 26.0F); // 最左最右的间隙
		int between = DensityUtils.dpToPx(this, 14.0F); // 两个推荐漫画的间隙
		bannerWidth = bannerWidth - blank - between;
		int bannerHeight = bannerWidth / 2 * 200 / 318;
	}

	public void loadClicksInfo() {
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);

		notConnectView = (ViewGroup) findViewById(R.id.notConnect);
		retryButton = (Button) findViewById(R.id.repeat);
		retryButton.setOnClickListener(this);
		checkConnectedView = (TextView) findViewById(R.id.checkConnected);
		SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.check_connected));
		// Colors characters 5 through 8 of the check_connected text; the string must be at least 9
		// characters long or setSpan throws.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4076D0)), 5, 9,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		checkConnectedView.setText(style);
		checkConnectedView.setOnClickListener(this);
		footerView = LayoutInflater.from(this).inflate(R.layout.sort_list_footer_view, null);
		moreTextView = (TextView) footerView.findViewById(R.id.tvMoreCategory);
		progressBar = (ProgressBar) footerView.findViewById(R.id.progBar);

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnScrollListener(this);
		listView.setDividerHeight(0);
		calculateBannerHeight();
		// Added before setAdapter, which older Android versions require for footers; false makes
		// the footer non-selectable so it raises no item clicks.
		listView.addFooterView(footerView, null, false);
		listView.setOnItemClickListener(new CommunityItemClickListener());
		adapter = new CommunityListAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repeat:
			// Clearing first stops a second header row, since loadDiscussions appends one; the
			// collected ids are not re-read here.
			bookRackList.clear();
			loadDiscussions(pageNo);
			break;
		case R.id.btnBack:
			// When opened from MainActivity, TabSelectActivity is started before this screen
			// finishes.
			if ("MainActivity".equals(adSource)) {
				Intent intent = new Intent(this, TabSelectActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.image_discuss_ad:
			if (bannerList == null || bannerList.isEmpty())
				return;
			com.umeng.a.f.b(this, "community", getString(R.string.recommend_community));
			// A tap within 1000 ms of the previous one is ignored but still moves lastClickTime,
			// so taps 600 ms apart open the banner only on the first.
			Long now = System.currentTimeMillis();
			if (now - lastClickTime < 1000) {
				lastClickTime = now;
				return;
			}
			lastClickTime = now;
			openBannerTarget(this, bannerList.get(0), null);
			break;
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(this);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same exit path as the back button; the key event is still passed to super
			// afterwards.
			if ("MainActivity".equals(adSource)) {
				Intent intent = new Intent(this, TabSelectActivity.class);
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, e.g. first 3 with 5 visible gives 7.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Reads the activity's bookRackList directly, so changes there appear only after
	 * notifyDataSetChanged.
	 */
	public class CommunityListAdapter extends BaseAdapter {
		private Context context;

		public CommunityListAdapter(Context context) {
			this.context = context;
		}

		public void reset() {
		}

		@Override
		public int getCount() {
			return bookRackList.size();
		}

		@Override
		public Object getItem(int position) {
			return bookRackList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			BookRackDiscussBean bookRackDiscussBean = bookRackList.get(position);
			// Rows are inflated once and reused through convertView; the ViewHolder kept in the
			// tag avoids repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.community_list_item, null);
				holder.coverImage = (ImageView) layout.findViewById(R.id.imageview);
				holder.bookNameText = (TextView) layout.findViewById(R.id.bookname);
				holder.contentText = (TextView) layout.findViewById(R.id.content);
				layout.setTag(holder);
				convertView = layout;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == 0) { // 第一个头显示hardcode的图片
				imageLoader.displayImage("drawable://2130839130", holder.coverImage,
						loadingBookrackOptions, null);
			} else {
				imageLoader.displayImage(bookRackDiscussBean.coverurl, holder.coverImage, loadingBookrackOptions, null);
			}
			holder.bookNameText.setText(bookRackDiscussBean.name);
			// A null or empty title shows the community_discuss_null text instead.
			if (TextUtils.isEmpty(bookRackDiscussBean.title)) {
				holder.contentText.setText(getString(R.string.community_discuss_null));
			} else {
				holder.contentText.setText(bookRackDiscussBean.title);
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView coverImage; // 封面图片
			public TextView bookNameText; // 标题
			public TextView contentText; // 讨论内容
		}
	}

	private class CommunityItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			com.umeng.a.f.b(CommunityActivity.this, "community",
					getString(R.string.collection_community));
			// Keeps taps past the data rows from indexing beyond bookRackList.
			if (index < bookRackList.size()) {
				String bookNameString = bookRackList.get(index).name;
				String bookRackId = bookRackList.get(index).id;
				// Opens only with a network and a non-empty name and id; otherwise the netWrong
				// message is shown.
				if (CommonUtils.isNetworkAvailable(CommunityActivity.this) && !TextUtils.isEmpty(bookNameString)
						&& !TextUtils.isEmpty(bookRackId)) {
					Intent it;
					// Row 0 opens community "6" titled as the header; every other row opens
					// community "2" with its own name as title.
					if (index == 0) {
						it = new Intent(CommunityActivity.this, CommunityComicActivity.class);
						it.putExtra("communityid", "6");
						it.putExtra("title", "漫画书单区");
						startActivity(it);
					} else {
						it = new Intent(CommunityActivity.this, CommunityComicActivity.class);
						it.putExtra("communityid", "2");
						it.putExtra("title", bookNameString);
						startActivity(it);
					}
				} else {
					showMessage(getString(R.string.netWrong));
				}
			}

		}
	}

}

/*
 * A fragment that shows a list of special-topic entries under a banner header. Once its view
 * exists, it wires the list, header and pull-to-refresh widget, then requests banner ads; the
 * banner reply fills `banners`, builds the header and then requests the specials, whose reply
 * fills the list adapter. The single `requestType` field tells the shared `handleResponse` and
 * `handleError` which reply has arrived, so the two requests run one after the other, never
 * together. With more than one banner, a background thread advances `currentPage` every five
 * seconds and posts it to `pageHandler`, which moves an effectively endless `ViewPager`; page
 * changes update the subtitle and indicator dots. Pull-to-refresh sets `refreshMode` to 2 and
 * reloads only the specials, replacing the list instead of appending to it.
 */
package com.belvitia.blog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadelia.bannerviewlib.BannerViewPager;
import com.belvitia.utils.DensityUtils;
import com.belvitia.activity.R;
import com.belvitia.activity.ResultSearchActivity;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.TopBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.widget.MyViewPager;
import com.belvitia.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for button clicks, list scrolling, banner clicks and header
 * refresh, so each of those callbacks is a method below.
 */
public class BookShopFragment4 extends BaseFragment
		implements View.OnClickListener, AbsListView.OnScrollListener, BannerViewPager.OnBookClickListener,
		PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Pager inside the list header, shown only when there is more than one banner; a single banner
	 * uses `topImage` instead.
	 */
	MyViewPager bannerPager;
	private LinearLayout dotContainer;

	private ListView listView;
	private TopListAdapter adapter;
	private PullToRefreshView refreshView;
	private DisplayImageOptions imageOptions, placeholderOptions;
	/**
	 * One indicator per banner, rebuilt in `setupBanner`; the selected dot is drawn larger than
	 * the others.
	 */
	private ImageView[] dots;
	private ImageView topImage;
	private TextView subTitle;
	private View bannerHeader;
	private ViewGroup rootView;

	/**
	 * 1 during the initial load; `onHeaderRefresh` sets it to 2 and nothing here sets it back.
	 * While it is 2, a specials reply replaces the list and ends the refresh animation.
	 */
	private int refreshMode = 1;
	/**
	 * 2 for the banner request and 1 for the specials request. It is set just before
	 * `sendRequest`, so the response and error handlers branch on whichever request was sent last.
	 */
	private int requestType;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Two display option sets are built once per fragment: `imageOptions` uses a white colour
		// while loading, on an empty URI and on failure, and scales exactly. Both use RGB_565,
		// which stores two bytes per pixel instead of four.
		super.onCreate(savedInstanceState);

		/**
		 * 设置图片在加载中显示的图片
		 * 
		 */
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.whites)
				.showImageForEmptyUri(R.color.whites).showImageOnFail(R.color.whites).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

		placeholderOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_bookrack)
				.showImageForEmptyUri(R.drawable.loading_bookrack).showImageOnFail(R.drawable.loading_bookrack)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		showToastById(34536);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// `attachToRoot` is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_tablist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views and the adapter must exist before the first request, because the response handlers
		// write into them.
		loadClicksInfo();
		requestBannerData();

	}

	@Override
	public void onBookClick(View v, int position) {
		// "19" is the same ad group id sent in the banner request, passed along with the clicked
		// banner.
		onBannerClick(getActivity(), banners.get(position), "19");
		com.umeng.a.f.b(getActivity(), "bookshop_click",
				String.format(getString(R.string.bookshop_umeng_point), position));
	}

	private void loadClicksInfo() {
		// Builds the header and list wiring. The header is inflated without a parent and added
		// before `setAdapter`, which ListView requires on Android versions before 4.4. The header
		// then takes list position 0, so adapter rows are offset by one.
		rootView = (ViewGroup) getView().findViewById(R.id.rootView);
		bannerHeader = LayoutInflater.from(getActivity()).inflate(R.layout.bookshop_viewpager, null);
		bannerHeader.findViewById(R.id.bannerLayBottomGap).setVisibility(View.VISIBLE);
		subTitle = (TextView) bannerHeader.findViewById(R.id.sub);
		bannerPager = (MyViewPager) bannerHeader.findViewById(R.id.viewpager);
		topImage = (ImageView) bannerHeader.findViewById(R.id.topimage);
		dotContainer = (LinearLayout) bannerHeader.findViewById(R.id.layout_point);
		listView = (ListView) getView().findViewById(R.id.mlistview);
		listView.setOnItemClickListener(new TopItemClickListener());
		listView.setDividerHeight(0);
		listView.setOnScrollListener(this);
		listView.addHeaderView(bannerHeader);

		adapter = new TopListAdapter();
		listView.setAdapter(adapter);

		refreshView = (PullToRefreshView) getView().findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);

		refreshView.finish = true;
		refreshView.setUpdateVisible(false);
	}

	/**
	 * Banners from the banner reply. Its indexes line up with `dots`, `bannerViews` and the click
	 * handlers.
	 */
	List<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();

	/**
	 * First request of the chain. The shared `params` map is cleared so keys from an earlier
	 * request are not sent again. When offline, nothing is sent and the error view is shown
	 * instead.
	 */
	private void requestBannerData() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			requestType = 2;
			params.clear();
			params.put("adgroupid", "19");
			params.put("platformtype", String.valueOf(getAppType()));
			params.put("maxtargetmethod", "99");
			sendRequest("http://comics.example/comic/getproad", true, -1);
		} else {
			ensureErrorView();
			if (rootView != null && failView != null) {
				// Removing first keeps a single copy of `failView` and places it last in
				// `rootView`, so it is drawn on top. Adding a view that already has a parent would
				// throw.
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		}
	}

	/**
	 * When offline this does nothing at all, so no reply arrives and neither handler runs.
	 */
	private void requestSpecials() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			params.clear();
			requestType = 1;
			params.put("retype", "1");
			sendRequest("http://comics.example/comic/recommendspecial_sb", false, -1);
		}
	}

	/**
	 * Creates `failView` lazily through `showQueryFail` and wires its retry and network-settings
	 * buttons to `onClick`. Later calls find it already set and do nothing.
	 */
	private void ensureErrorView() {
		if (failView == null) {
			showQueryFail();
			if (failView != null) {
				failView.findViewById(R.id.checkConnected).setOnClickListener(this);
				failView.findViewById(R.id.repeat).setOnClickListener(this);
			}
		}
	}

	@Override
	protected void handleError(Throwable t, String strMsg, int requestCode, String headers) {
		super.handleError(t, strMsg, requestCode, headers);
		if (requestType == 2) {
			ensureErrorView();
			if (rootView != null && failView != null) {
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		} else if (requestType == 1 && refreshMode == 2 && refreshView != null) {
			refreshView.onHeaderRefreshComplete();
		}
	}

	@Override
	protected void handleResponse(String jsonString, int requestCode) {
		super.handleResponse(jsonString, requestCode);
		// Any reply, even a bad one, hides the error view.
		if (rootView != null && failView != null) {
			rootView.removeView(failView);
		}
		if (jsonString == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		} else {
			try {
				// The code is compared as a string; any value other than "200" skips parsing, and
				// only the refresh completion at the end still runs.
				String status = CommonUtils.getJsonString(jsonString, "code");
				if ("200".equals(status)) {
					if (requestType == 1) {
						String data = CommonUtils.getJsonString(jsonString, "info");
						// `length() > 2` skips two-character bodies such as "{}" or "[]", so an
						// empty object or array is not parsed.
						if (!TextUtils.isEmpty(data) && data.length() > 2) {
							String dd = CommonUtils.getJsonString(data, "specials");
							if (!TextUtils.isEmpty(dd) && dd.length() > 2) {
								Type listType = new TypeToken<ArrayList<TopBean>>() {
								}.getType();
								Gson gson = new Gson();
								ArrayList<TopBean> mTopBeans = gson.fromJson(dd, listType);
								if (mTopBeans != null && !mTopBeans.isEmpty() && adapter != null) {
									// For example, with 10 rows shown, a refresh returning 8
									// leaves 8 rows. The initial load (mode 1) appends instead.
									if (refreshMode == 2) {
										adapter.clear();
										refreshView.onHeaderRefreshComplete();
									}
									adapter.addItems(mTopBeans);
									adapter.notifyDataSetChanged();

								} else {
									if (refreshMode == 2)
										refreshView.onHeaderRefreshComplete();
								}
							} else {
								refreshView.finish = true;
								if (refreshMode == 2)
									refreshView.onHeaderRefreshComplete();
							}
						}

					} else if (requestType == 2) {
						String data = CommonUtils.getJsonString(jsonString, "info");
						// The banner list sits inside "info" under "adlistjson".
						String dd = CommonUtils.getJsonString(data, "adlistjson");
						if (data.length() > 2) {
							Type listType = new TypeToken<ArrayList<BookShopBannerBean>>() {
							}.getType();
							Gson gson = new Gson();
							ArrayList<BookShopBannerBean> mTopBeans = gson.fromJson(dd, listType);
							if (mTopBeans != null && !mTopBeans.isEmpty()) {
								banners.addAll(mTopBeans);
								updateBannerView();
							}
						}
						// The specials are requested after every successful banner reply, whether
						// or not it held any banners, so the list always loads second.
						requestSpecials();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// For any specials reply during a refresh, including a null or non-200 one, the header
		// refresh is completed here as well, so the animation stops.
		if (requestType == 1 && refreshMode == 2 && refreshView != null) {
			refreshView.onHeaderRefreshComplete();
		}
	}

	private void updateBannerView() {
		// A reply can arrive after the fragment has left its activity; in that case the header is
		// not touched.
		if (getActivity() != null) {
			if (banners != null && banners.size() > 0) {
				setupBanner();
			}
			listView.setFocusable(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// `stopped` ends the scroll loop at its next check, and the interrupt wakes it from
		// `sleep` so it returns at once. Clearing the handler drops page messages already queued
		// for the destroyed pager.
		stopped = true;
		if (autoScrollThread != null) {
			autoScrollThread.interrupt();
		}
		pageHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Only the specials are reloaded on refresh; banners stay as they are.
		refreshMode = 2;
		requestSpecials();
	}

	class TopListAdapter extends BaseAdapter {

		private List<TopBean> items = new ArrayList<TopBean>();

		public TopListAdapter() {

		}

		public void clear() {
			items.clear();
		}

		public void addItems(List<TopBean> l) {
			items.addAll(l);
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
		public View getView(int position, View convertView, ViewGroup viewGroup) {

			// ViewHolder pattern: child views are looked up once per row view and kept in its tag
			// for recycled rows.
			TopBean bookinfo = items.get(position);
			TopItemViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new TopItemViewHolder();
				convertView = View.inflate(getActivity(), R.layout.listview_top_item, null);
				viewHolder.cover = (ImageView) convertView.findViewById(R.id.imageview);
				viewHolder.description = (TextView) convertView.findViewById(R.id.description);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TopItemViewHolder) convertView.getTag();
			}
			if (bookinfo != null) {
				try {
					viewHolder.name.setText(bookinfo.name);
					String des = bookinfo.description;
					if (TextUtils.isEmpty(des))
						des = " ";
					viewHolder.description.setText(des);
					imageLoader.displayImage(bookinfo.coverurl, viewHolder.cover, imageOptions, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the two buttons of `failView`: retry restarts the whole chain from the banner
		// request.
		switch (v.getId()) {
		case R.id.repeat:
			requestBannerData();
			break;
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(getActivity());
			break;
		}
	}

	class TopItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				com.umeng.a.f.b(getActivity(), "bookstore", getResources().getString(R.string.bookstore_top_list));
				// Minus one skips the header row. A tap on the header itself gives index -1, so
				// `get` throws and the catch below absorbs it.
				TopBean bookInfo = (TopBean) adapter.getItem(position - 1);
				Intent intent = new Intent(getActivity(), ResultSearchActivity.class);
				intent.putExtra("TAG", true);
				intent.putExtra("type", "2");
				// The special's id is sent as the search keyword, with type "2".
				intent.putExtra("keyword", bookInfo.specialid);
				intent.putExtra("tittle", bookInfo.name);
				intent.putExtra("nosearchall", "nosearchall");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	class TopItemViewHolder {
		public ImageView cover;
		public TextView description;
		public TextView name;
	}

	/**
	 * With more than one banner, this builds one dot and one page per banner and starts
	 * auto-scrolling; for example, 3 banners give 3 dots and 3 pages, while 2 banners also get 2
	 * spare pages. With exactly one banner, it shows a static image instead.
	 */
	private void setupBanner() {
		if (banners.size() > 1) {
			topImage.setVisibility(View.GONE);
			bannerPager.setVisibility(View.VISIBLE);
			bannerViews = new ArrayList<View>();
			spareViews = new ArrayList<View>();
			dots = new ImageView[banners.size()];
			for (int i = 0; i < dots.length; i++) {
				/** 设置图片圆点文件 **/
				dots[i] = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
				params.gravity = android.view.Gravity.CENTER;
				params.leftMargin = dotMargin;
				dots[i].setLayoutParams(params);
				// The pager starts at position 0, so the first dot is enlarged and the first title
				// shown up front.
				if (i == 0) {
					subTitle.setText(banners.get(0).title);
					ViewGroup.LayoutParams vpl = dots[i].getLayoutParams();
					vpl.width = dotSelectedSize;
					vpl.height = dotSelectedSize;
					dots[i].setLayoutParams(vpl);
					dots[i].setBackgroundResource(R.drawable.dot_selected);
				} else {
					dots[i].setBackgroundResource(R.drawable.dot_normal);
				}
				dotContainer.addView(dots[i]);
			}
			for (int i = 0; i < banners.size(); i++) {
				bannerViews.add(newBannerPage(i));
				// Spares exist only for two banners, where `instantiateItem` alternates between
				// the main and spare pages.
				if (banners.size() == 2) {
					spareViews.add(newBannerPage(i));
				}
			}
			/** 设置适配器、OnPageChangeListener **/
			bannerPager.setAdapter(new BannerPagerAdapter());
			bannerPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
				@Override
				public void onSingleTouch() {
					if (banners.size() > 0) {
						// The modulo maps the unbounded page index to a banner; for example,
						// `currentPage` 7 with 3 banners gives banner 1.
						onBannerClick(getActivity(), banners.get(currentPage % bannerViews.size()), "19");
						com.umeng.a.f.b(getActivity(), "bookshop_click", String.format(
								getString(R.string.bookshop_umeng_point), currentPage % bannerViews.size()));
					}
				}

			});
			bannerPager.setOnPageChangeListener(new BannerPageChangeListener());
			// Reset before starting a new thread, since `onDestroyView` leaves it true.
			stopped = false;
			autoScrollThread = new AutoScrollThread();
			autoScrollThread.start();
		} else {
			topImage.setVisibility(View.VISIBLE);
			bannerPager.setVisibility(View.GONE);
			// Integer math multiplies before dividing to keep precision; for example, a
			// `screenHeight` of 1600 gives 480 pixels.
			topImage.getLayoutParams().height = (240 * screenHeight / 800);
			subTitle.setText(banners.get(0).title);
			if (TextUtils.isEmpty(banners.get(0).title)) {
				bannerHeader.findViewById(R.id.layout_pointInfo).setVisibility(View.GONE);
			}
			imageLoader.displayImage(banners.get(0).imageurl, topImage, imageOptions, null);
			topImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (banners.size() > 0) {
						onBannerClick(getActivity(), banners.get(0), "19");
						com.umeng.a.f.b(getActivity(), "bookshop_click",
								String.format(getString(R.string.bookshop_umeng_point), 0));
					}
				}
			});
		}
		listView.setFocusable(false);
	}

	/**
	 * Every call creates a fresh ImageView for the same URL, so a spare page is a separate view
	 * object showing the same image.
	 */
	private ImageView newBannerPage(int i) {
		ImageView img = new ImageView(getActivity());
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.displayImage(banners.get(i).imageurl, img, imageOptions, null);
		return img;
	}

	/*** 图片滚动任务 ***/
	private class AutoScrollThread extends Thread {

		@Override
		public void run() {
			// Views may only be touched on the main thread, so the thread only bumps the index and
			// posts it through `pageHandler`.
			while (!stopped) {
				try {
					sleep(5000);
					currentPage++;
					pageHandler.sendEmptyMessage(currentPage);
				} catch (InterruptedException e) {
					return;
				} catch (java.lang.OutOfMemoryError oom) {
				}
			}
		}
	}

	private boolean stopped = false;
	private AutoScrollThread autoScrollThread;

	class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps `currentPage` in step with manual swipes, so auto-scrolling continues from the
			// page the user chose.
			currentPage = position;
			int m = position % bannerViews.size();
			subTitle.setText(banners.get(m).title);
			for (int i = 0; i < bannerViews.size(); i++) {
				// Every dot is reset to normal size and background, then the selected one is
				// enlarged; for example, position 5 with 3 banners selects dot 2.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
				params.leftMargin = dotMargin;
				params.gravity = android.view.Gravity.CENTER;
				dots[i].setLayoutParams(params);
				if (i == m) {
					ViewGroup.LayoutParams vpl = dots[i].getLayoutParams();
					vpl.width = dotSelectedSize;
					vpl.height = dotSelectedSize;
					dots[i].setLayoutParams(vpl);
					dots[i].setBackgroundResource(R.drawable.dot_selected);
				} else {
					dots[i].setBackgroundResource(R.drawable.dot_normal);
				}
			}
		}
	}

	/**
	 * Dot sizes and the gap between dots, converted from dp to pixels.
	 */
	private int dotMargin = DensityUtils.dp2px(4.0F);
	private int dotSize = DensityUtils.dp2px(8.0F);
	private int dotSelectedSize = DensityUtils.dp2px(12.0F);

	/*** 图片滚动当前图片下表 ***/
	int currentPage = 0;
	/*** 利用Handler更新UI ***/
	@SuppressLint("HandlerLeak")
	private final Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (bannerPager != null) {
				// `msg.what` carries the target page index posted by `AutoScrollThread`.
				bannerPager.setCurrentItem(msg.what);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Holds one page per banner, in the same order as `banners`.
	 */
	List<View> bannerViews = null;
	private List<View> spareViews = null;

	class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// An effectively endless count; positions are mapped to banners by modulo. Because the
			// pager starts at 0, it can only be swiped forward.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// There is one view per banner, reused for every position with the same remainder;
			// with two banners, every other pair of positions takes a spare, so neighbouring pages
			// never share a view. destroyItem never detaches it, so adding it again throws because
			// it already has a parent; that exception is swallowed and the same view is still
			// returned.
			int p = position % bannerViews.size();
			// For example, with two banners, positions 0 and 1 use the main pages, 2 and 3 the
			// spares, and 4 and 5 the main pages again.
			View page = (bannerViews.size() == 2 && (position / 2) % 2 == 1)
					? spareViews.get(p) : bannerViews.get(p);
			try {
				((ViewPager) container).addView(page);
			} catch (Exception e) {
			}
			return page;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	}

}

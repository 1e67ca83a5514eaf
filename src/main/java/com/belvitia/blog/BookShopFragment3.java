/*
 * Shows a header of banners above a two-column list of apps, filling both from three chained
 * network requests. onViewCreated builds the list and adapter, then loadBanners starts the chain:
 * a banner reply with code 200 triggers loadApps, and an app reply with code 200 triggers
 * loadGameCenter, whose result is saved to a file. The shared requestType field tells
 * handleResponse3 and handleError which request a reply belongs to, and requestPending blocks a
 * new page load while one is out. More than one banner runs in an endlessly paging pager that
 * AutoScrollThread advances through PageSwitchHandler, while a single banner is shown as a plain
 * image.
 */
package com.belvitia.blog;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitia.utils.LogUtils;
import com.google.gson.Gson;
import com.belvitia.activity.R;
import com.belvitia.adapter.GameCenterAdapter;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.GameCenterListBean;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.waterfall.MultiColumnListView;
import com.belvitia.waterfall.PLA_AbsListView;
import com.belvitia.widget.MyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BookShopFragment3 extends BaseFragment implements View.OnClickListener, PLA_AbsListView.OnScrollListener {
	/**
	 * One page view per banner, built in showBanners; its size is the modulus that maps pager
	 * positions to banner indexes.
	 */
	List<View> pageViews = null;
	/**
	 * Second copies of the pages, filled only when there are exactly two banners.
	 */
	private List<View> spareViews = null;
	/**
	 * Banners parsed from the banner reply; showBanners is only reached after this gains at least
	 * one entry.
	 */
	List<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();
	private View headerView;
	MyViewPager viewPager;
	private ImageView topImage;
	private LinearLayout dotLayout;
	private ImageView[] dotViews;
	/**
	 * Set in onDestroy; AutoScrollThread checks it before each sleep to end its loop.
	 */
	private boolean destroyed = false;
	/**
	 * Absolute pager position, written by the page listener and incremented by AutoScrollThread;
	 * it is taken modulo pageViews.size() to pick a banner.
	 */
	int currentPage = 0;
	private MultiColumnListView listView;
	private GameCenterAdapter adapter;
	/**
	 * First visible index plus visible count from the last onScroll, compared with the item total
	 * to detect the bottom of the list.
	 */
	private int lastVisibleItem = 0;
	/**
	 * Page number sent with both app requests; starts at 1 and rises by one for each
	 * bottom-of-list load.
	 */
	private int pageNo = 1;
	/**
	 * App beans that handleResponse3 writes as JSON to the idandurl file.
	 */
	private List<GameCenterListBean> gameCenterList = new ArrayList<GameCenterListBean>();
	private TextView titleView;
	private ViewGroup rootView;
	private AutoScrollThread autoScrollThread;
	private String adGroupId="33";
	/**
	 * 1 for banners, 2 for apps, 3 for game center; set before each send so the reply handlers
	 * know which request answered.
	 */
	private int requestType;
	/**
	 * True while a request is out; cleared in both handleResponse and handleError.
	 */
	private boolean requestPending = false;
	private DisplayImageOptions bookrackOptions;
	private DisplayImageOptions defaultOptions;

	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread that
	 * constructs the fragment.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new PageSwitchHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Options for banner images: a placeholder while loading and on failure, disc cache, exact
		// scaling, and RGB_565 at two bytes per pixel instead of four.
		defaultOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.shdow)
		.showImageOnFail(R.drawable.shdow)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Options handed to the list adapter; unlike defaultOptions they also cache in memory and
		// cover empty URIs.
		bookrackOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_bookrack)
		.showImageForEmptyUri(R.drawable.loading_bookrack)
		.showImageOnFail(R.drawable.loading_bookrack)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recommend, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list and adapter must exist before loadBanners, because the reply chain appends to
		// the adapter and writes into headerView.
		loadClicksInfo();
		loadBanners();
	}
	
	private void loadClicksInfo() {
		rootView = (ViewGroup) getView().findViewById(R.id.rootView);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.bookshop_viewpager, null);
		headerView.setFocusable(false);
		listView = (MultiColumnListView)getView().findViewById(R.id.staggeredGridView1);
		// The header is added before setAdapter and counts as one extra list item, which
		// onScrollStateChanged adds back.
		listView.addHeaderView(headerView);
		listView.setOnScrollListener(this);
		titleView = (TextView) headerView.findViewById(R.id.sub);
		// Column width: subtract dpToPx(40) from the screen width and halve it for two columns,
		// e.g. 1080 px with 120 px for 40dp gives (1080 - 120) / 2 = 480.
		int screeenImageWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 40.0F)) / 2;
		adapter = new GameCenterAdapter(this, screeenImageWidth, imageLoader,
				bookrackOptions,adGroupId);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private void loadBanners() {
		// Offline, no request is sent and the error view is shown instead.
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			requestType = 1;
			requestPending = true;
			// params is shared by all requests, so it is cleared first to keep keys from the
			// previous call out.
			params.clear();
			params.put("adgroupid", adGroupId);
			params.put("platformtype",String.valueOf(getAppType()));
			params.put("maxtargetmethod", "99");
			sendRequest("http://api.example/comic/getproad", true, -1);
		}else{
			ensureErrorView();
			// Removing before adding stops addView from throwing when failView already has a
			// parent, and places it last in rootView.
			if (rootView != null && failView != null) {
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		}
	}
	
	/**
	 * Unlike loadBanners, an offline state does nothing here and shows no error view.
	 */
	private void loadApps() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			requestType = 2;
			requestPending = true;
			params.clear();
			params.put("apptype", "1");
			params.put("pageno", pageNo + "");
			params.put("pagesize", "20");
			params.put("sort","1");
			params.put("grouptype",""+0);
			sendRequest("http://api.example/comic/getapplicationlist", false, -1);
		}
	}
	/**
	 * Same query as loadApps but with grouptype 1 and the same pageNo; only reached from an app
	 * reply with code 200.
	 */
	private void loadGameCenter(){
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			requestType = 3;
			requestPending = true;
			params.clear();
			params.put("apptype", "1");
			params.put("pageno", pageNo + "");
			params.put("pagesize", "20");
			params.put("sort","1");
			params.put("grouptype",""+1);
			sendRequest("http://api.example/comic/getapplicationlist", false, -1);
		}
	}

	
	/**
	 * Appends rather than replaces, so each page of results grows the list.
	 */
	private void showApps(List<GameCenterListBean> bs) {
		adapter.appendItems(bs);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds failView once through showQueryFail and wires its two buttons to onClick; later calls
	 * reuse it.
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
	protected void handleError(Throwable info, String response, int statusCode, String desc) {
		super.handleError(info, response, statusCode, desc);
		requestPending = false;
		// Only a failed banner request shows the error view; failed app or game-center requests
		// leave the screen as it is.
		if (requestType == 1) {
			ensureErrorView();
			if (rootView != null && failView != null) {
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		}
	}

	@Override
	protected void handleResponse(String response, int statusCode) {
		super.handleResponse(response, statusCode);
		// Cleared before handleResponse3, which may send the next request in the chain and set it
		// again.
		requestPending = false;
		handleResponse3(response, 1);
		// Any reply that reaches here takes the error view down.
		if (rootView != null) {
			rootView.removeView(failView);
		}
	}
	
	/**
	 * 处理网络请求
	 */
	@SuppressWarnings("unchecked")
	private void handleResponse3(String response, int statusCode) {
		// A null response is ignored, and the chain stops there.
		if (response != null) {
			try {
				String code = CommonUtils.getJsonValue(response, "code");
				// Any code other than "200" skips parsing and only rewrites the idandurl file with
				// the apps collected so far.
				if ("200".equals(code)) {
					if (requestType == 2) {
						try {
							String info = CommonUtils.getJsonValue(response, "info");
							// An info value of two characters or fewer, such as "[]", counts as
							// empty; a null info throws, is logged, and the chain still moves on.
							if (info.length() > 2) {
								List<GameCenterListBean> results = new ArrayList<GameCenterListBean>();
								Type type = new AppListTypeToken(this).getType();
								results = new Gson().fromJson(info, type);
								if (results != null && !results.isEmpty()) {
									showApps(results);
									// gameCenterList is reset to this page's apps, while the
									// adapter keeps every page it was given.
									gameCenterList.clear();
									gameCenterList.addAll(results);
								}
							}
						} catch (Exception e) {
			             LogUtils.error(e.getMessage(),e);
						}
						// Called whether or not parsing worked, so the game-center request follows
						// every app reply with code 200.
						loadGameCenter();
					}else if (requestType == 1) {
						try {
							String info = CommonUtils.getJsonValue(response, "info");
							// The banner array is read as JSON text from adlistjson inside info.
							String bannertJson = CommonUtils.getJsonValue(info, "adlistjson");
							List<BookShopBannerBean> bannotList = new ArrayList<BookShopBannerBean>();
							if (info.length()>2) {
							Type type = new BannerTypeToken2(this).getType();
							bannotList = new Gson().fromJson(bannertJson, type);
							if (bannotList != null && !bannotList.isEmpty()) {
								// addAll appends, so a later successful banner reply adds to the
								// banners already held.
								banners.addAll(bannotList);
								showBanners();
							}
							}
						} catch (Exception e) {
			             LogUtils.error(e.getMessage(),e);
						}
						// The app request follows every banner reply with code 200, even when
						// parsing failed.
						loadApps();
					}else if (requestType == 3) {
						// This branch has no inner try, so a parse error falls to the outer catch
						// and the file below is not written.
						String info = CommonUtils.getJsonValue(response, "info");
						if (info.length() > 2) {
							List<GameCenterListBean> results = new ArrayList<GameCenterListBean>();
							Type type = new GameCenterTypeToken(this).getType();
							results = new Gson().fromJson(info, type);
							if (results != null && !results.isEmpty()) {
								List<GameCenterListBean> newList = new ArrayList<GameCenterListBean>();
								// Only a bean holding just a name is appended to the adapter; the
								// fetched results go only into gameCenterList for the saved file.
								GameCenterListBean centerListBean = new GameCenterListBean();
								centerListBean.setName("往期游戏");
								newList.add(centerListBean);
						        adapter.appendItems(newList);
								adapter.notifyDataSetChanged();
								gameCenterList.addAll(results);
							}
						}
						// The old file is deleted before the current list is written as JSON.
						AppUtils.deleteGameCenterFile("idandurl.txt");
						AppUtils.writeGameCenterFile(JsonUtils.toJson(gameCenterList),"idandurl");
					}
				}else{
					AppUtils.deleteGameCenterFile("idandurl.txt");
					AppUtils.writeGameCenterFile(JsonUtils.toJson(gameCenterList),"idandurl");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@SuppressLint("InlinedApi")
	private void showBanners() {
		// Header height is 240/800 of the screen height plus 10dp; multiplying before dividing
		// keeps integer precision, e.g. 1920 * 240 / 800 = 576 px.
		headerView.setLayoutParams(new PLA_AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240*screenHeight/800+DensityUtils.dpToPx(getActivity(), 10.0F)));
		// More than one banner gets the scrolling pager with dots; a single banner gets a static
		// image.
		if (banners.size() > 1) {
			topImage = (ImageView) headerView.findViewById(R.id.topimage);
			viewPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
			topImage.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			pageViews = new ArrayList<View>();
			spareViews = new ArrayList<View>();
			// One dot per banner, the same count as pageViews.
			dotViews = new ImageView[banners.size()];
			android.view.ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
			int height = 240*screenHeight/800;
			layoutParams.height = height;
			dotLayout = (LinearLayout) headerView.findViewById(R.id.layout_point);
			// Without an attached activity no views can be made, so setup stops before the dots,
			// pages and auto-scroll.
			if (getActivity() == null) {
				return;
			}
			
			for (int i = 0; i < dotViews.length; i++) {
				dotViews[i] = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
				params.gravity = Gravity.CENTER;
				params.leftMargin = 8;
				dotViews[i].setLayoutParams(params);
				// The first banner starts selected: its title is shown and its dot is 20x20
				// instead of 12x12.
				if (i == 0) {
					titleView.setText(banners.get(0).title);
					layoutParams = dotViews[i].getLayoutParams();
					layoutParams.width = 20;
					layoutParams.height = 20;
					dotViews[i].setLayoutParams(layoutParams);
					dotViews[i].setBackgroundResource(R.drawable.dot_selected);
				}else{
					dotViews[i].setBackgroundResource(R.drawable.dot_normal);
				}
				dotLayout.addView(dotViews[i]);
			}
			for (int i = 0; i < banners.size(); i++) {
				pageViews.add(newBannerPage(i));
				// spareViews is filled only for exactly two banners, the only case in which
				// instantiateItem reads it.
				if (banners.size() == 2) {
					spareViews.add(newBannerPage(i));
				}
			}
			viewPager.setAdapter(new BannerPagerAdapter());
			viewPager.setOnSingleTouchListener(new BannerTouchListener4(this));
			viewPager.setOnPageChangeListener(new PageChangeListener());
			// Started after the adapter is set, so the positions it sends move a pager that has
			// pages.
			autoScrollThread = new AutoScrollThread();
			autoScrollThread.start();
		}else{
			topImage = (ImageView) headerView.findViewById(R.id.topimage);
			viewPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
			topImage.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			android.view.ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
			int height = 240*screenHeight/800;
			layoutParams.height = height;
			titleView.setText(banners.get(0).title);
			// An empty title hides the title-and-dots area.
			if (TextUtils.isEmpty(banners.get(0).title)) {
				headerView.findViewById(R.id.layout_pointInfo).setVisibility(View.GONE);
			}
			// An OutOfMemoryError from loading the image is caught and printed so header setup can
			// finish.
			try {
				imageLoader.displayImage(banners.get(0).imageurl, topImage, defaultOptions,null);
			} catch (OutOfMemoryError e) {
	            e.printStackTrace();
	        }
			topImage.setOnClickListener(new BannerClickListener8(this));
		}
		listView.setFocusable(false);
	}

	/**
	 * Each call builds a new ImageView, so the spare copies for two banners are separate views
	 * from those in pageViews.
	 */
	private ImageView newBannerPage(int i) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		try {
			imageLoader.displayImage(banners.get(i).imageurl, imageView, defaultOptions,null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return imageView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets AutoScrollThread leave its loop on its next check.
		destroyed = true;
	}
	
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * currentPage keeps the raw position so auto-scroll continues from where the user swiped;
		 * the modulo picks the banner, e.g. position 7 with 3 banners gives index 1.
		 */
		public void onPageSelected(int position) {
			currentPage = position;
			position = position % pageViews.size();
			titleView.setText(banners.get(position).title);
			// Every dot is reset to 12x12 first, then the selected one is enlarged to 20x20.
			for (int i = 0; i < pageViews.size(); i++) {
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(12, 12);
				params.leftMargin = 8;
				params.gravity = Gravity.CENTER;
				dotViews[i].setLayoutParams(params);
				if (i == position) {
					android.view.ViewGroup.LayoutParams layoutParams = dotViews[i].getLayoutParams();
					layoutParams.width = 20;
					layoutParams.height = 20;
					dotViews[i].setLayoutParams(layoutParams);
					dotViews[i].setBackgroundResource(R.drawable.dot_selected);
				}else{
					dotViews[i].setBackgroundResource(R.drawable.dot_normal);
				}
			}
		}
	}

	class BannerPagerAdapter extends PagerAdapter {

		/**
		 * A count of Integer.MAX_VALUE lets the pager scroll on without end; instantiateItem wraps
		 * each position with a modulo.
		 */
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison
			// matches them.
			return view == object;
		}

		/**
		 * Pages are never removed here, so reused views stay attached to the pager.
		 */
		public void destroyItem(View container, int position, Object object) {
		}

		/**
		 * addView throws when a page view already has a parent. The empty catch lets such a reused
		 * view through. With two banners, every other pair of positions takes a spare, so
		 * neighbouring pages never share a view.
		 */
		public Object instantiateItem(View container, int position) {
			View page = (pageViews.size() == 2 && (position / 2) % 2 == 1)
					? spareViews.get(position % 2) : pageViews.get(position % pageViews.size());
			try {
				((ViewPager) container).addView(page);
			} catch (Exception e) {
			}
			return page;
		}

		public void finishUpdate(View container) {
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	}

	// 每5秒切换到下一张轮播图
	private class AutoScrollThread extends Thread {
		@Override
		public void run() {
			// Each pass checks destroyed, sleeps 5000 ms, steps currentPage and sends it as the
			// message what for the handler to apply on its looper.
			while (true) {
				if (destroyed) {
					break;
				}
				try {
					Thread.sleep(5000L);
					currentPage++;
					handler.sendEmptyMessage(currentPage);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		// 滚动停止时
		if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The +1 counts the header view, e.g. 20 apps give 21, reached when firstVisibleItem
			// 15 and 6 visible items set lastVisibleItem to 21.
			int itemsTotalCount = adapter.getCount() + 1;
			// requestPending stops a second page load while one is out.
			if (lastVisibleItem == itemsTotalCount && !requestPending) {
				pageNo++;
				loadApps();
			}
		}
	}
	
	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored for onScrollStateChanged, which acts only once scrolling stops.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry restarts the whole chain from the banner request.
		case R.id.repeat:
			loadBanners();
			break;
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(getActivity());
			break;
		default:
			break;
		}
	}
}

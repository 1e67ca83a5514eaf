/*
 * Shows a banner header above a two-column feed of discussion posts that is fetched page by page,
 * and sends like toggles for posts. Loading is chained: onViewCreated builds the list and requests
 * banners, a successful banner response then starts the list request, and scrolling to the bottom
 * requests the next page. All three requests share the base class's callbacks, which branch on
 * requestType as set from the flag each request was sent with (1 list, 2 banners, 3 like). With
 * two or more banners, a background thread advances bannerIndex every five seconds and posts it to
 * AutoScrollHandler2, which moves the endless pager; onPageSelected writes manual swipes back into
 * the same field. EventBus string events and the login result refresh or patch the list.
 */
package com.belvitia.blog;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.Toast;

import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.WallpaperDetailActivity;
import com.belvitia.adapter.DiscussListAdapter;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.waterfall.MultiColumnListView;
import com.belvitia.waterfall.PLA_AbsListView;
import com.belvitia.waterfall.PLA_AdapterView;
import com.belvitia.widget.MyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 顶部banner加帖子瀑布流列表
 */
public class RecommendFragment4 extends BaseFragment implements View.OnClickListener,
		PLA_AbsListView.OnScrollListener {
	private ViewGroup rootLayout;
	private ImageView topImage;
	/**
	 * One page view per banner, built by setupBanner only when there are at least two banners and
	 * null otherwise; the pager listeners that read it are attached only in that branch.
	 */
	List<View> bannerViews = null;
	/**
	 * Second copy of each page, filled only when there are exactly two banners, so the adapter can
	 * show one banner on two nearby positions without sharing a view.
	 */
	private List<View> spareViews = null;
	private View headerView;
	private MultiColumnListView listView;
	private DiscussListAdapter adapter;
	/**
	 * Replaced as a whole by each successful banner response; setupBanner and the click listeners
	 * read it, and it is never empty when setupBanner runs.
	 */
	List<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();
	private DisplayImageOptions placeholderOptions;
	private DisplayImageOptions loadingOptions;
	MyViewPager bannerPager;
	private LinearLayout dotLayout;
	private ImageView[] dotViews;
	/**
	 * Set in onDestroy; the auto-scroll thread checks it once per five-second cycle and then
	 * exits.
	 */
	private boolean destroyed = false;
	/**
	 * A pager position, not a banner index: it only grows through auto-scroll and follows manual
	 * swipes via onPageSelected, and readers reduce it modulo the banner count.
	 */
	int bannerIndex = 0;
	/**
	 * One past the last visible row, header included, as computed in onScroll.
	 */
	private int lastVisibleItem = 0;
	/**
	 * One-based page requested next; raised before a load-more, rolled back on failure, and reset
	 * to 1 on refresh or after login.
	 */
	private int pageNo = 1;
	private String emptyText = "";
	/**
	 * Row index and post used by the like request and its response; nothing in this class assigns
	 * either, so they must be set before loadClicksInfo runs.
	 */
	int praiseIndex = 0;
	DiscussBookListBean selectedDiscuss;
	private String placeholderText = "";
	private LinkedList<DiscussBookListBean> discussList = new LinkedList<DiscussBookListBean>();
	/**
	 * Index into discussList of the post last opened from the list, header excluded; the "2" event
	 * toggles this entry.
	 */
	private int clickedIndex = 0;
	private AutoScrollThread autoScrollThread;
	@SuppressLint("HandlerLeak")
	private final Handler autoScrollHandler = new AutoScrollHandler2(this);
	private final Handler adapterHandler = new AdapterHandler(this);
	/**
	 * Selects the response branch: 1 discussion page, 2 banners, 3 like toggle; set before each
	 * request and overwritten from the callback's flag or code.
	 */
	private int requestType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Banner images: a shadow drawable while loading or on failure, disk-cached and scaled
		// exactly.
		placeholderOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shdow)
				.showImageOnFail(R.drawable.shdow).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// List thumbnails handed to the adapter, cached in memory and on disk, with the loading
		// drawable for loading, empty URI and failure.
		loadingOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_bookrack)
				.showImageForEmptyUri(R.drawable.loading_bookrack)
				.showImageOnFail(R.drawable.loading_bookrack)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Registers for the String events that onEventMainThread handles, until onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		// Views must exist first, because the banner response builds the header and the chained
		// list request fills the adapter.
		loadBanners();
	}

	private void initViews() {
		rootLayout = (ViewGroup) getView().findViewById(R.id.rootView);
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.wallpaper_viewpager, null);
		headerView.setFocusable(false);
		listView = (MultiColumnListView) getView().findViewById(
				R.id.staggeredGridView1);
		// The header takes list position 0, so item clicks subtract 1 and the bottom-of-list check
		// adds 1.
		listView.addHeaderView(headerView);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new BookItemClickListener());
		// Two columns share the screen width minus 30dp; for example 1080 px at density 3 gives
		// (1080 - 90) / 2 = 495 px per item.
		int itemWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 30.0F)) / 2;
		adapter = new DiscussListAdapter(getActivity(), itemWidth,
				imageLoader, loadingOptions,discussList);
		listView.setAdapter(adapter);
		adapter.setHandler(adapterHandler);
		adapter.notifyDataSetChanged();
	}

	// 加载banner广告
	private void loadBanners() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			// Matches the flag 2 passed to sendRequest; the banner response then starts the list
			// request.
			requestType = 2;
			params.clear();
			params.put("adgroupid", "29");
			params.put("platformtype", String.valueOf(getAppType()));
			params.put("maxtargetmethod", "99");
			sendRequest("http://comic-api.example/comic/getproad", true, 2);
		} else {
			// Offline, the error page with its retry buttons is shown instead of sending a
			// request.
			ensureErrorView();
			// Removing before adding keeps a repeated failure from adding the view twice, and
			// places it last among rootLayout's children.
			if (rootLayout != null && failView != null) {
				rootLayout.removeView(failView);
				rootLayout.addView(failView);
			}
		}
	}

	private void loadDiscussList() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			// Flag 1 is also passed to postJson below, so the callbacks branch to list handling.
			requestType = 1;
			JSONObject param = new JSONObject();
			try {
				param.put("communityid", "3");
				param.put("communitysectionid", "3");
				// Ten posts per page; for a load-more, the caller has already advanced pageNo.
				param.put("pageno", pageNo);
				param.put("pagesize", "10");
				param.put("sort", "1");
				param.put("isgood", "0");
				// An absent uid is sent as an empty string rather than left out.
				param.put("userid",
						AppConstants.currentUser.uid == null ? ""
								: AppConstants.currentUser.uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.clear();
			postJson("http://comic-api.example/comic/getdiscusslist_v2", param, false, 1);
		} else {
			Toast.makeText(getActivity(), R.string.detail_net_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	// 点赞或取消点赞，未登录时先去登录
	public void loadClicksInfo() {
		String topActivity = getTopActivityName(getActivity());
		// Without a uid the like cannot be sent, so login opens with request code 20, which
		// onActivityResult answers by reloading the list.
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			// Skipped while a login dialog is already on top, so a second login screen is not
			// stacked over it.
			if (!CommonUtils.contains(topActivity, ".LoginDialogActivity")) {
				android.content.Intent intent = new android.content.Intent(
						getActivity(), LoginActivity.class);
				startActivityForResult(intent, 20);
				Toast.makeText(getActivity(), getString(R.string.login_like),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				requestType = 3;
				JSONObject param = new JSONObject();
				try {
					// selectedDiscuss must be non-null by now; this method does not check it.
					param.put("discussid", selectedDiscuss.id);
					param.put("discusstype", "1");
					param.put("userid",
							AppConstants.currentUser.uid == null ? ""
									: AppConstants.currentUser.uid);
					// Sends the current like state; the response reads the same field to tell a
					// like from an unlike.
					param.put("praisetype", selectedDiscuss.ispraised);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.clear();
				postJson("http://comic-api.example/comic/praiseadd", param, false, 3);
			} else {
				Toast.makeText(getActivity(), R.string.detail_net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onEventMainThread(String event) {
		// Event "2" toggles the like on the post last opened, without a server call: "0" becomes
		// "1" and praisenum rises by one, e.g. "5" to "6"; otherwise it flips back and falls by
		// one.
		if ("2".equals(event)) {
			if (discussList.get(clickedIndex).ispraised.equals("0")) {
				discussList.get(clickedIndex).ispraised = "1";
				int currentCounts = Integer
						.parseInt(discussList.get(clickedIndex).praisenum) + 1;
				discussList.get(clickedIndex).praisenum = String
						.valueOf(currentCounts);
				adapter.notifyDataSetChanged();
			} else {
				discussList.get(clickedIndex).ispraised = "0";
				int canclecurrentCounts = Integer
						.parseInt(discussList.get(clickedIndex).praisenum) - 1;
				discussList.get(clickedIndex).praisenum = String
						.valueOf(canclecurrentCounts);
				adapter.notifyDataSetChanged();
			}
		}
		// Event "3" drops all loaded pages and reloads from page 1.
		if ("3".equals(event)) {
			refreshDiscussList();
		}
	}

	private void refreshDiscussList() {
		// Clears the list the adapter was built with and redraws before the reload, so stale rows
		// disappear at once.
		discussList.clear();
		adapter.notifyDataSetChanged();
		// 分页重新设定
		pageNo = 1;
		loadDiscussList();
	}

	private void setDiscussList(List<DiscussBookListBean> discussList) {
		// Appends through the adapter rather than replacing, so a load-more keeps earlier pages.
		adapter.addItems(discussList);
		adapter.notifyDataSetChanged();
	}

	private void ensureErrorView() {
		// Created at most once; the base class's showQueryFail supplies failView, and its two
		// buttons are routed to onClick.
		if (failView == null) {
			showQueryFail();
			if (failView != null) {
				failView.findViewById(R.id.checkConnected).setOnClickListener(
						this);
				failView.findViewById(R.id.repeat).setOnClickListener(this);
			}
		}
	}

	@Override
	protected void handleError(Throwable throwable, String message,
			int code, String detail) {
		super.handleError(throwable, message, code, detail);
		// code is compared with the flags the requests were sent with: 1 list, 2 banners.
		requestType = code;
		// A failed load-more rolls back, so the next scroll to the bottom asks for the same page:
		// pageNo 3 fails, becomes 2, and the next scroll requests 3 again.
		if (requestType == 1 && pageNo > 1) {
			pageNo--;
		}
		// Only a failed banner request shows the error page; list failures just adjust paging.
		if (requestType == 2) {
			ensureErrorView();
			if (rootLayout != null && failView != null) {
				rootLayout.removeView(failView);
				rootLayout.addView(failView);
			}
		}
	}

	@Override
	protected void handleResponse(String response, int flag) {
		super.handleResponse(response, flag);
		requestType = flag;
			// The branch is chosen by requestType, which the request passed as flag.
			handleResponse7(response, 1);
		// Any response, even one with an error code, removes the error page added by loadBanners
		// or handleError.
		if (rootLayout != null) {
			rootLayout.removeView(failView);
		}
	}

	private void handleResponse7(String response, int flag) {
		if (response == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		} else {
			try {
				// Every branch below needs the code field to be "200"; any other code shows a
				// toast and undoes a load-more.
				if ("200".equals(CommonUtils.getJsonValue(response, "code"))) {
					if (requestType == 1) {
						String info = CommonUtils.getJsonValue(response, "info");
						// An info string of two characters or fewer, such as an empty JSON array
						// "[]", is skipped without a toast.
						if (info.length() > 2) {
							List<DiscussBookListBean> beans = JsonUtils
									.fromJson(info,
											new DiscussListType(this)
													.getType());
							if (beans == null || beans.isEmpty()) {
								showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
							} else {
								setDiscussList(beans);
							}
						}
					} else if (requestType == 2) {
						String info = CommonUtils
								.getJsonValue(response, "info");
						// The banners sit one level deeper, under adlistjson inside info; the
						// length check below tests info, not adListJson.
						String adListJson = CommonUtils
								.getJsonValue(info, "adlistjson");
						if (info.length() > 2) {
							List<BookShopBannerBean> beans = JsonUtils
									.fromJson(adListJson,
											new BannerListType3(this)
													.getType());
							if (beans == null || beans.isEmpty()) {
								showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
							} else {
								// Cleared before adding, so a retry replaces the banners instead
								// of appending duplicates.
								banners.clear();
								banners.addAll(beans);
								setupBanner();
							}
						}
						// Runs whenever the banner response has code 200, even if no banners
						// parsed, so the list request always follows a successful banner request.
						loadDiscussList();
					} else if (requestType == 3) {
						// selectedDiscuss.ispraised still holds the state sent with the request:
						// "0" means a like was added, so the row at praiseIndex flips to "1" and
						// praisenum rises by one; otherwise it flips back and falls by one.
						if (selectedDiscuss.ispraised.equals("0")) {
							Toast.makeText(getActivity(), R.string.zan_sucess_msg,
									Toast.LENGTH_SHORT).show();
							discussList.get(praiseIndex).ispraised = "1";
							int currentCounts = Integer
									.parseInt(discussList.get(praiseIndex).praisenum) + 1;
							discussList.get(praiseIndex).praisenum = String
									.valueOf(currentCounts);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), R.string.zan_cancle_msg, Toast.LENGTH_SHORT)
									.show();
							discussList.get(praiseIndex).ispraised = "0";
							int canclecurrentCounts = Integer
									.parseInt(discussList.get(praiseIndex).praisenum) - 1;
							discussList.get(praiseIndex).praisenum = String
									.valueOf(canclecurrentCounts);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
					// Same rollback as in handleError, here for a list response the server
					// rejected.
					if (requestType == 1 && pageNo > 1) {
						pageNo--;
					}
				}
			} catch (Exception e) {
				// Any failure while parsing, including a non-numeric praisenum, is only printed,
				// and the screen stays as it was.
				e.printStackTrace();
			}
		}
	}

	// 布局banner
	private void setupBanner() {
		// The header height is 20% of the screen height plus 10dp of spacing; for example, a 1920
		// px screen gives 384 px for the banner plus the spacing.
		headerView
				.setLayoutParams(new PLA_AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						((screenHeight * 200)) / 1000 + DensityUtils.dpToPx(getActivity(), 10.0F)));
		// Two or more banners use the pager with dots and auto-scroll; a single banner becomes a
		// static, clickable image.
		if (banners.size() > 1) {
			topImage = (ImageView) headerView.findViewById(R.id.topimage);
			bannerPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
			topImage.setVisibility(View.GONE);
			bannerPager.setVisibility(View.VISIBLE);
			bannerViews = new ArrayList<View>();
			spareViews = new ArrayList<View>();
			// One dot per banner, the first white to match the first page shown.
			dotViews = new ImageView[banners.size()];
			bannerPager.getLayoutParams().height = (screenHeight * 200) / 1000;
			dotLayout = (LinearLayout) headerView
					.findViewById(R.id.layout_point);
			dotLayout.removeAllViews();

			for (int i = 0; i < dotViews.length; i++) {
				dotViews[i] = new ImageView(getActivity());
				LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				dotParams.gravity = Gravity.CENTER;
				dotParams.leftMargin = 8;
				dotViews[i].setLayoutParams(dotParams);
				if (i == 0) {
					dotViews[i].setBackgroundResource(R.drawable.dot_white);
				} else {
					dotViews[i]
							.setBackgroundResource(R.drawable.dot_half_transparent);
				}
				dotLayout.addView(dotViews[i]);
			}
			for (int i = 0; i < banners.size(); i++) {
				bannerViews.add(newBannerPage(i));
				// Spare copies are made only for two banners; instantiateItem alternates between
				// the two sets.
				if (banners.size() == 2) {
					spareViews.add(newBannerPage(i));
				}
			}
			bannerPager.setAdapter(new BannerPagerAdapter());
			bannerPager.setOnSingleTouchListener(new BannerTouchListener9(this));
			bannerPager.setOnPageChangeListener(new BannerPageChangeListener());
			// Started once per fragment; a later setupBanner, e.g. after a retry, reuses the
			// running thread.
			if (autoScrollThread == null) {
				autoScrollThread = new AutoScrollThread();
				autoScrollThread.start();
			}
		} else {
			topImage = (ImageView) headerView.findViewById(R.id.topimage);
			bannerPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
			topImage.setVisibility(View.VISIBLE);
			bannerPager.setVisibility(View.GONE);
			topImage.getLayoutParams().height = (screenHeight * 200) / 1000;
			// banners is non-empty here because setupBanner runs only after a non-empty parse; a
			// blank title hides the caption strip.
			if (TextUtils.isEmpty(banners.get(0).title)) {
				headerView.findViewById(R.id.layout_pointInfo).setVisibility(
						View.GONE);
			}
			imageLoader.displayImage(banners.get(0).imageurl, topImage,
					placeholderOptions, null);
			topImage.setOnClickListener(new BannerClickListener12(this));
		}
		listView.setFocusable(false);
	}

	/**
	 * Builds one full-bleed page for banner i and starts its image load.
	 */
	private ImageView newBannerPage(int i) {
		ImageView topImage = new ImageView(getActivity());
		topImage.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.displayImage(banners.get(i).imageurl, topImage,
				placeholderOptions, null);
		return topImage;
	}

	// 自动滚动的广告线程
	private class AutoScrollThread extends Thread {
		@Override
		public void run() {
			// Checked only after each sleep, so the thread can outlive onDestroy by up to five
			// seconds; an interrupt is printed and the loop goes on.
			while (!destroyed) {
				try {
					Thread.sleep(5000);
					// The incremented position travels as msg.what, and the handler sets it on the
					// pager on the handler's own thread.
					bannerIndex++;
					autoScrollHandler.sendEmptyMessage(bannerIndex);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * description: banner的viewpager
	 */
	class BannerPagerAdapter extends PagerAdapter {

		// 非常的大
		@Override
		public int getCount() {
			// A near-endless count lets the pager keep scrolling forward; positions map to banners
			// modulo the page count.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object ? true : false;
		}

		/**
		 * Pages are never removed from the container, because the same few views are reused for
		 * every position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// For example, with 3 banners, position 7 shows banner 7 % 3 = 1. With two banners,
			// every other pair of positions takes a spare, so neighbouring pages never share a view.
			int index = position % bannerViews.size();
			View page = (bannerViews.size() == 2 && (position / 2) % 2 == 1)
					? spareViews.get(index) : bannerViews.get(index);
			// Because pages stay attached, a reused view may already have the pager as its parent;
			// ViewGroup.addView then throws IllegalStateException, which is swallowed so the
			// attached view is returned unchanged.
			try {
				((ViewPager) container).addView(page);
			} catch (Exception e) {
			}
			return page;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}
	}

	/**
	 * description: banner切换的监听器
	 */
	class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps auto-scroll in step after a manual swipe, so the next tick moves one page past
			// it.
			bannerIndex = position;
			int newPosition = position % bannerViews.size();
			// Relies on dotViews having one entry per banner view, since setupBanner sizes both
			// from banners.
			for (int i = 0; i < bannerViews.size(); i++) {
				LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				dotParams.leftMargin = 8;
				dotParams.gravity = Gravity.CENTER;
				dotViews[i].setLayoutParams(dotParams);
				if (i == newPosition) {
					dotViews[i].getLayoutParams();
					dotViews[i]
							.setBackgroundResource(R.drawable.dot_white);
				} else {
					dotViews[i]
							.setBackgroundResource(R.drawable.dot_half_transparent);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops String events from reaching a destroyed fragment.
		EventBus.getDefault().unregister(this);
		// 停止轮播
		destroyed = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Code 20 is the login started by loadClicksInfo; the list reloads from page 1 so its like
		// states match the new uid.
		if (requestCode == 20) {
			adapter.clearItems();
			adapter.notifyDataSetChanged();
			// 分页重新设定
			pageNo = 1;
			loadDiscussList();
		}
	}

	/**
	 * description: 列表点击进入详情
	 */
	class BookItemClickListener implements PLA_AdapterView.OnItemClickListener {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Position 0 is the header, so the list index is the position minus one.
				clickedIndex = position - 1;
				DiscussBookListBean discussBean = ((DiscussBookListBean) adapter
						.getItem(position - 1));
				Intent intent = new Intent(getActivity(),
						WallpaperDetailActivity.class);
				intent.putExtra("communityid", "3");
				intent.putExtra("id", discussBean.id);
				intent.putExtra("from", 0);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * description: 滚动事件
	 */
	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		// 滚动停止
		if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Loads more once the last row is visible: with 10 posts plus the header, a first
			// visible row of 5 and 6 visible rows gives 11 = 10 + 1.
			if (lastVisibleItem == adapter.getCount() + 1
					&& CommonUtils.isNetworkAvailable(getActivity())) {
				pageNo++;
				loadDiscussList(); // load moreDate
			}
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onClick(View view) {
		// Both ids are the error page's buttons, wired in ensureErrorView; retry starts again from
		// the banners, which then chain the list request.
		switch (view.getId()) {
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(getActivity());
			break;
		case R.id.repeat:
			loadBanners();
			break;
		default:
			break;
		}
	}

}

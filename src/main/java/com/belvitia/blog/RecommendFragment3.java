/*
 * Shows a banner header above a two-column list of discussions and keeps both in step with network
 * replies. Loading starts in onViewCreated with the banner request, a banner reply with code 200
 * then loads the first discussion page, and reaching the end of the list fetches later pages.
 * Every request carries a type code that comes back to handleResponse or handleError, which store
 * it in requestType so handleResponse6 can branch on it. Banners use an effectively endless pager
 * that a background thread advances through autoScrollHandler. Praise toggles change the tapped
 * item's count in place, either from a server reply or from an event bus message.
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

public class RecommendFragment3 extends BaseFragment implements View.OnClickListener, PLA_AbsListView.OnScrollListener {

	private final Handler adapterHandler = new AdapterHandler(this);
	private DiscussListAdapter discussAdapter;
	MyViewPager bannerPager;
	/**
	 * One page view per banner, built only when there are two or more banners; its size is the
	 * modulus that maps pager positions to banners and dots.
	 */
	List<View> bannerViews = null;
	/**
	 * A second view for each banner, filled only when there are exactly two banners, so that
	 * alternating pairs of positions can use distinct views.
	 */
	private List<View> spareViews = null;
	private AutoScrollThread autoScrollThread;
	List<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();
	/**
	 * Set in onDestroy; AutoScrollThread loops until it becomes true.
	 */
	private boolean destroyed = false;
	private MultiColumnListView listView;
	/**
	 * A pager position, not a banner index: the auto-scroll thread increments it and
	 * onPageSelected overwrites it, so readers take it modulo bannerViews.size().
	 */
	int bannerPosition = 0;
	private DisplayImageOptions topImageOptions;
	/**
	 * One past the last visible row, stored by onScroll and compared with the adapter count plus
	 * the header row to detect the end of the list.
	 */
	private int lastVisibleItem = 0;
	private int pageNo = 1;
	/**
	 * True while a discussion page request is outstanding; it blocks a second page load on scroll
	 * until a type 1 reply or error clears it.
	 */
	private boolean pageLoading = false;
	private String pendingDiscussId = "";
	/**
	 * Discussion whose praise state loadClicksInfo sends; its id and ispraised are read there and
	 * again when the type 3 reply arrives.
	 */
	DiscussBookListBean currentDiscuss;

	/**
	 * Index into discussList that a type 3 reply updates.
	 */
	int currentPosition = 0;
	private ImageView[] dotViews;
	private ImageView topImage;
	private LinearLayout dotLayout;
	private String emptyHint = "";
	private LinkedList<DiscussBookListBean> discussList = new LinkedList<DiscussBookListBean>(); 
	private DisplayImageOptions loadingImageOptions;
	private View headerView;
	/**
	 * Header-adjusted index of the last tapped list item, which onEventMainThread updates.
	 */
	private int clickedPosition = 0;
	private ViewGroup rootView;
	/**
	 * 1 is a discussion page, 2 is banners, 3 is a praise toggle. Each request passes its type as
	 * the request code, and handleResponse and handleError copy that code here.
	 */
	private int requestType;
	/**
	 * Moves the pager on the main thread to each position the auto-scroll thread sends.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler autoScrollHandler = new AutoScrollHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Banner images are cached on disc and scaled exactly; list images below are cached in
		// memory and on disc; both decode as RGB_565.
		topImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.shdow)
		.showImageOnFail(R.drawable.shdow)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		loadingImageOptions =  new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_bookrack)
		.showImageForEmptyUri(R.drawable.loading_bookrack)
		.showImageOnFail(R.drawable.loading_bookrack).cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// While registered, String events reach onEventMainThread; onDestroyView unregisters.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recommend, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views and the adapter must exist before loadBanners, because its reply fills headerView
		// and then loads discussions into discussAdapter.
		initViews();
		loadBanners();
	}
	
	private void initViews() {
		rootView = (ViewGroup) getView().findViewById(R.id.rootView);
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.wallpaper_viewpager, null);
		headerView.setFocusable(false);
		listView = (MultiColumnListView) getView().findViewById(R.id.staggeredGridView1);
		// The header becomes row 0, which is why item clicks subtract one from the position and
		// the end-of-list check adds one to the adapter count.
		listView.addHeaderView(headerView);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new DiscussItemClickListener());
		
		// Each column takes half the screen width after the 30 dp margin; for example, if dpToPx
		// returns 90 on a 1080 px screen, each item is (1080 - 90) / 2 = 495 px.
		int itemWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 30F)) / 2;
		discussAdapter = new DiscussListAdapter(getActivity(), itemWidth,imageLoader, loadingImageOptions, discussList);
		listView.setAdapter(discussAdapter);
		discussAdapter.setHandler(adapterHandler);
		discussAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Requests banners as type 2 when online; offline it shows the error view, whose retry button
	 * calls this method again.
	 */
	private void loadBanners() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			requestType = 2;
			// Clearing first keeps values from an earlier request from carrying over.
			params.clear();
			params.put("adgroupid", "28");
			params.put("platformtype", String.valueOf(getAppType()));
			params.put("maxtargetmethod", "99");
			sendRequest("http://comic-api.example/comic/getproad",true, 2);
		} else {
			ensureErrorView();
			// Removing before adding keeps the error view from being added twice, because a view
			// that already has a parent cannot be added again.
			if (rootView != null&&failView!=null) {
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		}
	}
	
	/**
	 * Posts a request for the next page of ten discussions as type 1. Offline, it only shows a
	 * toast and leaves pageLoading unchanged.
	 */
	private void loadDiscussList() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			requestType = 1;
			pageLoading = true;
			JSONObject obj = new JSONObject();
			try {
				obj.put("communityid", "3");
				obj.put("communitysectionid", "3");
				// Starts at 1; each loaded page advances it, and a login result resets it.
				obj.put("pageno", pageNo);
				obj.put("pagesize", "10");
				obj.put("sort", "1");
				obj.put("isgood", "1");
				// An empty string keeps the userid key present, since JSONObject.put with a null
				// value removes the key.
				obj.put("userid",
						AppConstants.currentUser.uid == null ? ""
								: AppConstants.currentUser.uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.clear();
			postJson("http://comic-api.example/comic/getdiscusslist_v2", obj, false, 1);
		} else {
			Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Toggles praise on currentDiscuss. Without a logged-in user, it opens LoginActivity with
	 * request code 20, unless the top activity's name already contains .LoginDialogActivity;
	 * onActivityResult then reloads the list from page 1.
	 */
	public void loadClicksInfo() {
		String topActivityName = getTopActivityName(getActivity());
		if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
			if (!CommonUtils.contains(topActivityName,
					".LoginDialogActivity")) {
				startActivityForResult(new Intent(
						getActivity(),
						LoginActivity.class), 20);
				Toast.makeText(getActivity(),
						getString(R.string.login_like), Toast.LENGTH_SHORT).show();
			}
		} else {
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				requestType = 3;
				JSONObject obj = new JSONObject();
				try {
					obj.put("discussid", currentDiscuss.id);
					obj.put("discusstype", "1");
					obj.put("userid",
							AppConstants.currentUser.uid == null ? ""
									: AppConstants.currentUser.uid);
					// Sends the current ispraised value, and the type 3 reply flips the state
					// based on that same value.
					obj.put("praisetype", currentDiscuss.ispraised);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.clear();
				postJson(
						"http://comic-api.example/comic/praiseadd", obj, false, 3);
			} else {
				Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	/**
	 * Appends rather than replaces, so pages accumulate until onActivityResult clears the adapter.
	 */
	private void showDiscussList(List<DiscussBookListBean> items) {
		discussAdapter.addItems(items);
		discussAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Creates the error view once through showQueryFail and wires its retry and network-settings
	 * buttons to onClick; later calls reuse it.
	 */
	private void ensureErrorView() {
		if(failView == null) {
			showQueryFail();
			if(failView != null) {
				failView.findViewById(R.id.checkConnected).setOnClickListener(this);
				failView.findViewById(R.id.repeat).setOnClickListener(this);
			}
		}
	}
	
	@Override
	protected void handleError(Throwable error, String content,
			int statusCode, String requestUrl) {
		super.handleError(error, content, statusCode, requestUrl);
		requestType = statusCode;
		// Clearing the flag lets the next scroll to the end retry the failed page.
		if (requestType == 1) {
			pageLoading = false;
		}
		// Only a failed banner request shows the error view.
		if(requestType == 2) {
			ensureErrorView();
			if(rootView != null&&failView!=null) {
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		}
	}
	
	@Override
	protected void handleResponse(String response, int statusCode) {
		super.handleResponse(response, statusCode);
		requestType = statusCode;
		if (requestType == 1) {
			pageLoading = false;
		}
		handleResponse6(response, 1);
		// Any reply reaching here removes the error view; removing a view that is not attached has
		// no effect.
		if(rootView != null) {
			rootView.removeView(failView);
		}
	}
	
	/**
	 * Parses a reply whose JSON code must be the string 200; a null response or any other code
	 * shows the fixed server-error toast. Any exception, including a parse failure, is printed and
	 * otherwise ignored.
	 */
	private void handleResponse6(String response, int requestCode) {
		if (response == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			return;
		}
		try {
			String codeStr = CommonUtils.getJsonValue(response,
					"code");
			if ("200".equals(codeStr)) {
				if(requestType == 1) {
					String info = CommonUtils.getJsonValue(response,
							"info");
					// An info value of two characters or fewer, such as an empty array [], counts
					// as no more data and leaves pageNo unchanged without a toast.
					if (info.length() > 2) {
						List<DiscussBookListBean> newItems = (List<DiscussBookListBean>) JsonUtils
								.fromJson(info,
										new DiscussListTypeToken2(this).getType());
						if (newItems == null
								|| newItems.isEmpty()) {
							showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
							return;
						} else {
							showDiscussList(newItems);
							// pageNo advances only after a non-empty page, so an empty or failed
							// reply requests the same page next time.
							pageNo++;
						}
					}
				} else if(requestType == 2) {
					String info = CommonUtils.getJsonValue(response,
							"info");
					// The banner list is nested: the adlistjson value inside info holds it.
					String adlistjson = CommonUtils.getJsonValue(info,
							"adlistjson");

					if (info.length() > 2) {
						List<BookShopBannerBean> newItems = (List<BookShopBannerBean>) JsonUtils
								.fromJson(adlistjson,
										new BannerListTypeToken6(this).getType());
						if (newItems != null
								&& !newItems.isEmpty()) {
							banners.addAll(newItems);
							setupBannerViews();
						}
					}
					// The first discussion page loads after any banner reply with code 200,
					// whether or not any banners came back.
					loadDiscussList();
				}  else if(requestType == 3) {
					// The branch depends on the state that was sent: a 0 sets the item at
					// currentPosition to 1 and raises its count, for example from 12 to 13; any
					// other value sets 0 and lowers the count by one.
					if (currentDiscuss.ispraised.equals("0")) {
						Toast.makeText(
								getActivity(),
								R.string.zan_sucess_msg, Toast.LENGTH_SHORT)
								.show();
						discussList
						.get(currentPosition).ispraised = "1";
						int praisenum = Integer
								.parseInt(discussList
										.get(currentPosition).praisenum) + 1;
						discussList
						.get(currentPosition).praisenum = String
								.valueOf(praisenum);
						discussAdapter
						.notifyDataSetChanged();

					} else {
						Toast.makeText(
								getActivity(),
								R.string.zan_cancle_msg,Toast.LENGTH_SHORT).show();
						discussList
						.get(currentPosition).ispraised = "0";
						int praisenum = Integer
								.parseInt(discussList.get(currentPosition).praisenum) - 1;
						discussList.get(currentPosition).praisenum = String.valueOf(praisenum);
						discussAdapter.notifyDataSetChanged();
					}
				}
			} else {
				showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Event bus callback for String events, delivered on the main thread. Only the value 2 acts:
	 * it flips the praise state of the last tapped item and moves its count by one, as a type 3
	 * reply does, but without sending a request.
	 */
	public void onEventMainThread(String isFinishDialog) {
		if("2".equals(isFinishDialog)) {
			if (discussList.get(clickedPosition).ispraised.equals("0")) {
				discussList.get(clickedPosition)
						.ispraised = "1";
				int praisenum = Integer
						.parseInt(discussList
								.get(clickedPosition).praisenum) + 1;
				discussList.get(clickedPosition).praisenum = String
						.valueOf(praisenum);
				discussAdapter.notifyDataSetChanged();

			} else {
				discussList.get(clickedPosition)
						.ispraised = "0";
				int praisenum = Integer
						.parseInt(discussList
								.get(clickedPosition).praisenum) - 1;
				discussList.get(clickedPosition).praisenum = String
						.valueOf(praisenum);
				discussAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Builds the header: a single banner shows a static image, while two or more show an endless
	 * pager with one dot per banner and start the auto-scroll thread. The only caller adds at
	 * least one banner first, which banners.get(0) below relies on.
	 */
	private void setupBannerViews() {
				// 20% of the screen height, so 1920 px gives 384 px; the header adds 10 dp below
				// that.
				int bannerHeight = screenHeight * 200 / 1000;
				headerView.setLayoutParams(new PLA_AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight
								+ DensityUtils.dpToPx(getActivity(), 10f)));
		if (banners.size() <= 1) {
			topImage = (ImageView) headerView
					.findViewById(R.id.topimage);
			bannerPager = (MyViewPager) headerView
					.findViewById(R.id.viewpager);
			topImage.setVisibility(View.VISIBLE);
			bannerPager.setVisibility(View.GONE);

			topImage.getLayoutParams().height = bannerHeight;
			if (TextUtils.isEmpty(banners.get(0).title))
				headerView
						.findViewById(R.id.layout_pointInfo)
						.setVisibility(View.GONE);
			imageLoader.displayImage(banners.get(0).imageurl,
					topImage, topImageOptions, null);
			topImage.setOnClickListener(new BannerClickListener11(this));
		} else {
			topImage = (ImageView) headerView
					.findViewById(R.id.topimage);
			bannerPager = (MyViewPager) headerView
					.findViewById(R.id.viewpager);
			topImage.setVisibility(View.GONE);
			bannerPager.setVisibility(View.VISIBLE);
			bannerViews = new ArrayList<View>();
			spareViews = new ArrayList<View>();
			// One dot per banner; onPageSelected indexes it over the same range as bannerViews.
			dotViews = new ImageView[banners.size()];
			bannerPager.getLayoutParams().height = bannerHeight;
			// 获得视图布局
			dotLayout = (LinearLayout) headerView
					.findViewById(R.id.layout_point);
			for (int i = 0; i < dotViews.length; i++) {
				dotViews[i] = new ImageView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				// Raw pixels, not dp.
				layoutParams.leftMargin = 8;
				dotViews[i].setLayoutParams(layoutParams);
				if (i == 0)
					dotViews[i]
							.setBackgroundResource(R.drawable.dot_white);
				else {
					dotViews[i]
							.setBackgroundResource(R.drawable.dot_half_transparent);
				}
				dotLayout.addView(dotViews[i]);
			}
			for (int i = 0; i < banners.size(); i++) {
				bannerViews.add(newBannerPage(i));
				// Spare copies exist only for two banners; instantiateItem chooses between the two
				// sets.
				if (banners.size() == 2) {
					spareViews.add(newBannerPage(i));
				}
			}
			// The pager starts at position 0, matching bannerPosition's initial value, and moves
			// forward from there.
			bannerPager.setAdapter(new BannerPagerAdapter());
			bannerPager
					.setOnSingleTouchListener(new BannerTouchListener8(this));
			bannerPager
					.setOnPageChangeListener(new BannerPageListener());
			// now start thread
			autoScrollThread = new AutoScrollThread();
			autoScrollThread.start();
		}
		listView.setFocusable(false);
	}

	/**
	 * FIT_XY stretches the image to the page size and ignores its aspect ratio.
	 */
	private ImageView newBannerPage(int i) {
		ImageView imageView = new ImageView(getActivity());
		imageView
				.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.displayImage(
				banners.get(i).imageurl, imageView,
				topImageOptions, null);
		return imageView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Read by AutoScrollThread as its loop condition.
		destroyed = true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 20 is the login started by loadClicksInfo; any result, including a cancel,
		// clears the list and reloads from page 1 with the current user id.
		if (requestCode == 20) {
			discussAdapter.clearItems();
			discussAdapter.notifyDataSetChanged();
			pageNo = 1;
			loadDiscussList();
		}
	}
	
	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Plus one for the header row: with 10 items the list has 11 rows, and lastVisibleItem
			// reaches 11 only when the last row is on screen, so the next page loads once
			// scrolling stops there.
			int count = discussAdapter.getCount() + 1;
			if (lastVisibleItem == count && !pageLoading) {
				loadDiscussList();
			}
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, rows 5 to 10 visible gives 5 + 6 = 11.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}
	
	
	class DiscussItemClickListener implements PLA_AdapterView.OnItemClickListener {
		// ListView的点击监听事件， 传递ID到详情界面
		@Override
		public void onItemClick(PLA_AdapterView<?> parent,
				View view, int position, long id) {
			try {
				// Subtracting one skips the header row; the result is also kept for
				// onEventMainThread.
				clickedPosition = position - 1;

				DiscussBookListBean item = (DiscussBookListBean) discussAdapter
						.getItem(position - 1);
				Intent intent = new Intent(getActivity(),
						WallpaperDetailActivity.class);
				intent.putExtra("communityid", "3");
				intent.putExtra("id",
						item.id);
				intent.putExtra("from", 0);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	@Override
	public void onClick(View v) {
		// Handles the error view's buttons: retry reloads the banners, and a successful reply then
		// loads the list as well, while the other button opens the network settings.
		switch (v.getId()) {
		case R.id.repeat:
			loadBanners();
			break;
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(getActivity());
			break;
		}
	}

	/**
	 * Every 5 seconds, it increments bannerPosition and sends it as the message's what. It never
	 * touches the pager directly; the handler moves it on the main thread.
	 */
	private class AutoScrollThread extends Thread {
		@Override
		public void run() {
			while (destroyed != true) {
				try {
					Thread.sleep(5000);
					bannerPosition++;
					autoScrollHandler.sendEmptyMessage(bannerPosition);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class BannerPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Swipes and auto-scroll both land here, so the thread's next increment continues from
			// the page the user chose.
			bannerPosition = position;
			// For example, position 7 with 3 banners lights dot 1.
			int index = position % bannerViews.size();
			for (int i = 0; i < bannerViews.size(); i++) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 8;
				layoutParams.gravity = Gravity.CENTER;
				dotViews[i].setLayoutParams(layoutParams);
				if (i == index) {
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
	/**
	 * Reports Integer.MAX_VALUE pages so the pager seems endless; each position maps onto a stored
	 * view by modulo, and destroyItem leaves pages attached.
	 */
	class BannerPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is the view itself, since instantiateItem returns the view it added.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A view that is still attached makes addView throw; the empty catch ignores that and
			// returns the same view. With two banners, every other pair of positions takes a
			// spare, so neighbouring pages never share a view.
			int index = position % bannerViews.size();
			// With two banners, positions 0 and 1 use bannerViews, 2 and 3 use spares, 4 and 5 use
			// bannerViews again.
			View page = (bannerViews.size() == 2 && (position / 2) % 2 == 1)
					? spareViews.get(index) : bannerViews.get(index);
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
}

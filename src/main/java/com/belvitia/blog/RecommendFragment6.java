/*
 * Shows a banner header above a two-column waterfall list of discussion posts, which loads page by
 * page. After the view is created, loadBanners sends the banner request. Its response goes through
 * handleResponse and parseResponse, fills the header and then starts loadDiscuss, whose pages are
 * appended to the list. The shared requestType field selects how parseResponse reads a response: 1
 * for discussion pages, 2 for banners and 3 for a praise toggle sent by loadClicksInfo. A
 * background thread advances bannerIndex every five seconds through PageHandler, and String events
 * from EventBus update or reload the list.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

public class RecommendFragment6 extends BaseFragment implements OnClickListener, PLA_AbsListView.OnScrollListener {

	private MultiColumnListView waterfallView;
	private View headerView;
	private ViewGroup rootView;
	/**
	 * Holds one page view per banner and is built only when there are two or more banners, so it
	 * stays null otherwise. Its size is the modulus that maps endless pager positions onto
	 * banners.
	 */
	List<View> bannerViews = null;
	/**
	 * Holds second copies of the pages, filled only when there are exactly two banners.
	 */
	private List<View> spareViews = null;
	/**
	 * Read by the banner listeners; it is cleared and refilled only by a banner response that
	 * parses to at least one entry.
	 */
	List<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();
	/**
	 * Set in onDestroy. The auto-scroll loop tests it only between sleeps, so at most one more
	 * page message can be sent after destruction.
	 */
	private boolean destroyed = false;
	MyViewPager bannerPager;
	private LinearLayout dotLayout;
	private ImageView[] dotViews;
	private AutoScrollThread autoScrollThread;
	private ImageView topImage;
	/**
	 * Holds the current pager position and is written by both the auto-scroll thread and
	 * onPageSelected. It never wraps and is reduced modulo the page count wherever a banner or dot
	 * is picked.
	 */
	int bannerIndex = 0;
	/**
	 * Holds the first visible position plus the visible count from the last onScroll call;
	 * onScrollStateChanged compares it with the total to detect the end of the list.
	 */
	private int lastVisibleIndex = 0;
	/**
	 * Holds the 1-based page that loadDiscuss asks for. It is raised before the next page is
	 * loaded and lowered again when that request fails.
	 */
	private int pageNo = 1;
	private DisplayImageOptions bannerOptions;
	private String emptyText = "";
	/**
	 * Index into discussList whose praise state and count a successful type-3 response flips.
	 */
	int praiseIndex = 0;
	private DisplayImageOptions placeholderOptions;
	private String pendingText = "";
	private LinkedList<DiscussBookListBean> discussList = new LinkedList<DiscussBookListBean>();
	private DiscussListAdapter discussAdapter;
	/**
	 * Tells which request the response or error belongs to: each request passes its type as the
	 * request code, and handleResponse and handleError copy that code here.
	 */
	private int requestType;
	/**
	 * Holds the post whose id and ispraised value loadClicksInfo sends; it must be set before that
	 * call, and parseResponse reads the same ispraised to choose the direction of the flip.
	 */
	DiscussBookListBean currentDiscuss;
	/**
	 * Holds the list index of the last tapped item (position minus the header); the "2" event
	 * flips the praise of this row.
	 */
	private int selectedIndex = 0;

	/**
	 * Created with the fragment, so the handler binds to that thread's Looper and pager changes
	 * run there.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler scrollHandler = new PageHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Banner images are scaled to fit exactly, cached on disk only and decoded as RGB_565,
		// which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		bannerOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shdow)
				.showImageOnFail(R.drawable.shdow).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Placeholder used for list images while they load, on failure and for an empty URI;
		// cached both in memory and on disk.
		placeholderOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_bookrack)
				.showImageForEmptyUri(R.drawable.loading_bookrack)
				.showImageOnFail(R.drawable.loading_bookrack)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Pairs with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_recommend, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first, because the banner and discussion responses use headerView,
		// waterfallView and discussAdapter, which are set there.
		initViews();
		loadBanners();
	}

	private void initViews() {
		rootView = (ViewGroup) getView().findViewById(R.id.rootView);
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.wallpaper_viewpager, null);
		headerView.setFocusable(false);
		waterfallView = (MultiColumnListView) getView().findViewById(
				R.id.staggeredGridView1);
		// The header occupies list position 0, so item positions are shifted by one;
		// ItemClickListener and onScrollStateChanged both allow for this.
		waterfallView.addHeaderView(headerView);
		waterfallView.setOnScrollListener(this);
		waterfallView.setOnItemClickListener(new ItemClickListener());
		// Two columns share the screen width minus 30 dp. Example: on a 1080 px screen, if dpToPx
		// gives 90, each item is (1080 - 90) / 2 = 495 px wide.
		int itemWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 30.0F)) / 2;
		discussAdapter = new DiscussListAdapter(getActivity(), itemWidth,
				imageLoader, placeholderOptions, discussList);
		waterfallView.setAdapter(discussAdapter);
		// discussHandler is a field initialised when the fragment is constructed, so it already
		// exists here even though it is declared further down.
		discussAdapter.setHandler(discussHandler);
		discussAdapter.notifyDataSetChanged();
	}

	private void loadBanners() {
		if (CommonUtils.isNetworkConnected(getActivity())) {
			requestType = 2;
			// params is the shared request map; it is cleared so keys from an earlier request are
			// not sent again.
			params.clear();
			params.put("adgroupid", "30");
			params.put("platformtype", getAppType() + "");
			params.put("maxtargetmethod", "99");
			sendRequest("http://api.comics.example/comic/getproad", true, 2);
		} else {
			// When offline, the error view is removed and then added again at the end of rootView,
			// because adding a view that already has a parent throws.
			ensureErrorView();
			if (rootView != null && failView != null) {
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		}
	}

	private void loadDiscuss() {
		if (CommonUtils.isNetworkConnected(getActivity())) {
			requestType = 1;
			JSONObject object = new JSONObject();
			try {
				object.put("communityid", "4");
				object.put("communitysectionid", "4");
				// pageNo is sent as a number; the other paging values go as strings.
				object.put("pageno", pageNo);
				object.put("pagesize", "10");
				object.put("sort", "1");
				object.put("isgood", "0");
				// A missing uid is sent as an empty string rather than null.
				object.put(
						"userid",
						AppConstants.currentUser.uid == null ? ""
								: AppConstants.currentUser.uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.clear();
			// The last argument 1 is the request code that comes back as requestType in
			// handleResponse or handleError.
			postJson("http://api.comics.example/comic/getdiscusslist_v2", object, false,
					1);
		} else {
			// When offline, this only shows a toast. onScrollStateChanged raises pageNo only when
			// connected, so paging stays unchanged in that case.
			Toast.makeText(getActivity(), R.string.detail_net_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void loadClicksInfo() {
		String topActivityName = getTopActivityName(getActivity());
		// When not logged in, this opens LoginActivity with request code 20, and onActivityResult
		// reloads the list for that code. It is skipped when the top activity already matches
		// .LoginDialogActivity, so a second login screen is not opened.
		if (CommonUtils.isBlank(AppConstants.currentUser.uid)) {
			if (!CommonUtils.isActivityMatch(topActivityName,
					".LoginDialogActivity")) {
				Intent loginScreen = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(loginScreen, 20);
				Toast.makeText(getActivity(), getString(R.string.login_like),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			if (CommonUtils.isNetworkConnected(getActivity())) {
				requestType = 3;
				JSONObject object = new JSONObject();
				try {
					object.put("discussid", currentDiscuss.id);
					object.put("discusstype", "1");
					object.put(
							"userid",
							AppConstants.currentUser.uid == null ? ""
									: AppConstants.currentUser.uid);
					// The current ispraised value is sent as praisetype; parseResponse later reads
					// the same value to decide which way to change the count.
					object.put("praisetype", currentDiscuss.ispraised);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.clear();
				postJson("http://api.comics.example/comic/praiseadd", object, false, 3);
			} else {
				Toast.makeText(getActivity(), R.string.detail_net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void appendDiscuss(List<DiscussBookListBean> discuss) {
		// Pages are only appended here; reloadDiscuss and onActivityResult clear the list before
		// page 1 comes back.
		discussAdapter.addItems(discuss);
		discussAdapter.notifyDataSetChanged();
	}

	private void ensureErrorView() {
		// Creates the failure view once through showQueryFail and routes its repeat and
		// checkConnected buttons to onClick; later calls reuse that view.
		if (failView == null) {
			showQueryFail();
			if (failView != null) {
				failView.findViewById(R.id.checkConnected)
						.setOnClickListener(this);
				failView.findViewById(R.id.repeat).setOnClickListener(this);
			}
		}
	}

	@Override
	protected void handleError(Throwable throwable, String content,
			int statusCode, String url) {
		super.handleError(throwable, content, statusCode, url);
		requestType = statusCode;
		// A failed discussion page lowers pageNo, so the same page is requested again next time;
		// page 1 is never lowered.
		if (requestType == 1 && pageNo > 1) {
			pageNo -= 1;
		}
		// Only a banner failure shows the error view, and its repeat button restarts the whole
		// chain from loadBanners.
		if(requestType == 2){
			ensureErrorView();
			if (rootView != null && failView != null) {
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		}
	}

	@Override
	protected void handleResponse(String response, int code) {
		super.handleResponse(response, code);
		requestType = code;
		parseResponse(response, 1);
		if (rootView != null) {
			// Any response, even one whose code is not "200", hides the failure view; removeView
			// does nothing when the view is not a child.
			rootView.removeView(failView);
		}
	}

	private void parseResponse(String response, int loadType) {
		// A null body or a code other than "200" shows a generic toast and changes nothing, except
		// that a banner response with another code still starts the discussion list.
		if (response == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			return;
		}
		try {
			String stateCode = CommonUtils.getJsonString(response, "code");
			if (!"200".equals(stateCode)) {
				showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
				if (requestType == 2) {
					loadDiscuss();
				} else if (requestType == 1 && pageNo > 1) {
					pageNo -= 1;
				}
				return;
			} else {
				if (requestType == 1) {
					String jsonArray = CommonUtils.getJsonString(response,
							"info");
					// A length above 2 skips an empty array "[]" and shorter strings, so an empty
					// page adds nothing and shows no toast.
					if (jsonArray.length() > 2) {
						List<DiscussBookListBean> informations = JsonUtils
								.parseList(jsonArray, new DiscussListTypeToken4(this).getType());
						// A non-empty info that parses to no beans shows the generic toast
						// instead.
						if (informations == null || informations.isEmpty()) {
							showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
							return;
						} else {
							appendDiscuss(informations);
						}
					}
				} else if (requestType == 2) {
					String info = CommonUtils.getJsonString(response, "info");
					String adlistjson = CommonUtils.getJsonString(info,
							"adlistjson");
					// The length check is made on info, not on adlistjson. The header is replaced
					// only when the list parses to at least one banner, so an empty result keeps
					// the old header.
					if (info.length() > 2) {
						List<BookShopBannerBean> banners = JsonUtils
								.parseList(adlistjson, new BannerListTypeToken8(this).getType());
						if (banners != null && !banners.isEmpty()) {
							this.banners.clear();
							this.banners.addAll(banners);
							showBanners();
						}
					}
					// Runs whether or not the banners changed, so the first discussion page is
					// requested only after the banner response.
					loadDiscuss();
				} else if (requestType == 3) {
					// The flip follows the state the request was sent with: "0" becomes "1" with
					// the count plus one, and any other value becomes "0" with the count minus
					// one. Example: praisenum "12" with ispraised "0" ends as "13" and "1".
					if (currentDiscuss.ispraised.equals("0")) {
						Toast.makeText(getActivity(), R.string.zan_sucess_msg,
								Toast.LENGTH_SHORT).show();
						discussList.get(praiseIndex).ispraised = "1";
						int praisenum = Integer
								.parseInt(discussList.get(praiseIndex).praisenum) + 1;
						discussList.get(praiseIndex).praisenum = String
								.valueOf(praisenum);
						discussAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), R.string.zan_cancle_msg,
								Toast.LENGTH_SHORT).show();
						discussList.get(praiseIndex).ispraised = "0";
						int praisenum = Integer
								.parseInt(discussList.get(praiseIndex).praisenum) - 1;
						discussList.get(praiseIndex).praisenum = String
								.valueOf(praisenum);
						discussAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception ex) {
			// A failure while parsing, indexing or converting a count is only printed; changes
			// made before the failure stay in place.
			ex.printStackTrace();
		}
	}

	/**
	 * EventBus delivers posted String events here on the main thread. "2" flips the praise of the
	 * item at selectedIndex in the same way as a type-3 response, "3" reloads from page 1, and any
	 * other string is ignored.
	 */
	public void onEventMainThread(String event) {
		if ("2".equals(event)) {
			if (discussList.get(selectedIndex).ispraised.equals("0")) {
				discussList.get(selectedIndex).ispraised = "1";
				int praisenum = Integer
						.parseInt(discussList.get(selectedIndex).praisenum) + 1;
				discussList.get(selectedIndex).praisenum = String
						.valueOf(praisenum);
				discussAdapter.notifyDataSetChanged();
			} else {
				discussList.get(selectedIndex).ispraised = "0";
				int praisenum = Integer
						.parseInt(discussList.get(selectedIndex).praisenum) - 1;
				discussList.get(selectedIndex).praisenum = String
						.valueOf(praisenum);
				discussAdapter.notifyDataSetChanged();
			}
		}
		if ("3".equals(event)) {
			reloadDiscuss();
		}
	}

	private void reloadDiscuss() {
		// The list is cleared before pageNo is reset, so page 1 is not appended after the old
		// rows.
		discussList.clear();
		discussAdapter.notifyDataSetChanged();
		pageNo = 1;
		loadDiscuss();
	}

	private void showBanners() {
		// The header height is 20% of the screen height plus 10 dp. Example: a 1920 px screen
		// gives a 384 px pager inside a header 384 px plus 10 dp tall.
		headerView.setLayoutParams(new PLA_AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(screenHeight * 200 / 1000)
						+ DensityUtils.dpToPx(getActivity(), 10.0F)));

		// Two or more banners use the endless pager, and one banner uses the static image.
		// parseResponse calls this only with a non-empty list, so banners.get(0) below has an
		// entry.
		if (banners.size() > 1) {
			topImage = (ImageView) headerView.findViewById(R.id.topimage);
			bannerPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
			topImage.setVisibility(View.GONE);
			bannerPager.setVisibility(View.VISIBLE);
			bannerViews = new ArrayList<View>();
			spareViews = new ArrayList<View>();
			// One dot per banner, with the first drawn white as the selected one.
			dotViews = new ImageView[banners.size()];
			bannerPager.getLayoutParams().height = screenHeight * 200 / 1000;
			dotLayout = (LinearLayout) headerView
					.findViewById(R.id.layout_point);
			for (int i = 0; i < dotViews.length; i++) {
				dotViews[i] = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				params.leftMargin = 8;
				dotViews[i].setLayoutParams(params);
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
				// With exactly two banners, a second view is built for each one for
				// BannerPagerAdapter to alternate with.
				if (banners.size() == 2) {
					spareViews.add(newBannerPage(i));
				}
			}
			bannerPager.setAdapter(new BannerPagerAdapter());
			bannerPager
					.setOnSingleTouchListener(new BannerTouchListener11(this));
			bannerPager
					.setOnPageChangeListener(new WallPaperPageChangeListener());
			// Only one auto-scroll thread is ever started, even when a later banner response calls
			// this method again.
			if (autoScrollThread == null) {
				autoScrollThread = new AutoScrollThread();
				autoScrollThread.start();
			}
		} else {
			topImage = (ImageView) headerView.findViewById(R.id.topimage);
			bannerPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
			topImage.setVisibility(View.VISIBLE);
			bannerPager.setVisibility(View.GONE);
			topImage.getLayoutParams().height = (screenHeight * 200 / 1000);
			// Without a title for the only banner, the point and info strip is hidden.
			if (TextUtils.isEmpty(banners.get(0).title)) {
				headerView.findViewById(R.id.layout_pointInfo).setVisibility(
						View.GONE);
			}
			imageLoader.displayImage(banners.get(0).imageurl, topImage,
					bannerOptions, null);
			topImage.setOnClickListener(new BannerClickListener14(this));
		}
		waterfallView.setFocusable(false);
	}

	/**
	 * Each call builds a new ImageView and issues its own displayImage request, so the copies made
	 * for two banners are separate views.
	 */
	private ImageView newBannerPage(int i) {
		ImageView bannerImg = new ImageView(getActivity());
		bannerImg.setScaleType(ScaleType.FIT_XY);
		imageLoader.displayImage(banners.get(i).imageurl, bannerImg,
				bannerOptions, null);
		return bannerImg;
	}

	class BannerPagerAdapter extends PagerAdapter {

		// effectively endless, the position is wrapped onto the banner list
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Leaves the view attached to the pager; instantiateItem reuses the same view objects
		 * instead of creating new ones.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Example: with 3 banners, position 7 maps to page 1. With 2 banners, positions 0 and
			// 1 use bannerViews, 2 and 3 use spareViews, and 4 and 5 use bannerViews again.
			final int pos = position % bannerViews.size();
			// destroyItem removes nothing, so the view may still be attached. In that case addView
			// throws because the view already has a parent, and the exception is ignored. With two
			// banners, every other pair of positions takes a spare, so neighbouring pages never
			// share a view.
			View page = (bannerViews.size() == 2 && (position / 2) % 2 == 1)
					? spareViews.get(pos) : bannerViews.get(pos);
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

	class WallPaperPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps bannerIndex in step with manual swipes, so auto-scroll continues from the page
			// the user chose.
			bannerIndex = position;
			int id = position % bannerViews.size(); // 换算实质位置
			// The layout params of every dot are reset, and only the dot at the wrapped position
			// is drawn white. Example: position 5 with 3 banners lights dot 2.
			for (int i = 0; i < bannerViews.size(); i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 8;
				params.gravity = Gravity.CENTER;
				dotViews[i].setLayoutParams(params);
				if (i == id) {
					dotViews[i].getLayoutParams();
					dotViews[i].setBackgroundResource(R.drawable.dot_white);
				} else {
					dotViews[i]
							.setBackgroundResource(R.drawable.dot_half_transparent);
				}
			}
		}
	}

	class ItemClickListener implements PLA_AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,
				int position, final long id) {
			try {
				// the header view takes position 0
				selectedIndex = position - 1;
				DiscussBookListBean discuss = (DiscussBookListBean) discussAdapter
						.getItem(position - 1);
				Intent intent = new Intent(
						RecommendFragment6.this.getActivity(),
						WallpaperDetailActivity.class);
				// The post opens in WallpaperDetailActivity with a fixed community id, its id and
				// "from" set to 1, without waiting for a result.
				intent.putExtra("communityid", "4");
				intent.putExtra("id", discuss.id);
				intent.putExtra("from", 1);
				RecommendFragment6.this.startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private class AutoScrollThread extends Thread {

		@Override
		public void run() {
			while (!destroyed) {
				try {
					// Sleeps 5000 ms and then sends the raw, unwrapped index. The pager's count of
					// Integer.MAX_VALUE accepts such an index, and PageHandler applies it.
					Thread.sleep(5000);
					bannerIndex++;
					scrollHandler.sendEmptyMessage(bannerIndex);
				} catch (InterruptedException e) {
					// An interrupt is only printed; the loop keeps running until destroyed is set.
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Handed to discussAdapter in initViews.
	 */
	private final Handler discussHandler = new AdapterHandler(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreate, so no events arrive after destruction.
		EventBus.getDefault().unregister(this);
		destroyed = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 20 is the login request from loadClicksInfo. For any result code, including a
		// cancelled login, the list is rebuilt from page 1 with the current uid.
		if (requestCode == 20) {
			this.discussAdapter.clearItems();
			discussAdapter.notifyDataSetChanged();
			pageNo = 1;
			loadDiscuss();
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons of the failure view: repeat restarts from the banner request, and checkConnected
		// opens the network settings.
		switch (v.getId()) {
		case R.id.repeat:
			loadBanners();
			break;
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(getActivity());
			break;
		}
	}

	// loads the next page once the list has stopped at its end
	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The adapter count plus one for the header gives the total number of positions.
			// Example: 20 items and the header make 21, so the next page loads when first visible
			// plus visible count reaches 21.
			int lastVisible = this.discussAdapter.getCount() + 1;
			if (lastVisibleIndex == lastVisible) {
				if (CommonUtils.isNetworkConnected(getActivity())) {
					pageNo += 1;
				}
				loadDiscuss();
			}
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stored here so the idle check in onScrollStateChanged sees the last scroll position.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}
}

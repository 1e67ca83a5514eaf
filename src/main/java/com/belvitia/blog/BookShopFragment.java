/*
 * Shows a store screen with a banner carousel in the list header and videos in the list. Both are
 * filled from two network requests started in onCreate. Responses reach handleResponse, which
 * tells them apart by request code and parses the JSON. Banners go through setBannerList to
 * showBanner, and videos go to the VideoHomeAdapter. The header views are built in
 * onActivityCreated, so showBanner needs loadClicksInfo to have run first. With several banners,
 * the pager pages endlessly, and a thread advances currentPosition every five seconds until
 * onDestroy stops it.
 */
package com.belvitia.blog;

import android.app.Activity;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadelia.bannerviewlib.BannerViewPager;
import com.belvitia.utils.DensityUtils;
import com.belvitia.activity.R;
import com.belvitia.adapter.VideoHomeAdapter;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.VedioHomeListBean;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.widget.MyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class BookShopFragment extends BaseFragment implements
		OnClickListener, BannerViewPager.OnBannerClickListener {
	/**
	 * These codes are sent with each request and handed back to handleResponse, which uses them to
	 * pick the parser for the body.
	 */
	private final int requestBannerCode = 100;
	private final int requestVideoCode = 101;
	private ViewGroup rootView;
	private ListView listView;
	private View headerView;
	private TextView subTitle;
	MyViewPager viewPager;
	private ImageView topImage;
	private LinearLayout pointLayout;
	private DisplayImageOptions imageOptions;
	/**
	 * setBannerList replaces this list as a whole; onItemClick and the pager listener both index
	 * into it.
	 */
	List<BookShopBannerBean> bannerList = new ArrayList<BookShopBannerBean>();
	/**
	 * Holds one page view per banner. Its size is the modulus that maps an endless pager position
	 * to a banner.
	 */
	List<View> pageViews = null;
	/**
	 * A second set of page views, filled only when there are exactly two banners.
	 */
	private List<View> spareViews = null;
	private VideoHomeAdapter adapter;
	private AutoScrollThread autoScrollThread;
	/**
	 * Declared volatile so the auto-scroll thread sees the value that onDestroy writes on the main
	 * thread.
	 */
	private volatile boolean stopped = false;
	/**
	 * Holds the raw, unbounded pager position, not a banner index. The auto-scroll thread advances
	 * it and onPageSelected overwrites it.
	 */
	int currentPosition = 0;
	private int dotMargin = DensityUtils.dp2px(4); // 小点间距

	private int dotSize = DensityUtils.dp2px(8); // 小点大小

	private int dotSelectedSize = DensityUtils.dp2px(12);

	/**
	 * Holds one dot per banner, in the same order as bannerList.
	 */
	private ImageView[] dotViews;
	/**
	 * Receives the auto-scroll thread's messages, each carrying currentPosition as its what.
	 */
	private final Handler handler = new PagerSwitchHandler(this);

	public BookShopFragment() {

	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These options are built once here and reused for every banner image load.
		imageOptions = new ImageOptionsFactory().buildScaledOptions(
				R.color.whites, true, ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
		// Both requests start before any view exists; their bodies are handled later in
		// handleResponse.
		requestBanner();
		requestVideoList();
		showToastById(34539);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is inflated only once and kept, so a recreated view returns the same tree with
		// its header and list still inside.
		if (rootView == null)
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_animation,
					container, false);
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadClicksInfo();
	}

	@Override
	public void onItemClick(View view, int position) {
		// position indexes bannerList directly. The "112" passed here matches the adgroupid sent
		// in requestBanner.
		BookShopBannerBean bean = bannerList.get(position);
		onBannerClick(getActivity(), bean, "112");
	}

	/**
	 * Builds the banner header and the video list. It reads getView(), so it must run after
	 * onCreateView. It must also run before showBanner, which uses the header views found here.
	 */
	private void loadClicksInfo() {
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.bookshop_viewpager, null);
		subTitle = (TextView) headerView.findViewById(R.id.sub);
		viewPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
		topImage = (ImageView) headerView.findViewById(R.id.topimage);
		pointLayout = (LinearLayout) headerView.findViewById(R.id.layout_point);
		listView = (ListView) getView().findViewById(R.id.listview);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		adapter = new VideoHomeAdapter(getActivity());
		listView.setAdapter(adapter);
	}

	private void setBannerList(List<BookShopBannerBean> dataList) {
		// The list is stored even when it is empty. The banner is drawn only while the fragment is
		// attached to an activity and the list has at least one entry.
		this.bannerList = dataList;
		if (getActivity() != null && bannerList != null && bannerList.size() > 0) {
			showBanner();
		}
	}

	/**
	 * 请求banner数据
	 */
	private void requestBanner() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			// params is shared with other requests, so it is cleared before the banner fields are
			// added.
			params.clear();
			params.put("adgroupid", "112");
			params.put("platformtype", String.valueOf(getAppType()));
			params.put("maxtargetmethod", "99");
			sendRequest("http://api.example/comic/getproad", true,
					requestBannerCode);
		} else {
			// Without a network, the failure view is built if needed and then placed on the root.
			showErrorView();
			if (rootView != null && failView != null) {
				// Removing it first keeps addView from throwing when the view is already attached,
				// and leaves it as the root's last child.
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		}
	}

	private void requestVideoList() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			requestWithToken("http://api.example/comic_v2/vediohome", false,
					requestVideoCode);
			return;
		}
		showErrorView();
		if (rootView != null && failView != null) {
			rootView.removeView(failView);
			rootView.addView(failView);
			return;
		}
	}

	private void showErrorView() {
		// The failure view is built only once, and its checkConnected and repeat buttons are wired
		// to this fragment's onClick. If failView is still null after showQueryFail, nothing is
		// wired.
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
	protected void handleError(Throwable error, String content, int errorno,
			String objectData) {
		super.handleError(error, content, errorno, objectData);
		// Only errorno -1 brings up the failure view; other errors are left to the base class
		// alone.
		if (errorno == -1) {
			showErrorView();
			if (rootView != null && failView != null) {
				rootView.removeView(failView);
				rootView.addView(failView);
				return;
			}
		}
	}

	@Override
	protected void handleResponse(String content, int requestCode) {
		super.handleResponse(content, requestCode);
		// Every response removes the failure view first, so a retry that gets an answer hides it.
		if (rootView != null)
			rootView.removeView(failView);
		// A null body shows a toast and skips both parsers.
		if (content == null) {
			showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT);
			return;
		}
		if (requestCode == requestBannerCode) {
			parseBannerList(content);
		} else if (requestCode == requestVideoCode) {
			parseVideoList(content);
		}
	}

	private void parseVideoList(String content) {
		try {
			String error_code = CommonUtils.getJsonValue(content, "code");
			if ("200".equals(error_code)) {
				String tag = "info";
				String info = CommonUtils.getJsonValue(content, tag);
				// An info of two characters or fewer, such as "[]", is treated as having no
				// videos.
				if (info.length() > 2) {
					List<VedioHomeListBean> dataList = JsonUtils.fromJson(info,
							new VedioHomeListType(this).getType());
					if (dataList != null && !dataList.isEmpty()) {
						adapter.addVideos(dataList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseBannerList(String content) {
		try {
			String error_code = CommonUtils.getJsonValue(content, "code");
			if ("200".equals(error_code)) {
				String tag = "info";
				String info = CommonUtils.getJsonValue(content, tag);
				tag = "adlistjson";
				// The banner array is read from adlistjson, which is nested inside info.
				String adlistjson = CommonUtils.getJsonValue(info, tag);
				if (info.length() > 2) {
					List<BookShopBannerBean> dataList = JsonUtils.fromJson(adlistjson,
							new BookShopBannerTypeToken(this).getType());
					if (dataList != null && !dataList.isEmpty()) {
						setBannerList(dataList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the repeat button has a case here, and it retries the video request alone; a click
		// on checkConnected matches no case.
		case R.id.repeat:
			requestVideoList();
			break;
		}
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The flag ends the loop at its next check. The interrupt wakes the thread from its
		// five-second sleep, so that check comes at once.
		stopped = true;
		if (autoScrollThread != null) {
			autoScrollThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * 显示banner
	 */
	@SuppressWarnings("deprecation")
	private void showBanner() {
		// Two or more banners get the endless pager with dots, while exactly one banner gets the
		// static top image.
		if (bannerList.size() > 1) {
			topImage.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			pageViews = new ArrayList<View>();
			spareViews = new ArrayList<View>();
			dotViews = new ImageView[bannerList.size()];
			for (int i = 0; i < dotViews.length; i++) {
				dotViews[i] = new ImageView(this.getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						dotSize, dotSize);
				layoutParams.gravity = Gravity.CENTER;
				layoutParams.leftMargin = dotMargin;
				dotViews[i].setLayoutParams(layoutParams);
				// The first dot starts enlarged and selected, and the subtitle shows the first
				// banner's title, matching the pager's starting page 0.
				if (i == 0) {
					subTitle.setText(bannerList.get(0).title);
					LayoutParams params = dotViews[i].getLayoutParams();
					params.width = dotSelectedSize;
					params.height = dotSelectedSize;
					dotViews[i].setLayoutParams(params);
					dotViews[i].setBackgroundResource(R.drawable.dot_selected);
				} else {
					dotViews[i].setBackgroundResource(R.drawable.dot_normal);
				}
				pointLayout.addView(dotViews[i]);
			}

			for (int i = 0; i < bannerList.size(); i++) {
				pageViews.add(newBannerPage(i));
				// With exactly two banners, a second view is made for each banner, and
				// instantiateItem draws on these spares.
				if (bannerList.size() == 2) {
					spareViews.add(newBannerPage(i));
				}
			}
			viewPager.setAdapter(new BannerPagerAdapter());
			viewPager.setOnSingleTouchListener(new BannerClickHandler(this));
			viewPager.setOnPageChangeListener(new BannerPageChangeListener());
			// Starts the five-second auto-advance; onDestroy stops it through stopped and
			// interrupt.
			autoScrollThread = new AutoScrollThread();
			autoScrollThread.start();
		} else {
			topImage.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			// The height is 240/800 of screenHeight, so a screenHeight of 1600 gives 480.
			topImage.getLayoutParams().height = (240 * screenHeight) / 800;
			subTitle.setText(bannerList.get(0).title);
			// When the banner has no title, the layout_pointInfo block is hidden.
			if (TextUtils.isEmpty(bannerList.get(0).title)) {
				headerView.findViewById(R.id.layout_pointInfo).setVisibility(
						View.GONE);
			}
			imageLoader.displayImage(bannerList.get(0).imageurl, topImage,
					imageOptions, null);
			topImage.setOnClickListener(new BookShopClickListener(this));
		}
		listView.setFocusable(false);

	}

	/**
	 * Makes one banner page stretched with FIT_XY and starts loading banner i's image into it.
	 */
	private ImageView newBannerPage(int i) {
		ImageView imageView = new ImageView(this.getActivity());
		imageView.setScaleType(ScaleType.FIT_XY);
		imageLoader.displayImage(bannerList.get(i).imageurl, imageView,
				imageOptions, null);
		return imageView;
	}
	
	/**
	 * Reports Integer.MAX_VALUE pages so the pager can keep scrolling forward, and maps each
	 * position to a banner by modulo. destroyItem does nothing, so pages stay attached to the
	 * pager.
	 */
	class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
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
			// One ImageView serves every position with the same index; with two banners, every
			// other pair of positions takes a spare, so neighbouring pages never share a view.
			// Adding a view while it already has a parent throws, and the catch ignores that.
			int index = position % pageViews.size();
			View page = (pageViews.size() == 2 && (position / 2) % 2 == 1)
					? spareViews.get(index) : pageViews.get(index);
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
	
	class BannerPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Maps the raw position to a banner: with three banners, position 7 gives index 1. It then
		 * resets every dot to normal size and enlarges the dot at that index.
		 */
		@Override
		public void onPageSelected(int position) {
			// This keeps the auto-scroll thread counting on from the page the user reached.
			currentPosition = position;
			int count = pageViews.size();
			int index = position % count;
			subTitle.setText(bannerList.get(index).title);
			for (int i = 0; i < pageViews.size(); i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						dotSize, dotSize);
				params.leftMargin = dotMargin;
				params.gravity = Gravity.CENTER;
				dotViews[i].setLayoutParams(params);
				if (i == index) {
					LayoutParams layoutParams = dotViews[i].getLayoutParams();
					layoutParams.width = dotSelectedSize;
					layoutParams.height = dotSelectedSize;
					dotViews[i].setLayoutParams(layoutParams);
					dotViews[i].setBackgroundResource(R.drawable.dot_selected);
				} else {
					dotViews[i].setBackgroundResource(R.drawable.dot_normal);
				}
			}
		}
	}

	/**
	 * Every five seconds, this thread increments currentPosition and sends it to handler as the
	 * message's what. Exceptions are printed, including the InterruptedException from onDestroy's
	 * interrupt, and the loop then checks stopped again.
	 */
	private class AutoScrollThread extends Thread {
		@Override
		public void run() {
			while (!stopped) {
				try {
					Thread.sleep(5000l);
					currentPosition++;
					handler.sendEmptyMessage(currentPosition);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {

				}
			}
		}
	}

}

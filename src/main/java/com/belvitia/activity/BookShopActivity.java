/*
 * Shows a book shop screen: a list of books under an auto-rotating banner header, both filled from
 * JSON that comes from a network request or, offline, from files cached on external storage.
 * Loading is chained: banner data is requested first, and a good banner response builds the banner
 * and then requests the book list. The requestType field records which request is in flight so
 * parseResponse knows how to read the next response. A background thread posts a message to
 * scrollHandler every five seconds, and the page-change listener keeps currentPage, the title and
 * the dot indicator in step with the pager.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.adapter.BookShopAdapter;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.BookShopBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.widget.HorizontalScrollListView;
import com.belvitia.widget.MyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.a.f;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BookShopActivity extends BaseActivity implements
		 View.OnClickListener {
	/**
	 * Image shown over the screen on resume, unless a return from the community screen has cleared
	 * showToast.
	 */
	private ImageView toastImage;
	/**
	 * onActivityResult clears this for one resume, and onResume sets it back to true.
	 */
	private boolean showToast = true;
	/**
	 * Read by AutoScrollThread on each loop and set in onDestroy to end that loop.
	 */
	private boolean scrollStopped = false;

	private List<BookShopBean> bookShopList = new ArrayList<BookShopBean>();
	List<BookShopBannerBean> bannerList = new ArrayList<BookShopBannerBean>();
	/**
	 * Pager position shared between the swipe listener, which sets it, and the auto-scroll thread,
	 * which increments it and sends it as the message code.
	 */
	int currentPage = 0;

	private Button bellButton;
	private Button centerButton;
	private HorizontalScrollListView listView;
	private BookShopAdapter bookShopAdapter;
	MyViewPager bannerPager;
	private DisplayImageOptions bannerOptions;
	private DisplayImageOptions listOptions;
	List<View> bannerViews = null;
	private List<View> spareViews = null;
	private LinearLayout pointLayout;
	private ImageView[] pointViews;
	private View headerView;
	private TextView titleText;
	private AutoScrollThread autoScrollThread;
	/**
	 * 2 while banner data is expected and 1 while the book list is expected; parseResponse
	 * branches on it.
	 */
	private int requestType;
	
	@SuppressLint("HandlerLeak")
	private final Handler scrollHandler = new BookShopPageHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshop);
		if (TabSelectActivity.launchFrom == 1) {
		}
		// Banner images are cached on disc but not in memory, while book list images use both
		// caches.
		bannerOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shdow)
				.showImageOnFail(R.drawable.shdow).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		listOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_bookrack)
				.showImageForEmptyUri(R.drawable.loading_bookrack)
				.showImageOnFail(R.drawable.loading_bookrack).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		initViews();
		loadClicksInfo();
	}
	
	/**
	 * Banner data is fetched first. With a network the response comes back through onStatUploaded;
	 * otherwise the cached pointjson file is parsed straight away with saveFlag 2.
	 */
	private void loadClicksInfo() {
		if(CommonUtils.isNetworkConnected(this)) {
			requestType = 2;
			// Both requests share extraParams, so it is cleared before this request's keys are
			// put.
			extraParams.clear();
			extraParams.put("adgroupid", "7");
			extraParams.put("platformtype", String.valueOf(getAppType()));
			requestPost("http://comics.example/comic/getproad", true, -1);
		} else {
			String json = CommonUtils.readFile(Environment.getExternalStorageDirectory()+"/VisitActivity/pointjson.txt");
			requestType = 2;
			parseResponse(json, 2);
		}
	}

	/**
	 * Called only from parseResponse after the banners are built, so the list is always requested
	 * second; offline it parses the cached bookshopjson file instead.
	 */
	private void loadBookList() {
		if(CommonUtils.isNetworkConnected(this)) {
			requestType = 1;
			extraParams.clear();
			extraParams.put("platformtype", String.valueOf(getAppType()));
			requestPost("http://comics.example/comic/getalbumlist", true, -1);
		} else {
			String json = CommonUtils.readFile(Environment.getExternalStorageDirectory()+"/VisitActivity/bookshopjson.txt");
			requestType = 1;
			parseResponse(json, 2);
		}
	}

	@Override
	protected void onStatUploaded(String result, int flag) {
		super.onStatUploaded(result, flag);
		// Network responses are parsed with saveFlag 1, which turns on the error toasts and the
		// caching of a good response.
		parseResponse(result, 1);
	}

	/**
	 * A saveFlag of 1 marks a network response and 2 marks a cached one. With 2, empty data
	 * returns without a toast and nothing is written back to the file. A null response or a code
	 * other than "200" shows the error toast for either flag.
	 */
	private void parseResponse(String response, int saveFlag) {
		if(null == response) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		} else {
			String result = CommonUtils.getJsonValue(response, "code");
			if("200".equals(result)) {
				if(requestType == 1) {
					String information = CommonUtils.getJsonValue(response, "info");
					List<BookShopBean> list = new ArrayList<BookShopBean>();
					// An info value of two characters or fewer, such as "[]" or "{}", is treated
					// as empty.
					if(2 >= information.length()) {
						if(1 == saveFlag) {
							showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
						}
						return;
					}
					
					Type type = new BookShopBookTypeToken(this).getType();
					list = new Gson().fromJson(information, type);
					
					if(null == list || list.isEmpty()) {
						if(1 == saveFlag) {
							showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
						}
						return;
					} else {
						// New books are appended to the existing list rather than replacing it, so
						// the adapter is handed the growing list and told to redraw.
						bookShopList.addAll(list);
						bookShopAdapter.setData(bookShopList);
						bookShopAdapter.notifyDataSetChanged();
						if(1 == saveFlag) {
							CommonUtils.saveToFile(Environment.getExternalStorageDirectory()+"/VisitActivity/", "bookshopjson", response);
						}
					}
				} else if(requestType == 2) {
					String information = CommonUtils.getJsonValue(response, "info");
					// The banner entries sit in the adlistjson value inside info, so Gson parses
					// that inner string.
					String imageInfo = CommonUtils.getJsonValue(information, "adlistjson");
					List<BookShopBannerBean> list = new ArrayList<BookShopBannerBean>();
					if(2 >= information.length()) {
						return;
					}
					Type type = new BookShopBannerTypeToken2(this).getType();
					list = new Gson().fromJson(imageInfo, type);
					if(null == list || list.isEmpty()) {
						if(1 == saveFlag) {
							showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
						}
						return;
					} else {
						bannerList.addAll(list);
						// The banner is built before books are requested, so the header is ready
						// when the list fills. setupBanner indexes the first banner, which the
						// emptiness check above guarantees exists.
						setupBanner();
						loadBookList();
						if(1 == saveFlag) {
							CommonUtils.saveToFile(Environment.getExternalStorageDirectory()+"/VisitActivity/", "pointjson", response);
						}
					}
				}
			} else {
				showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			}
		}
	}

	private void initViews() {

		toastImage = (ImageView) findViewById(R.id.image_toast);
		bellButton = (Button) findViewById(R.id.btn_bell);
		bellButton.setOnClickListener(this);
		centerButton = (Button) findViewById(R.id.btn_center);
		centerButton.setOnClickListener(this);
		listView = (HorizontalScrollListView) findViewById(R.id.listview);
		listView.setDividerHeight(0);
		// The banner layout is added as a list header so it scrolls with the books; its height is
		// set later in setupBanner.
		headerView = LayoutInflater.from(this).inflate(R.layout.bookshop_viewpager, null);
		titleText = (TextView) headerView.findViewById(R.id.sub);
		listView.addHeaderView(headerView);

		bookShopAdapter = new BookShopAdapter(this, screenWidth, screenHeight,
				imageLoader, listOptions);
		listView.setAdapter(bookShopAdapter);
	}

	/**
	 * 0 equals View.VISIBLE, so callers can pass View constants. Any other value, including
	 * INVISIBLE, hides the image completely.
	 */
	public void setToastVisible(int visibility) {
		if (0 == visibility) {
			toastImage.setVisibility(View.VISIBLE);
		} else {
			toastImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void setupBanner() {
		bannerViews = new ArrayList<View>();
		pointViews = new ImageView[bannerList.size()];
		// The banner height is 240/800 of the screen height, so a 1280-pixel screen gives 384
		// pixels; the header adds 10 dp below that.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenHeight*240/800+DensityUtils.dpToPx(this, 10.0F)));
		bannerPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
		bannerPager.getLayoutParams().height = screenHeight*240/800;
		pointLayout = (LinearLayout) findViewById(R.id.layout_point);
		// One 20-by-20-pixel dot is created per banner. The first dot is marked selected and its
		// title is shown, matching the pager's starting page.
		for (int i = 0; i < pointViews.length; i++) {
			pointViews[i] = new ImageView(this);
			pointViews[i].setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			if (0 == i) {
				titleText.setText(bannerList.get(0).title);
				pointViews[i].setBackgroundResource(R.drawable.point_selected);
			} else {
				pointViews[i].setBackgroundResource(R.drawable.point_normal);
			}
			pointLayout.addView(pointViews[i]);
		}

		for (int i = 0; i < bannerList.size(); ++i) {
			bannerViews.add(newBannerPage(i));
		}
		// One or two banners get two spare pages, so the pager cycles through three or four views
		// and neighbouring positions never share one.
		spareViews = new ArrayList<View>();
		for (int i = 0; bannerList.size() < 3 && i < 2; i++) {
			spareViews.add(newBannerPage(i % bannerList.size()));
		}
		bannerPager.setAdapter(new BannerPagerAdapter());
		bannerPager.setOnSingleTouchListener(new BookShopSingleTouchListener(this));
		bannerPager.setOnPageChangeListener(new BannerPageChangeListener());
		autoScrollThread = new AutoScrollThread();
		// The thread starts at once, so the first automatic turn comes five seconds after the
		// banner is built.
		autoScrollThread.start();
	}

	/**
	 * Each page is a fresh ImageView that the loader fills asynchronously, showing the shadow
	 * drawable while loading or on failure.
	 */
	private ImageView newBannerPage(int i) {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		imageLoader.displayImage(bannerList.get(i).imageurl, imageView,
				bannerOptions, null);
		return imageView;
	}

	/**
	 * Reports an effectively endless count so the pager can keep moving forward; positions are
	 * folded back onto the finite set of views.
	 */
	class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so identity is the
			// match.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The spares come after the banner views, so with one or two banners the views at
			// neighbouring positions differ.
			position = position % (bannerViews.size() + spareViews.size());
			View page = position < bannerViews.size() ? bannerViews.get(position)
					: spareViews.get(position - bannerViews.size());

			// Views are reused and destroyItem leaves them attached, so addView can throw for a
			// view that already has a parent. The exception is dropped and the view is still
			// returned.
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

	class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Storing the position lets the auto-scroll thread continue from a page the user
			// swiped to.
			currentPage = position;
			// Dots follow banners, not spare pages. With two banners and four views, position 2
			// shows the first banner's spare copy, and 2 % 2 = 0 selects the first dot.
			int pointIndex = position % bannerViews.size();
			titleText.setText(bannerList.get(pointIndex).title);
			for (int i = 0; i < bannerViews.size(); ++i) {
				if (i == pointIndex) {
					pointViews[i]
							.setBackgroundResource(R.drawable.point_selected);
				} else {
					pointViews[i].setBackgroundResource(R.drawable.point_normal);
				}
			}
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so after returning from the community screen the
		// flag is false and the image stays hidden for that one resume.
		if (showToast) {
			toastImage.setVisibility(View.VISIBLE);
		}
		showToast = true;
		f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		f.a(this);
	}

	@Override
	public void onDestroy() {
		// The flag is set before the interrupt, so when the interrupted sleep lands in the catch,
		// the loop test sees it and ends. Any pending handler messages are then removed.
		setScrollStopped(true);
		if (autoScrollThread != null) {
			autoScrollThread.interrupt();
		}
		scrollHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void setScrollStopped(boolean scrollStopped) {
		this.scrollStopped = scrollStopped;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bell:
			toastImage.setVisibility(View.GONE);
			// Request code 77 is checked in onActivityResult to keep the toast image hidden on
			// return.
			startActivityForResult(new Intent(this, CommunityActivity.class),77);
			f.b(this, "community",
					getString(R.string.boobshop_community));
			break;
		case R.id.btn_center:
			startActivity(new Intent(this, MoreActivity.class));
			break;
		default:
			break;
		}

	}

	private class AutoScrollThread extends Thread {

		@Override
		public void run() {
			while (!BookShopActivity.this.scrollStopped) {
				try {
					// Each turn waits five seconds, then advances currentPage and sends it as the
					// message code. An interrupt skips that turn, and the loop test runs again.
					Thread.sleep(5000);
					BookShopActivity.this.currentPage++;
					BookShopActivity.this.scrollHandler.sendEmptyMessage(BookShopActivity.this.currentPage);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	PopupWindow actionPopup;

	/**
	 * The popup is built once and kept, so later calls show the same popup again under the bell
	 * button.
	 */
	private void showActionPopup() {
		if (actionPopup == null) {
			View popView = getLayoutInflater().inflate(R.layout.pop_action,
					null);
			TextView actionText = (TextView) popView
					.findViewById(R.id.action_text);
			try {
				SpannableStringBuilder builder = new SpannableStringBuilder(
						getString(R.string.bookract_action));
				// Characters 8 to 12 of the string are coloured red. If the string is shorter,
				// setSpan throws and the catch leaves the text as the layout set it.
				builder.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.feedback_red)), 8, 12,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				actionText.setText(builder);
			} catch (Exception e) {

			}
			actionPopup = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			fixPopupWindowAnchor(actionPopup);
			// A background drawable is set so that touches outside the popup can dismiss it.
			actionPopup.setBackgroundDrawable(new BitmapDrawable());
			actionPopup.setFocusable(true);
			actionPopup.setTouchable(true);
			actionPopup.setOutsideTouchable(true);
			actionPopup.showAsDropDown(bellButton, 0, 0);
			popView.setOnTouchListener(new BookShopTouchDismissListener(this));
		} else {
			actionPopup.showAsDropDown(bellButton, 0, 0);
		}

		// The dismiss listener is set again on each call, replacing the previous one.
		actionPopup.setOnDismissListener(new BookShopDismissListener(this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 77) {
			showToast = false;

		}
	}

}

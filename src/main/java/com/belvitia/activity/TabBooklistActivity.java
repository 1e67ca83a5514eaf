/*
 * Shows a booklist screen: a banner header (a swiping carousel or one static image) above a
 * two-column waterfall list of booklists. onCreate builds the image options and views, then
 * requests banners. The one response callback, onStatUploaded, reads the shared requestType field
 * to tell the two requests apart. A successful banner response fills the header and then starts
 * the booklist request, whose result replaces the adapter's items. With more than one banner, a
 * background thread bumps currentPosition every five seconds and sends it to the handler, while
 * the pager adapter maps its endless positions onto the banner pages by modulo.
 */
package com.belvitia.activity;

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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.adapter.TabBooklistAdapter;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.TabBooklistBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.waterfall.MultiColumnListView;
import com.belvitia.waterfall.PLA_AbsListView;
import com.belvitia.widget.MyViewPager;
import com.belvitia.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 书单
 */
public class TabBooklistActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, PLA_AbsListView.OnScrollListener {
	private MultiColumnListView listView;
	private TabBooklistAdapter adapter;
	MyViewPager bannerPager;
	/**
	 * Which request is in flight: 1 for banners, 2 for booklists. onStatUploaded parses the
	 * response by this value, so only one request should be outstanding at a time.
	 */
	private int requestType ;
	 
	private TextView subtitleView; 

	private TextView titleView;
	private ImageView backView;
	
	private ImageView topImageView;
	
	private View headerView;

	private DisplayImageOptions bannerOptions, placeholderOptions;

	/**
	 * One page view per banner, built in setupBannerView and indexed by the pager adapter as
	 * position modulo its size.
	 */
	List<View> pageViews = null;

	// Second set of pages, used only with exactly two banners so neighbouring pages differ.
	private List<View> spareViews = new ArrayList<View>();

	/**
	 * Each banner response appends to this list rather than replacing it.
	 */
	List<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();

	/**
	 * Set in onDestroy; it is the loop condition of AutoScrollThread, so the thread stops within
	 * one sleep after the activity is destroyed.
	 */
	private boolean destroyed = false;

	/**
	 * Written by both the scroll thread, which increments it, and the page listener, which sets it
	 * to the selected page.
	 */
	int currentPosition = 0;// 当前页
	private LinearLayout pointLayout;// 小圆点容器

	/**
	 * One dot per banner, same index as the banner.
	 */
	private ImageView[] dotViews; // 装小圆点的数组

	private AutoScrollThread scrollThread;
	@SuppressLint("HandlerLeak")
	private final Handler handler = new TabBooklistPageHandler(this);
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tabtopic_booklist);

		bannerOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.whites)
				.showImageForEmptyUri(R.color.whites)
				.showImageOnFail(R.color.whites).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		placeholderOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_bookrack)
				.showImageForEmptyUri(R.drawable.loading_bookrack)
				.showImageOnFail(R.drawable.loading_bookrack).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Views and adapter must exist before loadBanners, because the response path writes to
		// headerView, subtitleView and adapter.
		loadClicksInfo();
		 
		 loadBanners();

	}

	// 加载点击事件
	private void loadClicksInfo() { 
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.fragment_topic));
		backView = (ImageView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		
		headerView = LayoutInflater.from(this).inflate(R.layout.bookshop_viewpager,
				null);
		headerView.setFocusable(false);
		listView = (MultiColumnListView) findViewById(R.id.staggeredGridView1);

		listView.addHeaderView(headerView);
		
		listView.setOnScrollListener(this);
		subtitleView = (TextView) headerView.findViewById(R.id.sub); 
		
		// Two columns with three 12dp gaps (left, middle, right); e.g. screenWidth 1080 at density
		// 3 gives (1080 - 108) / 2 = 486px per item.
		int itemViewWidth = (screenWidth - DensityUtils.dpToPx(this,(12F * 3))) / 2;

		adapter = new TabBooklistAdapter(this, itemViewWidth, imageLoader,
				placeholderOptions);

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		 
		 
	}

	/**
	 * 加载banner
	 */
	private void loadBanners() {
		// Without a network nothing is requested, and since booklists are only requested from the
		// banner response, the list stays empty too.
		if (CommonUtils.isNetworkAvailable(this)) { 
			requestType=1;
			
			// extraParams is shared by every request, so clearing it keeps earlier parameters out
			// of this one.
			extraParams.clear(); 
			extraParams.put("adgroupid", "58");
			extraParams.put("platformtype", String.valueOf(getAppType()));
			extraParams.put("maxtargetmethod", "99");

			requestPost("http://api.example/comic/getproad", true, -1);
		} 
	}
	 
	/**
	 * 加载书单
	 */
	private void loadSpecials() {
		if (CommonUtils.isNetworkAvailable(this)) { 
			requestType=2;
			
			extraParams.clear();
		    
			extraParams.put("retype", "3"); 
		 	 
			// The response comes back through onStatUploaded with requestType 2.
			requestPost("http://api.example/comic/recommendspecial_sb", false, -1);
		} 
	}
	@Override
	protected void onStatUploaded(String url, int statType) {
		super.onStatUploaded(url, statType);
		// A null response means the request failed; no booklist request follows it.
		if (url == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);

		} else {
			try {
				String code = CommonUtils.getJsonValue(url, "code");
				// Any code other than "200" is ignored without feedback.
				if ("200".equals(code)) {
					if(requestType == 1)
					{
						String result = CommonUtils.getJsonValue(url, "info");
						String adListJson = CommonUtils.getJsonValue(result, "adlistjson");

						List<BookShopBannerBean> adList = new ArrayList<BookShopBannerBean>();
						// A length of two or less, such as "{}", means info carries nothing to
						// parse.
						if (result.length() > 2) {
							Type typeOfsrc = new BookShopBannerListTypeToken(
									this).getType();
							adList = new Gson().fromJson(adListJson, typeOfsrc);
				
							if (adList != null && !adList.isEmpty()) {
								banners.addAll(adList); 
								setupBannerView(); 
							} 
						}
						// Booklists are requested only after a 200 banner response, whether or not
						// banners were found, so the two requests never share requestType at once.
						loadSpecials();
					}else if(requestType == 2){ 
						String result = CommonUtils.getJsonValue(url, "info");
						if (!TextUtils.isEmpty(result)&&result.length() > 2) 
						{
							String temp=CommonUtils.getJsonValue(result, "specials");
							if (!TextUtils.isEmpty(temp)&&temp.length() > 2) 
							{
								Type typeOfsrc = new TabBooklistListTypeToken(
										this).getType();
								List<TabBooklistBean> specialinfoList = new Gson().fromJson(temp, typeOfsrc);
								// A non-empty result replaces the current items; an empty or
								// missing list leaves them as they are.
								if(specialinfoList!=null&&!specialinfoList.isEmpty()&&adapter!=null){  
									adapter.clear();
									adapter.appendBooks(specialinfoList);
									adapter.notifyDataSetChanged();    
								} 
							}   
						} 
						
					}
					
				} 
			} catch (Exception e) {
				// A parse failure is only logged; during the banner step it also skips
				// loadSpecials.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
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
	public void onStop() {
		super.onStop();
	}
 
	private void setupBannerView() {
		// Header height is the banner height, screenHeight * 240 / 800 (30% of the screen), plus
		// 10dp; e.g. 1920px high gives 576px plus 10dp.
		headerView.setLayoutParams(new PLA_AbsListView.LayoutParams(
				PLA_AbsListView.LayoutParams.MATCH_PARENT, (screenHeight
						* 240 / 800) + DensityUtils.dpToPx(this, 10f) ));
 
			// This method is only called with a non-empty banners list, so banners.get(0) in the
			// single-banner branch has an element.
			if (banners.size() > 1) { 
				topImageView = (ImageView) headerView
						.findViewById(R.id.topimage);
				bannerPager = (MyViewPager) headerView
						.findViewById(R.id.viewpager);
				topImageView.setVisibility(View.GONE);
				bannerPager.setVisibility(View.VISIBLE);

				pageViews = new ArrayList<View>();
				dotViews = new ImageView[banners.size()];

				bannerPager.getLayoutParams().height = (screenHeight * 240 / 800);

				pointLayout = (LinearLayout) headerView
						.findViewById(R.id.layout_point);

				// 添加小圆点
				for (int i = 0; i < dotViews.length; i++) {
					// 添加小圆点
					dotViews[i] = new ImageView(this);
					// Dots are 12x12px with an 8px left margin, and the selected dot is 20x20px;
					// onPageSelected repeats these sizes.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
					lp.gravity = Gravity.CENTER;
					lp.leftMargin = 8;
					dotViews[i].setLayoutParams(lp);
					if (i == 0) {
						subtitleView.setText(banners.get(0).title);
						ViewGroup.LayoutParams layoutParams = dotViews[i]
								.getLayoutParams();
						layoutParams.width = 20;
						layoutParams.height = 20;
						dotViews[i].setLayoutParams(layoutParams);
						dotViews[i].setBackgroundResource(R.drawable.dot_selected);
					} else {
						dotViews[i].setBackgroundResource(R.drawable.dot_normal);
					}
					pointLayout.addView(dotViews[i]);
				}

				// A ViewPager keeps the pages on both sides of the current one attached. With two
				// banners, positions n-1 and n+1 map to the same index, and one View can have only
				// one parent, hence the spare set.
				for (int i = 0; i < banners.size(); i++) {
					pageViews.add(newBannerPage(i));
					if (banners.size() == 2) {
						spareViews.add(newBannerPage(i));
					}
				}

				// The adapter reads pageViews and spareViews, so both must be filled before it is
				// set.
				bannerPager.setAdapter(new InfiniteBannerAdapter());
				bannerPager
						.setOnSingleTouchListener(new TabBooklistBannerTouchListener(
								this));
				bannerPager.setOnPageChangeListener(new DotPageChangeListener());

				// 开始轮播
				scrollThread = new AutoScrollThread();
				// Started each time the carousel is set up, and runs until destroyed is set.
				scrollThread.start();
			} else {
				 
					topImageView = (ImageView) headerView
							.findViewById(R.id.topimage);
					bannerPager = (MyViewPager) headerView
							.findViewById(R.id.viewpager);
					topImageView.setVisibility(View.VISIBLE);
					bannerPager.setVisibility(View.GONE); 
					
					topImageView.getLayoutParams().height = (screenHeight * 240 / 800);
					subtitleView.setText(banners.get(0).title);
					// Hides the caption strip when the single banner has no title.
					if(TextUtils.isEmpty(banners.get(0).title)){
						headerView.findViewById(R.id.layout_pointInfo).setVisibility(View.GONE);
					} 
					try {
						imageLoader.displayImage(banners.get(0).imageurl,
								topImageView, bannerOptions, null);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					topImageView
							.setOnClickListener(new TabBooklistBannerClickListener(this));
				
			}
		listView.setFocusable(false);
	}

	/**
	 * Builds one full-bleed page for banner i. The image loads through imageLoader, and an
	 * OutOfMemoryError there is caught, so a page is still returned.
	 */
	private ImageView newBannerPage(int i) {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY); // 不显示图片的大小，使图片全屏
		try {
			imageLoader.displayImage(banners.get(i).imageurl,
					imageView, bannerOptions, null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return imageView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
 

	/**
	 * Reports Integer.MAX_VALUE pages so the pager can keep moving forward. Positions reuse the
	 * prebuilt views instead of creating new ones.
	 */
	class InfiniteBannerAdapter extends PagerAdapter {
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
			// Views stay attached here; a later instantiateItem for an attached view fails in
			// addView, the exception is caught, and that view is returned.
			return;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			// E.g. three banners at position 7 give index 1.
			final int index = position % pageViews.size();
			// With two banners, positions 0–1 use pageViews, 2–3 spareViews, 4–5 pageViews, and so
			// on, so positions p and p+2 never share a view (3 is spare, 5 is normal, 7 is spare).
			final View page = (pageViews.size() == 2 && (position / 2) % 2 == 1)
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

	/**
	 * 定时滚动
	 */
	private class AutoScrollThread extends Thread {
 
		@Override
		public void run() {
			while (!destroyed) {
				try {
					// Five seconds between advances, which also delays the first one.
					Thread.sleep(5000);
					currentPosition++;
					// The count continues from whatever page onPageSelected last stored, so
					// auto-scroll resumes from a page the user swiped to.
					handler.sendEmptyMessage(currentPosition);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 小点切换监听器
	 */
	class DotPageChangeListener implements ViewPager.OnPageChangeListener {
 
		@Override
		public void onPageScrollStateChanged(int state) { 
 
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { 
 
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the auto-scroll counter aligned with the page shown, whether a swipe or the
			// handler selected it.
			currentPosition = position;

			// pageViews, dotViews and banners all have banners.size() entries; e.g. four banners
			// at position 9 select dot and title 1.
			int i = position % pageViews.size();

			subtitleView.setText(banners.get(i).title); 
			// 设置小点
			for (int j = 0; j < pageViews.size(); j++) {
				// Every dot is reset to the normal 12px size before the selected one is enlarged.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
				params.leftMargin = 8;
				params.gravity = Gravity.CENTER;

				dotViews[j].setLayoutParams(params);
				if (j == i) {
					ViewGroup.LayoutParams layoutParams = dotViews[j]
							.getLayoutParams();
					layoutParams.width = 20;
					layoutParams.height = 20;
					dotViews[j].setLayoutParams(layoutParams);

					dotViews[j]
							.setBackgroundResource(R.drawable.dot_selected);
				} else {
					dotViews[j].setBackgroundResource(R.drawable.dot_normal);
				}
			}

		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}

	@Override
	public void onClick(View v) {
		// repeat requests the booklists again, back closes the screen, and checkConnected opens
		// the network settings.
		switch (v.getId()) {
		case R.id.repeat:
			loadSpecials();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(this);
			break;
		}
	}

	// ListView滚动
	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		
		
	}
	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	 
	}

	/**
	 * Maps a tapped item to its TabBooklistBean and opens BooklistDetailActivity with the booklist
	 * id and name.
	 */
	class BooklistItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) { 
			
			com.umeng.a.f.b(TabBooklistActivity.this, "booklist", TabBooklistActivity.this.getResources().getString(R.string.bookstore_book_list));

			TabBooklistBean booklistBean= (TabBooklistBean) adapter.getItem(position);
		 
			Intent intent = new Intent(TabBooklistActivity.this, BooklistDetailActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("keyword", booklistBean.specialid);
			intent.putExtra("tittle", booklistBean.name);
			startActivity(intent); 
			
			if(position < 20)
			{
				com.umeng.a.f.b(TabBooklistActivity.this, "booklist", TabBooklistActivity.this.getString(R.string.bookstore_book_list)+position);    
			}
			
		} 
	}
	 
}

/*
 * Builds a bookshop recommend screen: a header holding an endlessly cycling banner pager over a
 * two-column waterfall list that is paged in from the network. After the views are built, a banner
 * request (code 2) is sent; a non-empty banner response starts ad loads for ad slots, shows the
 * banner at once when there are none, and then requests the first list page (code 1). Each
 * non-empty list page is stored, starts its own ad loads, and is appended to the adapter here only
 * when it has no ad slots; further pages load when an idle scroll reaches the bottom. Responses
 * and errors share requestType, loadingList, noMoreData and the shared params map. A background
 * thread advances currentPage every five seconds and posts it to the handler until onDestroy sets
 * destroyed.
 */
package com.belvitia.blog;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.activity.R;
import com.belvitia.advert.AdInterface;
import com.belvitia.advert.BaiduAdvert;
import com.belvitia.advert.GDTAdvert;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.waterfall.MultiColumnListView;
import com.belvitia.waterfall.PLA_AbsListView;
import com.belvitia.waterfall.PLA_AdapterView;
import com.belvitia.widget.MyViewPager;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecommendFragment2 extends BaseFragment implements
		View.OnClickListener, PLA_AbsListView.OnScrollListener {
	private Context context;
	/**
	 * Banner page image options; they cache on disk but not in memory and scale exactly.
	 */
	private DisplayImageOptions bannerOptions;
	MyViewPager viewPager;
	private LinearLayout pointLayout;
	private ImageView[] dots;
	private BannerPagerAdapter pagerAdapter;
	/**
	 * Waterfall item image options, passed to RecommendAdapter; one placeholder covers loading,
	 * empty URL and failure.
	 */
	private DisplayImageOptions listOptions;

	private MultiColumnListView pullListView;
	private RecommendAdapter adapter;
	private ViewGroup rootView;

	/**
	 * Created by loadBannerAds only when the banner has gdt slots, and used by showBanner and
	 * onBannerAdClick for exposure and click reports.
	 */
	private AdInterface gdtBannerAd = null;
	/**
	 * showBanner places the nth gdt slot only when this list holds at least n entries; while null,
	 * no gdt slot gets a page.
	 */
	List<Object> gdtBannerAdList = null;
	/**
	 * Latest banner entries in server order, ad slots included; showBanner builds pages from it.
	 */
	List<BookShopBannerBean> bannerList = new ArrayList<BookShopBannerBean>();
	List<Object> baiduBannerAdList = null;
	private AdInterface baiduBannerAd = null;
	
	/**
	 * Latest parsed page of the recommend list; refreshList appends all of it to the adapter.
	 */
	List<BookShopBannerBean> listBanners = new ArrayList<BookShopBannerBean>();
	List<Object> pendingGdtList = null;
	List<Object> pendingBaiduList = null;
	/**
	 * List ad wrappers are replaced on every page by loadListAds, so clicks and exposures go to
	 * the wrapper of the newest page.
	 */
	private AdInterface listGdtAd = null;
	private AdInterface listBaiduAd = null;
	

	/**** banner部分变量 ****/
	private TextView subTitle;
	/**
	 * One view per shown banner page, matched by index with bannerPageBeans; the pager adapter and
	 * onPageSelected take positions modulo its size.
	 */
	List<View> bannerViews = null;
	/**
	 * Extra copies used only when there are one or two pages; see showBanner.
	 */
	private List<View> spareViews = null;
	List<BookShopBannerBean> bannerPageBeans = new ArrayList<BookShopBannerBean>();
	/**
	 * Started by the first showBanner call and kept across later calls.
	 */
	private AutoScrollThread autoScrollThread;

	private boolean destroyed = false;

	/**
	 * Pager position last selected or advanced; the auto-scroll thread increments it and sends it
	 * as the message code.
	 */
	int currentPage = 0;

	/**
	 * firstVisibleItem + visibleItemCount from the last onScroll, compared with the adapter count
	 * to detect the bottom.
	 */
	private int lastVisibleEnd = 0;
	/**
	 * Counts the header row, which sits before the adapter items in the list.
	 */
	private int pageOffset = 1;
	/**
	 * Next list page to request; it starts at 1 and rises only after a non-empty page.
	 */
	private int pageNo = 1;
	/**
	 * Sent as text, and also parsed as a number to detect a short last page.
	 */
	private String pageSize = "20";
	/**
	 * Once set, scrolling stops requesting pages; nothing here clears it.
	 */
	private boolean noMoreData = false;
	/**
	 * True from sending a list request until its response or error, so scrolling cannot start a
	 * second request meanwhile.
	 */
	private boolean loadingList = false;
	/**
	 * 1 = recommend list, 2 = banner. Each request passes its type as the request code, and
	 * handleResponse and handleError copy that code here.
	 */
	private int requestType;

	private View headerView;

	@SuppressLint("HandlerLeak")
	private final Handler handler = new BannerHandler3(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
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
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recommend, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must exist before the banner request, since its response handling uses rootView,
		// headerView and the adapter.
		loadClicksInfo();
		loadBanners();
	}

	/* 初始话控件 */
	private void loadClicksInfo() {
		
		rootView = (ViewGroup) getView().findViewById(R.id.rootView);
		// Inflated without a parent; showBanner gives it list layout params sized to the screen.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.bookshop_viewpager, null);
		headerView.setFocusable(false);
		
		pullListView = (MultiColumnListView) getView().findViewById(R.id.staggeredGridView1);
		// The header takes list position 0, so click positions and scroll counts are one above
		// adapter indexes.
		pullListView.addHeaderView(headerView);
		pullListView.setOnScrollListener(this);
		pullListView.setOnItemClickListener(new ItemClickListener());

		subTitle = (TextView) headerView.findViewById(R.id.sub);

		// Half the screen width after 30dp of margins; e.g. a 1080px screen at density 3 gives
		// (1080 - 90) / 2 = 495px.
		int itemWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 30.0F)) / 2;
		adapter = new RecommendAdapter(getActivity(), itemWidth, imageLoader, listOptions);
		pullListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	class ItemClickListener implements PLA_AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
			try {
				// Positions count the header, so position 1 is adapter index 0; only indexes below
				// 20 reach this call, e.g. position 5 sends index 4.
				if(position - 1 < 20){
					com.umeng.a.f.b(getActivity(), "bookstore_book",
							getResources().getString(R.string.bookstore_book) + (position - 1));
				}
				BookShopBannerBean bean = (BookShopBannerBean) adapter.getItem(position - 1);
				onRecommendClick(bean, view, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 从网络加载 */
	private void loadBanners() {
		if (CommonUtils.isNetworkConnected(getActivity())) {
			requestType = 2;
			// The params map is shared by both request types and is cleared so one request's keys
			// do not carry over to the other.
			params.clear();
			params.put("adgroupid", "9");
			params.put("platformtype", getAppType() + "");
			params.put("maxtargetmethod", "99");
			// The last argument is the request code that comes back as statusCode in
			// handleResponse and handleError.
			sendRequest("http://api.example/comic/getproad", true, 2);
		} else {
			ensureErrorView();
			// Removing before adding keeps failView attached once, as the last child, even after
			// repeated failures.
			if(rootView != null && failView != null){
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		}
	}
	
	/**
	 * Unlike loadBanners there is no offline branch: with no network nothing is sent and
	 * loadingList stays unchanged.
	 */
	private void loadRecommendList(){
		if (CommonUtils.isNetworkConnected(getActivity())) {
			requestType = 1;
			params.clear();
			params.put("adgroupid", "118");
			params.put("pageno", "" + pageNo);
			params.put("pagesize", pageSize);
			params.put("maxtargetmethod", "99");
			loadingList = true;
			sendRequest("http://api.example/comic_v2/getproad", true, 1);
		}
	}
	
	final void refreshList(){
		// Appends the whole stored page, so a second call for the same page adds its items twice.
		adapter.appendItems(listBanners);
		adapter.notifyDataSetChanged();
	}

	private void ensureErrorView() {
		if (failView == null) {
			// failView is expected to be created by showQueryFail; its buttons are wired only on
			// that first creation.
			showQueryFail();
			if (failView != null) {
				failView.findViewById(R.id.checkConnected)
						.setOnClickListener(this);
				failView.findViewById(R.id.repeat).setOnClickListener(this);
			}
		}
	}

	@Override
	protected void handleError(Throwable tr, String content, int statusCode,
			String networkUrl) {
		super.handleError(tr, content, statusCode, networkUrl);
		requestType = statusCode;
		if(requestType == 1) {
			loadingList = false;
		}
		// Only a banner failure shows the error view; a list failure just clears loadingList, so
		// the next bottom scroll retries.
		if(requestType == 2) {
			ensureErrorView();
			if(rootView != null && failView != null){
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		}
	}

	@Override
	protected void handleResponse(String content, int statusCode) {
		super.handleResponse(content, statusCode);
		requestType = statusCode;
		if(requestType == 1) {
			loadingList = false;
		}
		// A successful response of either type hides any error view shown earlier.
		if (rootView != null) {
			rootView.removeView(failView);
		}

		// Passes 1 as showYes, so the empty-data branches show their toast.
		handleResponse5(content, 1);
	}

	/**
	 * 处理返回json串
	 * 
	 * @param result
	 *            返回的json串
	 */
	private void handleResponse5(String result, int showYes) {
		// A null body shows the same toast as the other failure branches.
		if (result == null) {
			showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",
					Toast.LENGTH_SHORT);
		} else {
			try {
				String code = CommonUtils.getJsonValue(result, "code");
				if ("200".equals(code)) {
					if(requestType == 1){	// 推荐列表
						String item = CommonUtils.getJsonValue(result, "info");
						ArrayList<BookShopBannerBean> newList = new ArrayList<BookShopBannerBean>();
						// Rejects short payloads such as "[]", whose length is 2; a missing info
						// value throws and is caught below.
						if (item.length() > 2) {
							Type t = new BannerListType2(this).getType();
							newList = new Gson().fromJson(item, t);
							if (newList != null && !newList.isEmpty()) {
								listBanners = newList;
								pageNo++;
								// When the page has ad slots, this method does not append the
								// page.
								int count = loadListAds();
								if(count <= 0){
									refreshList();
								}
							} else {	// get request failed
								if (showYes == 1) {
									showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",
											Toast.LENGTH_SHORT);
								}
							}
						} else {
							if (showYes == 1) {
								showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",
										Toast.LENGTH_SHORT);
							}
						}
						// A page shorter than pageSize marks the end, e.g. 13 items with pageSize
						// 20; an empty or unparsed page counts as short too.
						if (newList == null
								|| Integer.parseInt(pageSize) > newList.size()) {
							noMoreData = true;
						}
					} else if(requestType == 2){	//	bannerList
						String item = CommonUtils.getJsonValue(result, "info");
						// The banner entries are nested in info as an adlistjson value, while the
						// length check below tests info itself.
						String adlistjson = CommonUtils.getJsonValue(item, "adlistjson");
						ArrayList<BookShopBannerBean> newList = new ArrayList<BookShopBannerBean>();
						if (item.length() > 2) {
							Type t = new AdListType(this).getType();
							newList = new Gson().fromJson(adlistjson, t);
							if (newList != null && !newList.isEmpty()) {
								bannerList = newList;
								int count = loadBannerAds();
								if(count <= 0){
									showBanner();
								}
								// The first list page is requested only after a non-empty banner
								// response, so an empty or failed banner list leaves the list
								// unloaded.
								loadRecommendList();
							} else {	// get request failed
								if (showYes == 1) {
									showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",
											Toast.LENGTH_SHORT);
								}
							}
						}
					}
				} else {// 数据请求失败,显示错误
					showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",
							Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 加载banner的gdt和百度广告 */
	private int loadBannerAds(){
		// Counts ad slots (targetmethod "11") per provider and asks a new wrapper for that many
		// ads; e.g. 5 entries with 2 "gdt|001" and 1 "bd|001" request 2 and 1 ads and return 3. A
		// return of 0 means the banner can be shown at once.
		int gdtCount = 0;
		int baiduCount = 0;
		for(int i=0; i<bannerList.size();i++){
			BookShopBannerBean item = bannerList.get(i);
			if("11".equals(item.targetmethod)){
				switch (item.targetargument) {
				case "gdt|001":
					gdtCount++;
					break;
				case "bd|001":
					baiduCount++;
					break;
				default:
					break;
				}
			}
		}
		if(gdtCount > 0){
			gdtBannerAd = new GDTAdvert(getActivity(), new GdtTopAdListener(this));
			gdtBannerAd.loadAd(gdtCount);
		}
		if(baiduCount > 0){
			baiduBannerAd = new BaiduAdvert(getActivity(), new BaiduTopAdListener(this));
			baiduBannerAd.loadAd(baiduCount);
		}
		
		return gdtCount + baiduCount;
	}
	
	/** 加载list的gdt和百度广告 */
	private int loadListAds(){
		// Same counting as loadBannerAds, but over the current list page and with separate
		// wrappers and listeners, so list ads do not replace banner ads.
		int gdtCount = 0;
		int baiduCount = 0;
		for(int i=0; i<listBanners.size();i++){
			BookShopBannerBean item = listBanners.get(i);
			if("11".equals(item.targetmethod)){
				switch (item.targetargument) {
				case "gdt|001":
					gdtCount++;
					break;
				case "bd|001":
					baiduCount++;
					break;
				default:
					break;
				}
			}
		}
		if(gdtCount > 0){
			listGdtAd = new GDTAdvert(getActivity(), new GdtListAdListener(this));
			listGdtAd.loadAd(gdtCount);
		}
		if(baiduCount > 0){
			listBaiduAd = new BaiduAdvert(getActivity(), new BaiduListAdListener(this));
			listBaiduAd.loadAd(baiduCount);
		}
		
		return gdtCount + baiduCount;
	}
	
	
	/** 加载百度banner广告 */
	private void loadBaiduAds(int size) {
		// Replaces any banner Baidu wrapper with one using a different listener class than
		// loadBannerAds uses.
		baiduBannerAd = new BaiduAdvert(getActivity(), new BaiduBannerAdListener(this));
		baiduBannerAd.loadAd(size);
	}

	/** 显示banner */
	final void showBanner() {
		// Returns early if the fragment is detached, since every view below is created from the
		// activity.
		if(getActivity() == null){
			return;
		}
		bannerViews = new ArrayList<View>();
		bannerPageBeans = new ArrayList<BookShopBannerBean>();
		// One dot per entry, ad slots included; dots for entries that get no page are hidden after
		// the page loop.
		dots = new ImageView[this.bannerList.size()];
		
		// Header height is the pager height plus 10dp; e.g. a 1920px screen gives 1920 * 240 / 800
		// = 576px, plus 30px at density 3 = 606px.
		headerView.setLayoutParams(new PLA_AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				screenHeight
						* 240
						/ 800
						+ DensityUtils.dpToPx(getActivity(), 10.0F)));

		viewPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
		viewPager.getLayoutParams().height = screenHeight * 240 / 800;
		pointLayout = (LinearLayout) headerView.findViewById(R.id.layout_point);
		pointLayout.removeAllViews(); // avoid duplicate dots
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(getActivity());
			// Unselected dots are 12x12 px and the selected one 20x20 px.
			LinearLayout.LayoutParams pars = new LinearLayout.LayoutParams(12, 12);
			pars.gravity = Gravity.CENTER;
			pars.leftMargin = 8;
			dots[i].setLayoutParams(pars);
			if (i == 0) {
				subTitle.setText(bannerList.get(0).title);
				ViewGroup.LayoutParams param = dots[i].getLayoutParams();
				param.width = 20;
				param.height = 20;
				dots[i].setLayoutParams(param);
				dots[i].setBackgroundResource(R.drawable.dot_selected);
			} else {
				dots[i].setBackgroundResource(R.drawable.dot_normal);
			}
			pointLayout.addView(dots[i]);
		}

		int bdCount = 0;
		int gdtCount = 0;
		// Ordinary entries always get a page; the nth ad slot of a provider gets one only if that
		// provider's fetched list has at least n entries. E.g. 3 gdt slots with 2 fetched ads show
		// the first two and drop the third. The page image is the entry's own imageurl.
		for (int i = 0; i < bannerList.size(); i++) {
			BookShopBannerBean bannerBean = bannerList.get(i);
			if ("11".equals(bannerBean.targetmethod)) {
				switch (bannerBean.targetargument) {
				case "gdt|001":
					if (gdtBannerAdList != null && gdtBannerAdList.size() > gdtCount) {
						ImageView imageView = new ImageView(getActivity());
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageLoader.displayImage(bannerBean.imageurl, imageView, bannerOptions, null);
						bannerViews.add(imageView);
						bannerPageBeans.add(bannerBean);
						if(gdtBannerAd != null){
							// Exposure is reported when the page is built, against the whole
							// header.
							gdtBannerAd.onExposured(headerView, bannerBean.imageurl);
						}
						gdtCount++;
					}
					break;
				case "bd|001":
						if (baiduBannerAdList != null && baiduBannerAdList.size() > bdCount) {
							ImageView imageView = new ImageView(getActivity());
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageLoader.displayImage(bannerBean.imageurl, imageView, bannerOptions, null);
							bannerViews.add(imageView);
							bannerPageBeans.add(bannerBean);
							if(baiduBannerAd != null){
								baiduBannerAd.onExposured(headerView, bannerBean.imageurl);
							}
							bdCount++;
						}
					break;
				default:
					break;
				}
			} else {
				ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				try{
					imageLoader.displayImage(bannerBean.imageurl, imageView, bannerOptions, null);
				} catch (OutOfMemoryError e){
					e.printStackTrace();
				}
				bannerViews.add(imageView);
				bannerPageBeans.add(bannerBean);
			}

		}
		// Dots beyond the page count are hidden; e.g. 5 entries giving 4 pages hide dot 4, so dot
		// i matches page i.
		for (int i = bannerViews.size(); i < dots.length; i++) {
			dots[i].setVisibility(View.GONE);
		}
		// Uses the first shown page, which may differ from bannerList's first entry when ad slots
		// were dropped.
		if (!bannerPageBeans.isEmpty()) {
			subTitle.setText(bannerPageBeans.get(0).title);
		}
		// One or two pages get two spare copies, so the pager cycles through three or four views
		// and neighbouring positions never share one.
		spareViews = new ArrayList<View>();
		for (int i = 0; bannerViews.size() > 0 && bannerViews.size() < 3 && i < 2; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Spare i copies page i modulo the page count, e.g. one page gives two copies of page
			// 0, and two pages give copies of pages 0 and 1.
			imageLoader.displayImage(bannerPageBeans.get(i % bannerViews.size()).imageurl, imageView,
					bannerOptions, null);
			spareViews.add(imageView);
		}
		// Each call sets a new adapter over the new views.
		viewPager.setAdapter(pagerAdapter = new BannerPagerAdapter());
		viewPager.setOnSingleTouchListener(new BannerTouchListener7(this));
		viewPager.setOnPageChangeListener(new PageChangeListener());
		if (autoScrollThread == null) {
			autoScrollThread = new AutoScrollThread();
			autoScrollThread.start();
		}
		
		// Keeps focus off the list so the list does not take focus from the header content.
		pullListView.setFocusable(false);
	}
	
	/**
	 * Ad slots report the click to their provider's banner wrapper; other entries open through
	 * onBannerClick with group "9", the banner request's adgroupid.
	 */
	public void onBannerAdClick(BookShopBannerBean bannerBean, View view) {
		if ("11".equals(bannerBean.targetmethod)) {
			switch (bannerBean.targetargument) {
			case "gdt|001":
				if (gdtBannerAd != null) {
					gdtBannerAd.adClick(view, bannerBean.imageurl);
				}
				com.umeng.a.f.b(getActivity(), "sdk_guangdiantong", getString(R.string.sdk_bookstore_click));
				break;
			case "bd|001":
				if(baiduBannerAd != null){
					baiduBannerAd.adClick(view, bannerBean.imageurl);
				}
				com.umeng.a.f.b(getActivity(), "baidu_ad", getString(R.string.ad_baidu_bookstore));
				break;
			default:
				break;
			}
		} else {
			onBannerClick(getActivity(), bannerBean, "9");
		}
	}
	
	public void onRecommendClick(BookShopBannerBean bannerBean, View view, int position) {
		if ("11".equals(bannerBean.targetmethod)) {
			// "pingco|001" maps to 2, which has no case below, so its clicks do nothing; unknown
			// arguments stay at -1 and do the same.
			int gdtAdType = -1;
			switch (bannerBean.targetargument) {
			case "gdt|001":
				gdtAdType = 0;
				break;
			case "bd|001":
				gdtAdType = 1;
				break;
			case "pingco|001":
				gdtAdType = 2;
				break;
			default:
				break;
			}
			
			switch (gdtAdType) {
			case 0:
				if(listGdtAd != null){
					listGdtAd.adClick(view, bannerBean.imageurl);
				}
				com.umeng.a.f.b(getActivity(), "sdk_guangdiantong", getString(R.string.sdk_bookstore_click));
				break;
			case 1:
				if(listBaiduAd != null){
					listBaiduAd.adClick(view, bannerBean.imageurl);
				}
				com.umeng.a.f.b(getActivity(), "baidu_ad", getString(R.string.ad_baidu_bookstore));
				break;
			default:
				break;
			}
		} else {
			// Here position is the list position, so index = position - 1 and only the first 20
			// items report it.
			if (position - 1 < 20) {
				com.umeng.a.f.b(getActivity(),
						"waterfall_new",
						String.format(
								getString(R.string.bookshop_umeng_waterfall),
								position - 1));
			}
			onBannerClick(getActivity(), bannerBean, "9");
		}
	}

	/**** banner处理 ****/

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Saving the position lets auto-scroll continue from where the user swiped.
			currentPage = position;
			// The spares repeat the pages in order, so taking the position modulo the page count
			// still finds the right entry; e.g. 2 pages and position 3 give index 1.
			position = position % bannerViews.size();
			subTitle.setText(bannerPageBeans.get(position).title);
			// Every shown dot is reset to 12x12 before the selected one is enlarged, so the last
			// selection does not stay large.
			for (int i = 0; i < bannerViews.size(); i++) {
				LinearLayout.LayoutParams pars = new LinearLayout.LayoutParams(12, 12);
				pars.leftMargin = 8;
				pars.gravity = Gravity.CENTER;
				dots[i].setLayoutParams(pars);

				if (i == position) {
					ViewGroup.LayoutParams param = dots[i].getLayoutParams();
					param.width = 20;
					param.height = 20;
					dots[i].setLayoutParams(param);
					dots[i].setBackgroundResource(R.drawable.dot_selected);
				} else {
					dots[i].setBackgroundResource(R.drawable.dot_normal);
				}
			}
		}
	}

	class BannerPagerAdapter extends PagerAdapter {
		/**
		 * Number of upcoming getItemPosition calls that must report POSITION_NONE.
		 */
		private int pendingRefreshCount = 0;

		/**
		 * 记录需要刷新的页数，使 getItemPosition() 返回 POSITION_NONE，从而重建视图。
		 */
		@Override
		public void notifyDataSetChanged() {
			// With getCount at Integer.MAX_VALUE this count is effectively unbounded, so every
			// later getItemPosition call returns POSITION_NONE.
			pendingRefreshCount = getCount();
			super.notifyDataSetChanged();
		}

		/**
		 * 刷新期间返回 POSITION_NONE，让 ViewPager 重新生成视图组件。
		 */
		@Override
		public int getItemPosition(Object object) {
			if (pendingRefreshCount > 0) {
				pendingRefreshCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			// A near-endless count lets the pager keep moving forward; instantiateItem maps each
			// position back onto the few real views.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are never removed, so a view may still be attached when its position comes round;
		 * the addView below then throws and the catch keeps the existing attachment.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Requires bannerViews to be non-empty, since the index is taken modulo its size. The
			// spares come after the pages, so with one or two pages neighbouring views differ.
			position = position % (bannerViews.size() + spareViews.size());
			// E.g. 2 pages and 2 spares: position 5 maps to 1, page 1, and position 6 maps to 2,
			// spare 0.
			View page = position < bannerViews.size() ? bannerViews.get(position)
					: spareViews.get(position - bannerViews.size());
			try {
				((ViewPager) container).addView(page);
			} catch (Exception ex) {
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
	 * Runs until destroyed is set; each pass waits five seconds, then asks the handler to move to
	 * the next position.
	 */
	private class AutoScrollThread extends Thread {

		@Override
		public void run() {
			while (!destroyed) {
				try {
					Thread.sleep(5000);
					// currentPage is shared with the UI thread, which also sets it in
					// onPageSelected.
					currentPage++;
					handler.sendEmptyMessage(currentPage);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	// 滚动状态改变时
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 滚动到底部时加载下一页
			if (lastVisibleEnd == (adapter.getCount() + pageOffset)
					&& !noMoreData && !loadingList) {
				loadRecommendList();
			}
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Saved for onScrollStateChanged, which acts only once scrolling stops.
		this.lastVisibleEnd = (visibleItemCount + firstVisibleItem);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The thread sees this after its current sleep, so one more message may still be posted.
		destroyed = true;
	}

	@Override
	public void onClick(View v) {
		// The retry button reloads the banner, which in turn reloads the first list page.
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
	 * Holds every loaded list item in load order; items are only added, never cleared.
	 */
	public class RecommendAdapter extends BaseAdapter {

		private LinkedList<BookShopBannerBean> items = new LinkedList<BookShopBannerBean>();
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private int itemWidth;

		/**
		 * The context argument is not stored; views are inflated from the parent's context.
		 */
		public RecommendAdapter(Context context, int itemWidth, ImageLoader imageLoader, DisplayImageOptions options) {
			super();

			this.imageLoader = imageLoader;
			this.options = options;
			this.itemWidth = itemWidth;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BookShopBannerBean item = items.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_infos_list, null);
				ViewHolder holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.news_pic);
				holder.name = (TextView) convertView.findViewById(R.id.book_name);
				holder.updateTip = (TipTextView) convertView.findViewById(R.id.text_update);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			ViewGroup.LayoutParams imageParams = holder.image.getLayoutParams();
			imageParams.width = itemWidth;
			// Missing, "null" or "0" sizes fall back to a square image; other values must be
			// integers or parseInt throws here.
			if (item.width == null || item.height == null || item.width.equals("null") || item.height.equals("null")
					|| "0".equals(item.width) || "0".equals(item.height)) { // 宽高无效时按1:1显示
				imageParams.height = scaleHeight(itemWidth, 1, 1);
			} else {
				imageParams.height = scaleHeight(itemWidth, Integer.parseInt(item.width), Integer.parseInt(item.height));
			}
			holder.image.setLayoutParams(imageParams);
			// Ad rows also report exposure; superscript is not shown for them.
			if ("11".equals(item.targetmethod)) {
				loadImage(holder.image, item.imageurl);
				holder.updateTip.setVisibility(View.INVISIBLE);
				holder.name.setText(item.title);
				bindAdExposure(holder, item);
			} else {
				loadImage(holder.image, item.imageurl);
				if (!TextUtils.isEmpty(item.superscript)) {
					holder.updateTip.setVisibility(View.VISIBLE);
					holder.updateTip.setText(item.superscript);
				} else {
					holder.updateTip.setVisibility(View.INVISIBLE);
				}
				holder.name.setText(item.title);
			}

			return convertView;
		}
		
		/**
		 * Exposure is reported on every bind, so scrolling a row back into view reports it again;
		 * "pingco|001" reports nothing.
		 */
		private void bindAdExposure(ViewHolder holder, BookShopBannerBean item){
			switch (item.targetargument) {
			case "gdt|001":
				if(listGdtAd != null){
					listGdtAd.onExposured(holder.image, item.imageurl);
				}
				break;
			
			case "bd|001":
				if(listBaiduAd != null){
					listBaiduAd.onExposured(holder.image, item.imageurl);
				}
				break;
				
			case "pingco|001":
				break;
				
			default:
				break;
			}
		}

		/**
		 * Let's  Math
		 * @param w TargetWidth
		 * @param bw BaseWidth
		 * @param bh BaseHeight
		 * @return W/BW = H/BH -> H = W*BH/BW
		 */
		private int scaleHeight(int w, int bw, int bh) {
			// Integer division truncates; e.g. width 495 with a 300x400 base gives 495 * 400 / 300
			// = 660. The caller rules out a zero base width.
			return (w * bh) / bw;
		}

		private void loadImage(ImageView imageView, String url) {
			try{
				imageLoader.displayImage(url, imageView, options, null);
			} catch (OutOfMemoryError e){
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null past the end; a negative position passes the check and makes items.get
			// throw.
			return this.items != null && this.items.size() > position ? this.items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row has id 0.
			return 0;
		}

		public void appendItems(List<BookShopBannerBean> list) {
			this.items.addAll(list);
		}

		/**
		 * Adding each element at the front reverses the list; e.g. [a, b, c] puts c, b, a before
		 * the existing items.
		 */
		public void prependItems(List<BookShopBannerBean> list) {
			for (BookShopBannerBean item : list) {
				this.items.addFirst(item);
			}

		}

		class ViewHolder {
			ImageView image;
			TextView name;
			TipTextView updateTip;
		}
	}

}

/*
 * Shows a feed of mixed recommendation rows under a banner header, filled first from a cached JSON
 * file and then from two chained network requests. On view creation it renders the cache and sends
 * the ads request (code 26). Its response builds the banner header and then sends the feed request
 * (code 115), whose response is filtered into four row kinds and shown by BlogSquareAdapter.
 * requestPhase records which request went out last, so errors only finish the pull-to-refresh view
 * for the feed request. refreshMode decides whether a parsed feed replaces the rows and rewrites
 * the cache. A background thread advances the shared currentPage every five seconds and posts it
 * to a handler until destroyed is set; swiping the pager writes the selected position back into
 * currentPage.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.activity.R;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.BlogSquareBean;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.GroundTopicBean;
import com.belvitia.bean.RecommendUserBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.widget.HorizontalListView;
import com.belvitia.widget.MyViewPager;
import com.belvitia.widget.PullToRefreshView;
import com.belvitia.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registered as the click listener for the retry and network-settings buttons, and as the
 * pull-down refresh listener.
 */
public class BlogSquareFragment extends BaseFragment implements OnClickListener,OnHeaderRefreshListener{
	
	/**
	 * Looked up only in setupBanner, so it stays null until the first ads response brings banners.
	 */
	MyViewPager viewPager;
	private LinearLayout pointLayout;
	private View bannerHeader;
	/**
	 * One indicator per banner, indexed like bannerViews; the selected one uses dot_white and the
	 * rest dot_half_transparent.
	 */
	private ImageView[] dotViews;
	private Context appContext;
	List<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();
	/**
	 * One page view per banner, built in setupBanner; the pager adapter folds its endless
	 * positions onto this list.
	 */
	List<View> bannerViews = null;
	/**
	 * Filled only when exactly two banners exist, with a second view per banner for the pager to
	 * alternate with.
	 */
	private List<View> spareViews = null;
	/**
	 * Read by the auto-scroll thread's loop and set only in onDestroy.
	 */
	private boolean destroyed = false;//true表示 停止滚动
	/**
	 * Shared by the auto-scroll thread, which increments and posts it, and the page listener,
	 * which resets it to the selected position.
	 */
	int currentPage = 0;
	/**
	 * This class only ever assigns 2, on pull-down; it starts at 1, so feed parses before the
	 * first pull-down also rewrite the cache file.
	 */
	private int refreshMode = 1;//1表示不刷新 2表示下拉刷新 3表示上拉刷新
	private int pageNum = 1;
	/**
	 * The adapter receives this same list instance, so its clearItems and addItems change this
	 * list directly.
	 */
	private List<BlogSquareBean> blogs = new ArrayList<BlogSquareBean>();
	private ListView listView;
	private BlogSquareAdapter blogAdapter;
	private int lastIndex = -1;
	private PullToRefreshView pullRefreshView;
	private String pendingTag = null;
	/**
	 * Set once the ads response arrives, whether or not it held banners; until then pull-down
	 * refresh does nothing.
	 */
	private boolean loaded = false;
	private DisplayImageOptions bannerOptions;
	private AutoScrollThread autoScrollThread;
	private ImageView topImage;
	private RelativeLayout draftNoticeLayout;
	private ViewGroup rootView;
	private DisplayImageOptions listImageOptions;
	/**
	 * 1 after the feed request is sent, 2 after the ads request; handleError checks it.
	 */
	private int requestPhase;
	/**
	 * Obtained from the application context and opened in onCreate.
	 */
	public DatabaseHelper dataManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getActivity();
		// Used for banner pages and for the images in both ad-row adapters.
		bannerOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY, Config.RGB_565);
		// Used only for avatars in the recommended-user strip.
		listImageOptions = new Builder().showImageOnLoading(R.drawable.log_icon_normal)
		.showImageOnFail(R.drawable.log_icon_normal).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Config.RGB_565).build();
		dataManager = DatabaseHelper.getInstance(getActivity().getApplicationContext());
		dataManager.open();
		// After registering, posted String events reach onEventMainThread; onDestroy unregisters.
		EventBus.getDefault().register(this);
		showToastById(34544);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout must contain draft_notice_layout, rootView, mlistview and
		// pull_refresh_view, which initViews looks up.
		return inflater.inflate(R.layout.fragment_tablist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first: parseBlogSquare skips filling rows when blogAdapter is null
		// and uses pullRefreshView in its empty-result branches.
		initViews();
		loadCachedBlogs();
		requestAds();
	}

	/**
	 * Sends the feed request with code 115 that handleResponse routes to parseBlogSquare; offline
	 * it silently does nothing.
	 */
	private void loadClicksInfo() {
		if(CommonUtils.isNetworkAvailable(getActivity())){
			requestPhase = 1;
			// Clearing params stops the ad-group parameters from the previous request being sent
			// with the feed request.
			params.clear();
			requestWithToken("http://api.example/comic_v2/blogsquare",false, 115);
		}
	}
	
	/**
	 * The banner header is added before setAdapter, which older ListView versions require for
	 * header views.
	 */
	private void initViews(){
		draftNoticeLayout = (RelativeLayout)getView().findViewById(R.id.draft_notice_layout);
		draftNoticeLayout.setOnClickListener(new OpenMyDiscussListener(this));
		rootView =(ViewGroup) getView().findViewById(R.id.rootView);
		bannerHeader = LayoutInflater.from(getActivity()).inflate(R.layout.wallpaper_viewpager, null);
		bannerHeader.setFocusable(false);
		listView = (ListView)getView().findViewById(R.id.mlistview);
		listView.setDividerHeight(0);
		listView.addHeaderView(bannerHeader);
		blogAdapter = new BlogSquareAdapter(blogs);
		listView.setAdapter(blogAdapter);
		pullRefreshView = (PullToRefreshView)getView().findViewById(R.id.pull_refresh_view);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setLastUpdated(new Date().toLocaleString());
		pullRefreshView.finish = true;
		pullRefreshView.onFooterRefreshComplete();
	}
	
	/**
	 * EventBus delivers posted Strings here on the main thread; "10" shows the draft notice, "11"
	 * hides it, and any other string is ignored.
	 */
	public void onEventMainThread(String message) {
		if ("10".equals(message)) {
			draftNoticeLayout.setVisibility(View.VISIBLE);
		}
		if ("11".equals(message)) {
			draftNoticeLayout.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Shows the feed saved by an earlier parse, but only when its code field is "200"; a missing
	 * or empty file leaves the list empty.
	 */
	private void loadCachedBlogs(){
		String json = CommonUtils.readFile(Environment.getExternalStorageDirectory()+"/VisitActivity/weiboSquarejson.txt");
		if(!CommonUtils.isEmpty(json)&&"200".equals(CommonUtils.getJsonValue(json, "code"))){
			parseBlogSquare(json);
		}
	}
	
	/**
	 * Starts the request chain: its response sets loaded and then triggers the feed request.
	 * Offline it shows a toast and neither request is sent.
	 */
	private void requestAds() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			// Set before sending so a failure is not mistaken for a feed failure in handleError.
			requestPhase = 2;
			params.clear();
			params.put("adgroupid", "90");
			params.put("platformtype", String.valueOf(getAppType()));
			params.put("maxtargetmethod", "99");
			sendRequest("http://api.example/comic/getproad", true, 26);
		} else {
			Toast.makeText(getActivity(), R.string.detail_net_error,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Only a failed feed request completes the refresh view: mode 2 closes the header and mode 3
	 * the footer. A failed ads request leaves loaded false and the feed request isn't chained.
	 */
	@Override
	protected void handleError(Throwable cause, String content,
			int requestCode, String message) {
		super.handleError(cause, content, requestCode, message);
		if (requestPhase == 1) {
			pullRefreshView.finish = true;
			if (refreshMode == 2) {
				pullRefreshView.onHeaderRefreshComplete();
			} else if (refreshMode == 3) {
				pullRefreshView.onFooterRefreshComplete();
			}
		}
	}

	@Override
	protected void handleResponse(String content, int requestCode) {
		super.handleResponse(content, requestCode);
		// Any response drops the base class's failure view from rootView if one is set.
		if (rootView != null && failView != null) {
			rootView.removeView(failView);
		}
		// Returning here on null also skips setting loaded, so a null ads response leaves
		// pull-down refresh disabled.
		if (content == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			return;
		}
		switch (requestCode) {
		case 26:
			// Non-200 codes and swallowed parse errors still fall through to set loaded and
			// request the feed, so the feed loads even without banners.
			if ("200".equals(CommonUtils.getJsonValue(content, "code"))) {
				try {
					String info = CommonUtils.getJsonValue(content, "info");
					String json = CommonUtils.getJsonValue(info, "adlistjson");
					ArrayList<BookShopBannerBean> lists = new ArrayList<BookShopBannerBean>();
					// An info value of two characters or fewer, such as an empty object or array,
					// is treated as having no banners.
					if (info.length()>2) {
						Type type = new BookShopBannerListTypeAlt(this).getType();
						Gson gson = new Gson();
						lists =  gson.fromJson(json, type);
						// Banners are replaced rather than appended, and the header is only built
						// when at least one banner arrived. That is why the single-banner branch
						// can read index 0.
						if (lists != null && !lists.isEmpty()) {
							banners.clear();
							banners.addAll(lists);
							setupBanner();
						}
					}
				} catch (Exception e) {
				}
			}
			loaded = true;
			loadClicksInfo();
			break;
		case 115:
			parseBlogSquare(content);
			break;
		default:
			break;
		}
		
	}

	
	
	/**
	 * Keeps only entries whose type it can render and tags each with the string that
	 * getItemViewType parses. viewtype is checked before recommendtype, so an entry with both is
	 * judged only by viewtype.
	 */
	private void parseBlogSquare(String content){
		if(content!=null){
			try {
				String info = CommonUtils.getJsonValue(content, "info");
				List<BlogSquareBean> squareBeans = new ArrayList<BlogSquareBean>();
				if(!TextUtils.isEmpty(info)&&info.length()>2){
					Type type = new BlogSquareListType(this).getType();
					List<BlogSquareBean> beans = JsonUtils.parseList(info, type);
					int listSize = beans.size();
					for(int i=0;i<listSize;i++){
						BlogSquareBean bean = beans.get(i);
						if(bean.viewtype!=null){
							// viewtype "1" with a non-empty ad list becomes row type 1, the
							// two-column ad grid.
							if(bean.viewtype.equals("1")&&bean.adpositionlist!=null){
								if(!bean.adpositionlist.isEmpty()){
									bean.type = "1";
									squareBeans.add(bean);
								}
							}else if(bean.viewtype.equals("2")){
								if(bean.adpositionlist!=null&&!bean.adpositionlist.isEmpty()){
									bean.type = "0";
									squareBeans.add(bean);
								}
							}
						}else if(bean.recommendtype!=null){
							if(bean.recommendtype.equals("6")&&bean.recommendlist!=null){
								// More than three topics are required because getView reads
								// indices 0 to 3; an entry with exactly three topics is dropped.
								if(bean.recommendlist.recommendtopiclist!=null&&bean.recommendlist.recommendtopiclist.size()>3){
									bean.type = "2";
									squareBeans.add(bean);
								}
							}else if(bean.recommendtype.equals("1")){
								if(bean.recommendlist!=null&&bean.recommendlist.recommenduserlist!=null&&!bean.recommendlist.recommenduserlist.isEmpty()){
									bean.type = "3";
									squareBeans.add(bean);
								}
							}
						}
					}
					// When nothing survives the filter, the rows already shown are kept.
					if(squareBeans!=null&&!squareBeans.isEmpty()&&blogAdapter!=null){
						// Modes 1 and 2 both replace the rows; only mode 1 also writes the raw
						// response to the cache file, and any other mode appends.
						if(refreshMode==2){
							blogAdapter.clearItems();
							pullRefreshView.onHeaderRefreshComplete();
						}
						if(refreshMode==1){
							CommonUtils.saveFile(Environment.getExternalStorageDirectory()+"/VisitActivity/", "weiboSquarejson", content);
							blogAdapter.clearItems();
							pullRefreshView.onHeaderRefreshComplete();
						}
						blogAdapter.addItems(squareBeans);
						blogAdapter.notifyDataSetChanged();
						
					}else{
						// An empty result marks the refresh view finished but closes the header
						// only for a pull-down.
						pullRefreshView.finish = true;
						if(refreshMode==2){
							pullRefreshView.onHeaderRefreshComplete();
						}
					}
				}else{
					pullRefreshView.finish = true;
					if(refreshMode==2){
						pullRefreshView.onHeaderRefreshComplete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Sizes the header to 20% of screenHeight plus 10dp; with screenHeight 1920 the picture area
	 * is 384 px. More than one banner gives a swiping pager, and exactly one gives a static image.
	 */
	private void setupBanner(){
		bannerHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight *200 / 1000+DensityUtils.dpToPx(getActivity(), 10)));
		if (banners.size() > 1) {
			topImage = (ImageView)bannerHeader.findViewById(R.id.topimage);
			viewPager = (MyViewPager)bannerHeader.findViewById(R.id.viewpager);
			topImage.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			bannerViews = new ArrayList<View>();
			spareViews = new ArrayList<View>();
			dotViews = new ImageView[banners.size()];
			viewPager.getLayoutParams().height = screenHeight *200 / 1000;
			pointLayout = (LinearLayout) bannerHeader.findViewById(R.id.layout_point);
			// Removing old dots first lets a repeated call, for example after a retry, rebuild the
			// indicators without duplicates.
			pointLayout.removeAllViews();
			for (int i = 0; i < dotViews.length; i++) {
				dotViews[i] = new ImageView(getActivity());
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				params.leftMargin = 8;
				dotViews[i].setLayoutParams(params);
				if (i == 0) {
					dotViews[i]
							.setBackgroundResource(R.drawable.dot_white);
				} else {
					dotViews[i]
							.setBackgroundResource(R.drawable.dot_half_transparent);
				}
				pointLayout.addView(dotViews[i]);
			}
			for (int i = 0; i < banners.size(); i++) {
				bannerViews.add(newBannerPage(i));
				// Exactly two banners need the spare copies that instantiateItem alternates with.
				if (banners.size() == 2) {
					spareViews.add(newBannerPage(i));
				}
			}
			// The pager gets a fresh adapter on every call, so it always shows the current
			// bannerViews.
			viewPager.setAdapter(new BannerPagerAdapter());
			viewPager.setOnSingleTouchListener(new SingleTouchBannerListener(this));
			viewPager.setOnPageChangeListener(new BannerPageListener());
			// Only the first call starts the scroll thread, so repeated setups never run two
			// threads advancing currentPage.
			if (autoScrollThread == null) {
				autoScrollThread = new AutoScrollThread();
				autoScrollThread.start();
			}
		} else {
			topImage = (ImageView) bannerHeader.findViewById(R.id.topimage);
			viewPager = (MyViewPager) bannerHeader.findViewById(R.id.viewpager);
			topImage.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			topImage.getLayoutParams().height = screenHeight * 200 / 1000;
			// The caption area stays visible when the single banner has a title and is hidden when
			// the title is empty.
			if (!TextUtils.isEmpty(banners.get(0).title)) {
			} else {
				bannerHeader.findViewById(R.id.layout_pointInfo).setVisibility(
						View.GONE);
			}
			imageLoader.displayImage(banners.get(0).imageurl, topImage, bannerOptions, null);
			// Only the single-image mode gets this click listener; pager taps go through the
			// single-touch listener set above.
			topImage.setOnClickListener(new FirstBannerClickListener(this));
		}
		listView.setFocusable(false);
	}

	/**
	 * FIT_XY stretches the picture to the page; the image loader fills it in asynchronously.
	 */
	private ImageView newBannerPage(int i) {
		ImageView iv = new ImageView(getActivity());
		iv.setScaleType(ScaleType.FIT_XY);
		imageLoader.displayImage(banners.get(i).imageurl, iv, bannerOptions, null);
		return iv;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		lastActivityName = ".TabSelectActivity";
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Setting destroyed makes the scroll loop stop, but the loop checks it only after a sleep and
	 * one more post, so one message can still reach the handler.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		destroyed = true;
	}

	class BannerPageListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Copying the position into currentPage makes auto-scroll continue from wherever the user
		 * swiped. With 4 banners, position 10 folds to 2, so dot 2 turns white.
		 */
		@Override
		public void onPageSelected(int index) {
			currentPage = index;
			int newIndex = index % bannerViews.size();
			for (int i = 0; i < bannerViews.size(); i++) {
				// Every dot gets fresh layout params, keeping the 8px gap and centring the same as
				// in setupBanner.
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	            params.leftMargin = 8;
	            params.gravity = Gravity.CENTER;
	            dotViews[i].setLayoutParams(params);
				if (i == newIndex) {
					LayoutParams lp = (LayoutParams) dotViews[i].getLayoutParams();
					dotViews[i].setBackgroundResource(R.drawable.dot_white);
				} else {
					dotViews[i]
					.setBackgroundResource(R.drawable.dot_half_transparent);
				}
			}
		}
	}
	
	class BannerPagerAdapter extends PagerAdapter{

		// endless paging; positions wrap around the banner list
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}
		
		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}
		
		@Override
		public void destroyItem(View v, int index, Object o) {
		}
		
		@Override
		public Object instantiateItem(View v, int index) {
			// getCount is Integer.MAX_VALUE, so positions are folded onto the banner list.
			// Example: 3 banners, position 7 maps to view 1. destroyItem never detaches, so a view
			// can already have a parent here; that addView throws and is swallowed, and the same
			// view is still returned. With two banners, every other pair of positions takes a
			// spare, so neighbouring pages never share a view.
			int newIndex = index % bannerViews.size();
			View page = (bannerViews.size() == 2 && (index / 2) % 2 == 1)
					? spareViews.get(newIndex) : bannerViews.get(newIndex);
			try {
				((ViewPager)v).addView(page);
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
	 * Sleeps five seconds, increments currentPage and sends it as the handler message code; an
	 * interrupt is printed and the loop goes on.
	 */
	private class AutoScrollThread extends Thread{
		@Override
		public void run() {
			while(!destroyed){
				try {
					Thread.sleep(5000);
					currentPage ++;
					handler.sendEmptyMessage(currentPage);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Receives the page numbers posted by the scroll thread.
	 */
	private final Handler handler = new BannerPageHandler(this);
	
	/**
	 * Ignored until the ads response has set loaded; otherwise it switches to mode 2, so the next
	 * feed parse replaces the rows.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(loaded){
			pullRefreshView.finish = true;
			refreshMode = 2;
			pageNum =1;
			loadClicksInfo();
		}
		
	}

	/**
	 * Retry starts again from the ads request, so the whole chain, banners and then the feed, runs
	 * again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repeat:
			requestAds();
			break;
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(this.getActivity());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Renders the four row kinds 0 to 3 tagged by parseBlogSquare, each with its own layout and
	 * holder.
	 */
	class BlogSquareAdapter extends BaseAdapter{
		final BlogSquareFragment fragment = BlogSquareFragment.this;
		private List<BlogSquareBean> items = new ArrayList<BlogSquareBean>();
		
		public BlogSquareAdapter(List<BlogSquareBean> items){
			this.items = items;
		}
		
		public void clearItems(){
			items.clear();
		}
		
		public void addItems(List<BlogSquareBean> items){
			this.items.addAll(items);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		public BlogSquareBean getBlog(int position){
			return items.get(position);
		}
		
		@Override
		public Object getItem(int position) {
			return getBlog(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Parses the type string set by parseBlogSquare; an empty type gives -1.
		 */
		@Override
		public int getItemViewType(int position) {
			BlogSquareBean bean = getBlog(position);
			if(!TextUtils.isEmpty(bean.type)){
				int type = Integer.parseInt(bean.type);
				return type;
			}else{
				return -1;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			return 4;
		}
		
		/**
		 * ListView only passes a recycled view of the same view type, so the tag cast matches the
		 * holder built for that type. Any exception is printed and the current convertView is
		 * returned.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				int type = getItemViewType(position);
				BlogSquareBean bean = items.get(position);
				FourAdsHolder fourAdsHolder = null;
				TwoAdsHolder twoAdsHolder = null;
				TopicRowHolder topicRowHolder = null;
				UserRowHolder userRowHolder = null;
				if(convertView!=null){
					switch (type) {
					case 0:
						fourAdsHolder = (FourAdsHolder)convertView.getTag();
						break;
					case 1:
						twoAdsHolder = (TwoAdsHolder)convertView.getTag();
						break;
					case 2:
						topicRowHolder = (TopicRowHolder)convertView.getTag();
						break;
					case 3:
						userRowHolder = (UserRowHolder)convertView.getTag();
						break;
					default:
						break;
					}
				}else{
					switch (type) {
					case 0:
						fourAdsHolder = new FourAdsHolder();
						convertView = View.inflate(getActivity(), R.layout.blog_square_four_ads, null);
						fourAdsHolder.list = (HorizontalListView)convertView.findViewById(R.id.mListview);
						convertView.setTag(fourAdsHolder);
						break;
					case 1:
						twoAdsHolder = new TwoAdsHolder();
						convertView = View.inflate(getActivity(), R.layout.blog_square_two_ads, null);
						twoAdsHolder.grid = (GridView)convertView.findViewById(R.id.mGridView);
						twoAdsHolder.title = (TextView)convertView.findViewById(R.id.text);
						twoAdsHolder.image = (ImageView)convertView.findViewById(R.id.image);
						convertView.setTag(twoAdsHolder);
						break;
					case 2:
						topicRowHolder = new TopicRowHolder();
						convertView = View.inflate(getActivity(), R.layout.blog_square_recommend_topic, null);
						topicRowHolder.title = (TextView) convertView.findViewById(R.id.text);
						topicRowHolder.icon = (ImageView) convertView.findViewById(R.id.image);
						topicRowHolder.moreText = (TextView) convertView.findViewById(R.id.more);
						topicRowHolder.topic1 = (TextView) convertView.findViewById(R.id.text1);
						topicRowHolder.topic2 = (TextView) convertView.findViewById(R.id.text2);
						topicRowHolder.topic3 = (TextView) convertView.findViewById(R.id.text3);
						topicRowHolder.topic4 = (TextView) convertView.findViewById(R.id.text4);
						convertView.setTag(topicRowHolder);
						break;
					case 3:
						userRowHolder = new UserRowHolder();
						convertView = View.inflate(getActivity(), R.layout.blog_square_recommend_user, null);
						userRowHolder.title = (TextView) convertView.findViewById(R.id.text);
						userRowHolder.icon = (ImageView) convertView.findViewById(R.id.image);
						userRowHolder.userList = (HorizontalListView) convertView.findViewById(R.id.mListview);
						convertView.setTag(userRowHolder);
						break;
					default:
						break;
					}
				}
				
				switch (type) {
				case 0:
					// A new inner adapter is made on every bind, so a recycled row never keeps the
					// previous row's ads.
					FourAdsAdapter fourAdsAdapter = new FourAdsAdapter();
					fourAdsHolder.list.setAdapter(fourAdsAdapter);
					if(bean.adpositionlist!=null){
						fourAdsAdapter.setList(bean.adpositionlist);
					}
					fourAdsHolder.list.setOnItemClickListener(new SquareAdClickListener(this,bean));
					break;
				case 1:
					if(!CommonUtils.isEmpty(bean.url)){
						imageLoader.displayImage(bean.url, twoAdsHolder.image,(DisplayImageOptions) null);
					}
					if(!CommonUtils.isEmpty(bean.name)){
						twoAdsHolder.title.setText(bean.name);
					}
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) twoAdsHolder.grid.getLayoutParams();
					// Rows needed for the ads, rounded up: 5 ads give 2 + 1 = 3 lines.
					// parseBlogSquare keeps type 1 only with a non-empty ad list, so this size
					// read has a list to read.
					int lineNum = (bean.adpositionlist.size()/2) + bean.adpositionlist.size()%2;
					// Example at 1080 px wide and density 3: (1080 - 99) / 2 = 490 px wide, 490 *
					// 140 / 328 = 209 px high, and 3 lines make 209 * 3 + 2 * 30 = 687 px.
					int itemWith = (screenWidth - DensityUtils.dpToPx(getActivity(), 33))/2;
					int itemHeight = itemWith *140/328;
					params.height = itemHeight*lineNum + (lineNum-1) * DensityUtils.dpToPx(getActivity(), 10);
					twoAdsHolder.grid.setLayoutParams(params);
					TwoAdsAdapter adapter = new TwoAdsAdapter(itemWith,itemHeight);
					twoAdsHolder.grid.setAdapter(adapter);
					twoAdsHolder.grid.setOnItemClickListener(new SquareAdPositionListener(this, bean));
					if(bean.adpositionlist!=null){
						adapter.setList(bean.adpositionlist);
					}
					break;
				case 2:
					if(!CommonUtils.isEmpty(bean.url)){
						imageLoader.displayImage(bean.url, topicRowHolder.icon,(DisplayImageOptions) null);
					}
					if(!CommonUtils.isEmpty(bean.name)){
						topicRowHolder.title.setText(bean.name);
					}
					// Four topics are present because parseBlogSquare keeps type 2 only when the
					// list has more than three.
					ArrayList<GroundTopicBean> topicList = bean.recommendlist.recommendtopiclist;
					topicRowHolder.moreText.setOnClickListener(new MoreTopicOpenListener(this));
					topicRowHolder.topic1.setText(topicList.get(0).content);
					topicRowHolder.topic2.setText(topicList.get(1).content);
					topicRowHolder.topic3.setText(topicList.get(2).content);
					topicRowHolder.topic4.setText(topicList.get(3).content);
					topicRowHolder.topic1.setOnClickListener(new SquareTopicFirstListener(this, topicList));
					topicRowHolder.topic2.setOnClickListener(new SquareTopicSecondListener(this, topicList));
					topicRowHolder.topic3.setOnClickListener(new GroundTopicFirstClickListener(this, topicList));
					topicRowHolder.topic4.setOnClickListener(new GroundTopicSecondClickListener(this, topicList));
					break;
				case 3:
					if(!CommonUtils.isEmpty(bean.url)){
						imageLoader.displayImage(bean.url, userRowHolder.icon,(DisplayImageOptions) null);
					}
					if(!CommonUtils.isEmpty(bean.name)){
						userRowHolder.title.setText(bean.name);
					}
					RecommendUserAdapter userAdapter = new RecommendUserAdapter();
					userRowHolder.userList.setAdapter(userAdapter);
					if(bean.recommendlist!=null&&bean.recommendlist.recommenduserlist!=null){
						userAdapter.setList(bean.recommendlist.recommenduserlist);
					}
					// The listener gets both the parent list and this row's bean.
					userRowHolder.userList.setOnItemClickListener(new BlogSquareRecommendItemClickListener(this,parent,bean));
					break;
				default:
					break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		class FourAdsHolder{
			public HorizontalListView list;
		}
		class TwoAdsHolder{
			public ImageView image;
			public TextView title;
			public GridView grid;
		}
		class TopicRowHolder{
			public ImageView icon;
			public TextView title;
			public TextView moreText;
			public TextView topic1;
			public TextView topic2;
			public TextView topic3;
			public TextView topic4;
		}
		class UserRowHolder{
			public ImageView icon;
			public TextView title;
			public HorizontalListView userList;
		}
	}
	
	/**
	 * Fits about four and a half items across the screen: at 1080 px and density 3, (1080 - 72) /
	 * 4.5 = 224 px each.
	 */
	class FourAdsAdapter extends BaseListAdapter<BookShopBannerBean>{
		@Override
		public int getContentView() {
			return R.layout.ground_four_ads_item;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			RelativeLayout layout = (RelativeLayout) getView(convertView,R.id.layout);
			ImageView image = (ImageView) getView(convertView,R.id.imageview);
			TextView textView = (TextView) getView(convertView,R.id.textview);
			int itemWidth = (int)((screenWidth - DensityUtils.dpToPx(getActivity(), 24))/4.5);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
			params.width = itemWidth;
			layout.setLayoutParams(params);
			BookShopBannerBean bean = getItem(position);
			imageLoader.displayImage(bean.imageurl, image,bannerOptions,null);
			textView.setText(bean.title);
		}
	}
	
	/**
	 * Each cell takes the width and height that getView worked out for the grid, so cells and grid
	 * height agree.
	 */
	class TwoAdsAdapter extends BaseListAdapter<BookShopBannerBean>{
		public int itemWidth;
		public int itemHeight;
		public TwoAdsAdapter(int itemWidth,int itemHeight){
			this.itemWidth = itemWidth;
			this.itemHeight = itemHeight;
		}
		
		@Override
		public int getContentView() {
			return R.layout.ground_two_ads_item;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			ImageView image = (ImageView) getView(convertView,R.id.image);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
			params.width = this.itemWidth ;
			params.height = this.itemHeight;
			image.setLayoutParams(params);
			BookShopBannerBean bean = getItem(position);
			imageLoader.displayImage(bean.imageurl, image,bannerOptions,null);
		}
	}
	
	/**
	 * Shows each user's avatar and screen name and passes usertype with the badge view to
	 * setLevelBadge.
	 */
	class RecommendUserAdapter extends BaseListAdapter<RecommendUserBean>{

		@Override
		public int getContentView() {
			return R.layout.ground_recommend_user_item;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			ImageView image = (ImageView) getView(convertView,R.id.imageview);
			TextView textView = (TextView) getView(convertView,R.id.textview);
			ImageView userImage = (ImageView) getView(convertView,R.id.item_v);
			RecommendUserBean bean = getItem(position);
			imageLoader.displayImage(bean.profileimageurl, image,listImageOptions,null);
			textView.setText(bean.screenname);
			setLevelBadge(bean.usertype, userImage);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
}

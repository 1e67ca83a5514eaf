/*
 * Shows an end-of-book screen with an ad banner and a recommendation grid, loaded through three
 * chained requests. The book-detail request gives the ad group id. The ad-config request fills
 * bannerList, and the recommendation request fills the grid adapter. The shared requestType field
 * tells onStatUploaded how to parse each response, so each request is sent only from the handler
 * of the one before. showBanner builds either a single image or an endless ViewPager with dots, a
 * LoopPagerAdapter and an AutoScrollThread. The buttons leave for the shelf tab or the book detail
 * screen.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.RecommendGridAdapter;
import com.belvitia.advert.AdInterface;
import com.belvitia.advert.BaiduAdvert;
import com.belvitia.advert.GDTAdvert;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.RecommendBean;
import com.belvitia.common.ActivityStack;
import com.belvitia.topic.TopicEntry;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.widget.MyGridView;
import com.belvitia.widget.MyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EndPageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Id from the launching intent's DATA extra; loadClicksInfo hands it to the book detail
	 * screen.
	 */
	private String bookId;
	private TextView hintText;
	private ImageView backButton;
	private ImageView shelfButton;
	private ImageView commentButton;

	/**
	 * Parse mode for the next response: 3 is book detail, 1 is ad config, 2 is recommendations.
	 * Each request sets it just before posting, and the next request is only issued from the
	 * previous response's branch.
	 */
	private int requestType;
	private ImageView topImage;
	MyViewPager viewPager;

	/**
	 * One dot per banner bean, so its length is bannerList.size(), not views.size().
	 */
	private ImageView[] dots;
	private RelativeLayout bannerLayout;
	private GridView gridView;
	RecommendGridAdapter recommendAdapter;
	private AutoScrollThread autoScrollThread;
	private DisplayImageOptions displayOptions;
	/**
	 * Banner pages built by showBanner in bannerList order; SDK banners without a loaded ad get no
	 * page.
	 */
	List<View> views = null;
	/**
	 * Extra copies added only when views has one or two entries, so the endless pager cycles
	 * through at least three distinct views.
	 */
	private List<View> spareViews = null;
	/**
	 * Set in onDestroy; AutoScrollThread checks it after each sleep to end its loop.
	 */
	private boolean destroyed = false;
	/**
	 * Raw pager position, not a banner index: onPageSelected stores it and AutoScrollThread
	 * increments it.
	 */
	int currentPage = 0;
	private LinearLayout dotLayout;
	/**
	 * "0" means the detail response gave no group; loadAdConfig then sends "138" instead.
	 */
	private String adGroupId = "0";
	private AdInterface gdtAdvert = null;
	/**
	 * showBanner gives at most gdtAds.size() gdt banners a page; while null, none are shown.
	 */
	List<Object> gdtAds = null;
	List<BookShopBannerBean> bannerList = new ArrayList<BookShopBannerBean>();

	@SuppressLint("HandlerLeak")
	private final Handler handler = new EndPageBannerHandler(this);

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end_page);

		// Built before initViews because the grid adapter is created there with these options.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shdow)
				.showImageOnFail(R.drawable.shdow).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		initViews();
		// Starts the detail → ad config → recommendation chain.
		loadDetail();
	}

	private void initViews() {
		bookId = getIntent().getStringExtra("DATA");

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		hintText = (TextView) findViewById(R.id.text2);
		// Colours the five characters after the first "~" in the hint; for "ab~cdefgh" the index
		// is 2 and the span covers 3 to 8, "cdefg".
		SpannableStringBuilder style = new SpannableStringBuilder(hintText.getText());
		int index = hintText.getText().toString().indexOf("~");
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#e7370c")), index + 1, index + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		hintText.setText(style);

		shelfButton = (ImageView) findViewById(R.id.btn_shucheng);
		shelfButton.setOnClickListener(this);
		commentButton = (ImageView) findViewById(R.id.btn_tucao);
		commentButton.setOnClickListener(this);
		
		bannerLayout = (RelativeLayout) findViewById(R.id.bannner_layout);
		topImage = (ImageView) findViewById(R.id.topimage);
		gridView = (MyGridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new EndPageItemClickListener(this));
		
		// screenWidth and imageLoader come from BaseActivity.
		recommendAdapter = new RecommendGridAdapter(this, screenWidth, imageLoader, displayOptions);
		gridView.setAdapter(recommendAdapter);
		gridView.setFocusable(false);
	}
	
	private void loadDetail() {
		// Offline, the chain never starts, so neither banner nor recommendations load.
		if (!CommonUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		} else {
			// Detail is requested for TabSelectActivity.lastTag, not for bookId; with no tag
			// nothing is requested at all.
			if (!CommonUtils.isEmpty(TabSelectActivity.lastTag)) {
				requestType = 3;
				extraParams.clear();
				JSONObject object = new JSONObject();
				try {
					object.put("bookid", TabSelectActivity.lastTag);
					// The JSON body goes as an encrypted string; the reply arrives in
					// onStatUploaded under requestType 3.
					requestEncryptedPost("http://api.example/comic_v2/comicsdetail_v2", object.toString(),
							true, -1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void loadAdConfig() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		} else {
			requestType = 1;
			extraParams.clear();
			// A group of "0" from the detail step is replaced with "138", so the ad request always
			// names a group.
			extraParams.put("adgroupid",  adGroupId.equals("0") ? "138" : adGroupId);
			extraParams.put("platformtype", String.valueOf(getAppType()));
			extraParams.put("maxtargetmethod", "99");
			requestPost("http://api.example/comic/getproad", true, -1);
		}
	}

	private void loadRecommend() {
		// An already-filled adapter skips the request, so a repeated call does not reload the
		// grid.
		if (recommendAdapter == null || recommendAdapter.getCount() <= 0) {
			requestType = 2;
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("channelid", ChannelUtils.getChannel(this));
				jsonObject.put("deviceid",CommonUtils.getJsonValue(getDeviceInfoJson(this),"device_id"));
				jsonObject.put("mac",CommonUtils.getJsonValue(getDeviceInfoJson(this),"mac"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The body is built either way but only posted when online.
			if (CommonUtils.isNetworkAvailable(this)) {
				postJson("http://api.example/comic/gltj_v2", jsonObject, true, 15);
			}
		}
	}
	
	@Override
	protected void onStatUploaded(String result, int postType) {
		super.onStatUploaded(result, postType);
		// A null result shows the error toast and changes nothing.
		if(result == null){
			showToast("亲！服务器出问题了，请稍后再试！",Toast.LENGTH_SHORT);
		}else if ("200".equals(CommonUtils.getJsonValue(result, "code"))) {
			try {
				if (requestType == 1) {
					String str = CommonUtils.getJsonValue(result,"info");
					String adGroupId = CommonUtils.getJsonValue(str,"adlistjson");
					// The local adGroupId here holds the adlistjson text and shadows the field.
					// The length test skips an info value of two characters or fewer, such as
					// "{}".
					if (str.length() > 2) {
						List<BookShopBannerBean> list = JsonUtils.fromJson(adGroupId,
						new EndPageBannerListType(this).getType());
						if (list != null && !list.isEmpty()) {
							bannerList = list;
							// When any SDK banner is listed, showBanner is not called here; only a
							// list without SDK banners is shown at once.
							int total = loadThirdPartyAds();
							if (total <= 0) {
								showBanner();
							}
						}
					}
					// Recommendations load after any "200" ad response, whether or not banners
					// were shown.
					loadRecommend();
				} else if (requestType == 2) {
					if (!TextUtils.isEmpty(result)) {
						if(result==null||!"200".equals(JsonUtils.getString(result, "code")))
							return;
						String str = JsonUtils.getString(result, "info");
						str = JsonUtils.getString(str, "topBigBooks");
						List<RecommendBean> list = JsonUtils.fromJson(str,
								new EndPageRecommendListType(this).getType());
						if (list != null && !list.isEmpty()) {
							recommendAdapter.setList(list);
							recommendAdapter.notifyDataSetChanged();
						}
					}
				} else if(requestType == 3){
					if (!TextUtils.isEmpty(result)) {
						if(result!=null&&"200".equals(JsonUtils.getString(result, "code"))){
							String str = JsonUtils.getString(result, "info");
							String detailStr = JsonUtils.getString(str, "comicsdetail");
							if (detailStr != null && detailStr.length() > 2) {
								List<BigBookBean> bookList = JsonUtils
										.fromJson(detailStr,
												new EndPageBigBookListType(this).getType());
								if (bookList != null && bookList.size() > 0) {
									// Only the first book's adgroupid is used; null becomes "0".
									adGroupId = bookList.get(0).adgroupid == null ? "0" : bookList.get(0).adgroupid;
								} else {
									showToast("亲！服务器出问题了，请稍后再试！",Toast.LENGTH_SHORT);
								}
							}
						}
						// Runs after any non-empty "200" detail response, even without a usable
						// book, so adGroupId may still be "0".
						loadAdConfig();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counts SDK-served banners per loader and starts each loader for that many ads. With two
	 * "gdt|001" and one "bd|001" bean it returns 3, and the caller then skips its own showBanner
	 * call.
	 */
	private int loadThirdPartyAds() {
		int gdtCount = 0;
		int baiduCount = 0;
		for (int i = 0; i < bannerList.size(); i++) {
			BookShopBannerBean bean = bannerList.get(i);
			// target method "11" marks banners served by an ad SDK
			if ("11".equals(bean.targetmethod)) {
				// Other targetargument values under "11" are counted by neither loader.
				switch(bean.targetargument){
				case "gdt|001":
					gdtCount++;
					break;
				case "bd|001":
					baiduCount++;
					break;
				}
			}
		}
		if (gdtCount > 0) {
			gdtAdvert = new GDTAdvert(this, new EndPageGdtAdListener(this));
			gdtAdvert.loadAd(gdtCount);
		}
		
		if (baiduCount > 0) {
			loadBaiduAd(baiduCount);
		}

		return gdtCount + baiduCount;
	}
	
	private AdInterface baiduAdvert;
	List<Object> baiduAds;
	
	/**
	 * Replaces any earlier Baidu loader, so baiduAdvert always refers to the latest request.
	 */
	private void loadBaiduAd(int num) {
		baiduAdvert = new BaiduAdvert(this, new EndPageBaiduAdListener(this));
		baiduAdvert.loadAd(num);
	}
	
	final void showBanner() {
		// Layout height is 240/800 of the screen plus 10dp; for a 1600-pixel screen that is 480
		// pixels plus 10dp.
		int height = DensityUtils.dpToPx(this, 10);
		height = (screenHeight * 240 / 800 + height);
		bannerLayout.getLayoutParams().height = height;
		// An empty list still resizes the layout but builds no pages.
		if (bannerList == null || bannerList.isEmpty()) {
			return;
		}
		views = new ArrayList<View>();
		int baiduNum = 0;
		int gdtNum = 0;
		for (BookShopBannerBean bean : bannerList) {
			ImageView image = null;
			if ("11".equals(bean.targetmethod)) {
				switch(bean.targetargument){
				case "gdt|001":
					// The nth gdt banner gets a page only when at least n gdt ads are loaded.
					// Showing one reports an exposure to the loader.
					if(gdtAds != null){
						if (gdtNum < gdtAds.size()) {
							image = new ImageView(this);
							image.setScaleType(ImageView.ScaleType.FIT_XY);
							imageLoader.displayImage(bean.imageurl, image, displayOptions, null);
							views.add(image);
							if (gdtAdvert != null) {
								gdtAdvert.onExposured(bannerLayout, bean.imageurl);
							}
							gdtNum++;
						}
					}
					break;
				case "bd|001": 
					if(baiduAds != null){
						if (baiduNum < baiduAds.size()) {
							image = new ImageView(this);
							image.setScaleType(ImageView.ScaleType.FIT_XY);
							imageLoader.displayImage(bean.imageurl, image, displayOptions, null);
							views.add(image);
							if (baiduAdvert != null) {
								baiduAdvert.onExposured(bannerLayout, bean.imageurl);
							}
							baiduNum++;
						}
					}
					break;
				}
			} else {
				image = new ImageView(this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(bean.imageurl, image, displayOptions, null);
				views.add(image);
			}
		}
		// More than one bean selects the pager, even when fewer pages were built than beans.
		if (bannerList.size() > 1) {
			topImage = (ImageView) bannerLayout.findViewById(R.id.topimage);
			viewPager = (MyViewPager) bannerLayout.findViewById(R.id.viewpager);
			topImage.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			dots = new ImageView[bannerList.size()];
			// The pager itself takes 240/800 of the screen height; the extra 10dp stays below it
			// for the dots.
			viewPager.getLayoutParams().height = (screenHeight * 240 / 800);
			dotLayout = (LinearLayout) bannerLayout.findViewById(R.id.layout_point);
			dotLayout.removeAllViews();
			for (int i = 0; i < dots.length; i++) {
				dots[i] = new ImageView(this);
				LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(12, 12);
				dotLayoutParams.gravity = Gravity.CENTER;
				dotLayoutParams.leftMargin = 8;
				dots[i].setLayoutParams(dotLayoutParams);
				// Only the first dot starts highlighted, matching the pager's initial position 0.
				if (i == 0) {
					dots[i].setBackgroundResource(R.drawable.dot_white);
				} else {
					dots[i].setBackgroundResource(R.drawable.dot_half_transparent);
				}
				dotLayout.addView(dots[i]);
			}

			// One or two pages get two spare copies, so the pager cycles through three or four
			// views and neighbouring positions never share one.
			spareViews = new ArrayList<View>();
			// With one view, both spares show bannerList.get(0); with two, they show get(0) and
			// get(1). With none or three or more, no spares are made.
			for (int i = 0; views.size() > 0 && views.size() < 3 && i < 2; i++) {
				ImageView image = new ImageView(this);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(bannerList.get(i % views.size()).imageurl, image,
						displayOptions, null);
				spareViews.add(image);
			}
			viewPager.setAdapter(new LoopPagerAdapter());
			viewPager.setOnSingleTouchListener(new EndPageBannerTouchListener(this));
			viewPager.setOnPageChangeListener(new DotPageChangeListener());
			// The thread is started only once, so a later showBanner call does not add a second
			// ticker.
			if (autoScrollThread == null) {
				autoScrollThread = new AutoScrollThread();
				autoScrollThread.start();
			}
		} else {
			topImage = (ImageView) bannerLayout.findViewById(R.id.topimage);
			viewPager = (MyViewPager) bannerLayout.findViewById(R.id.viewpager);
			topImage.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			topImage.getLayoutParams().height = (screenHeight * 240 / 800);
			// A single banner hides the dot area and shows its image in topImage.
			if (bannerList != null && !CommonUtils.isListEmpty(bannerList)) {
				View layout_point = bannerLayout.findViewById(R.id.layout_pointInfo);
				layout_point.setVisibility(View.GONE);
				imageLoader.displayImage(bannerList.get(0).imageurl, topImage, displayOptions, null);
			}
			topImage.setOnClickListener(new EndPageBannerClickListener(this));
		}
	}
	
	class DotPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// The position is reduced by views.size(); with three views, position 7 lights dot 1.
			currentPage = position;
			int pos = (position) % views.size();
			for (int i = 0; i < views.size(); i++) {

				LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
						12, 12);
				dotLayoutParams.leftMargin = 8;
				dotLayoutParams.gravity = Gravity.CENTER;
				dots[i].setLayoutParams(dotLayoutParams);
				if (i == pos) {
					dots[i].setBackgroundResource(R.drawable.dot_white);
				} else {
					dots[i].setBackgroundResource(R.drawable.dot_half_transparent);
				}

			}
		}
	}
	
	private class AutoScrollThread extends Thread {
		@Override
		public void run() {
			// destroyed is checked only after each sleep, so the thread may tick once more after
			// onDestroy.
			while (!destroyed) {
				try {
					sleep(5000);
					// The new page number is the message's what value for the banner handler.
					currentPage++;
					handler.sendEmptyMessage(currentPage);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// endless pager: positions wrap around the banner views
	class LoopPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A count this large lets the pager scroll forward as if without end; positions are
			// folded back in instantiateItem.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// With two views and two spares the modulus is 4, so position 5 gives views.get(1) and
			// position 6 gives spare 0.
			position = (position) % (views.size() + spareViews.size());
			// The same view instance serves every position that maps to it, and destroyItem never
			// detaches views. The spares come after the views, so with one or two views the
			// neighbouring positions still get different views. A view coming round again is first
			// removed from its current parent and then added again.
			View view = position < views.size() ? views.get(position)
					: spareViews.get(position - views.size());
			try {
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				((ViewPager) container).addView(view);
			} catch (Exception e) {
			}
			// The view itself is the page key, which isViewFromObject compares by identity.
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}
	
	/**
	 * SDK banners are only forwarded to their loader's adClick and logged, then return. Other
	 * banners are logged and opened with openBannerTarget.
	 */
	public void onBannerClick(BookShopBannerBean bean, View item) {
		if ("11".equals(bean.targetmethod)){
			switch(bean.targetargument){
			case "gdt|001":
				if (gdtAdvert != null) {
					gdtAdvert.adClick(item, bean.imageurl);
				}
				com.umeng.a.f.b(this,"sdk_guangdiantong",getString(R.string.sdk_endpager_click));
				break;
			case "bd|001":
				if(baiduAdvert != null){
					baiduAdvert.adClick(item, bean.imageurl);
				}
				com.umeng.a.f.b(this, "baidu_ad", getString(R.string.ad_baidu_endpager));
				break;
			}
			return;
		} else {
			com.umeng.a.f.b(this, "ad_yewei", getResources().getString(R.string.umeng_item));
		}
		openBannerTarget(this,bean,null);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Clears the activity stack except this class, then opens the tab screen with tag "2" and
		// closes this screen.
		case R.id.btn_shucheng:
			Intent intentbook2Shelf = new Intent(this, TabSelectActivity.class);
			intentbook2Shelf.putExtra("tag", "2");
			ActivityStack.getInstance().finishAllExcept(this.getClass());
			startActivity(intentbook2Shelf);
			finish();
			break;
		case R.id.btn_tucao:
			com.umeng.a.f.b(this, "circle_new", getResources().getString(R.string.umeng_item));
			loadClicksInfo();
			break;
		}
		
	}
	
	/**
	 * An open BookDetailActivity is told through EventBus, with code 101 and bookId, instead of a
	 * second copy being started. Either way this screen closes.
	 */
	public void loadClicksInfo(){
		
		if(ActivityStack.getInstance().containsActivity(BookDetailActivity.class)){
			EventBus.getDefault().post(new TopicEntry(BookDetailActivity.class.getSimpleName(),101,bookId));
		}else{
			Intent detailIntent = new Intent(this,BookDetailActivity.class);
			detailIntent.putExtra("bigBookId", bookId);
			startActivity(detailIntent);
		}
		
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and consumes the key; other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
		 	finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
}

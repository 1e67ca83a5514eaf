/*
 * Bookshop screen built as a waterfall list whose header shows promotional banners. Once the view
 * exists, the fragment requests the banners, and the shared response handler uses requestType to
 * tell which request answered. A banner response either builds an endlessly paging, auto-scrolling
 * banner pager with dot indicators or shows a single image. Only after that does it request the
 * first page of books, and scrolling to the end requests each later page. Banner taps go to
 * openBannerTarget, which chooses an activity by the banner's targetmethod code.
 */
package com.belvitia.blog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.CircleDetailActivity;
import com.belvitia.activity.GameDetailsActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ResultSearchActivity;
import com.belvitia.activity.TopicDetailActivity;
import com.belvitia.activity.WallpaperDetailActivity;
import com.belvitia.activity.WebViewActivity;
import com.belvitia.adapter.UpdateBookAdapter;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.UpdateBookBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.waterfall.MultiColumnListView;
import com.belvitia.waterfall.PLA_AbsListView;
import com.belvitia.waterfall.PLA_AbsListView.OnScrollListener;
import com.belvitia.waterfall.PLA_AdapterView;
import com.belvitia.waterfall.PLA_AdapterView.OnItemClickListener;
import com.belvitia.widget.MyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookShopFragment5 extends BaseFragment implements OnClickListener ,OnScrollListener{

	private ViewGroup rootView;
	private MultiColumnListView listView;

	private DisplayImageOptions loadingOptions;
	private UpdateBookAdapter adapter;
	private LinearLayout dotLayout;

	private TextView titleView;
	private View headerView;

	private ImageView [] dotViews;

	/**
	 * Started by showBanners only when there is more than one banner, and interrupted in
	 * onDestroyView.
	 */
	private AutoScrollThread autoScrollThread;
	private ImageView topImage;
	/**
	 * Set to 2 for the banner request and 1 for a book-list request; the response and error
	 * handlers branch on it, so the book list is requested only after the banner response has been
	 * handled.
	 */
	private int requestType;
	MyViewPager viewPager;
	private DisplayImageOptions bannerOptions;
	/**
	 * One ImageView per banner, null until showBanners builds the pager; its size is the modulus
	 * that wraps pager positions onto banners.
	 */
	List<View> bannerViews= null;
	/**
	 * Filled with addAll, so banners from an earlier successful response stay in the list.
	 */
	List<BookShopBannerBean> banners=new ArrayList<BookShopBannerBean>();
	
	/**
	 * Volatile because it is written on the main thread and read in the AutoScrollThread loop.
	 */
	private volatile boolean stopped = false;
	/**
	 * Absolute pager position. The auto-scroll thread increments it and the page-change listener
	 * sets it, and the banner index is this value modulo the banner count.
	 */
	int currentPage = 0;

	/**
	 * Updated by onScroll as first visible row plus visible row count, then compared against the
	 * row total when scrolling stops.
	 */
	private int lastVisibleEnd=0;
	/**
	 * Starts at 1 and is incremented before each additional book-list request.
	 */
	private int pageNo=1;
	
	@SuppressLint("HandlerLeak")
	private final Handler handler = new BannerPageHandler5(this);
	
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Banner images are cached on disk only; the list covers below are also cached in memory
		// and use the same placeholder for loading, empty URI and failure.
		bannerOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.shdow)
		.showImageOnFail(R.drawable.shdow)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565 )
		.build();
		loadingOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_bookrack)
		.showImageForEmptyUri(R.drawable.loading_bookrack)
		.showImageOnFail(R.drawable.loading_bookrack)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_recommend, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// loadClicksInfo must run before requestBanner, because the error path and the later
		// responses use rootView, listView, headerView and the adapter it creates.
		super.onViewCreated(view, savedInstanceState);
		loadClicksInfo();
		requestBanner();
	}

	@Override
	public void onDestroyView() {
		// The flag stops the loop, and the interrupt wakes the thread from its five-second sleep
		// so it checks the flag right away.
		stopped = true;
		if (autoScrollThread != null) {
			autoScrollThread.interrupt();
		}
		super.onDestroyView();
	}
	
	
	private void loadClicksInfo() {
		// The header inflated here holds both the banner pager and the single top image; only one
		// of them becomes visible later.
		rootView = (ViewGroup) getView().findViewById(R.id.rootView);
		headerView=LayoutInflater.from(getActivity()).inflate(R.layout.bookshop_viewpager, null);
		headerView.setFocusable(false);
		listView = (MultiColumnListView) getView().findViewById(R.id.staggeredGridView1);
		listView.addHeaderView(headerView);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new ItemClickListener());
		titleView=(TextView) headerView.findViewById(R.id.sub);
			// Two columns share the screen width minus 30 dp; e.g. 720 px wide at density 2 gives
			// (720 - 60) / 2 = 330 px per column.
			int width_list=(screenWidth-DensityUtils.dpToPx(getActivity(),30.0F))/2;
			adapter = new UpdateBookAdapter(getActivity(),width_list,imageLoader,loadingOptions);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void requestBanner( ){
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			requestType=2;
			// params is shared request state, so it is cleared before each request to keep stale
			// keys out.
			params.clear();
			params.put("adgroupid", "20");
			params.put("platformtype",String.valueOf(getAppType()));
			params.put("maxtargetmethod", "99");
			sendRequest("http://comic-api.example/comic/getproad",true,-1);
		}else{
			ensureErrorView();
			// The view is removed before it is added, so a repeated failure does not try to add a
			// view that is already a child of rootView.
			if(rootView!=null&&failView!=null){
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		}
	}


	private void loadBookList() {
		// Without a network nothing happens and no error view is shown; the page size is fixed at
		// 10 and the page number comes from pageNo.
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			requestType=1;
			JSONObject json=new JSONObject();
			try {
				json.put("pageno", pageNo);
				json.put("pagesize", "10");
				json.put("type", "2");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.clear();
			postJson("http://comic-api.example/comic/comicslist_v2_sb", json,false,-1);
		}
	}

	private void appendBooks(List<UpdateBookBean> books) {
		adapter.appendBooks(books);
		adapter.notifyDataSetChanged();
	}

	private void ensureErrorView() {
		// failView is created once; its retry control reruns the banner request and its
		// check-connection control opens network settings, both through onClick.
		if (failView == null) {
			showQueryFail();
			if(failView != null){
				failView.findViewById(R.id.checkConnected).setOnClickListener(this);
				failView.findViewById(R.id.repeat).setOnClickListener(this);
			}
		}
	}

	@Override
	protected void handleError(Throwable t,String sssa,int postion,String url) {
		super.handleError(t,sssa,postion,url);
		// Only a failed banner request shows the error view; book-list failures get only the base
		// class handling.
		if(requestType==2){
			ensureErrorView();
			if(rootView != null && failView != null){
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		}
	}

	@Override
	protected void handleResponse(String response,int postion) {
		super.handleResponse(response,postion);
		// TYPE is always 1 here, so every failure branch in handleResponse4 shows its toast.
		handleResponse4(response, 1);
		if(rootView != null){
			// Any response removes the error view, which clears it once a retry succeeds.
			rootView.removeView(failView);
		}
	}

	private void handleResponse4(String response, int TYPE) {
		if (response == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);

		} else {
			try {
				if ("200".equals(CommonUtils.getJsonValue(response, "code"))) {
					if(requestType==1){
						String info = CommonUtils.getJsonValue(response, "info");
						// An info value of two characters or fewer, such as an empty object or
						// array, is treated as no data and shows the error toast.
						if (info.length() > 2) {
							String comicsList = CommonUtils.getJsonValue(info, "comicsList");
							List<UpdateBookBean> beanList = new ArrayList<UpdateBookBean>();
							Type listType = new UpdateBookListType(this).getType();
							beanList =  new Gson().fromJson(comicsList, listType);
							if(beanList!=null&&!beanList.isEmpty()){
								appendBooks(beanList);
							}else{
								if (TYPE == 1) 
									showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
							}
						} else {
							if (TYPE == 1) 
								showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
						}
					}else if(requestType==2){
						// For banners, an info value of two characters or fewer skips parsing
						// without a toast, and the book list is still requested.
						String info = CommonUtils.getJsonValue(response, "info");
						String adlistjson = CommonUtils.getJsonValue(info, "adlistjson");
						List<BookShopBannerBean> beanList = new ArrayList<BookShopBannerBean>();
						if (info.length() > 2) {
							Type listType = new BannerListType(this).getType();
							beanList =  new Gson().fromJson(adlistjson, listType);
							if(beanList!=null&&!beanList.isEmpty()){
								banners.addAll(beanList);
								showBanners();
							}else{
								if (TYPE == 1) 
									showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
							}
						}
						// The book-list request always follows a 200 banner response, even with no
						// banners; a parse exception thrown earlier skips it.
						loadBookList();
					}
				} else {
					showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void showBanners(){
		// The header is the banner height (240/800 of the screen height) plus 10 dp; e.g. a 1280
		// px screen gives 384 px plus 10 dp.
		headerView.setLayoutParams(new PLA_AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,  screenHeight * 240 / 800+DensityUtils.dpToPx(getActivity(),10.0F)));
		// With two or more banners the pager is shown; with exactly one, the else branch shows a
		// single static image.
		if(banners.size()>1){
			topImage=(ImageView) headerView.findViewById(R.id.topimage);
			viewPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
			topImage.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			bannerViews= new ArrayList<View>();
			dotViews = new ImageView[banners.size()];
			viewPager.getLayoutParams().height = screenHeight * 240 / 800;
			dotLayout = (LinearLayout) headerView.findViewById(R.id.layout_point);
			for (int i = 0; i < dotViews.length; i++) {
				dotViews[i] = new ImageView(getActivity());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
				lp.gravity = Gravity.CENTER;
				lp.leftMargin = 8;
				dotViews[i].setLayoutParams(lp);
				// The first dot starts selected at 20x20, and the others stay 12x12, matching the
				// pager's starting page 0.
				if (i == 0) {
					titleView.setText(banners.get(0).title);
					LayoutParams layoutParams = dotViews[i].getLayoutParams();
					layoutParams.width = 20;
					layoutParams.height = 20;
					dotViews[i].setLayoutParams(layoutParams);
					dotViews[i].setBackgroundResource(R.drawable.dot_selected);
				} else {
					dotViews[i].setBackgroundResource(R.drawable.dot_normal);
				}
				dotLayout.addView(dotViews[i]);
			}
			for (int i = 0; i < banners.size(); i++) {
				bannerViews.add(newBannerView(getActivity(), i));
			}
			viewPager.setAdapter(new BannerPagerAdapter());
			viewPager.setOnSingleTouchListener(new BannerTouchListener6(this));
			viewPager.setOnPageChangeListener(new BannerPageChangeListener());
			// The flag is reset so that a new thread's loop runs after an earlier view was
			// destroyed.
			stopped = false;
			autoScrollThread = new AutoScrollThread();
			autoScrollThread.start();
		}else{
			topImage=(ImageView) headerView.findViewById(R.id.topimage);
			viewPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
			topImage.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			topImage.getLayoutParams().height = screenHeight * 240 / 800;
			titleView.setText(banners.get(0).title);
			if(TextUtils.isEmpty(banners.get(0).title)){
				headerView.findViewById(R.id.layout_pointInfo).setVisibility(View.GONE);
			}
			imageLoader.displayImage(banners.get(0).imageurl, topImage, bannerOptions, null);
			topImage.setOnClickListener(new BannerClickListener10(this));
		}
		listView.setFocusable(false);
	}
	@SuppressWarnings("deprecation")
	private void showSingleBanner(){
		headerView.setLayoutParams(new PLA_AbsListView.LayoutParams(LayoutParams.FILL_PARENT,  screenHeight * 240 / 800+DensityUtils.dpToPx(getActivity(),10.0F)));
		topImage=(ImageView) headerView.findViewById(R.id.viewpager);
		topImage.getLayoutParams().height = screenHeight * 240 / 800;
		titleView.setText(banners.get(0).title);
		if(TextUtils.isEmpty(banners.get(0).title)){
			headerView.findViewById(R.id.layout_pointInfo).setVisibility(View.GONE);
		}
		imageLoader.displayImage(banners.get(0).imageurl, topImage, bannerOptions, null);
		topImage.setOnClickListener(new TopBannerClickListener(this));
		listView.setFocusable(false);
	}

	/**
	 * Keeps currentPage in step with swipes, so auto-scroll continues from the page the user
	 * reached. It also updates the title and resets every dot to 12x12 before enlarging the
	 * selected one.
	 */
	class BannerPageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		public void onPageSelected(int position) {
			currentPage = position;
			int p=position % bannerViews.size();
			titleView.setText(banners.get(p).title);
			for (int i = 0; i < bannerViews.size(); i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
				lp.leftMargin = 8;
				lp.gravity = Gravity.CENTER;
				dotViews[i].setLayoutParams(lp);
				if(i == p){
					LayoutParams layoutParams = dotViews[i].getLayoutParams();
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

	private ImageView newBannerView(Context context, int index) {
		ImageView im= new ImageView(context);
		im.setScaleType(ScaleType.FIT_XY);
		// Loads asynchronously into the view; bannerOptions shows a placeholder until the image
		// arrives.
		imageLoader.displayImage(banners.get(index).imageurl, im, bannerOptions, null);
		return im;
	}

	/**
	 * Pages through Integer.MAX_VALUE positions, each mapped onto a banner by position modulo
	 * bannerViews.size().
	 */
	class BannerPagerAdapter extends PagerAdapter {
		// Effectively endless paging; positions wrap around the banner count.
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}
		@SuppressWarnings("deprecation")
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		/**
		 * A removed page detaches its view, so instantiateItem can attach that banner view again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Example: position 5 with 3 banners shows banner 2.
			int p=position % bannerViews.size();
			// A banner view still attached to another page is replaced by a new view showing the
			// same image.
			View v = bannerViews.get(p);
			if (v.getParent() != null) {
				v = newBannerView(container.getContext(), p);
			}
			// A failing addView is ignored, and the view is still returned as the page key.
			try {
				((ViewPager) container).addView(v);
			} catch (Exception e) {

			}
			return v;
		}
	}


	/**
	 * Every five seconds it increments currentPage and posts the new value as msg.what to the
	 * handler, which changes pages on the handler's thread.
	 */
	private class AutoScrollThread extends Thread {
		@Override
		public void run() {
			while (!stopped) {
				try {
					sleep(5 * 1000);
					currentPage++;
					handler.sendEmptyMessage(currentPage);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}



	protected void openBannerTarget(BookShopBannerBean item) {
		if(item!=null){
			Intent intent;
			// targetmethod is a numeric string; codes without a case below, such as 6 or 7, do
			// nothing.
			int targetmethod = Integer.parseInt(item.targetmethod);
			switch (targetmethod) {
			case 1:
				try {
					// Code 1 opens targetargument as a URI with ACTION_VIEW; any exception, such
					// as no activity to handle it, shows a URL error toast.
					String targetargument=item.targetargument;
					intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(targetargument);
					intent.setData(content_url);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(),
							getString(R.string.url_error),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				// Codes 2 and 3 both open the search results screen; they differ in the type extra
				// ("1" or "2"), and only code 2 adds the subject selector.
				intent = new Intent(getActivity(),ResultSearchActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("tittle", item.title);
				intent.putExtra("keyword", item.targetargument);
				intent.putExtra("selector", "subject");
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(getActivity(),ResultSearchActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("keyword", item.targetargument);
				intent.putExtra("tittle", item.title);
				startActivity(intent);
				break;
			case 4:
				intent = new Intent(getActivity(),BookDetailActivity.class);
				intent.putExtra("bigBookId", item.targetargument);
				startActivity(intent);
				break;
			case 5:
				String targetargument=item.targetargument;

				// Only URLs with this prefix open anything; any other code-5 argument does
				// nothing.
				if(targetargument.startsWith("http://www.comic-site.example/znq")){

					int pos = targetargument.indexOf("?");
					String rotateArgs = getStringPref("rotateArgs", null);
					// The stored rotateArgs are joined with & if the URL already has a query,
					// otherwise with ?; e.g. "...?a=1" becomes "...?a=1&" plus the stored
					// arguments.
					if(pos != -1){
						targetargument+= ("&" + rotateArgs);
					}else{
						targetargument+= ("?" + rotateArgs);
					}

					intent=new Intent(getActivity(),WebViewActivity.class);
					intent.putExtra("contenturl", targetargument);
					// The unmodified argument is passed separately from the extended contenturl.
					intent.putExtra("url", item.targetargument);
					startActivity(intent);
				}
				break;
			case 8:
				// targetargument holds "id|kind": kinds 1 and 2 open the circle screen, 3 and 4
				// open the wallpaper screen with from 0 or 1, and other kinds do nothing; e.g.
				// "123|3".
				String[] args=item.targetargument.split("\\|");
				if (args[1]!=null&&args[0]!=null) {
					if (args[1].equals("1")||args[1].equals("2")) {
						intent = new Intent(getActivity(),CircleDetailActivity.class);
						intent.putExtra("id", args[0]);
						startActivity(intent);
					} else if (args[1].equals("3")) {
						intent = new Intent(getActivity(),
								WallpaperDetailActivity.class);
						intent.putExtra("id", args[0]);
						intent.putExtra("from", 0);
						startActivity(intent);
					} else if (args[1].equals("4")) {
						intent = new Intent(getActivity(),WallpaperDetailActivity.class);
						intent.putExtra("id", args[0]);
						intent.putExtra("from", 1);
						startActivity(intent);
					}
				}
				break;
			case 9:
				intent = new Intent(getActivity(),TopicDetailActivity.class);
				intent.putExtra("keyword", item.targetargument);
				intent.putExtra("tittle", item.title);
				startActivity(intent);
				break;
			case 10:
				intent=new Intent(getActivity(),GameDetailsActivity.class);
				intent.putExtra("appId", item.targetargument);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	
	class ItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(PLA_AdapterView<?> adapterView, View view,
				int position, long id) {
			try {
				com.umeng.a.f.b(getActivity(), "bookstore", getResources().getString(
						R.string.bookstore_original_list));
				// Position 0 is the banner header, so list positions are shifted down by one to
				// index the adapter; any exception is caught and printed.
				UpdateBookBean item = (UpdateBookBean) adapter.getItem(position - 1);
				Intent intent = new Intent(getActivity(), BookDetailActivity.class);
				intent.putExtra("bigBookId", item.bigbook_id);
				startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		
		}
		
		
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The row count is the books plus the header row; e.g. 10 books give 11, and first
			// visible 5 plus 6 visible rows also gives 11, which triggers page 2.
			int itemsLastIndex = adapter.getCount() + 1;
			if (lastVisibleEnd == itemsLastIndex && CommonUtils.isNetworkAvailable(getActivity())) {
				pageNo++;
				loadBookList();
			}
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleEnd = firstVisibleItem + visibleItemCount;
	}
	
	@Override
	public void onClick(View view) {
		// Only the two error-view controls are wired to this listener; any other id is ignored.
		switch (view.getId()) {
		case R.id.repeat:
			requestBanner();
			break;
		case R.id.checkConnected:
			NetworkSettingsUtils.openSettings(getActivity());
			break;
		}
	}
}

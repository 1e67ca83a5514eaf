/*
 * Builds a community screen with a banner header, a list of collected sections inside that header,
 * and a paged list of the other sections below it. Loading runs as a chain through handleResponse:
 * the banner reply starts the collected-section request, and that reply starts the first page of
 * other sections. Reaching the end of the main list asks for further pages. Both adapters hold the
 * very list objects stored in the fragment fields, so the collect toggle moves a section by
 * editing those fields directly. A login result or a "1" event clears both lists and restarts the
 * chain from the collected sections.
 */
package com.belvitia.blog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.activity.ComicDIYHomeActivity;
import com.belvitia.activity.CommunityComicActivity;
import com.belvitia.activity.CommunityTabActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.WallPaperActivity;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.CommunitySectionBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.widget.MyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the main list's scroll listener, and that listener is what triggers loading
 * of further pages.
 */
public class CommunityCircleFragment extends BaseFragment implements AbsListView.OnScrollListener{
	/**
	 * Created in setupBanner only when there are two or more banners. It loops until destroyed
	 * turns true.
	 */
	private AutoScrollThread autoScrollThread;
	/**
	 * Opened in onCreate and queried by loadCollectionIds for the collection saved on the device.
	 */
	private DatabaseHelper collectionDb;
	private LinearLayout pointLayout;
	MyViewPager viewPager;
	List<BookShopBannerBean> bannerList = new ArrayList<BookShopBannerBean>();
	/**
	 * Holds one ImageView per banner. The pager adapter picks from this list by position modulo
	 * its size.
	 */
	List<View> bannerViews = null;
	/**
	 * Holds second copies of the pages, filled only when there are exactly two banners, because
	 * one view cannot sit in the pager at two positions.
	 */
	private List<View> spareViews = null;
	ListView listView;
	private ListView collectedListView;
	private View headerView, footerView;
	/**
	 * Holds one indicator dot per banner. onPageSelected paints the current dot white and the rest
	 * half transparent.
	 */
	private ImageView[] dotViews;
	private DisplayImageOptions displayOptions;
	private ImageView topImage;
	/**
	 * Written both by the auto scroll thread and by onPageSelected, so a manual swipe sets the
	 * point from which automatic scrolling continues.
	 */
	int currentBannerIndex = 0;
	/**
	 * Set in onDestroy. The auto scroll loop checks it after each sleep and then stops.
	 */
	private boolean destroyed = false;
	/**
	 * Built over uncollectedSections in loadClicksInfo. It is null before the view is created,
	 * which the scroll and click handlers check for.
	 */
	UncollectedCircleAdapter uncollectedAdapter;
	CollectedCircleAdapter collectedAdapter;
	// 1 banners, 2 collected sections, 3 other sections, 4 collect toggle
	private int requestType;
	// 1 removes the section from the collection, 2 adds it
	int actionType = 1;
	/**
	 * Must be set before submitCollect sends a request, because that request reads its id.
	 */
	CommunitySectionBean currentSection;
	/**
	 * This same list object is handed to uncollectedAdapter. Changes here change what the main
	 * list shows, and the adapter's clearItems empties this field.
	 */
	List<CommunitySectionBean> uncollectedSections = new ArrayList<CommunitySectionBean>();
	/**
	 * Shared with collectedAdapter in the same way, so the collect toggle and the adapter always
	 * see one list.
	 */
	List<CommunitySectionBean> collectedSections = new ArrayList<CommunitySectionBean>();
	private List<String> sectionIdList = new ArrayList<String>();
	private final Handler bannerHandler = new BannerPageHandler2(this);
	/**
	 * Page of other sections to request next. It starts at 1, is raised by end-of-list scrolling,
	 * and is reset to 1 on every reload.
	 */
	private int pageNo = 1;
	/**
	 * Both are rebuilt by loadCollectionIds right before each collected-section request, so they
	 * are never null when that request reads them.
	 */
	private JSONArray collectSectionIds,bigBookIds;
	/**
	 * Index of the section that a collect toggle response moves: into collectedSections when
	 * actionType is 1, into uncollectedSections when it is 2.
	 */
	int selectedPosition;
	/**
	 * Position one past the last visible row, counting header views. It is compared against the
	 * item count to detect the end of the list.
	 */
	private int lastVisibleIndex = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is opened once here, and loadCollectionIds later queries it without
		// reopening.
		collectionDb = DatabaseHelper.getInstance(getActivity());
		collectionDb.open();
		// Shared by every banner and list image: images are cached on disc, scaled exactly and
		// decoded as RGB_565, with no placeholder while loading or on failure.
		displayOptions =
			new DisplayImageOptions.Builder()
				.showImageOnLoading(null).showImageOnFail(null). cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Lets onEventMainThread receive posted events. It is undone in onDestroyView.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_community_circle, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views and adapters must exist before requestBanners, because each response handler
		// writes into them.
		loadClicksInfo();
		requestBanners();
	}

	private void loadClicksInfo(){

		listView = (ListView) getView().findViewById(R.id.mlistview);
		headerView= LayoutInflater.from(getActivity()).inflate(R.layout.community_circle_headview, null);
		headerView.setFocusable(false);
		// The collected list is looked up inside the header, so it scrolls together with the main
		// list as its first row.
		collectedListView = (ListView)headerView.findViewById(R.id.mlistview);
		footerView= LayoutInflater.from(getActivity()).inflate(R.layout.community_circle_footview, null);
		// The header is added before setAdapter, keeping to the ListView rule on older platform
		// versions that header views come first. It also shifts item positions by one, which the
		// item click listener accounts for.
		listView.addHeaderView(headerView);

		uncollectedAdapter = new UncollectedCircleAdapter(getActivity(), uncollectedSections);
		collectedAdapter = new CollectedCircleAdapter(getActivity(), collectedSections);
		listView.setAdapter(uncollectedAdapter);
		listView.setOnScrollListener(this);
		collectedListView.setAdapter(collectedAdapter);
		collectedListView.setFocusable(false);
		collectedListView.setOnItemClickListener(new CollectedItemClickListener(this));
		// Main-list taps are mapped past the header and opened through openSection.
		listView.setOnItemClickListener(new UncollectedItemClickListener(this));
		footerView.setOnClickListener(new AllCirclesClickListener(this));
	}
	
	/**
	 * Four pairs, where communityid and id both equal "2", "3", "4" or "6", open dedicated
	 * screens. Any other section opens CommunityComicActivity with its title and the bean itself.
	 * For example, communityid "3" with id "3" opens WallPaperActivity, but communityid "3" with
	 * id "7" falls through to CommunityComicActivity. communityid must be non-null, since equals
	 * is called on it.
	 */
	void openSection(CommunitySectionBean section) {
		if(section.communityid.equals("2") && section.id.equals("2")){
			startActivity(new Intent(getActivity(), CommunityTabActivity.class).putExtra("communityid", "2").putExtra("communitysectionid", section.id));
		}else if(section.communityid.equals("3") && section.id.equals("3")){
			startActivity(new Intent(getActivity(), WallPaperActivity.class).putExtra("communityid", section.communityid).putExtra("communitysectionid", section.id));
		}else if(section.communityid.equals("4") && section.id.equals("4")){
			startActivity(new Intent(getActivity(), ComicDIYHomeActivity.class).putExtra("communityid", section.communityid).putExtra("communitysectionid", section.id));
		}else if(section.communityid.equals("6") && section.id.equals("6")){
			startActivity(new Intent(getActivity(), CommunityTabActivity.class).putExtra("communityid", "6").putExtra("communitysectionid", section.id));
		}else{
			Intent intent = new Intent(getActivity(), CommunityComicActivity.class);
			intent.putExtra("communityid", section.communityid);
			intent.putExtra("communitysectionid", section.id);
			intent.putExtra("title", section.sectiontitle);
			intent.putExtra("bean", section);
			startActivity(intent);
		}
	}

	/**
	 * Request code 1 selects the banner branch of handleResponse. Without a network nothing is
	 * sent, and since the section requests start only from this reply, neither list loads either.
	 */
	private void requestBanners(){
		if(CommonUtils.isNetworkAvailable(this.getActivity())){
			requestType = 1;
			String url = "http://comic-api.example/comic/getproad";
			// params is emptied first so values from an earlier request are not sent along.
			params.clear();
			params.put("adgroupid", "34");
			params.put("platformtype", String.valueOf(getAppType()));
			params.put("maxtargetmethod", "99");
			sendRequest(url,true,1);
		}
	}

	/**
	 * Reads the locally saved collection ids first so the server receives them with the request.
	 * It asks for one page of up to 200 sections of type 3 under request code 2, and a missing uid
	 * is sent as an empty string.
	 */
	private void requestCollectedSections(){

		loadCollectionIds();
		if(CommonUtils.isNetworkAvailable(getActivity())){
			requestType = 2;
			String url = "http://comic-api.example/comic/communitysectionlist";
			JSONObject json = new JSONObject();
			try {
				json.put("pageno", "1");
				json.put("pagesize", "200");
				json.put("type", "3");
				json.put("sort", "1");
				json.put("userid", AppConstants.currentUser.uid == null?"":AppConstants.currentUser.uid);
				json.put("collectcommunitysectionids", collectSectionIds);
				// The book ids key is added only when at least one book row was found.
				if(bigBookIds.length() > 0){
					json.put("collectbigbookids", bigBookIds);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The body goes as JSON. params is still cleared so leftovers from requestBanners do
			// not travel with it.
			params.clear();
			postJson(url, json,true,2);
		}
	}
	/**
	 * Asks for a page of 20 sections of type 2 at the current pageNo. Replies under code 3 are
	 * appended to the main list by handleResponse.
	 */
	private void requestUncollectedSections(){
		if(CommonUtils.isNetworkAvailable(getActivity())){
			requestType = 3;
			String url = "http://comic-api.example/comic/communitysectionlist";
			JSONObject json = new JSONObject();
			try {
				json.put("pageno", String.valueOf(pageNo));
				json.put("pagesize", "20");
				json.put("type", "2");
				json.put("sort", "1");
				json.put("userid", AppConstants.currentUser.uid == null?"":AppConstants.currentUser.uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.clear();
			postJson(url, json,true,3);
		}
	}
	
	/**
	 * Both arrays are recreated on every call, so ids do not pile up across reloads. Only rows
	 * with FIRST = 1 are read, newest readtime first. An error keeps whatever was read so far, and
	 * the cursor is closed in every case.
	 */
	private void loadCollectionIds(){
		Cursor cursor = null;
		bigBookIds = new JSONArray();
		collectSectionIds = new JSONArray();
		try{
			cursor = collectionDb.rawQuery("select * from MY_COLLECTION where FIRST = 1 order by readtime desc", null);
			while(cursor.moveToNext()){
				// rows with a section id are collected circles, the others are collected books
				String communitysectionid = cursor.getString(cursor.getColumnIndex("COMMUNITYSECTIONID"));
				// Example: a row with COMMUNITYSECTIONID "15" adds "15" to collectSectionIds,
				// while a row with an empty section id adds its BIGMID to bigBookIds.
				if(!TextUtils.isEmpty(communitysectionid)){
					collectSectionIds.put(communitysectionid);
				}else{
					String bigbookid = cursor.getString(cursor.getColumnIndex("BIGMID"));
					bigBookIds.put(bigbookid);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}			
		}
	}

	/**
	 * type is sent to the server unchanged. With no logged-in user, it opens LoginActivity with
	 * request code 20, unless the top activity's name already contains .LoginDialogActivity. That
	 * code 20 result later reloads the lists in onActivityResult.
	 */
	final void submitCollect(String type){
		String topActivityName = getTopActivityName(getActivity());
		if(CommonUtils.isEmpty(AppConstants.currentUser.uid)){
			if(!CommonUtils.contains(topActivityName, ".LoginDialogActivity")){
				Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(loginIntent,20);
				Toast.makeText(getActivity(), getString(R.string.login_collection), Toast.LENGTH_SHORT).show();
			}
		}else{
			if(CommonUtils.isNetworkAvailable(getActivity())){
				// The collect response is recognised by the request code 4 it passes.
				requestType = 4;
				String url = "http://comic-api.example/comic/communitysectioncollect";
				JSONObject json = new JSONObject();
				try {
					json.put("userid", AppConstants.currentUser.uid == null?"":AppConstants.currentUser.uid);
					// currentSection must be non-null here, or the exception escapes this catch,
					// which only handles JSONException.
					json.put("communitysectionid", currentSection.id);
					json.put("type", type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.clear();
				postJson(url, json,false,4);
			}else{
				Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Any result for code 20, whatever its resultCode, resets both lists and pageNo and restarts
	 * loading from the collected sections. Banners are not requested again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20) {
			uncollectedAdapter.clearItems();
			uncollectedAdapter.notifyDataSetChanged();
			pageNo = 1;
			collectedAdapter.clearItems();
			collectedAdapter.notifyDataSetChanged();
			requestCollectedSections();
		}
	}
	
	/**
	 * requestType is overwritten with the code the reply came back with, so the branch follows
	 * that code rather than whichever request was sent last. A null reply shows an error toast. A
	 * code other than "200" is dropped silently, as is any exception, and either one also ends the
	 * chain of follow-up requests.
	 */
	@Override
	protected void handleResponse(String response,final int requestCode) {
		super.handleResponse(response,requestCode);
		requestType = requestCode;
		if(response == null){
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			return;
		}
		try {
			String code = CommonUtils.getJsonValue(response, "code"); 
			if("200".equals(code)){
				if(requestType == 1){
					String info = CommonUtils.getJsonValue(response, "info"); 
					String adListJson = CommonUtils.getJsonValue(info, "adlistjson"); 
					List<BookShopBannerBean> mbannerList = new ArrayList<BookShopBannerBean>();
					// An info string of two characters or fewer, such as an empty object, counts
					// as no banners.
					if(info.length() > 2){
						Type listType = new BannerListTypeToken3(this).getType();
						ArrayList<BookShopBannerBean> book2 = new Gson().fromJson(adListJson, listType);
						if(book2 != null && !book2.isEmpty()){
							// Banners are appended to what bannerList already holds. setupBanner
							// runs only with at least one banner, and its single-banner branch
							// relies on that.
							bannerList.addAll(book2);
							setupBanner();
						}
					}
					// The collected-section request is sent even when no banners came back.
					requestCollectedSections();
				}else if(requestType == 2){
					String info = CommonUtils.getJsonValue(response, "info"); 
					List<CommunitySectionBean> beanList = new ArrayList<CommunitySectionBean>();
					if(info.length() > 2){
						Type listType = new CollectedSectionListTypeToken(this).getType();
						ArrayList<CommunitySectionBean> book2 = new Gson().fromJson(info, listType);
						if(book2 != null && !book2.isEmpty()){
							beanList.addAll(book2);
							collectedAdapter.addItems(beanList);
							collectedAdapter.notifyDataSetChanged();
						}
					}
					// The first page of other sections is requested only after the collected list
					// has been filled.
					requestUncollectedSections();
				}else if(requestType == 3){
					String info = CommonUtils.getJsonValue(response, "info"); 
					List<CommunitySectionBean> beanList = new ArrayList<CommunitySectionBean>();
					if(info.length() > 2){
						Type listType = new UncollectedSectionListTypeToken(this).getType();
						ArrayList<CommunitySectionBean> book2 = new Gson().fromJson(info, listType);
						if(book2 != null && !book2.isEmpty()){
							beanList.addAll(book2);
							// Each page is appended at the end, so with pageNo raised the list
							// grows by up to 20 per reply.
							uncollectedAdapter.addItems(beanList);
							uncollectedAdapter.notifyDataSetChanged();
						}
					}
				}else if(requestType == 4){
					// The section at selectedPosition in the collected list is added at the head
					// of the other list before it is removed, so the index still points at it. For
					// example, collected [A, B] with selectedPosition 1 becomes [A], and B becomes
					// the first other section.
					if(actionType == 1){
						Toast.makeText(getActivity(), R.string.community_remove_collect, Toast.LENGTH_SHORT).show();
						uncollectedSections.add(0, collectedSections.get(selectedPosition));
						uncollectedAdapter.notifyDataSetChanged();
						collectedSections.remove(selectedPosition);
						collectedAdapter.notifyDataSetChanged();
					}else if(actionType == 2){
						Toast.makeText(getActivity(), R.string.community_add_collect, Toast.LENGTH_SHORT).show();
						// The reverse move: the section is copied to the end of the collected
						// list, then removed from the other list at the same index.
						collectedSections.add(collectedSections.size(), uncollectedSections.get(selectedPosition));
						collectedAdapter.notifyDataSetChanged();
						uncollectedSections.remove(selectedPosition);
						uncollectedAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e1) {
		}
	}
	/**
	 * Only the event string "1" triggers the same reset as a login result. Any other string is
	 * ignored.
	 */
	public void onEventMainThread(String name) {
		if("1".equals(name)){
			uncollectedAdapter.clearItems();
			uncollectedAdapter.notifyDataSetChanged();
			pageNo = 1;
			collectedAdapter.clearItems();
			collectedAdapter.notifyDataSetChanged();
			requestCollectedSections();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreate.
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
	/**
	 * The banner area's height is 200/1000 of screenHeight. For example, a 1920-pixel screen gives
	 * 384 pixels.
	 */
	private void setupBanner(){
		headerView.findViewById(R.id.layout).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight*200/1000));
		// Two or more banners use the pager with dots and auto scrolling, while a single banner
		// uses the static top image.
		if(bannerList.size() > 1){
			topImage = (ImageView) headerView.findViewById(R.id.topimage);
			viewPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
			topImage.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			bannerViews = new ArrayList<View>();
			spareViews = new ArrayList<View>();
			dotViews = new ImageView[bannerList.size()];
			viewPager.getLayoutParams().height = screenHeight*200/1000;
			pointLayout = (LinearLayout) headerView.findViewById(R.id.layout_point);
			for (int i = 0; i < dotViews.length; i++) {
				dotViews[i] = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				params.leftMargin = 8;
				dotViews[i].setLayoutParams(params);
				// Only the first dot starts white, matching page 0 of the pager.
				if(i == 0){ 
					dotViews[i].setBackgroundResource(R.drawable.dot_white); 
				}else{ 
					dotViews[i].setBackgroundResource(R.drawable.dot_half_transparent); 
				} 
				pointLayout.addView(dotViews[i]);
			}
			for(int i=0;i<bannerList.size();i++){
				bannerViews.add(newBannerPage(i));
				// With exactly two banners, each page gets a second copy so the adapter can
				// alternate copies between neighbouring positions.
				if(bannerList.size() == 2){
					spareViews.add(newBannerPage(i));
				}
			}
	
			viewPager.setAdapter(new BannerPagerAdapter());
			viewPager.setOnSingleTouchListener(new BannerTouchListener(this));
			viewPager.setOnPageChangeListener(new BannerPageChangeListener());
	
			// The thread raises currentBannerIndex every 5000 ms and posts it to bannerHandler.
			autoScrollThread = new AutoScrollThread();
			autoScrollThread.start();
			
		}else{
			topImage = (ImageView) headerView.findViewById(R.id.topimage);
			viewPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
			topImage.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			topImage.getLayoutParams().height = screenHeight*200/1000;
			// An empty title hides the info and point layout under the single image.
			if(TextUtils.isEmpty(bannerList.get(0).title)){
				headerView.findViewById(R.id.layout_pointInfo).setVisibility(View.GONE);
			}
			imageLoader.displayImage(bannerList.get(0).imageurl,topImage,  displayOptions, null);
			topImage.setOnClickListener(new BannerClickListener5(this));
		}
		listView.setFocusable(false);
	}
	/**
	 * Returns a new view on each call, so two calls for the same index give two separate pages
	 * that can be attached at once.
	 */
	private ImageView newBannerPage(int i){
		ImageView imageView =new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY); 
		imageLoader.displayImage(bannerList.get(i).imageurl,imageView,  displayOptions, null);
		return imageView;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Counts header views and items together. For example, with one header and 20 items, the
		// last row is visible when this reaches 21.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every scroll state change while lastVisibleIndex equals the item count plus the header
		// advances pageNo and requests one more page.
		if(uncollectedAdapter != null){
			int adapter_count = uncollectedAdapter.getCount();
			if(lastVisibleIndex == adapter_count + listView.getHeaderViewsCount()){
				pageNo++;
				requestUncollectedSections();
			}
		}
	}
	/**
	 * The one-argument constructor keeps a private list. The two-argument one, used by the
	 * fragment, shares the caller's list.
	 */
	class UncollectedCircleAdapter extends BaseAdapter{
		final CommunityCircleFragment fragment = CommunityCircleFragment.this;
		private Context context;
		private List<CommunitySectionBean> sections = new ArrayList<CommunitySectionBean>();
		public UncollectedCircleAdapter(Context context){
			this.context = context;
		}
		public UncollectedCircleAdapter(Context context, List<CommunitySectionBean> sections){
			this.context = context;
			this.sections = sections;
		}
		public void clearItems(){
			sections.clear();
		}
		public void addItems(List<CommunitySectionBean> sectionList){
			sections.addAll(sectionList);
		}
		@Override
		public int getCount() {
			return sections.size();
		}

		@Override
		public Object getItem(int position) {
			return sections.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView (int position, View convertView ,ViewGroup parent) {
			CommunitySectionBean section = sections.get(position);
			UncollectedViewHolder holder = null;
			// A recycled row reuses the child views found once and stored in its tag.
			if(convertView == null){
				holder = new UncollectedViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.community_circle_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.circle_name);                        
				holder.todayCountView = (TextView) convertView.findViewById(R.id.todaycount);
				holder.memberCountView = (TextView) convertView.findViewById(R.id.member);                
				holder.imageView = (ImageView) convertView.findViewById(R.id.circle_imag);
				holder.collectButton = (ImageView) convertView.findViewById(R.id.collect);
				convertView.setTag(holder);
			} else {
				holder = (UncollectedViewHolder)convertView.getTag();
			}
			try{
				holder.nameView.setText(section.sectiontitle);
				holder.todayCountView.setText("主题："+section.discusscount+"贴");
				holder.memberCountView.setText("成员："+section.collectnum+"人");
				imageLoader.displayImage(section.sectionimage, holder.imageView, displayOptions, null);
				// Every row here shows the not-collected icon. The listener is replaced on each
				// bind so it carries this row's section and position.
				holder.collectButton.setBackgroundResource(R.drawable.collect_normal);
				holder.collectButton.setOnClickListener(new CollectSectionClickListener(this,section, position));
			}catch(Exception e){
				e.printStackTrace();
			}
			return convertView;
		}
		class UncollectedViewHolder{
			TextView nameView;                        
			TextView todayCountView;
			TextView memberCountView;                        
			ImageView imageView;
			ImageView collectButton;
		}
	}
	
	/**
	 * Uses the same row layout and binding as the uncollected adapter, differing only in how the
	 * collect button is shown.
	 */
	class CollectedCircleAdapter extends BaseAdapter{
		final CommunityCircleFragment fragment = CommunityCircleFragment.this;
		private Context context;
		private List<CommunitySectionBean> sections = new ArrayList<CommunitySectionBean>();
		public CollectedCircleAdapter(Context context){
			this.context = context;
		}
		public CollectedCircleAdapter(Context context, List<CommunitySectionBean> sections){
			this.context = context;
			this.sections = sections;
		}
		public void clearItems(){
			sections.clear();
		}
		public void addItems(List<CommunitySectionBean> sectionList){
			sections.addAll(sectionList);
		}
		@Override
		public int getCount() {
			return sections.size();
		}

		@Override
		public Object getItem(int position) {
			return sections.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView (int position,View convertView ,ViewGroup parent) {
			CommunitySectionBean section = sections.get(position);
			CollectedViewHolder holder = null;
			if(convertView == null){
				holder = new CollectedViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.community_circle_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.circle_name);                        
				holder.todayCountView = (TextView) convertView.findViewById(R.id.todaycount);
				holder.memberCountView = (TextView) convertView.findViewById(R.id.member);                
				holder.imageView = (ImageView) convertView.findViewById(R.id.circle_imag);
				holder.collectButton = (ImageView) convertView.findViewById(R.id.collect);
				convertView.setTag(holder);
			} else {
				holder = (CollectedViewHolder)convertView.getTag();
			}
			try{
				holder.nameView.setText(section.sectiontitle);
				holder.todayCountView.setText("主题："+section.discusscount+"贴");
				holder.memberCountView.setText("成员："+section.collectnum+"人");
				imageLoader.displayImage(section.sectionimage, holder.imageView, displayOptions, null);
				// public sections cannot be removed from the collection
				if(section.ispublic.equals("1")){
					holder.collectButton.setVisibility(View.GONE);
				}else{
					// Visibility is set in both branches because a recycled row may arrive with
					// its button hidden.
					holder.collectButton.setVisibility(View.VISIBLE);
					holder.collectButton.setBackgroundResource(R.drawable.collect_pressed);
				}
				holder.collectButton.setOnClickListener(new SectionActionClickListener(this,section, position));
			}catch(Exception e){
				e.printStackTrace();
			}
			return convertView;
		}
		class CollectedViewHolder{
			TextView nameView;                        
			TextView todayCountView;
			TextView memberCountView;                        
			ImageView imageView;
			ImageView collectButton;
		}
	}
	/**
	 * Sleeps 5000 ms, then advances currentBannerIndex and sends it as the message's what to
	 * bannerHandler, so the page change happens on the handler's thread. An interrupt only prints
	 * a trace, and the loop goes on.
	 */
	private class AutoScrollThread extends Thread {

		@Override
		public void run() {
			while (!destroyed) {
				try {
					Thread.sleep(5000);
					currentBannerIndex++;
					bannerHandler.sendEmptyMessage(currentBannerIndex );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}

	}
	// endless pager: positions wrap around the banner views
	class BannerPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() { 
			// The huge count lets the pager keep moving forward. instantiateItem reduces each
			// position to a real view by modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Left empty, so pages stay attached to the pager once added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// For example, page 7 with 3 banners shows view 1. With two banners, every other pair
			// of positions takes a spare, so neighbouring pages never share a view.
			View page = (bannerViews.size() == 2 && (position / 2) % 2 == 1)
					? spareViews.get(position % 2) : bannerViews.get(position % bannerViews.size());
			// addView throws for a page that is already attached, because a view can have only one
			// parent. The exception is ignored and that page is returned as it is.
			try{
				((ViewPager) container).addView(page);	
			}catch(Exception e){}
			return page;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}
	class BannerPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Storing the position makes automatic scrolling continue from the page the user
			// chose.
			currentBannerIndex = position;
			// For example, position 5 with 3 banners lights dot 2.
			position = position % bannerViews.size(); 
			for(int i=0;i < bannerViews.size();i++){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				params.leftMargin = 8;
					params.gravity = Gravity.CENTER;
				dotViews[i].setLayoutParams(params);
				if (position == i) {
					params = (android.widget.LinearLayout.LayoutParams) dotViews[i].getLayoutParams();
					dotViews[i].setBackgroundResource(R.drawable.dot_white); 
				} else { 
					dotViews[i].setBackgroundResource(R.drawable.dot_half_transparent); 
				}
			}

		}

	}
}

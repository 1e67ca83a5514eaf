/*
 * Shows a community feed: a banner carousel as the list header, an optional topic header, and a
 * paged list that mixes posts with rows of recommended users, with pull-down refresh and pull-up
 * paging. When the view is created it first renders a JSON snapshot cached on external storage,
 * then requests banners; the banner response or error is what starts the first feed request, and
 * the isFirst flag blocks later refreshes until then. Network results come back through
 * handleResponse keyed by request code, and parseJsonData merges each page into blogItemBeanList,
 * the same list instance the list adapter draws from. Like, follow and reply actions edit that
 * shared list in place, and string events from EventBus toggle the drafts notice and bump
 * counters.
 */
package com.belvitia.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.activity.BlogReplyActivity;
import com.belvitia.activity.LoginActivity;
import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.RePostDiscussActivity;
import com.belvitia.activity.WeiboRecommendActivity;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.BlogItemBean;
import com.belvitia.bean.BlogListBean;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.ExtendInfoBean;
import com.belvitia.bean.GroundTopicBean;
import com.belvitia.bean.RecommendUserBean;
import com.belvitia.bean.WeiboPicUrlBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.view.CircleImageView;
import com.belvitia.widget.MyViewPager;
import com.belvitia.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener; post_type records which gesture started the pending
 * feed request (1 initial load, 2 header refresh, 3 footer paging) so parseJsonData and
 * handleError know how to merge rows and which spinner to stop.
 */
public class CommunityFragment extends BaseFragment implements View.OnClickListener,
PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	MyViewPager viewPagers;
	/**
	 * Filled by each successful banner response; showBanner reads it and its single-banner branch
	 * needs at least one entry.
	 */
	List<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();
	/**
	 * One ImageView page per banner, in banner order; the pager maps its very large position range
	 * onto this list with modulo.
	 */
	List<View> mListImg = null;
	/**
	 * Second copy of each banner page, filled only when there are exactly two banners, because a
	 * View can have only one parent and two neighbouring pager positions would otherwise need the
	 * same view.
	 */
	private List<View> spareImg = null;
	private Context mContext;
	/**
	 * Set in onDestroy; the auto-scroll thread checks it after every sleep to leave its loop.
	 */
	private boolean isDestroy = false;
	/**
	 * Pager position written by two sides: the auto-scroll thread increments it and sends it to
	 * the handler, and onPageSelected overwrites it with the page actually shown after a swipe.
	 */
	int currentPage = 0;
	private ListView mlistview;
	private View headView;
	private DisplayImageOptions options2;
	private DisplayImageOptions mImageLoadingOptions;
	private ImageView topimageView;
	private ImageView[] tips;
	private AutoScrollThread st;
	public DatabaseHelper dbCache;
	private PullToRefreshView mPullToRefreshView;
	private RelativeLayout draftNoticeLayout;
	private ViewGroup rootView;
	private View footView;
	private BlogListAdapter blogListAdapter;
	/**
	 * Whether footView is currently attached to the list, so add and remove are never repeated; it
	 * starts true because loadView attaches the footer immediately.
	 */
	private boolean footView_b = false;
	private int post_type = 1;
	/**
	 * Becomes true once the banner request has resolved and the first feed page was requested;
	 * header refresh, footer paging and the post-login reload do nothing while it is false.
	 */
	private boolean isFirst = false;
	/**
	 * 1-based page number sent to the feed request; reset to 1 by header refresh and after login,
	 * incremented by footer paging.
	 */
	private int pageno = 1;
	private LinearLayout pointLinearLayout;
	/**
	 * Passed to BlogListAdapter by reference, so adapter clear/addAll and the direct edits in
	 * toggleFollow, togglePraise and the event handler all act on this one list; indexes are
	 * adapter positions, which exclude the list headers.
	 */
	private List<BlogListBean> blogItemBeanList = new ArrayList<BlogListBean>();
	/**
	 * Index of the post a child screen is acting on, or -1 for none; read by the '101'/'102'
	 * counter events and by the deletion result, which resets it to -1.
	 */
	int pos = -1;
	String followState;//是否已关注
	private View talentView;
	private String userId;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Builds two image option sets: options2 for banners, grid pictures, covers and user avatars
	 * in the recommendation list, and mImageLoadingOptions with a fallback icon for post avatars.
	 * The EventBus registration made here is balanced by the unregister in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		options2 = new ImageOptionsFactory()
		.buildScaledOptions(R.drawable.loading_bookrack, true,
				ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);

		// Same icon while loading and on failure, cached on disk, scaled exactly and decoded as
		// RGB_565 to halve bitmap memory compared with ARGB_8888.
		mImageLoadingOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.log_icon_normal)
				.showImageOnFail(R.drawable.log_icon_normal)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		dbCache = DatabaseHelper.getInstance(getActivity().getApplicationContext());
		dbCache.open();
		EventBus.getDefault().register(this);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tablist, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Order matters: loadView must create the list, adapter and pull view before loadData fills
	 * them from the cache, and loadBannersData then starts the network chain that ends in the
	 * first feed request.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadView();
		loadData();
		loadBannersData(); 
	}
	
	/**
	 * Builds the list: banner header first, then the footer (attached but hidden, which is why
	 * footView_b starts true), then the adapter. talentView is only inflated here; it becomes a
	 * header later, when topic data arrives.
	 */
	private void loadView() {
		//草稿箱提示
		draftNoticeLayout = (RelativeLayout)getView().findViewById(R.id.draft_notice_layout);
		draftNoticeLayout.setOnClickListener(new DiscussEntryClickListener(this));
		rootView = (ViewGroup)getView().findViewById(R.id.rootView);
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.wallpaper_viewpager, null);
		headView.setFocusable(false);
		
		talentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.ground_topic_layout, null);
		talentView.setFocusable(false);
		
		mlistview = (ListView) getView().findViewById(R.id.mlistview);
		mlistview.setDividerHeight(0);
		
		// The banner header is added before setAdapter, which older Android releases require for
		// header views.
		mlistview.addHeaderView(headView);
		footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_footer_view_discuss, null);
		// Added as not selectable, so taps on the footer row produce no item click.
		mlistview.addFooterView(footView, null, false);
		blogListAdapter = new BlogListAdapter(blogItemBeanList);
		mlistview.setAdapter(blogListAdapter);
		footView.setVisibility(View.GONE);
		footView_b = true;
		mPullToRefreshView = (PullToRefreshView) getView().findViewById(
				R.id.pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// The last-updated label uses the device locale's date format.
		mPullToRefreshView
		.setLastUpdated(new Date().toLocaleString());
	}
	
	/**
	 * EventBus delivers String events here on the UI thread. '10' and '11' show and hide the
	 * drafts notice; '101' and '102' add one to the forward or reply count of the post at pos.
	 * Counts are strings, so each is parsed, incremented and turned back into text, for example
	 * '7' becomes '8', then the list is redrawn.
	 */
	public void onEventMainThread(String refresh_sign){
		if("10".equals(refresh_sign)){
			draftNoticeLayout.setVisibility(View.VISIBLE);
		}
		if("11".equals(refresh_sign)){
			draftNoticeLayout.setVisibility(View.GONE);
		}
		if("101".equals(refresh_sign)){
			blogItemBeanList.get(pos).forwardcount = String.valueOf(Integer.valueOf(blogItemBeanList.get(pos).forwardcount) + 1);
			blogListAdapter.notifyDataSetChanged();
		}
		
		if("102".equals(refresh_sign)){
			blogItemBeanList.get(pos).replycount = String.valueOf(Integer.valueOf(blogItemBeanList.get(pos).replycount) + 1);
			blogListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Shows the last cached first page before any network call so the list is not blank while
	 * loading. The cached text is parsed only when its top-level code is '200'; since post_type is
	 * still 1, parseJsonData treats it as an initial load, clears the list and writes the same
	 * JSON back to the file.
	 */
	private void loadData() {
		String path = CommonUtils
				.readFile(Environment.getExternalStorageDirectory() + "/VisitActivity/weiboGroundjson.txt");
		if (!CommonUtils.isEmpty(path)) {
			if ("200".equals(CommonUtils.getJsonValue(path, "code"))) {
				parseJsonData(path);	
			}
		}
		
	}
	
	
	/**
	 * Requests the banner group with request code 26; the 26 branches of handleResponse and
	 * handleError then start the first feed page. params is shared by all requests, hence the
	 * clear before filling. Offline, only a toast is shown, so isFirst stays false and pulls are
	 * ignored until the retry button calls this again.
	 */
	private void loadBannersData() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			params.clear();  
			params.put("adgroupid", "84"); 
			params.put("platformtype", String.valueOf(getAppType())); 
			params.put("maxtargetmethod", "99"); 
			sendRequest(
					"http://api.example/comic/getproad",
					true,
					26);
		} else {
			Toast.makeText(getActivity(), R.string.detail_net_error,
					Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Posts a JSON body for one feed page: page number from pageno, page size 20, type 7, and the
	 * user id or an empty string when logged out. Request code 27 routes the answer to
	 * parseJsonData. Nothing is sent when offline.
	 */
	private void initTopBlogData() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pageno", pageno);
                jsonObject.put("pagesize", "20");
                jsonObject.put("userid", AppConstants.currentUser.uid == null ? ""
                        : AppConstants.currentUser.uid);
                jsonObject.put("type", "7");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            params.clear();
            requestWithTokenAndBodyNoRetry("http://api.example/comic_v2/bloglist", jsonObject.toString(), false,
                    27);
        }
    }
	 
	/**
	 * Same body shape as the feed request but with type 3 and request code 108, whose answer fills
	 * the topic header through parseRecomendTalent.
	 */
	private void initRecommendData() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("pageno", pageno);
				jsonObject.put("pagesize", "20");
				jsonObject.put("userid", AppConstants.currentUser.uid == null ? ""
						: AppConstants.currentUser.uid);
				jsonObject.put("type", "3");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			params.clear();
			requestWithTokenAndBodyNoRetry("http://api.example/comic_v2/blogrecommendlist",
					jsonObject.toString(), false, 108);
		} 
	}
	
	/**
	 * A failed banner request (26) still starts the first feed page, only once thanks to isFirst.
	 * A failed feed request (27) marks the pull view finished and stops whichever spinner
	 * post_type names; the initial load (post_type 1) has none to stop.
	 */
	@Override
	protected void handleError(Throwable throwable, String jsonString, int requestCode,
			String method) {
		
		super.handleError(throwable, jsonString, requestCode, method);
		if(requestCode == 26 && !isFirst){
			isFirst = true;
			initTopBlogData();
		}
		if(requestCode == 27){
			mPullToRefreshView.finish = true;
			if (post_type == 2){
				mPullToRefreshView.onHeaderRefreshComplete();
			}else if(post_type ==3){
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
	}
	/**
	 * Removes any failure view from the root first, then dispatches by request code. A null body
	 * counts as a server error, and for the banner request it still moves on to the feed. For code
	 * 26 the feed request follows the try block, so it is made whether banner parsing succeeded,
	 * found nothing or threw.
	 */
	@Override
	protected void handleResponse(final String json, int requestType) {
		super.handleResponse(json, requestType);
		if (rootView != null && failView!= null) {
			rootView.removeView(failView);
		}
		if (json == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			if (requestType == 26 && !isFirst) {
				isFirst = true;
				initTopBlogData();
			}
		} else {
			switch (requestType) {
			case 26:
				if ("200".equals(CommonUtils.getJsonValue(json, "code"))) {
					try{
						String info = CommonUtils.getJsonValue(json, "info");
						String itemlist = CommonUtils.getJsonValue(info, "adlistjson");
						 
						List<BookShopBannerBean> aMhmActivityItems = new ArrayList<BookShopBannerBean>();
						 
						// An info value of two characters or fewer, such as '{}', is treated as
						// empty and skipped.
						if (info.length() > 2) {
							// Gson needs the full generic list type to build BookShopBannerBean
							// elements; the helper object supplies that Type.
							Type type = new BookShopBannerListType(CommunityFragment.this).getType();
							aMhmActivityItems = new Gson().fromJson(itemlist, type); 
							if (aMhmActivityItems != null && !aMhmActivityItems.isEmpty()) {
								 banners.addAll(aMhmActivityItems);  
								 // Called only when at least one banner was parsed, which
								 // showBanner's single-banner branch depends on.
								 showBanner();  
							} 
						}
					}catch (Exception e) {
					}
				}
				isFirst = true;
				initTopBlogData();
				break;
			case 27:
				parseJsonData(json);
				break;
			case 108:
				parseRecomendTalent(json);
				break;
		  }
		}
	}
	
	/**
	 * Fills the topic header from info.recommendtopiclist. With fewer than three topics, or a null
	 * list, the header is left out entirely. Only entries 0 to 2 are shown, each text view getting
	 * a listener built with the whole list, and the fourth text view gets the listener for the
	 * full topic screen. Any failure is printed and ignored.
	 */
	private void parseRecomendTalent(String json) {
		if (json != null) {
			try {
				String infoStr = CommonUtils.getJsonValue(json, "info");
				String recomendList = CommonUtils.getJsonValue(infoStr, "recommendtopiclist");
				List<GroundTopicBean> recomendSystemUserBeans = JsonUtils.parseList(
						recomendList, new GroundTopicListType(CommunityFragment.this).getType());
				if(recomendSystemUserBeans==null||recomendSystemUserBeans.size()<3){
					return;
				}
				TextView textView1 = (TextView) talentView.findViewById(R.id.text1);
				TextView textView2 = (TextView) talentView.findViewById(R.id.text2);
				TextView textView3 = (TextView) talentView.findViewById(R.id.text3);
				TextView textView4 = (TextView) talentView.findViewById(R.id.text4);
				textView1.setText(recomendSystemUserBeans.get(0).content);
				textView2.setText(recomendSystemUserBeans.get(1).content);
				textView3.setText(recomendSystemUserBeans.get(2).content);
				//点击话题的监听器
				textView1.setOnClickListener(new TopicFirstClickListener(this,recomendSystemUserBeans));
				textView2.setOnClickListener(new TopicSecondClickListener(this,recomendSystemUserBeans));
				textView3.setOnClickListener(new TopicThirdClickListener(this,recomendSystemUserBeans));
				//打开更多话题页面
				textView4.setOnClickListener(new OpenMoreTopicListener(this));
				 
				// Added after the banner header, so it sits between the carousel and the first
				// post; it is added each time a topic response arrives.
				mlistview.addHeaderView(talentView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Turns a feed response into rows: posts from info.list, then one extra row wrapping the users
	 * in info.recommendlist.recommenduserlist, appended after the posts. post_type decides the
	 * merge: 1 and 2 replace the list, 3 appends and scrolls to the new rows, and 1 also writes
	 * the raw JSON to the cache file read by loadData. Footer visibility and the pull view's
	 * finish flag then record whether anything came back. Exceptions are swallowed.
	 */
	private void parseJsonData(String json) {
		if (json != null) {
			try {
				String info = CommonUtils.getJsonValue(json, "info");
				String recomenUserjson = CommonUtils.getJsonValue(info, "list");
				String recomenlistjson = CommonUtils.getJsonValue(
						CommonUtils.getJsonValue(info, "recommendlist"), "recommenduserlist");
				 
				List<BlogListBean> aMhmActivityItems = new ArrayList<BlogListBean>();
				// A length of two or less treats values such as '[]' as empty; either source alone
				// is enough to proceed.
				if ((!TextUtils.isEmpty(recomenUserjson) && recomenUserjson.length() > 2)
						|| (!TextUtils.isEmpty(recomenlistjson) && recomenlistjson.length() > 2)) {
					if (!TextUtils.isEmpty(recomenUserjson) && recomenUserjson.length() > 2) {
						aMhmActivityItems
								.addAll(JsonUtils.parseList(recomenUserjson, new BlogListType2(CommunityFragment.this).getType()));
					}
					if (!TextUtils.isEmpty(recomenlistjson) && recomenlistjson.length() > 2) {
						List<RecommendUserBean> recommendUserBeans = JsonUtils.parseList(
												recomenlistjson, new RecommendUserListType(CommunityFragment.this).getType());
						// Wraps all recommended users into a single row so they scroll in line
						// with the posts; getView draws such a row with a nested list.
						BlogListBean userBean = new BlogListBean("1", recommendUserBeans);
						aMhmActivityItems.add(userBean);
					}
					if (aMhmActivityItems != null && !aMhmActivityItems.isEmpty() && blogListAdapter != null) {
						if (post_type == 2) {
							blogListAdapter.clear();
							mPullToRefreshView.onHeaderRefreshComplete();
						} else if (post_type == 3) {
							mPullToRefreshView.onFooterRefreshComplete();
						}
						// Initial load: cache the raw response for the next loadData, then replace
						// the rows.
						if (post_type == 1) {
							CommonUtils.writeFile(Environment.getExternalStorageDirectory() + "/VisitActivity/",
									"weiboGroundjson", json);
							blogListAdapter.clear();
							mPullToRefreshView.onHeaderRefreshComplete();
						}
						blogListAdapter.addAll(aMhmActivityItems);
						blogListAdapter.notifyDataSetChanged();
						if (post_type == 3) {
							// Scrolls to the first new post. Example: 20 rows existed and 20
							// arrive, so getCount() is 40 and 40 - 20 + 1 = 21; with only the
							// banner header at ListView position 0, position 21 is adapter row 20,
							// the first new one.
							mlistview.setSelection(blogListAdapter.getCount() - aMhmActivityItems.size() + 1);
						}
					} else {
						if (!footView_b) {
							footView_b = true;
							mlistview.addFooterView(footView, null, false);
						}
						footView.setVisibility(View.VISIBLE);
						mPullToRefreshView.finish = true;
						if (post_type == 2) {
							mPullToRefreshView.onHeaderRefreshComplete();
						} else if (post_type == 3) {
							mPullToRefreshView.onFooterRefreshComplete();
						}
					}

					// Second pass on the same result: a non-empty list hides and detaches the
					// footer and clears finish so paging continues; an empty one shows the footer
					// and sets finish.
					if (aMhmActivityItems == null || aMhmActivityItems.size() == 0) {
						if (!footView_b) {
							footView_b = true;
							mlistview.addFooterView(footView, null, false);
						}
						footView.setVisibility(View.VISIBLE);
						mPullToRefreshView.finish = true;
					} else {
						footView.setVisibility(View.GONE);
						if (footView_b) {
							footView_b = false;
							mlistview.removeFooterView(footView);
						}
						mPullToRefreshView.finish = false;
					}
				} else {
					// Neither source had data: show the footer, mark the pull view finished and
					// stop the active spinner.
					if (!footView_b) {
						footView_b = true;
						mlistview.addFooterView(footView, null, false);
					}
					footView.setVisibility(View.VISIBLE);
					mPullToRefreshView.finish = true;
					if (post_type == 2) {
						mPullToRefreshView.onHeaderRefreshComplete();
					} else if (post_type == 3) {
						mPullToRefreshView.onFooterRefreshComplete();
					}
				}

			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Header height is 20% of screen height plus 10dp, with integer maths multiplying first: a
	 * 1920px screen gives 1920 * 200 / 1000 = 384px plus the 10dp. Two or more banners build dot
	 * indicators and a pager that pages without end, advanced by a background thread; one banner
	 * shows a static image instead. banners must not be empty.
	 */
	private void showBanner() {
		headView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, screenHeight * 200 / 1000
						+ DensityUtils.dpToPx(getActivity(), 10.0F)));
		if (banners.size()>1) {
			topimageView = (ImageView) headView.findViewById(R.id.topimage);
			viewPagers = (MyViewPager) headView.findViewById(R.id.viewpager);
			topimageView.setVisibility(View.GONE);
			viewPagers.setVisibility(View.VISIBLE);
			mListImg = new ArrayList<View>();
			spareImg = new ArrayList<View>();
			tips = new ImageView[banners.size()];
			viewPagers.getLayoutParams().height = screenHeight * 200 / 1000;
			pointLinearLayout = (LinearLayout)headView.findViewById(R.id.layout_point);
			 // One dot per banner; the first starts highlighted to match the first page, and
			 // onPageSelected moves the highlight.
			 for(int i=0;i<tips.length;i++){
						ImageView dot=new ImageView(getActivity());
						LinearLayout.LayoutParams lp = 
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.CENTER;
						lp.leftMargin = 8;
						tips[i]=dot;
						tips[i].setLayoutParams(lp);
						if(i==0){
							tips[i].setBackgroundResource(R.drawable.dot_white);
						}
						else{
							tips[i].setBackgroundResource(R.drawable.dot_half_transparent);
						}
						pointLinearLayout.addView(tips[i]);
					}
			
			// With exactly two banners each page also gets a spare copy; instantiateItem
			// alternates between the two sets.
			for (int i = 0; i < banners.size(); i++) {
				mListImg.add(newBannerPage(i));
				if (banners.size() == 2) {
					spareImg.add(newBannerPage(i));
				}
			}
			viewPagers.setAdapter(new ViewPagerAdapter());
			viewPagers.setOnSingleTouchListener(new BannerSingleTouchListener2(this));
			viewPagers.setOnPageChangeListener(new OnPageChangeListener());
			// Each call starts a new auto-scroll thread, which runs until onDestroy sets
			// isDestroy.
			st = new AutoScrollThread();
			st.start();
		}else{
			topimageView = (ImageView) headView.findViewById(R.id.topimage);
			viewPagers = (MyViewPager) headView.findViewById(R.id.viewpager);
			topimageView.setVisibility(View.VISIBLE);
			viewPagers.setVisibility(View.GONE); 
			topimageView.getLayoutParams().height = screenHeight * 200 / 1000;
			
			// The caption area is hidden when the single banner has no title.
			if (TextUtils.isEmpty(banners.get(0).title)) {
				headView.findViewById(R.id.layout_pointInfo).setVisibility(View.GONE);
			}
			imageLoader.displayImage(
					banners.get(0).imageurl, topimageView,
					options2, null);
			
			topimageView.setOnClickListener(new BannerClickListener3(this));
		}
		mlistview.setFocusable(false);
	}

	/**
	 * Creates a full-bleed page for banner i and starts its asynchronous image load; called once
	 * per banner, or twice when there are exactly two.
	 */
	private ImageView newBannerPage(int i) {
		// 实例化ImageView
		ImageView mImageView = new ImageView(getActivity());
		// 设置imageview的缩放模式
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// 设置scroll imgview 的背景广告图片
		imageLoader.displayImage(banners.get(i).imageurl, mImageView,
				options2, null);
		return mImageView;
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
	 * Unregisters from EventBus to balance onCreate, then sets isDestroy so the auto-scroll thread
	 * leaves its loop after its current five-second sleep.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		isDestroy = true;
	}

	/**
	 * Records every 《...》 span in content as index, length and the bracketed text, all as strings;
	 * the non-greedy pattern makes '《A》和《B》' yield two matches. Example: '读《A》' gives Index '1',
	 * Length '3', name '《A》'. The index comes from content.indexOf, so a title that appears twice
	 * gets the first occurrence's index both times. Empty or null content gives an empty list.
	 */
	@Override
	public ArrayList<ExtendInfoBean> extractBookTitles(String content){
		ArrayList<ExtendInfoBean> bookTitleBeans=new ArrayList<ExtendInfoBean>();
		if(!TextUtils.isEmpty(content)){
			Pattern pat = Pattern.compile("《(.*?)》");  
			Matcher m = pat.matcher(content);  
			while (m.find()) {  
				String title=m.group();
				int tempIndex=content.indexOf(title);
				int tempLength=title.length();
				ExtendInfoBean tempBean=new ExtendInfoBean();
				tempBean.Index=""+tempIndex;
				tempBean.Length=""+tempLength; 
				tempBean.name=title;
				bookTitleBeans.add(tempBean);
			}  
		 
		}
		return bookTitleBeans;
	}
	/**
	 * Binds one recommended user per row inside the nested list of a recommendation row: badge
	 * from usertype, follow button pressed only when isfollow is '1', avatar, name, and the
	 * signature or an empty string, plus a follow listener bound to the item.
	 */
	class RecommendUserAdapter extends BaseListAdapter<RecommendUserBean> {
		final CommunityFragment fragment = CommunityFragment.this;

		@Override
		public int getContentView() {
			return R.layout.listview_talent;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			RecommendUserBean item = getItem(position);
			TextView nameTv  = (TextView) getView(convertView, R.id.item_name);
			TextView contentTv  = (TextView) getView(convertView, R.id.item_content);
			ImageView imageView = (ImageView) getView(convertView, R.id.item_icon);
			ImageView vImageView = (ImageView) getView(convertView, R.id.item_icon_v);
			ImageView addTv = (ImageView) getView(convertView, R.id.item_add);
			setLevelBadge(item.usertype,vImageView);
			if (item.isfollow != null && item.isfollow.equals("1")) {
				addTv.setBackgroundResource(R.drawable.attention_presses);
			} else {
				addTv.setBackgroundResource(R.drawable.attention_normal);
			}
			imageLoader
			.displayImage(item.profileimageurl, imageView, options2, null);
			nameTv.setText(item.screenname);
			contentTv.setText(CommonUtils.isEmpty(item.signature)?"":item.signature);
			addTv.setOnClickListener(new FollowToggleListener(this, item));
		}
	}
	
	/**
	 * Binds thumbnails in a post's picture grid. Cells are made square by setting the height to
	 * the computed column width. Cell 8, the ninth, shows the 'more' overlay only when the post
	 * had more than nine pictures. Items with blogid '-2' are padding that keep rows full and are
	 * drawn invisible.
	 */
	class PicGridAdapter extends BaseListAdapter<WeiboPicUrlBean> {
		final CommunityFragment fragment = CommunityFragment.this;
		 private boolean showMore;
		 String blogid;
		 int listposition;
		 
        public PicGridAdapter(String blodid,boolean showMore,int listpositon){
        	this.blogid=blodid;
        	this.showMore=showMore;
        	this.listposition=listpositon;
        }
		@Override
		public int getContentView() {
			return R.layout.blog_ninepic_girdview_item;
		}

		@Override
		public void initView(View convertView, int position, ViewGroup parent) {
			WeiboPicUrlBean item = getItem(position);
			ImageView imageView = (ImageView) getView(convertView, R.id.image); 
			ImageView image_tb = (ImageView) getView(convertView, R.id.mark); 
			ImageView more_tip = (ImageView) getView(convertView, R.id.more); 
			// Three columns sharing the screen width less 20dp; for example, on a 1080px screen
			// where 20dp is 60px, (1080 - 60) / 3 = 340px.
			int width = (screenWidth - DensityUtils.dpToPx(getActivity(), 20.0F)) / 3; 
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
			layoutParams.height = width;
			imageView.setLayoutParams(layoutParams);
			if(position==8&&showMore){
				more_tip.setVisibility(View.VISIBLE);
			}else{
				more_tip.setVisibility(View.GONE);
			}
			more_tip.setOnClickListener(new OpenBlogDetailClickListener(this));
			
			if(!item.blogid.equals("-2")){
				// A GIF is detected by '.gif' anywhere in the lowercased thumbnail URL and gets a
				// mark overlay.
				if (item.smallpictureurl.toLowerCase().indexOf(".gif") != -1) {
					image_tb.setVisibility(View.VISIBLE);
				} else {
					image_tb.setVisibility(View.GONE);
				}
				imageLoader
				.displayImage(item.smallpictureurl, imageView, options2, null);
			}else{
				// INVISIBLE rather than GONE keeps the padding cell's space, so the grid rows stay
				// aligned.
				imageView.setVisibility(View.INVISIBLE);
				image_tb.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Adapter over the fragment's shared blogItemBeanList with two row kinds, posts (type 0) and
	 * recommended-user lists (type 1); each bean's viewType string selects the kind.
	 */
	class BlogListAdapter extends BaseAdapter {
		final CommunityFragment fragment = CommunityFragment.this;

		private List<BlogListBean> blogList = new ArrayList<BlogListBean>();

		
		/**
		 * Keeps the caller's list itself, so changes made through this adapter are changes to
		 * blogItemBeanList.
		 */
		public BlogListAdapter(List<BlogListBean> blogItemBeans){
			this.blogList = blogItemBeans;
		}
		public void clear(){
			blogList.clear();
		}
		/**
		 * Takes an adapter index; used when a detail screen reports that the post was deleted.
		 */
		public void removeAt(int index){
			blogList.remove(index);
		}
		public void addTop(BlogListBean bean) {
			blogList.add(0, bean);
		}
		public void addAll(List<BlogListBean> beans){
			blogList.addAll(beans);
		}
		@Override
		public int getCount() {
			return blogList.size();
		}

		public BlogListBean getBlog(int position){
			return blogList.get(position);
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
		 * An empty viewType gives -1, which ListView treats as ITEM_VIEW_TYPE_IGNORE and never
		 * recycles; other values must be 0 or 1 to fit the type count of 2.
		 */
		@Override
		public int getItemViewType(int position) {
		    	BlogListBean bean = getBlog(position);
		    	return TextUtils.isEmpty(bean.viewType)? -1 : Integer
		                .parseInt(bean.viewType);
	    }
		
		@Override
		public int getViewTypeCount() {
			
			return 2;
		}
		
		class RecommendHolder{
			// 推荐人
			public ListView recommendList;
		}
		/**
		 * Caches a post row's views so recycled rows skip findViewById; the forwarded-post area,
		 * picture grid, book area and deleted notice are alternatives shown or hidden per post
		 * kind.
		 */
		class BlogViewHolder{
				//个人信息
				public CircleImageView avatar; 
				public TextView nameText;
				public TextView timeText;
				public TextView contentText;
				public LinearLayout favourLayout; 
				public LinearLayout discussLayout;
				public LinearLayout repostLayout;
				public ImageView favourImage;  
				public ImageView discussImage; 
				public TextView favourCount; 
				public TextView discussCount; 
				public TextView repostCount; 
				public ImageView levelImage; 
				public ImageView vImage;  
				public ImageView concernImage; 
				//转发博文列表
					public RelativeLayout weiboLayout;   
					public TextView weiboContent;
					public GridView picGrid; 
				//转发书籍
					public RelativeLayout comicLayout;   
					public ImageView comicImage;  
					public RatingBar bookLevel;
					public TextView bookName; 
					public TextView bookType; 
					public ImageView collectButton; 
				//转发书籍被删除
					public RelativeLayout deleteLayout; 
		}	
		/**
		 * Inflates or reuses a row by view type, then binds it; nested list and grid adapters and
		 * all listeners are created anew on each bind. Binding runs inside a try/catch that prints
		 * the error and returns the current convertView.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try{
				RecommendHolder recommendHolder = null;
				BlogViewHolder blogHolder=null;
				final int type = getItemViewType(position);
				final BlogListBean item = blogList.get(position);
				// ListView only hands back a convertView from the same type bucket, so casting the
				// tag by the current type matches the holder stored when the row was inflated.
				if (convertView == null) {
					switch (type) {
					case 0:
						blogHolder=new BlogViewHolder();
						convertView = View.inflate(CommunityFragment.this.getActivity(),
								R.layout.community_weibo_listview_item, null);
						
						//个人信息
						blogHolder.avatar =(CircleImageView)convertView.findViewById(R.id.item_icon);
						blogHolder.nameText=(TextView) convertView.findViewById(R.id.item_name);
						blogHolder.timeText=(TextView)convertView.findViewById(R.id.item_time);
						blogHolder.contentText=(TextView)convertView.findViewById(R.id.item_content);
						blogHolder.favourLayout=(LinearLayout) convertView.findViewById(R.id.favour_layout);
						blogHolder.discussLayout=(LinearLayout) convertView.findViewById(R.id.discuss_layout);
						blogHolder.repostLayout=(LinearLayout) convertView.findViewById(R.id.repost_layout);
						
						blogHolder.favourImage = (ImageView) convertView.findViewById(R.id.favour); 
						blogHolder.discussImage = (ImageView) convertView.findViewById(R.id.discuss);
						
						blogHolder.favourCount=(TextView)convertView.findViewById(R.id.favour_count);
						blogHolder.discussCount=(TextView)convertView.findViewById(R.id.discuss_count);
						blogHolder.repostCount=(TextView)convertView.findViewById(R.id.repost_count);
						blogHolder.levelImage=(ImageView) convertView.findViewById(R.id.image_level);
						blogHolder.weiboLayout=(RelativeLayout) convertView.findViewById(R.id.weibo_layout);
						blogHolder.weiboContent=(TextView) convertView.findViewById(R.id.weibo_content);
						blogHolder.picGrid=(GridView) convertView.findViewById(R.id.mGridView);
						blogHolder.comicLayout=(RelativeLayout) convertView.findViewById(R.id.comic_layout);
						blogHolder.deleteLayout=(RelativeLayout) convertView.findViewById(R.id.delete_layout);
						blogHolder.comicImage=(ImageView) convertView.findViewById(R.id.comic_item_img);
						blogHolder.collectButton=(ImageView) convertView.findViewById(R.id.btn_collect);
						blogHolder.bookName=(TextView) convertView.findViewById(R.id.book_name);
						blogHolder.bookType=(TextView) convertView.findViewById(R.id.book_type);
						blogHolder.bookLevel=(RatingBar) convertView.findViewById(R.id.book_level);
						blogHolder.concernImage=(ImageView)convertView.findViewById(R.id.image_concern);
						blogHolder.vImage=(ImageView)convertView.findViewById(R.id.item_v);
						convertView.setTag(blogHolder);
						break;
					case 1:
						recommendHolder = new RecommendHolder();
						convertView = View.inflate(getActivity(),
								R.layout.community_weibo_recommenduser_list, null);
						recommendHolder.recommendList = (ListView)  convertView.findViewById(R.id.mlistview);
						convertView.setTag(recommendHolder);
						break;
					}
				} else {
					switch (type) {
					case 0:
						blogHolder = (BlogViewHolder) convertView.getTag();
						break;
					case 1:
						recommendHolder = (RecommendHolder) convertView.getTag();
						break;
					}
				}
				   
				switch (type) {
				case 1:
					// A fresh nested adapter per bind, filled from the row's own user list when
					// present.
					RecommendUserAdapter viewPagerAdapters = new RecommendUserAdapter();
					recommendHolder.recommendList.setAdapter(viewPagerAdapters);
					if(item.recommenduserlist != null)
						viewPagerAdapters.addList(item.recommenduserlist);
					recommendHolder.recommendList.setOnItemClickListener(new OpenTalentDetailListener(this,item));
					break;
				case 0:
					blogHolder.nameText.setText(CommonUtils.formatText(item.screenname));
					if (!CommonUtils.isEmpty(item.createtime)) {
						blogHolder.timeText.setText(CommonUtils.formatTime(
								item.createtime));
					} 
					setLevelBadge(item.usertype,blogHolder.vImage);
					convertView.setOnClickListener(new OpenBlogDetailListener(this,position,item));
					//关注标志的显示隐藏
					
					followState = item.isfollow;
					// The follow badge appears only when isfollow is exactly '0'; null or any
					// other value hides it.
					if(item.isfollow!=null&&item.isfollow.equals("0")){
						blogHolder.concernImage.setVisibility(View.VISIBLE);
						blogHolder.concernImage.setBackgroundResource(R.drawable.person_add_concern);
					}else{
						blogHolder.concernImage.setVisibility(View.GONE);
					}
					blogHolder.concernImage.setOnClickListener(new FollowClickListener(this, item,position));
					
					if(CommonUtils.isEmpty(item.content)){
						blogHolder.contentText.setVisibility(View.GONE); 
					}else{
						blogHolder.contentText.setVisibility(View.VISIBLE); 
						blogHolder.contentText.setClickable(true);  
						// Posts with havelink '1' go through buildRichText; others pass extracted
						// 《...》 titles along with mentions and topics to buildSpannableText.
						if(item.havelink!=null&&"1".equals(item.havelink)){
							blogHolder.contentText.setText(buildRichText(item.content,item.ats,item.topics));
						}else{
							ArrayList<ExtendInfoBean> bookTitleBeans=extractBookTitles(item.content);
							blogHolder.contentText.setText(buildSpannableText(item.content,item.ats,item.topics,bookTitleBeans,null));
						} 
						 
						// LinkMovementMethod makes the clickable spans inside the text react to
						// taps.
						blogHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
					}
					
					blogHolder.contentText.setOnClickListener(new LoginGatedBlogDetailTapListener(this,position,item));
					 
					imageLoader.displayImage(
							item.profileimageurl,
							blogHolder.avatar, mImageLoadingOptions, null); 
					blogHolder.avatar.setOnClickListener(new OpenTalentProfileListener(this,parent,item));
					
					// userlevel '1' to '9' pick the matching level badge and '10' the manager
					// badge; any other value sets no badge on this bind.
					if(item.userlevel != null){
						if(item.userlevel.equals("1")){
							blogHolder.levelImage.setBackgroundResource(R.drawable.level1);
						}else if(item.userlevel.equals("2")){
							blogHolder.levelImage.setBackgroundResource(R.drawable.level2);
						}else if(item.userlevel.equals("3")){
							blogHolder.levelImage.setBackgroundResource(R.drawable.level3);
						}else if(item.userlevel.equals("4")){
							blogHolder.levelImage.setBackgroundResource(R.drawable.level4);
						}else if(item.userlevel.equals("5")){
							blogHolder.levelImage.setBackgroundResource(R.drawable.level5);
						}else if(item.userlevel.equals("6")){
							blogHolder.levelImage.setBackgroundResource(R.drawable.level6);
						}
						else if(item.userlevel.equals("7")){
							blogHolder.levelImage.setBackgroundResource(R.drawable.level7);
						}else if(item.userlevel.equals("8")){
							blogHolder.levelImage.setBackgroundResource(R.drawable.level8);
						}
						else if(item.userlevel.equals("9")){
							blogHolder.levelImage.setBackgroundResource(R.drawable.level9);
						}else if(item.userlevel.equals("10")){
							blogHolder.levelImage.setBackgroundResource(R.drawable.manager);
						}
					}
					//点赞的显示
					if (item.ispraised.equals("1")) { 
						// A praised post shows the filled heart with a red count, otherwise the
						// outline heart with a grey count.
						blogHolder.favourImage.setBackgroundResource(R.drawable.heart_pressed_2); 
						blogHolder.favourCount.setTextColor(Color.parseColor("#e7370c"));
					} else {
						blogHolder.favourImage.setBackgroundResource(R.drawable.heart_normal_2); 
						blogHolder.favourCount.setTextColor(Color.parseColor("#999999"));
					}
					// A null or '0' count shows a label instead of the number; forwards and
					// replies follow the same rule below.
					if(item.praisecount!=null&&!item.praisecount.equals("0")){
						blogHolder.favourCount.setText(item.praisecount); 
					}else{
						blogHolder.favourCount.setText(getString(R.string.bloglist_praise)); 
					}
					if(item.forwardcount!=null&&!item.forwardcount.equals("0")){
						blogHolder.repostCount.setText(item.forwardcount); 
					}else{
						blogHolder.repostCount.setText(getString(R.string.bloglist_repost)); 
					}
					if(item.replycount!=null&&!item.replycount.equals("0")){
						blogHolder.discussCount.setText(item.replycount); 
					}else{
						blogHolder.discussCount.setText("评论"); 
					}
					
					blogHolder.favourLayout.setOnClickListener(new PraiseClickListener(this,item,position));
					blogHolder.discussLayout.setOnClickListener(new ReplyClickListener(this,position)); 
					blogHolder.repostLayout.setOnClickListener(new BlogOptionsClickListener(this,position,item));
					// 博客类型 1 普通类型 2 传递书籍 3传递博客(博客里面有书籍或者博客)
					
					int tag=0;
					//tag为1的普通博文，tag2为书籍
					if(item.type.equals("1")){
						// tag picks the layout: 1 plain post with picture grid, 2 book post only
						// when bookinfo is set, 3 forward of a plain post, 4 forward of a book
						// post, 5 forward whose original is missing (forwardinfo null), and 0
						// otherwise, which hides every content area.
						tag=1;
					}else if (item.type.equals("2")&& item.bookinfo!=null) {
						tag=2;
					} 
					//tag为3的转发博文，tag4为书籍
					if(item.type.equals("3")&&item.forwardinfo!=null){
						if(item.forwardinfo.type.equals("1")){ 
							tag=3;
						}else if(item.forwardinfo.type.equals("2")){
							tag=4;
						}
					}else if(item.type.equals("3")&&item.forwardinfo==null){
						tag=5;
					}
					// 获取原微博类型信息
					BlogItemBean blogItemBean = new BlogItemBean();
					
					// For the row's own post, the fields the content area reads are copied into a
					// new BlogItemBean; for forwards, the original post bean is used directly.
					if(tag==1||tag==2){ 
						blogItemBean.typetagid = item.typetagid;
						blogItemBean.id = item.id ;
						blogItemBean.userlevel = item.userlevel ;
						blogItemBean.forwardsourceid = item.forwardsourceid;
						if(item.picurls != null)
							blogItemBean.picurls = item.picurls;
				    	blogItemBean.forwardcount = item.forwardcount ;
				    	blogItemBean.score = item.score;
				    	if(item.bookinfo != null)
				    	blogItemBean.bookinfo = item.bookinfo;
				    	if(item.ats != null)
				    	blogItemBean.ats = item.ats;
				    	blogItemBean.goodtype = item.goodtype;
				    	blogItemBean.createtime = item.createtime; 
				    	blogItemBean.replycount = item.replycount;
				    	blogItemBean.praisecount = item.praisecount;
				    	blogItemBean.userid = item.userid;
				    	if(item.topics != null)
				    		blogItemBean.topics = item.topics;
					}else if(tag == 3 || tag ==4){
						blogItemBean = item.forwardinfo;
					} 
					 
					if(tag==1||tag==3){
						blogHolder.picGrid.setVisibility(View.VISIBLE);
						blogHolder.comicLayout.setVisibility(View.GONE);
						blogHolder.deleteLayout.setVisibility(View.GONE);
						
						// White background for the row's own post, light grey for a forwarded one;
						// the book branch below uses the same colours.
						if(tag==1){  
						    blogHolder.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff")); 
						}else{
							blogHolder.weiboLayout.setBackgroundColor(Color.parseColor("#f8f8f8")); 
						}
						if(!CommonUtils.isEmpty(blogItemBean.content)){
							blogHolder.weiboContent.setVisibility(View.VISIBLE); 
							// The displayed text is '@' + screenname + ':' + content, passed to
							// buildHighlight together with the screenname length and the author
							// id.
							blogHolder.weiboContent.setText(buildHighlight("@"+blogItemBean.screenname+":"+blogItemBean.content,blogItemBean.screenname.length(),blogItemBean.userid));
							blogHolder.weiboContent.setMovementMethod(LinkMovementMethod.getInstance());
						}else{
							blogHolder.weiboContent.setVisibility(View.GONE); 
						}  
						blogHolder.weiboContent.setOnClickListener(new BlogDetailGatedListener(this,position,item));
						if(blogItemBean.picurls!=null&&blogItemBean.picurls.size()>0){
							ArrayList<WeiboPicUrlBean> list=new ArrayList<WeiboPicUrlBean>();
							list.addAll(blogItemBean.picurls);
							boolean showMore=false;
							// Keeps at most nine pictures; removing index 9 repeatedly trims the
							// tail and sets showMore, so 12 pictures become 9 with showMore true.
							while(list.size()>9){
								list.remove(9);
								showMore=true;
							}
							int listSize = list.size();
							// Grid height covers one, two or three rows of square cells plus 5dp
							// per row: 7 to 9 pictures give 3 cells + 15dp, 4 to 6 give 2 cells +
							// 10dp, and 1 to 3 give 1 cell + 5dp.
							final int gvWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 20.0F)) / 3; 
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)blogHolder.picGrid.getLayoutParams();
							if(listSize>6){
								layoutParams.height =  gvWidth * 3 + DensityUtils.dpToPx(getActivity(), 15.0F);
							}else if(listSize>3){
								layoutParams.height =  gvWidth * 2 + DensityUtils.dpToPx(getActivity(), 10.0F);
							}else{
								layoutParams.height =  gvWidth  + DensityUtils.dpToPx(getActivity(), 5.0F);
							}
							
							blogHolder.picGrid.setLayoutParams(layoutParams);
							PicGridAdapter picGridAdapter = new PicGridAdapter(item.id,showMore,position); 
							blogHolder.picGrid.setAdapter(picGridAdapter);
							List<WeiboPicUrlBean> lists=new ArrayList<WeiboPicUrlBean>();
							// Pads to a full row of three with '-2' placeholders, which
							// PicGridAdapter draws invisible: 1, 4 and 7 pictures get two, 2, 5
							// and 8 get one, 3, 6 and 9 none. Example: 5 pictures become 6 cells
							// in two rows.
							if(listSize==1||listSize==4||listSize==7){
								 lists.addAll(list); 
								 lists.add(new WeiboPicUrlBean("-2"));
								 lists.add(new WeiboPicUrlBean("-2"));
								 picGridAdapter.addList(lists); 
							}else if(listSize==2||listSize==5||listSize==8){ 
								 lists.addAll(list); 
								 lists.add(new WeiboPicUrlBean("-2"));
								 picGridAdapter.addList(lists); 
							}else{ 
								 picGridAdapter.addList(list); 
							}
							   
							blogHolder.picGrid.setOnItemClickListener(new BlogPictureItemClickListener(this,item,position));
						}else{
							blogHolder.picGrid.setVisibility(View.GONE);
						}
					}else if(tag==2||tag==4){
						blogHolder.picGrid.setVisibility(View.GONE);
						blogHolder.comicLayout.setVisibility(View.VISIBLE);
						blogHolder.deleteLayout.setVisibility(View.GONE);
						
						if(tag==2){
							blogHolder.weiboLayout.setBackgroundColor(Color.parseColor("#ffffff")); 
						}else{
							blogHolder.weiboLayout.setBackgroundColor(Color.parseColor("#f8f8f8")); 
						}
						if(!CommonUtils.isEmpty(blogItemBean.content)){
							blogHolder.weiboContent.setVisibility(View.VISIBLE); 
							blogHolder.weiboContent.setText(buildHighlight("@"+blogItemBean.screenname+":"+blogItemBean.content,blogItemBean.screenname.length(),blogItemBean.userid));
							blogHolder.weiboContent.setMovementMethod(LinkMovementMethod.getInstance());
						}else{
							blogHolder.weiboContent.setVisibility(View.GONE); 
						} 
						blogHolder.weiboContent.setOnClickListener(new LoginGatedBlogDetailListener(this,position,item));
					    
						blogHolder.comicLayout.setOnClickListener(new OpenBookDetailListener(this,item));
						// bookinfo is read without a null check; tag 2 is only chosen when it is
						// set, while tag 4 takes it from the forwarded bean.
						blogHolder.bookName.setText(blogItemBean.bookinfo.bookname); 
						blogHolder.bookType.setText(blogItemBean.bookinfo.author); 
						// The score string is halved for the RatingBar, so '8' gives 4.0.
						if (!TextUtils.isEmpty(blogItemBean.score))
							blogHolder.bookLevel.setRating(Float.parseFloat(blogItemBean.score) / 2.0F);
						
						imageLoader
						.displayImage(blogItemBean.bookinfo.coverurl, blogHolder.comicImage,
								options2, null);
						blogHolder.collectButton.setOnClickListener(new OpenBookListener(this,item));
						
					}else if(tag==5){
						// A forward whose original is missing shows only the deleted notice.
						blogHolder.deleteLayout.setVisibility(View.VISIBLE);
						blogHolder.picGrid.setVisibility(View.GONE);
						blogHolder.comicLayout.setVisibility(View.GONE);
						blogHolder.weiboContent.setVisibility(View.GONE);
					}else{
						blogHolder.deleteLayout.setVisibility(View.GONE);
						blogHolder.picGrid.setVisibility(View.GONE);
						blogHolder.comicLayout.setVisibility(View.GONE);
						blogHolder.weiboContent.setVisibility(View.GONE);
					} 
					break;
			   }
		   }catch (Exception e) {
			   e.printStackTrace();
		   } 
			 return convertView;
		}
	}

	/**
	 * Opens the repost screen. For a forward it passes the original's author, text and cover, plus
	 * the forwarder's own text, mentions and identity, and the original bean; otherwise it copies
	 * the post into a new BlogItemBean as the repost target. The cover is the first picture's
	 * thumbnail, falling back to the author avatar.
	 */
	void startRepost(BlogListBean bean) {
		// True for any non-forward, or for a forward that still has forwardinfo; only a forward
		// with a missing original opens nothing.
		if (!bean.type.equals("3") || !(bean.forwardinfo == null)) {
			Intent repostTo = new Intent(getActivity(), RePostDiscussActivity.class);
			com.umeng.a.f.b(getActivity(), "weibo",
					getResources().getString(R.string.umeng_weibo_bloglist_repost));
			final String author, content, cover;
			if (bean.type.equals("3")) {
				author = bean.forwardinfo.screenname;
				content = CommonUtils
						.isEmpty(bean.forwardinfo.content) ? ""
						: bean.forwardinfo.content ;
				cover = bean.forwardinfo.picurls != null
						&& bean.forwardinfo.picurls.size() > 0 ? bean.forwardinfo.picurls
						.get(0).smallpictureurl
						: bean.forwardinfo.profileimageurl;

				repostTo.putExtra("author", author);
				repostTo.putExtra("repost_content", content);
				repostTo.putExtra("coverurl", cover);
				Bundle mBundle = new Bundle();
				// Mentions travel in a nested Bundle as a Serializable.
				mBundle.putSerializable("ats", bean.ats);
				repostTo.putExtra("mBundle", mBundle);
				repostTo.putExtra("repostContent", bean.content);
				repostTo.putExtra("atid", bean.userid);
				repostTo.putExtra("atscreenname", bean.screenname);
				repostTo.putExtra("repostBean", bean.forwardinfo);
			} else {
				author = bean.screenname;
				content = CommonUtils.isEmpty(bean.content) ? "" : bean.content;
				cover = bean.picurls != null && bean.picurls.size() > 0 ? bean.picurls
						.get(0).smallpictureurl
						: bean.profileimageurl;

				repostTo.putExtra("author", author);
				repostTo.putExtra("repost_content", content);
				repostTo.putExtra("coverurl", cover);

				BlogItemBean mBlogItemBean = new BlogItemBean();
				mBlogItemBean.typetagid = bean.typetagid;
				mBlogItemBean.id = bean.id;
				mBlogItemBean.userlevel = bean.userlevel;
				mBlogItemBean.forwardsourceid = bean.forwardsourceid;
				if (bean.picurls != null)
					mBlogItemBean.picurls = bean.picurls;
				mBlogItemBean.forwardcount = bean.forwardcount;
				mBlogItemBean.score = bean.score;
				if (bean.bookinfo != null)
					mBlogItemBean.bookinfo = bean.bookinfo;
				if (bean.ats != null)
					mBlogItemBean.ats = bean.ats;
				mBlogItemBean.goodtype = bean.goodtype;
				mBlogItemBean.createtime = bean.createtime;
				mBlogItemBean.replycount = bean.replycount;
				mBlogItemBean.praisecount = bean.praisecount;
				mBlogItemBean.userid = bean.userid;
				mBlogItemBean.type = bean.type;
				mBlogItemBean.content = bean.content;
				if (bean.topics != null)
					mBlogItemBean.topics = bean.topics;
				repostTo.putExtra("repostBean", mBlogItemBean);
			}
			startActivity(repostTo);
		}
	}

	/**
	 * 添加关注和取消关注 isdelete 0关注，1取消关注
	 */
	public void toggleFollow(String followuserid, String isdelete, int position) {

		// Logged-out users are sent to login with request code 20 unless a login dialog is already
		// on top; onActivityResult reloads the feed on return. Logged-in users see the row's flag
		// change first, then the request is sent.
		String top = getTopActivityName(getActivity());
		if(CommonUtils.isEmpty(AppConstants.currentUser.uid)){
			if(!CommonUtils.isEqual(top ,".LoginDialogActivity")){
				startActivityForResult(new Intent(getActivity(),LoginActivity. class), 20);
				Toast.makeText(getActivity(), getString(R.string.login_attention), Toast.LENGTH_SHORT).show();
			}
		}else{
			// A position of -1 skips the row update, but the request below is still made.
			if (isdelete.equals("0") && position !=-1) {
					Toast.makeText(getActivity(), R.string.user_add_follow,
							Toast.LENGTH_SHORT).show();
					blogItemBeanList.get(position).isfollow = "1";
					blogListAdapter.notifyDataSetChanged();
			} else if(isdelete.equals("1") && position !=-1){
				Toast.makeText(getActivity(), R.string.user_remove_follow,
						Toast.LENGTH_SHORT).show();
				blogItemBeanList.get(position).isfollow = "0";
				blogListAdapter.notifyDataSetChanged();
			}
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("userid", AppConstants.currentUser.uid == null ? ""
							: AppConstants.currentUser.uid);
					jsonObject.put("followuserid", followuserid);
					jsonObject.put("isdelete", isdelete);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				params.clear();
				// Request code -1 matches no case in handleResponse, so the reply is not processed
				// here.
				requestWithTokenAndBody("http://api.example/comic_v2/userfollowadd",
						jsonObject.toString(), false, -1);
				// A new follow also calls submitExp('followtask', 1) unless the per-user
				// 'isConcern_status' preference is already true.
				if("0".equals(isdelete)){
					if (!PrefsUtils.getBoolean(mContext,
							"isConcern_status", AppConstants.currentUser.uid,false))
						submitExp("followtask", 1);
				}
				com.umeng.a.f.b(getActivity(), "weibo",
						getResources().getString(R.string.umeng_weibo_bloglist_concern));
				// Marks every other post by the same author as followed too.
				if(isdelete.equals("0")){
					//点击关注 更新关注人相关博文的关注状态
					setBlodIdByUserId(followuserid);
					blogListAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(getActivity(), R.string.detail_net_error,
						Toast.LENGTH_SHORT).show();
			}
			// Posted to every subscriber; this fragment's own handler takes no action on '100'.
			EventBus.getDefault().post("100");
		}
	}
	
	/**
	 * 刷新所有关注人的博客的关注状态
	 * */
	private void setBlodIdByUserId(String userId){
		// Only type '0' post rows are checked, so recommendation rows are skipped; viewType and
		// userid must be non-null for every row.
		int s=blogItemBeanList.size();
		for(int i=0;i<s;i++){
			if(blogItemBeanList.get(i).viewType.equals("0")&&
					blogItemBeanList.get(i).userid.equals(userId)){
				blogItemBeanList.get(i).isfollow="1";
			}
		}
	}

	/**
	 * 点赞和取消赞信息 0赞 1取消赞
	 */
	public void togglePraise(String isdelete, String praisetagid,final int position,String blogUserId) {
		// isdelete '0' likes, any other value unlikes. The row's flag and count change locally
		// before the request: a praisecount of '4' becomes '5' on like and '3' on unlike, so
		// praisecount must parse as an integer. Request code -1 means no response handling
		// follows. Login is handled as in toggleFollow.
		String top = getTopActivityName(getActivity());
		if(CommonUtils.isEmpty(AppConstants.currentUser.uid)){
			if(!CommonUtils.isEqual(top ,".LoginDialogActivity")){
				startActivityForResult(new Intent(getActivity(),LoginActivity. class), 20);
				Toast.makeText(getActivity(), getString(R.string.login_like), Toast.LENGTH_SHORT).show();
			}
			
		}else{
			if (isdelete.equals("0")) {
				Toast.makeText(getActivity(), R.string.zan_sucess_msg,
						Toast.LENGTH_SHORT).show();
				 
				blogItemBeanList.get(position).ispraised="1";  
				int praise =Integer.parseInt(blogItemBeanList.get(position).praisecount)+1;
				blogItemBeanList.get(position).praisecount=String.valueOf(praise);
				blogListAdapter.notifyDataSetChanged();
				
			} else {
				Toast.makeText(getActivity(), R.string.zan_cancle_msg,
						Toast.LENGTH_SHORT).show();
				 
				blogItemBeanList.get(position).ispraised="0";
				int praise =Integer.parseInt(blogItemBeanList.get(position).praisecount)-1;
				blogItemBeanList.get(position).praisecount=String.valueOf(praise);
				blogListAdapter.notifyDataSetChanged();
			}
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("userid", AppConstants.currentUser.uid == null ? ""
							: AppConstants.currentUser.uid);
					jsonObject.put("praisetype", "0");
					jsonObject.put("praisetagid", praisetagid);
					jsonObject.put("isdelete", isdelete);
					jsonObject.put("bloguserid", blogUserId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				params.clear();
				requestWithTokenAndBody("http://api.example/comic_v2/blogpraiseadd",
						jsonObject.toString(), false,
						-1);
			} else {
				Toast.makeText(getActivity(), R.string.detail_net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
 
	/**
	 * 有回帖的话 是列表，无回帖是回帖的一级界面
	 */
	public void onReplyClick(int position) {
		// When logged in, posts with replies open the detail screen, built by the hosting
		// activity, which must be WeiboRecommendActivity for the cast to succeed. With zero
		// replies the reply editor opens directly under request code 21. replycount must parse as
		// an integer.
		String top = getTopActivityName(getActivity());
		if(CommonUtils.isEmpty(AppConstants.currentUser.uid)){
			if(!CommonUtils.isEqual(top ,".LoginDialogActivity")){
				startActivityForResult(new Intent(getActivity(),LoginActivity. class), 20);
				Toast.makeText(getActivity(), getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
			}
		}else{
					if (Integer.parseInt(blogItemBeanList.get(position).replycount) > 0) {// 进入评论列表
						Intent intent = new Intent(getActivity(),NewWeiboDetailActivity.class);
						intent.putExtra("WeiboDetailBean", ((WeiboRecommendActivity) getActivity()).convertToWeiboDetail(blogItemBeanList.get(position)));
						intent.putExtra("id", blogItemBeanList.get(position).id);
						startActivity(intent);
					} else {
						// 不带回复列表 直接到添加回复界面
						Intent intent = new Intent(getActivity(),BlogReplyActivity.class);
						intent.putExtra("blogid", blogItemBeanList.get(position).id);
						intent.putExtra("type", "0");
						intent.putExtra("bloguserid", blogItemBeanList.get(position).userid);
						startActivityForResult(intent,21);
					}
		}
    }

	/**
	 * Ignored until the first feed request was made; then reloads page 1 as a replacement
	 * (post_type 2) and clears finish so paging works again.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(isFirst){
		mPullToRefreshView.finish = false;
		post_type = 2;
		pageno = 1;
		initTopBlogData();
		}
	}

	@Override
	public void onClick(View v) {
		// 'repeat' restarts from the banner request, which in turn leads to the feed request
		// again.
		switch (v.getId()) {
		case R.id.repeat:
			loadBannersData();
			break;
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(getActivity());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Requests the next page to append (post_type 3), incrementing pageno before sending.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(isFirst){
			post_type = 3;
			pageno++;
			initTopBlogData();
		}
	}
	
	/**
	 * Code 20 returns from a login started by follow, like or reply: once the first load has
	 * happened, the list is emptied and page 1 refetched. Code 22 reports whether the post at pos
	 * was deleted; if so, its row is removed and pos reset.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//登陆成功后
		if(requestCode == 20){
			if(isFirst){
				blogListAdapter.clear();
				blogListAdapter.notifyDataSetChanged();
				pageno=1;
				initTopBlogData();
			}
		}else if(requestCode==22){
			boolean isDelete=false;
			if(data!=null){
				isDelete=data.getBooleanExtra("isDelete", false);
			}
			if(isDelete&&pos!=-1&&blogListAdapter!=null){
				blogListAdapter.removeAt(pos);
				pos=-1;
				blogListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/** 自动播放 */
	private class AutoScrollThread extends Thread {
		@Override
		public void run() {
			// Every five seconds increments currentPage and sends it as the message's what value
			// to mHandler; the loop ends once isDestroy is set.
			while (!isDestroy) {
				try {
					Thread.sleep(5 * 1000);
					currentPage++;
					mHandler.sendEmptyMessage(currentPage);
				} catch (InterruptedException e) {
					// An interrupt is printed and the loop keeps going.
					e.printStackTrace();
				}
			}
		}
	}
	
	// 轮播图调用 
	/**
	 * 接收到消息后，进行ViewPager的动作
	 */
	private final Handler mHandler = new BannerHandler2(this);

	/**
	 * Reports Integer.MAX_VALUE pages so swiping and auto-scroll never reach an end, and maps
	 * positions to banners by modulo. destroyItem removes nothing, so pages stay attached, and the
	 * error thrown when adding an already-attached view is swallowed.
	 */
	class ViewPagerAdapter extends PagerAdapter {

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
		public Object instantiateItem(View container, int position) {
			// Example with 3 banners: position 7 gives 7 % 3 = 1. With 2 banners, positions 0 and
			// 1 use mListImg, 2 and 3 use spareImg since (position / 2) % 2 is 1, then 4 and 5 go
			// back to mListImg.
			int i=position%mListImg.size();
			// With two banners, every other pair of positions takes a spare, so neighbouring
			// pages never share a view.
			View page = (mListImg.size() == 2 && (position / 2) % 2 == 1)
					? spareImg.get(i) : mListImg.get(i);
			try{
				 ((ViewPager) container).addView(page);
			}catch (Exception e) {
			}
			// Returning the page view itself pairs with the identity check in isViewFromObject.
			return page;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	}

	class OnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Syncs currentPage with the page shown so auto-scroll continues from there, and
		 * highlights dot position % size; with 3 banners, page 10 lights dot 1. Layout params are
		 * reset on every dot each time.
		 */
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			int newPosition=position % mListImg.size();
			int size =mListImg.size();
			for(int i=0;i<size;i++){
				LinearLayout.LayoutParams lp = 
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = 8;
				lp.gravity = Gravity.CENTER;
				tips[i].setLayoutParams(lp);
				if(i == newPosition){
					tips[i].getLayoutParams();
					tips[i].setBackgroundResource(R.drawable.dot_white);
				}
				else{
					tips[i].setBackgroundResource(R.drawable.dot_half_transparent);
				}
			}
		}

	}
}

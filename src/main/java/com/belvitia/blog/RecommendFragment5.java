/*
 * Shows a banner header above a two-column waterfall list of discussion posts. Loading is chained.
 * onViewCreated requests ads, and a successful ad response fills the banner and then requests the
 * first list page. The banner is a looping pager with dots and an auto-scroll thread when there
 * are several ads, or a single image otherwise. Stopping the scroll at the list's end loads the
 * next page. Each request sets requestType, and the response handler branches on it for list, ad
 * or like results. Like toggles made here, or arriving as EventBus string events, update an item's
 * praise state and count in place.
 */
package com.belvitia.blog;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.AbsListView;
import android.widget.ImageView;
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

public class RecommendFragment5 extends BaseFragment implements View.OnClickListener, PLA_AbsListView.OnScrollListener {
    
    /**
     * Each request passes its type as the request code, and handleResponse and handleError copy
     * that code into requestType.
     */
    private static final int LIST_DATA = 1;
    private static final int TYPE_ADS = 2;
    private static final int TYPE_LIKE = 3;
    private DisplayImageOptions topImageOptions, bannerImageOptions;
    /**
     * Built only when there are two or more banners, one view each. The pager adapter and the
     * touch listener index it by modulo.
     */
    List<View> bannerViews = null;
    private MultiColumnListView waterfallList;
    private ImageView topImage;
    private View headerView;
    MyViewPager bannerPager;
    private LinearLayout dotLayout;
    /**
     * One indicator dot per banner. onPageSelected swaps their backgrounds so that only the
     * current page's dot is white.
     */
    private ImageView[] dotViews;
    List<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();
    /**
     * Replaced whenever showBanners builds a multi-banner pager. An older thread leaves its loop
     * once this field no longer points at it.
     */
    private AutoScrollThread autoScrollThread;
    private boolean destroyed = false;
    /**
     * A pager position, not a banner index. It keeps growing as pages are selected or
     * auto-scrolled, and readers reduce it modulo bannerViews.size().
     */
    int bannerIndex = 0;
    private ViewGroup rootView;
    /**
     * Rows up to and including the last visible one, with the header counted. It is recorded in
     * onScroll and compared with the adapter count when scrolling stops.
     */
    private int lastVisibleIndex = 0;
    /**
     * 1-based page of the discussion list. It is incremented before each next-page load and reset
     * to 1 after the login screen returns.
     */
    private int pageNo = 1;
    private int requestType;
    private String requestTag = "";
    /**
     * Index into discussList of the item that a successful like response edits.
     */
    int selectedPosition = 0;
    /**
     * The post being liked or unliked. loadClicksInfo sends its id and ispraised, and the like
     * response branches on its ispraised.
     */
    DiscussBookListBean currentDiscuss;
    private String lastKeyword = "";
    private DiscussListAdapter discussAdapter;
    /**
     * Handed to the adapter. The like handlers edit its items by index and then notify the
     * adapter.
     */
    private LinkedList<DiscussBookListBean> discussList = new LinkedList<DiscussBookListBean>();
    /**
     * Adapter position of the last tapped item, with the header excluded. EventBus action "2"
     * toggles the like state of the item at this index.
     */
    private int clickedPosition = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used for the single top image and for every pager page. Unlike the list options, it does
        // not ask for memory caching and scales to the exact view size.
        topImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.shdow)
                .showImageOnFail(R.drawable.shdow).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Passed to the list adapter for item images, with the same placeholder for loading, empty
        // URIs and failures.
        bannerImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_bookrack)
                .showImageForEmptyUri(R.drawable.loading_bookrack)
                .showImageOnFail(R.drawable.loading_bookrack).cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The first list page is requested from the ad response handling, not here.
        loadAds();
    }
    
    private void initViews() {
        rootView = (ViewGroup)getView().findViewById(R.id.rootView);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.wallpaper_viewpager, null);
        headerView.setFocusable(false);
        waterfallList = (MultiColumnListView)getView().findViewById(R.id.staggeredGridView1);
        // The banner header becomes list row 0. That is why item clicks subtract 1 and the
        // load-more check adds 1 to the adapter count.
        waterfallList.addHeaderView(headerView);
        waterfallList.setOnScrollListener(this);
        waterfallList.setOnItemClickListener(new ItemClickListener());
        
        // Two columns share the screen width minus 30dp. Example: a 1080px screen at 3x density
        // gives (1080 - 90) / 2 = 495px per item.
        int itemWidth = (screenWidth - DensityUtils.dpToPx(getActivity(), 30)) / 2;
        discussAdapter = new DiscussListAdapter(getActivity(), itemWidth, imageLoader, bannerImageOptions, discussList);
        waterfallList.setAdapter(discussAdapter);
        discussAdapter.setHandler(listHandler);
        discussAdapter.notifyDataSetChanged();
    }
    
    private void loadAds() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            requestType = TYPE_ADS;
            // params is request state inherited from the base class, so it is cleared before the
            // ad parameters are set.
            params.clear();
            params.put("adgroupid", "31");
            params.put("platformtype", String.valueOf(getAppType()));
            params.put("maxtargetmethod", "99");
            super.sendRequest("http://api.comics.example/comic/getproad", true, TYPE_ADS);
        } else {
            // Offline: the error view is shown at once. Removing it before adding prevents a
            // second add of the same child when loadAds runs again from the retry button.
            ensureErrorView();
            if (rootView != null && failView != null) {
                rootView.removeView(failView);
                rootView.addView(failView);
            }
        }
    }
    
    private void loadDiscussList() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            requestType = LIST_DATA;
            JSONObject json = new JSONObject();
            try {
                json.put("communityid", "4");
                // The page number is sent as a number, while the other fields are strings.
                // pagesize fixes 10 posts per page.
                json.put("pageno", pageNo);
                json.put("pagesize", "10");
                json.put("sort", "1");
                json.put("isgood", "1");
                json.put("communitysectionid", "4");
                // A logged-out user is sent as an empty userid instead of being left out.
                json.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.clear();
            super.postJson("http://api.comics.example/comic/getdiscusslist_v2", json, false, LIST_DATA);
        } else {
            // Offline list loads only show a toast. When the call came from scrolling, pageNo has
            // already been incremented.
            Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 喜欢或取消喜欢
     * */
    public void loadClicksInfo() {
        // Used to avoid opening a second login screen when a login dialog is already on top.
        String topActivity = getTopActivityName(getActivity());
        if (CommonUtils.isEmpty(AppConstants.currentUser.uid)) {
            if (!CommonUtils.contains(topActivity, ".LoginDialogActivity")) {
                // Request code 20 is handled in onActivityResult, which reloads the list from page
                // 1.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 20);
                Toast.makeText(getActivity(), getString(R.string.login_like), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                requestType = TYPE_LIKE;
                JSONObject json = new JSONObject();
                try {
                    // currentDiscuss must be set before this call. Its ispraised becomes
                    // praisetype, so the current state decides between like and unlike.
                    json.put("discussid", currentDiscuss.id);
                    json.put("discusstype", "1");
                    json.put("userid", AppConstants.currentUser.uid == null ? "" : AppConstants.currentUser.uid);
                    json.put("praisetype", currentDiscuss.ispraised); //0-点赞; 1-取消点赞
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.clear();
                super.postJson("http://api.comics.example/comic/praiseadd", json, false, TYPE_LIKE);
            } else {
                Toast.makeText(getActivity(), R.string.detail_net_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void updateList(List<DiscussBookListBean> l) {
        // Appends instead of replacing, so each page extends the list. Reloading from page 1
        // clears the adapter first.
        discussAdapter.addItems(l);
        discussAdapter.notifyDataSetChanged();
    }
    
    private void ensureErrorView() {
        // Builds the fail view once through showQueryFail and wires its retry and settings buttons
        // to onClick. Later calls reuse the view.
        if (failView == null) {
            showQueryFail();
            if (failView != null) {
                failView.findViewById(R.id.checkConnected).setOnClickListener(this);
                failView.findViewById(R.id.repeat).setOnClickListener(this);
            }
        }
    }
    
    @Override
    protected void handleError(Throwable error, String content, int statusCode, String failedUrl) {
        super.handleError(error, content, statusCode, failedUrl);
        // statusCode here holds the request type the request was sent with, not an HTTP status.
        requestType = statusCode;
        if (requestType == TYPE_ADS) { //接口请求失败，展示错误界面
            ensureErrorView();
            if (rootView != null && failView != null) {
                rootView.removeView(failView);
                rootView.addView(failView);
            }
        }
    }
    
    @Override
    protected void handleResponse(String result, int apiId) {
        super.handleResponse(result, apiId);
        requestType = apiId;
        handleResponse8(result, 1);
        if (rootView != null) {
            // A response of any type takes the error view off the screen, such as after a retry
            // succeeds.
            rootView.removeView(failView);
        }
    }
    
    private void handleResponse8(String result, int flag) {
        // A null body gets the same toast as a non-200 code.
        if (result == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        } else {
            try {
                if (("200").equals(CommonUtils.getJsonValue(result, "code"))) {
                    if (requestType == LIST_DATA) {
                        String data = CommonUtils.getJsonValue(result, "info");
                        // A length above 2 skips an empty "[]" or "{}". Such a page adds nothing
                        // and shows no toast.
                        if (data.length() > 2) {
                            List<DiscussBookListBean> l = JsonUtils.fromJson(data,
                                    new DiscussListTypeToken3(this).getType());
                            if (l != null && !l.isEmpty()) {
                                updateList(l);
                            } else {
                                showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                            }
                        }
                    } else if (requestType == TYPE_ADS) {
                        String info = CommonUtils.getJsonValue(result, "info");
                        // The banner list is a JSON string nested under adlistjson inside info, so
                        // it is read in two steps. The length check below tests info, while data
                        // is what gets parsed.
                        String data = CommonUtils.getJsonValue(info, "adlistjson");
                        if (info.length() > 2) {
                            List<BookShopBannerBean> l = JsonUtils.fromJson(data,
                                    new BannerListTypeToken7(this).getType());
                            if (l != null && !l.isEmpty()) {
                                // Banners are replaced only when a non-empty list arrives.
                                // showBanners is called only here, so it always has at least one
                                // banner, which its single-banner branch needs for banners.get(0).
                                banners.clear();
                                banners.addAll(l);
                                showBanners();
                            }
                        }
                        // Runs whenever the code was 200, even with no usable ad list. An
                        // exception thrown earlier in this branch skips it.
                        loadDiscussList();//banner 广告请求成功后请求列表数据
                    }else if (requestType == TYPE_LIKE) {
                        // The state is read from currentDiscuss, but the edit goes to the item at
                        // selectedPosition, so both must refer to the same post.
                        if (currentDiscuss.ispraised.equals("0")) {
                            Toast.makeText(getActivity(), R.string.zan_sucess_msg, Toast.LENGTH_SHORT).show();
                            discussList.get(selectedPosition).ispraised = "1";
                            // praisenum is a numeric string. Example: "12" becomes "13" on like
                            // and "11" on unlike. A non-numeric value throws into the catch below.
                            int num = Integer.parseInt(discussList.get(selectedPosition).praisenum);
                            num++;
                            discussList.get(selectedPosition).praisenum = String.valueOf(num);
                            discussAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), R.string.zan_cancle_msg, Toast.LENGTH_SHORT).show();
                            discussList.get(selectedPosition).ispraised = "0";
                            int num = Integer.parseInt(discussList.get(selectedPosition).praisenum);
                            num--;
                            discussList.get(selectedPosition).praisenum = String.valueOf(num);
                            discussAdapter.notifyDataSetChanged();
                        }
                        
                    }
                } else {
                    showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // Parse and index failures are only printed, and the list keeps its previous
                // state.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * EventBus calls this on the main thread for posted String events, because of the method's
     * name. Action "2" flips the item at clickedPosition. Example: ispraised "0" with praisenum
     * "4" becomes "1" and "5".
     */
    public void onEventMainThread(String action) {
        if ("2".equals(action)) {
            if(discussList.get(clickedPosition).ispraised.equals("0")){
                discussList.get(clickedPosition).ispraised = "1";
                int num = Integer.parseInt(discussList.get(clickedPosition).praisenum);
                num++;
                discussList.get(clickedPosition).praisenum = String.valueOf(num);
                discussAdapter.notifyDataSetChanged();
            }else{
                discussList.get(clickedPosition).ispraised = "0";
                int num = Integer.parseInt(discussList.get(clickedPosition).praisenum);
                num--;
                discussList.get(clickedPosition).praisenum = String.valueOf(num);
                discussAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Moves the pager to the index carried by each auto-scroll message.
     */
    @SuppressLint("HandlerLeak")
    private final Handler bannerHandler = new BannerPageHandler6(this);
    
    private void showBanners() {
        // The header height is 20% of the screen height plus 10dp. Example: a 1920px screen at 3x
        // density gives 384 + 30 = 414px, and the pager or image gets the 384px part.
        headerView.setLayoutParams(new PLA_AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight * 200 / 1000
                + DensityUtils.dpToPx(getActivity(), 10)));
        // Two or more banners get the looping pager, and a single banner gets a static image.
        if (banners.size() > 1){
            topImage = (ImageView)headerView.findViewById(R.id.topimage);
            bannerPager = (MyViewPager)headerView.findViewById(R.id.viewpager);
            topImage.setVisibility(View.GONE);
            bannerPager.setVisibility(View.VISIBLE);
            bannerViews = new ArrayList<View>();
            // Sized to banners. onPageSelected loops over bannerViews, which this method fills to
            // the same length.
            dotViews = new ImageView[banners.size()];
            bannerPager.getLayoutParams().height = screenHeight * 200 / 1000;
            dotLayout = (LinearLayout)headerView.findViewById(R.id.layout_point);
            dotLayout.removeAllViews();
            for(int a = 0; a < dotViews.length; a++) {
                dotViews[a] = new ImageView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                // The margin is in pixels, not dp.
                lp.leftMargin = 8;
                dotViews[a].setLayoutParams(lp);
                if(a == 0) {
                    dotViews[a].setBackgroundResource(R.drawable.dot_white);
                } else {
                    dotViews[a].setBackgroundResource(R.drawable.dot_half_transparent);
                }
                dotLayout.addView(dotViews[a]);
            }
            for(int i = 0; i < banners.size(); i++) {
                bannerViews.add(newBannerView(getActivity(), i));
            }
            
            // The adapter reports Integer.MAX_VALUE pages and maps each position to a banner by
            // modulo, so the pager does not run out of pages in normal use.
            bannerPager.setAdapter(new BannerPagerAdapter());
            bannerPager.setOnSingleTouchListener(new BannerTouchListener10(this));
            bannerPager.setOnPageChangeListener(new PageChangeListener());
            // A later multi-banner display starts a new thread. The previous thread stops after
            // its next sleep, because autoScrollThread no longer points at it.
            autoScrollThread = new AutoScrollThread();
            autoScrollThread.start();
        }else{
            topImage = (ImageView)headerView.findViewById(R.id.topimage);
            bannerPager = (MyViewPager)headerView.findViewById(R.id.viewpager);
            topImage.setVisibility(View.VISIBLE);
            bannerPager.setVisibility(View.GONE);
            topImage.getLayoutParams().height = screenHeight * 200 / 1000;
            // A banner without a title hides the layout_pointInfo area.
            if (TextUtils.isEmpty(banners.get(0).title)) {
                headerView.findViewById(R.id.layout_pointInfo).setVisibility(View.GONE);
            }
            imageLoader.displayImage(banners.get(0).imageurl, topImage, topImageOptions, null);
            topImage.setOnClickListener(new BannerClickListener13(this));
        }
        
        waterfallList.setFocusable(false);
    
    }    
    
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        
        @Override
        public void onPageScrollStateChanged(int state) {
        
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
        }
        
        @Override
        public void onPageSelected(int position) {
            bannerIndex = position;
            // Example: position 10 with 4 banners lights dot 2.
            int index = position % bannerViews.size();
            for(int a = 0; a < bannerViews.size(); a++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 8;
                lp.gravity = Gravity.CENTER;
                dotViews[a].setLayoutParams(lp);
                if(a == index) {
                    dotViews[a].getLayoutParams();
                    dotViews[a].setBackgroundResource(R.drawable.dot_white);
                } else {
                    dotViews[a].setBackgroundResource(R.drawable.dot_half_transparent);
                }
            }
        }
        
    }
    
    // ＡutoＳcroll任务
    private class AutoScrollThread extends Thread {
        @Override
        public void run() {
            // The destroyed flag, or a newer thread replacing this one, ends the loop. Both are
            // checked after each sleep, so one more message can follow onDestroy.
            while(!destroyed && autoScrollThread == this) {
                try {
                    // Every 5 seconds it advances bannerIndex and passes it as the message's what,
                    // so the pager moves on bannerHandler's thread. An interrupt only prints a
                    // trace and the loop goes on.
                    Thread.sleep(5 * 1000);
                    bannerIndex++;
                    bannerHandler.sendEmptyMessage(bannerIndex);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private ImageView newBannerView(Context context, int index) {
        ImageView imageView = new ImageView(context);
        // FIT_XY with topImageOptions stretches each banner to fill its page.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(banners.get(index).imageurl, imageView, topImageOptions, null);
        return imageView;
    }
    
    class BannerPagerAdapter extends PagerAdapter {
        
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }
        
        @Override
        public void finishUpdate(View container) {
        
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        /**
         * Removes the page's view. instantiateItem uses a copy when a banner's view is still shown
         * at another position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        
        }
        
        @Override
        public Object instantiateItem(View container, int position) {
            // Example: with 3 banners, positions 0, 3 and 6 all show banner 0.
            final int pos = position % bannerViews.size();
            View page = bannerViews.get(pos);
            // Example: with 2 banners and page 2 current, the pager also keeps pages 1 and 3, and
            // both map to banner 1. Whichever comes second gets a new ImageView, because a view
            // can have only one parent.
            if (page.getParent() != null) {
                page = newBannerView(container.getContext(), pos);
            }
            try {
                ((ViewPager)container).addView(page);
            } catch(Exception e) {
                // View被重复添加
            }
            
            return page;
        }
        
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        
        }
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The auto-scroll thread sees this only when its current sleep ends.
        destroyed = true;
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on any return from the login screen opened in loadClicksInfo, because resultCode is
        // not checked.
        switch (requestCode) {
            case 20:
                discussAdapter.clearItems();
                discussAdapter.notifyDataSetChanged();
                //登录后刷新列表
                pageNo = 1;
                loadDiscussList();
                break;
            
            
        }
    }
    
    /**
     * 点击回调
     */
    class ItemClickListener implements PLA_AdapterView.OnItemClickListener {
        
        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
            try {
                // Row 0 is the banner header, so list item n sits at adapter index n - 1. A header
                // tap gives -1, and any exception from the lookup or the launch is only printed.
                clickedPosition = position - 1;
                DiscussBookListBean tag = (DiscussBookListBean)(discussAdapter.getItem(position - 1));
                
                Intent i = new Intent(getActivity(), WallpaperDetailActivity.class);
                i.putExtra("communityid", "4");
                i.putExtra("id", tag.id);
                i.putExtra("from", 1);
                startActivity(i);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    
    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//  当不滚动时
            // lastVisibleIndex counts the header row, so it equals count + 1 exactly when the last
            // item is visible. Example: 10 items plus the header give 11.
            if(lastVisibleIndex == discussAdapter.getCount() + 1) {
                // Each idle stop at the bottom requests another page, even while an earlier page
                // request is still pending.
                pageNo++;
                loadDiscussList();
            }
        }
    }
    
    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
    }
    
    private final Handler listHandler = new AdapterHandler(this);
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repeat:
                // Retry restarts from the ads, which then reload the list.
                loadAds();
                break;
            case R.id.checkConnected:
                // Opens the system network settings through NetworkSettingsUtils.
                NetworkSettingsUtils.openSettings(getActivity());
                break;
        }
    }
}

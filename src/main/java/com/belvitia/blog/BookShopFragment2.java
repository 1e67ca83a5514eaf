/*
 * Builds a bookshop screen with a banner header above a two-column list of booklists. Once the
 * activity is created, the fragment finds its views, adds the header to the list and attaches the
 * adapter, then requests ads. handleResponse uses requestType to tell the replies apart: it fills
 * banners, builds either a looping pager or a single top image, and then chains into the booklist
 * request, whose reply fills the adapter. With several banners, a background thread raises
 * currentPosition every 5 seconds and posts it to a handler that moves the pager, and
 * onPageSelected writes the settled position back. Without a network, or on error code -1, a fail
 * view is shown whose retry button starts again from the ad request.
 */
package com.belvitia.blog;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.quadelia.bannerviewlib.BannerViewPager;
import com.belvitia.activity.BooklistDetailActivity;
import com.belvitia.activity.R;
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

import java.util.ArrayList;
import java.util.List;

public class BookShopFragment2 extends BaseFragment implements View.OnClickListener,
        BannerViewPager.OnBannerItemClickListener, PLA_AbsListView.OnScrollListener,
        PullToRefreshView.OnHeaderRefreshListener {

    private DisplayImageOptions bannerOptions;
    /**
     * 占位图
     */
    private DisplayImageOptions placeholderOptions;
    private TabBooklistAdapter adapter;

    /**
     * 书单
     */
    private List<TabBooklistBean> booklists = new ArrayList<TabBooklistBean>();

    /**
     * 操作类型，1:获取广告,2:获取书单列表数据
     */
    private int requestType;

    private View headerView;

    /**
     * 播放轮播图的viewPager
     */
    MyViewPager viewPager;

    private TextView titleText;

    /**
     * 存放底部点点
     */
    private LinearLayout pointLayout;

    private ImageView topImage;

    private ViewGroup rootView;

    private MultiColumnListView listView;

    /**
     * Filled from the first non-empty ad reply only; handleResponse adds to it only while it is
     * empty, so a retry never duplicates banners.
     */
    List<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();

    // 一共要显示多少个图片
    List<View> bannerViews = null;
    /**
     * Second copies of each banner page, filled only when there are exactly two banners, so the
     * adapter can give neighbouring positions different views.
     */
    private List<View> spareViews = null;

    List<BookShopBannerBean> pendingBanners = new ArrayList<BookShopBannerBean>();

    /**
     * Set in onDestroy; the scroll thread checks it once per loop, so it still finishes its
     * current sleep and posts one more message before stopping.
     */
    private boolean destroyed = false;

    /**
     * 当前轮播位置
     */
    int currentPosition = 0;

    /**
     * 底部点点
     */
    private ImageView[] dots;

    /**
     * 重新设置banner位置
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new BannerSwitchHandler(this);

    /**
     * 点点间距
     */
    private int dotSpacing = DensityUtils.dp2px(4f);

    /**
     * 普通大小的点
     */
    private int dotSize = DensityUtils.dp2px(8f);

    /**
     * 选中的大小的点
     */
    private int dotSelectedSize = DensityUtils.dp2px(12f);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Banner images show a plain colour while loading, for an empty URI and on failure, and
        // are scaled exactly to the view; RGB_565 uses 2 bytes per pixel instead of 4.
        bannerOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.whites).showImageForEmptyUri(R.color.whites)
                .showImageOnFail(R.color.whites).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Book covers use the loading drawable in all three placeholder states; these options are
        // passed to the list adapter.
        placeholderOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_bookrack)
                .showImageForEmptyUri(R.drawable.loading_bookrack).showImageOnFail(R.drawable.loading_bookrack).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        showToastById(34538);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_tabtopic_booklist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化控件
        loadClicksInfo();
        // Runs after view setup because its reply fills views found there; the booklist request is
        // started from the ad reply, not from here.
        loadAds();

    }

    @Override
    public void onBannerItemClick(View view, int position) {
        // Uses position directly as the banner index, with no modulo, so it must be below
        // banners.size().
        onBannerClick(getActivity(), banners.get(position), "58");
        com.umeng.a.f.b(getActivity(), "bookshop_click", String.format(getString(R.string.bookshop_umeng_point), position));
    }

    /**
     * 初始化控件
     */
    private void loadClicksInfo() {
        // 去掉标题
        getView().findViewById(R.id.title_layout).setVisibility(View.GONE);

        // Inflated without a parent and added to the list as its header, so the carousel scrolls
        // together with the booklist.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.bookshop_viewpager, null);
        headerView.findViewById(R.id.bannerLayBottomGap).setVisibility(View.VISIBLE);
        /**
         * banner标题
         */
        titleText = (TextView) headerView.findViewById(R.id.sub);
        viewPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
        topImage = (ImageView) headerView.findViewById(R.id.topimage);
        pointLayout = (LinearLayout) headerView.findViewById(R.id.layout_point);
        rootView = (ViewGroup) getView().findViewById(R.id.rootView);
        listView = (MultiColumnListView) getView().findViewById(R.id.staggeredGridView1);

        listView.addHeaderView(headerView);

        listView.setOnScrollListener(this);
        // Column width in pixels is half of the screen width minus 36dp of margins; for example, a
        // 1080 px screen at 3x density gives (1080 - 108) / 2 = 486.
        adapter = new TabBooklistAdapter(getActivity(), (screenWidth - DensityUtils.dpToPx(getActivity(), 36f)) / 2, imageLoader,
                placeholderOptions);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * 加载广告
     */
    private void loadAds() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            // Set before sending so that handleResponse parses the reply as the ad list.
            requestType = 1;
            // params is shared with loadSpecials, so it is cleared to drop the other request's
            // keys.
            params.clear();
            params.put("adgroupid", "58");
            params.put("platformtype", String.valueOf(getAppType()));
            params.put("maxtargetmethod", "99");
            sendRequest("http://api.service.example/comic/getproad", true, -1);
        } else {
            showErrorView();
            if (rootView != null && failView != null) {
                // Removing the fail view before adding it stops addView from failing when the view
                // already has this parent, and places it last among the children.
                rootView.removeView(failView);
                rootView.addView(failView);
            }
        }
    }

    /**
     * 加载书单
     */
    private void loadSpecials() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            // The reply to this request replaces the adapter's books in handleResponse.
            requestType = 2;
            params.clear();
            params.put("retype", "3");
            sendRequest("http://api.service.example/comic/recommendspecial_sb", false, -1);
        } else {
            showErrorView();
            if (rootView != null && failView != null) {
                rootView.removeView(failView);
                rootView.addView(failView);
            }
        }
    }

    private void showErrorView() {
        // The fail view is created and its two buttons wired only on the first call; later calls
        // reuse it as it is.
        if (failView == null) {
            showQueryFail();
            if (failView != null) {
                failView.findViewById(R.id.checkConnected).setOnClickListener(this);
                failView.findViewById(R.id.repeat).setOnClickListener(this);
            }
        }
    }

    @Override
    protected void handleError(Throwable error, String msg, int errorCode, String type) {
        super.handleError(error, msg, errorCode, type);
        // Only error code -1 brings up the fail view; other codes are left to the base class.
        if (errorCode == -1) {
            showErrorView();
            if (rootView != null && failView != null) {
                rootView.removeView(failView);
                rootView.addView(failView);
            }
        }
    }

    @Override
    protected void handleResponse(String response, int errorCode) {
        super.handleResponse(response, errorCode);
        if (rootView != null) {
            // Any reply, even one with a bad code, takes the fail view off the screen.
            rootView.removeView(failView);
        }
        if (response == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
        } else {
            try {
                // A code other than 200 is dropped silently, and so is any exception thrown while
                // parsing.
                if ("200".equals(CommonUtils.getJsonString(response, "code"))) {
                    if (requestType == 1) {
                        String info = CommonUtils.getJsonString(response, "info");
                        String adListStr = CommonUtils.getJsonString(info, "adlistjson");
                        ArrayList<BookShopBannerBean> adList = new ArrayList<BookShopBannerBean>();
                        // info must be longer than two characters, which skips an empty object or
                        // array such as {} or [].
                        if (info.length() > 2) {
                            BannerTypeToken typeToken = new BannerTypeToken(this);
                            Gson gson = new Gson();
                            adList = gson.fromJson(adListStr, typeToken.getType());
                            // banners is filled only while it is empty, so a repeated ad reply
                            // after a retry neither duplicates banners nor rebuilds the carousel.
                            if (adList != null && !adList.isEmpty() && banners.isEmpty()) {
                                banners.addAll(adList);
                                setupBanners();
                            }
                        }
                        // Reached after every 200 ad reply that parses, whether or not it held
                        // banners, so the list loads even when there are no ads.
                        loadSpecials();

                    } else if (requestType == 2) {
                        String info = CommonUtils.getJsonString(response, "info");
                        if (!TextUtils.isEmpty(info) && info.length() > 2) {
                            String specials = CommonUtils.getJsonString(info, "specials");
                            if (!TextUtils.isEmpty(specials) && specials.length() > 2) {
                                BooklistTypeToken typeToken = new BooklistTypeToken(this);
                                Gson gson = new Gson();
                                ArrayList<TabBooklistBean> list = gson.fromJson(specials, typeToken.getType());
                                if (list != null && !list.isEmpty() && adapter != null) {
                                    // Clears the list before appending, so a reload shows each
                                    // booklist once.
                                    adapter.clear();
                                    adapter.appendBooks(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private AutoScrollThread scrollThread;

    private void setupBanners() {
        if (getActivity() != null) {
            if (banners != null && banners.size() > 0) {
                renderBanners();
            }
            listView.setFocusable(false);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repeat:
                // Retry starts again from the ad request, whose reply then loads the booklist.
                loadAds();
                break;
            case R.id.checkConnected:
                NetworkSettingsUtils.openNetworkSettings(getActivity());
                break;
        }

    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 多张图片时用viewPager轮播，只有一张时显示顶部图片
     */
    private void renderBanners() {
        // Two or more banners get the looping pager with dots and auto-scroll, and exactly one
        // gets the static top image; setupBanners calls this only when banners is non-empty.
        if (banners.size() > 1) {
            topImage.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

            bannerViews = new ArrayList<View>();
            spareViews = new ArrayList<View>();
            // 小圆点
            dots = new ImageView[banners.size()];
            // One dot per banner, each with a left margin; the first starts out larger and
            // selected, and its banner's title is shown.
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                params.gravity = Gravity.CENTER;
                params.leftMargin = dotSpacing;
                dots[i].setLayoutParams(params);

                if (i == 0) {
                    titleText.setText(banners.get(0).title);
                    ViewGroup.LayoutParams params2 = dots[i].getLayoutParams();
                    params2.width = dotSelectedSize;
                    params2.height = dotSelectedSize;
                    dots[i].setLayoutParams(params2);
                    dots[i].setBackgroundResource(R.drawable.dot_selected);
                } else
                    dots[i].setBackgroundResource(R.drawable.dot_normal);
                pointLayout.addView(dots[i]);
            }

            // One view per banner, created once, and a spare one each for two banners. The adapter
            // hands the same views back for every virtual page.
            for (int i = 0; i < banners.size(); i++) {
                bannerViews.add(newBannerPage(i));
                if (banners.size() == 2) {
                    spareViews.add(newBannerPage(i));
                }
            }
            // The adapter reports Integer.MAX_VALUE pages, so positions keep growing and are
            // mapped back to a banner by modulo.
            viewPager.setAdapter(new BannerPagerAdapter());
            viewPager.setOnSingleTouchListener(new BannerTouchListener3(this));
            viewPager.setOnPageChangeListener(new PageChangeListener());
            // Started once, because renderBanners runs only on the single fill of banners.
            scrollThread = new AutoScrollThread();
            scrollThread.start();

        } else {
            topImage.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            // The image height is 240/800 of the screen height; for example, a 1920 px tall screen
            // gives 576 px.
            topImage.getLayoutParams().height = screenHeight * 240 / 800;
            titleText.setText(banners.get(0).title);
            // With no title, the strip holding the title and dots is hidden.
            if (TextUtils.isEmpty(banners.get(0).title)) {
                headerView.findViewById(R.id.layout_pointInfo).setVisibility(View.GONE);
            }
            try {
                // An OutOfMemoryError thrown while starting the image load is caught and printed,
                // so the rest of the header still gets set up.
                imageLoader.displayImage(banners.get(0).imageurl, topImage, bannerOptions, null);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            topImage.setOnClickListener(new BannerClickListener7(this));
        }
        listView.setFocusable(false);
    }

    /**
     * Builds the page for banner i, with the image stretched to fill the view.
     */
    private ImageView newBannerPage(int i) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        try {
            imageLoader.displayImage(banners.get(i).imageurl, imageView, bannerOptions, null);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return imageView;
    }

    private class AutoScrollThread extends Thread {

        @Override
        public void run() {
            while (!destroyed) {
                try {
                    // Every 5 seconds it raises currentPosition by one, for example from 3 to 4,
                    // and posts that number as the message's what for the handler.
                    Thread.sleep(5000);
                    currentPosition = currentPosition + 1;
                    handler.sendEmptyMessage(currentPosition);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the auto-scroll thread's loop.
        destroyed = true;
    }

    /**
     * 配合viewPager实现轮播图
     *
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Syncing currentPosition makes the next auto-scroll step land one past the page that
            // was swiped to, not one past the thread's old count.
            currentPosition = position;
            // For example, position 10 with 3 banners selects banner 1.
            int index = position % bannerViews.size();
            titleText.setText(banners.get(index).title);
            for (int i = 0; i < bannerViews.size(); i++) {
                // Every dot gets fresh normal-size params before the chosen one is enlarged, so
                // the dot that was selected before shrinks back.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                params.leftMargin = dotSpacing;
                params.gravity = Gravity.CENTER;
                dots[i].setLayoutParams(params);
                if (i == index) {
                    ViewGroup.LayoutParams params2 = dots[i].getLayoutParams();
                    params2.width = dotSelectedSize;
                    params2.height = dotSelectedSize;
                    dots[i].setLayoutParams(params2);
                    dots[i].setBackgroundResource(R.drawable.dot_selected);
                } else
                    dots[i].setBackgroundResource(R.drawable.dot_normal);
            }
        }

    }

    class BannerPagerAdapter extends PagerAdapter {

        /**
         * 最大整数值，这么做使得滚动条目无限增大
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, the same objects that instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // viewpager中要显示的view
            int index = position % bannerViews.size();
            // With two banners, every other pair of positions takes a spare, so neighbouring pages
            // never share a view. A view that is already in the pager makes addView throw. The
            // catch ignores this, and the same view is returned.
            View page = (bannerViews.size() == 2 && (position / 2) % 2 == 1)
                    ? spareViews.get(index) : bannerViews.get(index);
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

    /**
     * Opens the detail screen for a tapped booklist, passing type "2", the booklist's special id
     * as the keyword and its name as the title.
     */
    class BooklistItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            com.umeng.a.f.b(getActivity(), "booklist", getResources().getString(R.string.bookstore_book_list));
            TabBooklistBean book = (TabBooklistBean) adapter.getItem(position);
            Intent intent = new Intent(getActivity(), BooklistDetailActivity.class);

            intent.putExtra("type", "2");
            intent.putExtra("keyword", book.specialid);
            intent.putExtra("tittle", book.name);
            startActivity(intent);
            // Only the first 20 positions also log an event whose label ends with the position.
            if (position < 20) {
                com.umeng.a.f.b(getActivity(), "booklist", getString(R.string.bookstore_book_list) + position);
            }
        }

    }

}

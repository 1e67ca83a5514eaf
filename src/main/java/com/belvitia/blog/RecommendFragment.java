/*
 * Drives the recommendation page: a banner pager in the header of a two-column topic list.
 * loadRecommend sends the banner request (tag 2), and splitBanners separates SDK ad slots from
 * plain banners and asks each SDK for ads. Only then does loadCustomerView send the topic-list
 * request (tag 1). Responses and errors arrive through the base class's handleResponse and
 * handleError, whose tag lands in requestType. The pager is rebuilt by buildBanners each time
 * banners change, and a background thread advances bannerPosition every five seconds until
 * onDestroy sets stopped and interrupts it.
 */
package com.belvitia.blog;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quadelia.bannerviewlib.BannerViewPager;
import com.quadelia.hfrecyleviewlib.NestedRefreshLayout;
import com.quadelia.hfrecyleviewlib.MultiTypeAdapter;
import com.quadelia.hfrecyleviewlib.MultiTypeItem;
import com.belvitia.activity.R;
import com.belvitia.advert.AdInterface;
import com.belvitia.advert.BaiduAdvert;
import com.belvitia.advert.GDTAdvert;
import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.bean.IndexTopicBean;
import com.belvitia.bean.RmListBasicType;
import com.belvitia.topic.TopicEntry;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.TopicListBuilder;
import com.belvitia.widget.ComicRefreshView;
import com.belvitia.widget.HFGridMuiltTypeSpanSizeLookup;
import com.belvitia.widget.MyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements View.OnClickListener,
        BannerViewPager.OnBannerPageClickListener, com.quadelia.hfrecyleviewlib.RecyclerViewHolder.OnItemClickListener
{
    /**
     * List row types; OnItemClick ignores rows of TYPE_BANNER and TYPE_ITEM_104 and opens the
     * banner of any other row.
     */
    public static final int TYPE_BANNER = 100;
    public static final int TYPE_ITEM_101 = 101;
    public static final int TYPE_ITEM_102 = 102;
    public static final int TYPE_ITEM_103 = 103;
    public static final int TYPE_ITEM_104 = 104;
    public static final int TYPE_ITEM_105 = 105;
    public static final int TYPE_ITEM_106 = 106;
    public static final int TYPE_ITEM_107 = 107;
    public static final int TYPE_ITEM_108 = 108;

    public static final int STATE_NORMAL = 100;
    public static final int STATE_LOADING = 101;
    public static final int STATE_EMPTY = 102;
    public static final int STATE_ERROR = 103;
    private List<MultiTypeItem> items;
    private RecyclerView recyclerView;
    MultiTypeAdapter adapter;
    NestedRefreshLayout refreshLayout;
    private DisplayImageOptions bannerImageOptions;
    private DisplayImageOptions loadingImageOptions;
    /**
     * Tag of the request a response or error belongs to: 1 for the topic list, 2 for the banner
     * list.
     */
    private int requestType;
    private ViewGroup rootView;

    private View contentView;
    private AutoScrollThread autoScrollThread;

    /**
     * One indicator dot per entry of banners at build time, indexed by page.
     */
    private ImageView[] dotViews;
    /**
     * Pages built by buildBanners: one per plain entry and one per ad entry whose ad has loaded.
     */
    List<View> bannerViews = null;
    /**
     * Extra copies of the pages, made only when there are fewer than three pages.
     */
    private List<View> spareViews = null;
    MyViewPager bannerPager;
    private LinearLayout dotContainer;
    private TextView bannerTitle;
    private View bannerHeaderView;
    private BannerPagerAdapter bannerAdapter;

    /**
     * SDK objects created by splitBanners; they report clicks and exposures for ad pages.
     */
    private AdInterface gdtAd = null;
    private AdInterface baiduAd = null;
    /**
     * Ads returned by each SDK, set by the load listeners; buildBanners gives an ad entry a page
     * only while its index is within these lists.
     */
    List<Object> gdtAds = null;
    List<Object> baiduAds = null;
    /**
     * Entries shown in the pager: plain entries in server order, plus ad slots the load listeners
     * insert back at their bannerIndex.
     */
    List<BookShopBannerBean> banners = new ArrayList<BookShopBannerBean>();
    /**
     * Ad slots waiting for SDK data, each carrying its index in the server list.
     */
    List<BookShopBannerBean> adBanners = new ArrayList<>();
    // 记录线程中断的状态，当中断后，线程要终止
    private volatile boolean stopped = false;
    // 图片的位置
    int bannerPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed for onEventMainThread to receive TopicEntry posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Banner images: a placeholder while loading and on failure, disk cache, exact scaling and
        // RGB_565 to use two bytes per pixel.
        bannerImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.shdow)
                .showImageOnFail(R.drawable.shdow).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Topic-list images, handed to TopicListBuilder; these are also cached in memory.
        loadingImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_bookrack)
                .showImageForEmptyUri(R.drawable.loading_bookrack).showImageOnFail(R.drawable.loading_bookrack)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        showToastById(34535);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_recommendnew, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView always returns the inflated layout.
        rootView = (ViewGroup) getView().findViewById(R.id.recommendnew_rootView);
        refreshLayout = (NestedRefreshLayout) getView().findViewById(R.id.recommendnew_refreshLayout);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recommendnew_recyclerview);
        // The adapter outlives a recreated view, so its header is reused. It must first be
        // detached from its old parent, because adding a view that already has one throws.
        if (adapter == null) {
            bannerHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.bookshop_viewpager, null);
        }
        else if (bannerHeaderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerHeaderView.getParent()).removeView(bannerHeaderView);
        }
        bannerTitle = (TextView) bannerHeaderView.findViewById(R.id.sub);
        bannerPager = (MyViewPager) bannerHeaderView.findViewById(R.id.viewpager);
        dotContainer = (LinearLayout) bannerHeaderView.findViewById(R.id.layout_point);
        // Header and click listeners are attached only with a new adapter, so a recreated view
        // does not register them twice.
        if (adapter == null) {
            adapter = new MultiTypeAdapter();
            adapter.addHeader(bannerHeaderView);
            adapter.setItemClickListener(this);
            adapter.setChildClickListener(R.id.rmTypeView1_more, topicClickListener);
            adapter.setChildClickListener(R.id.rmTypeView5_bigCoverImg, bannerClickListener);
            adapter.setChildClickListener(R.id.rmTypeView5_smailCoverImg1, bannerClickListener);
            adapter.setChildClickListener(R.id.rmTypeView5_smailCoverImg2, bannerClickListener);
            adapter.setChildClickListener(R.id.rmTypeView5_smailCoverImg3, bannerClickListener);
        }

        refreshLayout.setPullView(new ComicRefreshView(getActivity()));
        refreshLayout.setOnRefreshListener(refreshListener);

        recyclerView.setAdapter(adapter);
        // Two columns; the span lookup is given both the adapter and the layout manager so each
        // row type can choose its span.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        HFGridMuiltTypeSpanSizeLookup spanSizeLookup = new HFGridMuiltTypeSpanSizeLookup();
        spanSizeLookup.setAdapter(adapter);
        spanSizeLookup.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);

        // 8 of spacing between cells but none on the outer edges.
        com.quadelia.hfrecyleviewlib.GridSpacingItemDecoration itemDecoration = new com.quadelia.hfrecyleviewlib.GridSpacingItemDecoration(8);
        itemDecoration.setIncludeEdge(false);
        recyclerView.addItemDecoration(itemDecoration);

        // Every view creation reloads from the banner request, which then chains the topic list.
        loadRecommend();
    }

    @Override
    public void onBannerPageClick(View view, int pos)
    {
        // pos indexes banners directly, so it must be a page index below banners.size().
        onBannerClicked(banners.get(pos), view);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    final void loadRecommend()
    {
        if (CommonUtils.isNetworkConnected(getActivity())) {
            // Tag 2 is stored in requestType and also passed as the request's last argument, so
            // handleResponse2 takes the banner branch.
            requestType = 2;
            params.clear();
            params.put("adgroupid", "136");
            params.put("platformtype", String.valueOf(getAppType()));
            params.put("maxtargetmethod", "99");
            sendRequest("http://api.comic.example/comic/getproad", true, 2);
        }
        else {
            ensureEmptyView();
            // Removing first keeps a single copy of the fail view on top of rootView and avoids
            // the exception addView throws for a view that already has a parent.
            if (rootView != null && failView != null) {
                rootView.removeView(failView);
                rootView.addView(failView);
            }
        }
    }

    final void loadCustomerView()
    {
        if (CommonUtils.isNetworkConnected(getActivity())) {
            try {
                // Tag 1 selects the topic-list branch in handleResponse2. The flag passed to
                // requestWithToken is true only while the list still has no data.
                requestType = 1;
                params.clear();
                params.put("viewtype", "1");
                requestWithToken("http://api.comic.example/comic_v2/customerview", adapter.getDataCount() == 0, 1);
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Records which request failed and lets loadClicksInfo decide whether the fail view is shown.
     */
    @Override
    protected void handleError(Throwable error, String content, int where, String errorDescription)
    {
        super.handleError(error, content, where, errorDescription);
        requestType = where;
        loadClicksInfo();
    }

    /**
     * Ends the pull-to-refresh as failed; only a failed banner request, tag 2, shows the fail
     * view.
     */
    public void loadClicksInfo()
    {
        refreshLayout.refreshComplete(false);
        if (requestType == 2) {
            ensureEmptyView();
            if (rootView != null && failView != null) {
                rootView.removeView(failView);
                rootView.addView(failView);
            }
        }
    }

    @Override
    protected void handleResponse(String value, int position)
    {
        // Any response first removes the fail view, then is parsed with offset 1 so an empty
        // banner list shows a toast; parse exceptions are swallowed.
        super.handleResponse(value, position);
        requestType = position;
        try {
            if (rootView != null)
                rootView.removeView(failView);
            handleResponse2(value, 1);
        }
        catch (Exception e) {
        }
    }

    /**
     * A null body shows a toast; code 200 dispatches on requestType; any other code goes to
     * loadClicksInfo.
     */
    private void handleResponse2(String content, int offset)
    {
        if (content == null) {
            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
            return;
        }
        try {
            String totalState = CommonUtils.getJsonValue(content, "code");
            if ("200".equals(totalState)) {
                // requestType tells which request this response answers, as its request passed it:
                // 1 the topic list, 2 the banner list.
                if (requestType == 1) {
                    String infoData = CommonUtils.getJsonValue(content, "info");
                    items = TopicListBuilder.buildFromJson(infoData, loadingImageOptions);
                    adapter.setData(items);
                    refreshLayout.refreshComplete();
                }
                else if (requestType == 2) {
                    String infoData = CommonUtils.getJsonValue(content, "info");
                    String adListInfo = CommonUtils.getJsonValue(infoData, "adlistjson");
                    List<BookShopBannerBean> adList = new ArrayList<BookShopBannerBean>();
                    // Values of length 2 or less, such as "[]", are not parsed.
                    if (adListInfo.length() > 2) {
                        Type type = new BannerListTypeToken4(this).getType();
                        adList = new Gson().fromJson(adListInfo, type);
                        if (adList != null && !adList.isEmpty()) {
                            // Plain banners are shown at once; ad entries appear later, when a
                            // load listener inserts them and calls showBannersIfReady again.
                            splitBanners(adList);
                            showBannersIfReady();
                        }
                        else if (offset == 1) {
                            showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
                        }
                    }
                    // The banner request always chains the topic-list request, whether or not
                    // banners came back.
                    loadCustomerView();
                }
                else {
                    // An unknown tag just ends the refresh as failed.
                    refreshLayout.refreshComplete(false);
                }
            }
            else {
                loadClicksInfo();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by handleResponse2 and both ad listeners, so the pager may be built more than once.
     * Example: two plain entries and one GDT slot show 2 pages first and 3 after the ad loads.
     */
    final void showBannersIfReady()
    {
        if (getActivity() != null && banners != null && banners.size() > 0) {
            buildBanners();
        }
    }

    /**
     * EventBus calls this on the main thread; only posts keyed with this class's simple name are
     * handled, their value parsed as a banner.
     */
    public void onEventMainThread(TopicEntry msg)
    {
        if (RecommendFragment.class.getSimpleName().equals(msg.key)) {
            BookShopBannerBean book = JsonUtils.fromJson(msg.value, BookShopBannerBean.class);
            if (book != null) {
                onBannerClick(getActivity(), book, "9");
            }
        }
    }

    /**
     * Null-safe entry point used by item and topic clicks.
     */
    public void openBanner(BookShopBannerBean book)
    {
        if (book != null) {
            onBannerClick(getActivity(), book, "9");
        }
    }

    @Override
    public void OnItemClick(View view, int position)
    {
        // The grid position includes the header, so it is converted to a data position before
        // lookup.
        RmListBasicType type = (RmListBasicType) adapter.getItem(adapter.toDataPosition(position));
        if (type != null) {
            switch (type.getType()) {
                case TYPE_BANNER:
                case TYPE_ITEM_104:
                    break;
                default:
                    try {
                        // Other rows must hold an IndexTopicBean wrapping a BookShopBannerBean; a
                        // failed cast is printed, not thrown.
                        IndexTopicBean obj = (IndexTopicBean) type.getData();
                        openBanner((BookShopBannerBean) obj.getObj());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Type-11 ad entries go to their SDK's adClick with the image URL when the SDK exists; a
     * type-11 entry with any other argument does nothing. Every other entry opens through
     * onBannerClick.
     */
    public void onBannerClicked(BookShopBannerBean book, View view)
    {
        String targetmethod;
        targetmethod = book.targetmethod;
        if ("11".equals(targetmethod)) {
            switch (book.targetargument) {
                case "gdt|001":
                    if (gdtAd != null) {
                        gdtAd.adClick(view, book.imageurl);
                    }
                    com.umeng.a.f.b(getActivity(), "sdk_guangdiantong",
                            getString(R.string.sdk_bookstore_click));
                    break;
                case "bd|001":
                    if (baiduAd != null) {
                        baiduAd.adClick(view, book.imageurl);
                    }
                    com.umeng.a.f.b(getActivity(), "baidu_ad",
                            getString(R.string.ad_baidu_bookstore));
                    break;
            }
        }
        else {
            onBannerClick(getActivity(), book, "9");
        }
    }

    /**
     * Builds the fail view once through showQueryFail and wires its two buttons to onClick.
     */
    private void ensureEmptyView()
    {
        if (failView == null) {
            showQueryFail();
            if (failView != null) {
                failView.findViewById(R.id.checkConnected).setOnClickListener(this);
                failView.findViewById(R.id.repeat).setOnClickListener(this);
            }
        }
    }

    /**
     * Moves SDK ad entries (targetmethod "11" with a known targetargument) into adBanners and the
     * rest into banners, recording each ad's index in the server list so the load listeners can
     * put it back there. Both lists are cleared first, then filled. Starts one SDK request per
     * network, sized to its slot count, and returns the total slot count. Example: [plain, gdt,
     * plain] gives banners [plain, plain], adBanners [gdt at index 1], returns 1.
     */
    private int splitBanners(List<BookShopBannerBean> bannerList)
    {
        boolean isad;
        String targetmethod;
        int adIndex = 0;
        int gdtAdCount = 0;
        int baiduAdCount = 0;
        banners.clear();
        adBanners.clear();
        for (int i = 0; i < bannerList.size(); i++) {
            BookShopBannerBean book = bannerList.get(i);
            targetmethod = book.targetmethod;
            isad = false;
            if ("11".equals(targetmethod)) {
                // For type-11 entries targetargument must be non-null, since a switch on a null
                // String throws NullPointerException.
                switch (book.targetargument) {
                    // 广点通
                    case "gdt|001":
                        gdtAdCount++;
                        isad = true;
                        break;
                    // 百度联盟
                    case "bd|001":
                        baiduAdCount++;
                        isad = true;
                        break;
                }
            }
            if (isad) {
                // Read by the load listeners as the insertion point into banners.
                book.bannerIndex = i;
                adBanners.add(book);
            }
            else {
                banners.add(book);
            }
        }
        adIndex += gdtAdCount;
        // 加载广点通广告
        if (gdtAdCount > 0) {
            // A new SDK object and listener are made on every split, so a fresh response replaces
            // gdtAds.
            gdtAd = new GDTAdvert(getActivity(), new GdtAdLoadListener4(this));
            // Asks for exactly as many ads as there are GDT slots.
            gdtAd.loadAd(gdtAdCount);
        }
        adIndex += baiduAdCount;
        // 加载百度联盟广告
        if (baiduAdCount > 0) {
            baiduAd = new BaiduAdvert(getActivity(), new BaiduAdLoadListener2(this));
            baiduAd.loadAd(baiduAdCount);
        }
        return adIndex;
    }

    /**
     * Pull-to-refresh: reloads the topic list, or the banners when none are shown.
     */
    public NestedRefreshLayout.OnRefreshListener refreshListener = new RecommendRefreshListener(this);

    @Override
    public void onClick(View view)
    {
        // Fail-view buttons: repeat retries the banner request, checkConnected opens network
        // settings.
        switch (view.getId()) {
            case R.id.repeat:
                loadRecommend();
                break;
            case R.id.checkConnected:
                NetworkSettingsUtils.openNetworkSettings(getActivity());
                break;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        // Set before interrupting: the interrupt breaks the thread's sleep, and the loop then sees
        // stopped and exits instead of sleeping again.
        stopped = true;
        if (autoScrollThread != null) {
            autoScrollThread.interrupt();
        }
        super.onDestroy();
    }

    View.OnClickListener topicClickListener = new TopicClickListener2(this);
    View.OnClickListener bannerClickListener = new BannerClickListener6(this);

    /**
     * Sleeps five seconds, then increments bannerPosition and sends it as the message to handler,
     * until stopped is set.
     */
    private class AutoScrollThread extends Thread
    {

        @Override
        public void run()
        {
            while (!stopped) {
                try {
                    sleep(5000);
                    bannerPosition++;
                    handler.sendEmptyMessage(bannerPosition);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                catch (OutOfMemoryError e) {

                }
            }
        }
    }

    /**
     * Rebuilds dots, pages, spare pages and a new adapter on every call. The first dot starts
     * larger and selected, with the first entry's title, and the scroll thread is started only
     * once per fragment.
     */
    private void buildBanners()
    {
        if (getActivity() != null) {
            bannerViews = new ArrayList<>();
            dotViews = new ImageView[banners.size()];
            dotContainer.removeAllViews();
            // 小圆点(指示器)
            for (int i = 0; i < dotViews.length; i++) {
                dotViews[i] = new ImageView(getActivity());
                LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(dotSize, dotSize);
                pa.gravity = Gravity.CENTER;
                pa.leftMargin = dotMarginLeft;
                dotViews[i].setLayoutParams(pa);
                if (i == 0) {
                    bannerTitle.setText(banners.get(0).title);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dotViews[i]
                            .getLayoutParams();
                    layoutParams.width = dotSelectedSize;
                    layoutParams.height = dotSelectedSize;
                    dotViews[i].setLayoutParams(layoutParams);
                    dotViews[i].setBackgroundResource(R.drawable.dot_selected);
                }
                else {
                    dotViews[i].setBackgroundResource(R.drawable.dot_normal);
                }
                dotContainer.addView(dotViews[i]);
            }

            int gdtIndex = 0;
            int baiduindex = 0;
            // initialize bannerViews
            for (int i = 0; i < banners.size(); i++) {
                BookShopBannerBean book = banners.get(i);
                String targetmethod;
                targetmethod = book.targetmethod;
                View pageView = View.inflate(getActivity(), R.layout.layout_banner_item, null);
                ImageView imageView;
                if ("11".equals(targetmethod)) {
                    switch (book.targetargument) {
                        case "gdt|001":// 广点通广告
                            // An ad entry gets a page only while its ad index is within gdtAds;
                            // GDT pages also show the ad tag and logo, and an exposure is reported
                            // with the header view.
                            if (gdtAds != null && gdtIndex < gdtAds.size()) {
                                pageView.findViewById(R.id.bannerAdTag).setVisibility(View.VISIBLE);
                                pageView.findViewById(R.id.bannerAdLogo).setVisibility(View.VISIBLE);
                                imageView = (ImageView) pageView.findViewById(R.id.bannerImg);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageLoader.displayImage(book.imageurl, imageView, bannerImageOptions, null);
                                bannerViews.add(pageView);
                                if (gdtAd != null) {
                                    gdtAd.onExposured(bannerHeaderView, book.imageurl);
                                }
                                gdtIndex++;
                            }
                            break;
                        case "bd|001":// 百度广告
                            if (baiduAds != null && baiduindex < baiduAds.size()) {
                                imageView = (ImageView) pageView.findViewById(R.id.bannerImg);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageLoader.displayImage(book.imageurl, imageView, bannerImageOptions, null);
                                bannerViews.add(pageView);
                                if (baiduAd != null) {
                                    baiduAd.onExposured(bannerHeaderView, book.imageurl);
                                }
                                baiduindex++;
                            }
                            break;
                    }
                }
                else {
                    // Plain entries always get a page; an OutOfMemoryError while loading the image
                    // is printed and the page is still added.
                    imageView = (ImageView) pageView.findViewById(R.id.bannerImg);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    try {
                        imageLoader.displayImage(book.imageurl, imageView, bannerImageOptions, null);
                    }
                    catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    bannerViews.add(pageView);
                }
            }
            // One or two pages get two spare copies, so the pager cycles through three or four
            // views and neighbouring positions never share one.
            spareViews = new ArrayList<>();
            // Example: one page gives two copies of page 0, three views in all; two pages give
            // copies of pages 0 and 1, four in all.
            for (int i = 0; bannerViews.size() > 0 && bannerViews.size() < 3 && i < 2; i++) {
                spareViews.add(newSparePage(i % bannerViews.size()));
            }
            // A new adapter resets the pager to its first position with the rebuilt views.
            bannerPager.setAdapter(bannerAdapter = new BannerPagerAdapter());
            // 设置滑动、点击响应
            bannerPager.setOnSingleTouchListener(new BannerTouchListener2(this));
            bannerPager.setOnPageChangeListener(new BannerPageListener());
            // Rebuilds reuse the running thread instead of starting another.
            if (autoScrollThread == null) {
                autoScrollThread = new AutoScrollThread();
                autoScrollThread.start();// 启动循环滚动线程
            }
        }
    }

    /**
     * Makes an unattached copy of page i: same ad tag and logo visibility, same image loaded from
     * banners.get(i), because one view cannot sit in two pager slots.
     */
    private View newSparePage(int i)
    {
        View page = bannerViews.get(i);
        View spare = View.inflate(getActivity(), R.layout.layout_banner_item, null);
        spare.findViewById(R.id.bannerAdTag)
                .setVisibility(page.findViewById(R.id.bannerAdTag).getVisibility());
        spare.findViewById(R.id.bannerAdLogo)
                .setVisibility(page.findViewById(R.id.bannerAdLogo).getVisibility());
        ImageView imageView = (ImageView) spare.findViewById(R.id.bannerImg);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(banners.get(i).imageurl, imageView, bannerImageOptions, null);
        return spare;
    }

    // 指点柄的大小
    private int dotSize = DensityUtils
            .dp2px(8f);
    /**
     * Dot sizes in pixels: 8 dp normal, 12 dp selected, with a 4 dp gap.
     */
    private int dotSelectedSize = DensityUtils.dp2px(12f);
    // 指点柄之间的间距
    private int dotMarginLeft = DensityUtils
            .dp2px(4f);

    class BannerPageListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            try {
                // Stores the landing position so the scroll thread continues from it.
                bannerPosition = position;
                // Spares are not counted, so with one page and two spares every position maps to
                // dot 0; with 3 pages, position 7 maps to dot 1.
                int currDot = position % (bannerViews.size());
                bannerTitle.setText(banners.get(currDot).title);
                for (int i = 0; i < bannerViews.size(); i++) {
                    // Every dot is reset to normal size before the selected one is enlarged.
                    LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(dotSize,
                            dotSize);
                    pa.leftMargin = dotMarginLeft;
                    pa.gravity = Gravity.CENTER;
                    dotViews[i].setLayoutParams(pa);
                    if (i == currDot) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dotViews[i]
                                .getLayoutParams();
                        layoutParams.width = dotSelectedSize;
                        layoutParams.height = dotSelectedSize;
                        dotViews[i].setLayoutParams(layoutParams);
                        dotViews[i].setBackgroundResource(R.drawable.dot_selected);
                    }
                    else {
                        dotViews[i].setBackgroundResource(R.drawable.dot_normal);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new BannerPageHandler3(this);

    class BannerPagerAdapter extends PagerAdapter
    {

        /**
         * After notifyDataSetChanged, the next getCount() calls to getItemPosition return
         * POSITION_NONE, making the pager recreate those items; after that the default answer is
         * used.
         */
        private int pendingRefreshCount = 0;
        @Override
        public void notifyDataSetChanged()
        {
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object)
        {
            int pos = POSITION_NONE;
            if (pendingRefreshCount > 0){
                pendingRefreshCount--;
            } else {
                pos = super.getItemPosition(object);
            }
            return pos;
        }

        @Override
        public int getCount()
        {
            // The pager is effectively endless so the banner can keep scrolling forward; every
            // position maps to a page by position % bannerViews.size(). With 3 pages, position 7
            // shows page 1.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        /**
         * Pages are never removed from the container here, so reused page views stay attached to
         * the pager.
         */
        @Override
        public void destroyItem(View container, int position, Object object)
        {
        }

        @Override
        public void finishUpdate(View container)
        {
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            // One view object backs many positions. When its index comes round while it is still
            // attached, adding it again throws, the exception is swallowed, and the attached view
            // is returned as is. The spares come after the pages, so with one or two pages the
            // views at neighbouring positions differ.
            int currDot = position % (bannerViews.size() + spareViews.size());
            View page = currDot < bannerViews.size() ? bannerViews.get(currDot)
                    : spareViews.get(currDot - bannerViews.size());
            try {
                ViewPager viewPager = (ViewPager) container;
                viewPager.addView(page);
            }
            catch (Exception e) {
            }
            return page;
        }

        /**
         * Saved pager state is ignored, so the pager does not restore an earlier position.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
        }
    }
}

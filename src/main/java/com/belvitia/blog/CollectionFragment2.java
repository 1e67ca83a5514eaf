/*
 * Shows the user's saved novels from the local NOVEL_COLLECTION table as a list or a grid, puts ad
 * rows on top, and shows a recommendation grid when the shelf is empty. onCreate reads the
 * list/grid preference, opens the database, requests ad products and registers for EventBus
 * events; onActivityCreated builds both views and then calls loadCollections. Network replies
 * return through handleResponse and handleError, told apart by request code: 7 for ad products and
 * 15 for recommendations. Ad products are saved to ADVERT_INFO, read back by loadClicksInfo and
 * prepended as CollectionBean rows with MID 0, which onItemClick uses to tell ads from books. The
 * listMode flag decides which adapter is bound, clicked and given the ads.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BookShelfActivity;
import com.belvitia.activity.NovelDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ResultSearchActivity;
import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdInterface;
import com.belvitia.advert.BaiduAdvert;
import com.belvitia.advert.GDTAdvert;
import com.belvitia.adapter.BookshelfAdapter3;
import com.belvitia.adapter.HistoryAdapter2;
import com.belvitia.adapter.RecommendGridAdapter;
import com.belvitia.bean.CollectionBean;
import com.belvitia.bean.GetproadBean;
import com.belvitia.bean.RecommendBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CommonDialog;
import com.belvitia.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectionFragment2 extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    /**
     * GDT_TARGET_ARGUMENT and BAIDU_TARGET_ARGUMENT are matched against targetargument, but only
     * on entries whose targetmethod equals AD_TARGET_METHOD. loadAds counts entries per loader,
     * and loadClicksInfo and onItemClick use the same values.
     */
    public static final String GDT_TARGET_ARGUMENT = "gdt|001";

    public static final String BAIDU_TARGET_ARGUMENT = "bd|001";

    /**
     * An entry with this targetmethod is handled by one of the ad loaders; openAdTarget has no
     * case for "11", so other entries go there instead.
     */
    public static final String AD_TARGET_METHOD = "11";

    // 显示书架空状态
    private View emptyView;

    // 推荐位图标
    private ImageView emptyImageView;

    // 推荐位布局
    private GridView recommendGrid;

    // 推荐适配器
    private RecommendGridAdapter recommendAdapter;

    /**
     * Cached, exact-size options used only for the picture in the empty-shelf view.
     */
    private DisplayImageOptions emptyImageOptions;

    // 加载图
    private DisplayImageOptions loadingImageOptions;

    //根布局
    private ViewGroup rootLayout;

    /**
     * Opened once in onCreate; loadCollections, loadClicksInfo and handleAdProductResponse all
     * read or write through it.
     */
    public DatabaseHelper database;

    // 列表
    private ListView listView;

    // 表格
    private GridView gridView;

    // 列表编辑按钮
    private Button editorButton;

    // 列表\表格切换按钮
    private Button switchButton;

    //  当前是否是 列表模式 的标识
    boolean listMode = true;

    // 列表适配器
    HistoryAdapter2 listAdapter;

    // 表格适配器
    BookshelfAdapter3 gridAdapter;

    /**
     * Set in onCreate and cleared in onDetach; onResume and onPause only touch the activity's
     * buttons while it is non-null.
     */
    private BookShelfActivity bookShelfActivity;

    /**
     * Holds the rows last read from NOVEL_COLLECTION. loadCollections clears and refills it, and
     * the mode switch rebinds it to the other adapter. The 5 is only the starting capacity.
     */
    private List<CollectionBean> collectionBeans = new ArrayList<CollectionBean>(5);

    // 广告位
    List<GetproadBean> adProducts;

    /**
     * This class only reads it. bindCollections, loadClicksInfo and onItemClick treat null or
     * empty as "no loaded ads".
     */
    List<Object> gdtAdBeans = null;

    // 广点通广告加载器
    AdInterface gdtAdvert = null;

    // 百度广告广告
    List<Object> baiduAdBeans = null;

    // 百度广告加载器
    AdInterface baiduAdvert = null;

    // 列表的footView
    private View footerView;

    /**
     * Rebuilt on every long press, so it always refers to the row that was pressed last.
     */
    CommonDialog deleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The preference is read before any view is built, so bindCollections shows the right view
        // the first time. The database is opened before requestAdProducts because the ad reply
        // writes to it.
        super.onCreate(savedInstanceState);
        listMode = getBooleanPref("isList", true);
        database = DatabaseHelper.getInstance(getActivity());
        database.open();
        // RGB_565 uses two bytes per pixel and has no alpha channel, which halves bitmap memory
        // for the cover images.
        loadingImageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true,
                ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
        emptyImageOptions = new ImageOptionsFactory().buildCachedExactOptions(R.drawable.history_empty_bg, true, false);
        bookShelfActivity = (BookShelfActivity) getActivity();
        requestAdProducts();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // getView() is only available from here on. initViews must run before loadCollections,
        // since binding is skipped while listAdapter is null.
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadCollections();
    }

    /**
     * 初始化
     */
    private void initViews()
    {
        // Inflated without a parent. It is attached to the list below as a non-selectable footer.
        footerView = View.inflate(getActivity(), R.layout.novel_footview, null);
        rootLayout = (ViewGroup) getView().findViewById(R.id.rootView);
        listView = (ListView) getView().findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDivider(null);
        // Both adapters are created up front; bindCollections picks which one is visible and
        // filled.
        listAdapter = new HistoryAdapter2(loadingImageOptions, imageLoader, getActivity());
        listView.setAdapter(listAdapter);
        // The footer comes after all adapter rows, so its position equals listAdapter.getCount();
        // onItemLongClick depends on this.
        listView.addFooterView(footerView, null, false);
        gridView = (GridView) getView().findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        gridAdapter = new BookshelfAdapter3(getActivity(), screenWidth, imageLoader, loadingImageOptions);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Takes over two buttons owned by the activity: the activity's cleanBookButton is hidden here,
     * and its editorButton becomes the list/grid switch. This runs on every onResume because
     * onPause calls clearCallback on the activity.
     */
    private void initActivityButtons()
    {
        editorButton = ((BookShelfActivity) getActivity()).cleanBookButton;
        editorButton.setOnClickListener(this);
        editorButton.setVisibility(View.INVISIBLE);
        switchButton = ((BookShelfActivity) getActivity()).editorButton;
        switchButton.setOnClickListener(this);
        switchButton.setVisibility(View.VISIBLE);
        switchButton.setBackgroundResource(R.drawable.collection_change);
    }

    /**
     * Called when the shelf is empty and from the retry button; loadRecommend decides whether a
     * request is needed.
     */
    private void reloadRecommend()
    {
        loadRecommend();
    }

    /**
     * 显示缺省背景的时候显示出 推荐位  的信息
     */
    private void showEmptyView()
    {
        // The empty view and its recommendation grid are built on the first call only; later calls
        // just re-attach it.
        if (emptyView == null)
        {
            emptyView = View.inflate(getActivity(), R.layout.fragment_history_empty, null);
            ((TextView) (emptyView.findViewById(R.id.notRead))).setText(getString(R.string.bookshelf_notread_novel));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            emptyImageView = (ImageView) (emptyView.findViewById(R.id.iamgeView));
            emptyImageView.setOnClickListener(this);
            imageLoader.displayImage("drawable://2130838277", emptyImageView, emptyImageOptions, null);
            recommendGrid = (MyGridView) (emptyView.findViewById(R.id.gridView));
            recommendGrid.setOnItemClickListener(this);
            recommendAdapter = new RecommendGridAdapter(getActivity(), screenWidth, imageLoader, loadingImageOptions);
            recommendGrid.setAdapter(recommendAdapter);
        }
        // addView throws for a view that already has a parent, so the view is removed first (a
        // no-op when it is not a child). Removing failView keeps the empty state and the failure
        // state from showing together.
        if (failView != null)
            rootLayout.removeView(failView);
        rootLayout.removeView(emptyView);
        rootLayout.addView(emptyView);
    }

    /**
     * 加载推荐位的信息
     */
    private void loadRecommend()
    {
        // Requests only while no recommendations are loaded. Once the adapter has items, later
        // empty-shelf checks reuse them without another request.
        if (recommendAdapter == null || recommendAdapter.getCount() <= 0)
        {
            JSONObject jsonObject = buildDeviceJson();
            if (CommonUtils.isNetworkAvailable(getActivity()))
            {
                BookShelfActivity activity = (BookShelfActivity) getActivity();
                // The 15 is the request code that handleResponse and handleError route back here.
                // The boolean argument is true only while the activity's viewPager is on item 1.
                postJson("http://comic.example/comic/gltj_v2", jsonObject,
                        activity != null && activity.viewPager.getCurrentItem() == 1, 15);
            } else
            {
                showNetworkError();
            }
        }
    }

    /**
     * 没网时候显示失败界面
     */
    private void showNetworkError()
    {
        // failView may still be null after this, hence the guard. The listeners are re-attached on
        // every call, which is harmless.
        showQueryFail();
        if (failView != null)
        {
            failView.findViewById(R.id.checkConnected).setOnClickListener(this);
            failView.findViewById(R.id.repeat).setOnClickListener(this);

            if (rootLayout != null)
            {
                // The failure view replaces the empty view. It is removed and re-added so that it
                // ends up attached exactly once.
                if (emptyView != null)
                    rootLayout.removeView(emptyView);
                rootLayout.removeView(failView);
                rootLayout.addView(failView);
            }
        }
    }

    /**
     * Expects code "200" with info.topBigBooks as a RecommendBean array. Any other code shows the
     * code_msg text as a toast. An empty array changes nothing, and parse errors are only printed.
     */
    public void handleRecommendResponse(String data)
    {
        if (!TextUtils.isEmpty(data))
        {
            try
            {
                if (data != null && "200".equals(JsonUtils.getString(data, "code")))
                {
                    String infoData = JsonUtils.getString(data, "info");
                    String recommendData = JsonUtils.getString(infoData, "topBigBooks");
                    List<RecommendBean> recommendBeanList = JsonUtils.fromJson(recommendData,
                            new RecommendTypeToken2(this).getType());
                    if (recommendBeanList != null && !recommendBeanList.isEmpty())
                    {
                        // showEmptyView creates recommendAdapter on its first run, so it must come
                        // before setList, or the adapter would still be null.
                        showEmptyView();
                        recommendAdapter.setList(recommendBeanList);
                        recommendAdapter.notifyDataSetChanged();
                    }
                } else
                {
                    ToastUtils.showShort(getActivity(), JsonUtils.getString(data, "code_msg"));
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载本地书架存储的小说
     */
    final void loadCollections()
    {
        Cursor cursor = null;
        // The list is cleared before querying, so a failed or empty read never leaves rows from an
        // earlier load.
        collectionBeans.clear();
        try
        {
            // Only rows with FIRST = 1 are read, most recently read first.
            String sql = "select * from NOVEL_COLLECTION where FIRST = 1 order by readtime desc";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                CollectionBean bean = new CollectionBean();
                // If a column is missing, getColumnIndex returns -1 and the read throws. The catch
                // below then skips binding, leaving collectionBeans with only the rows read so
                // far.
                bean.UPDATAPARTNAME = cursor.getString(cursor.getColumnIndex("UPDATAPARTNAME"));
                bean.setFIRST(cursor.getInt(cursor.getColumnIndex("FIRST")));

                bean.setLASTSELECT(cursor.getString(cursor.getColumnIndex("LASTSELECT")));
                bean.setMID(cursor.getInt(cursor.getColumnIndex("MID")));

                bean.setMNAME(cursor.getString(cursor.getColumnIndex("MNAME")));
                bean.setCID(cursor.getInt(cursor.getColumnIndex("CID")));
                bean.setCNAME(cursor.getString(cursor.getColumnIndex("CNAME")));
                bean.setAUTHOR(cursor.getString(cursor.getColumnIndex("AUTHOR")));
                bean.setCLICKPID(cursor.getInt(cursor.getColumnIndex("CLICKPID")));
                bean.setLOGOURL(cursor.getString(cursor.getColumnIndex("LOGOURL")));
                bean.setCATE(cursor.getInt(cursor.getColumnIndex("CATE")));
                bean.setLASTUPCID(cursor.getInt(cursor.getColumnIndex("LASTUPCID")));
                bean.setREADTIME(cursor.getString(cursor.getColumnIndex("READTIME")));
                bean.setUPFLAG(cursor.getInt(cursor.getColumnIndex("UPFLAG")));

                bean.setCNUM(cursor.getInt(cursor.getColumnIndex("CNUM")));
                bean.setPROCESSTYPE(cursor.getString(cursor.getColumnIndex("PROCESSTYPE")));
                bean.setScore(cursor.getString(cursor.getColumnIndex("SCORE")));
                bean.setUpdateNum(cursor.getString(cursor.getColumnIndex("UPDATEPARTNUM")));
                bean.setCOMMUNITYSECTIONID(cursor.getInt(cursor.getColumnIndex("COMMUNITYSECTIONID")));
                bean.PNAME = cursor.getString(cursor.getColumnIndex("PNAME"));
                collectionBeans.add(bean);
            }
            // 如果没有数据，加载推荐位
            if (collectionBeans.isEmpty())
            {
                // Binding the empty list clears rows that were shown earlier, for example after
                // the last book is deleted. The adapter is null before onActivityCreated and after
                // onDestroy.
                if (listAdapter != null)
                    bindCollections(collectionBeans);
                // Recommendations already loaded are shown at once. reloadRecommend then sends
                // nothing, because the adapter count is above zero.
                if (recommendAdapter != null && recommendAdapter.getCount() > 0)
                    showEmptyView();
                reloadRecommend();
                // Returning inside try still runs the finally block, so the cursor is closed.
                return;
            } else
            {
                // With books present, the empty view and failure view are detached. failView is
                // removed only when an empty view was built.
                if (rootLayout != null)
                {
                    if (emptyView != null)
                    {
                        rootLayout.removeView(emptyView);
                        if (failView != null)
                            rootLayout.removeView(failView);
                    }
                }
                if (listAdapter != null)
                {
                    bindCollections(collectionBeans);
                    // Must follow bindCollections: loadClicksInfo inserts ads into the bound
                    // adapter only when it already has rows.
                    loadClicksInfo();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // The cursor stays null if rawQuery threw.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 加载广告内容
     */
    private void requestAdProducts()
    {
        // With no network, no ad request is sent and none is retried here; adProducts keeps
        // whatever it held.
        if (CommonUtils.isNetworkAvailable(getActivity()))
        {
            // The shared params map is cleared so that keys from an earlier request are not sent
            // again. The 7 below routes the reply to handleAdProductResponse.
            params.clear();
            params.put("adgroupid", "41");
            params.put("maxtargetmethod", "99");
            params.put("platformtype", String.valueOf(getAppType()));
            sendRequest("http://comic.example/comic/getproad", true, 7);
        }
    }

    @Override
    protected void handleError(final Throwable error, final String content, int code, String url)
    {
        // Only a failed recommendation request (code 15) switches to the failure view; a failed ad
        // request is left to the base class.
        super.handleError(error, content, code, url);
        if (code == 15)
            showNetworkError();
    }

    @Override
    protected void handleResponse(final String data, final int code)
    {
        // Dispatches on the request code given when the request was sent: 15 from loadRecommend, 7
        // from requestAdProducts.
        super.handleResponse(data, code);
        switch (code)
        {
            case 15:
                handleRecommendResponse(data);
                break;
            case 7:
                handleAdProductResponse(data);
                break;
            default:
                break;
        }
    }

    private void handleAdProductResponse(String response)
    {
        if (!TextUtils.isEmpty(response))
        {
            try
            {
                // Expects code "200" with info.adlistjson as a GetproadBean array. Any other
                // reply, or an empty list, leaves the shelf unchanged.
                if ("200".equals(JsonUtils.getString(response, "code")))
                {
                    String info = JsonUtils.getString(response, "info");
                    String list = JsonUtils.getString(info, "adlistjson");
                    adProducts = JsonUtils.fromJson(list, new AdProductTypeToken(this).getType());
                    if (adProducts != null && !adProducts.isEmpty())
                    {
                        // 广告单独加载
                        int adLength = loadAds();
                        database.saveAdverts(adProducts);
                        // 如果没有需要异步加载的广告直接显示列表
                        if (adLength <= 0)
                            loadCollections();
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private int loadAds()
    {
        // Counts the entries each loader must fill. For ("11","gdt|001") twice, ("11","bd|001")
        // once and ("1",url) once, it starts one loader for 2 ads and one for 1 ad, and returns 3.
        // Each call replaces both loader fields. A null targetargument on an "11" entry makes the
        // switch throw; the caller's catch absorbs this, and saveAdverts is skipped.
        int gdtAdNumber = 0;
        int baiduAdNumber = 0;
        for (int i = 0; i < adProducts.size(); i++)
        {
            GetproadBean adBean = adProducts.get(i);
            if (AD_TARGET_METHOD.equals(adBean.targetmethod))
            {
                switch (adBean.targetargument)
                {
                    case GDT_TARGET_ARGUMENT:
                        gdtAdNumber++;
                        break;
                    case BAIDU_TARGET_ARGUMENT:
                        baiduAdNumber++;
                        break;
                    default:
                        break;
                }
            }
        }
        if (gdtAdNumber > 0)
        {
            gdtAdvert = new GDTAdvert(getActivity(), new GdtAdLoadListener3(this));
            gdtAdvert.loadAd(gdtAdNumber);
        }
        if (baiduAdNumber > 0)
        {
            baiduAdvert = new BaiduAdvert(getActivity(), new BdAdLoadListener2(this));
            baiduAdvert.loadAd(baiduAdNumber);
        }
        return gdtAdNumber + baiduAdNumber;
    }

    /**
     * 加载本地广告并插入到书架列表
     */
    public void loadClicksInfo()
    {
        // 加载广告数据
        if (adProducts == null)
        {
            // The same list object is reused; from here on it holds rows from ADVERT_INFO, not the
            // network reply.
            adProducts = new ArrayList<GetproadBean>();
        } else
        {
            adProducts.clear();
        }
        // Paused ads (isonpause other than 0) are never read.
        String sql = "select * from ADVERT_INFO where isonpause = 0";
        Cursor cursor = database.rawQuery(sql, null);
        List<String> needDeleteAdIds = new ArrayList<String>();
        // Loaded ads are handed out in row order. Example: two "gdt|001" rows and one loaded ad
        // means the first row gets the loaded content and the second keeps its stored content.
        int gdtAdIndex = 0;
        while (cursor.moveToNext())
        {
            String startTime = cursor.getString(cursor.getColumnIndex("STARTTIME"));
            String endTime = cursor.getString(cursor.getColumnIndex("ENDTIME"));
            int isDelete = cursor.getInt(cursor.getColumnIndex("ISDELETE"));
            String deleteTime = cursor.getString(cursor.getColumnIndex("DELETETIME"));
            // Rows outside their time range are only collected here and deleted after the cursor
            // is closed, so the table is not changed while it is being read.
            if (CommonUtils.isInTimeRange(startTime, endTime))
            {
                // A row marked deleted whose delete time has passed is skipped but stays in the
                // table.
                if (isDelete == 1 && CommonUtils.isTimePassed(deleteTime))
                    continue;
                GetproadBean adBean = new GetproadBean();
                adBean.id = cursor.getString(cursor.getColumnIndex("ADID"));
                adBean.title = cursor.getString(cursor.getColumnIndex("TITLE"));
                adBean.cornermark = cursor.getString(cursor.getColumnIndex("CORNERMARK"));
                adBean.imageurl = cursor.getString(cursor.getColumnIndex("IMAGEURL"));
                adBean.targetmethod = cursor.getString(cursor.getColumnIndex("TARGETMETHOD"));
                adBean.targetargument = cursor.getString(cursor.getColumnIndex("TARGETARGUMENT"));
                adBean.starttime = cursor.getString(cursor.getColumnIndex("STARTTIME"));
                adBean.endtime = cursor.getString(cursor.getColumnIndex("ENDTIME"));
                adBean.isdelete = cursor.getString(cursor.getColumnIndex("ISDELETE"));
                adBean.deletetime = cursor.getString(cursor.getColumnIndex("DELETETIME"));
                adBean.name = cursor.getString(cursor.getColumnIndex("NAME"));
                adBean.description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
                // 替换广告内容
                if (AD_TARGET_METHOD.equals(adBean.targetmethod))
                {
                    switch (adBean.targetargument)
                    {
                        case GDT_TARGET_ARGUMENT:
                            if (gdtAdBeans != null && gdtAdIndex < gdtAdBeans.size())
                            {
                                AdBean ad = (AdBean) gdtAdBeans.get(gdtAdIndex);
                                adBean.imageurl = ad.imageUrl;
                                adBean.description = ad.brief;
                                adBean.title = ad.title;
                                gdtAdIndex++;
                            }
                            break;
                        case BAIDU_TARGET_ARGUMENT:
                            break;
                        default:
                            break;
                    }
                }
                // Adding at index 0 reverses the cursor order; the insert loops below also add at
                // 0 and reverse it back. Rows A,B,C give adProducts C,B,A, and the adapter then
                // starts A,B,C, followed by the books.
                adProducts.add(0, adBean);
            } else
            {
                needDeleteAdIds.add(cursor.getString(cursor.getColumnIndex("ADID")));
            }
        }
        cursor.close();
        // 广告过期删除掉
        for (int i = 0; i < needDeleteAdIds.size(); i++)
        {
            // Each expired ADVERT_INFO row is deleted by its ADID.
            database.delete("ADVERT_INFO", "ADID = ?", new String[]{needDeleteAdIds.get(i)});
        }
        // 将广告插入到列表头部
        if (listMode)
        {
            // Ads go only into the adapter for the current mode, and only when it already has book
            // rows, so an empty shelf never shows ads.
            if (adProducts != null && !adProducts.isEmpty() && listAdapter != null && listAdapter.getCount() > 0)
            {
                for (int i = 0; i < adProducts.size(); i++)
                {
                    // Ad fields are stored in book fields. MID 0 marks the row as an ad, CNAME
                    // holds targetmethod, LASTSELECT holds targetargument, and updateNum holds the
                    // image URL that onItemClick matches against loaded ads.
                    CollectionBean bean = new CollectionBean();
                    bean.LASTUPTIME = adProducts.get(i).id;
                    bean.MNAME = adProducts.get(i).title;
                    bean.MID = 0;
                    bean.updateNum = adProducts.get(i).imageurl;
                    bean.AUTHOR = adProducts.get(i).cornermark;
                    bean.CNAME = adProducts.get(i).targetmethod;
                    bean.LASTSELECT = adProducts.get(i).targetargument;
                    bean.Score = adProducts.get(i).name;
                    bean.PROCESSTYPE = adProducts.get(i).description;
                    listAdapter.list.add(0, bean);
                }
                listAdapter.notifyDataSetChanged();
            }
        } else
        {
            // Grid mode uses the same field mapping as list mode.
            if (adProducts != null && !adProducts.isEmpty() && gridAdapter != null && gridAdapter.getCount() > 0)
            {
                for (int i = 0; i < adProducts.size(); i++)
                {
                    CollectionBean bean = new CollectionBean();
                    bean.LASTUPTIME = adProducts.get(i).id;
                    bean.MNAME = adProducts.get(i).title;
                    bean.MID = 0;
                    bean.updateNum = adProducts.get(i).imageurl;
                    bean.AUTHOR = adProducts.get(i).cornermark;
                    bean.CNAME = adProducts.get(i).targetmethod;
                    bean.LASTSELECT = adProducts.get(i).targetargument;
                    bean.Score = adProducts.get(i).name;
                    bean.PROCESSTYPE = adProducts.get(i).description;
                    gridAdapter.list.add(0, bean);
                }
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 长按删除弹出提示框
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, final long id)
    {
        // In list mode this position is the footer; returning false leaves the long press
        // unhandled. The grid has no footer.
        if (listMode && pos == listAdapter.getCount())
        {
            return false;
        }
        CollectionBean bean;
        if (listMode)
        {
            bean = listAdapter.getItem(pos);
        } else
        {
            bean = gridAdapter.getItem(pos);
        }
        // For ad rows this is 0. The listener gets both the position and this id.
        final int bookId = bean.MID;
        deleteDialog = new CommonDialog(getActivity(), String.format(getResources().getString(R.string
                .bookrack_delete_not), bean.MNAME), new AdDeleteClickListener(this, pos, bookId));
        deleteDialog.show();
        return true;
    }

    /**
     * 绑定数据显示。
     */
    private void bindCollections(List<CollectionBean> collectionBeans)
    {
        // Ads and listeners are passed on only when present, so whatever the adapter held earlier
        // stays set. Then the chosen view is shown and the other is hidden.
        if (listMode)
        {
            if (listAdapter != null)
            {
                if (gdtAdBeans != null && !gdtAdBeans.isEmpty())
                {
                    listAdapter.setTopAds(gdtAdBeans);
                }
                if (gdtAdvert != null)
                {
                    listAdapter.setTopAdListener(gdtAdvert);
                }
                // 设置百度广告
                if (baiduAdBeans != null && !baiduAdBeans.isEmpty())
                {
                    listAdapter.setBottomAds(baiduAdBeans);
                }
                if (baiduAdvert != null)
                {
                    listAdapter.setBottomAdListener(baiduAdvert);
                }
                listView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                listAdapter.setList(collectionBeans);
                listAdapter.notifyDataSetChanged();
            }
        } else
        {
            if (gridAdapter != null)
            {
                // 设置广点通广告
                if (gdtAdBeans != null && !gdtAdBeans.isEmpty())
                {
                    gridAdapter.setTopAds(gdtAdBeans);
                }
                if (gdtAdvert != null)
                {
                    gridAdapter.setTopAdListener(gdtAdvert);
                }
                // 设置百度广告
                if (baiduAdBeans != null && !baiduAdBeans.isEmpty())
                {
                    gridAdapter.setBottomAds(baiduAdBeans);
                }
                if (baiduAdvert != null)
                {
                    gridAdapter.setBottomAdListener(baiduAdvert);
                }
                gridView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                gridAdapter.setList(collectionBeans);
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    //接受EventBus传递过来的信息
    public void onEventMainThread(String update)
    {
        // Any other string is ignored. EventBus delivers this method on the main thread because of
        // its onEventMainThread name.
        if ("1".equals(update))
        {
            loadCollections();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // bookShelfActivity is null after onDetach, so the buttons are left alone then.
        if (bookShelfActivity != null)
            initActivityButtons();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (bookShelfActivity != null)
            bookShelfActivity.clearCallback();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // After this, loadCollections skips binding and ad insertion because of its null checks on
        // the adapters.
        listAdapter = null;
        gridAdapter = null;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        if (bookShelfActivity != null)
            bookShelfActivity = null;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.repeat:
                reloadRecommend();
                break;
            // 切换按钮
            case R.id.bookShelfEditor:
                com.umeng.a.f.b(getActivity(), "bookshelf", getString(R.string.listtonine));
                // The new mode is saved so that onCreate restores it, and the same rows are
                // rebound to the other view. Ad rows are not re-inserted here.
                listMode = !listMode;
                putBooleanPref("isList", listMode);
                bindCollections(collectionBeans);
                break;
            case R.id.checkConnected:
                NetworkSettingsUtils.openSettings(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // 判断 推荐位
        CollectionBean bean;
        // The recommendation grid shares this listener, so the adapter's identity tells its clicks
        // apart from shelf clicks.
        if (recommendAdapter != null && parent.getAdapter() == recommendAdapter)
        {
            Intent intent = new Intent(getActivity(), BookDetailActivity.class);
            intent.putExtra("bigBookId", recommendAdapter.getItem(position).getBigbook_id());
            startActivity(intent);
        } else
        {
            if (listMode)
            {
                bean = listAdapter.getItem(position);
            } else
            {
                bean = gridAdapter.getItem(position);
            }
            // 非空判断
            if (bean != null)
            {
                // MID 0 marks an ad row built by loadClicksInfo; real books go to the detail
                // screen by MID.
                if (bean.MID == 0)
                {
                    // 广告
                    if (AD_TARGET_METHOD.equals(bean.CNAME))
                    {
                        // 广点通
                        if (gdtAdBeans != null && gdtAdBeans.size() > 0)
                        {
                            for (int i = 0; i < gdtAdBeans.size(); i++)
                            {
                                AdBean ad = (AdBean) gdtAdBeans.get(i);
                                // 下载类广告位直接对应图片地址
                                if (ad.imageUrl.equals(bean.updateNum))
                                {
                                    if (gdtAdvert != null)
                                        gdtAdvert.adClick(view, ad.imageUrl);
                                    ToastUtils.showShort(getActivity(), "启动后台下载");
                                    com.umeng.a.f.b(getActivity(), "sdk_guangdiantong", getString(R.string
                                            .sdk_bookshelf_click));
                                    break;
                                }
                            }
                        }
                        // 百度
                        if (baiduAdBeans != null && baiduAdBeans.size() > 0)
                        {
                            for (int i = 0; i < baiduAdBeans.size(); i++)
                            {
                                AdBean ad = (AdBean) baiduAdBeans.get(i);
                                // 下载类广告位直接对应图片地址
                                if (ad.imageUrl.equals(bean.updateNum))
                                {
                                    if (baiduAdBeans != null)
                                    {
                                        baiduAdvert.adClick(view, ad.imageUrl);
                                    }
                                    com.umeng.a.f.b(getActivity(), "baidu_ad", getString(R.string.ad_baidu_bookshelf));
                                    // Returns straight away once the second ad list has handled
                                    // the click.
                                    return;
                                }
                            }
                        }
                    } else
                    {
                        // Ads not served by a loader are rebuilt from the row's fields and opened
                        // by targetmethod.
                        GetproadBean adBean = new GetproadBean();
                        adBean.targetmethod = bean.CNAME;
                        adBean.title = bean.MNAME;
                        adBean.cornermark = bean.AUTHOR;
                        adBean.targetargument = bean.LASTSELECT;
                        openAdTarget(adBean);
                    }
                } else
                {
                    // 书籍
                    Intent intent = new Intent(getActivity(), NovelDetailActivity.class);
                    intent.putExtra("lightbookId", String.valueOf(bean.MID));
                    startActivity(intent);
                }
            }
        }
    }

    private void openAdTarget(GetproadBean bean)
    {
        String targetmethod = bean.targetmethod;
        // An empty targetmethod becomes "0", which matches no case, so nothing opens. Other
        // unknown values are also ignored.
        if (TextUtils.isEmpty(targetmethod))
        {
            targetmethod = "0";
        }
        switch (targetmethod)
        {

            case "1":
                // Only this case catches errors: a null targetargument, or no app to handle the
                // URI, shows the url_error toast instead.
                try
                {
                    Intent intent2 = new Intent();
                    intent2.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(bean.targetargument);
                    intent2.setData(content_url);
                    startActivity(intent2);
                    com.umeng.a.f.b(getActivity(), "bookrack_click", getString(R.string.umeng_bookrack_bookad));
                } catch (Exception e)
                {
                    Toast.makeText(getActivity(), getString(R.string.url_error), Toast.LENGTH_LONG).show();
                }
                break;
            case "2":
                // Cases "2" and "3" open the same search screen; they differ in the type extra,
                // and only "2" adds the selector extra.
                Intent intent3 = new Intent(getActivity(), ResultSearchActivity.class);
                intent3.putExtra("type", "1");
                intent3.putExtra("tittle", bean.title);
                intent3.putExtra("keyword", bean.targetargument);
                intent3.putExtra("selector", "subject");
                startActivity(intent3);
                com.umeng.a.f.b(getActivity(), "bookrack_click", getString(R.string.umeng_bookrack_bookad));
                break;
            case "3":
                Intent intent4 = new Intent(getActivity(), ResultSearchActivity.class);
                intent4.putExtra("type", "2");
                intent4.putExtra("keyword", bean.targetargument);
                intent4.putExtra("tittle", bean.title);
                startActivity(intent4);
                com.umeng.a.f.b(getActivity(), "bookrack_click", getString(R.string.umeng_bookrack_bookad));
                break;
            case "4":
                Intent intent5 = new Intent(getActivity(), BookDetailActivity.class);
                intent5.putExtra("bigBookId", bean.targetargument);
                startActivity(intent5);
                com.umeng.a.f.b(getActivity(), "bookrack_click", getString(R.string.umeng_bookrack_bookad));
                break;
        }
    }

}

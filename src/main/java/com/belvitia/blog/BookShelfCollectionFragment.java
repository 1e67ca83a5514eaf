/*
 * Shows one grid that holds the user's collected books, saved search pages and advert tiles, with
 * an edit mode for selecting and deleting several items at once. Books are read from MY_COLLECTION
 * and search pages from SEARCH_COLLECTION. Adverts come from a server config answer, are stored in
 * ADVERT_INFO, may be filled in by third-party loaders, and are then put at the head of the grid
 * as beans whose MID is 0. Network answers are routed by request code: 7 for the ad config, 15 for
 * recommendations and 100 for deletes. loadCollections rebuilds the whole grid and is run after
 * view creation, after an ad config with no third-party slots, and on EventBus string messages.
 */
package com.belvitia.blog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BookShelfActivity2;
import com.belvitia.activity.R;
import com.belvitia.activity.ResultSearchActivity;
import com.belvitia.activity.WebViewActivity;
import com.belvitia.activity.WebViewBaiduSearchActivity;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.adapter.RecommendGridAdapter;
import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdInterface;
import com.belvitia.advert.BaiduAdvert;
import com.belvitia.advert.GDTAdvert;
import com.belvitia.bean.CollectionBean;
import com.belvitia.bean.GetproadBean;
import com.belvitia.bean.RecommendBean;
import com.belvitia.bean.SearchCollectionBean;
import com.belvitia.listener.ContentAdapter;
import com.belvitia.common.BaseApplication;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.download.ComicDownloader;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DensityUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.NetworkSettingsUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.CommonDialog;
import com.belvitia.widget.TipTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的收藏主页
 **/
public class BookShelfCollectionFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ContentAdapter {
    /**
     * Shared database helper, fetched and opened in onCreate. Every query, insert, update and
     * delete in this fragment goes through it, so it must be open before initViews and
     * loadCollections run.
     */
    public DatabaseHelper dbHelper2;
    /**程序的引用*/
    private BookShelfActivity2 activity;
    /**当前操作的大书id*/
    private int currentBigBookId;
    /**收藏的adapter*/
    CollectionAdapter collectionAdapter;
    /**网格的控件*/
    private GridView gridView;
    /**推荐对应的网格控件*/
    private GridView recommendGridView;
    /**推荐的Adapter*/
    private RecommendGridAdapter recommendAdapter;
    /**编辑的按钮*/
    ImageView editButton;
    /**是否在编辑模式*/
    private boolean editMode = false;
    /**清空的dialog*/
    CommonDialog dialog8;
    /**删除操作的布局*/
    private LinearLayout deleteLayout;
    /**全部选择的文字*/
    private TextView allChooseText;
    /**删除选中的文件的文字*/
    private TextView deleteText;
	/**全选按钮的布局*/
	private RelativeLayout bottomLayout1;
	/**删除按钮的布局*/
	private RelativeLayout bottomLayout2;
	/**显示的加载网络图片的options*/
    private DisplayImageOptions loadingOptions;
    /**占位图片的options*/
    private DisplayImageOptions emptyOptions;
    /**所有的收藏的列表*/
    List<CollectionBean> collectionList = new ArrayList<CollectionBean>(5);
    /**所有搜搜收藏的列表*/
    List<SearchCollectionBean> searchCollectionList =null;
    /**显示书加的占位图片*/
    private View emptyView;
    /**所有选中的列表*/
    List<CollectionBean> selectedList = new ArrayList<CollectionBean>();
    /** 根布局*/
    private ViewGroup rootView;

    /**
     * Opens the database before anything reads it, builds the two image option sets and caches the
     * host activity. The cast throws ClassCastException under any other host. It also converts 60
     * dp to pixels (180 px at density 3), starts the ad config request, and registers for EventBus
     * messages, which onDestroy undoes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper2 = DatabaseHelper.getInstance(getActivity());
        dbHelper2.open();
        loadingOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true,
                ImageScaleType.EXACTLY, Bitmap.Config.RGB_565);
        emptyOptions = new ImageOptionsFactory().buildCachedExactOptions(R.drawable.history_empty_bg, true, false);
        activity = (BookShelfActivity2) getActivity();
        bottomPadding = DensityUtils.dpToPx(activity, 60.0F);
        requestAdConfig();
        EventBus.getDefault().register(this);
        showToastById(34540);
    }

    /**
     * Passing false for attachToRoot leaves attaching the returned view to the fragment manager,
     * as the platform expects for fragment views.
     */
    @Override public View onCreateView(LayoutInflater inflater,
    		ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_bookshelf_collection, container, false);
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must come before loadCollections, because loading writes into
		// collectionAdapter, gridView and rootView, which initViews creates. Both run here because
		// getView() is non-null only after onCreateView has returned.
		initViews();
        loadCollections();
		
	}
    
    private void initViews(){
        rootView = (ViewGroup) getView().findViewById(R.id.rootView);
        // The edit button lives in the host activity's layout, not this fragment's.
        // updateEditButton fetches it again on resume.
        editButton = ((BookShelfActivity2)getActivity()).editorView;
        deleteLayout = (LinearLayout) getView().findViewById(R.id.delete_layout);
        // The adapter's displayImage calls need an initialized ImageLoader, so the application
        // sets it up here if nothing has done so yet.
        if (!imageLoader.isInited()) {
            BaseApplication applicationData = (BaseApplication) getActivity().getApplication();
            applicationData.initImageLoader(getActivity().getApplication(), applicationData.imageCacheDir);
        }
        gridView = (GridView) getView().findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        // screenWidth is passed as the adapter's column width. CollectionAdapter.setLayoutParams
        // splits it among three cells per row.
        collectionAdapter = new CollectionAdapter(getActivity(), screenWidth, imageLoader, loadingOptions);
        gridView.setAdapter(collectionAdapter);
        bottomLayout1 = (RelativeLayout) getView().findViewById(R.id.bottomlayout1);
		bottomLayout2 = (RelativeLayout) getView().findViewById(R.id.bottomlayout2);
		bottomLayout1.setOnClickListener(this);
		bottomLayout2.setOnClickListener(this);
        allChooseText = (TextView) getView().findViewById(R.id.all_choose);
        deleteText = (TextView) getView().findViewById(R.id.delete);
    }
    private void showEmptyViewDefault() {
        showEmptyView();
    }

    /**
     * Advert entries whose targetmethod equals AD_TARGET_METHOD are filled by a third-party
     * loader. Their targetargument is compared with GDT_ARGUMENT or BAIDU_ARGUMENT to pick which
     * loader, both in loadThirdPartyAds and in loadClicksInfo.
     */
    public static final String GDT_ARGUMENT = "gdt|001";
    public static final String BAIDU_ARGUMENT = "bd|001";
    public static final String PINGCO_ARGUMENT ="pingco|001";
    public static final String AD_TARGET_METHOD = "11";
    /**广点通的广告列表*/
    List<Object> adList1 = null;
    /**广点通广告接口*/
    AdInterface gdtAdvert = null;
    /**
     * Advert entries. handleAdConfig replaces the list with the server answer, and loadClicksInfo
     * clears it and refills it from ADVERT_INFO on each collection reload. deleteCollections
     * removes entries from it by grid position.
     */
    List<GetproadBean> adList = new ArrayList<GetproadBean>();
    /**百度广告的广告列表*/
    List<Object> adList2 = null;
    /**百度广告接口*/
    AdInterface baiduAdvert = null;

    /**
     * Builds the empty-state view only on the first call and caches it in emptyView. Later calls
     * only detach any failure view and re-attach the cached one.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = View.inflate(getActivity(), R.layout.newbookshelf_empty, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            TextView textView = (TextView) emptyView.findViewById(R.id.notRead);
            textView.setText(getString(R.string.collect_empty));
            SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#e7370c"));
            // Colours the characters at indices 8 and 9 (the end index 10 is exclusive) of the
            // collect_empty text. setSpan throws IndexOutOfBoundsException if the string resource
            // is shorter than 10 characters.
            builder.setSpan(redSpan, 8, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(builder);
            emptyView.findViewById(R.id.mView).setOnClickListener(new OpenTabSelectListener(BookShelfCollectionFragment.this));
        }
        if (failView != null)
        	rootView.removeView(failView);
        // Removing before adding keeps addView from throwing IllegalStateException when the view
        // already has rootView as parent. It also moves the view to the end of the child list, so
        // it draws over the grid.
        rootView.removeView(emptyView);
        rootView.addView(emptyView);
    }

    /**
     * Sends the device JSON under request code 15. A successful answer is routed to
     * handleRecommendResponse and a failure to handleError, which shows the network-error view.
     * The loading indicator appears only while the host pager shows page 1.
     */
    private void requestRecommend() {
        JSONObject jsonObject = buildDeviceJson();
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            BookShelfActivity2 activity = (BookShelfActivity2) getActivity();
            boolean showLoading = activity != null && activity.viewPager.getCurrentItem() == 1;
            postJson("http://api.example/comic/gltj_v2", jsonObject, showLoading, 15);
        } else {
            showNetworkError();
        }
    }

    /**
     * showQueryFail in the base class provides failView. Both of its buttons are wired to onClick
     * (retry and network settings), and it replaces emptyView in rootView using the same
     * remove-then-add order as showEmptyView.
     */
    private void showNetworkError() {
        showQueryFail();
        if (failView != null) {
            failView.findViewById(R.id.checkConnected).setOnClickListener(this);
            failView.findViewById(R.id.repeat).setOnClickListener(this);
            if (rootView != null) {
                if (emptyView != null)
                    rootView.removeView(emptyView);
                rootView.removeView(failView);
                rootView.addView(failView);
            }
        }
    }

    /**
     * Only an answer whose code field is "200" goes on; any other code shows code_msg as a toast
     * and stops. The book list sits at info.topBigBooks. Only a non-empty list brings up the empty
     * view and fills recommendAdapter. Any parsing exception is printed and dropped, so the screen
     * stays as it was.
     */
    public void handleRecommendResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                String code = JsonUtils.getString(response, "code");
                if (response == null || !"200".equals(code)) {
                    String first  = JsonUtils.getString(response, "code_msg");
                    ToastUtils.showShort(getActivity(), first);
                    return;
                }
                String info = JsonUtils.getString(response, "info");
                String topBigBooks = JsonUtils.getString(info, "topBigBooks");
                List<RecommendBean> list = JsonUtils.fromJson(topBigBooks, new RecommendListType(this).getType());
                if (list != null && !list.isEmpty()) {
                    showEmptyView();
                    recommendAdapter.setList(list);
                    recommendAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**加载收藏夹列表*/
    final void loadCollections() {   
        // Clearing first makes each call a full rebuild. Repeated triggers (EventBus messages,
        // refresh, the ad config answer) therefore don't duplicate rows.
        collectionList.clear();
        Cursor cursos = null;
        try {
            // Only rows with FIRST = 1 are read, most recently read first, and each column is
            // copied into a new CollectionBean in that order.
            cursos = dbHelper2.rawQuery("select * from MY_COLLECTION where FIRST = 1 order by readtime desc", null);
            CollectionBean co;
            while (cursos.moveToNext()) {
                co = new CollectionBean();
                co.UPDATAPARTNAME=cursos.getString(cursos.getColumnIndex("UPDATAPARTNAME"));
                co.setFIRST(cursos.getInt(cursos.getColumnIndex("FIRST")));
                co.setBIGMID(cursos.getInt(cursos.getColumnIndex("BIGMID")));
                co.setBIGMNAME(cursos.getString(cursos.getColumnIndex("BIGMNAME")));
                co.setLASTSELECT(cursos.getString(cursos.getColumnIndex("LASTSELECT")));
                co.setMID(cursos.getInt(cursos.getColumnIndex("MID")));
                co.setMNAME(cursos.getString(cursos.getColumnIndex("MNAME")));
                co.setSUPERSCRIPT(cursos.getString(cursos.getColumnIndex("SUPERSCRIPT")));
                co.setCID(cursos.getInt(cursos.getColumnIndex("CID")));
                co.setCNAME(cursos.getString(cursos.getColumnIndex("CNAME")));
                co.setAUTHOR(cursos.getString(cursos.getColumnIndex("AUTHOR")));
                co.setCLICKPID(cursos.getInt(cursos.getColumnIndex("CLICKPID")));
                co.setLOGOURL(cursos.getString(cursos.getColumnIndex("LOGOURL")));
                co.setCATE(cursos.getInt(cursos.getColumnIndex("CATE")));
                co.setREADMODE(cursos.getInt(cursos.getColumnIndex("READMODE")));
                co.setREADWAY(cursos.getInt(cursos.getColumnIndex("READWAY")));
                co.setLASTUPCID(cursos.getInt(cursos.getColumnIndex("LASTUPCID")));
                co.setREADTIME(cursos.getString(cursos.getColumnIndex("READTIME")));
                co.setLASTUPTIME(cursos.getString(cursos.getColumnIndex("LASTUPTIME")));
                co.setUPFLAG(cursos.getInt(cursos.getColumnIndex("UPFLAG")));
                co.setCNUM(cursos.getInt(cursos.getColumnIndex("CNUM")));
                co.setPROCESSTYPE(cursos.getString(cursos.getColumnIndex("PROCESSTYPE")));
                co.setScore(cursos.getString(cursos.getColumnIndex("SCORE")));
                co.setUpdateNum(cursos.getString(cursos.getColumnIndex("UPDATEPARTNUM")));
                co.setCOMMUNITYSECTIONID(cursos.getInt(cursos.getColumnIndex("COMMUNITYSECTIONID")));
                collectionList.add(co);
            }
            // Search collections are loaded before the emptiness check, so the empty view appears
            // only when both tables have no rows. A null result counts as empty.
            searchCollectionList = loadSearchCollections();
            if (collectionList.isEmpty() && (searchCollectionList == null || searchCollectionList.isEmpty())) {
                showEmptyViewDefault();
            } else {
                // The empty and failure views are removed only when the empty view was built at
                // some point. A failure view on its own is left in place here.
                if (rootView != null && emptyView != null) {
                	rootView.removeView(emptyView);
                    if (failView != null)
                        rootView.removeView(failView);
                }
                // The order of these steps matters. updateAdapter sets the book list first.
                // loadClicksInfo adds adverts only when the adapter already holds items.
                // filterAdvertItems runs last because it scans those advert rows together with
                // adList.
                if (collectionAdapter != null) {
                    updateAdapter(collectionList);
                    //把广告表的数据加入collectionAdapter
                    loadClicksInfo();
                    filterAdvertItems();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursos != null) {
            	cursos.close();
            }
        }
    }
    /**过滤掉数据中的adid*/
    private void filterAdvertItems() {
	  // First pass: for every adList entry with targetmethod "4" whose targetargument equals the
	  // BIGMID of some grid item, that argument is collected once per matching pair, so duplicates
	  // are possible. For example, an entry with argument "123" and a book with BIGMID 123 add
	  // "123".
	  List<String> liststring=new ArrayList<String>();
	  for (int i = 0; i < adList.size(); i++) {
	      for (int j = 0; j < collectionAdapter.getList().size(); j++) {
	    	  if (adList.get(i).targetmethod.equals("4")) {
	    		  if (adList.get(i).targetargument.equals(""+collectionAdapter.getList().get(j).getBIGMID())) {
	    			  liststring.add(adList.get(i).targetargument);
				   }
			   }
		  }
	 }
	 // Second pass walks the grid from the end, so a removal never shifts an index not yet
	 // visited. It drops each advert row whose CNAME is "4" and whose LASTSELECT is a collected
	 // argument. With "123" collected, the advert row pointing at the already collected book 123
	 // disappears.
	 for (int i = collectionAdapter.getList().size() - 1; i >= 0; i--) {
		 for (int j = 0; j < liststring.size(); j++) {
			 if (collectionAdapter.getList().get(i).getCNAME().equals("4")) {
				if (liststring.get(j).equals(""+collectionAdapter.getList().get(i).getLASTSELECT())) {
					collectionAdapter.getList().remove(i);
					break;
				}
			}
		}
	 }
	 collectionAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns null rather than an empty list when SEARCH_COLLECTION has no rows, so every caller
	 * checks both. Rows come newest CREATEDATE first. On an exception it returns whatever was
	 * built so far.
	 */
	private List<SearchCollectionBean> loadSearchCollections() {
        List<SearchCollectionBean> list = null;
        String sql = "select * from SEARCH_COLLECTION order by CREATEDATE desc";
        Cursor cursor = null;
        try {
            cursor = dbHelper2.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                SearchCollectionBean co;
                list = new ArrayList<SearchCollectionBean>();
                while (cursor.moveToNext()) {
                    co = new SearchCollectionBean();
                    co.url = cursor.getString(cursor.getColumnIndex("URL"));
                    co.imagepaht = cursor.getString(cursor.getColumnIndex("IMAGEPAHT"));
                    co.name = cursor.getString(cursor.getColumnIndex("NAME"));
                    co.type = cursor.getString(cursor.getColumnIndex("TYPE"));
                    list.add(co);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
        return list;
    }
    /**发送请求配置信息*/
    private void requestAdConfig() {
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            // params is shared request state read by sendRequest, so it is cleared before filling
            // in the ad group, the largest accepted target method and the platform type. Without a
            // network nothing is sent, and adverts then come only from rows already stored in
            // ADVERT_INFO.
            params.clear();
            params.put("adgroupid", "139");
            params.put("maxtargetmethod", "99");
            params.put("platformtype", String.valueOf(getAppType()));
            sendRequest("http://api.example/comic/getproad", true, 7);
        }
    }

	@Override protected void handleError(Throwable t, String strMsg, int errorNo, String errorMsg) {
        super.handleError(t, strMsg, errorNo, errorMsg);
        // Only a failed recommendation request (code 15) swaps in the network-error view. Other
        // failures get just the base handling.
        if (errorNo == 15) {
            showNetworkError();
        }
    }

    @Override
    protected void handleResult(String jsonString, int requestCode, boolean decrypt, String relativeUrl, String apiPath, boolean allowRetry, boolean fromCache) {
        // A delete answer names no book, so its book is read from the request it answers.
        if (requestCode == 100) {
            // Integer.parseInt throws NumberFormatException when the collecttagid value is not a
            // decimal integer, and nothing in this method catches it. currentBigBookId is set
            // before the base handling runs.
            currentBigBookId = Integer.parseInt(JsonUtils.getString(apiPath, "collecttagid"));
        }
        super.handleResult(jsonString, requestCode, decrypt, relativeUrl, apiPath, allowRetry, fromCache);
    }

    @Override
    protected void handleResponse(String responseInfo, int requestCode) {
        super.handleResponse(responseInfo, requestCode);
        // Routes each answer by the request code it was sent with. Codes other than 100, 7 and 15
        // are ignored here.
        switch (requestCode) {
            case 100:
                handleDeleteResponse(responseInfo);
                break;
            case 7:
                handleAdConfig(responseInfo);
                break;
            case 15:
                handleRecommendResponse(responseInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Only a code of "200" removes the SYNC_INFO rows for the book. An empty answer or any other
     * code leaves them in place, and exceptions are only printed.
     */
    private void handleDeleteResponse(String responseInfo) {
        if (TextUtils.isEmpty(responseInfo)) {
            return;
        }
        try {
            String code = JsonUtils.getString(responseInfo, "code");
            if ("200".equals(code)) {
                boolean count=false;
                try {
                    // The delete is keyed on currentBigBookId, which handleResult set to the BIGMID
                    // of the book this answer is for.
                    count=dbHelper2.delete("SYNC_INFO", "BIGMID = "+currentBigBookId, null);

                    LogUtils.debug("devlog","书加删除成功====="+"书架=========="+count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On code "200", reads info.adlistjson into adList, replacing the previous list. An empty or
     * unparseable list stops here without touching the database.
     */
    private void handleAdConfig(String response) {
        if (TextUtils.isEmpty(response))
            return;
        try {
            String code = JsonUtils.getString(response, "code");
            if ("200".equals(code)) {
                String info = JsonUtils.getString(response, "info");
                String adList = JsonUtils.getString(info, "adlistjson");
                this.adList = JsonUtils.fromJson(adList, new GetproadListType(this).getType());
                if (this.adList == null || this.adList.isEmpty())
                    return;
                // Third-party loads start before the save. saveAdverts must run before
                // loadCollections, because loadCollections calls loadClicksInfo, which rebuilds
                // adList from ADVERT_INFO and would otherwise read stale rows.
                int third = loadThirdPartyAds();
                dbHelper2.saveAdverts(this.adList);
                // The grid is reloaded here only when no third-party slot was counted. For
                // example, a count of 0 reloads at once, while a count of 2 skips this reload.
                if (third <= 0) {
                    loadCollections();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the entries with targetmethod "11" for each loader argument and starts one load per
     * loader, asking for that many ads. For example, three entries with GDT_ARGUMENT and one with
     * BAIDU_ARGUMENT call loadAd(3) and loadAd(1) and return 4. Entries with other arguments or
     * other target methods are not counted.
     */
    private int loadThirdPartyAds() {
        int gdt = 0, baidu = 0;
        for (int i = 0; i < adList.size(); i++) {
            GetproadBean getproadBean = adList.get(i);
            if (AD_TARGET_METHOD.equals(getproadBean.targetmethod)) {
                switch (getproadBean.targetargument) {
                    //gdt|001
                    case GDT_ARGUMENT:
                        gdt++;
                        break;
                    //bd|001
                    case BAIDU_ARGUMENT:
                        baidu++;
                        break;
                    default:
                        break;
                }
            }
        }
        if (gdt > 0) {
            // The loader object is kept in a field so that updateAdapter can hand it to the
            // adapter, which uses it to report exposures and forward clicks.
            gdtAdvert = new GDTAdvert(getActivity(),new GdtAdLoadListener2(this));
            gdtAdvert.loadAd(gdt);
        }
        if (baidu > 0) {
            baiduAdvert = new BaiduAdvert(getActivity(), new BdAdLoadListener(this));
            baiduAdvert.loadAd(baidu);
        }
        return gdt + baidu;
    }
    /**加载广告的信息*/
    public void loadClicksInfo() {
        // Each call starts from an empty adList, whether or not handleAdConfig filled it just
        // before, because the rows are rebuilt from ADVERT_INFO. Paused rows (isonpause not 0) are
        // never read.
        if (this.adList == null) {
            this.adList = new ArrayList<GetproadBean>();
        } else {
            this.adList.clear();
        }
        String sql = "select * from ADVERT_INFO where isonpause = 0";
        Cursor cursor = dbHelper2.rawQuery(sql, null);
        List<String> expireIds = new ArrayList<String>();
        int gdt = 0;
        while (cursor.moveToNext()) {
            String startTime = cursor.getString(cursor.getColumnIndex("STARTTIME"));
            String endTime = cursor.getString(cursor.getColumnIndex("ENDTIME"));
            int isdelete = cursor.getInt(cursor.getColumnIndex("ISDELETE"));
            String deleteTime = cursor.getString(cursor.getColumnIndex("DELETETIME"));
            // A true result keeps the row for display. A false result only records its ADID, and
            // those rows are deleted from ADVERT_INFO after the loop.
            boolean expire = CommonUtils.isWithinPeriod(startTime, endTime);
            if (expire) {
                // Rows the user deleted (ISDELETE 1) stay hidden while
                // isDeleteStillValid(DELETETIME) returns true. Once it returns false they are
                // shown again.
                if (isdelete == 1) {
                    boolean expire2 = CommonUtils.isDeleteStillValid(deleteTime);
                    if (expire2) {
                        continue;
                    }
                }
                GetproadBean getproadBean = new GetproadBean();
                getproadBean.id = cursor.getString(cursor.getColumnIndex("ADID"));
                getproadBean.title = cursor.getString(cursor.getColumnIndex("TITLE"));
                getproadBean.cornermark = cursor.getString(cursor.getColumnIndex("CORNERMARK"));
                getproadBean.imageurl = cursor.getString(cursor.getColumnIndex("IMAGEURL"));
                getproadBean.targetmethod = cursor.getString(cursor.getColumnIndex("TARGETMETHOD"));
                getproadBean.targetargument = cursor.getString(cursor.getColumnIndex("TARGETARGUMENT"));
                getproadBean.starttime = cursor.getString(cursor.getColumnIndex("STARTTIME"));
                getproadBean.endtime = cursor.getString(cursor.getColumnIndex("ENDTIME"));
                getproadBean.isdelete = cursor.getString(cursor.getColumnIndex("ISDELETE"));
                getproadBean.deletetime = cursor.getString(cursor.getColumnIndex("DELETETIME"));
                getproadBean.name = cursor.getString(cursor.getColumnIndex("NAME"));
                getproadBean.description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
                // Each row for the first loader takes the next loaded AdBean from adList1, in
                // order, and the counter gdt tracks how many were used. If fewer ads loaded than
                // there are rows, the remaining rows keep their database title and image. Rows for
                // the second loader keep their database fields here.
                if (AD_TARGET_METHOD.equals(getproadBean.targetmethod)) {
                    switch (getproadBean.targetargument) {
                        //gdt|001
                        case GDT_ARGUMENT:
                            if (adList1 != null && gdt < adList1.size()) {
                                AdBean adBean = (AdBean) adList1.get(gdt);
                                getproadBean.imageurl = adBean.imageUrl;
                                getproadBean.description = adBean.brief;
                                getproadBean.title = adBean.title;
                                gdt++;
                            }
                            break;
                        //bd|001
                        case BAIDU_ARGUMENT:
                            break;
                        default:
                            break;
                    }
                }
                // Inserting at index 0 reverses the cursor order. Rows A, B, C give adList = [C,
                // B, A].
                adList.add(0, getproadBean);
            } else {
                String delId = cursor.getString(cursor.getColumnIndex("ADID"));
                expireIds.add(delId);
            }
        }
        // The cursor is closed before the deletes, so ADVERT_INFO is not changed while it is still
        // being iterated.
        cursor.close();
        for (int i = 0; i < expireIds.size(); i++) {
            dbHelper2.delete("ADVERT_INFO", "ADID = ?", new String[] { String.valueOf(expireIds.get(i)) });
        }
        if (this.adList != null && !this.adList.isEmpty()) {
            // Adverts enter the grid only when the adapter already holds at least one item, so a
            // screen with no books and no search pages never shows an advert alone.
            if (collectionAdapter != null && collectionAdapter.getCount() > 0) {
                for (int i = 0; i < adList.size(); i++) {
                    // CollectionBean fields are reused to carry advert data. LASTUPTIME holds the
                    // advert id, updateNum the image URL, AUTHOR the corner mark, CNAME the target
                    // method, LASTSELECT the target argument, Score the name and PROCESSTYPE the
                    // description. MID 0 is what initView and onCollectionItemClick test to tell
                    // an advert from a book.
                    CollectionBean collectionBean = new CollectionBean();
                    collectionBean.LASTUPTIME=adList.get(i).id;
                    collectionBean.MNAME = adList.get(i).title;
                    collectionBean.MID=0;
                    collectionBean.updateNum = adList.get(i).imageurl;
                    //标识符
                    collectionBean.AUTHOR=adList.get(i).cornermark;
                    collectionBean.CNAME = adList.get(i).targetmethod;
                    collectionBean.LASTSELECT=adList.get(i).targetargument;
                    collectionBean.Score=adList.get(i).name;
                    collectionBean.PROCESSTYPE=adList.get(i).description;
                    // Prepending adList [C, B, A] in turn leaves A, B, C at the head of the grid,
                    // which restores cursor order ahead of the books.
                    collectionAdapter.list.add(0,collectionBean);
                }
                collectionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**弹出删除搜索收藏的对话框*/
    private void showDeleteSearchDialog(int position) {
        // Turns a grid position into a search-list index by subtracting the number of collection
        // rows. With 5 rows, position 6 maps to index 1. Positions outside the search list show no
        // dialog.
        int count = collectionList.size();
        if (position >= count && searchCollectionList != null && !searchCollectionList.isEmpty()) {
            int index = position - count;
            if (index < searchCollectionList.size()) {
                SearchCollectionBean searchCollectionBean = searchCollectionList.get(index);
                dialog8 = new CommonDialog(getActivity(), String.format(getResources().getString(R.string.bookrack_delete_not), searchCollectionBean.name), new SearchCollectionDeleteListener(this, position, searchCollectionBean));
                dialog8.show();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the collection rows belong to saved search pages. Every other position
        // opens the book/advert dialog, which gets the item's MID and BIGMID and also stores
        // BIGMID in currentBigBookId. Returning true consumes the gesture, so onItemClick does not
        // also fire.
        if (position >= collectionList.size()) {
            showDeleteSearchDialog(position);
        } else {
            BaseListAdapter adapter = (BaseListAdapter) parent.getAdapter();
            CollectionBean collectionBean = (CollectionBean) adapter.getItem(position);
            int mid = collectionBean.MID;
            int bigMid = currentBigBookId = collectionBean.BIGMID;
            dialog8 = new CommonDialog(getActivity(), String.format(getResources().getString(R.string.bookrack_delete_not), collectionBean.MNAME), new CollectionSyncClickListener(this, position, mid, adapter, bigMid));
            dialog8.show();
        }
        return true;
    }

    /**删除列表中的收藏和广告*/
    void deleteCollections(List<CollectionBean> list) {
        // Each selected bean carries the grid position given to it by toggleItemSelection or by
        // select-all. The first position past the collection rows opens the search-page dialog,
        // and break stops the remaining items from being processed.
        for (int i = 0; i < list.size(); i++) {
            CollectionBean collectionBean = list.get(i);
            int position = collectionBean.position;
            if (position >= collectionList.size()) {
                showDeleteSearchDialog(position);
                break;
            }
            int mid = collectionBean.MID;
            int bigMid = collectionBean.BIGMID;
            currentBigBookId = bigMid;
            // A bean with MID 0 whose position falls inside adList is handled as an advert. It is
            // only marked deleted in ADVERT_INFO with the current local time, so loadClicksInfo
            // keeps it hidden while isDeleteStillValid holds.
            if (adList != null && !CommonUtils.isEmpty(adList) && position < adList.size() && mid == 0) {
                // 广告只标记为已删除
                GetproadBean getproadBean = adList.get(position);
                ContentValues values = new ContentValues();
                values.put("ISDELETE", 1);
                values.put("DELETETIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                dbHelper2.update("ADVERT_INFO", values, "ADID = ?", new String[] { String.valueOf(getproadBean.id) });
                adList.remove(position);
                // Loaded third-party ads with the same image URL are dropped from adList1 and
                // adList2. initView and onCollectionItemClick pair rows with loaded ads by that
                // URL.
                if (adList1 != null && !adList1.isEmpty()) {
                    Iterator<Object> iterator = adList1.iterator();
                    while (iterator.hasNext()) {
                        if (TextUtils.equals(((AdBean) iterator.next()).imageUrl, getproadBean.imageurl)) {
                            iterator.remove();
                        }
                    }
                }
                if (adList2 != null && !adList2.isEmpty()) {
                    Iterator<Object> iterator = adList2.iterator();
                    while (iterator.hasNext()) {
                        if (TextUtils.equals(((AdBean) iterator.next()).imageUrl, getproadBean.imageurl)) {
                            iterator.remove();
                        }
                    }
                }
            } else {
                boolean synced = false;
                Cursor cursor = null;
                try {
                    // Checks whether SYNC_INFO already has a row for this book. A failed query
                    // counts as no row.
                    cursor = dbHelper2.rawQuery("select * from SYNC_INFO where BIGMID = " + bigMid, null);
                    synced = cursor.getCount() > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                ContentValues values = new ContentValues();
                // An existing sync row only gets TYPE 1. Otherwise a new row is inserted with TYPE
                // 1, the book ids and zero placeholders for chapter and page, and only in that
                // case is ComicDownloader.downloadAllBooks called for the book.
                if (synced) {
                    values.put("TYPE", 1);
                    dbHelper2.update("SYNC_INFO", values, "BIGMID = " + bigMid, null);
                } else {
                    values.put("BIGMID", bigMid);
                    values.put("CID", "0");
                    values.put("TYPE", 1);
                    values.put("PAGEINDEX", "0");
                    values.put("LASTREADTIME", CommonUtils.getCurrentTime());
                    values.put("CNAME", "0");
                    values.put("MID", mid);
                    dbHelper2.insert("SYNC_INFO", values);
                    ComicDownloader.downloadAllBooks(getActivity(), "" + bigMid);
                }
                // Drops the push topic named by the book's MID, then deletes every MY_COLLECTION
                // row with this BIGMID before the server sync.
                MiPushClient.unsubscribe(getActivity(), "" + mid, null);
                dbHelper2.delete("MY_COLLECTION", "BIGMID=?", new String[] { "" + bigMid });
                syncDeleteBook("" + bigMid, "0");
            }
        }
    }

    /**把收藏和广告数据设置给adapter*/
    private void updateAdapter(List<CollectionBean> list) {
        // The search list is handed over only when it is non-empty. An earlier list already set on
        // the adapter stays there otherwise.
        if (searchCollectionList != null && !searchCollectionList.isEmpty()) {
            collectionAdapter.setSearchList(searchCollectionList);
        }
        if (collectionAdapter != null) {
            // The loaded ads and their loaders are passed on so initView can pair advert rows with
            // loaded ads by image URL and report exposures.
            if (adList1 != null && !adList1.isEmpty()) {
                collectionAdapter.setGdtAds(adList1);
            }
            if (gdtAdvert != null) {
                collectionAdapter.setGdtCallback(gdtAdvert);
            }
            if (gdtAdvert != null) {
                collectionAdapter.setGdtCallback(gdtAdvert);
            }
            if (adList2 != null && !adList2.isEmpty()) {
                collectionAdapter.setBaiduAds(adList2);
            }
            if (baiduAdvert != null) {
                collectionAdapter.setBaiduCallback(baiduAdvert);
            }
            // The grid is made visible before the new list is set and the grid is redrawn.
            gridView.setVisibility(View.VISIBLE);
            collectionAdapter.setList(list);
            collectionAdapter.notifyDataSetChanged();
        }
    }
    
    /**显示的收藏的集合*/
    public  class CollectionAdapter extends BaseListAdapter<CollectionBean> {
        /*搜索收藏的列表*/
        private List<SearchCollectionBean> searchItems = null;
        private String manufacturer;
        private String model;
        /**图片的加载*/
        private ImageLoader imageLoader;
        /**上下文的Context*/
        private Context context;
        /**屏幕宽度*/
        private int columnWidth = 0;
        /**图片的显示参数*/
        private DisplayImageOptions displayOptions;
        private List<Object> gdtAds;
        private AdInterface gdtCallback;
        private List<Object> baiduAds;
        private AdInterface baiduCallback;
        public CollectionAdapter(Context context, int columnWidth, ImageLoader imageLoader , DisplayImageOptions extraOptions ) {
            this.context = context;
            this.columnWidth = columnWidth;
            this.displayOptions = extraOptions;
            this.imageLoader = imageLoader;
        }

        public void removeSearchItem(int position) {
            if (searchItems != null) {
                // Uses the same position mapping as initView. With 4 beans, position 5 removes
                // search item 1, and an out-of-range index changes nothing.
                int index = position - (list == null ? 0 : list.size());
                if (index >= 0 && index < searchItems.size()) {
                    searchItems.remove(index);
                    notifyDataSetChanged();
                }
            }
        }

        public void setSearchList(List<SearchCollectionBean> searchList) {
            this.searchItems = searchList;
        }

        public void setGdtCallback(AdInterface callback) {
            this.gdtCallback = callback;
        }

        public void setGdtAds(List<Object> ads) {
            this.gdtAds = ads;
        }

        public void setBaiduCallback(AdInterface callback) {
            this.baiduCallback = callback;
        }

        public void setBaiduAds(List<Object> ads) {
            this.baiduAds = ads;
        }

        @Override
        public int getCount() {
            return (list == null ? 0 : list.size()) + (searchItems == null ? 0 : searchItems.size());
        }
        
        @Override
        public void setLayoutParams(View view) {
            if(CommonUtils.isEqual(manufacturer, "Xiaomi")&&CommonUtils.isEqual(model, "MI PAD")){
                view.setLayoutParams(new AbsListView.LayoutParams((int) (columnWidth/4.5), (int)((columnWidth/3.75)/128*150)));
            }else{
                // Three cells share the width left after 88 dp of margins, and the height keeps a
                // 222:354 aspect. For example, width 1080 px at density 3 gives (1080 - 264) / 3 =
                // 272 px wide and 272 * 354 / 222 = 433 px high (integer division).
                int widths=(columnWidth-DensityUtils.dpToPx(context, 88.0F))/3;
                int heights=(widths)*354/222;
                view.setLayoutParams(new AbsListView.LayoutParams(widths, heights));
            }
        }

        @Override public int getContentView() {
            return R.layout.bookshelf_collect_item;
        }

        @Override public void initView(View view, final int position, ViewGroup parent) {
            TextView gridBookName = getView(view, R.id.main_recommend_text);
            ImageView gridBookImage = getView(view, R.id.main_recommend_image);
            TextView bookAdView = getView(view, R.id.bookshelf_ad);
            TextView updatetips = getView(view, R.id.updatetips);
            TipTextView bookreminding = getView(view, R.id.text_update);
            ImageView collectionItemLayer = getView(view, R.id.main_recommend_imagecover);
            final ImageView collectionItemSelect = getView(view, R.id.select_item);
            final ImageView adLogo = getView(view,R.id.ad_logo);
            int count = list.size();
            // A position past the bean list renders a saved search page. The advert badge, advert
            // logo and update tip are hidden, and the method returns before any bean logic runs.
            if (searchItems != null && !searchItems.isEmpty() && position >= count) {
                SearchCollectionBean bean = searchItems.get(position - count);
                if (bean != null) {
                    bookAdView.setVisibility(View.GONE);
                    adLogo.setVisibility(View.GONE);
                    gridBookName.setText(bean.name);
                    updatetips.setVisibility(View.GONE);
                    imageLoader.displayImage("file://" + bean.imagepaht, gridBookImage, displayOptions, null);
                }
                return;
            }
            final CollectionBean recommendBean = getItem(position);
            // In edit mode every cell shows the cover layer and a checkbox whose image follows
            // isSelected. Outside edit mode both are hidden.
            if (editMode) {
                collectionItemLayer.setVisibility(View.VISIBLE);
                collectionItemSelect.setVisibility(View.VISIBLE);
                if(recommendBean.isSelected){
                    collectionItemSelect.setBackgroundResource(R.drawable.download_checkbox_pressed);
                }else{
                    collectionItemSelect.setBackgroundResource(R.drawable.download_checkbox_normal);
                }
            } else {
                collectionItemLayer.setVisibility(View.GONE);
                collectionItemSelect.setVisibility(View.GONE);
            }
            if (recommendBean == null) return;
            if (!TextUtils.isEmpty(recommendBean.SUPERSCRIPT)) {
                bookreminding.setVisibility(View.INVISIBLE);
                bookreminding.setText(recommendBean.SUPERSCRIPT);
            } else {
                bookreminding.setVisibility(View.INVISIBLE);
            }
            // MID 0 marks an advert row built by loadClicksInfo. Rows with target method "11" are
            // drawn only once a loaded ad with the same image URL is found.
            if (recommendBean.MID==0){
                bookAdView.setVisibility(View.VISIBLE);
                if (AD_TARGET_METHOD.equals(recommendBean.CNAME)) {
                    if (gdtAds != null && gdtAds.size() > 0) {
                        for (int i = 0; i < gdtAds.size(); i++) {
                            AdBean unifiedNativeADData = (AdBean) gdtAds.get(i);
                            if (TextUtils.equals(recommendBean.updateNum, unifiedNativeADData.imageUrl)) {
                                gridBookName.setText(recommendBean.MNAME);
                                // The corner mark is shown vertically, one character per line. For
                                // example, "AD" becomes "A\nD", with no newline after the last
                                // character.
                                String authorstring="";
                                for (int j = 0; j < getItem(position).AUTHOR.length(); j++) {
                                    if(j==getItem(position).AUTHOR.length()-1){
                                        authorstring+=getItem(position).AUTHOR.charAt(j);
                                    }else{
                                        authorstring+=getItem(position).AUTHOR.charAt(j)+"\n";
                                    }
                                }
                                bookAdView.setText(authorstring);
                                adLogo.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(recommendBean.updateNum,gridBookImage,displayOptions,null);
                                if (gdtCallback != null) {
                                    // An exposure is reported to the loader each time a matching
                                    // row is bound, with the ad's image URL as key.
                                    gdtCallback.onExposured(view, unifiedNativeADData.imageUrl);
                                }
                            }
                        }
                    }
                    if (baiduAds != null && !baiduAds.isEmpty()) {
                        for (int i = 0; i < baiduAds.size(); i++) {
                            AdBean unifiedNativeADData = (AdBean) baiduAds.get(i);
                            if (TextUtils.equals(recommendBean.updateNum, unifiedNativeADData.imageUrl)) {
                                gridBookName.setText(recommendBean.MNAME);
                                String authorstring="";
                                for (int j = 0; j < getItem(position).AUTHOR.length(); j++) {
                                    if(j==getItem(position).AUTHOR.length()-1){
                                        authorstring+=getItem(position).AUTHOR.charAt(j);
                                    }else{
                                        authorstring+=getItem(position).AUTHOR.charAt(j)+"\n";
                                    }
                                }
                                bookAdView.setText(authorstring);
                                imageLoader.displayImage(recommendBean.updateNum,gridBookImage,displayOptions,null);
                                if (baiduCallback != null) {
                                    baiduCallback.onExposured(view, unifiedNativeADData.imageUrl);
                                }
                            }
                        }
                    }
                }else{
                    // The app's own advert rows draw directly from the mapped fields: corner mark,
                    // image URL from updateNum, and title from MNAME.
                    updatetips.setVisibility(View.GONE);
                    String authorstring="";
                    for (int j = 0; j < getItem(position).AUTHOR.length(); j++) {
                        if(j==getItem(position).AUTHOR.length()-1){
                            authorstring+=getItem(position).AUTHOR.charAt(j);
                        }else{
                            authorstring+=getItem(position).AUTHOR.charAt(j)+"\n";
                        }
                    }
                    bookAdView.setText(authorstring);
                    try {
                        imageLoader.displayImage(getItem(position).updateNum, gridBookImage, displayOptions, null);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    gridBookName.setText(getItem(position).MNAME);
                }
            }else{
                bookAdView.setVisibility(View.GONE);
                adLogo.setVisibility(View.GONE);
                // A positive UPFLAG shows the update tip. onCollectionItemClick resets it to 0
                // when the book is opened.
                if (getItem(position).UPFLAG > 0) {
                    updatetips.setVisibility(View.VISIBLE);
                } else {
                    updatetips.setVisibility(View.GONE);
                }
                if(CommonUtils.isEqual(manufacturer, "Xiaomi")&&CommonUtils.isEqual(model, "MI PAD")){
                    gridBookName.setTextSize(17);
                }
                gridBookName.setText(getItem(position).getBIGMNAME());
                try {
                    imageLoader.displayImage(getItem(position).getLOGOURL(), gridBookImage, displayOptions, null);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }

	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * EventBus delivers posted String events on the main thread to methods with this name. Only
	 * the messages "1" and "read_collection" reload the grid.
	 */
	public void onEventMainThread(String msg){
        if("1".equals(msg)||"read_collection".equals(msg)){
            loadCollections();
        }
    }

	@Override public void onResume() {
		super.onResume();
		try {
			if (activity != null) {
				// Registers this fragment as the activity's callback while resumed; onPause clears
				// it.
				activity.setCallback(this);
			}
			BookShelfActivity2 fragment = (BookShelfActivity2) getActivity();
            boolean show = false;
            // The edit button is refreshed and shown only while the pager shows page 0 and there
            // is at least one book or search page. Any exception here is ignored, so a missing
            // activity leaves the button unchanged.
            if (fragment != null && fragment.viewPager.getCurrentItem() == 0) {
				show = true;
                updateEditButton();
            }
			boolean haveData = (!collectionList.isEmpty()) || (searchCollectionList != null && !searchCollectionList.isEmpty());
			if (show && haveData) {
                editButton.setVisibility(View.VISIBLE);
			} else {
                editButton.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			// ignore
		}
	}

    /**
     * Picks the icon from editMode: the edit icon outside edit mode, the cross inside it. Clicks
     * are routed to this fragment's onClick, where the id bookShelfEditor toggles the mode.
     */
    private void updateEditButton() {
        editButton = ((BookShelfActivity2) getActivity()).editorView;
        if (editMode == false) {
            editButton.setBackgroundResource(R.drawable.community_edit);
        } else {
            editButton.setBackgroundResource(R.drawable.download_cross);
        }
        editButton.setOnClickListener(this);
    }

    @Override
	public void onPause() {
		super.onPause();
		// Leaving the screen clears the activity callback and drops any selection, so the grid
		// comes back in plain mode.
		if (activity != null) {
			activity.clearCallback();
		}
		exitEditMode();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Matches the register call in onCreate. After collectionAdapter is set to null,
        // loadCollections skips its adapter steps through its null check.
        EventBus.getDefault().unregister(this);
		collectionAdapter = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (activity != null) {
			activity = null;
		}
	}
	
	/**
	 * 退出编辑模式
	 */
	final void exitEditMode() {
        // Wrapped in try because onPause calls this even when the views or the adapter were never
        // created. The catch then only prints the exception.
        try {
    		// 把列表中所有的选择项删除
    		selectedList.clear();
    		editButton.setBackgroundResource(R.drawable.community_edit);
    		deleteLayout.setVisibility(View.GONE);
    		gridView.setPadding(0, 0, 0, 0);
    		editMode = false;
    		for (int i = 0; i < collectionAdapter.getList().size(); i++) {
    			collectionAdapter.getList().get(i).isSelected = false;
    		}
    		collectionAdapter.notifyDataSetChanged();
    		allChooseText.setText(getString(R.string.shelf_all_select));
    		Drawable drawable = getResources().getDrawable(R.drawable.shelf_allchoose);
    		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    		allChooseText.setCompoundDrawables(drawable, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	/**
	 * Bottom padding in pixels (60 dp) given to the grid while the delete bar is visible, and set
	 * back to 0 on exit.
	 */
	private int bottomPadding ;
	@Override public void onClick(View v) {
		switch (v.getId()) {
        case R.id.repeat:
            showEmptyViewDefault();
            break;
		case R.id.bookShelfEditor:
			// The editor button toggles edit mode. Entering it resets the delete label to its
			// disabled grey look, shows the delete bar and pads the grid.
			if (editMode) {
				exitEditMode();
			} else {
				deleteText.setTextColor(Color.parseColor("#999999"));
	    		Drawable drawable8 = getResources().getDrawable(R.drawable.shelf_nodelete);
	    		drawable8.setBounds(0, 0, drawable8.getMinimumWidth(), drawable8.getMinimumHeight());
	    		deleteText.setCompoundDrawables(drawable8, null, null, null);
	    		deleteText.setText(getString(R.string.shelf_delete));
	    		editButton.setBackgroundResource( R.drawable.download_cross);
	    		deleteLayout.setVisibility(View.VISIBLE);
	    		gridView.setPadding(0, 0, 0, bottomPadding);
	    		editMode = true;
			}
			if (!collectionAdapter.isEmpty() && collectionAdapter.getCount() > 0) {
				CollectionBean collectionBean=collectionAdapter.getItem(0);
				collectionBean.isSelected=collectionBean.isSelected;
			}
    		collectionAdapter.notifyDataSetChanged();
			break;
		case R.id.bottomlayout1:
			// Select-all is compared against the adapter's bean list, advert rows included. If all
			// are selected it clears everything; otherwise it selects every bean and stores its
			// index as its position, which deleteCollections relies on.
			if (selectedList.size()==collectionAdapter.list.size()) {
				allChooseText.setText(getString(R.string.shelf_all_select));
				Drawable drawable = getResources().getDrawable(R.drawable.shelf_allchoose);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				allChooseText.setCompoundDrawables(drawable, null, null, null);
				selectedList.clear();
				for (int i = 0; i < collectionAdapter.getList().size(); i++) {
					collectionAdapter.getList().get(i).isSelected = false;
				}
				collectionAdapter.notifyDataSetChanged();
				deleteText.setTextColor(Color.parseColor("#999999"));
				Drawable drawable8 = getResources().getDrawable(R.drawable.shelf_nodelete);
				drawable8.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				deleteText.setCompoundDrawables(drawable8, null, null, null);
				deleteText.setText(getString(R.string.shelf_delete));
			}
			else {
				allChooseText.setText(getString(R.string.shelf_cancel_all_select));
				Drawable drawable = getResources().getDrawable(R.drawable.shelf_cancelchoose);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				allChooseText.setCompoundDrawables(drawable, null, null, null);
				selectedList.clear();
				for (int i = 0; i < collectionAdapter.getList().size(); i++) {
					collectionAdapter.getList().get(i).isSelected = true;
					CollectionBean collectionBean=collectionAdapter.getList().get(i);
					collectionBean.position=i;
					selectedList.add(collectionBean);
				}
				collectionAdapter.notifyDataSetChanged();
				deleteText.setTextColor(Color.parseColor("#333333"));
				Drawable drawable8 = getResources().getDrawable(R.drawable.delete_red);
				drawable8.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				deleteText.setCompoundDrawables(drawable8, null, null, null);
				deleteText.setText(getString(R.string.shelf_delete) + "(" + selectedList.size()+")");
			}
			break;
		case R.id.bottomlayout2:
			// The confirm dialog opens only when something is selected, and its text includes the
			// selection count.
			if (selectedList.size()>0) {
				dialog8 = new CommonDialog(getActivity(),String.format(getResources().getString(R.string.bookshelf_delete_not),selectedList.size()), new ClearCollectionListener(BookShelfCollectionFragment.this));
				dialog8.show();
			}
			break;
		case R.id.checkConnected:
			NetworkSettingsUtils.openNetworkSettings(getActivity());
            break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are routed by adapter. Recommendation cells open book details. Grid cells toggle
        // selection in edit mode and open the item otherwise.
        if (recommendAdapter != null && parent.getAdapter() == recommendAdapter) {
            Intent intent = new Intent(getActivity(), BookDetailActivity.class);
            intent.putExtra("bigBookId", recommendAdapter.getItem(position).getBigbook_id());
            startActivity(intent);
        } else if (collectionAdapter != null && parent.getAdapter() == collectionAdapter) {
            if (editMode) {
                toggleItemSelection(position);
            } else {
                onCollectionItemClick(position, view);
            }
        }
	}
    /**选择Item*/
    private void toggleItemSelection(int position) {
        CollectionBean collectionBean = collectionAdapter.getItem(position);
        if (collectionBean == null) {
            return;
        }
        if (collectionBean.isSelected) {
            collectionBean.isSelected = false;
            for (int i = 0; i < selectedList.size(); i++) {
                // A deselected bean is found in selectedList by the position stored when it was
                // selected. Only the first match is removed.
                if (position == selectedList.get(i).position) {
                    selectedList.remove(i);
                    break;
                }
            }
            allChooseText.setText(getString(R.string.shelf_all_select));
            Drawable drawable = getResources().getDrawable(R.drawable.shelf_allchoose);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            allChooseText.setCompoundDrawables(drawable, null, null, null);
        } else {
            collectionBean.position = position;
            selectedList.add(collectionBean);
            collectionBean.isSelected = true;
            // 判断是否全选
            if (selectedList.size() == collectionAdapter.list.size()) {
                allChooseText.setText(getString(R.string.shelf_cancel_all_select));
                Drawable drawable = getResources().getDrawable(R.drawable.shelf_cancelchoose);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                allChooseText.setCompoundDrawables(drawable, null, null, null);
            }
        }
        collectionAdapter.notifyDataSetChanged();
        // 改变删除按钮的颜色
        if(selectedList.size() != 0){
            deleteText.setTextColor(Color.parseColor("#333333"));
            Drawable drawable8 = getResources().getDrawable(R.drawable.delete_red);
            drawable8.setBounds(0, 0, drawable8.getMinimumWidth(),drawable8.getMinimumHeight());
            deleteText.setCompoundDrawables(drawable8, null, null, null);
            deleteText.setText(getString(R.string.shelf_delete) + "(" + selectedList.size() + ")");
        }
        else {
            deleteText.setTextColor(Color.parseColor("#999999"));
            Drawable drawable = getResources().getDrawable(R.drawable.shelf_nodelete);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            deleteText.setCompoundDrawables(drawable, null, null, null);
            deleteText.setText(getString(R.string.shelf_delete));
        }
    }

    private void onCollectionItemClick(int position, View view) {
        int count = collectionList.size();
        // Positions past the collection rows open the saved search page in a web view, with its
        // name as title and its stored URL.
        if (position >= count) {
            if (searchCollectionList != null && !searchCollectionList.isEmpty()) {
                if (position - count < searchCollectionList.size()) {
                    //进去百度搜索的页面
                    Intent intent = new Intent(getActivity(), WebViewBaiduSearchActivity.class);
                    SearchCollectionBean searchCollectionBean = searchCollectionList.get(position - count);
                    intent.putExtra("title", searchCollectionBean.name);
                    intent.putExtra("baiduurl", searchCollectionBean.url);
                    startActivity(intent);
                }
            }
            return;
        }
        CollectionBean recommendBean = collectionAdapter.getItem(position);
        if (recommendBean == null) {
            return;
        }
        if (recommendBean.MID==0){
            // Advert rows with target method "11" forward the click to the loader whose loaded ad
            // has the same image URL.
            if (AD_TARGET_METHOD.equals(recommendBean.CNAME)) {
                if (adList1 != null && adList1.size() > 0) {
                    for (int i = 0; i < adList1.size(); i++) {
                        AdBean adBean=(AdBean) adList1.get(i);
                        if (adBean.imageUrl.equals(recommendBean.updateNum)) {
                            if (gdtAdvert != null)
                                gdtAdvert.adClick(view, adBean.imageUrl);
                            ToastUtils.showShort(getActivity(), "启动后台下载");
                            com.umeng.a.f.b(getActivity(), "sdk_guangdiantong", getString(R.string.sdk_bookshelf_click));
                            break;
                        }
                    }
                }
                if (adList2 != null && adList2.size() > 0) {
                     for (int i = 0; i < adList2.size(); i++) {
                        AdBean adBean = (AdBean) adList2.get(i);
                        if (adBean.imageUrl.equals(recommendBean.updateNum)) {
                            if (adList2 != null)
                              baiduAdvert.adClick(view, adBean.imageUrl);
                            com.umeng.a.f.b(getActivity(), "baidu_ad", getString(R.string.ad_baidu_bookshelf));
                            break;
                        }
                    }
                }
            }else{
                // Other advert rows are turned back into a GetproadBean from the mapped fields
                // (CNAME becomes targetmethod, LASTSELECT becomes targetargument, AUTHOR becomes
                // cornermark) so handleAdAction can run.
                GetproadBean getproadBean = new GetproadBean();
                getproadBean.targetmethod = recommendBean.CNAME;
                getproadBean.title = recommendBean.MNAME;
                getproadBean.cornermark=recommendBean.AUTHOR;
                getproadBean.targetargument = recommendBean.LASTSELECT;
                handleAdAction(getproadBean);
            }
        }else{
            Intent intent = new Intent(getActivity(), BookDetailActivity.class);
            // Book details get the BIGMID as a String extra.
            intent.putExtra("bigBookId", ""+recommendBean.BIGMID);
            startActivity(intent);
            // The update flag is cleared in memory and in MY_COLLECTION, keyed by MID, so the tip
            // disappears now and stays gone after a reload.
            if (recommendBean.UPFLAG > 0) {
                recommendBean.UPFLAG = 0;
                collectionAdapter.notifyDataSetChanged();
                ContentValues values = new ContentValues();
                values.put("UPFLAG", 0);
                dbHelper2.update("MY_COLLECTION", values, "MID=?", new String[] { "" + recommendBean.MID });
            }
        }
    }
    /**在界面线程中刷新内容*/
    @Override
	public void refresh() {
		// The reload is posted to the UI thread only while the fragment is visible and still
		// attached to its activity.
		if (isVisible() && activity != null) {
			activity.runOnUiThread(new ReloadRunnable(this));
		}
	}
	@Override public void onDataChanged(Object callback) {
    }
    /**点击广告执行的操作*/
    private void handleAdAction(GetproadBean recommendBean) {
        String targetMethod = recommendBean.targetmethod;
        // An empty or null method becomes "0", which matches no case, so nothing happens. This
        // also avoids the NullPointerException a switch on a null String throws.
        if (TextUtils.isEmpty(targetMethod)) {
            targetMethod = "0";
        }
        switch (targetMethod) {
            case "1":
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(recommendBean.targetargument);
                    intent.setData(content_url);
                    startActivity(intent);
                    com.umeng.a.f.b(getActivity(), "bookrack_click", getString(R.string.umeng_bookrack_bookad));
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.url_error), Toast.LENGTH_LONG).show();
                }
                break;
            case "2":
                Intent it = new Intent(getActivity(), ResultSearchActivity.class);
                it.putExtra("type", "1");
                it.putExtra("tittle", recommendBean.title);
                it.putExtra("keyword", recommendBean.targetargument);
                it.putExtra("selector", "subject");
                startActivity(it);
                com.umeng.a.f.b(getActivity(), "bookrack_click", getString(R.string.umeng_bookrack_bookad));
                break;
            case "3":
                Intent ita = new Intent(getActivity(), ResultSearchActivity.class);
                ita.putExtra("type", "2");
                ita.putExtra("keyword", recommendBean.targetargument);
                ita.putExtra("tittle", recommendBean.title);
                startActivity(ita);
                com.umeng.a.f.b(getActivity(), "bookrack_click", getString(R.string.umeng_bookrack_bookad));
                break;
            case "4":
                Intent itt = new Intent(getActivity(), BookDetailActivity.class);
                itt.putExtra("bigBookId", recommendBean.targetargument);
                startActivity(itt);
                com.umeng.a.f.b(getActivity(), "bookrack_click", getString(R.string.umeng_bookrack_bookad));
                break;
            case "5":
                String url = recommendBean.targetargument;
                int index = url.indexOf("?");
                String rotateArgs = getStringPref("rotateArgs", null);
                // rotateArgs is appended with "&" when the URL already has a query and with "?"
                // otherwise. For example, "page?id=2" with "k=v" gives "page?id=2&k=v", and "page"
                // gives "page?k=v".
                String contentLoadUrl = index != -1 ? (url + "&" + rotateArgs) : (url + "?" + rotateArgs);
                Intent itta = new Intent(activity, WebViewActivity.class);
                itta.putExtra("contenturl", contentLoadUrl);
                itta.putExtra("url", url);
                startActivity(itta);
                break;
            case "6":
                int index2 = recommendBean.targetargument.lastIndexOf("/");
                String filename = recommendBean.targetargument.substring(index2 + 1);
                // The download is confirmed with the user first, passing the target URL and the
                // advert name.
                showDownloadConfirm(getActivity(), recommendBean.targetargument, recommendBean.name);
                break;
        }
    }
}

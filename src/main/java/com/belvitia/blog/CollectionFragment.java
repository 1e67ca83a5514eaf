/*
 * Shows the user's saved shelf in list or grid mode and keeps it refreshed. Books come from
 * MY_COLLECTION rows with FIRST = 1, search entries from SEARCH_COLLECTION, and ad entries from
 * ADVERT_INFO plus ads loaded by the GDT and Baidu classes. When the shelf is empty it shows a
 * grid of recommended books, or a failure view if they cannot be fetched. Network answers return
 * through handleResponse by request id: 7 for the ad list, 15 for recommendations and 100 for a
 * delete. An EventBus string "1" or "read_collection" reloads the shelf, and refresh reloads it on
 * the UI thread once ads finish loading.
 */
package com.belvitia.blog;

import android.content.ContentValues;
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
import android.widget.Toast;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.activity.BookShelfActivity;
import com.belvitia.activity.R;
import com.belvitia.activity.ResultSearchActivity;
import com.belvitia.activity.WebViewActivity;
import com.belvitia.activity.WebViewBaiduSearchActivity;
import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.adapter.BookshelfAdapter;
import com.belvitia.adapter.BookshelfAdapter2;
import com.belvitia.adapter.RecommendGridAdapter;
import com.belvitia.advert.AdBean;
import com.belvitia.advert.AdInterface;
import com.belvitia.advert.BaiduAdvert;
import com.belvitia.advert.GDTAdvert;
import com.belvitia.bean.CollectionBean;
import com.belvitia.bean.GetproadBean;
import com.belvitia.bean.RecommendBean;
import com.belvitia.bean.SearchCollectionBean;
import com.belvitia.common.BaseApplication;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.listener.ContentAdapter;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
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

/**
 * Item positions in both views are split by collections.size(): a position below it is a book or
 * ad entry read from the adapter, and a position at or above it indexes searchCollections after
 * subtracting that size.
 */
public class CollectionFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ContentAdapter {

	/**
	 * An ad whose targetmethod equals adTargetMethod and whose targetargument is gdtTargetArgument
	 * is filled by GDTAdvert; with baiduTargetArgument it is filled by BaiduAdvert.
	 */
	public static final String gdtTargetArgument = "gdt|001";
	public static final String baiduTargetArgument = "bd|001";
	public static final String adTargetMethod = "11";
	public static final String pingcoTargetArgument = "pingco|001";

	private ViewGroup rootView;
	/**
	 * BIGMID of the book a delete concerns; onItemLongClick sets it from the pressed item, and
	 * handleResult overwrites it for request 100 so onDeleteResult removes the matching SYNC_INFO
	 * rows.
	 */
	private int bigMid;

	private DisplayImageOptions listImageOptions;
	private DisplayImageOptions emptyImageOptions;
	private ListView listView;
	private GridView gridView;
	/**
	 * True for list mode and false for grid mode; it is kept in the "isList" preference and picks
	 * which adapter updateAdapters fills and loadClicksInfo adds ads to.
	 */
	boolean isListMode = true;
	private Button editButton;
	private Button switchButton;
	BookshelfAdapter listAdapter;
	BookshelfAdapter2 gridAdapter;
	private BookShelfActivity shelfActivity;
	private View emptyView;
	private GridView emptyGridView;
	private RecommendGridAdapter emptyGridAdapter;
	private ImageView emptyImageView;

	public DatabaseHelper database;
	CommonDialog confirmDialog;

	/**
	 * Rebuilt on each loadCollections call; its size is the boundary between book positions and
	 * search positions in the click handlers.
	 */
	private List<CollectionBean> collections = new ArrayList<CollectionBean>(5);
	/**
	 * Null when SEARCH_COLLECTION has no rows or the query fails, so every reader checks both null
	 * and empty.
	 */
	private List<SearchCollectionBean> searchCollections = null;

	/**
	 * Holds the server ad list parsed by parseAdList, and is later cleared and refilled from
	 * ADVERT_INFO by loadClicksInfo.
	 */
	List<GetproadBean> adList;

	/** 广点通广告以及监听器 */
	List<Object> gdtAds = null;
	/**
	 * Created by loadAdvertisers only when the server list has GDT slots; adapters get it as their
	 * top-ad listener and onItemClick reports GDT clicks through it.
	 */
	AdInterface gdtAdvert = null;

	/** 百度联盟广告以及监听器 */
	List<Object> baiduAds = null;
	/**
	 * Created by loadAdvertisers only when the server list has Baidu slots; adapters get it as
	 * their bottom-ad listener.
	 */
	AdInterface baiduAdvert = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to list mode when the preference has never been written.
		isListMode = getBooleanPref("isList", true);
		database = DatabaseHelper.getInstance(getActivity());
		// The database is opened before any load, because every shelf, ad and delete method reads
		// or writes it.
		database.open();

		listImageOptions = new ImageOptionsFactory().buildScaledOptions(R.drawable.loading_bookrack, true, ImageScaleType.EXACTLY,
				Bitmap.Config.RGB_565);

		emptyImageOptions = new ImageOptionsFactory().buildCachedExactOptions(R.drawable.history_empty_bg, true, false);
		shelfActivity = (BookShelfActivity) getActivity();
		// The ad request is sent before any view exists, and its answer can call loadCollections;
		// that is why loadCollections checks listAdapter and rootView for null.
		requestAdProad();
		// Registers onEventMainThread; onDestroy unregisters it.
		EventBus.getDefault().register(this);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_collection, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Adapters and views must exist before loadCollections, because updateAdapters and
		// loadClicksInfo write into them.
		initListViews();
		loadCollections();
	}

	private void initListViews() {
		rootView = (ViewGroup) getView().findViewById(R.id.rootView);
		listView = (ListView) getView().findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setDivider(null);

		// 初始化ImageLoader
		if (!imageLoader.isInited()) {
			BaseApplication application = (BaseApplication) getActivity().getApplication();
			application.initImageLoader(getActivity().getApplication(), application.imageCacheDir);
		}

		listAdapter = new BookshelfAdapter(listImageOptions, imageLoader, getActivity());
		listView.setAdapter(listAdapter);

		gridView = (GridView) getView().findViewById(R.id.gridView);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

		gridAdapter = new BookshelfAdapter2(getActivity(), screenWidth, imageLoader, listImageOptions);
		gridView.setAdapter(gridAdapter);

	}

	/**
	 * The buttons belong to the host activity, so each onResume points their click listener back
	 * at this fragment, hides the clean button and shows the other one.
	 */
	private void bindShelfButtons() {
		editButton = ((BookShelfActivity) getActivity()).cleanBookButton;
		editButton.setOnClickListener(this);
		editButton.setVisibility(View.INVISIBLE);

		switchButton = ((BookShelfActivity) getActivity()).editorButton;
		switchButton.setOnClickListener(this);
		switchButton.setVisibility(View.VISIBLE);

		// If loading the background drawable runs out of memory, the button keeps its previous
		// background and the screen still works.
		try {
			switchButton.setBackgroundResource(R.drawable.collection_change);
		} catch (OutOfMemoryError outOfMemoryError) {
			outOfMemoryError.printStackTrace();
		}
	}

	/**
	 * The retry button and an empty shelf both route here.
	 */
	private void showRepeatRequest() {
		requestRecommend();
	}

	/**
	 * The empty view is inflated once and reused. It is removed and added again so it sits last in
	 * rootView and is never attached twice, since addView fails on a view that already has a
	 * parent. Any failure view is taken away first.
	 */
	private void showEmptyView() {
		if (emptyView == null) {
			emptyView = View.inflate(getActivity(), R.layout.fragment_history_empty, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			emptyView.setLayoutParams(params);
			emptyImageView = (ImageView) emptyView.findViewById(R.id.iamgeView);
			emptyImageView.setOnClickListener(this);
			imageLoader.displayImage("drawable://2130838277", emptyImageView, emptyImageOptions, null);
			emptyGridView = (MyGridView) emptyView.findViewById(R.id.gridView);
			emptyGridView.setOnItemClickListener(this);

			emptyGridAdapter = new RecommendGridAdapter(getActivity(), screenWidth, imageLoader, listImageOptions);
			emptyGridView.setAdapter(emptyGridAdapter);
		}

		if (failView != null) {
			rootView.removeView(failView);
		}

		rootView.removeView(emptyView);
		rootView.addView(emptyView);
	}

	/**
	 * 请求全部好书推荐，排行榜数据
	 */
	private void requestRecommend() {
		// Fetches only while the recommendation grid has no items, so later empty reloads reuse
		// the grid instead of requesting again.
		if (emptyGridAdapter == null || emptyGridAdapter.getCount() <= 0) {
			// 重复请求
			JSONObject jsonObject = buildDeviceJson();
			if (CommonUtils.isNetworkAvailable(getActivity())) {
				BookShelfActivity activity = (BookShelfActivity) getActivity();
				// The flag passed to postJson is true only when the host pager shows page index 1.
				boolean isShowMessage = activity != null && activity.viewPager.getCurrentItem() == 1;
				// Request id 15 sends success to parseRecommend and failure to showNoNetwork.
				postJson("http://api.example/comic/gltj_v2", jsonObject, isShowMessage, 15);
			} else {
				showNoNetwork();
			}
		}
	}

	/**
	 * showQueryFail is expected to provide failView. Its check and retry buttons get this fragment
	 * as listener, and the fail view replaces the empty view in rootView.
	 */
	private void showNoNetwork() {
		showQueryFail();
		if (failView != null) {
			failView.findViewById(R.id.checkConnected).setOnClickListener(this);
			failView.findViewById(R.id.repeat).setOnClickListener(this);
			if (rootView != null) {
				if (emptyView != null) {
					rootView.removeView(emptyView);
				}
				rootView.removeView(failView);
				rootView.addView(failView);
			}
		}
	}

	/**
	 * Expects code "200" and a book list at info.topBigBooks. Any other code shows code_msg in a
	 * toast. An empty or missing list leaves the screen unchanged, and parse errors are only
	 * printed.
	 */
	public void parseRecommend(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				if (json != null) {
					String code = JsonUtils.getString(json, "code");
					if ("200".equals(code)) {

						String info = JsonUtils.getString(json, "info");
						String bookStr = JsonUtils.getString(info, "topBigBooks");

						List<RecommendBean> books = JsonUtils.parseList(bookStr, new RecommendListTypeToken(this).getType());
						if (null != books && !books.isEmpty()) {

							// showEmptyView comes first because it creates emptyGridAdapter on its
							// first call.
							showEmptyView();

							emptyGridAdapter.setList(books);
							emptyGridAdapter.notifyDataSetChanged();

						}

					} else {
						ToastUtils.showShort(getActivity(), JsonUtils.getString(json, "code_msg"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 加载本地收藏的数据
	 */
	final void loadCollections() {
		Cursor cursor = null;
		collections.clear();
		try {
			// Only rows with FIRST = 1 are loaded, newest READTIME first, and this order is the
			// display order.
			cursor = database.rawQuery("select * from MY_COLLECTION where FIRST = 1 order by readtime desc", null);
			while (cursor.moveToNext()) {
				CollectionBean bean = new CollectionBean();
				bean.UPDATAPARTNAME = cursor.getString(cursor.getColumnIndex("UPDATAPARTNAME"));
				bean.setFIRST(cursor.getInt(cursor.getColumnIndex("FIRST")));
				bean.setBIGMID(cursor.getInt(cursor.getColumnIndex("BIGMID")));
				bean.setBIGMNAME(cursor.getString(cursor.getColumnIndex("BIGMNAME")));
				bean.setLASTSELECT(cursor.getString(cursor.getColumnIndex("LASTSELECT")));
				bean.setMID(cursor.getInt(cursor.getColumnIndex("MID")));
				bean.setMNAME(cursor.getString(cursor.getColumnIndex("MNAME")));
				bean.setSUPERSCRIPT(cursor.getString(cursor.getColumnIndex("SUPERSCRIPT")));
				bean.setCID(cursor.getInt(cursor.getColumnIndex("CID")));
				bean.setCNAME(cursor.getString(cursor.getColumnIndex("CNAME")));
				bean.setAUTHOR(cursor.getString(cursor.getColumnIndex("AUTHOR")));
				bean.setCLICKPID(cursor.getInt(cursor.getColumnIndex("CLICKPID")));
				bean.setLOGOURL(cursor.getString(cursor.getColumnIndex("LOGOURL")));
				bean.setCATE(cursor.getInt(cursor.getColumnIndex("CATE")));
				bean.setREADMODE(cursor.getInt(cursor.getColumnIndex("READMODE")));
				bean.setREADWAY(cursor.getInt(cursor.getColumnIndex("READWAY")));
				bean.setLASTUPCID(cursor.getInt(cursor.getColumnIndex("LASTUPCID")));
				bean.setREADTIME(cursor.getString(cursor.getColumnIndex("READTIME")));
				bean.setLASTUPTIME(cursor.getString(cursor.getColumnIndex("LASTUPTIME")));
				bean.setUPFLAG(cursor.getInt(cursor.getColumnIndex("UPFLAG")));// 有没有更新
				bean.setCNUM(cursor.getInt(cursor.getColumnIndex("CNUM")));
				bean.setPROCESSTYPE(cursor.getString(cursor.getColumnIndex("PROCESSTYPE")));
				bean.setScore(cursor.getString(cursor.getColumnIndex("SCORE")));
				bean.setUpdateNum(cursor.getString(cursor.getColumnIndex("UPDATEPARTNUM")));
				bean.setCOMMUNITYSECTIONID(cursor.getInt(cursor.getColumnIndex("COMMUNITYSECTIONID")));
				collections.add(bean);
			}
			// Search entries are read after books so the empty check below sees both sources.
			searchCollections = loadSearchCollections();
			// With no books and no search collections, the adapters are emptied, the empty view is
			// reattached if recommendations are already loaded, and recommendations are requested.
			if (collections.isEmpty() && (searchCollections == null || searchCollections.isEmpty())) {
				if (listAdapter != null) {
					updateAdapters(collections);
				}
				if (emptyGridAdapter != null && emptyGridAdapter.getCount() > 0) {
					showEmptyView();
				}
				showRepeatRequest();
				return;
			}
			// With something to show, the empty view and any failure view are detached.
			if (rootView != null && emptyView != null) {

				rootView.removeView(emptyView);
				if (failView != null) {
					rootView.removeView(failView);
				}
			}

			if (listAdapter != null) {
				// loadClicksInfo must run after setList inside updateAdapters, because it prepends
				// ads to the adapter list that setList replaces.
				updateAdapters(collections);
				loadClicksInfo();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Newest CREATEDATE first. Returns null both when the table is empty and when the query fails.
	 */
	private List<SearchCollectionBean> loadSearchCollections() {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from SEARCH_COLLECTION order by CREATEDATE desc", null);
			if (cursor.getCount() > 0) {
				List<SearchCollectionBean> collectionBeans = new ArrayList<SearchCollectionBean>();
				while (cursor.moveToNext()) {
					SearchCollectionBean collectionBean = new SearchCollectionBean();
					collectionBean.url = cursor.getString(cursor.getColumnIndex("URL"));
					collectionBean.imagepaht = cursor.getString(cursor.getColumnIndex("IMAGEPAHT"));
					collectionBean.name = cursor.getString(cursor.getColumnIndex("NAME"));
					collectionBean.type = cursor.getString(cursor.getColumnIndex("TYPE"));
					collectionBeans.add(collectionBean);
				}

				return collectionBeans;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 请求广告轮播数据
	 */
	private void requestAdProad() {
		if (CommonUtils.isNetworkAvailable(getActivity())) {
			params.clear();
			params.put("adgroupid", "41");
			params.put("maxtargetmethod", "99");
			params.put("platformtype", String.valueOf(getAppType()));
			sendRequest("http://api.example/comic/getproad", true, 7);
		}
	}

	@Override
	protected void handleError(Throwable error, String content, int requestId, String url) {
		super.handleError(error, content, requestId, url);
		switch (requestId) {
		case 15:
			showNoNetwork();
			break;
		}

	}

	@Override
	protected void handleResult(String jsonString, int requestCode, boolean decrypt, String relativeUrl, String apiPath, boolean allowRetry, boolean fromCache) {
		// A delete answer names no book, so its book is read from the request it answers.
		if (requestCode == 100) {
			// apiPath is read as JSON text, and its collecttagid value must be an integer string
			// for parseInt.
			bigMid = Integer.parseInt(JsonUtils.getString(apiPath, "collecttagid"));
		}
		// bigMid is set before super runs so anything super triggers sees the new value.
		super.handleResult(jsonString, requestCode, decrypt, relativeUrl, apiPath, allowRetry, fromCache);
	}

	@Override
	protected void handleResponse(String response, int requestId) {
		super.handleResponse(response, requestId);
		switch (requestId) {
		case 15:
			parseRecommend(response);
			break;
		case 100:
			onDeleteResult(response);
			break;
		case 7:
			parseAdList(response);
			break;
		}
	}

	/**
	 * Only code "200" deletes the SYNC_INFO rows for bigMid. Other codes and parse errors are
	 * ignored apart from printing.
	 */
	private void onDeleteResult(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				String code = JsonUtils.getString(json, "code");
				if ("200".equals(code)) {// 删除成功
					try {
						// Uses bigMid as handleResult set it to the book this answer is for.
						boolean delosl = database.delete("SYNC_INFO", "BIGMID = " + bigMid, null);// 同步删除同步服务器的记录

						LogUtils.log("devuser", "书加删除成功=====书架==========" + delosl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the ad list from info.adlistjson when code is "200". A missing or empty list leaves
	 * stored adverts and the shelf unchanged.
	 */
	private void parseAdList(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				String code = JsonUtils.getString(json, "code");
				if ("200".equals(code)) {
					String infoJson = JsonUtils.getString(json, "info");
					String advertJson = JsonUtils.getString(infoJson, "adlistjson");
					adList = JsonUtils.parseList(advertJson, new GetproadListTypeToken(this).getType());

					// loadAdvertisers starts the SDK loads before the list is saved. When no SDK
					// slots are needed the shelf is reloaded at once; otherwise the reload is left
					// to refresh.
					if (adList != null && !adList.isEmpty()) {
						int count = loadAdvertisers();
						// Saved adverts become the ADVERT_INFO rows that loadClicksInfo reads on
						// the next shelf load.
						database.saveAdverts(adList);
						if (count <= 0) {
							loadCollections();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从当前的广告列表中找出对应的广告商以便接入.
	 */
	private int loadAdvertisers() {
		int gdtCount = 0;
		int baiduCount = 0;
		for (int i = 0; i < adList.size(); i++) {
			GetproadBean getproadBean = adList.get(i);
			if (adTargetMethod.equals(getproadBean.targetmethod)) {
				switch (getproadBean.targetargument) {
				case gdtTargetArgument:
					gdtCount += 1;
					break;
				case baiduTargetArgument:
					baiduCount += 1;
					break;
				}

			}
		}

		if (gdtCount > 0) {
			gdtAdvert = new GDTAdvert(getActivity(), new GdtAdLoadListener(this));
			gdtAdvert.loadAd(gdtCount);
		}
		if (baiduCount > 0) {
			baiduAdvert = new BaiduAdvert(getActivity(), new BaiduAdLoadListener(this));
			baiduAdvert.loadAd(baiduCount);
		}
		return gdtCount + baiduCount;
	}

	// 取广告点击量
	public void loadClicksInfo() {

		if (null == adList) {
			adList = new ArrayList<GetproadBean>();
		} else {
			adList.clear();
		}
		Cursor c = database.rawQuery("select * from ADVERT_INFO where isonpause = 0", null);// 取得没被停止的广告
		List<String> delAdIds = new ArrayList<String>();
		// GDT rows take the loaded SDK ads in turn: the first gets gdtAds[0], the second
		// gdtAds[1], and rows beyond the loaded count keep their stored title and image.
		int gdtIndex = 0;
		while (c.moveToNext()) {
			String starttime = c.getString(c.getColumnIndex("STARTTIME"));
			String endtime = c.getString(c.getColumnIndex("ENDTIME"));

			if (CommonUtils.isInTimeRange(starttime, endtime)) {
				int isdelete = c.getInt(c.getColumnIndex("ISDELETE"));
				String deletetime = c.getString(c.getColumnIndex("DELETETIME"));
				// isdelete 当天删除，不显示； 隔天删除，显示
				if (isdelete == 1 && CommonUtils.isToday(deletetime)) {// 当天删除 不显示

				} else {

					GetproadBean GetproadInfo = new GetproadBean();
					GetproadInfo.id = c.getString(c.getColumnIndex("ADID"));
					GetproadInfo.title = c.getString(c.getColumnIndex("TITLE"));
					GetproadInfo.cornermark = c.getString(c.getColumnIndex("CORNERMARK"));
					GetproadInfo.imageurl = c.getString(c.getColumnIndex("IMAGEURL"));
					GetproadInfo.targetmethod = c.getString(c.getColumnIndex("TARGETMETHOD"));
					GetproadInfo.targetargument = c.getString(c.getColumnIndex("TARGETARGUMENT"));
					GetproadInfo.starttime = c.getString(c.getColumnIndex("STARTTIME"));
					GetproadInfo.endtime = c.getString(c.getColumnIndex("ENDTIME"));
					GetproadInfo.isdelete = c.getString(c.getColumnIndex("ISDELETE"));
					GetproadInfo.deletetime = c.getString(c.getColumnIndex("DELETETIME"));
					GetproadInfo.name = c.getString(c.getColumnIndex("NAME"));
					GetproadInfo.description = c.getString(c.getColumnIndex("DESCRIPTION"));
					if (adTargetMethod.equals(GetproadInfo.targetmethod)) {
						switch (GetproadInfo.targetargument) {
						case gdtTargetArgument:// 广点通
							if (gdtAds != null && gdtIndex < gdtAds.size()) {
								AdBean gdtAd = (AdBean) gdtAds.get(gdtIndex);
								GetproadInfo.imageurl = gdtAd.imageUrl;
								GetproadInfo.description = gdtAd.brief;
								GetproadInfo.title = gdtAd.title;
								gdtIndex += 1;
							}
							break;
						case baiduTargetArgument:
							break;
						}

					}

					adList.add(0, GetproadInfo);
				}

			} else {
				// Expired ids are only collected here; deleting them waits until the cursor is
				// closed.
				delAdIds.add(c.getString(c.getColumnIndex("ADID")));

			}
		}
		c.close();
		for (int i = 0; i < delAdIds.size(); i++) {
			database.delete("ADVERT_INFO", "ADID = ?", new String[] { delAdIds.get(i) });// 删除已过期的广告
		}

		// Ads are added only when the current adapter already holds items, so an empty shelf never
		// shows ads alone.
		if (isListMode) {
			if (adList != null && !adList.isEmpty() && listAdapter != null && listAdapter.getCount() > 0) {
				for (int i = 0; i < adList.size(); i++) {

					// Each ad is stored in a CollectionBean. MID 0 marks it as an ad for
					// onItemClick, CNAME holds the target method, LASTSELECT the target argument,
					// updateNum the image URL and LASTUPTIME the ad id.
					CollectionBean bean = new CollectionBean();
					bean.LASTUPTIME = adList.get(i).id;
					bean.MNAME = adList.get(i).title;
					bean.MID = 0;
					bean.updateNum = adList.get(i).imageurl;
					bean.AUTHOR = adList.get(i).cornermark;
					bean.CNAME = adList.get(i).targetmethod;
					bean.LASTSELECT = adList.get(i).targetargument;
					bean.Score = adList.get(i).name;
					bean.PROCESSTYPE = adList.get(i).description;

					listAdapter.list.add(0, bean);
				}
				listAdapter.notifyDataSetChanged();
			}
		} else {
			if (adList != null && !adList.isEmpty() && gridAdapter != null && gridAdapter.getCount() > 0) {
				for (int i = 0; i < adList.size(); i++) {

					CollectionBean bean = new CollectionBean();
					bean.LASTUPTIME = adList.get(i).id;
					bean.MNAME = adList.get(i).title;
					bean.MID = 0;
					bean.updateNum = adList.get(i).imageurl;
					bean.AUTHOR = adList.get(i).cornermark;
					bean.CNAME = adList.get(i).targetmethod;
					bean.LASTSELECT = adList.get(i).targetargument;
					bean.Score = adList.get(i).name;
					bean.PROCESSTYPE = adList.get(i).description;

					gridAdapter.list.add(0, bean);
				}
				gridAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The search index is the position minus the book count. Example: with 3 books, position 4
	 * maps to searchCollections[1]. Out-of-range positions show no dialog.
	 */
	private void showSearchDeleteDialog(int position) {
		int k = collections.size();
		if (position >= k && searchCollections != null && !searchCollections.isEmpty()) {
			int index = position - k;
			if (index < searchCollections.size()) {
				SearchCollectionBean collection = searchCollections.get(index);
				confirmDialog = new CommonDialog(getActivity(), String.format(getResources().getString(R.string.bookrack_delete_not),
						collection.name), new SearchCollectionClickListener(this, position, collection));
				confirmDialog.show();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Positions past the books belong to search entries, which use their own delete dialog.
		if (position >= collections.size()) {
			showSearchDeleteDialog(position);
		} else {

			final BaseListAdapter adapter = (BaseListAdapter) parent.getAdapter();
			final CollectionBean item = (CollectionBean) adapter.getItem(position);
			final int mid = item.MID;
			// Kept in bigMid so the delete answer can remove the book's SYNC_INFO rows.
			bigMid = item.BIGMID;
			confirmDialog = new CommonDialog(getActivity(), String.format(getResources().getString(R.string.bookrack_delete_not),
					item.MNAME), new CollectionDeleteListener(this, position, mid, adapter, bigMid));
			confirmDialog.show();
		}

		return true;
	}

	/**
	 * Only the adapter for the current mode gets the search results, ad lists, ad listeners and
	 * books, and is made visible while the other view is hidden. A mode change must therefore call
	 * this again.
	 */
	private void updateAdapters(List<CollectionBean> collections) {

		if (isListMode) {// 列表
			if (searchCollections != null && !searchCollections.isEmpty()) {
				listAdapter.setSearchResults(searchCollections);
			}

			if (listAdapter != null) {
				if (gdtAds != null && !gdtAds.isEmpty()) {
					listAdapter.setTopAds(gdtAds);
				}
				if (gdtAdvert != null) {
					listAdapter.setTopAdListener(gdtAdvert);
				}
				if (baiduAds != null && !baiduAds.isEmpty()) {
					listAdapter.setBottomAds(baiduAds);
				}
				if (baiduAdvert != null) {
					listAdapter.setBottomAdListener(baiduAdvert);
				}

				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);

				listAdapter.setList(collections);
				listAdapter.notifyDataSetChanged();
			}

		} else {
			if (searchCollections != null && !searchCollections.isEmpty()) {
				gridAdapter.setSearchResults(searchCollections);
			}

			if (gridAdapter != null) {
				if (gdtAds != null && !gdtAds.isEmpty()) {
					gridAdapter.setTopAds(gdtAds);
				}
				if (gdtAdvert != null) {
					gridAdapter.setTopAdCallback(gdtAdvert);
				}
				if (gdtAdvert != null) {
					gridAdapter.setTopAdCallback(gdtAdvert);
				}
				if (baiduAds != null && !baiduAds.isEmpty()) {
					gridAdapter.setBottomAds(baiduAds);
				}
				if (baiduAdvert != null) {
					gridAdapter.setBottomAdCallback(baiduAdvert);
				}

				gridView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				gridAdapter.setList(collections);
				gridAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * EventBus delivers these on the main thread; strings other than the two checked are ignored.
	 */
	public void onEventMainThread(String messageContent) {
		if ("1".equals(messageContent) || "read_collection".equals(messageContent)) {
			loadCollections();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// shelfActivity is only set in onCreate and cleared in onDetach, so the buttons and
		// callback are bound while the fragment is attached.
		if (shelfActivity != null) {
			bindShelfButtons();
			shelfActivity.setCallback(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (shelfActivity != null) {
			// The callback is removed while paused so the host does not call refresh on a fragment
			// that is not resumed.
			shelfActivity.clearCallback();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// With the adapters null, a later loadCollections skips all adapter work through its null
		// checks.
		listAdapter = null;
		gridAdapter = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (shelfActivity != null) {
			shelfActivity = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repeat:
			showRepeatRequest();
			break;
		case R.id.bookShelfEditor:
			com.umeng.a.f.b(getActivity(), "bookshelf", getString(R.string.listtonine));
			// The new mode is saved before the same books are shown again in the other view.
			isListMode = !isListMode;
			putBooleanPref("isList", isListMode);
			updateAdapters(collections);
			break;

		case R.id.checkConnected:
			NetworkSettingsUtils.openSettings(getActivity());
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The recommendation grid shares this listener and is told apart by adapter identity.
		if (emptyGridAdapter != null && parent.getAdapter() == emptyGridAdapter) {
			Intent intent = new Intent(getActivity(), BookDetailActivity.class);
			RecommendBean bigbook = emptyGridAdapter.getItem(position);
			intent.putExtra("bigBookId", bigbook.getBigbook_id());
			startActivity(intent);
		} else {
			int k = collections.size();
			if (position >= k) {// 搜索书加
				if (searchCollections != null && !searchCollections.isEmpty() && (position - k) < searchCollections.size()) {
					Intent intent = new Intent(getActivity(), WebViewBaiduSearchActivity.class);
					SearchCollectionBean bean = searchCollections.get(position - k);
					intent.putExtra("title", bean.name);
					intent.putExtra("baiduurl", bean.url);
					startActivity(intent);
				}
			} else {
				CollectionBean collectionBean = null;
				if (isListMode) {
					collectionBean = listAdapter.getItem(position);
				} else {
					collectionBean = gridAdapter.getItem(position);
				}
				if (collectionBean != null) {
					// MID 0 marks an ad entry made by loadClicksInfo rather than a saved book.
					if (collectionBean.MID == 0) {// 广告
						// SDK ads are matched to loaded AdBeans by the image URL kept in
						// updateNum, and the first match per provider is reported.
						if (adTargetMethod.equals(collectionBean.CNAME)) {
							if (gdtAds != null && gdtAds.size() > 0) {
								for (int i = 0; i < gdtAds.size(); i++) {
									AdBean adBean = (AdBean) gdtAds.get(i);
									if (adBean.imageUrl.equals(collectionBean.updateNum)) {// 广点通广告
										if (gdtAdvert != null) {
											gdtAdvert.adClick(view, adBean.imageUrl);
										}
										ToastUtils.showShort(getActivity(), "启动后台下载");
										com.umeng.a.f.b(getActivity(), "sdk_guangdiantong",
												getString(R.string.sdk_bookshelf_click));
										break;
									}
								}
							}
							if (baiduAds != null && baiduAds.size() > 0) {
								for (int i = 0; i < baiduAds.size(); i++) {
									AdBean adBean = (AdBean) baiduAds.get(i);
									if (adBean.imageUrl.equals(collectionBean.updateNum)) {// baidu广告
										if (baiduAds != null) {
											baiduAdvert.adClick(view, adBean.imageUrl);
										}
										com.umeng.a.f.b(getActivity(), "baidu_ad", getString(R.string.ad_baidu_bookshelf));
										break;
									}
								}
							}
						} else {// 其它运营广告
							// Operator ads are rebuilt as a GetproadBean from the fields
							// loadClicksInfo packed, then opened by target method.
							GetproadBean bean = new GetproadBean();
							bean.targetmethod = collectionBean.CNAME;
							bean.title = collectionBean.MNAME;
							bean.cornermark = collectionBean.AUTHOR;
							bean.targetargument = collectionBean.LASTSELECT;
							handleTargetClick(bean);
						}
					} else {// 正常书籍
						Intent intent = new Intent(getActivity(), BookDetailActivity.class);
						intent.putExtra("bigBookId", collectionBean.BIGMID + "");
						startActivity(intent);

						// The update mark is cleared in memory for immediate redraw and in
						// MY_COLLECTION by MID so it stays cleared on reload.
						if (collectionBean.UPFLAG > 0) { // 取消行号标记

							collectionBean.UPFLAG = 0;
							if (isListMode) {
								listAdapter.notifyDataSetChanged();
							} else {
								gridAdapter.notifyDataSetChanged();
							}
							ContentValues values = new ContentValues();
							values.put("UPFLAG", 0);
							database.update("MY_COLLECTION", values, "MID=?", new String[] { collectionBean.MID + "" });
						}
					}
				}
			}
		}
	}

	/** 广告重新加载后刷新界面 */
	@Override
	public void refresh() {
		// Runs only while the fragment is visible and attached; the work is posted to the host's
		// UI thread.
		if (isVisible() && shelfActivity != null) {
			shelfActivity.runOnUiThread(new LoadRunnable(this));
		}
	}

	@Override
	public void onDataChanged(Object object) {

	}

	/**
	 * A missing target method becomes "0", which does nothing, as do values with no case. "1"
	 * opens the argument as a URI, "2" and "3" open search results, "4" opens book detail, "5"
	 * opens a web page and "6" asks before downloading.
	 */
	private void handleTargetClick(GetproadBean ad) {
		String targetMethod = ad.targetmethod;
		if (TextUtils.isEmpty(targetMethod)) {
			targetMethod = "0";
		}
		switch (targetMethod) {
		case "0":
			break;
		case "1":
			// 打开 Android程序
			try {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				// A URI that no activity can handle throws, and the catch turns that into a toast.
				i.setData(Uri.parse(ad.targetargument));
				startActivity(i);
				com.umeng.a.f.b(getActivity(), "bookrack_click", getString(R.string.umeng_bookrack_bookad));
			} catch (Exception e) {
				Toast.makeText(getActivity(), getString(R.string.url_error), Toast.LENGTH_LONG).show();
			}
			break;
		case "2":
			// 打开搜索结果页、主题参数
			Intent intent21 = new Intent(getActivity(), ResultSearchActivity.class);
			intent21.putExtra("type", "1");
			intent21.putExtra("tittle", ad.title);
			intent21.putExtra("keyword", ad.targetargument);
			intent21.putExtra("selector", "subject");
			startActivity(intent21);
			com.umeng.a.f.b(getActivity(), "bookrack_click", getString(R.string.umeng_bookrack_bookad));
			break;
		case "3":
			// 打开搜索结果页、宣传搜索关键字参数
			Intent intent31 = new Intent(getActivity(), ResultSearchActivity.class);
			intent31.putExtra("type", "2");
			intent31.putExtra("keyword", ad.targetargument);
			intent31.putExtra("tittle", ad.title);
			startActivity(intent31);
			com.umeng.a.f.b(getActivity(), "bookrack_click", getString(R.string.umeng_bookrack_bookad));
			break;
		case "4":
			// 打开内容页、宣传书籍ID参数
			Intent intent41 = new Intent(getActivity(), BookDetailActivity.class);
			intent41.putExtra("bigBookId", ad.targetargument);
			startActivity(intent41);
			com.umeng.a.f.b(getActivity(), "bookrack_click", getString(R.string.umeng_bookrack_bookad));
			break;
		case "5":// url
			String url = ad.targetargument;
			// The stored "rotateArgs" are joined with "&" when the URL already has a query and
			// with "?" otherwise. Example: "page?id=1" becomes "page?id=1&" plus the arguments,
			// and "page" becomes "page?" plus them.
			int trendingDetailIndex = url.indexOf("?");
			String temp5 = getStringPref("rotateArgs", null);
			if (trendingDetailIndex != -1) {
				url = url + "&" + temp5;
			} else {
				url = url + "?" + temp5;
			}

			Intent intent51 = new Intent(shelfActivity, WebViewActivity.class);
			// The extended URL goes in "contenturl" while "url" keeps the plain target.
			intent51.putExtra("contenturl", url);
			intent51.putExtra("url", ad.targetargument);
			startActivity(intent51);
			break;
		case "6":// 下载
			String downloadUrl = ad.targetargument;
			int last2 = downloadUrl.lastIndexOf("/");
			String name = downloadUrl.substring(last2 + 1);
			// Downloading waits for the user to confirm; the dialog gets the URL and the ad name.
			showDownloadConfirm(getActivity(), downloadUrl, ad.name);
			break;
		}

	}

}

/*
 * Shows the user's bookshelf. It merges saved favourites and cached promotions from the local
 * database into one shared list, renders that list in a grid, and falls back to recommended titles
 * when nothing is saved. onCreate builds the views, reads the last-read book, starts the version
 * check, the ad request (when no ads are cached) and the favourites-update request, then asks for
 * top recommendations. Every network reply comes back through onStatUploaded, which uses the
 * option code given with the request to choose how to parse it. onResume reloads the shelf from
 * the database and replaces the grid adapter each time the screen comes back.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.adapter.BookrackAdapter;
import com.belvitia.adapter.NoBookAdapter;
import com.belvitia.adapter.RecommendAdapter2;
import com.belvitia.bean.CollectionBean;
import com.belvitia.bean.GetproadBean;
import com.belvitia.bean.RecommendBean;
import com.belvitia.bean.VersionInfoBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.tools.Constants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架主界面
 *
 */
public class BookRackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Log tag used only for the JSON parse failure message in onStatUploaded.
	 */
	private final String tag = BookRackActivity.class.getName();
	private Button bellButton;
	private ImageView toastImage;
	private DisplayImageOptions imageOptions;
	PopupWindow popupWindow;
	DatabaseHelper dbHelper;
	/**
	 * Filled from the reply to option code 9. requestSubjectBooks sends a request only while this
	 * list is empty.
	 */
	ArrayList<RecommendBean> subjectBooks = new ArrayList<RecommendBean>();
	/**
	 * Filled from the reply to option code 8. requestTopBooks sends a request only while this list
	 * is empty, so top books load once per activity instance.
	 */
	ArrayList<RecommendBean> topBooks = new ArrayList<RecommendBean>();
	/**
	 * Grid position restored by onResume after the adapter is replaced.
	 */
	int selectedPosition = 0;
	private String manufacturer, model;
	/**
	 * bigBookIds and bookIds are rebuilt after each update reply from BOOK_INFO rows of updated
	 * books, then passed to the background cache task.
	 */
	private List<String> bigBookIds = null;
	private List<String> bookIds = null;
	/**
	 * MIDs (as strings) that the server reported as updated. Used to find matching shelf entries
	 * for the dialog text and matching BOOK_INFO rows.
	 */
	private List<String> updatedBookIds = null;
	private WindowManager windowManager = null;
	private BookrackAdapter rackAdapter = null;
	private RecommendAdapter2 topAdapter = null;
	private RecommendAdapter2 subjectAdapter = null;
	/**
	 * Screen size in pixels, read once in onCreate and handed to every grid adapter so it can size
	 * its cells.
	 */
	private int screenWidth2 = 0;
	private int screenHeight2 = 0;
	/**
	 * MID of the most recently read history entry, or 0 when there is no history. It is passed to
	 * BookrackAdapter.
	 */
	private int lastReadId = 0;
	private ImageView titleImage = null;
	private Button centerButton = null;
	RelativeLayout interestBar, othersee_bar;
	private ScrollView scrollView;
	MyGridView bookGridView = null;
	MyGridView otherSeeGridView = null;
	MyGridView interestGridView = null;
	MyGridView noBookGridView = null;
	/**
	 * JSON array of {updatetime, bookid} for every favourite, built by checkUpdates and sent as
	 * the request body.
	 */
	public JSONArray updateInfo;
	private int focusState = 0;

	/**
	 * The order of steps matters here. The title feature must be requested before content is set.
	 * manufacturer, model, dbHelper and the screen size must exist before initViews, which reads
	 * all of them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookrack);
		manufacturer = android.os.Build.MANUFACTURER;
		model = android.os.Build.MODEL;
		dbHelper = DatabaseHelper.getInstance(this);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_bookrack)
				.showImageForEmptyUri(R.drawable.loading_bookrack)
				.showImageOnFail(R.drawable.loading_bookrack).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		windowManager = this.getWindowManager();

		// getWidth and getHeight on the default display give the raw display size in pixels.
		screenWidth2 = windowManager.getDefaultDisplay().getWidth();

		screenHeight2 = windowManager.getDefaultDisplay().getHeight();
		initViews();
		loadClicksInfo();

		// Each request below is asynchronous, and its reply is routed back by the option code
		// passed with it.
		checkAppVersion();
		// Ads are fetched only when the shared ad list is empty, so the cached list from an
		// earlier load is reused.
		if (Constants.advertList.isEmpty()) {
			loadAds();

		}
		checkUpdates();
		if (CommonUtils.isNetworkAvailable(this)) {
		}

		requestTopBooks();
	}

	/**
	 * Posts the ad-group and platform parameters and tags the reply with option code 7. Nothing is
	 * sent when there is no network.
	 */
	private void loadAds() {
		if (CommonUtils.isNetworkAvailable(BookRackActivity.this)) {

			// extraParams is shared request state, so it is cleared first to keep parameters from
			// an earlier request out of this one.
			extraParams.clear();
			extraParams.put("adgroupid", "2");
			extraParams.put("platformtype", String.valueOf(getAppType()));
			requestPost("http://api.comicapp.example/comic/getproad", false, 7);// 广告
		}
	}

	/**
	 * Builds the popup on first use and reuses it after that. Either way it is shown below the
	 * bell button.
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	private void showActionPopup() {
		if (popupWindow == null) {
			View contentView = getLayoutInflater().inflate(
					R.layout.pop_action, null);
			TextView action_text = (TextView) contentView
					.findViewById(R.id.action_text);
			try {
				// Colours characters 33 to 38 of the string resource. If the span setup throws,
				// the exception is swallowed and the text view keeps its layout text.
				String tag_text = getString(R.string.bookract_action2);
				SpannableStringBuilder builder_tag = new SpannableStringBuilder(
						tag_text);
				builder_tag.setSpan(new ForegroundColorSpan(
						getResources().getColor(R.color.feedback_red)), 33, 38,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				action_text.setText(builder_tag);
			} catch (Exception e) {
			}
			popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			fixPopupWindowAnchor(popupWindow);
			// PopupWindow needs a non-null background before outside touches will dismiss it.
			// Together with setOutsideTouchable, this lets a tap outside close the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(bellButton, 0, 0);
			contentView.setOnTouchListener(new BookRackTouchDismissListener(BookRackActivity.this));
		} else {
			popupWindow.showAsDropDown(bellButton, 0, 0);
		}
		// The dismiss listener is set again on every show, including reuse.
		popupWindow.setOnDismissListener(new BookRackPopupDismissListener(BookRackActivity.this));
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			if (focusState == 0) {

			}
		}
	}

	/**
	 * 社区按钮提示图片的显示或隐藏.
	 * 
	 * @param visibility
	 *            0是显示,其它是隐藏
	 **/
	private void setToastVisible(int visibility) {
		if (visibility == 0) {
			toastImage.setVisibility(View.VISIBLE);
		} else {
			toastImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up every view and wires the listeners. It must run after setContentView and after
	 * dbHelper is assigned, because it opens the database.
	 */
	@SuppressLint("WrongViewCast")
	private void initViews() {
		toastImage = (ImageView) findViewById(R.id.image_toast);
		dbHelper.open();
		othersee_bar = (RelativeLayout) findViewById(R.id.bookrack_othersee_bar);
		scrollView = (ScrollView) findViewById(R.id.bookrack_scrollview);
		bellButton = (Button) findViewById(R.id.btn_bell);
		bellButton.setOnClickListener(this);
		titleImage = (ImageView) findViewById(R.id.bookrack_title_img);
		centerButton = (Button) findViewById(R.id.btn_center);
		noBookGridView = (MyGridView) findViewById(R.id.bookrack_nobook_gridview);
		interestBar = (RelativeLayout) findViewById(R.id.bookrack_interest_bar);
		bookGridView = (MyGridView) findViewById(R.id.bookrack_gridview);
		// Asks the scroll view to focus the bookshelf grid, so the view starts at the shelf rather
		// than at a lower section.
		scrollView.requestChildFocus(bookGridView, null);
		interestGridView = (MyGridView) findViewById(R.id.bookrack_interest_gridview);
		otherSeeGridView = (MyGridView) findViewById(R.id.bookrack_othersee_gridview);
		// Layout tweak for one device: when both manufacturer and model match, the shelf grid gets
		// larger padding and spacing.
		if (CommonUtils.isSameText(manufacturer, "Xiaomi")
				&& CommonUtils.isSameText(model, "MI PAD")) {
			bookGridView.setPadding(80, 50, 80, 0);
			bookGridView.setHorizontalSpacing(85);
			bookGridView.setVerticalSpacing(80);
		}
		bookGridView.setOnItemLongClickListener(new BookRackItemLongClickListener(
				BookRackActivity.this));
		bookGridView.setOnItemClickListener(new BookRackClickListener(
				BookRackActivity.this));
		// The empty-shelf grid is always populated. loadCollections decides whether it is visible.
		NoBookAdapter noBookAdapter = new NoBookAdapter(this, screenHeight2,
				screenWidth2);
		noBookGridView.setAdapter(noBookAdapter);
		noBookGridView.setOnItemClickListener(new BookRackTabClickListener(
				BookRackActivity.this));
		centerButton.setOnClickListener(this);

	}

	/**
	 * Routes a promotion tap by its targetmethod. 1 opens targetargument as a URI in a view
	 * intent. 2 and 3 open search with type "1" (plus a subject selector) or type "2". 4 opens the
	 * book detail. Integer.parseInt throws NumberFormatException for a non-numeric method, and any
	 * other value does nothing.
	 */
	void handleAdAction(GetproadBean newProad) {
		switch (Integer.parseInt(newProad.targetmethod)) {
		case 1:// 打开网页

			// If no activity can handle the URI, startActivity throws, a toast is shown, and the
			// click event is not recorded.
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(newProad.targetargument);
				intent.setData(content_url);
				startActivity(intent);
				MobclickAgent.onEvent(BookRackActivity.this, "bookrack_click",
						getString(R.string.umeng_bookrack_bookad));
			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.url_error),
						Toast.LENGTH_LONG).show();
			}

			break;
		case 2:
			Intent intent2 = new Intent(this, ResultSearchActivity.class);
			intent2.putExtra("type", "1");
			intent2.putExtra("tittle", newProad.title);
			intent2.putExtra("keyword", newProad.targetargument);
			intent2.putExtra("selector", "subject");
			startActivity(intent2);
			MobclickAgent.onEvent(BookRackActivity.this, "bookrack_click",
					getString(R.string.umeng_bookrack_bookad));
			break;
		case 3:
			Intent intent3 = new Intent(this, ResultSearchActivity.class);
			intent3.putExtra("type", "2");
			intent3.putExtra("keyword", newProad.targetargument);
			intent3.putExtra("tittle", newProad.title);
			startActivity(intent3);
			MobclickAgent.onEvent(BookRackActivity.this, "bookrack_click",
					getString(R.string.umeng_bookrack_bookad));
			break;
		case 4:// 书籍详情页
			Intent intent4 = new Intent(this, BookDetailActivity.class);
			intent4.putExtra("bigBookId", newProad.targetargument);
			startActivity(intent4);
			MobclickAgent.onEvent(BookRackActivity.this, "bookrack_click",
					getString(R.string.umeng_bookrack_bookad));
			break;
		default:
			break;
		}

	}

	/**
	 * Bell opens the community screen for a result with request code 66, which onActivityResult
	 * uses to keep the hint image hidden on return. The centre button opens the settings screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bell:// 消息
			toastImage.setVisibility(View.GONE);
			Intent preIntent = new Intent(BookRackActivity.this,
					CommunityActivity.class);
			startActivityForResult(preIntent, 66);
			MobclickAgent.onEvent(this, "community",
					getString(R.string.boobrack_community));

			break;
		case R.id.btn_center:
			MobclickAgent.onEvent(this, "home_click", getString(R.string.umeng_set));
			startActivity(new Intent(BookRackActivity.this, MoreActivity.class));
			break;

		default:
			break;
		}

	}

	/**
	 * Sets lastReadId from the newest MY_HISTORY row, ordered by READTIME descending. With no rows
	 * the previous value stays. A non-numeric MID is caught and only printed. The cursor is always
	 * closed in finally.
	 */
	public void loadClicksInfo() {
		dbHelper.open();
		Cursor cursor = dbHelper.rawQuery(
				"select MID from MY_HISTORY order by READTIME desc",
				(String[]) null);

		try {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				lastReadId = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("MID")));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/*
	 * 查询我的收藏的漫画信息
	 */
	public void loadCollections() {
		// Rebuilds Constants.collections in two passes. The first adds every favourite with FIRST
		// = 1, newest read first. The second adds currently valid promotions to the front and
		// deletes out-of-range promotions from ADVERT_INFO. The adapter reads this shared list, so
		// it must be refreshed afterwards.
		dbHelper.open();
		Constants.collections.clear();
		Cursor collectionCursor = dbHelper.rawQuery(
				"select * from MY_COLLECTION where FIRST = 1 order by readtime desc",
				(String[]) null);
		// Iterates by count after moveToFirst. With zero rows the loop never runs, so the empty
		// cursor is never read.
		collectionCursor.moveToFirst();
		for (int i = 0; i < collectionCursor.getCount(); i++) {
			CollectionBean collection = new CollectionBean();
			collection.setFIRST(collectionCursor.getInt(collectionCursor
					.getColumnIndex("FIRST")));
			collection.setBIGMID(collectionCursor.getInt(collectionCursor
					.getColumnIndex("BIGMID")));
			collection.setBIGMNAME(collectionCursor.getString(collectionCursor
					.getColumnIndex("BIGMNAME")));
			collection.setLASTSELECT(collectionCursor.getString(collectionCursor
					.getColumnIndex("LASTSELECT")));
			collection.setMID(collectionCursor.getInt(collectionCursor
					.getColumnIndex("MID")));
			collection.setMNAME(collectionCursor.getString(collectionCursor
					.getColumnIndex("MNAME")));
			collection.setCID(collectionCursor.getInt(collectionCursor
					.getColumnIndex("CID")));
			collection.setCNAME(collectionCursor.getString(collectionCursor
					.getColumnIndex("CNAME")));
			collection.setAUTHOR(collectionCursor.getString(collectionCursor
					.getColumnIndex("AUTHOR")));
			collection.setCLICKPID(collectionCursor.getInt(collectionCursor
					.getColumnIndex("CLICKPID")));
			collection.setLOGOURL(collectionCursor.getString(collectionCursor
					.getColumnIndex("LOGOURL")));
			collection.setCATE(collectionCursor.getInt(collectionCursor
					.getColumnIndex("CATE")));
			collection.setREADMODE(collectionCursor.getInt(collectionCursor
					.getColumnIndex("READMODE")));
			collection.setREADWAY(collectionCursor.getInt(collectionCursor
					.getColumnIndex("READWAY")));
			collection.setLASTUPCID(collectionCursor.getInt(collectionCursor.getColumnIndex("LASTUPCID")));
			collection.setREADTIME(collectionCursor.getString(collectionCursor.getColumnIndex("READTIME")));
			collection.setLASTUPTIME(collectionCursor.getString(collectionCursor
					.getColumnIndex("LASTUPTIME")));
			collection.setUPFLAG(collectionCursor.getInt(collectionCursor
					.getColumnIndex("UPFLAG")));
			collection.setCNUM(collectionCursor.getInt(collectionCursor
					.getColumnIndex("CNUM")));
			collection.setPROCESSTYPE(collectionCursor.getString(collectionCursor
					.getColumnIndex("PROCESSTYPE")));
			collection.setScore(collectionCursor.getString(collectionCursor
					.getColumnIndex("SCORE")));
			collection.setUpdateNum(collectionCursor.getString(collectionCursor
					.getColumnIndex("UPDATEPARTNUM")));

			Constants.collections.add(collection);
			collectionCursor.moveToNext();
		}

		Cursor adCursor = dbHelper.rawQuery(
				"select * from ADVERT_INFO where isonpause = 0",
				(String[]) null);// 从ADVERT_INFO表读取广告信息
		List<String> invalidAdIdList = new ArrayList<String>();

		// 遍历，筛选符合当前时间段的广告
		Constants.advertList.clear();
		// Only ads not on pause are read. Ads outside their start/end window are collected for
		// deletion, and ads whose delete time has passed are skipped but kept.
		while (adCursor.moveToNext()) {
			String starttime = adCursor.getString(adCursor.getColumnIndex("STARTTIME"));
			String endtime = adCursor.getString(adCursor.getColumnIndex("ENDTIME"));
			int isdelete = adCursor.getInt(adCursor.getColumnIndex("ISDELETE"));
			String deletetime = adCursor.getString(adCursor.getColumnIndex("DELETETIME"));
			// 判断是否在需显示时间段内
			if (CommonUtils.isInTimeRange(starttime, endtime)) {
				// 在显示时间段内，还要判断是否删除
				if (isdelete == 1) {
					// An ad with ISDELETE = 1 stays visible until its DELETETIME passes.
					if (CommonUtils.isTimePassed(deletetime)) {
						continue;
					}
				}
				GetproadBean newGetProadBean = new GetproadBean();
				newGetProadBean.id = adCursor.getString(adCursor
						.getColumnIndex("ADID"));
				newGetProadBean.title = adCursor.getString(adCursor
						.getColumnIndex("TITLE"));
				newGetProadBean.cornermark = adCursor.getString(adCursor
						.getColumnIndex("CORNERMARK"));
				newGetProadBean.imageurl = adCursor.getString(adCursor
						.getColumnIndex("IMAGEURL"));
				newGetProadBean.targetmethod = adCursor.getString(adCursor
						.getColumnIndex("TARGETMETHOD"));
				newGetProadBean.targetargument = adCursor.getString(adCursor
						.getColumnIndex("TARGETARGUMENT"));
				newGetProadBean.starttime = adCursor.getString(adCursor
						.getColumnIndex("STARTTIME"));
				newGetProadBean.endtime = adCursor.getString(adCursor
						.getColumnIndex("ENDTIME"));
				newGetProadBean.isdelete = adCursor.getString(adCursor
						.getColumnIndex("ISDELETE"));
				newGetProadBean.deletetime = adCursor.getString(adCursor
						.getColumnIndex("DELETETIME"));
				// Inserting at index 0 reverses row order. Rows A then B give advertList [B, A].
				Constants.advertList.add(0, newGetProadBean);

				// Ads share the shelf grid by posing as CollectionBean entries with MID 0. The ad
				// id is stored in LASTUPTIME, the title in MNAME, the image URL in updateNum, the
				// corner mark in AUTHOR, the target method in CNAME and the target argument in
				// LASTSELECT.
				CollectionBean newBookInfo = new CollectionBean();
				newBookInfo.LASTUPTIME = adCursor.getString(adCursor
						.getColumnIndex("ADID"));
				newBookInfo.MNAME = adCursor.getString(adCursor
						.getColumnIndex("TITLE"));
				newBookInfo.MID = 0;
				newBookInfo.updateNum = adCursor.getString(adCursor
						.getColumnIndex("IMAGEURL"));
				newBookInfo.AUTHOR = adCursor.getString(adCursor
						.getColumnIndex("CORNERMARK"));
				newBookInfo.CNAME = adCursor.getString(adCursor
						.getColumnIndex("TARGETMETHOD"));
				newBookInfo.LASTSELECT = adCursor.getString(adCursor
						.getColumnIndex("TARGETARGUMENT"));
				// Ads go in front of all favourites. For favourites F1, F2 and ads A, B the list
				// becomes [B, A, F1, F2].
				Constants.collections.add(0, newBookInfo);
			} else {
				invalidAdIdList.add(adCursor.getString(adCursor
						.getColumnIndex("ADID")));
			}
		}
		adCursor.close();
		// Deletion happens after the ad cursor is closed, so rows are not removed while that
		// cursor is still being read.
		for (int i = 0; i < invalidAdIdList.size(); i++) {
			dbHelper.delete(
					"ADVERT_INFO",
					"ADID = ?", new String[] { invalidAdIdList.get(i) });

		}
		// Visibility depends only on the number of favourites. With ads but no favourites, the
		// recommendation grids are shown, not the shelf.
		if (collectionCursor.getCount() > 0) {
			otherSeeGridView.setVisibility(View.GONE);
			othersee_bar.setVisibility(View.GONE);
			bookGridView.setVisibility(View.VISIBLE);
			noBookGridView.setVisibility(View.GONE);
			interestBar.setVisibility(View.GONE);

		} else {// 背景显示推荐
			otherSeeGridView.setVisibility(View.VISIBLE);
			othersee_bar.setVisibility(View.VISIBLE);
			noBookGridView.setVisibility(View.VISIBLE);
			bookGridView.setVisibility(View.GONE);
			interestBar.setVisibility(View.GONE);

		}
		collectionCursor.close();

	}

	/*
	 * 检查版本更新
	 */
	public void checkAppVersion() {
		// Sends the channel and package name with option code 1. The reply is handled by the
		// version branch of onStatUploaded.
		if (CommonUtils.isNetworkAvailable(this)) {
			String packageName = "";
			try {
				packageName = getPackageManager().getApplicationInfo(
						this.getPackageName(),
						PackageManager.GET_META_DATA).packageName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Clears shared parameters left over from any earlier request.
			extraParams.clear();
			putExtraParam("channelid", getChannel());
			putExtraParam("packageName", packageName);
			requestPost("http://api.comicapp.example/comic_v2/appversion", false, 1);
		}
	}

	/**
	 * Reports every favourite's id and last known update time to the server. The reply (option
	 * code 0) lists the books that gained new parts.
	 */
	public void checkUpdates() {
		dbHelper = DatabaseHelper.getInstance(this);
		dbHelper.open();

		String sql = "select mid,lastuptime from MY_COLLECTION";
		Cursor collectionsCursor = dbHelper.rawQuery(sql, (String[]) null);

		updateInfo = new JSONArray();
		while (collectionsCursor.moveToNext()) {
			JSONObject jsonBook = new JSONObject();
			try {
				// Columns are read by position, matching the select order: 0 is mid and 1 is
				// lastuptime.
				jsonBook.put("updatetime", collectionsCursor.getString(1));
				jsonBook.put("bookid", collectionsCursor.getString(0));
				updateInfo.put(jsonBook);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		collectionsCursor.close();

		// With no favourites, no request is sent, so the update branch of onStatUploaded never
		// runs.
		if (updateInfo.length() > 0) {
			postJsonBody("http://api.comicapp.example/comic/comicsupdateinfo", updateInfo.toString(), false,
					0);
		}
	}

	/**
	 * Dispatches each reply by the option code used for its request. 1 is the app version, 0 is
	 * favourite updates, 7 is ads, 8 is top recommendations and 9 is subject recommendations. A
	 * null jsonStr means the request failed.
	 */
	@Override
	protected void onStatUploaded(String jsonStr, int optionCode) {
		super.onStatUploaded(jsonStr, optionCode);

		if (optionCode == 1) { // versioninfo
			if (jsonStr == null) {
				showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			} else {
				String code = CommonUtils.getJsonValue(jsonStr, "code");
				if ("200".equals(code)) {
					try {
						String jsonInfo = CommonUtils.getJsonValue(jsonStr, "info");
						String versioninfo = CommonUtils
								.getJsonValue(jsonInfo, "versionInfo");
						versionInfo = CommonUtils.parseJson(
								versioninfo, VersionInfoBean.class);
						// Parsed into the inherited versionInfo field before checkVersion(1)
						// compares it.
						checkVersion(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (optionCode == 0) {// 检查书籍更新
			if (jsonStr == null) {
				Log.i("BookRackActivity", "请求漫画更新数据失败!");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					String code = jsonObject.getString("code");
					if ("200".equals(code)) {
						JSONObject resultObject = jsonObject
								.getJSONObject("info");
						JSONArray booksArray = resultObject
								.getJSONArray("books");
						if (booksArray.length() > 0) {
							// 遍历更新的ID列表

							String message = "";
							updatedBookIds = new ArrayList<String>();
							for (int i = 0; i < booksArray.length(); i++) {
								JSONObject jsonObject2 = booksArray
										.getJSONObject(i);
								updatedBookIds.add(jsonObject2.getString("bookid"));
								// Reads the stored part count and the pending unread count for the
								// reported book. moveToFirst assumes the book is still in
								// MY_COLLECTION.
								String sql = "select LASTUPCID,UPDATEPARTNUM,PROCESSTYPE from MY_COLLECTION where MID = ?";
								Cursor c = dbHelper.rawQuery(sql,
										new String[] { jsonObject2.getString("bookid") });
								c.moveToFirst();
								// 计算本地更新数
								int lastUPCID = c.getInt(c
										.getColumnIndex("LASTUPCID"));
								// New unread count = server total minus stored total plus unread
								// already pending. Example: totalpart 12, LASTUPCID 10,
								// UPDATEPARTNUM 1 gives 3. The server total is then stored as
								// LASTUPCID, so the next reply counts from 12.
								int add = Integer.parseInt(jsonObject2
										.getString("totalpart"))
										- lastUPCID
										+ c.getInt(c
												.getColumnIndex("UPDATEPARTNUM"));
								ContentValues values = new ContentValues();
								values.put("UPDATEPARTNUM", add);
								values.put("PROCESSTYPE",
										jsonObject2.getString("progresstype"));
								values.put("LASTUPTIME",
										jsonObject2.getString("updatetime"));
								values.put("LASTUPCID",
										jsonObject2.getString("totalpart"));
								dbHelper.update(
										"MY_COLLECTION",
										values,
										"MID = ?",
										new String[] { jsonObject2
												.getString("bookid") });
								c.close();
							}
							// Reload and refresh only after all rows are written, so the shelf
							// shows the new counts.
							loadCollections();
							refreshRackAdapter();
							// 遍历更新的书籍，显示提示
							int index = 0;
							// Builds a numbered list of updated favourites, for example
							// "1.NameA\n2.NameB\n". Ads have MID 0, so they match only if "0" was
							// reported. Any exception here is swallowed, so no dialog appears.
							int updatedCount = 0;
							try {
								for (int i = 0; i < Constants.collections
										.size(); i++) {
									if (updatedBookIds.contains(String
											.valueOf(Constants.collections
													.get(i).MID))) {
										index++;
										updatedCount++;
										message += index
												+ "."
												+ Constants.collections
														.get(i).BIGMNAME + "\n";
									}
								}
								if (updatedCount > 0) {
									showBookUpdateDialog(BookRackActivity.this, updatedCount, message);//显示更新窗口
								}
							} catch (Exception e) {
							}
							// 更新缓存
							bigBookIds = new ArrayList<String>();
							// Collects BOOK_INFO rows whose MID was updated. Several MIDs can
							// share a BIGMID, so only the BIGMID list is deduplicated before the
							// background cache task runs.
							bookIds = new ArrayList<String>();
							Cursor getBigBookIdCursor = dbHelper.rawQuery("select BIGMID, MID from BOOK_INFO", (String[]) null);
							while (getBigBookIdCursor.moveToNext()) {
								String bookId = getBigBookIdCursor.getString(getBigBookIdCursor.getColumnIndex("MID"));
								if (updatedBookIds.contains(bookId)) {
									bookIds.add(bookId);
									bigBookIds.add(getBigBookIdCursor.getString(getBigBookIdCursor.getColumnIndex("BIGMID")));
								}
							}
							getBigBookIdCursor.close();
							bigBookIds = CommonUtils.removeDuplicates(bigBookIds);
							syncBookInfo(bigBookIds, bookIds);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(tag, "json解析错误,jsonstr = "
							+ jsonStr);
				}
			}
		} else if (optionCode == 9) {
			if (jsonStr == null) {

			} else {
				String info = CommonUtils.getJsonValue(jsonStr, "info");
				String infoContent = CommonUtils.getJsonValue(info, "subjectBigBooks");
				// Replies whose content is null, empty or two characters or fewer (such as "[]")
				// leave the recommendation grid unchanged.
				if (infoContent == null || "".equals(infoContent)
						|| infoContent.length() <= 2) {
					return;
				}
				Type type = new BookRackRecommendTypeToken(this).getType();
				Gson gson = new Gson();
				// The list is replaced by the parsed one, and a new adapter is built over it.
				subjectBooks.clear();
				subjectBooks = (ArrayList<RecommendBean>) gson.fromJson(
						infoContent, type);
				subjectAdapter = new RecommendAdapter2(BookRackActivity.this,
						screenHeight2, screenWidth2, imageLoader, imageOptions,
						subjectBooks);
				interestGridView.setAdapter(subjectAdapter);
				interestGridView
						.setOnItemClickListener(new BookRackInterestClickListener(
								BookRackActivity.this));
			}
		} else if (optionCode == 7) {

			if (jsonStr == null) {
				Log.i("BookRackActivity", "请求推广数据失败!");
			} else {
				// The ads branch saves the parsed list to the database, then rebuilds the shelf
				// from it. Parse errors are printed and leave the cached ads untouched.
				String code2 = CommonUtils.getJsonValue(jsonStr, "code");
				if ("200".equals(code2)) {
					String info = CommonUtils.getJsonValue(jsonStr, "info");
					String infoContent = CommonUtils.getJsonValue(info, "adlistjson");
					if (!TextUtils.isEmpty(infoContent)) {

						try {
							Type type = new BookRackGetproadTypeToken(this)
									.getType();
							Gson gson = new Gson();
							List<GetproadBean> getproadBeanList = new ArrayList<GetproadBean>();
							List<GetproadBean> getproadBeanList2 = (List<GetproadBean>) gson
									.fromJson(infoContent, type);
							if (getproadBeanList2 != null
									&& !getproadBeanList2.isEmpty()) {
								dbHelper.saveAdverts(getproadBeanList2);
								loadCollections();
								// rackAdapter is created in onResume, and it is notified here
								// after loadCollections has changed the shared list.
								rackAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
		} else if (optionCode == 8) {
			// Same empty-content rule as the subject branch, but the reply fills the
			// recommendation grid shown when the shelf is empty.
			String info = CommonUtils.getJsonValue(jsonStr, "info");
			String infoContent = CommonUtils.getJsonValue(info, "topBigBooks");
			if (infoContent == null || "".equals(infoContent)
					|| infoContent.length() <= 2) {
				return;
			}
			try {
				Type type = new BookRackRecommendListToken(this).getType();
				Gson gson = new Gson();
				topBooks.clear();
				topBooks = (ArrayList<RecommendBean>) gson.fromJson(
						infoContent, type);
				topAdapter = new RecommendAdapter2(BookRackActivity.this,
						screenHeight2, screenWidth2, imageLoader, imageOptions,
						topBooks);
				otherSeeGridView.setAdapter(topAdapter);
				otherSeeGridView
						.setOnItemClickListener(new BookRackItemClickListener(
								BookRackActivity.this));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Cleared by onActivityResult for request 66, so the hint image stays hidden on the resume
	 * right after the community screen. onResume sets it back to true.
	 */
	private boolean showToastOnResume = true;

	/**
	 * Runs the cache task on a new thread, so database and network work for updated books stays
	 * off the UI thread.
	 */
	private void syncBookInfo(final List<String> bigList, final List<String> bookList) {
		new Thread(new BookRackCacheTask(this, bigList, bookList)).start();
	}

	/**
	 * Reloads the shelf on every resume, because favourites or ads may have changed on other
	 * screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so the flag it clears is seen here.
		if (showToastOnResume) {
			toastImage.setVisibility(View.VISIBLE);
		}
		showToastOnResume = true;
		MobclickAgent.onResume(this);
		loadClicksInfo();
		Constants.collections.clear();
		loadCollections();
		// A new adapter is made each time so it gets the fresh lastReadId.
		rackAdapter = new BookrackAdapter(this, lastReadId, screenHeight2,
				screenWidth2, imageLoader, imageOptions);
		bookGridView.setAdapter(rackAdapter);

		bookGridView.setSelection(selectedPosition);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	/**
	 * Safe to call before the first onResume: until then rackAdapter is null and nothing happens.
	 */
	public void refreshRackAdapter() {
		if (rackAdapter != null) {

			rackAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * The dialog listeners receive the open cursor, and the cursor is closed here only when there
	 * is nothing unfinished.
	 */
	public void checkUnfinishedDownloads() {
		Cursor unfinishedCursor = dbHelper.rawQuery(
				"select * from BOOK_INFO where STATES <> 7",
				(String[]) null);
		// A rows count of one or more means at least one BOOK_INFO entry has STATES other than 7.
		if (unfinishedCursor.getCount() > 0) {// 有未完成下载
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(getResources().getString(R.string.bookrack_down));
			builder.setPositiveButton(
					getResources().getString(R.string.continue_go),
					new BookRackSyncDialogListener(this, unfinishedCursor));
			builder.setNegativeButton(getResources().getString(R.string.cancle),
					new BookRackCancelDialogListener(
							this,unfinishedCursor));
			builder.show();
		} else {
			unfinishedCursor.close();
		}
	}

	/**
	 * Builds the recommendation request body: channel id, device id and mac from the device info
	 * JSON, plus every favourite's BIGMID as an array. The ids are also kept in fields.
	 */
	public JSONObject buildRequestParams() {
		String target = "select BIGMID from MY_COLLECTION";
		Cursor bookIdsCursor = dbHelper.rawQuery(target, (String[]) null);
		channelId = getChannel();
		String deviceInfo = getDeviceInfoJson(this);
		deviceId = CommonUtils.getJsonValue(deviceInfo, "device_id");
		macAddress = CommonUtils.getJsonValue(deviceInfo, "mac");
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		while (bookIdsCursor.moveToNext()) {
			jsonArray.put(bookIdsCursor.getString(bookIdsCursor
					.getColumnIndex("BIGMID")));
		}
		try {
			jsonObject.put("channelid", channelId);
			jsonObject.put("deviceid", deviceId);
			jsonObject.put("mac", macAddress);
			jsonObject.put("bigbookid", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	private String deviceId;

	private String macAddress;

	private String channelId;

	/**
	 * Returns without doing anything when either argument is null or empty. Otherwise it opens the
	 * book detail screen with logoUrl as the bigBookId extra.
	 */
	public void needsRealtimeStat(String logoUrl, String stateColor) {
		if (logoUrl == null || "".equals(logoUrl)) {
			return;
		}
		if (stateColor == null || "".equals(stateColor)) {
			return;
		}
		Intent intent = new Intent(this, BookDetailActivity.class);
		intent.putExtra("bigBookId", logoUrl);
		startActivity(intent);
	}

	/**
	 * Posts the shared request body with option code 8. The reply fills topBooks and the
	 * recommendation grid.
	 */
	public void requestTopBooks() {
		if (topBooks.isEmpty()) {
			JSONObject jsonObject = buildRequestParams();
			if (CommonUtils.isNetworkAvailable(this)) {
				postJson("http://api.comicapp.example/comic/gltj_v2", jsonObject,
						false, 8);
			}
		}
	}

	/**
	 * Same endpoint and body as requestTopBooks, but with option code 9, so the reply's
	 * subjectBigBooks fills the interest grid.
	 */
	public void requestSubjectBooks() {
		if (subjectBooks.isEmpty()) {
			JSONObject jsonObject = buildRequestParams();
			if (CommonUtils.isNetworkAvailable(this)) {
				System.out.println("object===========" + jsonObject);
				postJson("http://api.comicapp.example/comic/gltj_v2", jsonObject,
						false, 9);
			}
		}
	}

	/**
	 * Only request code 66 (the community screen) is handled, whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 66:
			showToastOnResume = false;
			break;
		}
	}
}

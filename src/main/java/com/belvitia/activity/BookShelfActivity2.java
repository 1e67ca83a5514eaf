/*
 * Hosts a bookshelf screen whose three pages (collection, download, history) sit in a ViewPager
 * driven by a RadioGroup, and syncs the local shelf with a remote update service. onCreate fills
 * the fragment list, opens the database, binds views, then fires three checks before selecting the
 * collection tab. Shelf and book checks each read (mid, lastuptime) pairs from local tables, post
 * them as a JSON array, and have an inner callback write the returned fields back. The version
 * check goes through the base class's request path with tag 1, and onStatUploaded routes its reply
 * by that tag. The fragment list must be filled before bindViews, and dbHelper opened before any
 * check runs.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvitia.bean.UpdataComicBean;
import com.belvitia.bean.VersionInfoBean;
import com.belvitia.blog.BookShelfCollectionFragment;
import com.belvitia.blog.DownloadShelfFragment;
import com.belvitia.blog.HistoryFragment;
import com.belvitia.blog.ShelfPagerAdapter;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.listener.ContentAdapter;
import com.belvitia.listener.PageChangeListener;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.HttpUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.view.CheckResultDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookShelfActivity2 extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	// 书架 第一个标签
	public final static int COLLECTION_PAGE = 0;
	// 标签名
	public static String TAB_COLLECTION = "collection";
	/**
	 * Tab keys accepted by selectTab; any other string leaves the selection unchanged.
	 */
	public static String TAB_DOWNLOAD = "download";
	public static String TAB_HISTORY = "history";
	public static final String PREFS_NAME = "com.belvitia";

	private RadioButton collectionRadio, downloadRadio, historyRadio;
	public ContentAdapter callback;
	public ViewPager viewPager;
	/**
	 * Order matters: index 0, 1 and 2 are the pages that onCheckedChanged selects for the
	 * collection, download and history buttons.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private DatabaseHelper dbHelper;
	private RadioGroup tabGroup;
	public RelativeLayout rootView;
	private ShelfPagerAdapter pagerAdapter = null;
	public ImageView editorView;
	public ImageView searchView;
	private String adExeTime = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_activity_bookshelf);
		showPromptDialog(34524);
		EventBus.getDefault().register(this);
		fragments.add(new BookShelfCollectionFragment());
		fragments.add(new DownloadShelfFragment());
		fragments.add(new HistoryFragment());
		// The database is opened here, before checkShelfUpdates and checkBookUpdates query it a
		// few lines below.
		dbHelper = DatabaseHelper.getInstance(this);
		dbHelper.open();
		adExeTime = PrefsUtils.getString(this,
				"com.belvitia", "adExeTime", "");
		bindViews();
		checkShelfUpdates();
		checkAppVersion();
		checkBookUpdates();
		selectTab(TAB_COLLECTION);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Gives the EventBus registration a String subscriber method; incoming messages are ignored.
	 */
	public void onEventMainThread(String msg) {
	}

	/**
	 * Covers the whole root layout with a guide image that its click listener takes away, and
	 * records in prefs that this guide was shown.
	 */
	public void loadClicksInfo() {
		final ImageView mImageView1 = new ImageView(this);
		mImageView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mImageView1.setBackgroundResource(R.drawable.bookshelf_collect_guide);
		rootView.addView(mImageView1);
		mImageView1.setOnClickListener(new BookShelf2RemoveViewClickListener(this, mImageView1));
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean("hasShowBookShelfCollectGuide_1607", true);
		prefEditor.commit();
	}

	/**
	 * Same pattern as loadClicksInfo, with the update guide image and its own shown flag.
	 */
	public void showUpdateGuide() {
		final ImageView mImageView2 = new ImageView(this);
		mImageView2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mImageView2.setBackgroundResource(R.drawable.bookshelf_update_guide);
		rootView.addView(mImageView2);
		mImageView2.setOnClickListener(new BookShelf2RemoveViewClickListenerB(this,
				mImageView2));
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean("hasShowBookShelfUpdateGuide_1607", true);
		prefEditor.commit();
	}

	/**
	 * 处理http请求回调
	 */
	@Override
	protected void onStatUploaded(String json, int tag) {
		super.onStatUploaded(json, tag);
		// A null json means the request failed. The user is told, and neither handler runs.
		if (json == null) {
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			return;
		}
		// Tag 1 is the version request sent by checkAppVersion; every other tag is handled as a
		// sign-in reply.
		if (tag == 1) {
			handleVersionResponse(json);
		} else {
			try {
				String code = CommonUtils.getJsonValue(json, "code");
				if ("200".equals(code)) {
					String info = CommonUtils.getJsonValue(json, "info");
					LogUtils.debug("dev_user", "info===" + "签到============" + info);
					String present = CommonUtils.getJsonValue(info, "present");
					String days = CommonUtils.getJsonValue(info, "days");
					// The check time is saved as soon as the reply has code "200", before the
					// present value is looked at.
					putStringPref("login_check",
							CommonUtils.getCurrentTime());
					int signInType = -1;
					// Maps present to a sign-in type, e.g. "-1" gives 1; any value outside "-2",
					// "-1" and "0", say "5", leaves -1 and so shows the result dialog. A null
					// present makes the String switch throw, and the catch below ends the method.
					switch (present) {
					case "-2":
						signInType = 0;
						break;
					case "-1":
						signInType = 1;
						break;
					case "0":
						signInType = 2;
						break;
					default:
						break;
					}
					switch (signInType) {
					case 0:
						
						break;
					case 1:
						
						break;
					case 2:
						
						break;
					default:
						CheckResultDialog dialog = new CheckResultDialog(this);
						dialog.setOnCheckClickListener(new BookShelf2DaodanClickListener(this,
								dialog, present, days));
						dialog.show();
						break;
					}
					// Reads the last sign-in date stored under the current user's uid; experience
					// is added only when that date is not today.
					String hasSignTime = PrefsUtils.getString(this,
							"sign_in_date",
							AppConstants.currentUser.uid, "");
					if (!CommonUtils.isToday(hasSignTime)) {
						addExperience("signtimes", 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handleVersionResponse(String data) {
		try {
			if (data == null) {// 服务器错误
				return;
			} else {
				String code = CommonUtils.getJsonValue(data, "code");
				if ("200".equals(code)) {
					String info = CommonUtils.getJsonValue(data, "info");
					// versionInfo is inherited state that checkVersion reads next.
					versionInfo = CommonUtils.parseObject(info, VersionInfoBean.class);
					checkVersion(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews() {
		rootView = (RelativeLayout) findViewById(R.id.rootView);
		editorView = (ImageView) findViewById(R.id.bookShelfEditor);
		searchView = (ImageView) findViewById(R.id.bookShelfSearch);
		searchView.setOnClickListener(new BookShelf2SearchClickListener(this));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
		collectionRadio = (RadioButton) findViewById(R.id.btnCollection);
		downloadRadio = (RadioButton) findViewById(R.id.btnDown);
		historyRadio = (RadioButton) findViewById(R.id.btnHistory);
		tabGroup.setOnCheckedChangeListener(this);
		// The adapter is given the pager and the shared fragment list; the page listener is
		// attached to it.
		new ShelfPagerAdapter(getSupportFragmentManager(),
				viewPager, fragments).setPageListener(pageListener);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.btnCollection:
			// Page indexes here must match the order fragments were added in onCreate.
			viewPager.setCurrentItem(0);
			com.umeng.a.f
					.b(
							this,
							"bookshelf",
							getResources().getString(
									R.string.tab_collection));
			break;
		case R.id.btnDown:
			viewPager.setCurrentItem(1);
			com.umeng.a.f
					.b(
							this,
							"bookshelf",
							getResources().getString(
									R.string.tab_download));
			break;
		case R.id.btnHistory:
			viewPager.setCurrentItem(2);
			com.umeng.a.f
					.b(
							this,
							"bookshelf",
							getResources().getString(
									R.string.tab_history));
			break;
		}
	}

	/**
	 * Checking a radio button fires onCheckedChanged, which moves the pager; e.g.
	 * selectTab("download") checks downloadRadio, the listener gets btnDown and shows page 1. The
	 * isChecked guard skips buttons already selected.
	 */
	public void selectTab(String tab) {
		if (TAB_DOWNLOAD.equals(tab)) {
			if (!downloadRadio.isChecked()) {
				downloadRadio.setChecked(true);
			}
		} else if (TAB_COLLECTION.equals(tab)) {
			if (!collectionRadio.isChecked()) {
				collectionRadio.setChecked(true);
			}
		} else if (TAB_HISTORY.equals(tab)) {
			if (!historyRadio.isChecked()) {
				historyRadio.setChecked(true);
			}
		}
	}

	// 按返回键，不吐司提示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first, non-repeated back press returns false without reaching the superclass handler;
		// repeats and all other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Skips entirely without a network. DISTINCT drops rows repeating the same (mid, lastuptime)
	 * pair, so two distinct rows post an array of two {updatetime, bookid} objects.
	 */
	public void checkBookUpdates() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			return;
		}
		String sql = "select DISTINCT mid,lastuptime from BOOK_INFO";
		Cursor c = null;
		JSONArray params = new JSONArray();
		try {
			c = dbHelper.rawQuery(sql, null);
			if (c != null) {
				while (c.moveToNext()) {
					JSONObject param = new JSONObject();
					param.put("updatetime", c.getString(1));
					param.put("bookid", c.getString(0));
					params.put(param);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// An empty table sends no request.
		if (params.length() > 0) {
			try {
				HttpUtils.postJson("http://comic-api.example/comic/comicsupdateinfo_sb",
						params.toString(), new BookInfoUpdateCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Applies the update reply for shelf books: each returned book becomes one row of new time,
	 * progress type, score and last part name, with UPFLAG set to "1", written to both history and
	 * collection.
	 */
	public class HistoryUpdateCallback implements HttpUtils.HttpCallback {

		@Override
		public void onResult(String result) {
			try {
				String code = JsonUtils.getString(result, "code");
				if ("200".equals(code)) {
					String info = JsonUtils.getString(result, "info");
					info = JsonUtils.getString(info, "books");
					// A null parse result leaves both tables and the refresh untouched.
					List<UpdataComicBean> list = JsonUtils.parseList(info,
							new BookShelf2NovelUpdateTypeToken(this).getType());
					List<ContentValues> listUpData = new ArrayList<ContentValues>();
					if (list != null) {
						UpdataComicBean bean;
						for (int i = 0; i < list.size(); i++) {
							ContentValues values = new ContentValues();
							bean = list.get(i);
							values.put("MID", bean.bookid);
							values.put("LASTUPTIME",
									bean.updatetime);
							values.put("PROCESSTYPE",
									bean.progresstype);
							values.put("SCORE",
									bean.gradescore);
							values.put("UPDATAPARTNAME",
									bean.lastpartname);
							values.put("UPFLAG", "1");
							listUpData.add(values);
						}
						dbHelper.updateAll(listUpData, "MY_HISTORY");
						dbHelper.updateAll(listUpData, "MY_COLLECTION");
						// callback is set by setCallback and may be cleared, so the refresh only
						// happens while one is held.
						if (callback != null) {
							callback.refresh();
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Unlike checkBookUpdates this runs without a network check. The union merges both tables and
	 * removes duplicate pairs, so a book with the same time in history and collection is posted
	 * once.
	 */
	public void checkShelfUpdates() {
		String sql = "select mid,lastuptime from MY_HISTORY union select mid,lastuptime from MY_COLLECTION";
		Cursor c = null;
		JSONArray params = new JSONArray();
		try {
			c = dbHelper.rawQuery(sql, null);
			if (c != null) {
				while (c.moveToNext()) {
					JSONObject param = new JSONObject();
					param.put("updatetime", c.getString(1));
					param.put("bookid", c.getString(0));
					params.put(param);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		if (params.length() > 0) {
			try {
				HttpUtils.postJson("http://comic-api.example/comic/comicsupdateinfo_sb",
						params.toString(), new HistoryUpdateCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Applies the update reply for stored book info, then finds the BIGMID of every local row
	 * whose MID came back and hands both lists to a background thread.
	 */
	public class BookInfoUpdateCallback implements HttpUtils.HttpCallback {

		@Override
		public void onResult(String info) {
			try {
				// A reply arriving after the activity started finishing is dropped before any
				// database work.
				if(isFinishing())return;
				String code = JsonUtils.getString(info, "code");
				if ("200".equals(code)) {
					info = JsonUtils.getString(info, "info");
					info = JsonUtils.getString(info, "books");
					List<UpdataComicBean> list = JsonUtils.parseList(info,
							new BookShelf2ComicUpdateTypeToken(this).getType());
					List<ContentValues> upList = new ArrayList<ContentValues>();
					List<String> bigMids = new ArrayList<String>();
					List<String> mids = new ArrayList<String>();
					for (int i = 0; i < list.size(); i++) {
						ContentValues values = new ContentValues();
						values.put("MID", list.get(i).bookid);
						values.put("LASTUPTIME", list.get(i).updatetime);
						upList.add(values);
						mids.add(list.get(i).bookid);
					}
					// Only MID and LASTUPTIME are written here; BIGMID comes from the full-table
					// scan that follows.
					dbHelper.updateAll(upList, "BOOK_INFO");
					Cursor cursor = dbHelper
							.rawQuery("select BIGMID, MID from BOOK_INFO", null);
					// Scans every BOOK_INFO row; several rows sharing one returned MID each add
					// their BIGMID, so bigMids can hold repeats.
					while (cursor.moveToNext()) {
						if (mids.contains(cursor.getString(cursor
								.getColumnIndex("MID")))) {
							bigMids.add(cursor.getString(cursor
									.getColumnIndex("BIGMID")));
						}
					}
					cursor.close();
					loadBigMidsAsync(bigMids, mids);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	public void checkAppVersion() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			return;
		}
		// extraParams is inherited state shared by requests, so it is emptied before this one is
		// built.
		extraParams.clear();
		try {
			// The trailing 1 is the tag that onStatUploaded uses to pick handleVersionResponse.
			sendRequestWithToken("http://comic-api.example/comic_v2/appversion", true, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the current time under adExeTime before starting the ad screen, the same key onCreate
	 * reads.
	 */
	private void openAdActivity() {
		PrefsUtils.putString(this, "com.belvitia",
				"adExeTime", CommonUtils.getCurrentTime());
		Intent intent = new Intent(this, EnterAppAdActivity.class);
		startActivity(intent);
	}

	/**
	 * The argument must be a ContentAdapter or the cast throws ClassCastException; the held
	 * callback is what HistoryUpdateCallback refreshes.
	 */
	public void setCallback(Object obj) {
		callback = (ContentAdapter) obj;
	}

	public void clearCallback() {
		callback = null;
	}

	private PageChangeListener pageListener = new BookShelf2PageChangeListener(
			this);

	/**
	 * Each call starts a new thread, given this activity and both lists.
	 */
	private void loadBigMidsAsync(final List<String> bigMids,
			final List<String> mids) {
		new Thread(new BookShelf2DownloadRunnable(this,bigMids,mids)).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only the cleanBook id is handled; other clicks do nothing.
		switch (v.getId()) {
		case R.id.cleanBook:
			Intent intent = new Intent(this, BookDownActivity.class);
			startActivity(intent);
			break;
		}
	}

}

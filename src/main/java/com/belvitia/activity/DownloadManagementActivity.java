/*
 * Shows the chapters of one item, keyed by the MID intent extra, as rows read from the BOOK_INFO
 * table, and drives the download service from a single start-all/pause-all toggle. onCreate binds
 * the views and the adapter. Each onResume reloads the list, recomputes the toggle from the
 * database, refreshes the storage text and registers this activity for progress callbacks, which
 * onPause clears again. Progress callbacks are packed into messages for the handler. The "more"
 * button chains two encrypted requests, detail (103) then source list (102); their replies arrive
 * in onStatUploaded, which ends by opening DownInfoActivity.
 */
package com.belvitia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.DownloadAdapter4;
import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.DownloadBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.download.DownloadManager;
import com.belvitia.listener.DownloadListener2;
import com.belvitia.tools.FileTextUtils;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.ChannelUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DownloadPathUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManagementActivity extends BaseActivity implements
		View.OnClickListener, DownloadListener2 {

	/**
	 * pauseAll and startAll read and change adapter.items directly, so it holds the list last
	 * loaded by queryBooks plus any status edits made here.
	 */
	public DownloadAdapter4 adapter;
	/**
	 * Set to this in loadClicksInfo. onResume and onPause use it as the progress listener, so it
	 * must be assigned before the first onResume.
	 */
	public DownloadManagementActivity activity;
	public DatabaseHelper dbHelper;

	private TextView titleView;
	private TextView downloadAllView;
	private TextView downloadMoreView;
	private Button editButton, backButton;

	/**
	 * mid is bound into every BOOK_INFO query. bookName is appended to the title once at least one
	 * row loads.
	 */
	String mid, bookName;
	private ListView listView;

	// 标记当前列表全部图标显示为播放状态
	private Boolean allPaused = false;

	private TextView spaceText;
	/**
	 * Filled from the first element of the 103 and 102 replies and passed on to DownInfoActivity.
	 */
	public BigBookBean bigBookBean;
	public SourceBean sourceBean;
	/**
	 * Taken from the BIGBOOKID extra. When it is empty the "more" button does nothing.
	 */
	private String bigBookId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_download_management);
		dbHelper = DatabaseHelper.getInstance(this);
		// Opened here and not closed in this class. Every query below goes through this helper.
		dbHelper.open();

		Intent intent = getIntent();
		mid = intent.getStringExtra("MID");
		bookName = intent.getStringExtra("NAME");
		bigBookId = intent.getStringExtra("BIGBOOKID");
		// Must run after setContentView, because it looks up views from that layout.
		loadClicksInfo();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onResume follows onRestart and reloads the list anyway, so this only redraws the rows
		// already held.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// All three steps read fresh database or storage state each time the screen returns, so
		// status changes made elsewhere show up.
		loadBooks();
		updateDownloadAllButton();
		updateSpaceInfo();
		// Registered here and cleared in onPause, so callbacks reach this screen only while it is
		// in the foreground.
		DownloadManager.getInstance(activity).setProgressListener((Object) activity);
		com.umeng.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		DownloadManager.getInstance(activity).clearProgressListener(activity);
		com.umeng.a.f.a(this);
	}

	@SuppressWarnings("deprecation")
	public void loadClicksInfo() {
		activity = this;

		titleView = (TextView) this.findViewById(R.id.title);

		listView = (ListView) this.findViewById(R.id.listView1);
		adapter = new DownloadAdapter4(activity, 0, listView);
		listView.setAdapter(adapter);

		downloadMoreView = (TextView) this.findViewById(R.id.download_more);
		downloadMoreView.setOnClickListener(this);

		downloadAllView = (TextView) this.findViewById(R.id.download_all);
		downloadAllView.setOnClickListener(this);

		editButton = (Button) this.findViewById(R.id.edit_download);
		editButton.setOnClickListener(new DownloadManagementEditOpenListener(
				this));
		backButton = (Button) this.findViewById(R.id.back);
		backButton.setOnClickListener(new DownloadManagementFinishListener(this));

		spaceText = (TextView) findViewById(R.id.space_text);
	}

	/**
	 * Fills the storage line from two directories. The total comes from the preference directory,
	 * which is created first if missing so the size query has a real directory. The free space
	 * comes from the directory chosen by getDownloadPath. The format string takes total first,
	 * then free.
	 */
	final void updateSpaceInfo() {

		String settingPath = PrefsUtils.getString(activity,
				"DownloadPath", "path", "");

		File settingPathFile = new File(settingPath);
		if (!settingPathFile.exists())
			settingPathFile.mkdirs();
		String totalSize = FileTextUtils.getTotalSpaceText(settingPathFile);

		String downloadSize = FileTextUtils
				.getAvailableSpaceText(getDownloadPath());

		spaceText
				.setText(String.format(
						getString(R.string.download_sdcard_info), FileTextUtils
								.getTotalSpaceText(settingPathFile),
						downloadSize));
	}

	/**
	 * Returns the configured download directory only when the saved preference path lies inside
	 * it, and otherwise the external storage root. For example, preference /sdcard/books/a with
	 * directory /sdcard/books gives /sdcard/books, while preference /mnt/other gives the storage
	 * root. An empty directory also falls back to the root, and any exception makes it return "".
	 */
	private String getDownloadPath() {
		String downloadPath = "";
		try {
			String path = PrefsUtils.getString(DownloadManagementActivity.this,
					"DownloadPath", "path", "");
			String baseDownloadPath = Environment
					.getExternalStorageDirectory().getPath();
			downloadPath = DownloadPathUtils
					.getDownloadDirectory(DownloadManagementActivity.this);
			if (CommonUtils.isEmpty(downloadPath)) {
				return baseDownloadPath;
			} else {
				if (path.startsWith(downloadPath)) {
					return downloadPath;
				} else {
					return baseDownloadPath;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			downloadPath = "";
		}
		return downloadPath;
	}

	@SuppressWarnings("deprecation")
	public void loadBooks() {
		String sql;
		// Rows for this MID in chapter order. The adapter shows them in exactly this order.
		sql = "select * from BOOK_INFO where MID = ?"
				+ " order by PARTNUM asc";
		queryBooks(sql);
	}

	// 更新全部开始/暂停按钮状态
	@SuppressWarnings("deprecation")
	public void updateDownloadAllButton() {
		// AND binds tighter than OR, so this reads (MID = ? AND STATES = 1) OR (MID = ? AND STATES
		// = 2). That is why mid is bound twice.
		String sql = "select * from BOOK_INFO where MID = ?"
				+ " and STATES == 1 or MID = ? and STATES == 2 ";
		Cursor cursor = dbHelper.rawQuery(sql, new String[] { mid, mid });
		try {
			cursor.moveToFirst();
			// Text and icon are rewritten only when allPaused flips. On a first call with no rows
			// in status 1 or 2, the layout's own label stays. allPaused true means the toggle
			// offers pause-all, which onClick relies on.
			if (cursor.getCount() > 0) {
				if (!allPaused) {
					downloadAllView.setText(getString(R.string.download_all_pause));

					Drawable bd = activity.getResources().getDrawable(
							R.drawable.stop_red);
					// setCompoundDrawables draws nothing without bounds, so they are set here from
					// the drawable's minimum size.
					bd.setBounds(0, 0, bd.getMinimumWidth(),
							bd.getMinimumHeight());
					downloadAllView.setCompoundDrawables(bd, null, null, null);
				}
				allPaused = true;
			} else {
				if (allPaused) {
					downloadAllView.setText(getString(R.string.download_all_start));

					Drawable bd = activity.getResources().getDrawable(
							R.drawable.start_red);
					bd.setBounds(0, 0, bd.getMinimumWidth(),
							bd.getMinimumHeight());
					downloadAllView.setCompoundDrawables(bd, null, null, null);
				}
				allPaused = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Builds one DownloadBean per row, walking the cursor getCount times from the first row. If
	 * reading a row throws, the rows read so far are still handed to the adapter, and the cursor
	 * is closed either way. The new list replaces the adapter's items, and the title changes only
	 * when at least one row exists.
	 */
	@SuppressWarnings("deprecation")
	private void queryBooks(String sql) {
		List<DownloadBean> downloadInfoList = new ArrayList<DownloadBean>();
		Cursor cursor = dbHelper.rawQuery(sql, new String[] { mid });
		try {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				DownloadBean bean = new DownloadBean();
				bean.setBIGBOOKID(cursor.getString(cursor
						.getColumnIndex("BIGMID")));
				bean.setMID(cursor.getString(cursor
						.getColumnIndex("MID")));
				bean.setMNAME(cursor.getString(cursor
						.getColumnIndex("MNAME")));
				bean.setCID(cursor.getString(cursor
						.getColumnIndex("CID")));
				bean.setCSIZE(cursor.getString(cursor
						.getColumnIndex("CSIZE")));
				bean.setCNAME(cursor.getString(cursor
						.getColumnIndex("CNAME")));
				bean.setSTATUS(cursor.getString(cursor
						.getColumnIndex("STATES")));
				bean.setPOS(cursor.getString(cursor
						.getColumnIndex("CURCSIZE")));
				bean.setPOSTXT(cursor.getString(cursor
						.getColumnIndex("CURCSIZETXT")));
				bean.setICON_RUL(cursor.getString(cursor
						.getColumnIndex("ICONURL")));
				bean.setCUR_UPDATE_CID(cursor.getString(cursor
						.getColumnIndex("CUR_UPDATE_CID")));
				bean.setCNUM(cursor.getInt(cursor
						.getColumnIndex("PARTNUM")));
				// Page counters are stored as integers but kept on the bean as strings.
				bean.currpage = ""
						+ cursor.getInt(cursor
								.getColumnIndex("CURRPAGE"));
				bean.PAGESUM = ""
						+ cursor.getInt(cursor
								.getColumnIndex("TOTALPAGE"));
				downloadInfoList.add(bean);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		if (adapter != null) {
			adapter.setItems(downloadInfoList);
			adapter.notifyDataSetChanged();
		}
		if (downloadInfoList.size() > 0) {
			titleView.setText(getString(R.string.title_down) + bookName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_more:
			loadBigBookDetail();
			break;
		case R.id.download_all:
			// allPaused was last set by updateDownloadAllButton or by a toggle, so this runs the
			// action the button currently shows.
			if (allPaused)
				pauseAll();
			else
				startAll();
			break;
		default:
			break;
		}
	}

	/**
	 * Collects the MID/CID pairs of items in status 1 or 2, marks them 5 locally and sends them to
	 * the download service in one intent of type 13. The toggle flips to start-all only if
	 * something was sent. With nothing to pause a toast shows and the button stays as it is. The
	 * adapter is redrawn in both cases, so the local status edits appear.
	 */
	private void pauseAll() {
		ArrayList<ContentValues> pauseItems = new ArrayList<ContentValues>();
		for (int i = 0; i < adapter.items.size(); i++) {
			if (adapter.items.get(i).getSTATUS().equals("1")
					|| adapter.items.get(i).getSTATUS().equals("2")) {
				String mid = adapter.items.get(i).getMID();
				String cid = adapter.items.get(i).getCID();
				ContentValues cv = new ContentValues();
				cv.put("MID", mid);
				cv.put("CID", cid);
				pauseItems.add(cv);
				adapter.items.get(i).setSTATUS("5");
			}
		}
		if (pauseItems.size() > 0) {
			Intent intent = new Intent("com.belvitia.download.DownloadService");
			// Setting the package makes this action-only service intent explicit; newer Android
			// versions reject implicit service intents.
			intent.setPackage(getPackageName());
			intent.putExtra("type", 13);
			intent.putParcelableArrayListExtra("pause_list", pauseItems);
			startService(intent);
			allPaused = false;

			downloadAllView.setText(getString(R.string.download_all_start));

			Drawable bd = activity.getResources().getDrawable(R.drawable.start_red);
			bd.setBounds(0, 0, bd.getMinimumWidth(), bd.getMinimumHeight());
			downloadAllView.setCompoundDrawables(bd, null, null, null);
		} else {
			ToastUtils.showShort(this, getString(R.string.pause_none));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows a toast and returns when external storage write permission is missing; it does not
	 * request the permission. Otherwise every item not in status 7 is marked 2, including ones
	 * already running or paused, and sent under add_downtask in an intent of type 6, and the
	 * toggle then flips to pause-all. When every item is in status 7, only a toast shows.
	 */
	private void startAll() {

		  if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this,getString(R.string.PERMISSION_WRITE_EXTERNAL_STORAGE),Toast.LENGTH_SHORT).show();
		        return;
		    }
		else {
			List<ContentValues> list = new ArrayList<ContentValues>();
			for (int i = 0; i < adapter.items.size(); i++) {
				if (!adapter.items.get(i).getSTATUS().equals("7")) {
					String mid = adapter.items.get(i).getMID();
					String cid = adapter.items.get(i).getCID();
					ContentValues cv = new ContentValues();
					cv.put("MID", mid);
					cv.put("CID", cid);
					list.add(cv);
					adapter.items.get(i).setSTATUS("2");
				}
			}
       		if (list.size() > 0){
       			Intent intent = new Intent("com.belvitia.download.DownloadService");
       			intent.setPackage(this.getPackageName());
       			intent.putExtra("type", 6);
       			// The cast holds because list was created as an ArrayList.
       			intent.putParcelableArrayListExtra("add_downtask", (ArrayList<ContentValues>) list);
       			startService(intent);
       			allPaused = true;
       			downloadAllView.setText(getString(R.string.download_all_pause));
       
       		Drawable bd = activity.getResources().getDrawable(R.drawable.stop_red);
       			bd.setBounds(0, 0, bd.getMinimumWidth(), bd.getMinimumHeight());
       				downloadAllView.setCompoundDrawables(bd, null, null, null);
       		} else {
       			ToastUtils.showShort(this, getString(R.string.down_none));
       		}
        
       		adapter.notifyDataSetChanged();
       	   	}
       	   }
	

	/**
	 * Status and error callbacks are ignored here, so the list shows their effects only on the
	 * next reload.
	 */
	@Override
	public void onDownloadStatus(String mid, String cid, String errcode,
			Object obj) {

	}

	@Override
	public void onDownloadError(String mid, String cid, String errcode) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 按下的如果是BACK
			finish();
		}
		// Returns true for every key, so only BACK has an effect and all other keys are consumed
		// here.
		return true;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new DownloadManagementHandler(this);

	@Override
	public void onProgress(int type, String mid, String cid, int total,
			int current) {
		// Only packages the values here and leaves every view update to the handler.
		Message msg = new Message();
		msg.what = type;
		// The array order is mid, cid, current, total, which is not the parameter order. The
		// handler must unpack it in this order.
		msg.obj = new Object[] { mid, cid, current, total };
		handler.sendMessage(msg);
	}

	// 加载更多
	private void loadBigBookDetail() {
		// First step of the "more" chain. Without network a toast shows, and with an empty
		// bigBookId nothing happens. The 103 passed on is the stateCode that onStatUploaded
		// switches on before it continues with loadBigBookSource.
		if (CommonUtils.isNetworkAvailable(DownloadManagementActivity.this)) {
			if (!CommonUtils.isEmpty(bigBookId)) {
				// extraParams is state shared through the base class. Clearing it keeps values
				// from an earlier request out of this one.
				extraParams.clear();
				String body;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("bigbookid", bigBookId);
					body = jsonObject.toString();
					requestEncryptedPost("http://comics.example/comic_v2/comicsdetail_v2", body,
							true, 103);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(DownloadManagementActivity.this,
					R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
	}

	// 获取资源列表
	private void loadBigBookSource() {
		// Second step, reached from the 103 reply. Unlike the first step it does not check
		// bigBookId, and its reply comes back with stateCode 102.
		if (CommonUtils.isNetworkAvailable(DownloadManagementActivity.this)) {
			extraParams.clear();
			String body;
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("bigbookid", bigBookId);
				// Besides the id, this body carries the app type, channel, app version and user
				// id.
				jsonObject.put("apptype", "5");
				jsonObject
						.put("channel", ChannelUtils.getChannel(this));
				jsonObject.put("appversion",
						AppUtils.getVersionName(this));
				jsonObject.put("userid", AppConstants.currentUser.uid);
				body = jsonObject.toString();
				requestEncryptedPost("http://comics.example/comic_v2/bigbooksource_v3", body,
						true, 102);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showShort(DownloadManagementActivity.this,
					R.string.detail_net_error);
		}
	}

	@Override
	protected void onStatUploaded(String result, int stateCode) {
		super.onStatUploaded(result, stateCode);
		if (result != null) {
			try {
				String code = CommonUtils.getJsonValue(result, "code");
				if ("200".equals(code)) {
					String resultStr = CommonUtils.getJsonValue(result, "info");
					switch (stateCode) {
					case 103:
						String infoStr = CommonUtils.getJsonValue(resultStr,
								"comicsdetail");
						// The type object passed here tells parseList which element type to build.
						List<BigBookBean> donwBigBookList = JsonUtils
								.parseList(
										infoStr,
										new DownloadManagementBigBookListType(
												this).getType());
						if (donwBigBookList != null
								&& !donwBigBookList.isEmpty()) {
							bigBookBean = donwBigBookList.get(0);
						}

						// 获取资源列表
						loadBigBookSource();
						break;
					case 102:
						// An empty info string skips this step without a message.
						if (!TextUtils.isEmpty(resultStr)) {
							infoStr = JsonUtils
									.getJsonValue(resultStr, "comicssource");
							List<SourceBean> beans = JsonUtils
									.parseList(
											infoStr,
											new DownloadManagementSourceListType(
													this).getType());
							if (beans != null && !beans.isEmpty()) {
								sourceBean = beans.get(0);
								Intent intent = new Intent(this,
										DownInfoActivity.class);
								intent.putExtra("bigBookBean", bigBookBean);
								intent.putExtra("sourceBean", sourceBean);
								startActivity(intent);
							}
						}
					default:
						break;
					}
				} else {
					String msg = CommonUtils.getJsonValue(result, "code_msg");
					ToastUtils.showLong(this, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

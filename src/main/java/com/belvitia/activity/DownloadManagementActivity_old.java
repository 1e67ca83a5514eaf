/*
 * Lists the chapters of one MID from BOOK_INFO under three filters picked with a radio group: all
 * rows, rows with STATES 7, and all other rows. filterMode remembers the chosen filter, so
 * onResume reloads the same one and then refreshes the radio counts. onResume also registers this
 * activity for download progress, and onPause clears it. Each filter runs its own SQL through
 * queryBooks, which rebuilds the adapter's item list. Progress callbacks go to the handler as
 * messages, and the edit, back and space buttons pass their clicks to separate listener classes.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvitia.adapter.DownloadAdapter4;
import com.belvitia.bean.DownloadBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.download.DownloadManager;
import com.belvitia.listener.DownloadListener2;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DownloadPathUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagementActivity_old extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, DownloadListener2 {

	public DownloadAdapter4 adapter;
	/**
	 * Set to this in loadClicksInfo. It serves as the progress listener key and as the object
	 * whose class name updateCounts checks.
	 */
	public DownloadManagementActivity_old activity;
	public DatabaseHelper dbHelper;

	private RadioGroup radioGroup;
	private RadioButton allRadio;
	private RadioButton finishRadio;
	private RadioButton ingRadio;

	private TextView titleView;

	String mid, bookName;
	private ListView listView;

	PopupWindow popupWindow;

	/**
	 * Values 0, 1 and 2 are set by onCheckedChanged; any other value makes onResume reload all
	 * rows.
	 */
	int filterMode = 0; // 全部0 完成1 下载中 2
	boolean loaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_management);

		dbHelper = DatabaseHelper.getInstance(this);

		dbHelper.open();
		Intent intent = getIntent();

		mid = intent.getStringExtra("MID");
		bookName = intent.getStringExtra("NAME");

		loadClicksInfo();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading the last chosen filter keeps the list in step with the radio selection after
		// the screen returns.
		if (filterMode == 1) {
			loadFinishedBooks();
		} else if (filterMode == 2) {
			loadDownloadingBooks();
		} else {
			loadAllBooks();
		}
		updateCounts();

		// Registered here and cleared in onPause, so progress reaches this screen only while it is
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

		radioGroup = (RadioGroup) this.findViewById(R.id.down_radiogroup);
		allRadio = (RadioButton) this.findViewById(R.id.down_all);
		finishRadio = (RadioButton) this.findViewById(R.id.down_finish);
		ingRadio = (RadioButton) this.findViewById(R.id.down_ing);

		radioGroup.setOnCheckedChangeListener(this);

		titleView = (TextView) this.findViewById(R.id.title);

		listView = (ListView) this.findViewById(R.id.listView1);
		adapter = new DownloadAdapter4(activity, 0, listView);
		listView.setAdapter(adapter);

		Button editButton = (Button) this.findViewById(R.id.edit_download);
		editButton.setOnClickListener(new DownloadManagementOldEditOpenListener(
				this));

		Button finishButton = (Button) this.findViewById(R.id.back);
		finishButton.setOnClickListener(new DownloadManagementOldFinishListener(
				this));

		Button checkSpaceButton = (Button) this.findViewById(R.id.check_space);
		checkSpaceButton.setOnClickListener(new DownloadManagementOldPopupClickListener(
				this, checkSpaceButton));
	}

	/**
	 * Returns the configured download directory when the saved preference path starts with it, and
	 * otherwise the external storage root. It also returns the root when that directory is empty,
	 * and "" on any exception. For example, saved /sdcard/books/x with directory /sdcard/books
	 * returns /sdcard/books.
	 */
	final String getDownloadPath() {
		String downloadPath = "";
		try {
			String path = PrefsUtils.getString(DownloadManagementActivity_old.this,
					"DownloadPath", "path", "");
			String baseDownloadPath = Environment
					.getExternalStorageDirectory().getPath();
			downloadPath = DownloadPathUtils
					.getDownloadDirectory(DownloadManagementActivity_old.this);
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
	public void loadAllBooks() {
		String sql;
		sql = "select * from BOOK_INFO where MID = ?"
				+ " order by PARTNUM asc";
		queryBooks(sql);
	}

	@SuppressWarnings("deprecation")
	public void loadFinishedBooks() {
		String sql;
		// STATES 7 rows make up the finished filter. loadDownloadingBooks takes every other row
		// with <>.
		sql = "select * from BOOK_INFO where MID = ?"
				+ " and STATES == 7 order by PARTNUM asc";
		queryBooks(sql);
	}

	@SuppressWarnings("deprecation")
	public void loadDownloadingBooks() {
		String sql;
		sql = "select * from BOOK_INFO where MID = ?"
				+ " and STATES <> 7 order by PARTNUM asc";
		queryBooks(sql);
	}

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

	/**
	 * Status and error callbacks are ignored, so their effects appear only on the next reload.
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
	private Handler handler = new DownloadManagementOldHandler(this);

	@Override
	public void onProgress(int type, String mid, String cid, int total,
			int current) {
		// Only packages the values here and leaves every view update to the handler.
		Message msg = new Message();
		msg.what = type;
		// The array order is mid, cid, current, total, and the handler must unpack it in this
		// order.
		msg.obj = new Object[] { mid, cid, current, total };
		handler.sendMessage(msg);
	}

	/**
	 * Labels are rewritten only when the runtime class name of activity is exactly
	 * com.belvitia.activity.DownloadManagementActivity. activity is this, set in loadClicksInfo.
	 */
	public void updateCounts() {
		if (activity.getClass().getName()
				.equals("com.belvitia.activity.DownloadManagementActivity")) {
			// Three separate queries, used only for their row counts. All three cursors are closed
			// in finally even if formatting or setText throws.
			Cursor cursorAll = dbHelper.rawQuery("select * from BOOK_INFO where MID = ?", new String[] { mid });
			Cursor cursorFinished = dbHelper.rawQuery("select * from BOOK_INFO where MID = ?"
					+ " and STATES == 7", new String[] { mid });
			Cursor cursorDowning = dbHelper.rawQuery("select * from BOOK_INFO where MID = ?"
					+ " and STATES <> 7", new String[] { mid });
			try {
				// Each label is a format string filled with one count. For example, 12 rows with 9
				// in STATES 7 give labels for 12, 9 and 3.
				String allText = String.format(getResources().getString(R.string.down_all), cursorAll.getCount());
				String finishText = String.format(getResources().getString(R.string.down_comp), cursorFinished.getCount());
				String ingText = String.format(getResources().getString(R.string.down_ing), cursorDowning.getCount());
				allRadio.setText(allText);
				finishRadio.setText(finishText);
				ingRadio.setText(ingText);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursorAll != null) {
					cursorAll.close();
				}
				if (cursorFinished != null) {
					cursorFinished.close();
				}
				if (cursorDowning != null) {
					cursorDowning.close();
				}
			}

		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch queries first and then records filterMode, which onResume uses to repeat the
		// same query. queryBooks has already notified the adapter before the extra notify here,
		// and an unknown id changes nothing.
		switch (checkedId) {
		case R.id.down_all:
			loadAllBooks();
			filterMode = 0;
			adapter.notifyDataSetChanged();
			break;
		case R.id.down_finish:
			loadFinishedBooks();
			filterMode = 1;
			adapter.notifyDataSetChanged();
			break;
		case R.id.down_ing:
			loadDownloadingBooks();
			filterMode = 2;
			adapter.notifyDataSetChanged();
			break;
		}
	}
}

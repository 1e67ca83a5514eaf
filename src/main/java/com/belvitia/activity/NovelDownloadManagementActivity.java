/*
 * Shows the chapter parts of one novel stored in the NOVEL_INFO table, filtered by three tabs: all
 * rows, rows with STATES 7, and rows with any other STATES. The novel id and name come from the
 * launching intent. onCreate opens the shared database helper and wires the views. Each resume
 * reloads the all-rows list, recounts each tab, and registers for download callbacks until the
 * next pause. Download callbacks arrive through postMessage, which packs them into a Message for
 * the handler, and tab changes run one of three queries through a single cursor-to-bean routine.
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

import com.belvitia.bean.DownloadBean;
import com.belvitia.listener.MessageListener;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DownloadPathUtils;

import java.util.ArrayList;
import java.util.List;

public class NovelDownloadManagementActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, MessageListener {

	private TextView titleView;
	private ListView listView;
	/**
	 * Set to this in loadClicksInfo, which runs from onCreate, so it is non-null by the time
	 * onResume registers it with the download manager.
	 */
	public NovelDownloadManagementActivity activity;

	private RadioGroup tabGroup;
	private RadioButton allButton, finishButton, ingButton;
	/**
	 * Created in loadClicksInfo; loadDownloads checks it for null before pushing rows, but
	 * onRestart and onCheckedChanged use it directly.
	 */
	public com.belvitia.adapter.DownloadListAdapter2 downloadAdapter;

	PopupWindow popupWindow;
	public com.belvitia.database.DatabaseHelper dbHelper;

	String novelId;
	String novelName;
	/**
	 * 0, 1 or 2 for the all, finished and downloading tabs, set in onCheckedChanged.
	 */
	int checkedIndex = 0;
	boolean loaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download_management);
		// The helper is opened here, before loadClicksInfo and any query; every load below reads
		// through it.
		dbHelper = com.belvitia.database.DatabaseHelper.getInstance(this);
		dbHelper.open();
		Intent intent = getIntent();
		// novelId binds the ? in every query, and novelName is appended to the title once rows are
		// found.
		novelId = intent.getStringExtra("MID");
		novelName = intent.getStringExtra("NAME");

		this.loadClicksInfo();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only redraws the current rows; onResume, which follows onRestart, then reloads them from
		// the database.
		downloadAdapter.notifyDataSetChanged();

	}

	@Override
	public void onResume() {

		super.onResume();
		// Resuming always loads the all-rows query, whichever tab's radio button is checked.
		this.loadAll();
		this.refreshTabTitles();
		// Paired with the unregister in onPause, so download callbacks reach this screen only
		// while it is in the foreground.
		com.belvitia.download.DiscussDownloadManager.getInstance(activity).register((Object) activity);
		com.umeng.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.belvitia.download.DiscussDownloadManager.getInstance(activity).unregister(activity);
		com.umeng.a.f.a(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new DownloadManagementHandler2(this);

	public void loadClicksInfo() {

		activity = this;
		tabGroup = (RadioGroup) findViewById(R.id.down_radiogroup);
		allButton = (RadioButton) findViewById(R.id.down_all);
		finishButton = (RadioButton) findViewById(R.id.down_finish);
		ingButton = (RadioButton) findViewById(R.id.down_ing);
		tabGroup.setOnCheckedChangeListener(this);
		titleView = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.listView1);
		downloadAdapter = new com.belvitia.adapter.DownloadListAdapter2(
				activity, 0, listView);

		listView.setAdapter(downloadAdapter);

		((Button) findViewById(R.id.edit_download))
				.setOnClickListener(new OpenDownloadEditListener(this));

		((Button) findViewById(R.id.back))
				.setOnClickListener(new FinishActivityListener(this));

		final Button button = (Button) findViewById(R.id.check_space);
		button.setOnClickListener(new DownloadPathPopupListener(
				this, button));

	}

	// Uses the saved download path when it lies inside the download
	// directory, otherwise the external storage root.
	final String getDownloadPath() {
		String path = "";
		try {
			path = PrefsUtils.getString(this, "DownloadPath", "path", "");
			String info = Environment.getExternalStorageDirectory().getPath();
			String virePath = DownloadPathUtils
					.getDownloadDirectory(NovelDownloadManagementActivity.this);
			if (CommonUtils.isEmpty(virePath)) {
				path = info;
			} else {
				// For example, a saved path /sdcard/app/books/x with download directory
				// /sdcard/app returns /sdcard/app; a saved path elsewhere, or an empty one,
				// returns the storage root.
				if (path.startsWith(virePath)) {
					path = virePath;
				} else {
					path = info;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading the preference or the directories yields an empty
			// string, so callers have to accept an empty path.
			path = "";
		}

		return path;

	}

	public void loadAll() {
		// Rows are ordered by chapter, then part, so the parts of one chapter stay together.
		String sql = "select * from NOVEL_INFO where MID = ?"
				+ " order by chapterindex,partindex asc  ";

		this.loadDownloads(sql);

	}

	public void loadFinished() {
		String sql = "select * from NOVEL_INFO where MID = ?"
				+ " and STATES == 7"
				+ " order by chapterindex,partindex asc  ";

		this.loadDownloads(sql);

	}

	public void loadDownloading() {
		String sql = "select * from NOVEL_INFO where MID = ?"
				+ " and STATES <> 7"
				+ " order by chapterindex,partindex asc  ";

		this.loadDownloads(sql);

	}

	private void loadDownloads(String sql) {
		List<DownloadBean> downloads = new ArrayList<DownloadBean>();
		Cursor cursor = dbHelper.rawQuery(sql, new String[] { novelId });
		try {
			// On an empty result getCount is 0 and the loop never reads, so the adapter gets an
			// empty list.
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				DownloadBean bean = new DownloadBean();
				bean.setMID(cursor.getString(cursor.getColumnIndex("MID")));
				bean.setMNAME(cursor.getString(cursor.getColumnIndex("MNAME")));
				bean.setCID(cursor.getString(cursor.getColumnIndex("CID")));
				bean.setCNAME(cursor.getString(cursor.getColumnIndex("CNAME")));
				bean.setSTATUS(cursor
						.getString(cursor.getColumnIndex("STATES")));
				bean.setICON_RUL(cursor.getString(cursor
						.getColumnIndex("ICONURL")));

				bean.PNAME = cursor.getString(cursor.getColumnIndex("PNAME"));
				bean.PID = cursor.getString(cursor.getColumnIndex("PID"));
				bean.LASTUPTIME = cursor.getString(cursor
						.getColumnIndex("LASTUPTIME")); // 最近时间

				bean.AUTHOR = cursor.getString(cursor.getColumnIndex("AUTHOR")); // 作者
				bean.UPDATACNAME = cursor.getString(cursor
						.getColumnIndex("UPDATACNAME")); // 更新章节名

				downloads.add(bean);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			// An exception stops the loop, but the rows already added are still handed to the
			// adapter below.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (downloadAdapter != null) {
			// The whole list is handed over after each query, so switching tabs shows only that
			// query's rows.
			downloadAdapter.setDownloads(downloads);
			downloadAdapter.notifyDataSetChanged();
		}

		// With no rows the title is left as it was, so an empty tab keeps the earlier title or the
		// layout default.
		if (downloads.size() > 0) {
			titleView.setText(getString(R.string.title_down) + novelName);
		}

	}

	// 标题刷新
	public void refreshTabTitles() {

		// Runs only when the runtime class is exactly this activity, so a subclass leaves the tab
		// labels untouched.
		if (activity.getClass().getName()
				.equals("com.belvitia.activity.NovelDownloadManagementActivity")) {

			// Three queries are run only for their row counts; all three cursors are closed in
			// finally even if formatting fails.
			Cursor CursorAll = dbHelper
					.rawQuery("select * from NOVEL_INFO where MID = ?",
							new String[] { novelId });
			Cursor CursorFinish = dbHelper.rawQuery(
					"select * from NOVEL_INFO where MID = ?"
							+ " and STATES == 7", new String[] { novelId });

			Cursor CursorIng = dbHelper.rawQuery(
					"select * from NOVEL_INFO where MID = ?"
							+ " and STATES <> 7", new String[] { novelId });

			try {
				// Each tab label is its resource string used as a format pattern, with that tab's
				// row count as the one argument.
				String title2 = String.format(getResources().getString(
						R.string.down_all), CursorAll.getCount());

				String title1 = String.format(getResources().getString(
						R.string.down_comp), CursorFinish.getCount());

				String title3 = String.format(getResources().getString(
						R.string.down_ing), CursorIng.getCount());
				allButton.setText(title2);
				finishButton.setText(title1);
				ingButton.setText(title3);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (CursorAll != null) {
					CursorAll.close();
				}
				if (CursorFinish != null) {
					CursorFinish.close();
				}
				if (CursorIng != null) {
					CursorIng.close();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; returning true for every key means no key event reaches the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

		}
		return true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case reloads its list first and then records the tab index; the extra
		// notifyDataSetChanged repeats what loadDownloads already did.
		switch (checkedId) {
		case R.id.down_all:
			this.loadAll();
			checkedIndex = 0;
			downloadAdapter.notifyDataSetChanged();
			break;
		case R.id.down_finish:
			this.loadFinished();
			checkedIndex = 1;
			downloadAdapter.notifyDataSetChanged();
			break;
		case R.id.down_ing:
			this.loadDownloading();
			checkedIndex = 2;
			downloadAdapter.notifyDataSetChanged();
			break;
		}

	}

	// Hands download callbacks over to the UI thread.
	@Override
	public void postMessage(int state, String mid, String cid, String pid,
			int percent) {
		// The handler unpacks by position: mid, cid, pid, then percent boxed as an Integer. The
		// state goes in msg.what.
		Message msg = new Message();
		msg.what = state;
		Object[] objs = new Object[4];
		objs[0] = mid;
		objs[1] = cid;
		objs[2] = pid;
		objs[3] = percent;
		msg.obj = objs;
		handler.sendMessage(msg);

	}
}

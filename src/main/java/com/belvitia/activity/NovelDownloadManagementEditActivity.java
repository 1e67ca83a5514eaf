/*
 * Lets the user select chapter parts of one novel from NOVEL_INFO and act on them with delete and
 * download buttons, alongside a select-all checkbox and a complete button. onCreate reads the
 * novel id from the intent, wires the views and opens the database in loadClicksInfo, then fills
 * the edit adapter in loadChapters. That order matters because the query needs both the opened
 * helper and the adapter. Download callbacks are accepted only between onResume and onPause and
 * are forwarded to the handler through postMessage.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belvitia.bean.DownloadBean;
import com.belvitia.listener.MessageListener;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理(删除,编辑)
 */
public class NovelDownloadManagementEditActivity extends BaseActivity
		implements MessageListener {

	private ListView listView;

	/**
	 * Assigned in loadClicksInfo; onResume and onPause pass it to the download manager.
	 */
	public NovelDownloadManagementEditActivity activity;

	com.belvitia.adapter.EditDownloadAdapter adapter;
	public CheckBox selectAllBox;
	public com.belvitia.database.DatabaseHelper dbHelper;

	private String novelId;

	CommonDialog dialog7;

	List<ContentValues> selectedItems = new ArrayList<ContentValues>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download_management_edit);

		Intent intent = getIntent();
		novelId = intent.getStringExtra("MID");

		this.loadClicksInfo();
		// Must follow loadClicksInfo, which opens dbHelper and creates the adapter that this query
		// fills.
		this.loadChapters();

	}

	@Override
	public void onResume() {

		super.onResume();

		// Paired with the unregister in onPause, so callbacks stop while another screen is in
		// front.
		com.belvitia.download.DiscussDownloadManager.getInstance(activity).register((Object) activity);
		com.umeng.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.belvitia.download.DiscussDownloadManager.getInstance(activity).unregister(activity);
		com.umeng.a.f.a(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		selectAllBox = null;

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new EditDownloadHandler(this);

	public void loadClicksInfo() {

		activity = this;
		// Each time this screen is set up, the isTip preference is reset to false.
		PrefsUtils.save(this, "isTip", "tip", Boolean.valueOf(false));

		// The layout's pause button is hidden, leaving complete, delete and download as the
		// actions here.
		findViewById(R.id.pause).setVisibility(View.GONE);
		((Button) findViewById(R.id.complete))
				.setOnClickListener(new EditCloseListener(this));

		((Button) findViewById(R.id.delete))
				.setOnClickListener(new DeleteSelectedClickListener(this));

		((Button) findViewById(R.id.download))
				.setOnClickListener(new DownloadSelectedClickListener(this));

		// The helper is opened only here, so nothing may query before loadClicksInfo has run.
		dbHelper = com.belvitia.database.DatabaseHelper.getInstance(this);
		dbHelper.open();

		listView = (ListView) findViewById(R.id.listView1);
		adapter = new com.belvitia.adapter.EditDownloadAdapter(activity,
				listView);
		listView.setAdapter(adapter);
		selectAllBox = (CheckBox) findViewById(R.id.checkBox);

		selectAllBox.setOnClickListener(new SelectAllCheckListener2(this));
	}

	public void loadChapters() {
		List<DownloadBean> downloads = new ArrayList<DownloadBean>();
		String sql = "select * from NOVEL_INFO where MID = ?"
				+ " order by chapterindex,partindex asc  ";

		Cursor cursor = dbHelper.rawQuery(sql, new String[] { novelId });
		try {
			// An empty result skips the loop and gives the adapter an empty list; unlike the
			// management screen, AUTHOR and UPDATACNAME are not read.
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

				downloads.add(bean);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// The rows are handed over only after the cursor has been closed in finally.
		if (adapter != null) {
			adapter.setItems(downloads);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes; returning true consumes every key, including ones not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	// Hands download callbacks over to the UI thread.
	@Override
	public void postMessage(int state, String mid, String cid, String pid,
			int percent) {
		// The handler unpacks by position: mid, cid, pid, then percent boxed as an Integer.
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

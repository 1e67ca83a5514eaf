/*
 * An earlier form of the download edit screen that loads the same BOOK_INFO rows for the MID
 * extra, ordered by part number, into a DownloadEditAdapter2 list. loadClicksInfo wires the
 * complete, delete, pause, download and select-all controls to listener classes that each receive
 * this activity, and then loadData fills the adapter. While resumed, the activity is the
 * DownloadManager progress listener and relays progress through a handler.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belvitia.adapter.DownloadEditAdapter2;
import com.belvitia.bean.DownloadBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.download.DownloadManager;
import com.belvitia.listener.DownloadListener2;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagementEditActivity_old extends BaseActivity implements DownloadListener2{

	private String mid;

	public DatabaseHelper dbHelper;
	Button pauseButton;
	Button downloadButton;
	
	/**
	 * Bound in loadClicksInfo to its select-all listener and set to null in onDestroy, so it must
	 * not be used after the activity is destroyed.
	 */
	public CheckBox checkBox;
	DownloadEditAdapter2 adapter;
	/**
	 * Assigned in loadClicksInfo and passed to DownloadManager in onResume and onPause.
	 */
	public DownloadManagementEditActivity_old activity;
	private ListView listView;
	CommonDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_management_edit);
		Intent intent=getIntent();
		mid = intent.getStringExtra("MID");
		loadClicksInfo();
		loadData();
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and removing in onPause limits progress callbacks to the time the
		// screen is visible.
		DownloadManager.getInstance(activity).setProgressListener((Object) activity);
		com.umeng.a.f.b(this);
	}



	@Override
	public void onPause() {
		super.onPause();
		DownloadManager.getInstance(activity).clearProgressListener(activity);
		com.umeng.a.f.a(this);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		checkBox=null;
	}
	
	/**
	 * Must run before loadData, because it opens the database helper and creates the adapter that
	 * loadData uses.
	 */
	public void loadClicksInfo(){
		activity=this;
		PrefsUtils.putValue(this,"isTip", "tip",false);
		Button completePutton = (Button) findViewById(R.id.complete);
		completePutton.setOnClickListener(new DownloadManagementEditOldFinishListener(this));
		
		Button deletePutton = (Button) findViewById(R.id.delete);
		deletePutton.setOnClickListener(new DownloadManagementEditOldDeleteListener(this));
		
		pauseButton=(Button ) findViewById(R.id.pause);
		pauseButton.setOnClickListener(new DownloadManagementEditOldPauseListener(this));
		downloadButton=(Button ) findViewById(R.id.download);
		downloadButton.setOnClickListener(new DownloadManagementEditOldDownloadListener(this));
		
		dbHelper=DatabaseHelper.getInstance(this);
		dbHelper.open();
		
		listView=(ListView) findViewById(R.id.listView1);
		adapter=new DownloadEditAdapter2(activity,listView);
		listView.setAdapter(adapter);
		checkBox=(CheckBox ) findViewById(R.id.checkBox);
		checkBox.setOnClickListener(new DownloadManagementEditOldSelectAllListener (this));
	}
	
	List<ContentValues> contentList = new ArrayList<ContentValues>();

	
	public void loadData() {

		List<DownloadBean> downloads = new ArrayList<DownloadBean>();
		// Parts for this one MID are read in ascending PARTNUM order.
		Cursor cursor = dbHelper.rawQuery("select * from BOOK_INFO where MID = ? order by PARTNUM asc", new String[] { mid });
		try {
			// The loop reads exactly getCount rows, so an empty result leaves the list empty, and
			// a failure keeps the rows already read. The cursor is always closed in finally.
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				DownloadBean downloadBean = new DownloadBean();
				downloadBean.setMID(cursor.getString(cursor.getColumnIndex("MID")));
				downloadBean.setMNAME(cursor.getString(cursor.getColumnIndex("MNAME")));
				downloadBean.setCID(cursor.getString(cursor.getColumnIndex("CID")));
				downloadBean.setCSIZE(cursor.getString(cursor.getColumnIndex("CSIZE")));
				downloadBean.setCNAME(cursor.getString(cursor.getColumnIndex("CNAME")));
				downloadBean.setSTATUS(cursor.getString(cursor.getColumnIndex("STATES")));
				downloadBean.setPOS(cursor.getString(cursor.getColumnIndex("CURCSIZE")));
				downloadBean.setPOSTXT(cursor.getString(cursor.getColumnIndex("CURCSIZETXT")));
				downloadBean.setICON_RUL(cursor.getString(cursor.getColumnIndex("ICONURL")));
				downloadBean.setCUR_UPDATE_CID(cursor.getString((cursor.getColumnIndex("CUR_UPDATE_CID"))));
				downloadBean.setCNUM(cursor.getInt((cursor.getColumnIndex("PARTNUM"))));
				downloadBean.currpage=cursor.getInt(cursor.getColumnIndex("CURRPAGE"))+"";
				downloadBean.PAGESUM=cursor.getInt(cursor.getColumnIndex("TOTALPAGE"))+"";

				downloads.add(downloadBean);
				cursor.moveToNext();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
			
		// adapter is null only if loadClicksInfo has not run yet.
		if(adapter!=null){
			adapter.setDownloads(downloads);
			adapter.notifyDataSetChanged();
		}
	}
	
	

	//download process
	@SuppressLint("HandlerLeak")
	private Handler handler = new DownloadManagementEditOldHandler(this);

	@Override
	public void onProgress(int state, final String mid_str, final String cid_str, final int total, final int current) {
		final Message msg = new Message();
		// state travels as msg.what, so the handler can tell the kinds of progress event apart.
		msg.what = state;
		// Element order (mid, cid, current, total) is not the parameter order. The handler must
		// unpack it in this order.
		msg.obj = new Object[] { mid_str, cid_str, current, total };
		handler.sendMessage(msg);
	}

	
	
	@Override
	public void onDownloadResult(String mid, String cid, String res) {
		
	}




	@Override
	public void onDownloadData(String mid, String cid, String nums, Object res) {
		
	}

	
	
	/**
	 * Consumes every key by returning true; only back has an effect, and it finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}




	


}

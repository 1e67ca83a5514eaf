/*
 * Shows the parts stored in BOOK_INFO for one MID as a selectable list, lets the user select or
 * clear every row at once, and asks for confirmation before deleting the selected rows. onCreate
 * reads the MID and NAME extras. loadClicksInfo then binds the views, opens the database and
 * builds the adapter, and loadData fills that adapter, so the two must run in that order. While
 * resumed, the activity is the DownloadManager progress listener and relays progress through a
 * handler. Row selection lives in the adapter's items, which onClick both reads and changes.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.adapter.DownloadEditAdapter;
import com.belvitia.bean.DownloadBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.download.DownloadManager;
import com.belvitia.listener.DownloadListener2;
import com.belvitia.tools.FileTextUtils;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.DownloadPathUtils;
import com.belvitia.view.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagementEditActivity extends BaseActivity implements View.OnClickListener, DownloadListener2{

	/**
	 * Set once from the MID extra in onCreate; loadData uses it to filter BOOK_INFO rows.
	 */
	private String mid;

	public DatabaseHelper dbHelper;
	private ListView listView;
	private String name;

	private TextView titleText;

	private Button completeButton;

	private TextView spaceText;
	private TextView selectAllText;
	private TextView deleteText;

	// True while the select-all button offers to select every row (its label reads 全选), as it
	// does at the start, when no row is selected.
	private Boolean allSelected = true;
	/**
	 * Created in loadClicksInfo; onClick reads adapter.items directly, so the adapter must exist
	 * before any click is handled.
	 */
	DownloadEditAdapter adapter;
	
	/**
	 * Set to this in loadClicksInfo, which onCreate calls, so it is ready when onResume passes it
	 * to DownloadManager.
	 */
	public DownloadManagementEditActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_download_management_edit);
		Intent intent=getIntent();
		mid = intent.getStringExtra("MID");
		name = intent.getStringExtra("NAME");
		loadClicksInfo();
		loadData();
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and cleared in onPause, so progress arrives only while the screen is in
		// the foreground; the space figures are also refreshed each time the screen returns.
		DownloadManager.getInstance(activity).setProgressListener((Object) activity);
		updateSpaceInfo();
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
	}
	
	public void loadClicksInfo(){
		activity=this;
		PrefsUtils.putValue(this,"isTip", "tip",false);
		titleText=(TextView) findViewById(R.id.title_text);
		titleText.setText(name);
		spaceText=(TextView) findViewById(R.id.space_text);
		
		completeButton = (Button) findViewById(R.id.complete);
		completeButton.setOnClickListener(new DownloadManagementEditFinishListener(this));
		selectAllText=(TextView) findViewById(R.id.select_all);
		deleteText=(TextView) findViewById(R.id.download_delete);
		
		selectAllText.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		
		
		// loadData queries through this helper, so it has to be opened before loadData runs.
		dbHelper=DatabaseHelper.getInstance(this);
		dbHelper.open();
		
		listView=(ListView) findViewById(R.id.listView1);
		adapter=new DownloadEditAdapter(activity,listView);
		listView.setAdapter(adapter);
	}
	
	List<ContentValues> contentList = new ArrayList<ContentValues>();

	public void loadData() {
		List<DownloadBean> downloads = new ArrayList<DownloadBean>();
		// Rows come back in ascending PARTNUM order, which is the order the list shows.
		Cursor cursor = dbHelper.rawQuery("select * from BOOK_INFO where MID = ? order by PARTNUM asc", new String[] { mid });
		try {
			// The loop reads exactly getCount rows after moveToFirst, so an empty result gives an
			// empty list. If reading fails part way, the rows read so far are still handed to the
			// adapter, and the finally block always closes the cursor.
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
	
		if(adapter!=null){
			adapter.setItems(downloads);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * flag true shows the down_choose icon with the select-all text and sets allSelected, and
	 * false shows down_no_choose with the clear text. onClick checks allSelected to decide what
	 * the next press does.
	 */
	public void updateSelectAll(boolean flag){
		if(flag){
			Drawable image = getResources().getDrawable(R.drawable.down_choose);  
			// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
			// drawable's minimum size.
			image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());  
			selectAllText.setCompoundDrawables(image, null, null, null);  
			selectAllText.setText(getString(R.string.download_select_all));
			allSelected=true;
		}else{
			Drawable image = getResources().getDrawable(R.drawable.down_no_choose);  
			image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());  
			selectAllText.setCompoundDrawables(image, null, null, null);  
			selectAllText.setText(getString(R.string.download_select_no));
			allSelected=false;
		}
	}
	
	/**
	 * Shows the size of the download folder next to the free space on the storage that holds it;
	 * the folder is created first when it is missing.
	 */
	final void updateSpaceInfo(){
		String url=  PrefsUtils.getString(activity, "DownloadPath", "path", "");
		File file=new File(url);
		if(!file.exists()){
			file.mkdirs();
		}

		FileTextUtils.getFileSize(file);
		
		spaceText.setText(String.format(getString(R.string.download_sdcard_info), FileTextUtils.getFileSize(file),FileTextUtils.getAvailableSize(getStoragePath())));
	}
	
	// Returns the storage root that holds the download path, or the external storage directory otherwise
	private String getStoragePath() {
		try {
			String path= PrefsUtils.getString(this,"DownloadPath","path","");
			String external = Environment.getExternalStorageDirectory().getPath();
			String phone=DownloadPathUtils.getDownloadDirectory(this);
			
			// Prefix match: with a download directory of /storage/a and a saved path of
			// /storage/a/books, the phone directory is returned; any other path falls back to
			// external storage.
			if (!CommonUtils.isEmpty(phone)&&path.startsWith(phone)) {
				return phone;
			}
			return external;
		} catch (Exception e) {
			// Any failure gives an empty path, which updateSpaceInfo then passes to
			// getAvailableSize.
			e.printStackTrace();
		}
		return "";
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_all:
			try {
				// When allSelected is true, the label flips to clear and every row gets
				// selectStates 1. Otherwise the label flips back and every row gets 0.
				// notifyDataSetChanged redraws the rows with their new state.
				if(allSelected){
					updateSelectAll(false);
					for(int i=0;i<adapter.items.size();i++){
						adapter.items.get(i).setSelectStates(1);
					}
					adapter.notifyDataSetChanged();
				}else{
					updateSelectAll(true);
					for(int i=0;i<adapter.items.size();i++){
						adapter.items.get(i).setSelectStates(0);
					}
					adapter.notifyDataSetChanged();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.download_delete:
			// check is only ever 0 or 1, because the scan stops at the first row whose
			// selectStates is 1.
			int check=0;
			for(int i=0;i<adapter.items.size();i++){
				if(adapter.items.get(i).getSelectStates()==1){
					check=1;
					break;
				}
			}
			if (check>0) {
				// The deletion itself runs in DownloadManagementEditDeleteListener from the
				// confirmation dialog, which is kept in dialog4.
				dialog4 = new CommonDialog(this,getString(R.string.sure_select),new DownloadManagementEditDeleteListener (this));
				
				dialog4.show();
			} else {
				// With no row selected, a non-cancelable alert only reports that nothing was
				// chosen, and its button runs DownloadManagementEditCancelListener.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(getResources().getString(R.string.select_delete_null))
						.setCancelable(false)
						
						.setPositiveButton(getResources().getString(R.string.know), new DownloadManagementEditCancelListener (this));
				AlertDialog alert = builder.create();
				alert.show();
			}
			break;

		default:
			break;
		}
		
	}

	CommonDialog dialog4;
	
	/**
	 * Built with this during field initialisation, so it exists before the first progress callback
	 * arrives.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new DownloadManagementEditHandler(this);

	@Override
	public void onProgress(int state, final String mid_str, final String cid_str, final int total, final int current) {
		// Progress goes through the handler so UI updates run on the handler's thread. The obj
		// array order (mid, cid, current, total) differs from the parameter order and must match
		// what the handler unpacks.
		final Message msg = new Message();
		msg.what = state;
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
	 * Returns true for every key, so no key reaches the default handling; only back has an effect,
	 * and it finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}




	


}

/*
 * List adapter for downloaded comic entries that shows each entry's download state and lets the
 * user select entries in edit mode to pause, start or delete them. Selection lives in each
 * DownloadBean's selectStates field (1 selected, 0 not). pauseDownloads and addDownloadTasks read
 * it, query BOOK_INFO for the chosen entries' chapter rows, collect MID/CID pairs into the shared
 * taskList and send them to the download service in an intent with a type code, then clear every
 * selection. initView chooses the status text, icons, progress and the row button's click listener
 * from the bean's STATUS string. Deletion goes through a confirmation dialog whose buttons use
 * listener classes that are handed this adapter.
 */
package com.belvitia.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BookDownActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.DownloadBean;
import com.belvitia.database.DatabaseHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

 /**
 * 
 * 类描述： 漫画下载列表适配器
 */
public class DownloadAdapter5 extends BaseListAdapter<DownloadBean> {
	/**
	 * 是否处于编辑模式
	 */
	private boolean editMode = false;
	
	  /**
	   * Queried by pauseDownloads and addDownloadTasks for the chapter rows of each selected
	   * entry.
	   */
	  DatabaseHelper database;
	 /** 显示图片选项 */
	 private DisplayImageOptions displayOptions;
	 /** 显示图片类 */
	 private ImageLoader imageLoader;
	 
	 /** 发送给下载服务的章节列表 */
	 List<ContentValues> taskList = new ArrayList<ContentValues>();

	 
	 /**
	  * Set only by the four-argument constructor; it stays null when the three-argument one is
	  * used.
	  */
	 BookDownActivity activity;
	/**
	 * 
	 * <p>
	 * 构造函数
	 * </p>
	 */
	public DownloadAdapter5(DisplayImageOptions displayOptions, ImageLoader imageLoader,  DatabaseHelper database) {
	 
		this.database = database;
		this.displayOptions=displayOptions;
		this.imageLoader=imageLoader;
	}
	
	public DownloadAdapter5(DisplayImageOptions displayOptions, ImageLoader imageLoader,  DatabaseHelper database,BookDownActivity activity) {
		 
		this.database = database;
		this.displayOptions=displayOptions;
		this.imageLoader=imageLoader;
		this.activity=activity;
	}
	
	@Override
	public int getContentView() {
		return R.layout.activity_download_item;
	}
 

	/**
	 * 
	 * <p>
	 * 设置是否处于编辑模式
	 * </p>
	 * 
	 * @param isEditMode
	 */
	public void setEditMode(boolean isEditMode) {
		// Does not refresh the list itself; initView reads the flag when each row is bound to show
		// or hide its checkbox.
		editMode = isEditMode;
	}
	 
	/**
	 * 
	 * <p>
	 * 全选或全部取消选择
	 * </p>
	 * @param selected
	 */
	public void setAllSelected(boolean selected){
		// A null or empty list is left as is; like setEditMode, this changes data only and
		// triggers no redraw here.
		if (list != null && !list.isEmpty()){
		
			for (int i = 0; i < list.size(); ++i) {
					if (selected){
						list.get(i).selectStates = 1;
					}else{
						list.get(i).selectStates = 0;
					}
			}
			
		}
	}
	
	 /**
	 * 暂停下载
	 */
	public void pauseDownloads(Context context){
		
		  // Declared outside the loop so the finally block can close whichever cursor was opened
		  // last.
		  Cursor cursor = null;
			
			if (list != null && !list.isEmpty()) {
				
				// taskList is shared with addDownloadTasks, so it is emptied first to avoid
				// resending pairs from an earlier call.
				taskList.clear();
				
				try{
			
				for (int i = 0; i < list.size(); i++) {

					//如果选了
					if(list.get(i).selectStates==1){	
						
						// Each selected entry gets its own query, so the previous entry's cursor
						// is closed before being replaced.
						if (cursor!=null) {
							cursor.close();
						}
					    // AND binds tighter than OR, so this matches rows of this MID whose STATES
					    // is 1 or 2; the MID value is concatenated straight into the SQL text.
					    cursor = database.rawQuery("select * from BOOK_INFO where MID = " + list.get(i).MID + 
					    		" and STATES = 1 or MID = " + list.get(i).MID + " and STATES = 2",null);
						// The loop below is driven by getCount with moveToNext after each read;
						// with zero rows it does not run, so that entry adds no pairs and keeps
						// its STATUS.
						cursor.moveToFirst();	
						//CID 
						for (int j = 0; j < cursor.getCount(); j++) {
						     ContentValues values =new ContentValues();
						     values.put("MID", list.get(i).MID);
						     values.put("CID", cursor.getString(cursor.getColumnIndex("CID")));		
						     taskList.add(values);
						     cursor.moveToNext();		
						     //显示窗更改状态
						     list.get(i).STATUS="5";
					    }
					}
					
				}
				
				// Reached when no selected entry had a chapter in state 1 or 2; the return inside
				// try still runs the finally block that closes the cursor.
				if(taskList.size()==0){
					//你还未选择暂停漫画
					Toast.makeText(context, context.getString(R.string.pause_none), Toast.LENGTH_SHORT).show();
					setAllSelected(false);
					return;
				}
				
				//通知下载服务暂停所选章节
				Intent intent = new Intent("com.belvitia.download.DownloadService");
				// Limiting the intent to this app's own package means only a service declared here
				// can receive it; type 13 goes with the "pause_list" extra.
				intent.setPackage(context.getPackageName());
				intent.putExtra("type", 13);
				// The cast holds because taskList is created as an ArrayList.
				intent.putParcelableArrayListExtra("pause_list",(ArrayList<ContentValues>) taskList);
				context.startService(intent);	 
				
				setAllSelected(false);
				
 
				}catch (Exception e) {
					// Any exception, for example from the query, is only logged: selections are
					// then left unchanged and any STATUS already set to "5" stays.
					e.printStackTrace();
				}finally{
					if (cursor!=null) {
						cursor.close();
					}
				}
				
			}else{
				//你还未选择暂停漫画
				Toast.makeText(context, context.getString(R.string.pause_none), Toast.LENGTH_SHORT).show();
				
				setAllSelected(false);
			}
		}
	 /**
	 * 全部开始
	 */
	public void addDownloadTasks(Context context){
		

		 Cursor cursor = null;
		
		if (list != null && !list.isEmpty()) {
			
			taskList.clear();
			
			try{
		
			for (int i = 0; i < list.size(); i++) {

				//如果选了
				if(list.get(i).selectStates==1){	
					
					if (cursor!=null) {
						cursor.close();
					}
					// Unlike the pause query, this picks every chapter row of the MID except those
					// in state 7.
					cursor = database.rawQuery("select * from BOOK_INFO where MID = " + list.get(i).MID + 
				    		" and STATES <> 7",null);
					cursor.moveToFirst();
					//CID 
					for (int j = 0; j < cursor.getCount(); j++) {
					     ContentValues values =new ContentValues();
					     values.put("MID", list.get(i).MID);
					     values.put("CID", cursor.getString(cursor.getColumnIndex("CID")));		
					     taskList.add(values);
					     cursor.moveToNext();
					     // Each collected chapter marks its entry's STATUS as "2", so an entry
					     // with no qualifying rows keeps its old status.
					     DownloadBean downloadBean = getItem(i);
						//显示窗更改状态
						 downloadBean.STATUS="2";
						 	
				    }
				}
				
			}
			// Here the selection is cleared before the toast, the reverse of pauseDownloads; the
			// order has no effect since neither step reads the other's result.
			if(taskList.size()==0){
				//取消全部选择
				setAllSelected(false);
				//你还未选择开始下载的漫画
				Toast.makeText(context, context.getString(R.string.down_none), Toast.LENGTH_SHORT).show();	
				return;
			}
			

			//通知下载服务添加下载任务
			Intent intent = new Intent("com.belvitia.download.DownloadService");
			intent.setPackage(context.getPackageName());
			// Type 6 goes with the "add_downtask" extra, which the service reads in place of the
			// pause list.
			intent.putExtra("type", 6);
			intent.putParcelableArrayListExtra("add_downtask",(ArrayList<ContentValues>) taskList);
			context.startService(intent);	
			
			setAllSelected(false);
			
 
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor!=null) {
					cursor.close();
				}
			}
			
		}else{
			//你还未选择开始下载的漫画
			Toast.makeText(context, R.string.select_start, Toast.LENGTH_SHORT).show();
			setAllSelected(false);
		}
	}
	
	
	/**
	 * 
	 * 方法作用描述：确认删除所选漫画
	 * @param context
	 */
	public void confirmDeleteSelected(final Context context) {

		if (null == list||list.isEmpty()){
			Toast.makeText(context, context.getString(R.string.select_delete), Toast.LENGTH_SHORT).show();
			return;
		}
		int deleteCount = 0;
		// Counts only entries with selectStates exactly 1, the same test the pause and start
		// methods use.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).selectStates == 1) {
				deleteCount++;
			}

		}

		if (deleteCount <= 0) {
			Toast.makeText(context, context.getString(R.string.select_delete), Toast.LENGTH_SHORT).show();
			return;
		}

		
		LayoutInflater inflater= LayoutInflater.from(context);
		
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.new_dialog_common_layout, null);
		
	
		// The custom layout is set on the window after show(), because AlertDialog installs its
		// own content when first shown and would replace a layout set earlier.
		final Dialog dialog = new AlertDialog.Builder((context), R.style.CommonDialog).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		
		TextView title = (TextView)layout.findViewById(R.id.message);    
		title.setText(context.getString(R.string.sure_delete));
		
		 TextView sure=(TextView)layout.findViewById(R.id.sure);//确定按钮
		 TextView cancel=(TextView)layout.findViewById(R.id.cancle);//取消按钮
			
		 // Both buttons get listeners built with this adapter and the dialog; this method itself
		 // deletes nothing.
		 sure.setOnClickListener(new DeleteDownloadsListener(DownloadAdapter5.this,dialog,context));
		 cancel.setOnClickListener(new SelectionResetClickListener(DownloadAdapter5.this,dialog));


		
	}
 
 
	@Override
	public void initView(final View view, final int position, final ViewGroup parent) {

		final DownloadBean downloadBean = getItem(position);		
				
		final Button btnGoto = (Button) getView(view, R.id.btn_goto);
		final TextView downName = (TextView) getView(view, R.id.down_name);
		final TextView downTotle = (TextView) getView(view, R.id.down_totle);
		final TextView downAlready = (TextView) getView(view, R.id.down_already);
		final ImageView downUndownBg = (ImageView) getView(view, R.id.undown_bg);
		final ImageView downStatus = (ImageView) getView(view, R.id.down_status);
		final ImageView downBg = (ImageView) getView(view, R.id.down_bg);
		final ProgressBar downProgressBar = (ProgressBar) getView(view, R.id.progressBar);
		final CheckBox check_delete_item = (CheckBox) getView(view, R.id.check_delete_item);
		// The listener is attached before setChecked below, so those calls notify it for this
		// position whenever they change the box's state.
		check_delete_item.setOnCheckedChangeListener(new DownloadCheckListener(DownloadAdapter5.this,position));
		
		
		if (editMode) {
			check_delete_item.setVisibility(View.VISIBLE);
		} else {
			check_delete_item.setVisibility(View.GONE);
		}
		
		// Only 0 means unchecked; any other selectStates value shows the box checked.
		if(downloadBean.selectStates==0){
			check_delete_item.setChecked(false);
		}else{					
			check_delete_item.setChecked(true);
		}		

		imageLoader.displayImage(downloadBean.getICON_RUL(),downBg, displayOptions, null);	
		

		
		// A null or empty name both end up as empty text, so a reused row never keeps an earlier
		// title.
		if(downloadBean.getMNAME()!=null&&!"".equals(downloadBean.getMNAME())){
			downName.setText(downloadBean.getMNAME());
		}else{
			downName.setText("");
		}
		
		// getSTATUS() must be non-null here; any value other than "2", "5", "6" or "7" matches no
		// branch and leaves the row's texts, icons and button listener as they were.
		if(downloadBean.getSTATUS().equals("2")){
			downTotle.setText(parent.getContext().getString(R.string.down_ing1));
			downUndownBg.setVisibility(View.VISIBLE);
			downStatus.setVisibility(View.VISIBLE);
			downStatus.setBackgroundResource(R.drawable.downing);
			downProgressBar.setVisibility(View.VISIBLE);	
			// Integer arithmetic truncates: CID_TOTAL "3" and TOTCOUNT "8" give 300/8 = 37, shown
			// as "37%"; both strings must parse as integers.
			int current = Integer.parseInt(downloadBean.getCID_TOTAL())*100/Integer.parseInt(downloadBean.getTOTCOUNT());
			downProgressBar.setProgress(current);
			downAlready.setText(parent.getContext().getString(R.string.down_already) + current +"%");
			btnGoto.setBackgroundResource(R.drawable.down_status_down);
			
		//点击按钮停止下载
		btnGoto.setOnClickListener(new DownloadPauseClickListener(DownloadAdapter5.this,downloadBean,parent,position) );
			
		}else if(downloadBean.getSTATUS().equals("5")){
			// Same layout as the "2" case with the pause icon and button, and a start listener on
			// the button in place of the pause one.
			downTotle.setText(parent.getContext().getString(R.string.pauseed));
			downUndownBg.setVisibility(View.VISIBLE);
			downStatus.setVisibility(View.VISIBLE);
			downStatus.setBackgroundResource(R.drawable.down_pause);
			downProgressBar.setVisibility(View.VISIBLE);	
			int current = Integer.parseInt(downloadBean.getCID_TOTAL())*100/Integer.parseInt(downloadBean.getTOTCOUNT());
			downProgressBar.setProgress(current);
			downAlready.setText(parent.getContext().getString(R.string.down_already)+ current +"%");
			btnGoto.setBackgroundResource(R.drawable.down_status_pause);
			
		//点击按钮开始下载
		btnGoto.setOnClickListener(new DownloadStartClickListener(DownloadAdapter5.this,downloadBean,parent,position));
		}else if(downloadBean.getSTATUS().equals("6")){
			// Looks like the paused case except for the text and status icon, and the button gets
			// a retry listener.
			downTotle.setText(parent.getContext().getString(R.string.cache_fail));
			downUndownBg.setVisibility(View.VISIBLE);
			downStatus.setVisibility(View.VISIBLE);
			downStatus.setBackgroundResource(R.drawable.down_fail);
			downProgressBar.setVisibility(View.VISIBLE);	
			int current = Integer.parseInt(downloadBean.getCID_TOTAL())*100/Integer.parseInt(downloadBean.getTOTCOUNT());
			downProgressBar.setProgress(current);
			downAlready.setText(parent.getContext().getString(R.string.down_already) +current +"%");
			btnGoto.setBackgroundResource(R.drawable.down_status_pause);
			
		//点击按钮重试
		btnGoto.setOnClickListener(new DownloadRetryClickListener(DownloadAdapter5.this,downloadBean,parent,position));
		
		}else if(downloadBean.getSTATUS().equals("7")){
			downTotle.setText(String.format(
					parent.getContext().getString(R.string.down_totale), downloadBean.getTOTCOUNT()));
			// Overlay, status icon and progress bar are hidden, and the text shows POSTXT in place
			// of a percentage; this listener gets no position.
			downUndownBg.setVisibility(View.GONE);
			downStatus.setVisibility(View.GONE);
			downProgressBar.setVisibility(View.GONE);	
			downProgressBar.setProgress(Integer.parseInt(downloadBean.getCID_TOTAL())*100/Integer.parseInt(downloadBean.getTOTCOUNT()));
			downAlready.setText(parent.getContext().getString(R.string.down_size) + downloadBean.getPOSTXT());
			btnGoto.setBackgroundResource(R.drawable.down_goto);
			
		btnGoto.setOnClickListener(new DownloadManagementClickListener(DownloadAdapter5.this,parent,downloadBean));
		}
		
				
	}



}

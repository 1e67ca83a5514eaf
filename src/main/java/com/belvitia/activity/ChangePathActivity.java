/*
 * Lets the user browse folders to choose a download directory. It starts at the stored
 * DownloadPath preference, creating that folder if needed, and lists its entries through
 * PathFileAdapter, which reads currentFiles. navigateTo replaces currentDir and currentFiles and
 * refreshes the list. The buttons and row clicks are handled by separate listener classes that
 * receive this activity and use its package-visible fields.
 */
package com.belvitia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.tools.PrefsUtils;

import java.io.File;

public class ChangePathActivity extends BaseActivity {
	private Button backButton;
	/**
	 * A self-reference set in loadClicksInfo and used as the Context for PrefsUtils.
	 */
	public ChangePathActivity activity;
	private ListView fileListView;
	File currentDir;
	/**
	 * Can be null, because File.listFiles returns null for a non-directory or on an I/O error; the
	 * adapter then reports zero rows.
	 */
	File[] currentFiles;	
	String currentPath;
	/**
	 * Read from preference group "DownloadPath", key "path".
	 */
	String downloadPath;	//原路径
	PathFileAdapter fileAdapter;
	TextView pathView;
	
	TextView itemTextView;
	boolean haveDownloads = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_path);
		haveDownloads = getIntent().getBooleanExtra("haveDown", false);
		loadClicksInfo();
	}

	@Override
	protected void onRestart() {
		super.onRestart();	
		// Re-reads the stored path but does not update pathView or the list.
		downloadPath = PrefsUtils.getString(activity,"DownloadPath", "path", "");
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}

	public void loadClicksInfo() {
		activity = this;
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new ChangePathBackListener(this));

		pathView = (TextView) findViewById(R.id.change_path);
		downloadPath = PrefsUtils.getString(activity,"DownloadPath", "path", "");
		pathView.setText(downloadPath);
		
		/**
		 * 进入
		 */
		
		((Button) findViewById(R.id.enter)).setOnClickListener(new ChangePathConfirmListener(this));
	
		/**
		 * 确定按钮触发
		 */
		((Button) findViewById(R.id.confirm)).setOnClickListener(new ChangePathSubmitListener(this));
		
		/**
		 * 返回按钮
		 */
		((Button) findViewById(R.id.returnto)).setOnClickListener(new ChangePathParentListener(this));		

		
		fileListView = (ListView) findViewById(R.id.file_list);
		fileListView.setDividerHeight(0);
		
		currentDir = new File(downloadPath);
		if(!currentDir.exists()){
			// mkdirs also creates missing parent folders; its result is not checked.
			currentDir.mkdirs();
		}
		if(currentDir.listFiles()!=null){
			currentFiles = currentDir.listFiles();
		}
		fileAdapter = new PathFileAdapter();
		fileListView.setAdapter(fileAdapter);
		fileListView.setOnItemClickListener(new ChangePathItemClickListener(this));
	}
	
	public void navigateTo(String path) {
		pathView.setText(path);
		File temp = new File(path);
		// Both branches end the same way. A missing path is first created as a directory. A path
		// that exists as a plain file skips mkdirs, gets null from listFiles, and empties the
		// list.
		if (temp.isDirectory()) {
			String newRoot = temp.getAbsolutePath();
			currentDir = new File(newRoot);
			currentFiles = currentDir.listFiles();
			fileAdapter.notifyDataSetChanged();
		}else{
			if(!temp.exists()){
				temp.mkdirs();
			}
			String newRoot = temp.getAbsolutePath();
			currentDir = new File(newRoot);
			currentFiles = currentDir.listFiles();
			fileAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return true;
	}	
	
	public class PathFileAdapter extends BaseAdapter{

		View itemView;

		@Override
		public int getCount() {
			if (currentFiles != null) {
				return currentFiles.length;
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Called only for positions below getCount, so currentFiles is non-null here.
			return currentFiles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				itemView = getLayoutInflater().inflate(R.layout.change_path_file_item, null);
			}else{
				itemView=convertView;
			}
			// itemTextView is a field of the activity and is overwritten for every row.
			itemTextView = (TextView) itemView.findViewById(R.id.tvfile);
			itemTextView.setText(currentFiles[position].getName());
			
			// Stripes the rows: even positions are transparent and odd positions use the path list
			// background.
			if(position%2==0){
				itemTextView.setBackgroundColor(Color.TRANSPARENT);
			}else{
				itemTextView.setBackgroundResource(R.drawable.soft_pathlist_bg);
			}
			
			return itemView;
		}
		
	}
}

/*
 * Lists the folders that hold images, as grouped by ImageManager.groupImagesByFolder; each row
 * shows the folder name and the folder's first image as a cover. Tapping a row opens PhotoActivity
 * with that folder's FileTraversal under "data". onCreate builds the image options first, then
 * sets up the list and its adapter, and only then fills the adapter from loadFileList.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.logic.FileTraversal;
import com.belvitia.logic.ImageManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ImgFileListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView titleView;
	
	private ListView listView;
	private FileListAdapter adapter;
	private DisplayImageOptions displayOptions;
	private ImageManager fileLoader;
	private List<FileTraversal> files;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imgfilelist);
		displayOptions=new ImageOptionsFactory().buildCachedExactOptions(R.color.new_text_color1,false,false);
		loadClicksInfo();
		loadFileList();
	}
	
	private void loadClicksInfo(){
		titleView=(TextView)findViewById(R.id.title);
		titleView.setText(getString(R.string.list_photo));
		listView=(ListView)findViewById(R.id.listView);
		adapter = new FileListAdapter();
		
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
	}
	
	private void loadFileList(){
		fileLoader = new ImageManager(this);
		files = fileLoader.groupImagesByFolder();
		// A null or empty result leaves the list blank. files keeps the returned list so
		// onItemClick can read it by row position.
		if(files!=null && !files.isEmpty() && adapter!=null){
			adapter.addList(files);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PhotoActivity.class);
		Bundle bundle = new Bundle();
		// position indexes files, the same list handed to the adapter, so the clicked row and the
		// folder sent match.
		bundle.putParcelable("data", files.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Binds one FileTraversal per row. A null item leaves the row's views untouched, and a folder
	 * with no image paths gets no cover request.
	 */
	class FileListAdapter extends BaseListAdapter<FileTraversal> {

		@Override
		public int getContentView() {
			return R.layout.listview_imagefilelist;
		}

		@Override
		public void initView(View v, int position, ViewGroup parent) {
			FileTraversal ft = getItem(position);
			ImageView cover = (ImageView) getView(v, R.id.cover);
			TextView fileName  = (TextView) getView(v, R.id.fileName);
			if(ft!=null){
				fileName.setText(ft.folderName);
				if(ft.imagePaths!=null && !ft.imagePaths.isEmpty()){
					imageLoader.displayImage("file://"+ft.imagePaths.get(0), cover,displayOptions,null);
				}
			}
		}
		
	}
	
}

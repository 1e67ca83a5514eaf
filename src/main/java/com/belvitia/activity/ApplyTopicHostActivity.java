/*
 * Shows a title taken from the "topicName" extra above a list of exactly six channel rows. The
 * back button and the back key both close the screen, and row clicks go to
 * ApplyTopicItemClickListener. The adapter binds no data: getView only inflates or reuses a row
 * and caches its child views in a ChannelHolder, so every row shows the row layout as inflated.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ApplyTopicHostActivity extends BaseActivity {
	private Button backButton;

	private ListView channelList;
	private TextView titleView;
	private ChannelAdapter adapter;
	private DisplayImageOptions imageOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_topic_host);
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.shdow)
		.showImageOnFail(R.drawable.shdow)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		loadClicksInfo();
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
		backButton = (Button)findViewById(R.id.btn_back);
		titleView = (TextView)findViewById(R.id.tv_title);
		backButton.setOnClickListener(new ApplyTopicCloseListener(this));
		titleView.setText(getIntent().getStringExtra("topicName"));
		channelList = (ListView)findViewById(R.id.apply_host_channels);
		adapter = new ChannelAdapter();
		channelList.setAdapter(adapter);
		channelList.setOnItemClickListener(new ApplyTopicItemClickListener(this));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ApplyTopicHostActivity.this.finish();
		}
		return true;
	}
	
	/**
	 * Reports a fixed count of 6 rows. It returns a null item and id 0 for every position.
	 */
	class ChannelAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelHolder holder;
			// A new row is inflated only when nothing can be recycled. Otherwise its holder comes
			// back from the tag.
			if(convertView == null){
				convertView = View.inflate(ApplyTopicHostActivity.this, 
						R.layout.listview_apply_topic_host_channel, null);
				holder = new ChannelHolder();
				holder.icon = (ImageView)convertView.findViewById(R.id.item_icon);
				holder.nameView = (TextView)convertView.findViewById(R.id.item_name);
				holder.contentView = (TextView)convertView.findViewById(R.id.item_content);
				holder.arrowIcon = (ImageView)convertView.findViewById(R.id.item_right_arrow);
				convertView.setTag(holder);
			}else{
				holder = (ChannelHolder)convertView.getTag();
			}
			
			return convertView;
		}
		
	}
	/**
	 * Holds a row's four child views between getView calls.
	 */
	class ChannelHolder{
		private ImageView icon;
		private TextView nameView;
		private TextView contentView;
		private ImageView arrowIcon;
	}

}

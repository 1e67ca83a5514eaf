/*
 * Shows the list of submissions for one book, identified by the "bigbookid" intent extra. onCreate
 * sets up the views and an empty adapter first. Then loadData posts the id to the list endpoint,
 * but only when a network is available, so without one the list stays empty and no message
 * appears. onStatUploaded parses a JSON reply and appends the entries under info.toudi to the
 * adapter. Each row shows a name, a part and a date shortened by formatDate, and the header button
 * opens the screen that explains how to submit.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.DeliverBean;
import com.belvitia.utils.CommonUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeliverDetailsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set in loadClicksInfo before loadData sends it; it is null if the launching intent has no
	 * "bigbookid" extra.
	 */
	private String bigBookId;
	private Button backButton;
	private Button methodButton;
	private ListView listView;
	private DeliveryAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deliver_details);
		loadClicksInfo();
		loadData();
	}
	
	private void loadClicksInfo() {
		bigBookId = getIntent().getStringExtra("bigbookid");
		backButton = (Button)this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		methodButton = (Button)this.findViewById(R.id.deliver_method);
		methodButton.setOnClickListener(this);
		listView = (ListView)this.findViewById(R.id.deliver_listview);
		adapter = new DeliveryAdapter();
		listView.setAdapter(adapter);
	}
	
	private void loadData() {
		if(CommonUtils.isNetworkAvailable(this)){
			// extraParams is shared request state, so it is cleared first to keep parameters from
			// an earlier request from being sent along with the id.
			extraParams.clear();
			putExtraParam("bigbookid", bigBookId);
			sendRequest("http://comic-api.example/comic/toudilist", true, this, -1);
		}
	}
	
	// Converts "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd"; returns the input unchanged if it cannot be parsed
	private String formatDate(String fromDate){
		// New formatters are built on every call. A value holding only "yyyy-MM-dd", with no time,
		// fails to parse against sdf1 and is returned unchanged.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf1.parse(fromDate);
			fromDate = sdf2.format(date);
		} catch (Exception e) {
			
		}
		return fromDate;
	}
	
	@Override
	protected void onStatUploaded(String result, int code) {

		super.onStatUploaded(result, code);
		try {
			// A null result shows the toast but does not return, so the steps below still run, and
			// any exception they raise ends in the empty catch.
			if (result == null) {
				showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			}
			String code1 = CommonUtils.getJsonString(result, "code");
			// Any code other than the string "200", including a missing code, shows the same toast
			// and stops.
			if (!"200".equals(code1)) {
				showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
				return;
			}else{
				String infoStr = CommonUtils.getJsonString(result, "info");
				String toudiStr = CommonUtils.getJsonString(infoStr, "toudi");
				// A length above 2 skips an empty JSON array "[]", which is exactly two
				// characters, before Gson is called.
				if(toudiStr != null && toudiStr.length() > 2){
					Type deliverListType = new DeliverListToken(this).getType();
					List<DeliverBean> deliverList = new Gson()
							.fromJson(toudiStr, deliverListType);
					if(deliverList != null && !deliverList.isEmpty()){
						if (adapter != null) {
							// Entries are appended rather than replacing earlier ones, so the list
							// grows with each successful reply.
							adapter.addItems(deliverList);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Holds one row's views so that a recycled row skips repeated findViewById lookups.
	 */
	class ViewHolder{
		TextView nameView;
		TextView updatePartView;
		TextView updateTimeView;
	}
	
	class DeliveryAdapter extends BaseAdapter{
		private List<DeliverBean> items;
		public DeliveryAdapter(){
			items = new ArrayList<DeliverBean>();
		}
		
		
		public void addItems(List<DeliverBean> items){
			this.items.addAll(items);
		}
	
		@Override
		public int getCount() {
			return items.size();
		}
	
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, because the list has no stable ids.
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeliverBean deliveryItem = items.get(position);
			ViewHolder viewHolder;
			// A null convertView means no recycled row is available, so a new row is inflated and
			// its holder is stored as the tag. Otherwise the holder is read back from that tag.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(DeliverDetailsActivity.this).inflate(R.layout.deliverdetail_listview_item, null);
				viewHolder.nameView = (TextView)convertView.findViewById(R.id.source_name);
				viewHolder.updatePartView = (TextView)convertView.findViewById(R.id.source_updatepart);
				viewHolder.updateTimeView = (TextView)convertView.findViewById(R.id.source_updatetime);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.nameView.setText(deliveryItem.name);
			// The part name is shown after a fixed prefix taken from a string resource.
			viewHolder.updatePartView.setText(getString(R.string.deliver_message1)+deliveryItem.partname);
			viewHolder.updateTimeView.setText(formatDate(deliveryItem.createtime));
			return convertView;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.deliver_method:
			Intent intent = new Intent(this, DeliverMethodActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and reports the key as handled; other keys go to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}

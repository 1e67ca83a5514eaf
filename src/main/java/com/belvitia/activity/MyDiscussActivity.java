/*
 * Lists the current user's own discussions page by page and lets a long press delete one. The list
 * request and the delete request both report with sequence -1 through onStatUploaded, so
 * requestType, set before each request, tells which kind of reply arrived. List replies follow the
 * same paging scheme as the topic screen, using refreshType, pageNo, the 20-item threshold and the
 * footer view. A successful delete removes the row at selectedPosition and lowers the user's
 * discuss count both in memory and in the USER table.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.MyDiscussBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDiscussActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
	private ListView listView;
	DiscussAdapter adapter;
	private DisplayImageOptions imageOptions;
	private PullToRefreshView refreshView;
	private View footerView;
	/**
	 * 1 is the initial load, 2 a header pull, 3 a footer pull; only 2 and 3 close a pull indicator
	 * or clear rows.
	 */
	private int refreshType=1;//1.child created,2refresh the head ,3 refresh the footer
	private int pageNo=1;
	private boolean footerAdded=false;
	/**
	 * onStatUploaded and onListLoadFailed branch on this value, since both kinds of request report
	 * with the same sequence.
	 */
	private int requestType;//1 获取列表，2.删除评论
	private Button backButton = null;
	public DatabaseHelper dbHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydiscuss);
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_bookrack) //设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.load_empty) //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.loading_bookrack) //设置图片加载或解码过程中发生错误显示的图片
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();	
		dbHelper = DatabaseHelper.getInstance(this);
		dbHelper.open();
		loadClicksInfo();
		adapter = new DiscussAdapter();
		listView.setAdapter(adapter);
		// First page, loaded with refreshType 1.
		loadDiscussList(AppConstants.currentUser.uid);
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
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		// Rows set their own click and long-click listeners in getView, and these list-level
		// listeners are registered as well.
		listView.setOnItemClickListener(new NoOpItemClickListener());
		listView.setOnItemLongClickListener(new DiscussLongClickListener());
		listView.setDivider(null);
		footerView = LayoutInflater.from(this).inflate(R.layout.list_footer_view_discuss, null);
		listView.addFooterView(footerView, null, false);
		footerView.setVisibility(View.GONE);
		footerAdded = true;
		
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setLastUpdated(new Date().toLocaleString());
	}

	@SuppressLint("SimpleDateFormat")
	void deleteDiscuss(MyDiscussBean bean){
		if (CommonUtils.isNetworkAvailable(MyDiscussActivity.this)) {
			extraParams.clear();
			JSONObject obj = new JSONObject();
			try {
				// The delete body carries the user id, type "1", the book id and the discussion
				// id; it is posted as URL-encoded JSON.
				obj.put("userid", AppConstants.currentUser.uid);
				obj.put("type", "1");
				obj.put("bigbookid", bean.bigbookid);
				obj.put("discussid", bean.id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Set before posting so the reply is read as a delete.
			requestType = 2;
			try {
				// utf-8 is a charset every Java platform supports, so this catch is not reached in
				// practice.
				String postBody = URLEncoder.encode(obj.toString(), "utf-8");
				postJsonBody("http://api.example/comic/adddiscuss",postBody,true,-1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// Offline: only a message is shown and no state is changed.
			showMessage(getString(R.string.detail_net_error));
		}
	}
	
	private void loadDiscussList(String userId) {
		// Set before the network check so that onListLoadFailed, which acts only when requestType
		// is 1, also runs in the offline branch.
		requestType = 1;
		if (CommonUtils.isNetworkAvailable(MyDiscussActivity.this)) {
			extraParams.clear();
			putExtraParam("userid", userId);
			putExtraParam("pagesize", "20");
			// All paging values are sent as strings.
			putExtraParam("pageno", pageNo+"");
			requestPost("http://api.example/comic/getuserdiscusslist",true,-1);
		}else {
			onListLoadFailed();
			Toast.makeText(this, R.string.detail_net_error, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	protected void onStatUploaded(String content, int sequence) {
		super.onStatUploaded(content, sequence);
		
		if (content == null) {
			showToast("亲！服务器出问题了，请稍后再试！",Toast.LENGTH_SHORT);					
			// A null reply during a list load closes the pull; during a delete, only the toast
			// appears.
			onListLoadFailed();
		}else {
			if ("200".equals(CommonUtils.getJsonValue(content,"code"))) {
				String info = CommonUtils.getJsonValue(content, "info");
				// Two-character bodies such as "[]" or "{}" are treated as empty.
				if (!CommonUtils.isEmpty(info) && info.length()>2) {
					if (requestType == 1) {
						List<MyDiscussBean> list = new ArrayList<MyDiscussBean>();
						Type listType = new MyDiscussListToken(MyDiscussActivity.this).getType();
						Gson gson = new Gson();
						// Gson returns null for a JSON null, and that case is handled below.
						list = gson.fromJson(info, listType);
						// A page with fewer than 20 items is taken as the last one: the footer
						// shows and finish is set to true. A full page hides and detaches the
						// footer.
						if (list == null || list.size()==0 || list.size() < 20) {
							if (!footerAdded) {
								footerAdded = true;
								listView.addFooterView(footerView, null, false);
							}
							footerView.setVisibility(View.VISIBLE);
							refreshView.finish = true;
						}else {
							footerView.setVisibility(View.GONE);
							if (footerAdded) {
								footerAdded = false;
								listView.removeFooterView(footerView);
							}
							refreshView.finish = false;
						}
						// A header pull clears the old rows only when the new page has items, so
						// an empty reload keeps the current rows.
						if (list != null && !list.isEmpty()) {
							if (refreshType == 2) {
								adapter.clear();
								refreshView.onHeaderRefreshComplete();
							}else if (refreshType == 3) {
								refreshView.onFooterRefreshComplete();
							}
							adapter.addDiscusses(list);;
							adapter.notifyDataSetChanged();
						}else {
							if (refreshType == 2) {
								refreshView.onHeaderRefreshComplete();
							}else if (refreshType == 3) {
								refreshView.onFooterRefreshComplete();
							}
						}
					}else if (requestType ==2) {
						// Exactly one affected row means the delete succeeded; anything else
						// leaves the list unchanged with no message.
						String rowsString = CommonUtils.getJsonValue(info, "affected_rows");
						if (rowsString == "1" || "1".equals(rowsString)) {
							adapter.removeDiscuss(selectedPosition);
							adapter.notifyDataSetChanged();
							showMessage(getString(R.string.delete_discuss_success));
							// Lowers the stored count by one, so "5" becomes "4". parseInt throws
							// on non-numeric text, and nothing here catches it.
							AppConstants.currentUser.discusscount = (Integer.parseInt(AppConstants.currentUser.discusscount) - 1) + "";
							ContentValues cv = new ContentValues();
							cv.put("DISCUSSCOUNT", AppConstants.currentUser.discusscount);
							// The where clause is built by joining "UID = " with the current user
							// id.
							dbHelper.update("USER", cv, "UID = " + AppConstants.currentUser.uid, null);
						}
					}
				}else {
					// An empty info shows the footer and closes the pull, but leaves
					// refreshView.finish unchanged.
					if (!footerAdded) {
						footerAdded = true;
						listView.addFooterView(footerView, null, false);
					}
					footerView.setVisibility(View.VISIBLE);
					if (refreshType == 2) {
						refreshView.onHeaderRefreshComplete();
					}else if (refreshType == 3) {
						refreshView.onFooterRefreshComplete();
					}
				}		
			}else {
				// A non-200 reply shows the failure message; onListLoadFailed then acts only if
				// the request was a list load.
				showMessage(getString(R.string.discuss_fail));
				onListLoadFailed();
			}
		}
		
	}

	/**
	 * On a failed footer load, pageNo is rolled back so the next pull asks for the same page
	 * again: a pull from page 2 that fails returns pageNo from 3 to 2.
	 */
	private void onListLoadFailed() {
		if (requestType != 1) {
			return;
		}
		if (refreshType == 2) {
			refreshView.onHeaderRefreshComplete();
		}else if (refreshType == 3) {
			pageNo--;
			refreshView.onFooterRefreshComplete();
		}
	}
	
	/**
	 * None of the mutators notifies the list; callers must call notifyDataSetChanged after
	 * changing it.
	 */
	class DiscussAdapter extends BaseAdapter{
		final MyDiscussActivity activity = MyDiscussActivity.this;
		
		private List<MyDiscussBean> discusses = new ArrayList<MyDiscussBean>(); 
				
		public void clear(){
			discusses.clear();
		}
		
		public void removeDiscuss(int position){
			discusses.remove(position);
		}
		
		public void addDiscusses(List<MyDiscussBean> list) {
			discusses.addAll(list);
		}
		
		@Override
		public int getCount() {
			return discusses.size();
		}

		@Override
		public Object getItem(int position) {
			// There is no bounds check, so an out-of-range position throws
			// IndexOutOfBoundsException.
			return discusses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyDiscussBean bean = discusses.get(position);
			ViewHolder viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(MyDiscussActivity.this, R.layout.mydiscuss_listview_item, null);
				viewHolder.iconView = (ImageView)convertView.findViewById(R.id.item_icon);
				viewHolder.nameView = (TextView)convertView.findViewById(R.id.item_name);
				viewHolder.timeView = (TextView)convertView.findViewById(R.id.item_time);
				viewHolder.backView = (TextView)convertView.findViewById(R.id.item_back);
				viewHolder.contentView = (TextView)convertView.findViewById(R.id.item_content);
				viewHolder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingbar);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// When there is no book name, a fixed title is shown in place of
			// "bookname[sujectname]".
			if (TextUtils.isEmpty(bean.bookname)) {
				viewHolder.nameView.setText(getString(R.string.discuss_totile));
			}else {
				viewHolder.nameView.setText(bean.bookname + "[" + bean.sujectname + "]");
			}
			viewHolder.timeView.setText(CommonUtils.formatTime(bean.createtime));
			viewHolder.backView.setText(bean.replycount);
			viewHolder.contentView.setText(bean.title);
			// An empty gradescore shows no stars. Other non-numeric text throws while the row is
			// being bound.
			viewHolder.ratingBar.setRating(CommonUtils.isEmpty(bean.gradescore) ? 0.0F : Float.parseFloat(bean.gradescore));
			// Uses the image options set in onCreate, so an empty cover URL shows load_empty.
			imageLoader.displayImage(bean.coverurl, viewHolder.iconView,imageOptions,null);
			// Listeners are rebuilt on every bind so that a recycled row acts on its current bean
			// and position.
			viewHolder.iconView.setOnClickListener(new DiscussBookClickListener(DiscussAdapter.this, bean));
			convertView.setOnClickListener(new DiscussItemClickListener(DiscussAdapter.this, bean));
			convertView.setOnLongClickListener(new DiscussViewLongClickListener(DiscussAdapter.this,position));
			return convertView;
		}
		
	     class ViewHolder {
	        public ImageView iconView; //封面
	        public TextView nameView; //名字
	        public TextView timeView; //时间
	        public TextView backView; //回复数
	        public TextView contentView; //内容
	        public RatingBar ratingBar;
		  }
	}
	
	/**
	 * Index of the row that a delete reply removes; it is 0 unless something sets it first.
	 */
	int selectedPosition;
	class DiscussLongClickListener implements AdapterView.OnItemLongClickListener{
		final MyDiscussActivity activity = MyDiscussActivity.this;

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MyDiscussActivity.this);
			builder.setTitle(getString(R.string.app_name));
			builder.setMessage(getString(R.string.delete_discuss_notif));
			builder.setPositiveButton(getString(R.string.bookrack_sure),new DiscussDeleteListener(this, position));
			builder.setNegativeButton(getString(R.string.cancle), new CancelClickListener(this));
			builder.show();
			return true;
		}
		
	}
	
	
	/**
	   * 加载更多
	   */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Load more; if the load fails, onListLoadFailed undoes this increment.
		refreshType = 3;
		pageNo++;
		loadDiscussList(AppConstants.currentUser.uid);	
	}
	/**
	   * 刷新
	   */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshType = 2;
		pageNo = 1;
		// Clearing finish lets footer paging start again after a reload from page 1.
		refreshView.finish = false;
		//当为刷新时查询第一页的数据
		loadDiscussList(AppConstants.currentUser.uid);
	}
	
	class NoOpItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//there is no op for this list item when clicked .
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Every key is consumed because true is always returned; only back has an effect,
    	// returning RESULT_OK with an empty Intent.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		setResult(RESULT_OK, new Intent());
    		finish();  
    	}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// Same result as the back key: RESULT_OK with an empty Intent, then finish.
			setResult(RESULT_OK, new Intent());
    		finish();
			break;
		default:
			break;
		}
	}
}

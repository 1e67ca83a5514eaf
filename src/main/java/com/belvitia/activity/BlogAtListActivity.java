/*
 * Lets the user pick a person from a paged list, either the current user's follow list or a user
 * search by name. Both requests reply through onStatUploaded, which fills AtListAdapter and sets
 * noMoreData when a page holds fewer than 20 entries. onScroll tracks the last visible index, and
 * onScrollStateChanged loads the next page from the source chosen by showHeader. A vertical drag
 * of more than 20 pixels hides the keyboard.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.adapter.BaseListAdapter;
import com.belvitia.bean.SearchAtBean;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.KeyboardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONObject;

public class BlogAtListActivity extends BaseActivity implements OnClickListener,OnScrollListener{
	ListView listView;
	AtListAdapter adapter;
	/**
	 * One page counter is shared by the follow-list and search requests.
	 */
	int pageNo = 1;
	private int lastVisibleItem = 0;
	boolean noMoreData = false;
	private String emptyText = "";
	boolean refreshing = false;
	/**
	 * True selects the follow list for further pages and shows footerView as a list header. False
	 * selects searchUsers with keyword.
	 */
	boolean showHeader = true;
	private DisplayImageOptions imageOptions;
	private ImageView backButton;
	private EditText inputEdit;
	String keyword;
	private int touchStartY;
	private int touchCurrentY;
	private View footerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, since window features must be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_at_list);
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.log_icon_normal)
		.showImageOnFail(R.drawable.log_icon_normal)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		initViews();
		loadClicksInfo();
	}
	
	private void initViews(){
		backButton = (ImageView)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		inputEdit = (EditText)findViewById(R.id.input);
		// Inflated once here and added as a list header only from onStatUploaded.
		footerView = View.inflate(this, R.layout.blog_at_list_footer, null);
		listView = (ListView)findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new BlogAtListItemClickListener(this));
		adapter = new AtListAdapter();
		listView.setAdapter(adapter);
		inputEdit.addTextChangedListener(new BlogAtSearchTextWatcher(this));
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the activity. Repeats and other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class AtListAdapter extends BaseListAdapter<SearchAtBean>{

		@Override
		public int getContentView() {
			return R.layout.blog_at_list_item;
		}

		@Override
		public void initView(View v, int position, ViewGroup parent) {
			try{
				TextView nameView = (TextView) getView(v, R.id.name);
				ImageView iconView = (ImageView) getView(v, R.id.icon);
				SearchAtBean item = getItem(position);
				nameView.setText(item.screenname);
				imageLoader.displayImage(item.profileimageurl, iconView, imageOptions,null);
			} catch(Exception e){
			}
		}
	}
	
	/**
	 * Sends a request only when online and the current user has a uid. Each value is sent as a
	 * string, and request code 1 means the reply is appended to the list.
	 */
	public void loadClicksInfo() {
		if(CommonUtils.isNetworkAvailable(this)){
			if(!CommonUtils.isEmpty(AppConstants.currentUser.uid)){
				extraParams.clear();
				JSONObject json = new JSONObject();
				try {
					json.put("userid", AppConstants.currentUser.uid);
					json.put("pageno", pageNo+"");
					json.put("psize", 20+"");
					json.put("type", 1+"");//1关注
				} catch (Exception e) {
				}
				requestEncryptedPostSilent("http://api.example/comic_v2/userfollowlist", json.toString(), 
						true,1);
			}
		}
	}
	
	/**
	 * 搜索用户. A search sent while refreshing passes request code 2, so its reply replaces the list
	 * even when an earlier reply has already cleared refreshing.
	 */
	void searchUsers(String name) {
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject json = new JSONObject();
			try {
				json.put("username", name);
				json.put("pageno", pageNo);
				json.put("pagesize", "20");
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestEncryptedPostSilent("http://api.example/comic_v2/userlist", json.toString(), true, refreshing ? 2 : -1);
		}
	}
	
	/**
	 * Handles both the follow-list and search responses. The reply to a search sent while
	 * refreshing (resultCode 2) replaces the list and scrolls to the top; any other page is appended.
	 */
	@Override
	protected void onStatUploaded(String result, int resultCode) {
		super.onStatUploaded(result, resultCode);
		if(result==null){
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		}else{
			try {
				String code = CommonUtils.getJsonValue(result, "code");
				if ("200".equals(code)) {
					final String info = CommonUtils.getJsonValue(result, "info");
					// Both the follow-list and search replies parse into SearchAtBean lists.
					List<SearchAtBean> atList = JsonUtils.fromJson(info,new BlogAtSearchTypeToken(this).getType());
					if(adapter!=null){
						if(resultCode == 2){
							adapter.setList(atList);
							adapter.notifyDataSetChanged();
							listView.setSelection(0);
						}else{
							adapter.addList(atList);
						}
						refreshing = false;
					}
					//是否有更多数据
					if (null == atList || atList.size() < 20) {
						noMoreData = true;
					}
					if(showHeader){
						// The count check keeps a second copy of the header from being added on
						// later pages.
						if(listView.getHeaderViewsCount()==0){
							listView.addHeaderView(footerView,null, false);
						}
					}else{
						listView.removeHeaderView(footerView);
					}
				} else {
					showMessage(CommonUtils.getJsonValue(result, "code_msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			touchStartY =(int)ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			touchCurrentY =(int)ev.getY();
			// A 20-pixel threshold between the press point and the current move separates a drag
			// from a tap.
			if(Math.abs(touchCurrentY-touchStartY)>20){
				KeyboardUtils.hideSoftInput(inputEdit, this);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			// Holds the adapter count, not the last index, because of how onScroll counts. With
			// the header, 20 items make 21 rows and the last one is index 20. Without the header,
			// 20 items with first 12 and 8 visible also give 20. Either way a match means the last
			// item is on screen.
			int itemsLastIndex = adapter.getCount();
			if (lastVisibleItem == itemsLastIndex && !noMoreData){
				pageNo += 1;
				if(showHeader){
					loadClicksInfo();
				}else{
					searchUsers(keyword);
				}
				
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		if(showHeader){
			// Here the header row occupies list index 0, so subtracting one yields the adapter
			// count when the last item is visible.
			lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		}else{
			lastVisibleItem = firstVisibleItem + visibleItemCount;
		}
	}
}

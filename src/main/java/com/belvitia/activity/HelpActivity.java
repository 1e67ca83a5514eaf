/*
 * Acts as a launch gate run at each start. It records in preferences whether an earlier version
 * had been installed and stores the current version code. It pushes the local MY_COLLECTION table
 * to the server until a sync succeeds, and subscribes push topics for first-flagged collection
 * entries when getVersionCode() is 46 or less. onCreate then calls openNextScreen, which routes to
 * UpdataBookActivity or TabSelectActivity and finishes. onFling can also call openNextScreen once
 * the page counter reaches the number of help views.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belvitia.database.DatabaseHelper;
import com.belvitia.image2.ImageOptionsFactory;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.AppUtils;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.HttpUtils;
import com.belvitia.utils.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity implements GestureDetector.OnGestureListener,View.OnTouchListener{

	private ViewPager viewPager;
	/**
	 * Minimum fling speed, compared with onFling's velocityX, which GestureDetector reports in
	 * pixels per second; only leftward flings faster than 200 count.
	 */
	private final int swipeThreshold=200;
	/**
	 * Page counter advanced only by onFling, where it is compared with pageViews.size().
	 */
	int currentPage=0;
	/**
	 * Help pages in display order, filled by loadClicksInfo and cleared in onDestroy.
	 */
	ArrayList<View> pageViews =new ArrayList<View>();
	
	public DatabaseHelper dbHelper;

    /**
     * 点击手势
     */  
    private GestureDetector gestureDetector;
    private DisplayImageOptions helpImageOptions1;
	private DisplayImageOptions helpImageOptions2;
	private DisplayImageOptions helpImageOptions3;
	private DisplayImageOptions helpImageOptions4;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// The stored version code must be read before putIntPref below overwrites it: a value
		// above 0 means an earlier install had stored one, so this start is treated as an upgrade.
		int versionCode = getIntPref("appversioncode",0);
		if(versionCode>0) {
			putBooleanPref("isupdatauser",true);//标识老用户更新了
			// An upgrade also stamps the current time into the separate "welcometimeinfo"
			// preferences file; commit writes it synchronously before startup goes on.
			SharedPreferences sp = getSharedPreferences("welcometimeinfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("welcomeTimeInfo",System.currentTimeMillis());
			editor.commit();
		} else {
			putBooleanPref("isupdatauser",false);
		}
		putIntPref("appversioncode",AppUtils.getVersionCode(this));
		
		// The database must be open before syncCollections, the topic query and openNextScreen,
		// because all three query MY_COLLECTION through dbHelper.
		dbHelper = DatabaseHelper.getInstance(this);
		dbHelper.open();
		
		gestureDetector = new GestureDetector(HelpActivity.this);

		String syncCollection = getStringPref("syncCollection",(String)null);
		// Sync is attempted on every start until SyncResultCallback stores "success", and only for
		// a user with a non-empty uid.
		if(!TextUtils.equals("success", syncCollection)&&!TextUtils.isEmpty(AppConstants.currentUser.uid)) {	//未同步成功
			syncCollections();
		} 
		
		helpImageOptions1 = new ImageOptionsFactory().buildConfiguredOptions(R.drawable.help1, false, Bitmap.Config.ALPHA_8);
		helpImageOptions2 = new ImageOptionsFactory().buildConfiguredOptions(R.drawable.help2, false, Bitmap.Config.ALPHA_8);
		helpImageOptions3 = new ImageOptionsFactory().buildConfiguredOptions(R.drawable.help3, false, Bitmap.Config.ALPHA_8);
		helpImageOptions4 = new ImageOptionsFactory().buildConfiguredOptions(R.drawable.help4, false, Bitmap.Config.ALPHA_8);
        

		if(getVersionCode() <= 46){
			// Existing topics are fetched once before the loop, so a MID already in this list is
			// not subscribed again.
			List<String> allTopics = MiPushClient.getAllTopic(this);
			Cursor cursor =null;//为收藏的漫画订阅推送主题
			// Any failure in the query or the subscribe loop is only logged, so startup still
			// reaches openNextScreen.
			try{
				cursor = dbHelper.rawQuery( "select * from MY_COLLECTION where FIRST = 1",
						(String[]) null);
				while (cursor.moveToNext()) {
					// Only rows with FIRST = 1 are read, and the MID column is used directly as
					// the push topic name.
					final String mid = cursor.getString(cursor.getColumnIndex("MID"));
					if (!allTopics.contains(mid)) {
						MiPushClient.subscribe(this, mid, null);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(cursor!=null)
					cursor.close();
			}
		}
		
		
        // The tip flag is set to false here; the normal branch of openNextScreen sets it back to
        // true after starting TabSelectActivity.
        PrefsUtils.put(HelpActivity.this,"isTip","tip", false);

		// Routing happens at the end of onCreate; which screen opens depends on MY_COLLECTION and
		// the "updatabigbook" preference.
		openNextScreen();
	}
	
	/**
	 * Inflates four help layouts, shows each one's image through imageLoader with its prebuilt
	 * options, adds them to pageViews in order and attaches pagerAdapter. An OutOfMemoryError
	 * while showing any image goes straight on to openNextScreen; only the fourth page gets
	 * HelpClickListener.
	 */
	private void loadClicksInfo(){
		// 将要分页显示的View装入数组中
		viewPager=(ViewPager)findViewById(R.id.viewpager);
		// Pager touches go to onTouch, which feeds gestureDetector and so drives onFling.
		viewPager.setOnTouchListener(this);
		LayoutInflater mLi = LayoutInflater.from(this);

		View view1 = mLi.inflate(R.layout.layout_help1, null);
		ImageView helpImage1=(ImageView) view1.findViewById(R.id.imageView1);
		try {
			
			imageLoader.displayImage(null, helpImage1, helpImageOptions1,null);
		}catch(OutOfMemoryError error){
			error.printStackTrace();
			openNextScreen();
		}

		View view2 = mLi.inflate(R.layout.layout_help2, null);
		ImageView helpImage2=(ImageView) view2.findViewById(R.id.imageView1);
		try {
			
			imageLoader.displayImage(null, helpImage2, helpImageOptions2, null);
		}catch(OutOfMemoryError error){
			error.printStackTrace();
			openNextScreen();
		}

		View view3 = mLi.inflate(R.layout.layout_help3, null);
		ImageView helpImage3=(ImageView) view3.findViewById(R.id.imageView1);
		try {
			imageLoader.displayImage(null, helpImage3, helpImageOptions3, null);
		}catch(OutOfMemoryError error){
			error.printStackTrace();
			openNextScreen();
		}
		View view4 = mLi.inflate(R.layout.layout_help4, null);
		ImageView helpImage4=(ImageView) view4.findViewById(R.id.imageView1);
		try{
			imageLoader.displayImage(null, helpImage4, helpImageOptions4,null);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			openNextScreen();
		}
		view4.setOnClickListener(new HelpClickListener(this));
		
		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);
		pageViews.add(view4);
		
		viewPager.setAdapter(pagerAdapter);
	}
	
	/**
	 * 同步收藏至后台
	 */
	private void syncCollections(){
		// The uid check is repeated here alongside the network check; without network nothing is
		// sent, the flag stays unset and the next start tries again.
		if(CommonUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(AppConstants.currentUser.uid)) {
			String syncJson = buildSyncJson();
			// buildSyncJson returns null for an empty table or on any error, so no request is made
			// then.
			if(!TextUtils.isEmpty(syncJson)) {
				try {
					String url = "http://api.comic.example/comic/bigbookcollectadd";
					HttpUtils.postJson(url, syncJson, new SyncResultCallback());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 构造同步收藏需要的参数
	 */
	private String buildSyncJson() {
		// Each MY_COLLECTION row becomes one syncinfos entry: BIGMID to bigbookid, CID to partid,
		// CLICKPID to pageindex, READTIME to lastreadtime, CNAME to partname and MID to bookid,
		// with type fixed at 0. With two rows the result is
		// {"userid":uid,"syncinfos":[{...},{...}]}.
		String result = null;
		Cursor cursor =null;
		try{
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			cursor =  dbHelper.rawQuery( "select * from MY_COLLECTION",(String[]) null);
			// An empty table returns null; the finally block still closes the cursor.
			if(cursor.getCount() <= 0) {
				return result;
			}
			while (cursor.moveToNext()) {
				JSONObject jsonObject2 = new JSONObject();
				
				jsonObject2.put("bigbookid", cursor.getString(cursor.getColumnIndex("BIGMID")));
				jsonObject2.put("partid", cursor.getString(cursor.getColumnIndex("CID")));
				jsonObject2.put("pageindex", cursor.getString(cursor.getColumnIndex("CLICKPID")));
				jsonObject2.put("lastreadtime", cursor.getString(cursor.getColumnIndex("READTIME")));
				jsonObject2.put("type", 0);
				jsonObject2.put("partname", cursor.getString(cursor.getColumnIndex("CNAME")));
				jsonObject2.put("bookid", cursor.getString(cursor.getColumnIndex("MID")));
				
				jsonArray.put(jsonObject2);
			}
			
			jsonObject.put("userid", AppConstants.currentUser.uid);
			jsonObject.put("syncinfos", jsonArray);
			result = jsonObject.toString();
			return result;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return result;
	}
	
	public class SyncResultCallback implements HttpUtils.HttpCallback{
		@Override
		public void onResponse(String response) {
			try {
				// Only a "code" of "200" marks the sync done; any other reply or a parse error
				// leaves the flag unset, so onCreate sends again on the next start.
				if ("200".equals(JsonUtils.getString(response, "code"))) {
					// 成功
					putStringPref("syncCollection", "success");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
	}
	// 打开下一个页面
	final void openNextScreen() {
		
		Cursor cursor=null;
		// Once "updatabigbook" is true, the update screen is skipped even if some rows still lack
		// a bigmid.
		boolean updatabigbook = getBooleanPref("updatabigbook",false);
		try{
			// Any collection row with no bigmid sends the user to UpdataBookActivity first;
			// otherwise TabSelectActivity opens with from=1.
			cursor = dbHelper.rawQuery("select mid from MY_COLLECTION where bigmid is null",(String[]) null);
			if(cursor.getCount()>0&& !updatabigbook) {
				startActivity(new Intent(HelpActivity.this, UpdataBookActivity.class));
				finish();
			} else {
				putBooleanPref("isClick",false);
				final Intent intent = new Intent(this, TabSelectActivity.class);
				intent.putExtra("from", 1);
				startActivity(intent);
				PrefsUtils.put(HelpActivity.this,"isTip","tip", true);
				finish();
			}
		}catch(Exception e){
			// If the query throws, TabSelectActivity is still opened with from=1, but this
			// activity is not finished and neither preference is written.
			e.printStackTrace();
			final Intent intent = new Intent(this, TabSelectActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
		}finally{
			if(cursor!=null)
				cursor.close();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the page list and detaches the adapter so the pager no longer refers to the
		// inflated help pages.
		if(pageViews!=null){
			pageViews.clear();
		}
		if (viewPager != null) {
			viewPager.setAdapter(null);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A negative velocityX is a right-to-left fling. With four pages, a fast left fling when
		// currentPage is 3 moves it to 4. The next such fling finds currentPage equal to
		// pageViews.size() and calls openNextScreen. Any other value of currentPage is left
		// unchanged.
		if (velocityX < 0.0F) {
            if (velocityX < -(float) this.swipeThreshold) {
        		if(currentPage==pageViews.size()){
            		openNextScreen();
            		return true;
        		}else if(currentPage== pageViews.size()-1){
        			currentPage++;
        		}
            }
        }   
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 // Every pager touch is fed to the detector, and false is returned so the ViewPager still
		 // handles its own scrolling.
		 if (gestureDetector != null)   
	        {   
	            gestureDetector.onTouchEvent(event);   
	        }   
	        return false;  
	}
	
	/**
	 * Built when the activity object is constructed, before onCreate, and attached to the pager
	 * only in loadClicksInfo.
	 */
	PagerAdapter pagerAdapter = new HelpPagerAdapter(this);
	
	private String[] helpImageUris=new String[]{
		"drawable://2130838272",
		"drawable://2130838273",
		"drawable://2130838274",
		"drawable://2130838275"
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key this returns false before super.onKeyDown runs, so the default back
		// handling is not started from here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}

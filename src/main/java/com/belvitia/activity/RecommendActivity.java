/*
 * Shows three rows of up to three covers each, recommended for a book passed in the launching
 * intent: the same subject, the same author(s), and the hottest titles. onCreate reads the book
 * id, name, author list and subject from the intent, then gathers the channel, device id and MAC.
 * It builds the views, then either posts the request or shows the error layout when offline. The
 * reply in onStatUploaded replaces each of the three bean lists and fills the matching covers and
 * names; onClick indexes into those same lists to open BookDetailActivity. Leaving by the back
 * button or the back key writes the book id and name into TabSelectActivity statics and decrements
 * AppConstants.sortType.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitia.bean.RecommendBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关推荐页面
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the covers. onCreate swaps it for errorLayout when offline, and the disconnect button
	 * swaps them back.
	 */
	private LinearLayout contentLayout = null;
     private RelativeLayout errorLayout = null;
     /**
      * The retry control; its click reloads only when the network is available.
      */
     private Button disconnectButton = null;
     private Button backButton = null;
	private TextView subjectText = null;
	private TextView authorText = null;
	private TextView hotBookText = null;
	
	/**
	 * The nine cover views are filled by onStatUploaded and sized together in loadClicksInfo; the
	 * sub, aut and top groups map to subjectBooks, authorBooks and topBooks.
	 */
	private ImageView subImage1 = null;
	private ImageView subImage2 = null;
	private ImageView subImage3 = null;
	
	private TextView subName1 = null;
	private TextView subName2 = null;
	private TextView subName3 = null;
	
	private ImageView authImage1 = null;
	private ImageView authImage2 = null;
	private ImageView authImage3 = null;
	
	private TextView authName1 = null;
	private TextView authName2 = null;
	private TextView authName3 = null;
	
	private ImageView topImage1 = null;
	private ImageView topImage2 = null;
	private ImageView topImage3 = null;
	
	private TextView topName1 = null;
	private TextView topName2 = null;
	private TextView topName3 = null;
	
	/**
	 * One set of options reused by all nine cover loads.
	 */
	private DisplayImageOptions displayOptions;
	/**
	 * Also written to TabSelectActivity.lastTag on the way out, with bigBookName going to
	 * pendingFlag.
	 */
	private String bigBookId = null;
	private String bigBookName = null;
	/**
	 * Author names from the bigbook_author extra split on @@; null when that extra is absent or
	 * empty.
	 */
	private String[] authorNames = null;
	private String subjectName = null;
     /**
      * Channel, device id and MAC are only gathered to be sent with the recommendation request.
      */
     private String channelId = null;
     private String deviceId = null;
     private String macAddress = null;
     /**
      * Each of the three lists is replaced by every reply that carries that row. Click handlers
      * check the size first, so taps before loading, or on unfilled slots, do nothing.
      */
     private ArrayList<RecommendBean> subjectBooks = new ArrayList<RecommendBean>();
     private ArrayList<RecommendBean> authorBooks = new ArrayList<RecommendBean>();
     private ArrayList<RecommendBean> topBooks = new ArrayList<RecommendBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		
		displayOptions =  new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_bookrack) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.loading_bookrack) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.loading_bookrack) // 设置图片加载或解码过程中发生错误显示的图片
		 .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)//16
		.build();
		
		Intent it = getIntent();
		this.bigBookId = it.getStringExtra("bigBookId");
		this.bigBookName = it.getStringExtra("bigbook_name");
		// Example: "A@@B" splits into {"A","B"}; @@ has no regex metacharacters, so split matches
		// it literally.
		if(it.getStringExtra("bigbook_author") != null && !"".equals(it.getStringExtra("bigbook_author"))){
		   this.authorNames = it.getStringExtra("bigbook_author").split("@@");
		}
		this.subjectName = it.getStringExtra("subject_name");
		
		channelId = getChannel();

		// The device info comes back as JSON text, from which the device_id and mac keys are read.
		String deviceInfo = this.getDeviceInfoJson(this);
     	deviceId = CommonUtils.getJsonValue(deviceInfo,"device_id");
		macAddress = CommonUtils.getJsonValue(deviceInfo,"mac");
		
		// Must run after the intent fields are read, since it builds the header texts from
		// subjectName and authorNames. It must also run before the branch below, which uses
		// contentLayout and errorLayout that it assigns.
		loadClicksInfo();
		if (CommonUtils.isNetworkAvailable(this)) {
			loadRecommendations();
		}else{
		     // Offline start: the covers are hidden and the error layout is shown until the
		     // disconnect button succeeds.
		     contentLayout.setVisibility(View.INVISIBLE);
		     errorLayout.setVisibility(View.VISIBLE);
		}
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

     /**
      * 初始化加载 view 信息
      */
	public void loadClicksInfo() {
		contentLayout = (LinearLayout) findViewById(R.id.layout1);
		errorLayout = (RelativeLayout) findViewById(R.id.layout2);
		disconnectButton = (Button) findViewById(R.id.disconnect);
		disconnectButton.setOnClickListener(this);
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		
		subjectText = (TextView) findViewById(R.id.subject);
		// The subject header is the intent's subject name followed by a fixed resource string.
		subjectText.setText(subjectName + getResources().getString(R.string.recomm_sub));
		this.authorText = (TextView) findViewById(R.id.author);
		String tmp = "";
		if(this.authorNames != null && !"".equals(authorNames)){
		     int authAmount = authorNames.length;
		     // Only the first two author names are shown, joined with no separator: {"A","B","C"}
		     // gives "AB". A single name is used alone.
		     if(authAmount >= 2){
		          tmp = this.authorNames[0] + this.authorNames[1];
		     }else{
		          tmp = this.authorNames[0];
		     }
		}
		this.authorText.setText(tmp + getResources().getString(R.string.recomm_aut));
		this.hotBookText = (TextView) findViewById(R.id.hotbook);
		this.hotBookText.setText(getResources().getString(R.string.recomm_top));
		
		subName1 = (TextView) findViewById(R.id.sub_name_1);
		subName2 = (TextView) findViewById(R.id.sub_name_2);
		subName3 = (TextView) findViewById(R.id.sub_name_3);
		authName1 = (TextView) findViewById(R.id.aut_name_1);
		authName2 = (TextView) findViewById(R.id.aut_name_2);
		authName3 = (TextView) findViewById(R.id.aut_name_3);
		topName1 = (TextView) findViewById(R.id.top_name_1);
		topName2 = (TextView) findViewById(R.id.top_name_2);
		topName3 = (TextView) findViewById(R.id.top_name_3);
		
		subImage1 = (ImageView) findViewById(R.id.sub_image_1);
		subImage1.setOnClickListener(this);
		subImage2 = (ImageView) findViewById(R.id.sub_image_2);
		subImage2.setOnClickListener(this);
		subImage3 = (ImageView) findViewById(R.id.sub_image_3);
		subImage3.setOnClickListener(this);
		
		authImage1 = (ImageView) findViewById(R.id.aut_image_1);
		authImage1.setOnClickListener(this);
		authImage2 = (ImageView) findViewById(R.id.aut_image_2);
		authImage2.setOnClickListener(this);
		authImage3 = (ImageView) findViewById(R.id.aut_image_3);
		authImage3.setOnClickListener(this);
		
		topImage1 = (ImageView) findViewById(R.id.top_image_1);
		topImage1.setOnClickListener(this);
		topImage2 = (ImageView) findViewById(R.id.top_image_2);
		topImage2.setOnClickListener(this);
		topImage3 = (ImageView) findViewById(R.id.top_image_3);
		topImage3.setOnClickListener(this);

		// Covers keep a 118:153 shape scaled from a 480-wide layout. On a 720-pixel screen the
		// width is 720*118/480 = 177 and the height is 153*177/118 = 229 after integer division;
		// multiplying before dividing keeps the precision.
		int tmpWidth = screenWidth * 118 / 480;
		int tmpHeight = 153*tmpWidth/118;
		// All nine views receive the very same LayoutParams object, so a later size change on one
		// changes all of them.
		ViewGroup.LayoutParams params = subImage1.getLayoutParams();
		params.height = tmpHeight;
		params.width = tmpWidth;
		subImage1.setLayoutParams(params);
		subImage2.setLayoutParams(params);
		subImage3.setLayoutParams(params);
		authImage1.setLayoutParams(params);
		authImage2.setLayoutParams(params);
		authImage3.setLayoutParams(params);
		topImage1.setLayoutParams(params);
		topImage2.setLayoutParams(params);
		topImage3.setLayoutParams(params);
		
	}

	/**
	 * 按键监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Hands the current book id and name back through TabSelectActivity's static fields
			// and steps AppConstants.sortType down by one. The back button makes the same three
			// updates.
			TabSelectActivity.lastTag = bigBookId;
			TabSelectActivity.pendingFlag = bigBookName;
			AppConstants.sortType--;
			finish();
		}
		// True for every key, so no key gets default handling; only back does anything.
		return true;
	}
	
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
               // Same updates as the back key in a different order, which does not change the
               // result.
               AppConstants.sortType--;
               TabSelectActivity.lastTag = bigBookId;
               TabSelectActivity.pendingFlag = bigBookName;
			finish();
			break;
		case R.id.sub_image_1:
			// Slot n needs at least n books in its list. Before a reply, or when the server
			// returned fewer, the tap is ignored. The same pattern repeats for every slot with
			// indexes 0 to 2.
			if(subjectBooks.size() >= 1){
			     // Opens the detail screen only when both id and name are non-empty. The book name
			     // is then put in a map, which is left empty when the name is blank, for the call
			     // below.
			     needsRealtimeStat(subjectBooks.get(0).getBigbook_id(), subjectBooks.get(0).getBigbook_name());
			     String bookname = this.subjectBooks.get(0).getBigbook_name();
			     HashMap<String,String> map = new HashMap<String,String>();
			     if(bookname != null && !"".equals(bookname)){
			          map.put("bookname", bookname);
			     }
			     com.umeng.a.f.a(RecommendActivity.this, "relevant_recommend", map);
			}
			
			break;
		case R.id.sub_image_2:
			if(subjectBooks.size() >= 2){
			     needsRealtimeStat(subjectBooks.get(1).getBigbook_id(), subjectBooks.get(1).getBigbook_name());
			     String bookname = this.subjectBooks.get(1).getBigbook_name();
			     HashMap<String,String> map = new HashMap<String,String>();
			     if(bookname != null && !"".equals(bookname)){
			          map.put("bookname", bookname);
			     }
			     com.umeng.a.f.a(RecommendActivity.this, "relevant_recommend", map);
			}
			
			break;
		case R.id.sub_image_3:
			if(subjectBooks.size() >= 3){
			     needsRealtimeStat(subjectBooks.get(2).getBigbook_id(), subjectBooks.get(2).getBigbook_name());
			     String bookname = this.subjectBooks.get(2).getBigbook_name();
			     HashMap<String,String> map = new HashMap<String,String>();
			     if(bookname != null && !"".equals(bookname)){
			          map.put("bookname", bookname);
			     }
			     com.umeng.a.f.a(RecommendActivity.this, "relevant_recommend", map);
			}
			break;
		// Hot-title slots read topBooks with the same guard and steps.
		case R.id.top_image_1://最热漫画
			if(topBooks.size() >= 1){
			     needsRealtimeStat(topBooks.get(0).getBigbook_id(), topBooks.get(0).getBigbook_name());
			     String bookname = this.topBooks.get(0).getBigbook_name();
			     HashMap<String,String> map = new HashMap<String,String>();
			     if(bookname != null && !"".equals(bookname)){
			          map.put("bookname", bookname);
			     }
			     com.umeng.a.f.a(RecommendActivity.this, "relevant_recommend", map);
			}
			
			break;
		case R.id.top_image_2://最热漫画
			if(topBooks.size() >= 2){
			     needsRealtimeStat(topBooks.get(1).getBigbook_id(), topBooks.get(1).getBigbook_name());
			     String bookname = this.topBooks.get(1).getBigbook_name();
			     HashMap<String,String> map = new HashMap<String,String>();
			     if(bookname != null && !"".equals(bookname)){
			          map.put("bookname", bookname);
			     }
			     com.umeng.a.f.a(RecommendActivity.this, "relevant_recommend", map);
			}
			
			break;
		case R.id.top_image_3://最热漫画
			if(topBooks.size() >= 3){
			     needsRealtimeStat(topBooks.get(2).getBigbook_id(), topBooks.get(2).getBigbook_name());
			     String bookname = this.topBooks.get(2).getBigbook_name();
			     HashMap<String,String> map = new HashMap<String,String>();
			     if(bookname != null && !"".equals(bookname)){
			          map.put("bookname", bookname);
			     }
			     com.umeng.a.f.a(RecommendActivity.this, "relevant_recommend", map);
			}
			break;
		// Author slots read authorBooks with the same guard and steps.
		case R.id.aut_image_1:
			if(authorBooks.size() >= 1){
			     needsRealtimeStat(authorBooks.get(0).getBigbook_id(), authorBooks.get(0).getBigbook_name());
			     String bookname = this.authorBooks.get(0).getBigbook_name();
			     HashMap<String,String> map = new HashMap<String,String>();
			     if(bookname != null && !"".equals(bookname)){
			          map.put("bookname", bookname);
			     }
			     com.umeng.a.f.a(RecommendActivity.this, "relevant_recommend", map);
			}
			break;
		case R.id.aut_image_2:
			if(authorBooks.size() >= 2){
			     needsRealtimeStat(authorBooks.get(1).getBigbook_id(), authorBooks.get(1).getBigbook_name());
			     String bookname = this.authorBooks.get(1).getBigbook_name();
			     HashMap<String,String> map = new HashMap<String,String>();
			     if(bookname != null && !"".equals(bookname)){
			          map.put("bookname", bookname);
			     }
			     com.umeng.a.f.a(RecommendActivity.this, "relevant_recommend", map);
			}
			break;
		case R.id.aut_image_3:
			if(authorBooks.size() >= 3){
			     needsRealtimeStat(authorBooks.get(2).getBigbook_id(), authorBooks.get(2).getBigbook_name());
			     String bookname = this.authorBooks.get(2).getBigbook_name();
			     HashMap<String,String> map = new HashMap<String,String>();
			     if(bookname != null && !"".equals(bookname)){
			          map.put("bookname", bookname);
			     }
			     com.umeng.a.f.a(RecommendActivity.this, "relevant_recommend", map);
			}
			break;
		case R.id.disconnect :
			// Retries only if the network is back. The layouts are swapped at once, before any
			// reply, so the covers show their old or placeholder images until it arrives.
			if(CommonUtils.isNetworkAvailable(this)){
				loadRecommendations();
				contentLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
     /**
      * 加载相关推荐信息
      */
     public void loadRecommendations(){
    	 
    	 //参数解析
    	 JSONArray bookid = new JSONArray();
    	 // Every value is sent as a JSON array, even single ones.
    	 bookid.put(this.bigBookId);
    	 
    	 JSONArray authorname = new JSONArray();
    	 // With no author extra, the authorname array is sent empty.
    	 if(this.authorNames != null && !"".equals(authorNames)){
    		 for(int i = 0;i < authorNames.length;i++){
    			 authorname.put(authorNames[i]);
    		 }
    	 }
    	 
    	 JSONArray subjectname = new JSONArray();
    	 subjectname.put(this.subjectName);
    	 
    	 JSONObject params = new JSONObject();
    	 try {
			params.put("bookid", bookid);
			params.put("authorname", authorname);
			params.put("subjectname", subjectname);
			params.put("channelid",channelId);
			params.put("deviceid", deviceId);
			params.put("mac", macAddress);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	 
		// Checked again because both onCreate and the retry button call in; when offline this
		// shows a long toast instead.
		if (CommonUtils.isNetworkAvailable(this)) {
			this.extraParams.clear();
			String jsonParam = null;
			try {
				// The whole JSON text is URL-encoded as UTF-8 before posting with request code -1.
				// onStatUploaded handles any reply without checking that code.
				jsonParam = URLEncoder.encode(params.toString(), "utf-8");
				postJsonBody("http://api.example/comic/gltj_v2", jsonParam, true, -1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}else{
			Toast.makeText(RecommendActivity.this, R.string.detail_net_error, Toast.LENGTH_LONG).show();
		}
    }

     @Override
     protected void onStatUploaded(String result, int requestCode) {
          super.onStatUploaded(result, requestCode);  
          // A null reply and a code other than "200" both show the same fixed toast.
          if(result == null){
               this.showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT);
          }else if("200".equals(CommonUtils.getJsonValue(result,"code"))){//数据正确返回
               // info holds three JSON list texts, one per row, each read separately.
               String detail = CommonUtils.getJsonValue(result,"info");
               String subjectBigBook = CommonUtils.getJsonValue(detail,"subjectBigBooks");
               String authorBigBook = CommonUtils.getJsonValue(detail,"authorBigBooks");
               String topBigBook = CommonUtils.getJsonValue(detail,"topBigBooks");
               // A list text of two characters or fewer, such as "[]", is skipped, so an empty
               // result leaves that row's old list and covers as they were.
               if(subjectBigBook != null && !"".equals(subjectBigBook)){//先按照同类推荐数据
                    int mlength = subjectBigBook.length();
                    if(mlength > 2){
                         // Each row uses its own token class only to give Gson the
                         // list-of-RecommendBean type.
                         Type type = new RecommendListTypeToken(this).getType();
                         Gson gson = new Gson();
                         this.subjectBooks.clear();
                         // The field now points at the newly parsed list, which the click handlers
                         // index.
                         this.subjectBooks =  gson.fromJson(subjectBigBook, type);
                         // Every book is walked, but only indexes 0 to 2 have views; later ones
                         // stay in the list unused by the screen.
                         for(int i = 0;i < this.subjectBooks.size();i++){
                              RecommendBean rb = subjectBooks.get(i);
                              switch(i){
                              case 0:
                                   String url = rb.getCoverurl();
                                   this.imageLoader.displayImage(url, subImage1,displayOptions, null);
                                   subName1.setText(rb.getBigbook_name());
                                   break;
                              case 1:
                                   url = rb.getCoverurl();
                                   this.imageLoader.displayImage(url, subImage2,displayOptions, null);
                                   subName2.setText(rb.getBigbook_name());
                                   break;
                              case 2:
                                   url = rb.getCoverurl();
                                   this.imageLoader.displayImage(url, subImage3,displayOptions, null);
                                   subName3.setText(rb.getBigbook_name());
                                   break;
                              }
                              
                         }
                    }
               }
               // Same steps as the subject row, filling the author views and authorBooks.
               if(authorBigBook != null && !"".equals(authorBigBook)){//作者推荐数据
                    int mlength = authorBigBook.length();
                    if(mlength > 2){
                         Type type = new RecommendBeanListToken(this).getType();
                         Gson gson = new Gson();
                         this.authorBooks.clear();
                         this.authorBooks =  gson.fromJson(authorBigBook, type);
                         for(int i = 0;i < this.authorBooks.size();i++){
                              RecommendBean rb = authorBooks.get(i);
                              switch(i){
                              case 0:
                                   String url = rb.getCoverurl();
                                   this.imageLoader.displayImage(url, authImage1,displayOptions, null);
                                   this.authName1.setText(rb.getBigbook_name());
                                   break;
                              case 1:
                                   url = rb.getCoverurl();
                                   this.imageLoader.displayImage(url, authImage2,displayOptions, null);
                                   this.authName2.setText(rb.getBigbook_name());
                                   break;
                              case 2:
                                   url = rb.getCoverurl();
                                   this.imageLoader.displayImage(url, authImage3,displayOptions, null);
                                   this.authName3.setText(rb.getBigbook_name());
                                   break;
                              }
                         }
                    }
               }
               // Same steps again for the hottest-title views and topBooks.
               if(topBigBook != null && !"".equals(topBigBook)){//最热推荐数据
                    int mlength = topBigBook.length();
                    if(mlength > 2){
                         Type type = new RecommendBeanListTypeToken(this).getType();
                         Gson gson = new Gson();
                         this.topBooks.clear();
                         this.topBooks =  gson.fromJson(topBigBook, type);
                         for(int i = 0;i < this.topBooks.size();i++){
                              RecommendBean rb = topBooks.get(i);
                              switch(i){
                              case 0:
                                   String url = rb.getCoverurl();
                                   this.imageLoader.displayImage(url, topImage1,displayOptions, null);
                                   this.topName1.setText(rb.getBigbook_name());
                                   break;
                              case 1:
                                   url = rb.getCoverurl();
                                   this.imageLoader.displayImage(url, topImage2,displayOptions, null);
                                   this.topName2.setText(rb.getBigbook_name());
                                   break;
                              case 2:
                                   url = rb.getCoverurl();
                                   this.imageLoader.displayImage(url, topImage3,displayOptions, null);
                                   this.topName3.setText(rb.getBigbook_name());
                                   break;
                              }
                         }
                    }
               }
          }else{
               this.showToast("\u4eb2\uff01\u670d\u52a1\u5668\u51fa\u95ee\u9898\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", Toast.LENGTH_SHORT);
          }
     }
     
     /**
      * 漫画选择跳转方法
      */
     public void needsRealtimeStat(String bigbook_id,String bigbook_name){
          // Requires both id and name to be non-empty, yet passes only the id to
          // BookDetailActivity. This screen stays open underneath, so back returns here.
          if(bigbook_id != null && !"".equals(bigbook_id)){
                  if(bigbook_name != null && !"".equals(bigbook_name)){
               Intent it = new Intent(RecommendActivity.this,BookDetailActivity.class);
                    it.putExtra("bigBookId", bigbook_id);
               this.startActivity(it);
          }
          }
     }

}

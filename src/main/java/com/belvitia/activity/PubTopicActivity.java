/*
 * Screen for writing and posting a titled discussion entry that has no rating. onClick checks the
 * title and content, then submitDiscuss sends them as URL-encoded JSON through postJsonBody and
 * prepares resultIntent. onStatUploaded reads the server reply. The requestType and resultIntent
 * fields carry state from the submit step to the reply handler, and a reply is acted on only when
 * requestType is 1. On success the user's discuss count is raised in memory and in the local USER
 * table, and the screen closes with result code 25; cancel or back closes it with RESULT_CANCELED.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvitia.bean.MyDiscussDetialBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布新评论
 */
public class PubTopicActivity extends BaseActivity implements View.OnClickListener{

	private ImageView publishButton = null;			//发布评论button
	private ImageView cancelButton = null;			//取消发布微博
	private EditText titleEdit = null;				//发布的微博标题
	private EditText contentEdit = null;			//发布的微博内容
	/**
	 * Built in submitDiscuss, then given the server id in onStatUploaded before it is passed to
	 * setResult.
	 */
	private Intent resultIntent = null;				//发布微博成功后需要将发表的微博返回
	/**
	 * Set to 1 by submitDiscuss; onStatUploaded only acts on a 200 reply when it holds 1.
	 */
	private int requestType;						//当前请求的类型
	
	public DatabaseHelper db;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubtopic);
		// Opened here because onStatUploaded later writes the new discuss count through db.
		db = DatabaseHelper.getInstance(this);
		db.open();
		loadClicksInfo();
	}
	
	/**
	 * 初始化发布新微博页面的相关控件设置监听
	 */
	private void loadClicksInfo() {
		//确认发布微博
		publishButton = (ImageView)findViewById(R.id.btn_publish_topic);
		//取消发布微博
		cancelButton = (ImageView)findViewById(R.id.btn_cancle_publish);
		//微博标题
		titleEdit = (EditText)findViewById(R.id.editText_publish_topic_title);
		//微博内容
		contentEdit = (EditText)findViewById(R.id.editText_publish_topic_content);
		
		//设置可点击
		publishButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//确认发布微博
		case R.id.btn_publish_topic:
			final String title = titleEdit.getText().toString().trim();
			final String content = contentEdit.getText().toString().trim();
			//判断用户输入的评论大小以及是否输入主题
			if(CommonUtils.isEmpty(title)){
				showCenterToast(getString(R.string.discuss_title_no),2);
				return;
			}else if(CommonUtils.isEmpty(content)){
				showCenterToast(getString(R.string.discuss_content_no),2);
				return;
			}else if(title.length() < 3){
				showCenterToast(getString(R.string.discuss_title_limit1),2);
				return;
			}else if(title.length() > 30){
				showCenterToast(getString(R.string.discuss_title_limit2),2);
				return;
			}else if(content.length() < 10){
				showCenterToast(getString(R.string.duscuss_content_10),2);
				return;
			}
			//保存用户评论信息
			MyDiscussDetialBean beab = new MyDiscussDetialBean();
			// The bean only carries values to submitDiscuss; the uid goes into its id field.
			beab.id = AppConstants.currentUser.uid;
			beab.title = title;
			beab.content = content;
			//提交评论
			submitDiscuss(beab);
			break;
		//取消发布微博则将用户所填写的信息取消,并且返回原来的微博列表界面
		case R.id.btn_cancle_publish:
			// Cancel and the back key end the screen the same way, so the caller gets
			// RESULT_CANCELED with no extras.
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
	
	
	@Override
	protected void onStatUploaded(String s,int flag) {
		super.onStatUploaded(s,flag);
		//1.先判断返回值是否为空 
		if(s == null){
			showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
		}
		else{
			//2.解析code
			String code = CommonUtils.getJsonValue(s,"code");
			// The code is compared as text, so success needs code "200"; any other code shows the
			// reply's code_msg.
			if("200".equals(code)){
				switch(requestType){
				case 1:
					//*********** 评论成功后发表成功
					String info = CommonUtils.getJsonValue(s, "info");
					if(!CommonUtils.isEmpty(info)){
						String id = CommonUtils.getJsonValue(info, "id");
						System.out.println(id);
						if(!CommonUtils.isEmpty(id)){
							//更新本地数据库用户的评论数+1 并保存到数据库中
							AppConstants.currentUser.discusscount = (Integer.parseInt(AppConstants.currentUser.discusscount) + 1 )+ "";
							ContentValues cv = new ContentValues();
							cv.put("DISCUSSCOUNT", AppConstants.currentUser.discusscount);
							db.update("USER", cv, "UID = " + AppConstants.currentUser.uid, null); 
							//提示评论成功
							showCenterToast(getString(R.string.discuss_success),2);
							resultIntent.putExtra("id", id);
							
							// Result code 25 with the extras from submitDiscuss plus the new id
							// tells the caller that a post was created.
							setResult(25, resultIntent);							
							finish();
						}else{
							showCenterToast(getString(R.string.discuss_fail),2);
						}
					}
					break;
				}
			}else{
				showCenterToast(CommonUtils.getJsonValue(s,"code_msg"),2);
			}
		}
	}
	
		
	/**
	 * 捕捉返回键，取消发布并关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and finishes with RESULT_CANCELED; other keys keep their default
		// handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	

	
	@SuppressLint("SimpleDateFormat")
	private void submitDiscuss(MyDiscussDetialBean discussBean) {
		//点击提交评论之后
		System.out.println("点击了提交！！");
		if(CommonUtils.isNetworkAvailable(PubTopicActivity.this)){
			// extraParams, inherited from BaseActivity, is emptied before each post.
			extraParams.clear();
			JSONObject jsonObject = new JSONObject();
			try {
				//所有参数都作为参数传输
				jsonObject.put("type", "0");
				jsonObject.put("userid", AppConstants.currentUser.uid);
				jsonObject.put("bigbookid", "0");
				jsonObject.put("gradescore", "0");
				jsonObject.put("title", discussBean.title);
				jsonObject.put("content", discussBean.content);
				jsonObject.put("communityid", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			requestType = 1;
			try {
				// The JSON text is URL-encoded as UTF-8 before posting; the reply is handled in
				// onStatUploaded under requestType 1.
				postJsonBody("http://comic-api.example/comic/adddiscuss", URLEncoder.encode(jsonObject.toString(), "utf-8"), true, -1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
			//时间转化
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timeString = sdf.format(new Date(System.currentTimeMillis()));
			resultIntent = new Intent();
			//将内容放入intent
			resultIntent.putExtra("profileimageurl", AppConstants.currentUser.profileimageurl);
			resultIntent.putExtra("content", discussBean.content);
			resultIntent.putExtra("title", discussBean.title);
			resultIntent.putExtra("screenname", AppConstants.currentUser.screenname);
			resultIntent.putExtra("replycount", "0");
			resultIntent.putExtra("userid", AppConstants.currentUser.uid);
			resultIntent.putExtra("createtime", timeString);
			
			System.out.println(timeString);
			
			
		}else{
			showCenterToast(getString(R.string.detail_net_error),2);
		}
	}

}

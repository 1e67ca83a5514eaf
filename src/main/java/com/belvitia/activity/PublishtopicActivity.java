/*
 * Screen for posting a rated review of one book. It reads bigbookid and from out of the starting
 * Intent and restores any star rating the user already gave that book today. onClick validates the
 * form, and submitDiscuss then posts it. The canRate flag and gradeScore are shared by the rating
 * listener, the submit checks and the reply handler, which together keep one stored rating per
 * user and book per day. A successful reply records the rating in DISCUSS_STAR, raises the user's
 * discuss count, and closes the screen with result 111 plus a DiscussBookListBean when from is 1,
 * or with result 21 otherwise.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.bean.DiscussStarBean;
import com.belvitia.database.DatabaseHelper;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishtopicActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Read from the "bigbookid" extra; used for the star lookup, the post and the stored rating
	 * row.
	 */
	private String bigBookId;
	/**
	 * The "from" extra; 1 selects result code 111 with listBean attached, and any other value
	 * selects result code 21.
	 */
	private int fromSource = 0;

	//已评过分时恢复原星级，否则记录新星级
	public class StarChangeListener implements RatingBar.OnRatingBarChangeListener{

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// When rating is blocked, the change is undone by putting gradeScore back on the bar.
			// The toast is skipped for the first event, while starClickCount is still 0.
			if(!canRate){
				if(starClickCount>0)
					showCenterToast(getString(R.string.discuss_star_2),2);
				ratingBar.setRating(gradeScore);
			}else{
				// While rating is allowed, the bar's value is kept in gradeScore, which
				// onStatUploaded later stores.
				gradeScore = rating;
			}
			
			starClickCount++;
		}
	}
	
	private int starClickCount = 0;
	
	private Button publishButton = null;			//发布评论button
	private Button cancelButton = null;				//取消发布微博
	private EditText titleEdit = null;				//发布的微博标题
	private EditText contentEdit = null;			//发布的微博内容
	private RatingBar ratingBar = null;				//评论时候的星级
	/**
	 * Restored from DISCUSS_STAR when a rating exists for this book and user; otherwise it follows
	 * the user's choice.
	 */
	private float gradeScore = 0;
	private Intent resultIntent = null;				//发布微博成功后需要将发表的微博返回
	private DiscussBookListBean listBean;
	private int requestType;						//当前请求的类型
	//判断是否可以评分
	public boolean canRate = true;
	public DatabaseHelper db;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishtopic);
		db = DatabaseHelper.getInstance(this);
		db.open();
		// Order matters: stale star rows are purged first, then the stored star is looked up, then
		// initViews shows gradeScore and installs the listener that reads canRate.
		loadClicksInfo();
		Intent intent = getIntent();
		bigBookId = intent.getStringExtra("bigbookid");
		fromSource = intent.getIntExtra("from",0);
		loadExistingStar(bigBookId);
		initViews();
	}
	
	
	
	private void loadClicksInfo() {
		//如果日期与现在不相同，那么清空星级表，重新投票
		String deleteStarSQL = "DELETE FROM DISCUSS_STAR WHERE date(CREATETIME) <> date('now','localtime');";
		db.execSQL(deleteStarSQL);
	}
	
	public void loadExistingStar(String subjectid) {
		if(!CommonUtils.isEmpty(subjectid)){
			// The book id and uid are bound as strings and only the first matching row is read. An
			// empty book id skips the lookup and leaves canRate true.
			String mSql = "select * from DISCUSS_STAR where bigbookid = ? and UID = ?";
			Cursor c = db.rawQuery(mSql, new String[]{subjectid, String.valueOf(AppConstants.currentUser.uid)});
			if(c.getCount() > 0){
				c.moveToFirst();
				gradeScore = c.getFloat(c.getColumnIndex("GRADESCORE"));
				canRate = false;
			}
			c.close();
		}
	}



	/**
	 * 初始化发布新微博页面的相关控件设置监听
	 */
	private void initViews() {
		//确认发布微博
		publishButton = (Button)findViewById(R.id.btn_publishtopic);
		//取消发布微博
		cancelButton = (Button)findViewById(R.id.btn_canclepub);
		//微博标题
		titleEdit = (EditText)findViewById(R.id.editText_publishtopic_title);
		//微博内容
		contentEdit = (EditText)findViewById(R.id.editText_publishtopic_content);
		//评论星级
		ratingBar = (RatingBar)findViewById(R.id.ratingbar_publishtopic);
		// 默认
		ratingBar.setStepSize(1.0f);
		ratingBar.setOnRatingBarChangeListener(new StarChangeListener());
		ratingBar.setOnClickListener(this);
		// Shows the restored rating, or zero when none was found; step size 1 keeps values to
		// whole stars.
		ratingBar.setRating(gradeScore);
		
		publishButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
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
			if("200".equals(code)){
				switch(requestType){
				case 1:
					//*********** 评论成功后发表成功
					String info = CommonUtils.getJsonValue(s, "info");
					if(!CommonUtils.isEmpty(info)){
						String id = CommonUtils.getJsonValue(info, "id");
						String subjectName = CommonUtils.getJsonValue(info, "subjectName");
						System.out.println(id);
						if(!CommonUtils.isEmpty(id)){
							//本地保存星级
							if(canRate){
								ContentValues cv = new ContentValues();
								cv.put("uid", AppConstants.currentUser.uid);
								cv.put("bigbookid", bigBookId);
								cv.put("gradescore", gradeScore);
								cv.put("discusstime", System.currentTimeMillis());
								db.insert("DISCUSS_STAR",cv);
							}
							//更新本地数据库用户的评论数+1 并保存到数据库中
							AppConstants.currentUser.discusscount = (Integer.parseInt(AppConstants.currentUser.discusscount) + 1 )+ "";
							ContentValues cv = new ContentValues();
							cv.put("DISCUSSCOUNT", AppConstants.currentUser.discusscount);
							db.update("USER", cv, "UID = " + AppConstants.currentUser.uid, null); 
							//提示评论成功
							showCenterToast(getString(R.string.discuss_success),2);
							//评论内容置空 
							contentEdit.setText("");	
							//星级将不可再点
							canRate = false;
							// The server id goes into both the Intent and listBean, and
							// subjectName from the reply fills listBean's sujectname.
							resultIntent.putExtra("id", id);
							listBean.id = id;
							listBean.sujectname = subjectName;
							// listBean exists only after submitDiscuss, which always runs before a
							// reply under requestType 1.
							if(fromSource == 1){
								resultIntent.putExtra("listBean",listBean);
								setResult(111, resultIntent);
							}else{
								setResult(21, resultIntent);	
							}
							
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
	 * 为button点击时添加事件的监听
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//确认发布微博
		case R.id.btn_publishtopic:
			// 0. 判断星级
			if(canRate && ratingBar.getRating() == 0){
				showCenterToast(getString(R.string.discuss_star_no),2);
				return;
			}else{
				// Checks run on the trimmed text and stop at the first failure: empty title, empty
				// content, title under 3, content under 10 or over 500, then title over 30. For
				// example, a 600-character content with a 2-character title reports the title
				// first.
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
				}else if(content.length() < 10){
					showCenterToast(getString(R.string.duscuss_content_10),2);
					return;
				}else if(content.length() > 500){
					showCenterToast(getString(R.string.duscuss_content_500),2);
					return;
				}else if(title.length() > 30){
					showCenterToast(getString(R.string.discuss_title_limit2),2);
					return;
				}else if(content.length() > 500){
					showCenterToast(getString(R.string.duscuss_content_500),2);
					return;
				}
				//保存用户评论信息
				DiscussStarBean beab = new DiscussStarBean();
				beab.uid = AppConstants.currentUser.uid;
				beab.bigbookid = bigBookId;
				// The star sent is the bar's current value, which equals the stored rating when
				// canRate is false.
				beab.gradescore = ratingBar.getRating();
				beab.title = title;
				beab.content = content;
				
				//提交评论
				submitDiscuss(beab);
			}
			break;
		//取消发布微博则将用户所填写的信息取消,并且返回原来的微博列表界面
		case R.id.btn_canclepub:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void submitDiscuss(DiscussStarBean discussStarBean) {
		if(CommonUtils.isNetworkAvailable(PublishtopicActivity.this)){
			extraParams.clear();
			JSONObject jsonObject = new JSONObject();
			try {
				//所有参数都作为参数传输
				jsonObject.put("userid", discussStarBean.uid);
				jsonObject.put("type", "0");
				jsonObject.put("bigbookid", discussStarBean.bigbookid);
				jsonObject.put("gradescore", discussStarBean.gradescore);
				jsonObject.put("title", discussStarBean.title);
				jsonObject.put("content", discussStarBean.content);
				jsonObject.put("communityid", "2");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			requestType = 1;
			try {
				// The JSON text is URL-encoded as UTF-8; the reply is handled in onStatUploaded
				// under requestType 1.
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
			resultIntent.putExtra("content", discussStarBean.content);
			resultIntent.putExtra("title", discussStarBean.title);
			resultIntent.putExtra("screenname", AppConstants.currentUser.screenname);
			resultIntent.putExtra("replycount", "0");
			resultIntent.putExtra("gradescore", discussStarBean.gradescore + "");
			resultIntent.putExtra("userid", AppConstants.currentUser.uid);
			resultIntent.putExtra("createtime", timeString);
			

			// listBean mirrors the result extras so that a caller started with from 1 gets the
			// whole entry. Its id and subject name are filled in from the reply.
			listBean = new DiscussBookListBean();
			listBean.profileimageurl = AppConstants.currentUser.profileimageurl;
			listBean.content = discussStarBean.content;
			listBean.title = discussStarBean.title;
			listBean.screenname = AppConstants.currentUser.screenname;
			listBean.replycount = "0";
			listBean.gradescore = discussStarBean.gradescore + "";
			listBean.userid = AppConstants.currentUser.uid;
			listBean.createtime = timeString;
		}else{
			showCenterToast(getString(R.string.detail_net_error),2);
		}
	}
	

	/**
	 * 捕捉返回键，取消发布并关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is consumed and finishes with RESULT_CANCELED, the same as the cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	

}

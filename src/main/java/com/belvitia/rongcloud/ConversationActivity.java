package com.belvitia.rongcloud;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitia.activity.BaseActivity;
import com.belvitia.activity.R;
import com.belvitia.utils.CommonUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

import org.json.JSONObject;

public class ConversationActivity extends BaseActivity implements RongIM.UserInfoProvider {
	private TextView titleView;
	private RelativeLayout backButton;
	String targetId;
	private String targetIds;
	Conversation.ConversationType conversationType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		if(RongIM.getInstance()!=null) {
			RongIM.setUserInfoProvider(this, true);
		}
		Intent intent = getIntent();
		// bindViews must run before initFromIntent, which can call setTitle on titleView.
		bindViews();
		initFromIntent(intent);		
		handleIntent(intent);
	}
	private void initFromIntent(Intent intent) {
		targetId = intent.getData().getQueryParameter("targetId");
		targetIds = intent.getData().getQueryParameter("targetIds");
		// The last path segment names the type: for example, a segment of private becomes PRIVATE.
		// An unknown name makes valueOf throw.
		conversationType = Conversation.ConversationType.valueOf(intent
				.getData().getLastPathSegment().toUpperCase(Locale.US));		
		loadConversationFragment(conversationType,targetId);
		
		// A stored user supplies the title through getPortraitUri, the field onStatUploaded fills
		// with the screen name.
		UserInfoRecord user = UserInfoManager.getInstance().findUser(targetId);			
		if(user == null){
			loadClicksInfo();
		}else{
			setTitle(user.getPortraitUri());
		}		
	}		
	
	/**
	 * Does nothing when offline, leaving the title blank. Otherwise it posts {"id": targetId} to
	 * the user-info URL through requestEncryptedPost.
	 */
	private void loadClicksInfo(){
		if(CommonUtils.isNetworkAvailable(this)){
			extraParams.clear();
			JSONObject object = new JSONObject();
			try {
				object.put("id", targetId);			
				String url = "http://api.example/comic_v2/userinfo";					
				requestEncryptedPost(url, object.toString(),true,4);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}		
	}
	@Override
	protected void onStatUploaded(String data, int requestType) {
		super.onStatUploaded(data, requestType);
		try{
			if(data == null){
				showToast("亲！服务器出问题了，请稍后再试！", Toast.LENGTH_SHORT);
			}else{
				String code = CommonUtils.getJsonValue(data, "code");
				if("200".equals(code)){
					String info = CommonUtils.getJsonValue(data, "info");					
					String username = CommonUtils.getJsonValue(info, "screenname");
					String portrait = CommonUtils.getJsonValue(info, "profileimageurl");	
					
					UserInfoRecord user = new UserInfoRecord();
					user.setPortraitUri(username);
					user.setName(targetId);
					user.setPortraitUrl(portrait);
					user.setType("0");
					
					UserInfo userInfo = new UserInfo(targetId, username, Uri.parse(portrait));					
					RongIM.getInstance().refreshUserInfoCache(userInfo);	
					
					if(UserInfoManager.getInstance()!= null){
						UserInfoManager.getInstance().saveUser(user);
					}
					
					setTitle(username);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	@Override
	public UserInfo getUserInfo(String userId) {
		
		return null;
	}

	@SuppressLint("NewApi")
	void loadConversationFragment(Conversation.ConversationType conversationType, String targetId) {
		ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
				.appendQueryParameter("targetId", targetId).build();
		fragment.setUri(uri);
	}
	/**
	 * Acts only on rong: Uris. A push-launched screen always connects. Otherwise an existing
	 * client just reloads the fragment, and without one the screen connects with the saved token,
	 * which defaults to an empty string.
	 */
	private void handleIntent(Intent intent) {
		String token = getStringPref("rongtoken", "");
		if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
			if (intent.getData().getQueryParameter("push") != null
					&& intent.getData().getQueryParameter("push").equals("true")) {
				connectRong(token);
			} else if(RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient()!=null){
				loadConversationFragment(conversationType,targetId);
			} else {
				connectRong(token);
			}
		}
	}
	
	private void bindViews(){
		titleView = (TextView) findViewById(R.id.txt1);
		backButton = (RelativeLayout) findViewById(R.id.back);
		backButton.setOnClickListener(new BackClickListener(this));
	}
	private void setTitle(String title){
		titleView.setText(title);
	}
	@SuppressLint("NewApi")
	private void connectRong(String token) {

		if (getApplicationInfo().packageName.equals(getProcessName(getApplicationContext()))) {
				RongIM.connect(token, new ConnectListener(this));
		}
	}	
}

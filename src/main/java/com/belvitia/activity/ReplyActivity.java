/*
 * Shows a reply box sized to its content that posts a reply either to a discussion, given a
 * DiscussBookListBean extra, or to an earlier reply, given "id" and "userid" string extras. The
 * send button checks login and content, then submitReply posts the reply as encrypted JSON tagged
 * -1. onStatUploaded sends that tag to handleReplyResponse, which on code 200 posts an EventBus
 * event, sets a result and closes. A grid of text faces, filled from the emojis array, is shown by
 * the face button and hidden by the next key press.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvitia.adapter.FaceGridAdapter;
import com.belvitia.bean.DiscussBookListBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.KeyboardUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.KeyboardListenRelativeLayout;
import com.umeng.a.f;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends BaseActivity implements
		View.OnClickListener {

	private KeyboardListenRelativeLayout keyboardLayout;
	EditText inputEdit;
	private ImageView sendButton;
	GridView emojiGrid;
	
	

	/**
	 * When this bean is present, it takes precedence over replyId and replyUserId in onClick.
	 */
	private DiscussBookListBean discussBean;
	private String replyId;
	private String replyUserId;

	/**
	 * 设置该界面返回的内容
	 */
	private String replyContent;
	private String screenName;

	/**
	 * The fixed list of text faces passed to FaceGridAdapter in loadClicksInfo.
	 */
	String[] emojis = 
		{" ,,Ծ‸Ծ,,  "
		,"╬▔皿▔) "
		,"Σ( ° △ °|||)"
		,"（￣工￣lll）"
		," ( ＿ ＿)ノ｜"
		,"ˋ▽ˊ　"
		," _(:3 」∠)_  "
		,"（´∀｀*) "
		,"(*′▽`)"
		,"╮（╯＿╰）╭"
		,"(o>▽<)"
		,"(>◇< )"
		,"(>▽<)"
		,"(;>△<)"
		,"( >з<)"
		,"(o>ェ<)"
		,"(＞д＜)"
		,"(>皿<)"
		,"(/_＜。)"
		,"(ノ_<)"
		,"(＞。☆)"
		,"(-ω- )"
		,"(*ω* )"
		,"( ^ω^)"
		,"(;ω;)"
		,"(。ω。)"
		,"(￣ω￣)"
		,"(〃ω〃)"
		,"(≧ω≦)"
		,"( ＞ω＜)"
		,"(′ω`)"
		,"(/ω＼)"
		,"(/ω＼)"
		,"(/ω＼)"
		,"(ΦωΦ)"	
		,"(Ｕ△Ｕ●)"
		,"(ＵДＵ◎)"
		,"(′▽`〃)"
		,"(　′ｏ`)"
		,"(′ε` )"
		,"(′ー`)"
		,"( ′θ`)"
		,"(*′ノ0`)"
		,"( ′ロ` )"
		,"(′～`；）"
		,"(′︿`)"
		," (｀･д･´) "
		,"(′ｍ`）"
		,"(′0ノ`*)"
		,"（´∀｀*) "
		,"(●′ω`●) "
		," (′へ`、 )"
		,"(　；′⌒`)"
		};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		// Full width but only as tall as the content, so the window sits as a strip over the
		// screen behind it.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// All four extras may be absent; onClick decides from them which kind of reply to send.
		discussBean = (DiscussBookListBean) getIntent().getSerializableExtra("DiscussBookListBean");
		replyId = getIntent().getStringExtra("id");
		replyUserId = getIntent().getStringExtra("userid");
		screenName = getIntent().getStringExtra("screenname");
		loadClicksInfo();
	}

	/**
	 * @param user_id
	 *            用户id
	 * @param reply_contents
	 *            回复内容
	 * @param object_id
	 *            被回复用户的id
	 * @param discuss_id
	 *            评论id
	 * @param type
	 *            是否为评论回复，"1" 是，"0" 否
	 */
	private void submitReply(String user_id, String reply_contents, String object_id, String discuss_id, String type) {
		// With no network the method returns silently, without a message.
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			    JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("userid", user_id);
					jsonObject.put("discussid", discuss_id);
					jsonObject.put("replyuserid", object_id);
					jsonObject.put("content", reply_contents);
					jsonObject.put("isdiscussreplay", type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
				// The -1 tag is what routes the response to handleReplyResponse in onStatUploaded.
				requestEncryptedPost("http://api.comic.example/comic_v2/addreply", jsonObject.toString(), true, -1);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	@Override
	protected void onStatUploaded(String data, int requestId) {
		super.onStatUploaded(data, requestId);
		// Responses with any other tag are passed only to the base class.
		switch (requestId) {
		case -1:
			handleReplyResponse(data);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 处理回复响应
	 * @param data
	 */
	private void handleReplyResponse(String data) {
		try {
			// A null or non-200 response leaves the box open with the typed text still in place.
			if(null != data&&JsonUtils.getJsonValue(data, "code").equals("200")) {
				// Without a bean the reply was to an earlier reply: the event "6" is posted and
				// result code 10 carries the sent text back; with a bean the event is "5" and the
				// result is RESULT_OK.
				if(discussBean==null){
					EventBus.getDefault().post("6");
				ToastUtils.showLong(this,getString(R.string.reply_success1));
				Intent intent1 = new Intent();
				intent1.putExtra("content", replyContent);
				setResult(10, intent1);
				finish();
				}else{
					EventBus.getDefault().post("5");
					ToastUtils.showLong(this,getString(R.string.reply_success1));
					//返回成功与否
					Intent intent3  = new Intent();
					setResult(RESULT_OK, intent3);
					intent3.putExtra("isDiscuss", true);
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 处理错误响应
	 * 
	 */
	protected void handleError(Throwable error, String content,  int tag) {
		// Only dismisses the progress dialog; no error message is shown and the box stays open.
		dismissProgressDialog();
	}

	/**
	 * Any touch that no view has consumed, such as a tap on empty space, closes the box.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		f.a(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.face:
			KeyboardUtils.hideSoftInput(inputEdit, this);
			// This only shows the grid; hiding it is left to onKeyDown.
			if(null != emojiGrid && emojiGrid.getVisibility() == View.GONE) {
				emojiGrid.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.send:
			replyContent = inputEdit.getText().toString().trim();
			// A user without a uid is sent to LoginActivity instead, and the typed text is kept
			// but not sent.
			if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
				startActivity(new Intent(this, LoginActivity.class));
				Toast.makeText(this, getString(R.string.login_reply), Toast.LENGTH_SHORT).show();
			} else {
				if(CommonUtils.isEmpty(replyContent)){
					ToastUtils.showShort(this,getString(R.string.reply_null));
				}else if(discussBean!=null){
					submitReply(AppConstants.currentUser.uid, replyContent, discussBean.userid, discussBean.id, "1");
				} else if (replyId != null && replyUserId != null){
					submitReply(AppConstants.currentUser.uid,  replyContent, replyUserId, replyId, "0");
				}
			}
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// While the grid is visible, any key press only hides it and is consumed, so back does not
		// close the box.
		if(null != emojiGrid && emojiGrid.getVisibility() == View.VISIBLE) {
			emojiGrid.setVisibility(View.GONE);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void loadClicksInfo() {
		inputEdit = (EditText) findViewById(R.id.input);
		// The hint names the user being replied to; an empty screen name keeps the layout's
		// default hint.
		if(!CommonUtils.isEmpty(screenName))
			inputEdit.setHint(""+"回复"+screenName+":");
		sendButton = (ImageView) findViewById(R.id.send);
		sendButton.setOnClickListener(this);
		emojiGrid = (GridView)findViewById(R.id.gridView);
		emojiGrid.setAdapter(new FaceGridAdapter(emojis));
		keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.root);
		emojiGrid.setOnItemClickListener(new ReplyEmojiItemClickListener(ReplyActivity.this));
		keyboardLayout.setOnKeyboardStateChangedListener(new ReplyKeyboardStateListener(ReplyActivity.this));
	}
}

/*
 * Shows a reply box for a blog post in a full-width window, sends the reply to the server and
 * returns it to the screen that opened this one. onCreate reads the post and reply-target extras,
 * then loadClicksInfo wires the input, send button, face grid and keyboard listener. Send checks
 * that the user is logged in and the text is not empty before sendReply builds a JSON body and
 * posts it with request id -1. onStatUploaded routes that id to handleReplyResponse, which on code
 * "200" passes the reply text back through setResult and closes.
 */
package com.belvitia.activity;

import android.app.Activity;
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
import com.belvitia.bean.AtBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.KeyboardUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.widget.KeyboardListenRelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldBlogReplyActivity extends BaseActivity implements
		View.OnClickListener {

	private String blogId;
	private String replyType;
	private String typeTagId;
	private String typeTagName;
	/**
	 * Never null after onCreate: a missing extra becomes "", so the JSON body always carries a
	 * string for it.
	 */
	private String blogUserId;
	private ImageView sendView;
	private KeyboardListenRelativeLayout rootLayout;
	EditText inputEdit;
	GridView faceGrid;

	String[] faces = { " ,,Ծ‸Ծ,,  ", "╬▔皿▔) ", "Σ( ° △ °|||)", "（￣工￣lll）", " ( ＿ ＿)ノ｜",
			"ˋ▽ˊ　", " _(:3 」∠)_  ", "（´∀｀*) ", "(*′▽`)", "╮（╯＿╰）╭", "(o>▽<)", "(>◇< )",
			"(>▽<)", "(;>△<)", "( >з<)", "(o>ェ<)", "(＞д＜)", "(>皿<)", "(/_＜。)", "(ノ_<)",
			"(＞。☆)", "(-ω- )", "(*ω* )", "( ^ω^)", "(;ω;)", "(。ω。)", "(￣ω￣)", "(〃ω〃)",
			"(≧ω≦)", "( ＞ω＜)", "(′ω`)", "(/ω＼)", "(/ω＼)", "(/ω＼)", "(ΦωΦ)", "(Ｕ△Ｕ●)",
			"(ＵДＵ◎)", "(′▽`〃)", "(　′ｏ`)", "(′ε` )", "(′ー`)", "( ′θ`)", "(*′ノ0`)", "( ′ロ` )",
			"(′～`；）", "(′︿`)", " (｀･д･´) ", "(′ｍ`）", "(′0ノ`*)", "（´∀｀*) ", "(●′ω`●) ",
			" (′へ`、 )", "(　；′⌒`)" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		// Runs after setContentView so the window spans the screen width but is only as tall as
		// its content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		blogId = getIntent().getStringExtra("blogid");
		replyType = getIntent().getStringExtra("type");
		typeTagId = getIntent().getStringExtra("typetagid");
		typeTagName = getIntent().getStringExtra("typetagname");
		blogUserId = getIntent().getStringExtra("bloguserid") == null ? ""
				: getIntent().getStringExtra("bloguserid");
		LogUtils.debug("typetagname", typeTagName);
		// Must follow the extra reads above, because loadClicksInfo uses typeTagName to build the
		// input hint.
		loadClicksInfo();
	}

	/****
	 * 请求发布回复
	 * 
	 * @param blogid
	 *            博客ID
	 * @param content
	 *            评论内容
	 * @param type
	 *            回复类型
	 */
	private void sendReply(String blogid, String type, String content) {
		// With no network nothing is sent and no message is shown.
		if (CommonUtils.isNetworkAvailable(this)) {
			extraParams.clear();
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("blogid", blogid);
				jsonObject.put("userid", AppConstants.currentUser.uid);
				jsonObject.put("type", type);
				jsonObject.put("bloguserid", blogUserId);
				// The mention form is used only when both tag id and tag name are present and the
				// type is "1"; otherwise the plain text is sent as content.
				if (!TextUtils.isEmpty(typeTagId)
						&& !TextUtils.isEmpty(typeTagName) && type.equals("1")) {
					jsonObject.put("typetagid", typeTagId);
					jsonObject.put("typetagname", typeTagName);
					// With tag name "Ann" and text "hi", the content sent is "回复@Ann:hi".
					jsonObject.put("content", "回复@" + typeTagName + ":"
							+ content);
					JSONArray arr = new JSONArray();
					JSONObject jsonObjects = new JSONObject();
					jsonObjects.put("userid", typeTagId);
					// The mention starts at index 2, just after the two-character "回复" prefix. Its
					// length is the name length plus one to cover the "@". For "Ann" that gives
					// length "4", spanning "@Ann" at indices 2 to 5. Both numbers are sent as
					// strings.
					jsonObjects.put("beginindex", "" + 2);
					jsonObjects.put("length",
							"" + (typeTagName.length() + 1));
					arr.put(jsonObjects);
					jsonObject.put("atlist", arr);
				} else
					jsonObject.put("content", content);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				// The id -1 passed here is the value onStatUploaded matches to send the response
				// to handleReplyResponse.
				requestEncryptedPost("http://api.example/comic_v2/blogreplyadd",
						jsonObject.toString(), true, -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStatUploaded(String responseInfo, int id) {
		super.onStatUploaded(responseInfo, id);

		// Only the reply request's id -1 is handled; other ids fall through to the base class call
		// above.
		switch (id) {
		case -1:
			handleReplyResponse(responseInfo);
			break;

		default:
			break;
		}
	}

	private void handleReplyResponse(String responseInfo) {
		LogUtils.debug("reply_debug", "回复结果===============" + responseInfo);

		// A null response, or a code other than "200", leaves the dialog open with no message.
		if (responseInfo != null) {
			try {
				String code = JsonUtils.getJsonValue(responseInfo, "code");
				if (code.equals("200")) {
					ToastUtils.showLong(this,
							getString(R.string.reply_success1));

					// The text is read from the input again when the response arrives, not taken
					// from what sendReply sent.
					String replyInfomation = inputEdit.getText().toString()
							.trim();
					Intent replyIntent = new Intent();
					replyIntent.putExtra("isDiscuss", true);
					// The mention is added whenever a tag name exists, whatever the reply type.
					// AtBean gets the same numbers as the atlist in sendReply: the name length
					// plus one, and "2".
					if (!TextUtils.isEmpty(typeTagName)) {
						ArrayList<AtBean> atList = new ArrayList<AtBean>();
						atList.add(new AtBean(String
								.valueOf(typeTagName.length() + 1), "2",
								typeTagId));
						StringBuilder builder = new StringBuilder();
						// The start index "2" only lines up with the "@" if the reply string
						// resource is two characters long.
						builder.append(getResources().getString(R.string.reply))
								.append("@").append(typeTagName).append(":")
								.append(replyInfomation);
						replyIntent.putExtra("content", builder.toString());
						Bundle atBundle = new Bundle();
						atBundle.putSerializable("ats", atList);
						replyIntent.putExtras(atBundle);
					} else {
						replyIntent.putExtra("content", replyInfomation);
					}
					// The caller gets RESULT_OK with "isDiscuss", "content" and, for mentions, the
					// "ats" list.
					setResult(Activity.RESULT_OK, replyIntent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void handleRequestFailure(Throwable error, String responseInfo,
			int id) {

		// A failed request only dismisses the progress dialog; the dialog stays open and the typed
		// text is kept.
		dismissProgressDialog();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes, such as a tap outside the input area, closes the dialog
		// without sending.
		finish();
		return true;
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
		inputEdit = (EditText) findViewById(R.id.input);
		if (!CommonUtils.isEmptyString(typeTagName)) {
			inputEdit.setHint("回复" + typeTagName + ":");
		}
		sendView = (ImageView) findViewById(R.id.send);
		sendView.setOnClickListener(this);

		faceGrid = (GridView) findViewById(R.id.gridView);
		FaceGridAdapter faceAdapter = new FaceGridAdapter(faces);
		faceGrid.setAdapter(faceAdapter);

		rootLayout = (KeyboardListenRelativeLayout) findViewById(R.id.root);
		// Item and keyboard handling live in separate listener classes that receive this activity.
		faceGrid.setOnItemClickListener(new OldBlogReplyItemClickListener(this));
		rootLayout
				.setOnKeyboardStateChangedListener(new OldBlogReplyKeyboardListener(
						OldBlogReplyActivity.this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// While the face grid is visible, any key press only hides it and is consumed; otherwise
		// the key goes to the base class.
		if (faceGrid != null && faceGrid.getVisibility() == View.VISIBLE) {
			faceGrid.setVisibility(View.GONE);
			isConsumed = true;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			String content = inputEdit.getText().toString().trim();
			// 判断用户是否登录
			if (TextUtils.isEmpty(AppConstants.currentUser.uid)) {
				startActivity(new Intent(OldBlogReplyActivity.this,
						LoginActivity.class));
				Toast.makeText(OldBlogReplyActivity.this,
						getString(R.string.login_reply),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 判断用户是否留下了评论
			if (CommonUtils.isEmptyString(content)) {
				ToastUtils.showShort(this, getString(R.string.reply_null));
				return;
			}
			sendReply(blogId, replyType, content);
			break;
		case R.id.face:
			// The keyboard is hidden first, then the grid is shown. This branch only shows the
			// grid; hiding it happens in onKeyDown.
			KeyboardUtils.hideKeyboard(inputEdit, this);
			if (faceGrid != null && faceGrid.getVisibility() == View.GONE) {
				faceGrid.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}
}

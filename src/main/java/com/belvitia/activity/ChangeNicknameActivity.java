/*
 * Edits a nickname and returns it to the caller. The save view returns the trimmed text as the
 * "nickname" extra with RESULT_OK. Blank input keeps the screen open with a toast. The back image
 * finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.utils.ToastUtils;

public class ChangeNicknameActivity extends BaseActivity implements View.OnClickListener {

	private ImageView avatarView;
	private TextView saveButton;
	private EditText nicknameEdit;
	private String nickname;
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nickname);
		nickname = getIntent().getStringExtra("nickname");
		loadClicksInfo();
		bindListeners();
	}
	
	/**
	 * 加载页面视图
	 */
	private void loadClicksInfo(){
		// Despite its name, this field holds the back image iv_back.
		avatarView = (ImageView) findViewById(R.id.iv_back);
		saveButton = (TextView) findViewById(R.id.tv_ok);
		nicknameEdit = (EditText) findViewById(R.id.et_nickname);
	}
	
	/**
	 * 给视图绑定监听器
	 */
	private void bindListeners(){
		avatarView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:	//返回
			finish();
			break;
		case R.id.tv_ok:	//保存昵称
			// The text is trimmed first, so input made only of spaces counts as empty.
			nickname = nicknameEdit.getText().toString().trim();
			if( !TextUtils.isEmpty(nickname)){
				Intent data = new Intent();
				data.putExtra("nickname", nickname);
				setResult(RESULT_OK, data);
				finish();
			}else{
				ToastUtils.showLong(this, "昵称不能为空");
			}
			break;
		}
	}
}

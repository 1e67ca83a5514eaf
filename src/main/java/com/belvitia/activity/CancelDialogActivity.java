/*
 * Confirms a follow or unfollow choice in a dialog-styled activity and returns the answer. The
 * title shows the unfollow prompt when nowfollowstatus is "1" or "3", and the follow prompt
 * otherwise. Yes returns the launching intent with result code 1. Cancel or a tap on the
 * background returns RESULT_CANCELED. Back finishes with the default result.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 取消关注Dialog
 * 
 *
 */
public class CancelDialogActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private View bgView;
	private Button yesButton;
	private Button cancelButton;
	private String followStatus;
	private Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talent_dialog_layout);
		loadClicksInfo();
	}
	
	public void loadClicksInfo(){
		titleView = (TextView) findViewById(R.id.title_dialog_like);
		bgView = findViewById(R.id.bg_view);
		yesButton = (Button) findViewById(R.id.yes);
		cancelButton =(Button) findViewById(R.id.cancel);
		intent = getIntent();
		followStatus = intent.getStringExtra("nowfollowstatus");
		//判断文字的显示
		if("1".equals(followStatus) || "3".equals(followStatus)){
			titleView.setText(getString(R.string.like_not));
		}else{
			titleView.setText(getString(R.string.like_yes));
		}
		bgView.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes:
			// The result code is 1, not RESULT_OK (-1), so the caller must check for 1. The
			// launching intent goes back unchanged with its extras.
			setResult(1, intent);
			finish();
			break;
		case R.id.cancel:
		case R.id.bg_view:
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		}
	}
}

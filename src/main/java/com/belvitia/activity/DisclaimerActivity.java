/*
 * Shows the disclaimer text from a string resource, with a back button; unlike the other screens,
 * it extends Activity directly.
 */
package com.belvitia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DisclaimerActivity extends Activity{
	
	private TextView disclaimerView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);
		initViews();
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
	
	public void initViews() {
		disclaimerView = (TextView)this.findViewById(R.id.text);
		disclaimerView.setText(getResources().getString(R.string.disclaimer));
		
		Button button = (Button) findViewById(R.id.back);
		button.setOnClickListener(new DisclaimerCloseClickListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The method always returns true, so every key is reported as handled. Back finishes the
		// screen, and all other keys are consumed with no effect.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();// 返回
		}
		return true;
	}
}

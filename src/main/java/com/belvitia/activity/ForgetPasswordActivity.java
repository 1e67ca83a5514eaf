/*
 * Shows the forgotten-password layout and hands its back button to ForgetPasswordCloseListener.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

public class ForgetPasswordActivity extends BaseActivity {
	private Button backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new ForgetPasswordCloseListener(
				ForgetPasswordActivity.this));
	}

	/**
	 * Returns true for every key, so none reaches the default handling; only back acts, by
	 * finishing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
			finish();
		}
		return true;
	}

}

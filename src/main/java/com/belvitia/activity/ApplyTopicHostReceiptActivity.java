/*
 * Shows a receipt screen with back and confirm buttons. Both buttons and the back key simply
 * finish the activity, because onClick ignores which view was clicked.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class ApplyTopicHostReceiptActivity extends BaseActivity implements OnClickListener{
	private Button backButton;
	private Button confirmButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_topic_host_receipt);
		backButton = (Button)findViewById(R.id.back);
		confirmButton = (Button)findViewById(R.id.confirm);
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ApplyTopicHostReceiptActivity.this.finish();
		}
		return true;
	}
	@Override
	public void onClick(View view) {
		ApplyTopicHostReceiptActivity.this.finish();
	}
	
}

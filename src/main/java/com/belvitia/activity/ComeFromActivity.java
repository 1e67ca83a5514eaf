/*
 * Lets the user edit an origin address. The intent's "address" extra fills the field, and OK
 * returns the trimmed text under the same key with RESULT_OK, while back closes without a result.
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

public class ComeFromActivity extends BaseActivity implements View.OnClickListener {
	private String address ="";
	private TextView confirmButton;
	private EditText addressEdit;
	private ImageView backButton;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_come_from);
		// This may be null when no extra was sent, and the field then shows empty.
		address = getIntent().getStringExtra("address");
		backButton = (ImageView) findViewById(R.id.iv_back);
		addressEdit = (EditText) findViewById(R.id.et_comefrom);
		confirmButton = (TextView) findViewById(R.id.tv_ok);
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		addressEdit.setText(address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_ok:
			address = addressEdit.getText().toString().trim();
			// Empty or whitespace-only input shows a toast and keeps the screen open instead of
			// returning.
			if (!TextUtils.isEmpty(address)) {
				Intent intent = new Intent();
				intent.putExtra("address", address);
				setResult(RESULT_OK, intent);
				finish();
				
			}else {
				ToastUtils.showLong(ComeFromActivity.this, "请输入内容");
			}
			break;
		}
	}
}

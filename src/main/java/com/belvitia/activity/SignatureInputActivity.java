/*
 * Lets the user edit a signature and returns it to the caller as the "signature" extra with
 * RESULT_OK.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.utils.ToastUtils;

public class SignatureInputActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private EditText signatureEdit;
	private TextView okButton;
	TextView numberView;
	/**
	 * Starts empty, so the edit field opens blank.
	 */
	private String signature = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature_input_layout);
		backButton = (ImageView) findViewById(R.id.back);
		signatureEdit = (EditText) findViewById(R.id.signature_edit);
		okButton = (TextView) findViewById(R.id.ok);
		numberView = (TextView) findViewById(R.id.number);
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		signatureEdit.setText(signature);
		signatureEdit.addTextChangedListener(new SignatureTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes without setResult, so the caller gets the default RESULT_CANCELED.
		case R.id.back:
		  finish();
			break;
		case R.id.ok:
			// The length is checked after trimming: 51 characters are rejected with a toast and
			// the screen stays open, while 50 are accepted.
			signature = signatureEdit.getText().toString().trim();
			if(signature.length()>50){
			  ToastUtils.showShort(this, getString(R.string.sign_not_over_50));
			  break;
			}
			// Input that is empty after trimming, such as only spaces, shows a toast and returns
			// nothing.
			if (!TextUtils.isEmpty(signature)) {
				Intent intent = new Intent();
				intent.putExtra("signature", signature);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtils.showLong(this, "签名不能为空");
			}
			break;

		default:
			break;
		}
	}
}

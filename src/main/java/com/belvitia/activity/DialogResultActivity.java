/*
 * Shows a full-window, dialog-style screen after a share, with part of its message coloured and a
 * confirm button handled by ShareClickListener2. The "url" extra is read into a field before the
 * views are set up.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

public class DialogResultActivity extends BaseActivity {

	private Button confirmButton;
	int counter = 0;
	String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_share_success);

		// Called after setContentView, this makes the window fill the screen in both directions,
		// with its content centred.
		getWindow().setLayout(LayoutParams.FILL_PARENT,	LayoutParams.FILL_PARENT);
		getWindow().setGravity(Gravity.CENTER);
		
		url = getIntent().getStringExtra("url");
		loadClicksInfo();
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

	private void loadClicksInfo() {
		TextView textView1 = (TextView) findViewById(R.id.text_share_1);
		SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.share_circle_add));
		// Colours characters 9 through 14 of the string resource, since the end index 15 is
		// exclusive. The string must be at least 15 characters long, or setSpan throws.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.feedback_red)), 9, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textView1.setText(style);

		confirmButton = (Button) findViewById(R.id.btn_share_ok);
		confirmButton.setOnClickListener(new ShareClickListener2(this));
	}

}

/*
 * Shows a topic-host application hint. The title comes from the intent, and the back button and
 * back key close the screen. The other button hands off to ApplyTopicQqClickListener.
 * isQqInstalled is a static, package-visible check on one installed package and needs no instance.
 */
package com.belvitia.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Tells how to apply as host of the topic in the "topicName" extra: by a QQ chat with the
 * customer service number in "custom_service_QQ".
 */
public class ApplyTopicHostHintActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private TextView titleView;
	private Button qqButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_topic_host_hint);
		backButton = (Button) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		qqButton = (Button) findViewById(R.id.btn_qq);
		// A missing topicName extra gives null, which TextView shows as empty text.
		titleView.setText(getIntent().getStringExtra("topicName"));
		backButton.setOnClickListener(this);
		qqButton.setOnClickListener(new ApplyTopicQqClickListener(this));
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

	/**
	 * True when the QQ app (package com.tencent.mobileqq) is installed.
	 */
	static boolean isQqInstalled(Context context) {
		try {
			// Flag 0 asks for no extra package details; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returns true for every key, so no key press reaches the default handling; only back has
		// an effect here.
		return true;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

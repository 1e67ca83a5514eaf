/*
 * Shows a fixed web page in a WebView that is created in code and added to the layout. The back
 * button and the back key both finish the activity, and the WebView is destroyed in onDestroy.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

public class AppBoxActivity extends BaseActivity implements OnClickListener{
	private WebView webView;
	private Button backButton;
	private LinearLayout layout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appbox);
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

	@SuppressLint("SetJavaScriptEnabled")
	public void loadClicksInfo() {
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		webView = new WebView(this);
		layout = (LinearLayout)findViewById(R.id.layout);
		layout.addView(webView);
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setSupportZoom(false);
		webView.loadUrl("http://www.appbox.example/znq/yxzx/");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			AppBoxActivity.this.finish();
		}
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers destruction before loadClicksInfo created the view.
		if(webView!=null){
			webView.removeAllViews();
			webView.destroy();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
		
	}
}

/*
 * Plays a page in a WebView that is created in code, loading the "playUrl" extra, or an empty
 * string when that extra is absent. The WebView's timers pause and resume with the activity, and
 * the WebView is destroyed in onDestroy.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class AnimeViewActivity extends BaseActivity implements OnClickListener {
	private String playUrl;
	private WebView webView;
	private LinearLayout webLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_animeview);
		Intent intent = getIntent();
		playUrl = intent.getStringExtra("playUrl")==null?"":intent.getStringExtra("playUrl");
		loadClicksInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.f.b(this);
		// webView stays null if setup in loadClicksInfo threw before creating it.
		if(webView != null) {
			webView.resumeTimers();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.f.a(this);
		if(webView != null) {
			// pauseTimers affects every WebView in the process, not just this one.
			webView.pauseTimers();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void loadClicksInfo() {
		try {
			// The WebView is added to anime_webLayout filling both dimensions. Any exception
			// during setup is printed and the screen stays without content.
			webView = new WebView(this);
			webLayout = (LinearLayout)findViewById(R.id.anime_webLayout);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(param);
			webLayout.addView(webView);
			WebSettings set = webView.getSettings();
			set.setJavaScriptEnabled(true);
			set.setDatabaseEnabled(true);
			set.setSupportZoom(false);
			set.setDomStorageEnabled(true);
			// Setting a plain WebViewClient keeps page navigation inside this WebView.
			webView.setWebViewClient(new WebViewClient());
			webView.setWebChromeClient(new AnimeWebChromeClient(this));
			webView.loadUrl(playUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			webView.removeAllViews();
			webView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

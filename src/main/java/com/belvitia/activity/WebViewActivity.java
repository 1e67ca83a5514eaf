/*
 * Shows one web page in a WebView created in code and added to the layout's container. The WebView
 * runs JavaScript and DOM storage, follows links inside itself, passes chrome events to
 * WebViewChromeClient and passes downloads to WebViewDownloadListener, which can reach
 * startDownload. WebViewRotateReceiver is registered in onCreate and unregistered in onDestroy, so
 * the two must stay paired. The back key walks the page history before it closes the screen.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A campaign or banner page: loads "contenturl" (the banner's "url" plus the login arguments
 * rotateArgs for activity pages). A share goes through ShareCircleActivity; the
 * "com.action.webviewactivity" broadcast sent after a share reloads the page, and downloads the
 * page starts go through the download dialog.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	WebView webView;
	/** The page address without the appended arguments. */
	String url;
	/**
	 * This is the address actually loaded. url falls back to it when no "url" extra is given.
	 */
	String contentUrl;
	String mac;
	String imei;
	private Button backButton;
	private Button shareButton;
	private BroadcastReceiver rotateReceiver;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		contentUrl = intent.getStringExtra("contenturl");
		if (url == null) {
			url = contentUrl;
		}
		// The MAC address and IMEI are read once and kept in fields that other classes in this
		// package can reach.
		mac = getMacAddress2();
		imei = getImei();
		backButton = (Button) findViewById(R.id.back);
		shareButton = (Button) findViewById(R.id.share);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		webView = new WebView(this);
		LinearLayout container = (LinearLayout) findViewById(R.id.layout);
		container.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(false);
		// A plain WebViewClient makes followed links load in this WebView instead of an outside
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebViewChromeClient(this));
		webView.setDownloadListener(new WebViewDownloadListener(this));
		// Without "contenturl" no page loads and the view stays blank.
		if (contentUrl != null) {
			webView.loadUrl(contentUrl);
		}
		rotateReceiver = new WebViewRotateReceiver(this);
		// This registration must be matched by the unregisterReceiver in onDestroy. Otherwise the
		// receiver leaks.
		registerReceiver(rotateReceiver, new IntentFilter("com.action.webviewactivity"));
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
	 * A file the page links to, fetched after the user confirms in the download dialog.
	 */
	void startDownload(String downloadUrl, String fileName) {
		// The download dialog takes the address and file name and asks the user before anything is
		// fetched.
		showDownloadDialog(this, downloadUrl, fileName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			Intent intent = new Intent(this, ShareCircleActivity.class);
			intent.putExtra("from", "WebViewActivity");
			intent.putExtra("url", url);
			// Both the "url" and "contentUrl" extras get the address without arguments, and the
			// title of the current page becomes the share text.
			intent.putExtra("contentUrl", url);
			intent.putExtra("sharecontent", webView.getTitle());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history and closes the screen only when there is
		// nothing left to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered first, so a late broadcast cannot reach a destroyed
		// WebView.
		unregisterReceiver(rotateReceiver);
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}
}

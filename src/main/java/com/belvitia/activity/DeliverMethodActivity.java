/*
 * Shows a fixed web page in a WebView, with a back button whose listener is built from this
 * activity.
 */
package com.belvitia.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

public class DeliverMethodActivity extends BaseActivity {
	private WebView webView;
	private Button backButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deliver_method);
		webView =(WebView)this.findViewById(R.id.webview);
		// Only the page address is loaded; no WebView settings are changed here.
		webView.loadUrl("http://www.comic-site.example/toudi.html");
		backButton =(Button)this.findViewById(R.id.back);
		backButton.setOnClickListener(new FinishClickListener(this));
	}
}

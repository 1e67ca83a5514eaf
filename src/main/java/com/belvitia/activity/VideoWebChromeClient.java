/*
 * WebChromeClient for the video screen. Its onJsAlert override only defers to the default
 * handling, so alerts behave as they would with a plain client.
 */
package com.belvitia.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class VideoWebChromeClient extends WebChromeClient {

	final VideoViewActivity activity;

	VideoWebChromeClient(VideoViewActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}
}

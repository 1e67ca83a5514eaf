/*
 * Chrome client for WebViewActivity; its onJsAlert override returns the default WebChromeClient
 * result, so JavaScript alerts keep standard behaviour.
 */
package com.belvitia.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {
    final WebViewActivity activity;
    
    WebViewChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}

/*
 * Chrome client for the Baidu search web view whose only override, onJsAlert, returns the default
 * WebChromeClient result, so page alerts keep standard handling.
 */
package com.belvitia.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BaiduSearchChromeClient extends WebChromeClient {
    final WebViewBaiduSearchActivity activity;
    
    BaiduSearchChromeClient(WebViewBaiduSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}

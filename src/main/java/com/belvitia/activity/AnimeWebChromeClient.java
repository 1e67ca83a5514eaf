/*
 * Web chrome client for an AnimeViewActivity whose JavaScript alert hook hands every alert
 * straight to the default WebChromeClient handling, so alerts behave as in a plain WebView.
 */
package com.belvitia.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AnimeWebChromeClient extends WebChromeClient {
    final AnimeViewActivity activity;

    AnimeWebChromeClient(AnimeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, final String message, JsResult jsResult) {

        return super.onJsAlert(webView, url, message, jsResult);
    }

}

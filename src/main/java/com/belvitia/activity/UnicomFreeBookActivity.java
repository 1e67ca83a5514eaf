/*
 * Shows a web page in a WebView that is built in code. The page can open a book's native detail
 * screen through a JavaScript bridge, and a loading dialog covers every page load. The back key
 * always closes the screen.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 联通免流漫画页面
 */
public class UnicomFreeBookActivity extends BaseActivity implements View.OnClickListener {


    private ViewGroup webLayout;
    private WebView webView;
    /**
     * The start page, loaded once from onCreate.
     */
    private String homeUrl = "http://203.0.113.10/Home/index";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unicom_freebook);
        loadClicksInfo();
    }

    /**
     * 初始化网页
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadClicksInfo() {
        webLayout = (ViewGroup) findViewById(R.id.webLayout);
        // The WebView is created in code and added to webLayout, not inflated from the layout.
        webView = new WebView(this);
        webLayout.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webView.setWebViewClient(new LoadingWebViewClient());
        // The page reaches the bridge under the name "toJava"; only methods marked
        // @JavascriptInterface can be called from it.
        webView.addJavascriptInterface(new JsToJava(), "toJava");
        webView.loadUrl(homeUrl);
    }

    class JsToJava {
        @JavascriptInterface
        public void toBookDetail(String bigBookId) {
            // An empty or null id is ignored, so the page cannot open an empty detail screen.
            if (!TextUtils.isEmpty(bigBookId)) {
                Intent intent = new Intent(UnicomFreeBookActivity.this, BookDetailActivity.class);
                intent.putExtra("bigBookId", bigBookId);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }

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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so keys other than back are consumed and do nothing on this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }


    private class LoadingWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A dialog is shown on every page start, including redirects, and dismissed when the
            // page finishes.
            showLoadingDialog(getString(R.string.loading));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoadingDialog();
        }
    }

}

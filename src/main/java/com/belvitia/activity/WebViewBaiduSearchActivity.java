/*
 * Shows a web search for a comic title, or a URL passed in by the caller, in a WebView that it
 * builds in code. When a page finishes loading, PageWebViewClient matches the URL against five
 * site prefixes, records the source name and injects that site's JavaScript asset. The page
 * reports image URLs back through the PageUrl bridge, which fills pageBeans for the compress
 * button. currentUrl, sourceName and pageBeans are written by the WebView callbacks and read by
 * the button handlers, so those buttons only do something after a page has finished loading.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitia.bean.SourceReadBean;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.AssetUtils;
import com.belvitia.utils.BitmapUtils;
import com.belvitia.utils.FileTypeUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 搜索漫画Acitity<br>
 * </p>
 */

public class WebViewBaiduSearchActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private TextView titleView;
    private LinearLayout contentLayout;
    private ImageView backButton, refreshButton, collectionButton, goBackButton, goForwardButton;
    ImageView compressButton;

    /**
     * The comic title and a string resource are appended to this prefix without encoding; it is
     * used only when no baiduurl extra was given.
     */
    private String searchUrlPrefix = "https://yz.m.sm.cn/s?from=PARTNER_ID&q=";

    private String pageTitle;// 目录名称
    /**
     * Stays null until the first page finishes loading, so a name built before then by string
     * concatenation reads "title - null". It is set to an empty string for pages that match no
     * known site.
     */
    private String sourceName = null;// 漫画源名称

    /**
     * These site prefixes are compared with startsWith in onPageFinished; only an exact scheme and
     * host match selects a site script.
     */
    private String qqComicUrl = "http://m.ac.qq.com";
    private String bukaUrl = "http://m.buka.cn";
    private String dmzjUrl = "http://m.dmzj.com";
    private String u17Url = "http://m.u17.com";
    private String muuUrl = "http://www.muu.com.cn";

    /**
     * Stays null until the injected page script calls getPageUrls; the compress button checks it
     * for null and empty before use.
     */
    List<SourceReadBean> pageBeans = null;

    /**
     * URL of the last page that finished loading; refresh, the snapshot file name and the
     * collection screen all read it.
     */
    private String currentUrl = "";//当前url

    /**
     * When non-empty, this URL is loaded directly instead of a search, and the title bar shows
     * only the page title without the source name.
     */
    private String baiduUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_baidu_search);
        //获取漫画目录和搜索url
        Intent intent = getIntent();
        pageTitle = intent.getStringExtra("title");
        baiduUrl = intent.getStringExtra("baiduurl");
        loadClicksInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.a.f.b(this);
        // WebView timer pausing and resuming applies to every WebView in the process, not only
        // this one, so the pair must stay matched with onPause.
        if (webView != null) webView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.f.a(this);
        if (webView != null) webView.pauseTimers();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadClicksInfo() {
        refreshButton = (ImageView) findViewById(R.id.refresh);
        refreshButton.setOnClickListener(this);
        collectionButton = (ImageView) findViewById(R.id.collection);
        collectionButton.setOnClickListener(this);
        compressButton = (ImageView) findViewById(R.id.compress);
        compressButton.setOnClickListener(this);
        goBackButton = (ImageView) findViewById(R.id.goback);
        goBackButton.setOnClickListener(this);
        goForwardButton = (ImageView) findViewById(R.id.forward);
        goForwardButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.more_title_iv);
        // The WebView is created here and added to the layout container rather than inflated;
        // onDestroy relies on this field being set by onCreate.
        webView = new WebView(this);
        contentLayout = (LinearLayout) findViewById(R.id.layout);
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        // The drawing cache must stay enabled, because saveWebViewImage reads the snapshot from
        // getDrawingCache.
        webView.setDrawingCacheEnabled(true);
        contentLayout.addView(webView);

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        settings.setJavaScriptEnabled(true);// 支持js
        settings.setSupportZoom(true);// 支持缩放
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        // The software layer type is requested only from API 11 up, and NoSuchMethodError is
        // swallowed so an older runtime keeps the default layer.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (NoSuchMethodError e) {
        }
        webView.setWebViewClient(new PageWebViewClient());
        // Page JavaScript reaches PageUrl under the global name pageUrl; only methods marked
        // @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new PageUrl(), "pageUrl");
        webView.setWebChromeClient(new BaiduSearchChromeClient(WebViewBaiduSearchActivity.this));
        // Example: an empty baiduurl with title "X" loads searchUrlPrefix + "X" + the comic_name
        // string; a non-empty baiduurl is loaded as given.
        if (!TextUtils.isEmpty(baiduUrl)) {
            webView.loadUrl(baiduUrl);
        } else {
            webView.loadUrl(searchUrlPrefix + pageTitle + getString(R.string.comic_name));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                if (webView != null) {
                    // Before any page has finished, currentUrl is empty and refresh does nothing.
                    if (!TextUtils.isEmpty(currentUrl)) {
                        webView.loadUrl(currentUrl);
                    }
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.compress:
                // The reader is opened only when the page script has reported at least one image
                // URL; otherwise a toast explains that compressed reading is not available.
                if (pageBeans != null && !pageBeans.isEmpty()) {
                    Intent intent = new Intent(this, ComicPortraitViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("localRead", "compresspages");
                    // The cast works because parsePageUrls always builds an ArrayList, which is
                    // Serializable.
                    bundle.putSerializable("pageurls", (Serializable) pageBeans);
                    bundle.putString("partnum", pageTitle + " - " + sourceName);
                    intent.putExtra("readinfo", bundle);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(this, getString(R.string.compress_not_support));
                }
                break;
            case R.id.goback:
                if (webView != null) {
                    webView.goBack();
                }
                break;
            case R.id.forward:
                if (webView != null) {
                    webView.goForward();
                }
                break;
            case R.id.collection:
                // The snapshot URI may be null if saving failed; it is passed on unchanged
                // together with the display name and current URL.
                Uri file = saveWebViewImage();
                LogUtils.log("jdoe", "uri===================" + file);
                Intent intent = new Intent(WebViewBaiduSearchActivity.this, CollectionBaiduSearchActivity.class);
                intent.putExtra("imageuri", file);
                intent.putExtra("name", pageTitle + " - " + sourceName);
                intent.putExtra("currenturl", currentUrl);
                startActivity(intent);
                break;
        }
    }

    /***
     * 获取网页快照
     */
    private Uri saveWebViewImage() {
        // Returns null when any Exception or OutOfMemoryError occurs while capturing or writing
        // the bitmap.
        Uri file = null;
        try {
            Bitmap bitmap = webView.getDrawingCache();
            // The base folder is the stored DownloadPath preference plus /webviewcache/; the file
            // name comes from the current URL, so reloading the same page reuses the same name.
            String baseDir = PrefsUtils.getString(this, "DownloadPath", "path", "") + "/webviewcache/";
            file = BitmapUtils.saveBitmap(bitmap, baseDir, FileTypeUtils.toFileName(currentUrl));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /***
     * 解析出html中的页面地址
     *
     * @param urlStr
     * @return
     */
    private List<SourceReadBean> parsePageUrls(String urlStr) {
        // Splits the comma-separated list from the page script, one bean per entry. Example:
        // "a.jpg,b.jpg" gives two beans with imgurl a.jpg and b.jpg. A null or empty string
        // returns null, and String.split drops trailing empty entries.
        List<SourceReadBean> list = null;
        if (!TextUtils.isEmpty(urlStr)) {
            String[] arrays = urlStr.split(",");
            if (arrays != null && arrays.length > 0) {
                list = new ArrayList<SourceReadBean>();
                for (int i = 0; i < arrays.length; i++) {
                    SourceReadBean bean = new SourceReadBean();
                    bean.imgurl = arrays[i];
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * 极速阅读WebViewClient
     */
    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so pages with certificate problems never display.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside this WebView, so navigation never leaves the activity
            // and the site matching in onPageFinished sees every page.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingDialog(getString(R.string.loading));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 页面加载完毕后映射js取页面图片url
            currentUrl = url;
            // Closes the loading dialog opened in onPageStarted; onReceivedError also closes it,
            // so a failed load does not leave it showing.
            dismissLoadingDialog();
            String js = "";
            // The first matching prefix wins, and exactly one branch sets sourceName, so the value
            // from a previous page never carries over.
            if (url.startsWith(qqComicUrl)) {
                sourceName = getString(R.string.qq_comic);
                js = AssetUtils.readAssetAsString(WebViewBaiduSearchActivity.this, "js/m.ac.qq.com.js");
            }
            else if (url.startsWith(bukaUrl)) {
                sourceName = getString(R.string.buka_comic);
                js = AssetUtils.readAssetAsString(WebViewBaiduSearchActivity.this, "js/m.buka.cn.js");
            }
            else if (url.startsWith(dmzjUrl)) {
                sourceName = getString(R.string.dmzj_comic);
                js = AssetUtils.readAssetAsString(WebViewBaiduSearchActivity.this, "js/m.dmzj.com.js");
            }
            else if (url.startsWith(u17Url)) {
                sourceName = getString(R.string.u17_comic);
                js = AssetUtils.readAssetAsString(WebViewBaiduSearchActivity.this, "js/m.u17.com.js");
            } else if (url.startsWith(muuUrl)) {
                sourceName = getString(R.string.muu_comic);
                js = AssetUtils.readAssetAsString(WebViewBaiduSearchActivity.this, "js/www.muu.com.cn.js");
            } else {
                sourceName = "";
            }
            if (!TextUtils.isEmpty(js)) {
                // The asset script is evaluated in the page first, and getPages() is called in a
                // second load; an empty script skips both.
                view.loadUrl("javascript:" + js);
                view.loadUrl("javascript:getPages()");
            }
            if (titleView != null) {
                // A search started by title shows "title - source"; a page opened from a passed
                // URL shows only the title.
                if (TextUtils.isEmpty(baiduUrl)) {
                    titleView.setText(pageTitle + " - " + sourceName);
                } else {
                    titleView.setText(pageTitle);
                }
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Closes the loading dialog so that a failed load does not leave it on screen.
            dismissLoadingDialog();
        }
    }

    /**
     * Exposed to page JavaScript as pageUrl; it holds a reference to the enclosing activity.
     */
    class PageUrl {
        final WebViewBaiduSearchActivity activity = WebViewBaiduSearchActivity.this;
        private PageUrl() {
        }

        @JavascriptInterface
        public void getPageUrls(String urlStr) {
            // The WebView calls this on a background bridge thread, so the UI work is posted to
            // the main thread with runOnUiThread instead of being done here.
            pageBeans = parsePageUrls(urlStr);
            if (compressButton != null) {
                runOnUiThread(new BaiduSearchPageRunnable(this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy; the WebView must not be used after this call.
        webView.removeAllViews();
        webView.destroy();
    }
}

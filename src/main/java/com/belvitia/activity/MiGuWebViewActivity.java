/*
 * Hosts a WebView for an external comic site and tracks when the user has signed in there.
 * readIntentExtras takes the page and a readType mode from the Intent. Mode 5 opens the login page
 * unless a stored migu_login_success flag turns it into mode 4, which marks login done and
 * schedules a delayed task on each resume. Page scripts call back through the java2js bridge:
 * login counts as done after three loginClick calls, a title equal to the my_comics string, or, in
 * mode 2, a part name matching bookName plus partName. Unless login has finished, finish() also
 * closes the open comic viewer screens.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.belvitia.common.ActivityStack;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;

public class MiGuWebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView        webView;
    private LinearLayout   container;

    /**
     * When this is null or empty, initWebView loads no page at all.
     */
    private String         loadUrl    = null;
    private String         bookName   = null;
    private String         partName   = null;
    int               readType   = 0;

    private final String   indexUrl   = "http://wap.dm.10086.cn/waph5/index.html"; // 首页
    private final String   waph5Url   = "http://wap.dm.10086.cn/waph5/";
    private final String   waph5RootUrl   = "http://wap.dm.10086.cn/waph5";
    private final String   loginUrl   = "http://wap.dm.10086.cn/auth/login?display=h5&extension=platform::01_portal::05_companyID::02_accessMode::01&renew=1&service=http%3A%2F%2Fwap.dm.10086.cn%2Fwaph5%2Fmy%2Findex.html"; // 登录页
    
    /**
     * Decides whether finish() also closes the comic viewer screens. It is set by the bridge
     * methods or by mode 4 in onResume.
     */
    private boolean        loginFinished = false; // 是否登录完成
    /**
     * Counts loginClick calls from the page; the third call marks login as done.
     */
    private int            loginClicks = 0; // 登录点击事件次数(如果>= 3次，则登录完成，将flag置为true，并返回)
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_migu);

        readIntentExtras();

        // Mode 3 closes the comic viewer screens at once, but the WebView is still built.
        if (readType == 3) {
            returnToComicViewer();
        }
        initWebView();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        loadUrl = intent.getStringExtra("loadurl");
        readType = intent.getIntExtra("readtype", 0);
        partName = intent.getStringExtra("partname");
        bookName = intent.getStringExtra("bookname");
        // Defaults to false when the flag was never stored. For example, with mode 5 and the flag
        // true, the mode becomes 4 and loadUrl becomes "", so nothing loads. With the flag false,
        // loginUrl replaces any URL given in the Intent.
        boolean flag = getBooleanPref("migu_login_success", false);
        if (readType == 5 && flag) { // 已登录过咪咕
            readType = 4;
            loadUrl = "";
        }
        if (readType == 5) {
            loadUrl = loginUrl;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.a.f.b(this);
        // WebView timers are process-wide, so pausing them in onPause and resuming them here
        // affects every WebView in the app.
        if (webView != null)
            webView.resumeTimers();
        // Runs on every resume in mode 4. It marks login as done so finish() leaves the viewers
        // open, and posts WebViewReloadTask to run 2000 ms later on the main thread's Handler.
        if (readType == 4) {
            loginFinished = true;
            showLoadingDialog(getString(R.string.loading));
            new Handler().postDelayed(new WebViewReloadTask(this), 2000);
        }
    }

    /**
     * 关闭当前界面
     */
    public void loadClicksInfo() {
        // Only calls finish(), so the override's viewer-closing rule still applies.
        finish(); // 返回上一界面
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.f.a(this);
        if (webView != null)
            webView.pauseTimers();
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    public void initWebView() {
        // The WebView is created in code and added to the layout's container at full size.
        webView = new WebView(this);

        container = (LinearLayout) findViewById(R.id.layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        container.addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Scripts must be enabled for pages to reach the java2js bridge registered below.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        // 提高渲染的优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        try {
            // A software layer is used on API 11 and above. A NoSuchMethodError is ignored,
            // leaving the default layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (NoSuchMethodError e) {
        }
        // Registered before loadUrl, so the first page loaded already sees the java2js object.
        // Only methods marked @JavascriptInterface are callable on API 17 and above.
        webView.addJavascriptInterface(new Java2js(), "java2js");
        if (!TextUtils.isEmpty(loadUrl)) {
            webView.loadUrl(loadUrl);
        }
        webView.setWebChromeClient(new MiGuWebChromeClient(this));
        webView.setWebViewClient(new MiGuWebViewClient(this));
    }

    @Override
    public void finish() {
        // With no login finished, a stored orientation of "portrait" closes the portrait viewers;
        // any other value, including the "" default, closes the landscape ones.
        if (!loginFinished) {
            returnToComicViewer();
        }
        super.finish();
    }
    
    private void returnToComicViewer() {
        if (TextUtils.equals("portrait", getStringPref("orientation", ""))) {
            ActivityStack.getInstance().finishAllOf(ComicPortraitViewActivity.class);
        } else {
            ActivityStack.getInstance().finishAllOf(ComicLandscapeViewActivity.class);
        }
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Every key is reported as handled, so the superclass never receives any key event.
        return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases the WebView's native resources.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.back: // 返回
                finish();
                break;
            default:
                break;
        }
    }

    private class Java2js {
        @JavascriptInterface
        public void loginClick() {
            LogUtils.debug("migu_web", "loginClick()==================用户点击了登录");
            // The first two calls only increase the count. The third stores the flag, marks login
            // as done and closes the screen.
            loginClicks++;
            if (loginClicks >= 3) {
                putBooleanPref("migu_login_success", true);
                loginFinished = true;
                finish();
            }
        }
        
        @JavascriptInterface
        public void getTitle(final String title) {
            LogUtils.debug("migu_web", "title==================" + title);
            String myComicsTitle = getString(R.string.my_comics);
            // Compared with the localized my_comics string; a match shows a success toast, stores
            // the flag and closes the screen.
            if (!TextUtils.isEmpty(title) && myComicsTitle.equals(title)) {
                ToastUtils.showLongAtPosition(MiGuWebViewActivity.this, getString(R.string.migu_login_success), 2, 0, 0);
                putBooleanPref("migu_login_success", true);
                loginFinished = true;
                finish();
            }
        }
        
        @JavascriptInterface
        public void getPartName(final String data) {
            if (readType == 2) {
                if (!TextUtils.isEmpty(data)) { // 根据漫画名称判断用户是否登录成功
                    // Removes the brackets and then every space. For example, "[Book] [Part 1]"
                    // becomes "BookPart1", which is compared with bookName + partName exactly as
                    // they came from the Intent.
                    String partName = data.replace("[", "").replace("]", "");
                    partName = partName.replaceAll(" ", "");
                    // The outer-class qualifier is needed because the local partName shadows the
                    // field.
                    if (TextUtils.equals(bookName + MiGuWebViewActivity.this.partName, partName)) {
                        loginFinished = true;
                        LogUtils.debug("migu_web", "登录成功=================");
                        finish();
                    }
                }
            }
        }
    }
}

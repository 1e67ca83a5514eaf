/*
 * Drives MiGuWebViewActivity's WebView: each navigation is reloaded in the same view, and a
 * loading dialog is shown at page start and dismissed on finish or error. Some start addresses
 * close the activity instead. On finish the activity's readType picks which script runs: type 5
 * may show a MiGuLoginDialog and wires title and login callbacks, and type 2 reads a part name,
 * with results coming back through window.java2js.
 */
package com.belvitia.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvitia.utils.LogUtils;
import com.belvitia.view.MiGuLoginDialog;

class MiGuWebViewClient extends WebViewClient {

    final MiGuWebViewActivity activity;

    MiGuWebViewClient(MiGuWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtils.log("appdev", "url=======================" + url);

        // The switch compares whole strings, so an address with extra query text or any other
        // difference matches no case.
        switch (url) {
            case "http://wap.dm.10086.cn/waph5/index.html":
            case "http://wap.dm.10086.cn/waph5/":
            case "http://wap.dm.10086.cn/waph5":
                activity.finish();
                break;
            case "http://wap.dm.10086.cn/m":
                if (url.startsWith("http://wap.dm.10086.cn/m")) {
                    activity.finish();
                }
                break;
        }
        activity.showLoadingDialog(activity.getString(R.string.loading));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Loading the address here and returning true keeps navigation inside this WebView instead
        // of handing it to another app.
        webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.log("appdev", "onPageFinished=======================");
        LogUtils.log("appdev", "url=======================" + url);

        if (activity.readType == 5) {
            if (url.equals("http://wap.dm.10086.cn/auth/login?display=h5&extension=platform::01_portal::05_companyID::02_accessMode::01&renew=1&service=http%3A%2F%2Fwap.dm.10086.cn%2Fwaph5%2Fmy%2Findex.html")) {

                MiGuLoginDialog dialog = new MiGuLoginDialog(activity);
                dialog.setCancelable(false);
                // Any exception from show() is printed and ignored, so a failed dialog does not
                // stop the rest of the page handling.
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The first call defines getTitle in the page and the second calls it; the function
            // must exist before it is invoked.
            view.loadUrl("javascript:" + "function getTitle(){" +
                    "window.java2js.getTitle(document.title)" +
                    "}");
            view.loadUrl("javascript:" + "getTitle()");
            view.loadUrl("javascript:" + "$('.dl_siba').click(function(){window.java2js.loginClick();});");

        }

        if (activity.readType == 2) {
            // Reads the inner text of the first element with those classes; if there is none the
            // script throws inside the page and getPartName is not called.
            view.loadUrl("javascript:" + "function myFunction(){" +
                    "window.java2js.getPartName(document.getElementsByClassName('back fl ml10 dis_hide')[0].innerText)" +
                    "}");
            view.loadUrl("javascript:" + "myFunction()");
            super.onPageFinished(view, url);
        }

        activity.dismissLoadingDialog();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtils.log("appdev", "errorCode======网页加载失败=================" + errorCode);
        activity.dismissLoadingDialog();
    }

}

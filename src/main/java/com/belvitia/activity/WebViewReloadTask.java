/*
 * Runnable that dismisses MiGuWebViewActivity's loading dialog and then calls loadClicksInfo, in
 * that order.
 */
package com.belvitia.activity;

class WebViewReloadTask implements Runnable {

    final MiGuWebViewActivity activity;

    WebViewReloadTask(MiGuWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissLoadingDialog();
        activity.loadClicksInfo();
    }

}

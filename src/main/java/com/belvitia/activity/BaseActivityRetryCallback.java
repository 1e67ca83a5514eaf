/*
 * Passes a successful token response to the activity's handleTokenResponse together with the
 * captured request code, URL and loading flag. Failures go to onRequestFailed with the code and
 * URL. onStart and onFinish are empty.
 */
package com.belvitia.activity;

import com.belvitia.http.HttpCallback;

class BaseActivityRetryCallback extends HttpCallback {
    final BaseActivity activity;
    final int requestCode;
    final String url;
    final boolean bLoading;

    BaseActivityRetryCallback(BaseActivity baseActivity, int requestCode, String url, boolean bLoading) {
        this.activity = baseActivity;
        this.requestCode = requestCode;
        this.url = url;
        this.bLoading = bLoading;
    }

    @Override
    public void onSuccess(String response) {
        this.activity.handleTokenResponse(response, this.requestCode, this.url, this.bLoading);
    }

    @Override
    public void onFailure(Throwable error, String response) {
        this.activity.onRequestFailed(error, response, this.requestCode, this.url);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart() {
    }
}

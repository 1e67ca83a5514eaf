/*
 * Forwards the result of one HTTP request to the owning BaseActivity. A successful body goes to
 * handleEncryptedResponse along with every request parameter captured at construction. A failure
 * goes to onRequestFailed with the request code and URL. onStart and onFinish do nothing.
 */
package com.belvitia.activity;

import com.belvitia.http.HttpCallback;

class ActivityRequestCallback2 extends HttpCallback {
    final BaseActivity activity;
    final int requestCode;
    final String json;
    final boolean isRetryToken;
    final String taskUrl;
    final boolean bLoading;
    final boolean encrypt;
    /**
     * Only the failure path reads url; the success path passes taskUrl to handleEncryptedResponse
     * instead.
     */
    final String url;

    ActivityRequestCallback2(BaseActivity baseActivity, int requestCode, boolean isRetryToken, String taskUrl, String json, boolean bLoading, boolean encrypt, String url) {
        this.activity = baseActivity;
        this.requestCode = requestCode;
        this.isRetryToken = isRetryToken;
        this.taskUrl = taskUrl;
        this.json = json;
        this.bLoading = bLoading;
        this.encrypt = encrypt;
        this.url = url;
    }

    @Override
    public void onSuccess(String response) {
        this.activity.handleEncryptedResponse(response, this.requestCode, this.isRetryToken, this.taskUrl, this.json, this.bLoading, this.encrypt);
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

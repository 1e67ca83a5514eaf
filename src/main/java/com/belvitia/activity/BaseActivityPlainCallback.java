/*
 * Routes one request's outcome to the activity and shows no UI of its own. A success body goes to
 * onStatUploaded keyed by the request code, and a failure goes to onRequestFailed with the code
 * and URL.
 */
package com.belvitia.activity;

import com.belvitia.http.HttpCallback;

class BaseActivityPlainCallback extends HttpCallback {
    final BaseActivity activity;
    final int requestCode;
    final String url;

    BaseActivityPlainCallback(BaseActivity baseActivity, int requestCode, String url) {
        this.activity = baseActivity;
        this.requestCode = requestCode;
        this.url = url;
    }

    @Override
    public void onSuccess(String response) {
        this.activity.onStatUploaded(response, this.requestCode);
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

/*
 * Routes one request's outcome to the activity. A success body goes to onStatUploaded with the
 * request code. A failure first shows the netWrong toast and then reaches onRequestFailed with the
 * code and URL.
 */
package com.belvitia.activity;

import android.widget.Toast;

import com.belvitia.http.HttpCallback;
import com.belvitia.utils.CommonUtils;

class BaseActivityNetCallback extends HttpCallback {
    final BaseActivity activity;
    final int requestCode;
    final String url;

    BaseActivityNetCallback(BaseActivity baseActivity, int requestCode, String url) {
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
        // The toast is shown before onRequestFailed runs, so it appears even if that handler shows
        // nothing.
        CommonUtils.showToast(this.activity, R.string.netWrong, Toast.LENGTH_SHORT);
        this.activity.onRequestFailed(error, response, this.requestCode, this.url);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart() {
    }
}

package com.belvitia.activity;

import com.belvitia.http.HttpCallback;

class BaseActivityRetryCallback extends HttpCallback {
    final BaseActivity activity;
    final int requestCode;
    final String url;
    final boolean requestFlag;

    BaseActivityRetryCallback(BaseActivity baseActivity, int i, String str, boolean z) {
        this.activity = baseActivity;
        this.requestCode = i;
        this.url = str;
        this.requestFlag = z;
    }

    @Override
    public void onSuccess(String str) {
        this.activity.handleTokenResponse(str, this.requestCode, this.url, this.requestFlag);
    }

    @Override
    public void onFailure(Throwable th, String str) {
        this.activity.onRequestFailed(th, str, this.requestCode, this.url);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart() {
    }
}

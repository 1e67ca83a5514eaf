package com.belvitia.activity;

import com.belvitia.http.HttpCallback;

class BaseActivityTextCallback extends HttpCallback {
    final BaseActivity activity;
    final int requestCode;
    final String url;

    BaseActivityTextCallback(BaseActivity baseActivity, int i, String str) {
        this.activity = baseActivity;
        this.requestCode = i;
        this.url = str;
    }

    @Override
    public void onSuccess(String str) {
        this.activity.onStatUploaded(str, this.requestCode);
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

package com.belvitia.activity;

import com.belvitia.http.HttpCallback;

class ActivityRequestCallback2 extends HttpCallback {
    final BaseActivity activity;
    final int requestCode;
    final String requestExtra;
    final boolean requestFlag;
    final String requestParams;
    final boolean cacheEnabled;
    final boolean encrypted;
    final String url;

    ActivityRequestCallback2(BaseActivity baseActivity, int i, boolean z, String str, String str2, boolean z2, boolean z3, String str3) {
        this.activity = baseActivity;
        this.requestCode = i;
        this.requestFlag = z;
        this.requestParams = str;
        this.requestExtra = str2;
        this.cacheEnabled = z2;
        this.encrypted = z3;
        this.url = str3;
    }

    @Override
    public void onSuccess(String str) {
        this.activity.handleEncryptedResponse(str, this.requestCode, this.requestFlag, this.requestParams, this.requestExtra, this.cacheEnabled, this.encrypted);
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

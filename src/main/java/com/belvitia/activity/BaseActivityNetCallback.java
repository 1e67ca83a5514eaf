package com.belvitia.activity;

import com.belvitia.http.HttpCallback;
import com.belvitia.utils.CommonUtils;

class BaseActivityNetCallback extends HttpCallback {
    final BaseActivity activity;
    final int requestCode;
    final String url;

    BaseActivityNetCallback(BaseActivity baseActivity, int i, String str) {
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
        CommonUtils.showToast(this.activity, R.string.netWrong, 0);
        this.activity.onRequestFailed(th, str, this.requestCode, this.url);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart() {
    }
}

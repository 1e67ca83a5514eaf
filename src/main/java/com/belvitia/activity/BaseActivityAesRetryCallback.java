package com.belvitia.activity;

import android.text.TextUtils;

import com.crypto.util.TokenStore;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;

class BaseActivityAesRetryCallback extends HttpCallback {
    final BaseActivity activity;
    final String url;
    final boolean requestFlag;
    final int requestCode;

    BaseActivityAesRetryCallback(BaseActivity baseActivity, String str, boolean z, int i) {
        this.activity = baseActivity;
        this.url = str;
        this.requestFlag = z;
        this.requestCode = i;
    }

    @Override
    public void onSuccess(String str) {
        String code = JsonUtils.getValue(str, "code");
        if ("200".equals(code)) {
            String info = JsonUtils.getValue(str, "info");
            if (!TextUtils.isEmpty(info)) {
                TokenStore.saveToken(this.activity, info);
                this.activity.sendRequestWithToken(this.url, this.requestFlag, this.requestCode);
            }
        } else if ("902".equals(code)) {
            LogUtils.debug("devuser", "=================AesKey 过期====");
            // Request a new key, at most three times.
            if (this.activity.aesRetryCount < 3) {
                this.activity.aesRetryCount = this.activity.aesRetryCount + 1;
                this.activity.fetchEncryptionKey(this.url, Boolean.valueOf(this.requestFlag), this.requestCode, true);
            }
        }
    }

    @Override
    public void onFailure(Throwable th, String str) {
        this.activity.onRequestFailed(new Throwable(), str, this.requestCode, this.url);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart() {
    }
}

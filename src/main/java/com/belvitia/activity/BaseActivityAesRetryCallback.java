/*
 * Handles the reply to a token request. A "200" code stores info as the token and resends the
 * original request. A "902" code asks for a new key again, and the activity's shared aesRetryCount
 * caps those attempts. Any other code is ignored.
 */
package com.belvitia.activity;

import android.text.TextUtils;

import com.crypto.util.TokenStore;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;

class BaseActivityAesRetryCallback extends HttpCallback {
    final BaseActivity activity;
    final String url;
    final boolean bLoading;
    final int requestCode;

    BaseActivityAesRetryCallback(BaseActivity baseActivity, String url, boolean bLoading, int requestCode) {
        this.activity = baseActivity;
        this.url = url;
        this.bLoading = bLoading;
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(String response) {
        String code = JsonUtils.getValue(response, "code");
        if ("200".equals(code)) {
            String info = JsonUtils.getValue(response, "info");
            if (!TextUtils.isEmpty(info)) {
                // An empty info leaves the stored token unchanged and sends nothing, so the
                // original request is not repeated.
                TokenStore.saveToken(this.activity, info);
                this.activity.sendRequestWithToken(this.url, this.bLoading, this.requestCode);
            }
        } else if ("902".equals(code)) {
            LogUtils.debug("devuser", "=================AesKey 过期====");
            // Request a new key, at most three times.
            if (this.activity.aesRetryCount < 3) {
                // aesRetryCount lives on the activity, so the cap covers every callback instance.
                // With the count at 0, 1 or 2 a new key is fetched; at 3 the reply is dropped.
                // Nothing here resets the count.
                this.activity.aesRetryCount = this.activity.aesRetryCount + 1;
                this.activity.fetchEncryptionKey(this.url, Boolean.valueOf(this.bLoading), this.requestCode, true);
            }
        }
    }

    @Override
    public void onFailure(Throwable error, String response) {
        this.activity.onRequestFailed(new Throwable(), response, this.requestCode, this.url);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart() {
    }
}

/*
 * Handles the reply to a key request. On HTTP 200 with JSON code "200", it stores the returned
 * info string as the AES key through TokenStore and then continues the pending request. It either
 * fetches a token with the new key or sends the original request with the stored token. The
 * captured imei, mac, unicode and key values are read only to build an error log entry when
 * code_msg matches one of three listed values.
 */
package com.belvitia.activity;

import android.text.TextUtils;

import com.crypto.util.TokenStore;
import com.belvitia.common.CrashLogger;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;

class BaseActivityAesKeyCallback extends HttpCallback {
    final boolean isRetryToken;
    final String url;
    final Boolean bLoading;
    final int requestCode;
    final String imei;
    final String mac;
    final String unicode;
    final String key;
    final BaseActivity activity;

    BaseActivityAesKeyCallback(BaseActivity baseActivity, boolean isRetryToken, String url, Boolean bLoading, int requestCode, String imei, String mac, String unicode, String key) {
        this.activity = baseActivity;
        this.isRetryToken = isRetryToken;
        this.url = url;
        this.bLoading = bLoading;
        this.requestCode = requestCode;
        this.imei = imei;
        this.mac = mac;
        this.unicode = unicode;
        this.key = key;
    }

    @Override
    public void onResponse(int statusCode, String response) {
        if (statusCode == 200 && "200".equals(JsonUtils.getValue(response, "code"))) {
            String info = JsonUtils.getValue(response, "info");
            if (!TextUtils.isEmpty(info)) {
                TokenStore.saveAesKey(this.activity, info);
                // isRetryToken picks the path: true requests a token using the fresh key, false
                // goes straight to the request with whatever token is already stored.
                if (this.isRetryToken) {
                    this.activity.requestGetToken(info, this.url, this.bLoading.booleanValue(), this.requestCode);
                } else {
                    this.activity.sendRequestWithToken(this.url, this.bLoading.booleanValue(), this.requestCode);
                }
            }
            // The code_msg check runs only inside the 200 branch. Any other status or code reaches
            // neither this log nor the activity.
            String codeMsg = JsonUtils.getValue(response, "code_msg");
            if ("820".equals(codeMsg) || "819".equals(codeMsg) || "818".equals(codeMsg)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("code_msg=820").append("imei=").append(this.imei).append("mac=").append(this.mac).append("unicode=").append(this.unicode).append("key=").append(this.key);
                CrashLogger.logError(this.activity, "getAesKeyError" + stringBuilder.toString(), "1", this.url);
            }
        }
    }

    /**
     * Transport failures are reported with the captured request code and URL so the activity can
     * tell which request failed.
     */
    @Override
    public void onFailure(Throwable error, String response) {
        this.activity.onRequestFailed(new Throwable(), response, this.requestCode, this.url);
    }
}

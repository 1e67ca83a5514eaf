package com.belvitia.activity;

import android.text.TextUtils;

import com.crypto.util.TokenStore;
import com.belvitia.common.CrashLogger;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;

class BaseActivityAesKeyCallback extends HttpCallback {
    final boolean fetchToken;
    final String url;
    final Boolean requestFlag;
    final int requestCode;
    final String imei;
    final String mac;
    final String unicode;
    final String key;
    final BaseActivity activity;

    BaseActivityAesKeyCallback(BaseActivity baseActivity, boolean z, String str, Boolean bool, int i, String str2, String str3, String str4, String str5) {
        this.activity = baseActivity;
        this.fetchToken = z;
        this.url = str;
        this.requestFlag = bool;
        this.requestCode = i;
        this.imei = str2;
        this.mac = str3;
        this.unicode = str4;
        this.key = str5;
    }

    @Override
    public void onResponse(int i, String str) {
        if (i == 200 && "200".equals(JsonUtils.getValue(str, "code"))) {
            String info = JsonUtils.getValue(str, "info");
            if (!TextUtils.isEmpty(info)) {
                TokenStore.saveAesKey(this.activity, info);
                if (this.fetchToken) {
                    this.activity.requestGetToken(info, this.url, this.requestFlag.booleanValue(), this.requestCode);
                } else {
                    this.activity.sendRequestWithToken(this.url, this.requestFlag.booleanValue(), this.requestCode);
                }
            }
            String codeMsg = JsonUtils.getValue(str, "code_msg");
            if ("820".equals(codeMsg) || "819".equals(codeMsg) || "818".equals(codeMsg)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("code_msg=820").append("imei=").append(this.imei).append("mac=").append(this.mac).append("unicode=").append(this.unicode).append("key=").append(this.key);
                CrashLogger.logError(this.activity, "getAesKeyError" + stringBuilder.toString(), "1", this.url);
            }
        }
    }

    @Override
    public void onFailure(Throwable th, String str) {
        this.activity.onRequestFailed(new Throwable(), str, this.requestCode, this.url);
    }
}

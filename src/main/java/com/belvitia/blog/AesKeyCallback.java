/*
 * Handles the reply to an encryption-key request from BaseFragment. A "200" code with a non-empty
 * info value hands that key to com.c.a.f.a and re-issues the original request through
 * requestWithToken. A "902" code asks for a new key again through fetchEncryptKey, limited by the
 * fragment's aesKeyRetryCount. Any other code is ignored, and a transport failure goes to
 * handleError with the original channel and path.
 */
package com.belvitia.blog;

import android.text.TextUtils;

import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;

class AesKeyCallback extends HttpCallback {
    final BaseFragment host;
    final String apiPath;
    final boolean useAes;
    final int channel;

    AesKeyCallback(BaseFragment baseFragment,String apiPath, boolean useAes, int channel) {
        super();
        host = baseFragment;
        this.apiPath = apiPath;
        this.useAes = useAes;
        this.channel = channel;

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String result) {
        String code = JsonUtils.getField(result, "code");
        if ("200".equals(code)) {
            String aesKey = JsonUtils.getField(result, "info");
            if (!TextUtils.isEmpty(aesKey)) {
                com.c.a.f.a(host.getActivity(), aesKey);
                host.requestWithToken(apiPath, useAes, channel);
            }
        } else if ("902".equals(code)) {
            LogUtils.log("devuser","=================AesKey 过期====");
            // With the counter at 0, 1 or 2 a retry is made; once it reaches 3, a 902 reply is
            // dropped.
            if (host.aesKeyRetryCount < 3) {
                host.aesKeyRetryCount++;
                host.fetchEncryptKey(apiPath, useAes, channel, true);
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable, String errorMsg) {
        host.handleError(new Throwable(), errorMsg, channel, apiPath);
    }

    @Override
    public void onFinish() {

    }
}

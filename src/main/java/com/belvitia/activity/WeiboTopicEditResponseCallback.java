package com.belvitia.activity;

import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;

class WeiboTopicEditResponseCallback extends HttpCallback {
    final WeiboTopicEditActivity activity;

    WeiboTopicEditResponseCallback(WeiboTopicEditActivity weiboTopicEditActivity) {
        this.activity = weiboTopicEditActivity;
    }

    @Override
    public void onResponse(int i, String str) {
        try {
            if (i == 200 && "200".equals(JsonUtils.getValue(str, "code"))) {
                JsonUtils.getValue(str, "info");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable th, String str) {
    }
}

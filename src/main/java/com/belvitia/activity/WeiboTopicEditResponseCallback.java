/*
 * HTTP callback for a topic-edit request that closes the activity's progress dialog on every
 * response or failure.
 */
package com.belvitia.activity;

import com.belvitia.http.HttpCallback;
import com.belvitia.utils.JsonUtils;

class WeiboTopicEditResponseCallback extends HttpCallback {
    final WeiboTopicEditActivity activity;

    WeiboTopicEditResponseCallback(WeiboTopicEditActivity weiboTopicEditActivity) {
        this.activity = weiboTopicEditActivity;
    }

    @Override
    public void onResponse(int statusCode, String content) {
        activity.dismissProgressDialog();
        try {
            // Success needs both HTTP 200 and a JSON "code" field equal to the string "200"; parse
            // errors are caught and logged.
            if (statusCode == 200 && "200".equals(JsonUtils.getValue(content, "code"))) {
                JsonUtils.getValue(content, "info");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.dismissProgressDialog();
    }
}

package com.belvitia.activity;

import com.belvitia.http.HttpCallback;

class BaseActivityCallback extends HttpCallback {

    final BaseActivity activity;
    /**
     * Passed back unchanged on success and on failure.
     */
    final int          index;
    final String       key;

    BaseActivityCallback(BaseActivity activity, int index, String key) {
        this.activity = activity;
        this.index = index;
        this.key = key;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(String data) {
        activity.onStatUploaded(data, index);
    }

    @Override
    public void onFailure(Throwable tr, String strMsg) {
        activity.onRequestFailed(tr, strMsg, index, key);
    }

    @Override
    public void onStart() {
    }
}

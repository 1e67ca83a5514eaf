package com.belvitia.blog;

import com.belvitia.http.HttpCallback;

/**
 * Success goes to handleResponse with requestId; failure goes to handleError with requestId and
 * tag. onStart and onFinish do nothing.
 */
class SimpleHostCallback extends HttpCallback {
    final BaseFragment host;
    final int requestId;
    final String tag;

    SimpleHostCallback(BaseFragment baseFragment, int i, String str) {
        super();
        host = baseFragment;
        requestId = i;
        tag = str;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String result) {
        host.handleResponse(result, requestId);
    }

    @Override
    public void onFailure(Throwable throwable, String errorMsg) {
        host.handleError(throwable, errorMsg, requestId, tag);
    }

    @Override
    public void onFinish() {

    }
}

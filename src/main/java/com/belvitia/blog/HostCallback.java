/*
 * HTTP callback that routes a result to BaseFragment by request id. onSuccess calls handleResponse
 * with the body and id, and onFailure calls handleError with the id and tag; onStart and onFinish
 * do nothing.
 */
package com.belvitia.blog;

import com.belvitia.http.HttpCallback;

class HostCallback extends HttpCallback {
    final BaseFragment host;
    final int requestId;
    final String tag;

    HostCallback(BaseFragment baseFragment, int requestId, String tag) {
        super();
        host = baseFragment;
        this.requestId = requestId;
        this.tag = tag;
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

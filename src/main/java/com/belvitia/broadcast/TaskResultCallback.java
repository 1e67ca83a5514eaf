/*
 * Forwards a successful response body, with the request type it was created for, to
 * TaskReceiver.handleResponse. Start, finish and failure do nothing, so a failed update request
 * triggers no fallback.
 */
package com.belvitia.broadcast;

import com.belvitia.http.HttpCallback;

class TaskResultCallback extends HttpCallback {

    final TaskReceiver receiver;
    final int type;

    TaskResultCallback(TaskReceiver receiver, int type) {
        this.receiver = receiver;
        this.type = type;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String b) {
        receiver.handleResponse(b, type);
    }

    @Override
    public void onFailure(Throwable t, String s) {

    }

    @Override
    public void onFinish() {
    }

}

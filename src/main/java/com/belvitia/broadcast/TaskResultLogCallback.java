/*
 * Forwards a successful body and its request type to TaskReceiver.handleResponse and only logs
 * failures. postForm uses it when the receiver has no context.
 */
package com.belvitia.broadcast;

import android.util.Log;

import com.belvitia.http.HttpCallback;

class TaskResultLogCallback extends HttpCallback {

    final TaskReceiver receiver;
    final int type;

    TaskResultLogCallback(TaskReceiver receiver, int type) {
        this.receiver = receiver;
        this.type = type;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(String b) {
        this.receiver.handleResponse(b, this.type);
    }

    @Override
    public void onFailure(Throwable t, String s) {
        Log.i("BaseActivity", "onFailure");
    }
}

/*
 * Forwards a successful body and its request type to TaskReceiver.handleResponse. On failure it
 * logs and shows the netWrong toast through the receiver's context, which is why postForm picks it
 * only when that context is non-null.
 */
package com.belvitia.broadcast;

import android.util.Log;

import com.belvitia.activity.R;
import com.belvitia.http.HttpCallback;
import com.belvitia.utils.CommonUtils;

class TaskResultToastCallback extends HttpCallback {

    final TaskReceiver receiver;
    final int type;

    TaskResultToastCallback(TaskReceiver receiver, int type) {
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
        receiver.handleResponse(b, type);
    }

    @Override
    public void onFailure(Throwable t, String s) {
        Log.i("BaseActivity", "onFailure");
        CommonUtils.showToast(this.receiver.context, R.string.netWrong, android.widget.Toast.LENGTH_SHORT);
    }
}

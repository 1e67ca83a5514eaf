/*
 * Logs each HTTP callback message under the pay web activity's tag. It then hands the message to
 * the UI thread through RdoPayWebLogRunnable, which shows it as the pay page.
 */
package com.belvitia.activity;

import android.util.Log;

import com.belvitia.utils.HttpUtils;

class RdoPayWebLogCallback implements HttpUtils.HttpCallback {
    final RdoPayWebActivity activity;

    RdoPayWebLogCallback(RdoPayWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String message) {
        Log.i(RdoPayWebActivity.LOG_TAG, message);
        this.activity.runOnUiThread(new RdoPayWebLogRunnable(this, message));
    }
}

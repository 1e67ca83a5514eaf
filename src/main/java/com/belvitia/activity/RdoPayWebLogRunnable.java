/*
 * Passes the captured message to the pay web activity's showPayPage. RdoPayWebLogCallback queues
 * it with runOnUiThread, so the page updates on the UI thread.
 */
package com.belvitia.activity;

class RdoPayWebLogRunnable implements Runnable {
    final RdoPayWebLogCallback callback;
    final String message;

    RdoPayWebLogRunnable(RdoPayWebLogCallback callback, String str) {
        this.callback = callback;
        this.message = str;
    }

    @Override
    public void run() {
        this.callback.activity.showPayPage(this.message);
    }
}

/*
 * Re-queries the pay web activity's order status for its stored orderNo on every message, whatever
 * the message's what or payload.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

class RdoPayWebHandler extends Handler {
    final RdoPayWebActivity activity;

    RdoPayWebHandler(RdoPayWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.activity.queryOrderStatus(this.activity.orderNo);
    }
}

/*
 * Shows a long toast with the pay_fail string on the activity held by the given PayOrderCallback,
 * each time this Runnable is run.
 */
package com.belvitia.activity;

import com.belvitia.utils.ToastUtils;

class PayFailRunnable implements Runnable {
    final PayOrderCallback callback;

    PayFailRunnable(PayOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.showLong(this.callback.activity, this.callback.activity.getString(R.string.pay_fail));
    }
}

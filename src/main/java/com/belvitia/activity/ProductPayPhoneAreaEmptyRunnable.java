/*
 * UI-thread step for an empty phone-area response that requests an sms order for the callback's
 * product.
 */
package com.belvitia.activity;

class ProductPayPhoneAreaEmptyRunnable implements Runnable {

    final com.belvitia.activity.ProductPayPhoneAreaCallback callback;

    ProductPayPhoneAreaEmptyRunnable(ProductPayPhoneAreaCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

        callback.activity.requestPayOrder("sms",
                callback.product);
    }
}

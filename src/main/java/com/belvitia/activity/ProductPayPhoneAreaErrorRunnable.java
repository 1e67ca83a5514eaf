/*
 * UI-thread step for a phone-area response that failed to parse, requesting an sms order for the
 * callback's product.
 */
package com.belvitia.activity;

class ProductPayPhoneAreaErrorRunnable implements Runnable {

    final com.belvitia.activity.ProductPayPhoneAreaCallback callback;

    ProductPayPhoneAreaErrorRunnable(ProductPayPhoneAreaCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

        callback.activity.requestPayOrder("sms",
                callback.product);
    }
}

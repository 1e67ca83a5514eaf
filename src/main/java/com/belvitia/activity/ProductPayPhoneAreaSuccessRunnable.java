/*
 * UI-thread step after phoneNumberInfo is set, running choosePayChannel for the callback's
 * product.
 */
package com.belvitia.activity;

class ProductPayPhoneAreaSuccessRunnable implements Runnable {

    final com.belvitia.activity.ProductPayPhoneAreaCallback callback;

    ProductPayPhoneAreaSuccessRunnable(ProductPayPhoneAreaCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

        callback.activity.choosePayChannel(callback.product);
    }
}

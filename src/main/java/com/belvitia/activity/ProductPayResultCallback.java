/*
 * HTTP callback for submitting a payment verification code; it only forwards the raw response,
 * with its order, to ProductPayResultRunnable on the UI thread.
 */
package com.belvitia.activity;

import com.belvitia.bean.PayOrderBean;
import com.belvitia.utils.HttpUtils;

class ProductPayResultCallback implements HttpUtils.HttpCallback {

    final com.belvitia.activity.ProductPayActivity activity;

    final PayOrderBean order;

    ProductPayResultCallback(ProductPayActivity activity, PayOrderBean order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onResponse(final String result) {
        activity.runOnUiThread(new ProductPayResultRunnable(this, result));
    }
}

package com.belvitia.activity;

import android.text.TextUtils;

import com.belvitia.bean.PayOrderBean;
import com.belvitia.utils.AppConstants;

class ProductPayMatchRunnable implements Runnable {

    final com.belvitia.activity.ProductPayActivity activity;

    final String result;

    ProductPayMatchRunnable(ProductPayActivity activity, String result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        // Every order whose internalno equals result triggers queryUserOrder, not just the
        // first. TextUtils.equals treats two nulls as equal.
        if (activity.payOrders != null && !activity.payOrders.isEmpty()) {
            for (PayOrderBean order : activity.payOrders) {
                if (TextUtils.equals(this.result, order.internalno)) {
                    activity.queryUserOrder(AppConstants.currentUser.uid, order.id);
                }
            }
        }
    }
}

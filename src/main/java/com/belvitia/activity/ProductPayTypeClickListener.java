/*
 * Pay-button handler that reads the chosen pay type from payDialog into the activity's payType and
 * routes to the matching order request for this listener's product.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.ProductInfoBean;
import com.belvitia.utils.LogUtils;

class ProductPayTypeClickListener implements View.OnClickListener {

    final com.belvitia.activity.ProductPayActivity activity;

    final ProductInfoBean product;

    ProductPayTypeClickListener(ProductPayActivity activity, ProductInfoBean product) {
        this.activity = activity;
        this.product = product;
    }

    @Override
    public void onClick(View view) {
        com.umeng.a.f.b(activity, "vip_click", activity.getString(R.string.vip_order));
        activity.payType = activity.payDialog.getPayType();
        LogUtils.logDebug("jdoe", "paytype==========" + activity.payType);
        // A null payType would throw NullPointerException in this String switch; unknown types and
        // bank end with no action.
        switch (activity.payType) {
            case "weixin":
                activity.requestPayOrder("weixin", product);
                break;
            case "alipay":
                activity.requestPayOrder("alipay", product);
                break;
            case "sms":

                LogUtils.logDebug("jdoe", "isrdo==========" + product.isrdo);
                // Phone payment goes through checkPhoneNumber rather than requestPayOrder.
                activity.checkPhoneNumber(true, product);

                break;
            case "daodan":
                // This branch passes the activity's product field, not the product this listener
                // was built with.
                activity.requestDaodanOrder(activity.product);
                break;
            case "bank":
                break;

        }
    }
}

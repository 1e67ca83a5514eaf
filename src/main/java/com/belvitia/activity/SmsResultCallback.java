/*
 * Handles the SMS payment result for one order. Success, and also a failure whose code is "10000",
 * resets checkCount to zero and asks the server for the order's state; any other failure goes
 * through f.b and shows the pay-failure toast.
 */
package com.belvitia.activity;

import com.belvitia.bean.PayOrderBean;
import com.belvitia.pay.PayHandler;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.ToastUtils;
import com.umeng.a.f;

class SmsResultCallback implements PayHandler.PayCallback {

    final ProductPayActivity activity;

    final PayOrderBean order;

    SmsResultCallback(ProductPayActivity activity, PayOrderBean order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onSuccess(String resultCode, Object resultBean) {
        activity.checkCount = 0;
        activity.queryUserOrder(AppConstants.currentUser.uid, order.id);
    }

    @Override
    public void onFailure(String resultCode, Object resultBean) {
        // Result code "10000" takes the success path, so the order is still checked with the
        // server instead of being reported as failed.
        if ("10000".equals(resultCode)) {
            activity.checkCount = 0;
            activity.queryUserOrder(AppConstants.currentUser.uid, order.id);
        } else {
            f.b(activity, "vip_click",
                    activity.getString(R.string.pay_fail) + activity.payType);
            ToastUtils.showShortAtPosition(activity, activity.getString(R.string.vip_pay_fail),
                    2, 0, 0);
        }

    }

}

package com.belvitia.activity;

import com.belvitia.bean.PayOrderBean;
import com.belvitia.bean.PayResult;
import com.belvitia.pay.PayHandler;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;
import com.umeng.a.f;

/**
 * Handles the Alipay result for one order. Success only resets checkCount and starts an order
 * check with the server.
 */
class AlipayResultCallback implements PayHandler.PayCallback {
    final ProductPayActivity activity;

    final PayOrderBean order;

    AlipayResultCallback(ProductPayActivity activity, PayOrderBean order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onSuccess(String resultCode, Object resultBean) {
        LogUtils.log("devtag",
                "PayOrderBean=======支付宝返回=======1======支付成功");
        // A null result bean starts no order check and shows no failure toast.
        PayResult alipayResult = (PayResult) resultBean;
        if (alipayResult != null) {
            // This is reset before queryUserOrder so the check for this order starts from zero.
            activity.checkCount = 0;
            activity.queryUserOrder(AppConstants.currentUser.uid, order.id);
        }
    }

    @Override
    public void onFailure(String resultCode, Object resultBean) {
        f.b(activity, "vip_click",
                activity.getString(R.string.pay_fail) + activity.payType);
        ToastUtils.showShortAtPosition(activity, activity.getString(R.string.vip_pay_fail), 2,
                0, 0);
    }

}

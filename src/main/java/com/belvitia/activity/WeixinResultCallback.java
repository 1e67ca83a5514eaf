/*
 * Handles the WeChat payment result for one order. A success counts only when resultCode is "0"
 * and resultBean is non-null; then checkCount is reset and the order is queried from the server,
 * so the check starts from zero.
 */
package com.belvitia.activity;

import com.belvitia.bean.PayOrderBean;
import com.belvitia.pay.PayHandler;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;
import com.umeng.a.f;

class WeixinResultCallback implements PayHandler.PayCallback {

    final ProductPayActivity activity;

    final PayOrderBean order;

    WeixinResultCallback(ProductPayActivity activity, PayOrderBean order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onSuccess(String resultCode, Object resultBean) {
        // Any other success code, or a null bean, ends here silently: no query and no failure
        // toast.
        if ("0".equals(resultCode) && resultBean != null) {
            // 成功
            LogUtils.log("devtag",
                    "transaction=======微信支付返回=======1======支付成功");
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

/*
 * Handles submitting the code typed into the pay activity's code dialog. A non-empty code goes,
 * after the com.umeng.a.f.b call, to validateRdoCode together with the stored order id and order
 * bean. An empty code only shows a long toast asking for input.
 */
package com.belvitia.activity;

import android.text.TextUtils;
import android.view.View;

import com.belvitia.bean.PayOrderBean;
import com.belvitia.utils.ToastUtils;

class PayCodeClickListener implements View.OnClickListener {
    final ProductPayActivity activity;
    final String orderId;
    final PayOrderBean payOrder;

    PayCodeClickListener(ProductPayActivity activity, String orderId,
            PayOrderBean payOrder) {
        this.activity = activity;
        this.orderId = orderId;
        this.payOrder = payOrder;
    }

    @Override
    public void onClick(View view) {
        String authCode = this.activity.codeDialog.getCode();
        // TextUtils.isEmpty treats null and "" alike, so either one leads to the input notice.
        if (!TextUtils.isEmpty(authCode)) {
            com.umeng.a.f.b(this.activity, "rdo_click",
                    this.activity.getString(R.string.umeng_rdo_post_code));
            this.activity.validateRdoCode(authCode, this.orderId, this.payOrder);
        } else {
            ToastUtils.showLong(this.activity,
                    this.activity.getString(R.string.input_code_notice));
        }
    }
}

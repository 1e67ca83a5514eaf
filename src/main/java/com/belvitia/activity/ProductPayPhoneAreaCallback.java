/*
 * HTTP callback for the phone-area lookup: a non-empty response is parsed into phoneNumberInfo on
 * the activity and the pay-channel chooser runs, while failures fall back to an sms order request;
 * each follow-up is posted with runOnUiThread.
 */
package com.belvitia.activity;

import android.text.TextUtils;

import com.belvitia.bean.PhoneNumberInfoBean;
import com.belvitia.bean.ProductInfoBean;
import com.belvitia.utils.HttpUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;

class ProductPayPhoneAreaCallback implements HttpUtils.HttpCallback {

    final com.belvitia.activity.ProductPayActivity activity;

    final ProductInfoBean product;

    ProductPayPhoneAreaCallback(ProductPayActivity activity, ProductInfoBean product) {
        this.activity = activity;
        this.product = product;
    }

    @Override
    public void onResponse(String result) {
        LogUtils.logDebug("jdoe", "result=======PhoneArea==========" + result);
        // Empty and unparsable responses both fall back to requestPayOrder with "sms".
        if (!TextUtils.isEmpty(result)) {
            try {
                activity.phoneNumberInfo =
                        JsonUtils.fromJson(result.substring(result.indexOf("{")), PhoneNumberInfoBean.class);
                activity.runOnUiThread(new ProductPayPhoneAreaSuccessRunnable(this));
            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(new ProductPayPhoneAreaErrorRunnable(this));
            }
        } else {
            activity.runOnUiThread(new ProductPayPhoneAreaEmptyRunnable(this));
        }
    }
}

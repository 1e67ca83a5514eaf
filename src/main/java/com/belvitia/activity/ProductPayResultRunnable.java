/*
 * Handles the code-submission response on the UI thread: a JSON body with ok true closes the code
 * dialog and may trigger an order query, while ok false or an empty body shows a pay-failure
 * toast.
 */
package com.belvitia.activity;

import android.text.TextUtils;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;
import com.belvitia.utils.ToastUtils;

import org.json.JSONObject;

class ProductPayResultRunnable implements Runnable {

    final com.belvitia.activity.ProductPayResultCallback callback;

    final String result;

    ProductPayResultRunnable(com.belvitia.activity.ProductPayResultCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        LogUtils.logDebug("jdoe", "post rdo code result=================" + result);
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                // getBoolean throws when ok is missing or cannot be read as a boolean; that and
                // any malformed JSON go to the catch, which only prints, so no toast appears.
                boolean success = object.getBoolean("ok");
                if (success) {
                    if (null != callback.activity.codeDialog) {
                        callback.activity.codeDialog.dismiss();
                    }
                    // msg is read again from the raw string through JsonUtils rather than from
                    // object.
                    String msg = JsonUtils.getJsonString(result, "msg");
                    // Only a non-empty msg resets checkCount and triggers queryUserOrder
                    // for this order.
                    if (!TextUtils.isEmpty(msg)) {
                        com.umeng.a.f.b(callback.activity, "rdo_click", callback.activity.getString(R.string.umeng_rdo_success));

                        callback.activity.checkCount = 0;
                        callback.activity.queryUserOrder(AppConstants.currentUser.uid,
                                callback.order.id);
                    }
                } else {
                    ToastUtils.showLong(callback.activity, callback.activity.getString(R.string.pay_fail));
                }
            } else {
                ToastUtils.showLong(callback.activity, callback.activity.getString(R.string.pay_fail));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

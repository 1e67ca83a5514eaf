/*
 * Handles the server's reply to a payment code request for one order. If the JSON reply's ok flag
 * is true, its msg is non-empty and showDialog is set, the code input dialog is opened. If ok is
 * false, the pay-failure task runs instead. Both are posted with runOnUiThread, and the posted
 * tasks read activity and order back from this callback.
 */
package com.belvitia.activity;

import android.text.TextUtils;

import com.belvitia.bean.PayOrderBean;
import com.belvitia.utils.HttpUtils;
import com.belvitia.utils.JsonUtils;
import com.belvitia.utils.LogUtils;

import org.json.JSONObject;

class PayOrderCallback implements HttpUtils.HttpCallback {
    final boolean showDialog;
    final ProductPayActivity activity;
    final PayOrderBean order;

    PayOrderCallback(ProductPayActivity activity, boolean showDialog,
                     PayOrderBean order) {
        this.activity = activity;
        this.showDialog = showDialog;
        this.order = order;
    }

    @Override
    public void onResponse(String rs) {
        JSONObject json;
        LogUtils.log("devtag", "get rdo code result=================" + rs);
        try {
            // An empty or null reply is ignored; a missing ok key makes getBoolean throw, which
            // the catch below only prints.
            if (!TextUtils.isEmpty(rs)) {
                json = new JSONObject(rs);
                boolean ok = json.getBoolean("ok");
                if (ok) {
                    String s = JsonUtils.getString(rs, "msg");
                    if (!TextUtils.isEmpty(s) && showDialog) {
                        activity.runOnUiThread(new ShowInputDialogTask(this, s));
                    }
                } else {
                    activity.runOnUiThread(
                            new PayFailRunnable(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Confirm button of the buy-part dialog in BuyPartDialogActivity. It either buys or recharges,
 * depending on dialog2's type.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.umeng.a.f;

class BuyPartConfirmListener implements View.OnClickListener {
    final BuyPartDialogActivity activity;

    BuyPartConfirmListener(BuyPartDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 为true说明是购买操作
        if (activity.dialog2.getType()) {
            // Submits an order with a null part list, then passes a buy label to f.b. Unlike the
            // recharge branch, it does not dismiss dialog2 here.
            activity.submitPackageOrder(null);
            f.b(activity, "vip_center", activity.getString(R.string.part_buy));
        } else {// 则是充值操作
            // Recharge passes its label to f.b first, then opens RechargeActivity and dismisses
            // dialog2.
            f.b(activity, "vip_center", activity.getString(R.string.part_recharge));
            activity.startActivity(new Intent(activity, RechargeActivity.class));
            activity.dialog2.dismiss();
        }
    }
}

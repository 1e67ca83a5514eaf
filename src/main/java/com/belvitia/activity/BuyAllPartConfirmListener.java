/*
 * Confirm button of the buy-all-parts dialog opened by BuyPartMoreListener. It reads the checked
 * parts from the dialog and submits one package order for them through the parent's activity.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.PartInfoBean;
import com.belvitia.utils.ToastUtils;
import com.belvitia.view.BuyAllPartDialog;

import java.util.List;

class BuyAllPartConfirmListener implements View.OnClickListener {
    final BuyPartMoreListener parent;
    final BuyAllPartDialog dialog;

    BuyAllPartConfirmListener(BuyPartMoreListener parent, BuyAllPartDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        List<PartInfoBean> beanList = dialog.getSelectPart();
        // A null or empty selection shows a long toast and returns before dismiss, so the dialog
        // stays open and no order is sent for zero parts.
        if (beanList == null || beanList.isEmpty()) {
            ToastUtils.showLong(parent.activity, parent.activity.getString(R.string.select_no_part));
            return;
        }
        parent.activity.submitPackageOrder(beanList);
        dialog.dismiss();
    }
}

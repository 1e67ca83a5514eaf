/*
 * Close button handler that only dismisses the VipPartPresentDialog passed in at construction, so
 * each listener belongs to one dialog.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.view.VipPartPresentDialog;

/**
 * 赠阅弹窗关闭按钮。
 */
class PortraitPresentDialogClickListener implements View.OnClickListener {
    final ComicPortraitViewActivity activity;
    final VipPartPresentDialog dialog;

    PortraitPresentDialogClickListener(ComicPortraitViewActivity activity, VipPartPresentDialog vipPartPresentDialog) {
        this.activity = activity;
        this.dialog = vipPartPresentDialog;
    }


    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}

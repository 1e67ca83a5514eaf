/*
 * The "more" button in BuyPartDialogActivity. It passes a label to f.b, then shows a
 * BuyAllPartDialog built from partReadBean's part list, presenter and over values, and hooks the
 * dialog's buy button to BuyAllPartConfirmListener.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.view.BuyAllPartDialog;
import com.umeng.a.f;

class BuyPartMoreListener implements View.OnClickListener {
    final BuyPartDialogActivity activity;

    BuyPartMoreListener(BuyPartDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        f.b(activity, "vip_center", activity.getString(R.string.title_more));
        final BuyAllPartDialog dialog = new BuyAllPartDialog(activity,
                activity.partReadBean.partlist,
                activity.partReadBean.presenter,
                activity.partReadBean.over);
        dialog.show();
        // The confirm listener gets this listener so it can reach the activity, and gets the
        // dialog so it can read and dismiss it.
        dialog.setBuyClickListener(new BuyAllPartConfirmListener(this, dialog));
    }
}

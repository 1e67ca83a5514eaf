/*
 * Resend-code button handler for the verification dialog: it requests a new code for its order and
 * restarts a 59-second countdown shown on the dialog button.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.PayOrderBean;

class ProductPayCodeClickListener implements View.OnClickListener {

    final com.belvitia.activity.ProductPayActivity activity;

    final PayOrderBean order;

    ProductPayCodeClickListener(ProductPayActivity activity, PayOrderBean order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        // While the countdown is still above zero the click does nothing, which blocks repeated
        // requests.
        if (activity.countdownSeconds <= 0) {
            activity.fetchRdoCode(order, false);
            activity.countdownSeconds = 59;
            activity.activityDestroyed = false;
            activity.codeDialog.setCodeButtonText(String.format(activity.getString(R.string.get_again_s),
                    activity.countdownSeconds));
            activity.handler.postDelayed(activity.countdownTask, 1000);
        }
    }
}

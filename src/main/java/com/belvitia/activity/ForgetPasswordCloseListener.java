/*
 * Close button handler for the forgot password screen. It finishes the activity and returns to the
 * screen below it.
 */
package com.belvitia.activity;

import android.view.View;

class ForgetPasswordCloseListener implements View.OnClickListener {
    final ForgetPasswordActivity activity;

    ForgetPasswordCloseListener(ForgetPasswordActivity forgetPasswordActivity) {
        this.activity = forgetPasswordActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}

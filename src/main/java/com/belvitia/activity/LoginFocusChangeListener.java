/*
 * Swaps LoginActivity's top image background with focus: login_bg_pic while the watched view has
 * focus, pic_regist once it loses focus.
 */
package com.belvitia.activity;

import android.view.View;

class LoginFocusChangeListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    LoginFocusChangeListener(LoginActivity activity){
        this.activity = activity;
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.topImage.setBackgroundResource(R.drawable.login_bg_pic);
        } else {
            activity.topImage.setBackgroundResource(R.drawable.pic_regist);
        }
    }
}

/*
 * Changes the registration screen's top image with input focus: login_bg_pic while the watched
 * view has focus, pic_regist once focus leaves it.
 */
package com.belvitia.activity;

import android.view.View;

class RegisterFocusChangeListener implements View.OnFocusChangeListener {

    final RegisterActivity activity;

    RegisterFocusChangeListener(RegisterActivity registeractivity ) {
        activity=registeractivity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        // Focus gained and focus lost each set a background, so repeated focus changes always
        // leave the image matching the current state.
        if (hasFocus) {
            activity.topImage.setBackgroundResource(R.drawable.login_bg_pic);
        } else {
            activity.topImage.setBackgroundResource(R.drawable.pic_regist);
        }
    }
}

package com.belvitia.activity;

import android.view.View;

import com.belvitia.widget.KeyboardListenRelativeLayout;

class KeyboardHideListener implements KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener {
    final BlogNoticeSendActivity activity;

    KeyboardHideListener(BlogNoticeSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // Only the shown state is handled. It hides the emoji grid if it is visible, and other
        // states change nothing.
        switch (state) {
            case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
                if (activity.emojiGrid != null && activity.emojiGrid.getVisibility() == View.VISIBLE) {
                    activity.emojiGrid.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}

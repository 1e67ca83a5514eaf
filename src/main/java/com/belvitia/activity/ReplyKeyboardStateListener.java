package com.belvitia.activity;

import android.view.View;

import com.belvitia.widget.KeyboardListenRelativeLayout;

class ReplyKeyboardStateListener implements KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener {

    final ReplyActivity activity;

    ReplyKeyboardStateListener(ReplyActivity replyactivity ) {
        activity=replyactivity;
    }

    public void onKeyboardStateChanged(int state) {
        // Only the shown state is handled; every other keyboard state leaves the emoji grid as it is.
        switch (state) {
            case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
                // The grid may not be created yet, and a hidden grid needs no change.
                if (activity.emojiGrid != null && activity.emojiGrid.getVisibility() == View.VISIBLE) {
                    activity.emojiGrid.setVisibility(View.GONE);
                }
                break;
        }
    }
}

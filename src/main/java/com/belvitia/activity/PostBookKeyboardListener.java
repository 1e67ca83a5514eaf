package com.belvitia.activity;

import android.view.View;

import com.belvitia.widget.KeyboardListenRelativeLayout;

class PostBookKeyboardListener implements KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener {

    final com.belvitia.activity.PostBookDiscussActivity activity;

    PostBookKeyboardListener(PostBookDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // Only the shown state is handled: it hides the emoji grid as the keyboard shows. Other
        // states leave it unchanged.
        switch (state) {
            case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
                if (activity.emojiGrid != null && activity.emojiGrid.getVisibility() == View.VISIBLE) {
                    activity.emojiGrid.setVisibility(View.GONE);
                }
                break;
        }
    }
}

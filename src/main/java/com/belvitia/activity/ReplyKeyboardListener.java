package com.belvitia.activity;

import android.view.View;

import com.belvitia.widget.KeyboardListenRelativeLayout;

class ReplyKeyboardListener implements KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener {
    final BlogReplyActivity activity;

    ReplyKeyboardListener(BlogReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // Only the shown state is handled. It hides the face grid if it is visible, and other
        // states change nothing.
        switch (state) {
            case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
                if (activity.faceGrid != null && activity.faceGrid.getVisibility() == View.VISIBLE) {
                    activity.faceGrid.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}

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
        // Only state -3 is handled. It hides the face grid if it is visible (0 is View.VISIBLE),
        // and other states change nothing.
        switch (state) {
            case -3:
                if (activity.faceGrid != null && activity.faceGrid.getVisibility() == View.VISIBLE) {
                    activity.faceGrid.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}

package com.belvitia.activity;

import android.view.View;

import com.belvitia.widget.KeyboardListenRelativeLayout;

class OldBlogReplyKeyboardListener implements KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener {

    final com.belvitia.activity.OldBlogReplyActivity activity;

    OldBlogReplyKeyboardListener(OldBlogReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // Only the shown state is handled: it hides the face grid as the keyboard shows. Other
        // states leave it unchanged.
        switch (state) {
            case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
                if (activity.faceGrid != null && activity.faceGrid.getVisibility() == View.VISIBLE) {
                    activity.faceGrid.setVisibility(View.GONE);
                }
                break;
        }
    }
}

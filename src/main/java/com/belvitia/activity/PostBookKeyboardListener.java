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
        // Only state -3 is handled, hiding the emoji grid along with the keyboard; other states
        // leave it unchanged.
        switch (state) {
            // keyboard hidden
            case -3:
                if (activity.emojiGrid != null && activity.emojiGrid.getVisibility() == View.VISIBLE) {
                    activity.emojiGrid.setVisibility(View.GONE);
                }
                break;
        }
    }
}

package com.belvitia.activity;

import com.belvitia.widget.KeyboardListenRelativeLayout;

class HideEmojiKeyboardListener implements KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener {
    final RePostDiscussActivity activity;

    HideEmojiKeyboardListener(RePostDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // Only state -3 does anything. 0 and 8 are View.VISIBLE and View.GONE, so a visible emoji
        // grid gets hidden.
        switch (state) {
            case -3:
                if (this.activity.emojiGrid != null
                        && this.activity.emojiGrid.getVisibility() == 0) {
                    this.activity.emojiGrid.setVisibility(8);
                }
            default:
                return;
        }
    }
}

/*
 * Keeps the soft keyboard and the repost screen's emoji grid from showing together: when the
 * layout reports the keyboard as shown, a visible grid is set to GONE.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.widget.KeyboardListenRelativeLayout;

class HideEmojiKeyboardListener implements KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener {
    final RePostDiscussActivity activity;

    HideEmojiKeyboardListener(RePostDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // Only the shown state does anything: a visible emoji grid gets hidden.
        switch (state) {
            case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
                if (this.activity.emojiGrid != null
                        && this.activity.emojiGrid.getVisibility() == View.VISIBLE) {
                    this.activity.emojiGrid.setVisibility(View.GONE);
                }
            // The shown case falls through to here, so both paths simply return.
            default:
                return;
        }
    }
}

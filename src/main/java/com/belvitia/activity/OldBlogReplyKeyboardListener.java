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
        // Only state -3 is handled, hiding the face grid along with the keyboard; other states
        // leave it unchanged.
        switch (state) {
            // keyboard hidden
            case -3:
                if (activity.faceGrid != null && activity.faceGrid.getVisibility() == View.VISIBLE) {
                    activity.faceGrid.setVisibility(View.GONE);
                }
                break;
        }
    }
}

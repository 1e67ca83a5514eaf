package com.belvitia.activity;

import android.view.View;

import com.belvitia.widget.KeyboardListenRelativeLayout;

class NoticeKeyboardListener implements KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener {
	final NoticeSendActivity activity;

	NoticeKeyboardListener(NoticeSendActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onKeyboardStateChanged(int state) {
		// Only the keyboard-shown state acts here: it hides the emoji grid if it is showing. All
		// other states are ignored.
		switch (state) {
		case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
			if (activity.gv != null && activity.gv.getVisibility() == View.VISIBLE) {
				activity.gv.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

}

/*
 * When the popup closes, this puts the red down arrow back as the right-hand drawable of the title
 * button.
 */
package com.belvitia.activity;

import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

class CommunityComicDismissListener implements
		PopupWindow.OnDismissListener {
	final CommunityComicActivity activity;
	
	CommunityComicDismissListener(
			CommunityComicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		Drawable drawable2 = activity.getResources().getDrawable(
				R.drawable.arrow_red_down);
		// setCompoundDrawables draws by the drawable's own bounds, so without setting them here
		// the arrow would not show.
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		activity.titleButton.setCompoundDrawables(null, null, drawable2, null);
	}
}

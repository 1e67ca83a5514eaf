/*
 * Builds and shows the change-path dialog when clicked. It inflates dialog_changepath into an
 * AlertDialog window that is 80% of the display width and hides the title and text views. It
 * attaches three listeners, for sdcard1, sdcard2 and the cancel button, and each one gets this
 * listener and the dialog. The sdcard2 row is hidden when CommonUtils.isPathInvalid rejects the
 * activity's cacheDir.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.utils.CommonUtils;

class ChangePathClickListener implements View.OnClickListener {

	final FreeSettingActivity activity;

	ChangePathClickListener(FreeSettingActivity freeSettingActivity) {
		activity = freeSettingActivity;
	}

	@Override
	public void onClick(View view) {
		RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(activity)
				.inflate(R.layout.dialog_changepath, null);
		Dialog dialog = (new android.app.AlertDialog.Builder(activity)).create();
		// The dialog is shown before its window content is set, so the inflated layout replaces
		// the AlertDialog's own content and the width can be applied to that window.
		dialog.show();
		android.view.Window window = dialog.getWindow();
		window.setContentView(dialogView);
		android.view.WindowManager.LayoutParams layoutParams = window
				.getAttributes();
		float widthRatio = 0.8F;
		// Example: a display 1080 pixels wide gives (int)(1080 * 0.8) = 864 pixels, and the cast
		// drops any fraction.
		int dialogWidth = (int) ((float) window.getWindowManager().getDefaultDisplay()
				.getWidth() * widthRatio);
		layoutParams.width = dialogWidth;
		window.setAttributes(layoutParams);
		TextView titleView = (TextView) dialogView
				.findViewById(R.id.notification_title);
		TextView messageView = (TextView) dialogView
				.findViewById(R.id.notification_text);
		// The title and text views are GONE and take no space.
		titleView.setVisibility(View.GONE);
		messageView.setVisibility(View.GONE);
		((RelativeLayout) dialogView.findViewById(R.id.sdcard1))
				.setOnClickListener(new SdCard1PathClickListener(this, dialog));
		RelativeLayout sdcard2View = (RelativeLayout) dialogView
				.findViewById(R.id.sdcard2);
		// The sdcard2 listener below is attached even when the row is GONE, but a GONE view cannot
		// be tapped.
		boolean cacheDirInvalid = CommonUtils.isPathInvalid(activity.cacheDir);
		if (cacheDirInvalid)
			sdcard2View.setVisibility(View.GONE);
		sdcard2View
				.setOnClickListener(new SdCard2PathClickListener(this, dialog));
		((Button) dialogView.findViewById(R.id.btn_cancle))
				.setOnClickListener(new CancelDialogClickListener(this, dialog));
	}
}

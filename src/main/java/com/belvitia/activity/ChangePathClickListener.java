package com.belvitia.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitia.activity.R;
import com.belvitia.utils.CommonUtils;

/**
 * Opens the dialog for choosing between the two download locations.
 */
class ChangePathClickListener implements View.OnClickListener {

	final FreeSettingActivity activity;

	ChangePathClickListener(FreeSettingActivity freesettingactivity) {
		activity = freesettingactivity;
	}

	@Override
	public void onClick(View view) {
		RelativeLayout relativelayout = (RelativeLayout) LayoutInflater.from(activity)
				.inflate(R.layout.dialog_changepath, null);
		Dialog dialog = (new android.app.AlertDialog.Builder(activity)).create();
		// show() comes before getWindow().setContentView and the attribute change. The dialog
		// installs its own content when it is shown, which would replace the layout set earlier.
		dialog.show();
		android.view.Window window = dialog.getWindow();
		window.setContentView(relativelayout);
		android.view.WindowManager.LayoutParams layoutparams = window
				.getAttributes();
		// The dialog is 80% of the display width. For example, a 1080 px wide display gives 864.
		float f = 0.8F;
		int i = (int) ((float) window.getWindowManager().getDefaultDisplay()
				.getWidth() * f);
		layoutparams.width = i;
		window.setAttributes(layoutparams);
		TextView textview = (TextView) relativelayout
				.findViewById(R.id.notification_title);
		TextView textview1 = (TextView) relativelayout
				.findViewById(R.id.notification_text);
		// 8 is View.GONE, so the title and text views take no space.
		textview.setVisibility(View.GONE);
		textview1.setVisibility(View.GONE);
		((RelativeLayout) relativelayout.findViewById(R.id.sdcard1))
				.setOnClickListener(new SdCard1PathClickListener(this, dialog));
		RelativeLayout relativelayout1 = (RelativeLayout) relativelayout
				.findViewById(R.id.sdcard2);
		// The second option is hidden when cacheDir is judged invalid. Its listener is attached in
		// either case.
		boolean flag = CommonUtils.isPathInvalid(activity.cacheDir);
		if (flag)
			relativelayout1.setVisibility(View.GONE);
		relativelayout1
				.setOnClickListener(new SdCard2PathClickListener(this, dialog));
		((Button) relativelayout.findViewById(R.id.btn_cancle))
				.setOnClickListener(new CancelDialogClickListener(this, dialog));
	}
}

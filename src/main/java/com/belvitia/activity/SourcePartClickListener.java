/*
 * Handles a tap on a part cell. For some view types it first shows a notice dialog and opens the
 * part three seconds later; for the rest it opens the part at once.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.belvitia.bean.PartInfoBean;
import com.belvitia.view.MiguDialog;

class SourcePartClickListener implements View.OnClickListener {
	final SourcePartActivity.PartGridAdapter helper;
	final PartInfoBean bean;

	SourcePartClickListener(SourcePartActivity.PartGridAdapter partgridadapter, PartInfoBean partinfobean) {
		helper = partgridadapter;
		bean = partinfobean;
	}

	@Override
	public void onClick(View view) {
		// These view types show a notice dialog for three seconds before opening the part
		if (TextUtils.equals(helper.activity.viewType, "3") ||
			TextUtils.equals(helper.activity.viewType, "2") ||
			TextUtils.equals(helper.activity.viewType, "4") ||
			TextUtils.equals(helper.activity.viewType, "5")) {
			// The dialog is built on the activity context with a background drawable and two fixed
			// message strings.
			MiguDialog migudialog = new MiguDialog(helper.activity, R.drawable.toast_bg_1, helper.activity
					.getString(R.string.migu_toast_1), helper.activity.getString(R.string.migu_toast_2));
			migudialog.show();
			(new Handler()).postDelayed(new MiguDialogDismissTask(this, migudialog), 3000L);
		} else {
			// Every other view type, including a null one, skips the notice, because
			// TextUtils.equals returns false for each comparison.
			helper.onPartClick(bean);
		}
	}
}

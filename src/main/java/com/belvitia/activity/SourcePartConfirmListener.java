/*
 * Confirm button handler for a part dialog: it closes the dialog, then asks the activity to open
 * the reader for the stored part.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

import com.belvitia.bean.PartInfoBean;

class SourcePartConfirmListener implements android.content.DialogInterface.OnClickListener {
	final SourcePartActivity activity;
	final PartInfoBean bean;

	SourcePartConfirmListener(SourcePartActivity sourcepartactivity, PartInfoBean partinfobean) {
		activity = sourcepartactivity;
		bean = partinfobean;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		// Because the dialog is dismissed first, it is gone before the reader starts.
		activity.openReader(bean);
	}
}

/*
 * Confirm handler for the comment dialog's report prompt. It closes the prompt, has the hosting
 * detail activity send stat code "8" for the viewed post's id, and shows a short report-done
 * toast. dialog.context must be a NewWeiboDetailActivity for the cast to succeed.
 */
package com.belvitia.dialog;

import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.utils.ToastUtils;

class ReportConfirmListener implements View.OnClickListener {
	ReportConfirmListener(
	RepostDialog dialog) {
		this.dialog = dialog;
	}

	final RepostDialog dialog;

	@Override
	public void onClick(View view) {
		dialog.confirmDialog.dismiss();
		((NewWeiboDetailActivity) dialog.context)
				.needsRealtimeStat(dialog.detail.id, "8");
		ToastUtils.showShort(
				dialog.context,
				dialog.context
						.getResources()
						.getString(
								R.string.report_done));
	}
}

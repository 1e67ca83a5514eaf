/*
 * Confirm handler for ReplyDialog's report prompt. It closes the prompt, has the hosting detail
 * activity record stat code "8" for the viewed post's id, and then shows the report-done toast. It
 * follows the same steps as ReportConfirmListener but reads its fields from ReplyDialog.
 */
package com.belvitia.dialog;

import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.utils.ToastUtils;

class RepostReportListener implements View.OnClickListener {
	RepostReportListener(
			ReplyDialog dialog) {
		this.dialog = dialog;
	}

	final ReplyDialog dialog;

	@Override
	public void onClick(View view) {
		dialog.confirmDialog
				.dismiss();
		((NewWeiboDetailActivity) dialog.context)
				.needsRealtimeStat(
						dialog.detail.id,
						"8");
		ToastUtils
				.showShort(
						dialog.context,
						dialog.context
								.getResources()
								.getString(
										R.string.report_done));
	}
}

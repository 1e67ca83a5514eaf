/*
 * Click handler that runs manageDiscuss for its circleId with operateType "3" and idType "2", both
 * stored on the activity before the call.
 */
package com.belvitia.activity;

import android.view.View;

class CircleDetailSortThreeAltListener implements View.OnClickListener {
	final CircleDetailActivity activity;
	final String circleId;

	CircleDetailSortThreeAltListener(CircleDetailActivity activity, String circleId) {
		this.activity = activity;
		this.circleId = circleId;
	}

	@Override
	public void onClick(View view) {
		activity.operateType = "3";
		activity.idType = "2";
		activity.manageDiscuss(circleId);
	}
}

package com.belvitia.activity;

import android.view.View;

class CircleDetailActionListener implements View.OnClickListener {
	final CircleDetailActivity activity;
	final String firstArg;
	final String secondArg;
	final String thirdArg;

	CircleDetailActionListener(CircleDetailActivity activity, String firstArg, String secondArg, String thirdArg) {
		this.activity = activity;
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.thirdArg = thirdArg;
	}

	@Override
	public void onClick(View v) {
		// Forwards the three strings captured at construction to openLargePicture in the same order.
		activity.openLargePicture(firstArg, secondArg, thirdArg);
	}
}

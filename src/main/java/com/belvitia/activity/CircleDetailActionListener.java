package com.belvitia.activity;

import android.view.View;

class CircleDetailActionListener implements View.OnClickListener {
	final CircleDetailActivity activity;
	final String imageUrl;
	final String width;
	final String height;

	CircleDetailActionListener(CircleDetailActivity activity, String imageUrl, String width, String height) {
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.width = width;
		this.height = height;
	}

	@Override
	public void onClick(View v) {
		// Forwards the three strings captured at construction to openLargePicture in the same order.
		activity.openLargePicture(imageUrl, width, height);
	}
}

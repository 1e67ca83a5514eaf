/*
 * Click listener that closes GroundUserHomeActivity by calling finish on it.
 */
package com.belvitia.activity;

import android.view.View;

class CloseUserHomeClickListener implements View.OnClickListener {

	final GroundUserHomeActivity activity;

	CloseUserHomeClickListener(GroundUserHomeActivity groundUserHomeActivity) {
		activity = groundUserHomeActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}

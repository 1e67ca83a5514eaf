/*
 * Click listener that closes the soft settings screen by finishing its activity and changes no
 * other state.
 */
package com.belvitia.activity;

import android.view.View;

class SoftSettingCloseListener implements View.OnClickListener {
	final SoftSettingActivity activity;

	SoftSettingCloseListener(SoftSettingActivity softsettingactivity) {
		activity = softsettingactivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}

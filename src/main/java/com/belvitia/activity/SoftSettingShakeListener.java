/*
 * Stores the shake switch state as a boolean preference and shows the on or off label next to it.
 */
package com.belvitia.activity;

import android.widget.CompoundButton;

class SoftSettingShakeListener implements CompoundButton.OnCheckedChangeListener {
	final SoftSettingActivity activity;

	SoftSettingShakeListener(SoftSettingActivity softsettingactivity) {
		activity = softsettingactivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		// The volume listener reuses these same on and off strings, so changing them affects both
		// rows.
		if (flag) {
			activity.putBooleanPref("shake", true);
			activity.shakeText.setText(activity.getString(R.string.set_shake_on));
		} else {
			activity.putBooleanPref("shake", false);
			activity.shakeText.setText(activity.getString(R.string.set_shake_off));
		}
	}
}

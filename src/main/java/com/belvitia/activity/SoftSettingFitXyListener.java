/*
 * Keeps the fitXY preference in step with a switch: checked stores true and shows the fitXY label,
 * unchecked stores false and shows fitCenter.
 */
package com.belvitia.activity;

import android.widget.CompoundButton;

class SoftSettingFitXyListener implements CompoundButton.OnCheckedChangeListener {
	final SoftSettingActivity activity;

	SoftSettingFitXyListener(SoftSettingActivity softsettingactivity) {
		activity = softsettingactivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		// The label is set together with the preference, so the text matches the value just
		// stored.
		if (flag) {
			activity.putBooleanPref("fitXY", true);
			activity.scaleTypeText.setText(activity.getString(R.string.read_fitXY));
		} else {
			activity.putBooleanPref("fitXY", false);
			activity.scaleTypeText.setText(activity.getString(R.string.read_fitCenter));
		}
	}
}

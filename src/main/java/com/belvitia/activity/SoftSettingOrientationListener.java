/*
 * Maps a switch onto the orientation preference as a string, "portrait" when checked and
 * "landscape" otherwise, and sets the matching label text.
 */
package com.belvitia.activity;

import android.widget.CompoundButton;

class SoftSettingOrientationListener implements CompoundButton.OnCheckedChangeListener {
	final SoftSettingActivity activity;

	SoftSettingOrientationListener(SoftSettingActivity softsettingactivity) {
		activity = softsettingactivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		// This listener writes only these two values; an unchecked box has no third state.
		if (flag) {
			activity.putStringPref("orientation", "portrait");
			activity.screenSettingText.setText(activity.getString(R.string.portrait_button));
		} else {
			activity.putStringPref("orientation", "landscape");
			activity.screenSettingText.setText(activity.getString(R.string.land_button));
		}
	}
}

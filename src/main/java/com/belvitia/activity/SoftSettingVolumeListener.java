/*
 * Stores the volume switch state as the "volume" boolean preference and updates volumeText to
 * match.
 */
package com.belvitia.activity;

import android.widget.CompoundButton;

class SoftSettingVolumeListener implements CompoundButton.OnCheckedChangeListener {
	final SoftSettingActivity activity;

	SoftSettingVolumeListener(SoftSettingActivity softsettingactivity) {
		activity = softsettingactivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		// The label reuses the shake on and off strings; the volume row has no strings of its own
		// here.
		if (flag) {
			activity.putBooleanPref("volume", true);
			activity.volumeText.setText(activity.getString(R.string.set_shake_on));
		} else {
			activity.putBooleanPref("volume", false);
			activity.volumeText.setText(activity.getString(R.string.set_shake_off));
		}
	}
}

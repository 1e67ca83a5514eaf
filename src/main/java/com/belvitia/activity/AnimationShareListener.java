/*
 * Click handler that opens the device network settings through NetworkSettingsUtils, passing the
 * AnimationSectionDetailActivity it holds.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.utils.NetworkSettingsUtils;

class AnimationShareListener implements View.OnClickListener {
	final AnimationSectionDetailActivity activity;

	AnimationShareListener(AnimationSectionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		NetworkSettingsUtils.openNetworkSettings(activity);
	}
}

/*
 * Opens the device network settings on click, passing all the work to NetworkSettingsUtils with
 * the owning activity as context.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.utils.NetworkSettingsUtils;

/** Network settings click listener. */
class AnimationSectionClickListener2 implements View.OnClickListener {
  final AnimationSectionActivity activity;

  AnimationSectionClickListener2(AnimationSectionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    NetworkSettingsUtils.openNetworkSettings(activity);
  }
}

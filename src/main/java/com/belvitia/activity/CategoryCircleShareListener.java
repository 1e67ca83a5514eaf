/*
 * Click handler bound to CategoryCircleActivity that passes that activity to
 * NetworkSettingsUtils.openNetworkSettings and keeps no other state.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.utils.NetworkSettingsUtils;

/**
 * The "check connection" view: opens the system network settings.
 */
class CategoryCircleShareListener implements View.OnClickListener {
    final CategoryCircleActivity activity;

    CategoryCircleShareListener(CategoryCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetworkSettingsUtils.openNetworkSettings(activity);
    }
}

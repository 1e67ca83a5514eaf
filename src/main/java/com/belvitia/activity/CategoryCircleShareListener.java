package com.belvitia.activity;

import android.view.View;

import com.belvitia.utils.NetworkSettingsUtils;

/**
 * Share button; the work is handed to NetworkSettingsUtils.share with this activity.
 */
class CategoryCircleShareListener implements View.OnClickListener {
    final CategoryCircleActivity activity;

    CategoryCircleShareListener(CategoryCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NetworkSettingsUtils.share(activity);
    }
}

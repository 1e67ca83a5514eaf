/*
 * Click handler for the error view's check-connection button; it opens the network settings using
 * the banner fragment's activity.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.utils.NetworkSettingsUtils;

class CheckConnectionListener implements View.OnClickListener{
    private final BannerFragment fragment;

    CheckConnectionListener(BannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NetworkSettingsUtils.openNetworkSettings(fragment.getActivity());
    }
}

/*
 * Retry button handler: it reruns the banner request, which shows loading again or, when offline,
 * leaves the error state up.
 */
package com.belvitia.blog;

import android.view.View;

class RetryListener implements View.OnClickListener{
    private final BannerFragment fragment;

    RetryListener(BannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadBanners();
    }
}

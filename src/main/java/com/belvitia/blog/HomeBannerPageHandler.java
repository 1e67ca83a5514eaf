/*
 * Handler that moves CommunityComicFragment's bannerPager to the page index carried in each
 * message's what field, and leaves it alone while the pager is null.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

class HomeBannerPageHandler extends Handler {
    final CommunityComicFragment fragment;

    HomeBannerPageHandler(CommunityComicFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.fragment.bannerPager != null) {
            this.fragment.bannerPager.setCurrentItem(msg.what);
        }
        super.handleMessage(msg);
    }
}

/*
 * Moves the fragment's banner pager to the page index carried in each message's what field, and
 * ignores messages while bannerPager is null.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

class BannerPagerHandler extends Handler {
    final WeiboListFragment fragment;

    BannerPagerHandler(WeiboListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.bannerPager != null) {
            fragment.bannerPager.setCurrentItem(msg.what);
        }
        super.handleMessage(msg);
    }
}

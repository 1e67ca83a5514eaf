/*
 * Handler that moves CommunityCircleFragment's viewPager to the page index carried in each
 * message's what field, and leaves the pager alone while it is null.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

class BannerPageHandler2 extends Handler {
    final CommunityCircleFragment fragment;

    BannerPageHandler2(CommunityCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.fragment.viewPager != null) {
            this.fragment.viewPager.setCurrentItem(msg.what);
        }
        super.handleMessage(msg);
    }
}

/*
 * Moves the fragment's banner ViewPager to the page index carried in each message's what field,
 * doing nothing to the pager when it is null.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

class BannerHandler3 extends Handler {
    final RecommendFragment2 fragment;

    BannerHandler3(final RecommendFragment2 fragment) {
        super();
        this.fragment = fragment;
    }

    public void handleMessage(final Message message) {
        if (this.fragment.viewPager != null) {
            this.fragment.viewPager.setCurrentItem(message.what);
        }
        super.handleMessage(message);
    }
}

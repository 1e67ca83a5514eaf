/*
 * Moves the owning fragment's banner pager to the page index carried in each message's what field,
 * and does nothing while that pager is null.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

class BannerPageHandler3 extends Handler {
    final RecommendFragment owner;

    BannerPageHandler3(RecommendFragment recommendFragment) {
        this.owner = recommendFragment;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        if (this.owner.bannerPager != null) {
            this.owner.bannerPager.setCurrentItem(message.what);
        }
        super.handleMessage(message);
    }
}

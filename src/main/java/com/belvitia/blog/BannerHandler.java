/*
 * Moves the owning fragment's banner pager to the page index carried in each message's what field.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

/* banner自滚动 */
class BannerHandler extends Handler {

    final BlogTabFragment owner;

    BannerHandler(BlogTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive while bannerPager is null are dropped instead of throwing.
        if (this.owner.bannerPager != null) {
            this.owner.bannerPager.setCurrentItem(msg.what);
        }
        super.handleMessage(msg);
    }
}

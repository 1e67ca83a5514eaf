/*
 * Moves the fragment's banner pager to the page number carried in each message's what field.
 * Messages that arrive before the pager exists are ignored.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

/**
 * 切换轮播图
 *
 */
class BannerSwitchHandler extends Handler {

    final BookShopFragment2 owner;

    BannerSwitchHandler(BookShopFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.viewPager != null) {
            owner.viewPager.setCurrentItem(msg.what);
        }
        super.handleMessage(msg);
    }
}

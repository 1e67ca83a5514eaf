/*
 * Takes the page index from each message's what field, as posted by the auto-scroll thread, and
 * moves the banner pager there. Messages that arrive before the pager exists are ignored.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

/**
 * 轮播消息
 * 
 */
class BannerPageHandler6 extends Handler {
    final RecommendFragment5 fragment;
    
    BannerPageHandler6(RecommendFragment5 fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if(fragment.bannerPager != null) {
            fragment.bannerPager.setCurrentItem(msg.what);
        }
        super.handleMessage(msg);
    }
}

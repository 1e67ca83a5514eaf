package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

class HomeBannerPageHandler extends Handler {
    final CommunityComicFragment this$0;

    HomeBannerPageHandler(CommunityComicFragment homeFragment) {
        this.this$0 = homeFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.this$0.bannerPager != null) {
            this.this$0.bannerPager.setCurrentItem(msg.what);
        }
        super.handleMessage(msg);
    }
}

package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

class BannerPageHandler2 extends Handler {
    final CommunityCircleFragment this$0;

    BannerPageHandler2(CommunityCircleFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.this$0.viewPager != null) {
            this.this$0.viewPager.setCurrentItem(msg.what);
        }
        super.handleMessage(msg);
    }
}

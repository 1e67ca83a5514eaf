/*
 * Handler that moves the end page's banner pager to the page number carried in message.what.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

class EndPageBannerHandler extends Handler {
    final EndPageActivity activity;

    EndPageBannerHandler(EndPageActivity endPageActivity) {
        this.activity = endPageActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        // Paging is skipped until the pager exists and the banner list holds at least two entries.
        if (!(this.activity.viewPager == null || this.activity.bannerList == null || this.activity.bannerList.size() <= 1)) {
            this.activity.viewPager.setCurrentItem(message.what);
        }
        super.handleMessage(message);
    }
}

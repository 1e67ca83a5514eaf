/*
 * Handler that moves BookShopFragment's viewPager to the page index carried in Message.what.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

    class PagerSwitchHandler extends Handler {

        final BookShopFragment owner;

        PagerSwitchHandler(BookShopFragment bookShopFragment) {
            this.owner=bookShopFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // While viewPager is null the message is dropped and no page switch happens.
            if (owner.viewPager != null) {
                owner.viewPager.setCurrentItem(msg.what);
            }
            super.handleMessage(msg);
        }
    }

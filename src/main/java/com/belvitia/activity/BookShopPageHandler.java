/*
 * Moves the banner pager to the page index carried in msg.what. The move is skipped while
 * bannerPager is still null, and the message then goes on to the base Handler.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

/** Banner turn over handler. */
class BookShopPageHandler extends Handler {
  final BookShopActivity activity;
  
  BookShopPageHandler(BookShopActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg) {
    if (activity.bannerPager != null) {
      activity.bannerPager.setCurrentItem(msg.what);
    }
    super.handleMessage(msg);
  }
}

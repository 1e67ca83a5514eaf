/*
 * On a single tap of the banner pager, picks the banner at index currentPage modulo the number of
 * banner views. It opens that banner's target and passes the same index, formatted into
 * bookshop_umeng_point, to com.umeng.a.f.b.
 */
package com.belvitia.activity;

import com.belvitia.widget.MyViewPager;

/** Banner single touch listener on pager. */
class BookShopSingleTouchListener implements MyViewPager.OnSingleTouchListener {
  final BookShopActivity activity;

  BookShopSingleTouchListener(BookShopActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSingleTouch() {
    // Example: currentPage 7 with 3 banner views selects banner 1. An empty bannerList skips both
    // the open and the call.
    if (activity.bannerList.size() > 0) {
      activity.openBannerTarget(
          activity,
          activity.bannerList.get(activity.currentPage
              % activity.bannerViews.size()), null);
      com.umeng.a.f.b(activity, "bookshop_click", 
              String.format(activity.getString(
                      R.string.bookshop_umeng_point), 
                      activity.currentPage % activity.bannerViews.size()));
    }
  }
}

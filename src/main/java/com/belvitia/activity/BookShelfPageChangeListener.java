/*
 * Keeps the tab of BookShelfActivity in step with its pager. Page 0 selects TAB_HISTORY, 1 selects
 * TAB_COLLECTION and 2 selects TAB_DOWN, an order that differs from BookShelfActivity2. The scroll
 * callbacks are empty.
 */
package com.belvitia.activity;

import com.belvitia.listener.PageChangeListener;

/** Tab page change listener. */
class BookShelfPageChangeListener implements PageChangeListener {
  final BookShelfActivity activity;

  BookShelfPageChangeListener(BookShelfActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrollStateChanged(int state) { }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

  @Override
  public void onPageSelected(int index) {
    switch (index) {
      case 0:
        activity.selectTab(BookShelfActivity.TAB_HISTORY);
        break;
      case 1:
        activity.selectTab(BookShelfActivity.TAB_COLLECTION);
        break;
      case 2:
        activity.selectTab(BookShelfActivity.TAB_DOWN);
        break;
      // Any index past 2 leaves the tab as it is.
      default:
        break;
    }
  }
}

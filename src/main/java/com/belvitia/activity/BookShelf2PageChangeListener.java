/*
 * Keeps the tab selection of BookShelfActivity2 in step with its pager. Only page selection is
 * acted on: page 0 selects TAB_COLLECTION, 1 selects TAB_DOWNLOAD and 2 selects TAB_HISTORY. The
 * scroll callbacks are left empty.
 */
package com.belvitia.activity;

import com.belvitia.listener.PageChangeListener;

/** Tab page change listener. */
class BookShelf2PageChangeListener implements PageChangeListener {
  final BookShelfActivity2 activity;

  BookShelf2PageChangeListener(BookShelfActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int index) {
    switch (index) {
      case 0:
        activity.selectTab(BookShelfActivity2.TAB_COLLECTION);
        break;
      case 1:
        activity.selectTab(BookShelfActivity2.TAB_DOWNLOAD);
        break;
      case 2:
        activity.selectTab(BookShelfActivity2.TAB_HISTORY);
        break;
      // An index past 2 leaves the tab unchanged, so an added page needs its own case here.
      default:
        break;
    }
  }
}

/*
 * Dismiss listener for a PopupWindow of BookShopActivity. Its onDismiss is empty, so closing the
 * popup causes no further action.
 */
package com.belvitia.activity;

import android.widget.PopupWindow;

/** dismiss action listener for action popup window. */
class BookShopDismissListener implements PopupWindow.OnDismissListener {
  final BookShopActivity activity;

  BookShopDismissListener(BookShopActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss() {
  }
}

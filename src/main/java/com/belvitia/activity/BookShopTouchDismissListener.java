/*
 * Touch listener that closes actionPopup if it is showing. It then returns false, so the touch is
 * not consumed and the view still handles it as usual.
 */
package com.belvitia.activity;

import android.view.MotionEvent;
import android.view.View;

/** dismiss detail listener. */
class BookShopTouchDismissListener implements View.OnTouchListener {
  final BookShopActivity activity;

  BookShopTouchDismissListener(BookShopActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (activity.actionPopup.isShowing()) {
      activity.actionPopup.dismiss();
    }
    return false;
  }
}

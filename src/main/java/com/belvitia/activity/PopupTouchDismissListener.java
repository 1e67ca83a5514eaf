/*
 * Closes the storage popup on any touch inside it. Returning false leaves the event unconsumed, so
 * other handling still receives it.
 */
package com.belvitia.activity;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchDismissListener
  implements View.OnTouchListener
{
  final DownloadPathPopupListener listener;
  
  PopupTouchDismissListener(DownloadPathPopupListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    if (this.listener.activity.popupWindow.isShowing()) {
      this.listener.activity.popupWindow.dismiss();
    }
    return false;
  }
}

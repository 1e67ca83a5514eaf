/*
 * Popup dismiss listener with an empty onDismiss, so closing the popup starts no further work.
 */
package com.belvitia.activity;

import android.widget.PopupWindow;

class PopupDismissListener2
  implements PopupWindow.OnDismissListener
{
  final ComicPortraitViewActivity activity;

  PopupDismissListener2(ComicPortraitViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onDismiss()
  {
  }
}

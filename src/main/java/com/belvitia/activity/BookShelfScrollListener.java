/*
 * Wraps another scroll listener for a PopupWindow. It forwards a scroll change only while the
 * WeakReference read reflectively from the given field of the popup still holds a live object.
 * Once that referent is gone or the field is null, scroll events are dropped.
 */
package com.belvitia.activity;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/** Popup window scroll detector. */
class BookShelfScrollListener implements ViewTreeObserver.OnScrollChangedListener {
  final BookShelfActivity activity;
  final Field field;
  final PopupWindow popup;
  final ViewTreeObserver.OnScrollChangedListener listener;

  BookShelfScrollListener(BookShelfActivity activity, 
                          Field field, PopupWindow popup,
                          ViewTreeObserver.OnScrollChangedListener listener) {
    this.activity = activity;
    this.field = field;
    this.popup = popup;
    this.listener = listener;
  }

  @Override
  public void onScrollChanged() {
    WeakReference mReference = null;
    try {
      // The Field must already be accessible. Otherwise get throws IllegalAccessException, which
      // is only printed, and the wrapped listener is not called.
      mReference = (WeakReference) field.get(popup);
      if (mReference != null && mReference.get() != null) {
        listener.onScrollChanged();
      }
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }
}

/*
 * On click, removes the ImageView given at construction from BookShelfActivity's rootView; the
 * clicked view is not used.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.ImageView;

/** Delete view click listener. */
class BookShelfRemoveViewClickListener implements View.OnClickListener {
  final BookShelfActivity activity;
  final ImageView view;

  BookShelfRemoveViewClickListener(BookShelfActivity activity, ImageView view) {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    activity.rootView.removeView(view);
  }
}

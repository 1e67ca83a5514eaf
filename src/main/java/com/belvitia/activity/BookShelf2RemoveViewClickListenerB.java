/*
 * On click, removes the ImageView fixed at construction from the rootView of BookShelfActivity2;
 * the argument passed to onClick plays no part.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.ImageView;

/** Delete view click listener. */
class BookShelf2RemoveViewClickListenerB implements View.OnClickListener {
  final BookShelfActivity2 activity;
  final ImageView view;

  BookShelf2RemoveViewClickListenerB(BookShelfActivity2 activity, ImageView view) {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    activity.rootView.removeView(view);
  }
}

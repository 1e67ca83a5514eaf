/*
 * Starts SearchActivity from BookShelfActivity2 on click, with no extras or flags. The shelf
 * activity is not finished, so it stays on the back stack.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

/** Search view click listener. */
class BookShelf2SearchClickListener implements View.OnClickListener {
  final BookShelfActivity2 activity;

  BookShelf2SearchClickListener(BookShelfActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent(activity, SearchActivity.class);
    activity.startActivity(intent);
  }
}

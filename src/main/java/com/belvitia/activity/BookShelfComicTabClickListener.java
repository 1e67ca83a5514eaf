/*
 * Switches BookShelfActivity to shelf type 0 when another type is active. It shows a toast,
 * rebuilds the pager for type 0 and dismisses changePopup.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.Toast;

/** Switch to comic. */
class BookShelfComicTabClickListener implements View.OnClickListener {
  final BookShelfActivity activity;

  BookShelfComicTabClickListener(BookShelfActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // A tap while type 0 is already active does nothing, and the popup stays open.
    if (activity.shelfType != 0) {
      Toast.makeText(activity, 
              activity.getString(R.string.toast_to_comic), Toast.LENGTH_SHORT).show();
      activity.shelfType = 0;
      activity.initPager(activity.shelfType);
      activity.changePopup.dismiss();
    }
  }
}

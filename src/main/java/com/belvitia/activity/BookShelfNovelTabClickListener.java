/*
 * Switches BookShelfActivity to shelf type 1 when another type is active. It shows a toast,
 * rebuilds the pager for type 1 and dismisses changePopup.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.Toast;

/** Switch to novel. */
class BookShelfNovelTabClickListener implements View.OnClickListener {
  final BookShelfActivity activity;

  BookShelfNovelTabClickListener(BookShelfActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // A tap while type 1 is already active does nothing, not even closing the popup.
    if (activity.shelfType != 1) {
      Toast.makeText(activity,
              activity.getString(R.string.toast_to_novel), Toast.LENGTH_SHORT).show();
      activity.shelfType = 1;
      activity.initPager(activity.shelfType);
      activity.changePopup.dismiss();
    }
  }
}

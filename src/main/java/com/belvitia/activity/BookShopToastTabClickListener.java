/*
 * On click, starts TabSelectActivity with the int extra from=1, then finishes
 * BookShopToastActivity, so Back does not return to it.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

/** Click listener of tab select tab. */
class BookShopToastTabClickListener implements View.OnClickListener {
  final BookShopToastActivity activity;
  
  BookShopToastTabClickListener(BookShopToastActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {
    Intent intent = new Intent(activity, TabSelectActivity.class);
    intent.putExtra("from", 1);
    activity.startActivity(intent);
    activity.finish();
  }
}

/*
 * Handles item taps on the list backed by activity.subjectBooks. It calls com.umeng.a.f.b with the
 * key bookrack_click and the bookrack_interest label, then passes the tapped entry's bigbook id
 * and name to needsRealtimeStat.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

/** Subscribe item click listener. */
class BookRackInterestClickListener implements AdapterView.OnItemClickListener {
  final BookRackActivity activity;

  BookRackInterestClickListener(BookRackActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    com.umeng.a.f.b(activity, "bookrack_click", 
            activity.getResources().getString(R.string.bookrack_interest));
    activity.needsRealtimeStat(activity.subjectBooks.get(position).getBigbook_id(), 
            activity.subjectBooks.get(position).getBigbook_name());
  }
}

/*
 * Maps three shortcut items to tabs of TabSelectActivity. For each position it first calls
 * com.umeng.a.f.b with the key bookrack_click and that item's own label, then calls the static
 * TabSelectActivity.selectTab with a tag.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

/** Tab click listener. */
class BookRackTabClickListener implements AdapterView.OnItemClickListener {
  final BookRackActivity activity;

  BookRackTabClickListener(BookRackActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // 统计点击
    switch (position) {
      // Each case pairs its label and tag on its own: 0 pairs umeng_bookrack_addbook with
      // circleTag, 1 the category label with mineTag, and 2 the bookshop label with bookshopTag.
      case 0:
        com.umeng.a.f.b(activity, "bookrack_click", 
                activity.getResources().getString(R.string.umeng_bookrack_addbook));
        TabSelectActivity.selectTab(TabSelectActivity.circleTag);
        break;
      case 1:
        com.umeng.a.f.b(activity, "bookrack_click", 
                activity.getResources().getString(R.string.umeng_bookrack_category));
        TabSelectActivity.selectTab(TabSelectActivity.mineTag);
        break;
      case 2:
        com.umeng.a.f.b(activity, "bookrack_click", 
                activity.getResources().getString(R.string.umeng_bookrack_bookshop));
        TabSelectActivity.selectTab(TabSelectActivity.bookshopTag);
        break;
      // Any other position does nothing; it neither calls the call above nor switches tab.
      default:
        break;
    }

  }
}

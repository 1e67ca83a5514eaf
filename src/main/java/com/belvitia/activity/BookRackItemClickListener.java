package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles taps in the grid backed by activity.topBooks; postion must be a valid index there.
 */
class BookRackItemClickListener implements AdapterView.OnItemClickListener {
    final BookRackActivity activity;

    BookRackItemClickListener(BookRackActivity bookRackActivity) {
        this.activity = bookRackActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        com.umeng.a.f.b(this.activity, "bookrack_click", this.activity.getResources().getString(R.string.bookrack_othersee));
        this.activity.needsRealtimeStat(this.activity.topBooks.get(postion).getBigbook_id(), this.activity.topBooks.get(postion).getBigbook_name());
    }
}

/*
 * Opens BookDetailActivity with the bigbook_id of the tapped book row, and does nothing until the
 * activity's adapter exists.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class BooklistItemClickListener implements AdapterView.OnItemClickListener {
    final BooklistDetailActivity activity;

    BooklistItemClickListener(BooklistDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.adapter == null) {
            return;
        }
        // Position 0 is skipped and rows map to position - 1, e.g. position 1 opens book 0.
        if (position > 0) {
            // Any exception thrown by the lookup or the launch is printed and the tap is ignored,
            // so a bad row does not crash the list.
            try {
                String bookId = activity.adapter.getBook(position - 1).bigbook_id;
                Intent intent = new Intent(activity, BookDetailActivity.class);
                intent.putExtra("bigBookId", bookId);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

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
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (activity.adapter == null) {
            return;
        }
        // Position 0 is skipped and rows map to arg2 - 1, e.g. position 1 opens book 0.
        if (arg2 > 0) {
            try {
                String bookId = activity.adapter.getBook(arg2 - 1).bigbook_id;
                Intent intent = new Intent(activity, BookDetailActivity.class);
                intent.putExtra("bigBookId", bookId);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

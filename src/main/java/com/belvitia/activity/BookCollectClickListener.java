/*
 * Handles the collect button on a book row in BooklistDetailActivity's adapter. Without a network
 * it shows a short error toast; otherwise it sends a book detail request and then sets the button
 * background from the activity's collection state.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.Toast;

import com.belvitia.utils.CommonUtils;

class BookCollectClickListener implements View.OnClickListener {
    final BooklistDetailActivity.BookAdapter parent;
    final String bookId;
    final BooklistDetailActivity.ViewHolder holder;

    BookCollectClickListener(BooklistDetailActivity.BookAdapter parent, String bookId, BooklistDetailActivity.ViewHolder holder) {
        this.parent = parent;
        this.bookId = bookId;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isNetworkConnected(parent.activity.context)) {
            Toast.makeText(parent.activity.context,
                    R.string.detail_net_error, Toast.LENGTH_SHORT).show();
        } else {
            // Passes the book id, an endpoint and request code 3 to the activity. isInCollection
            // is read right after this call returns, and the background is chosen from that
            // answer.
            parent.activity.requestBookDetail(bookId,
                    "http://comic-api.example/comic_v2/comicsdetail_v2",
                    3);
            if (parent.activity.isInCollection(bookId)) {
                holder.addFavorite
                        .setBackgroundResource(R.drawable.but_collect_);
            } else {
                holder.addFavorite
                        .setBackgroundResource(R.drawable.but_collect);
            }
        }
    }
}

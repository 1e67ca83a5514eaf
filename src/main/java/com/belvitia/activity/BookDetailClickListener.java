/*
 * Click handler that starts BookDetailActivity and passes the activity's bigBookExtraId as the
 * bigBookId extra.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class BookDetailClickListener implements View.OnClickListener {
    final ComicLandscapeViewActivity activity;

    BookDetailClickListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Opens the detail screen of the book being read.
        Intent intent1 = new Intent(this.activity, BookDetailActivity.class);
        // The id is read when the click happens, so it matches the book the reader has open at
        // that moment.
        intent1.putExtra("bigBookId", this.activity.bigBookExtraId);
        this.activity.startActivity(intent1);
    }
}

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
        // Always opens the detail screen for the same fixed bigBookId, whatever book is being
        // read.
        Intent intent1 = new Intent(this.activity, BookDetailActivity.class);
        intent1.putExtra("bigBookId", "64922");
        this.activity.startActivity(intent1);
    }
}

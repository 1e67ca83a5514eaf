/*
 * Opens the feedback screen from the landscape reader, marking the source as "read" and passing
 * the current book id, book name and part number so the report refers to what is being read.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.R;

class FeedbackClickListener implements View.OnClickListener{
    final ComicLandscapeViewActivity activity;
    FeedbackClickListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(activity, "feedback", activity.getString(R.string.read_land_ym));
        Intent intent = new Intent(activity, FeedBackActivity.class);
        intent.putExtra("from", "read");
        intent.putExtra("bookid", activity.bookId);
        intent.putExtra("bookname", activity.bookName);
        intent.putExtra("partnum", activity.partNum);
        activity.startActivity(intent);
    }
}

/*
 * Opens the feedback screen from the portrait reader after an event call. It tags the source as
 * "read" and passes the book id, book name and part number.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

/**
 * 竖屏反馈按钮：上报友盟后打开 FeedBackActivity。
 */
class PortraitFeedbackClickListener implements View.OnClickListener {
    final ComicPortraitViewActivity activity;

    PortraitFeedbackClickListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        com.umeng.a.f.b(this.activity, "feedback", this.activity.getString(R.string.read_portrait));
        Intent intent = new Intent(this.activity, FeedBackActivity.class);
        intent.putExtra("from", "read");
        intent.putExtra("bookid", this.activity.bookId);
        intent.putExtra("bookname", this.activity.bookName);
        intent.putExtra("partnum", this.activity.partNum);
        // Unlike the download and chapter-list listeners, no transition animation is set here.
        this.activity.startActivity(intent);
    }
}

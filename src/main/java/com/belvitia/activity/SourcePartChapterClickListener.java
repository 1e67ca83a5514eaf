/*
 * Dialog button handler that dismisses the dialog and opens NovelReadDetailActivity at the bound
 * chapter, passing book id, chapter id, part id and book name as the MID, CID, PID and bookname
 * extras.
 */
package com.belvitia.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.belvitia.bean.NovelCharpterBean;

class SourcePartChapterClickListener implements DialogInterface.OnClickListener {

    final com.belvitia.activity.NovelSourcePartActivity activity;

    final NovelCharpterBean chapter;

    final String partId;

    SourcePartChapterClickListener(NovelSourcePartActivity activity, NovelCharpterBean chapter, String partId) {
        this.activity = activity;
        this.chapter = chapter;
        this.partId = partId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // chapter and partId are fixed at construction, so every click opens that same chapter.
        dialog.dismiss();
        Intent intent = new Intent(activity, NovelReadDetailActivity.class);
        intent.putExtra("MID", activity.bookId);
        intent.putExtra("CID", chapter.chapterid);
        intent.putExtra("PID", partId);
        intent.putExtra("bookname", activity.bookName);
        activity.startActivity(intent);
    }
}

package com.belvitia.blog;

import android.content.DialogInterface;
import android.content.Intent;

import com.belvitia.activity.NovelReadDetailActivity;
import com.belvitia.bean.NovelCharpterBean;

/**
 * Dialog button handler that closes the dialog, then opens the captured chapter in
 * NovelReadDetailActivity.
 */
class ChapterOpenListener implements DialogInterface.OnClickListener {
    final NovelChapterFragment this$0;
    final NovelCharpterBean val$chapter;
    final String val$pid;

    ChapterOpenListener(NovelChapterFragment novelchapterfragment, NovelCharpterBean novelcharpterbean, String s) {
        this$0 = novelchapterfragment;
        val$chapter = novelcharpterbean;
        val$pid = s;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent(this$0.getActivity(), NovelReadDetailActivity.class);
        // These literal extra keys must match wherever the reader looks them up.
        intent.putExtra("MID", this$0.bookId);
        intent.putExtra("CID", val$chapter.chapterid);
        intent.putExtra("PID", val$pid);
        intent.putExtra("bookname", this$0.bookName);
        this$0.startActivity(intent);
    }
}

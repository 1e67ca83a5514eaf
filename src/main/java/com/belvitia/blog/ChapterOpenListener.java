/*
 * Dialog button handler that closes the dialog, then starts the reading activity for the chapter
 * and pid captured at construction, passing the fragment's book id and book name as extras.
 */
package com.belvitia.blog;

import android.content.DialogInterface;
import android.content.Intent;

import com.belvitia.activity.NovelReadDetailActivity;
import com.belvitia.bean.NovelCharpterBean;

class ChapterOpenListener implements DialogInterface.OnClickListener {
    final NovelChapterFragment fragment;
    final NovelCharpterBean chapter;
    final String pid;

    ChapterOpenListener(NovelChapterFragment fragment, NovelCharpterBean chapter, String pid) {
        this.fragment = fragment;
        this.chapter = chapter;
        this.pid = pid;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog is dismissed before the reading screen is launched, and the which argument is
        // ignored, so every button wired to this listener acts the same.
        dialogInterface.dismiss();
        Intent intent = new Intent(fragment.getActivity(), NovelReadDetailActivity.class);
        intent.putExtra("MID", fragment.bookId);
        intent.putExtra("CID", chapter.chapterid);
        intent.putExtra("PID", pid);
        intent.putExtra("bookname", fragment.bookName);
        fragment.startActivity(intent);
    }
}

package com.belvitia.blog;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.NovelCharpterBean;

/**
 * Click handler passing the chapter captured at construction, plus the clicked position, to the
 * fragment's recordHistoryAndOpen.
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final NovelChapterFragment.ChapterListAdapter this$1;
    final NovelCharpterBean val$chapter;

    ChapterItemClickListener(NovelChapterFragment.ChapterListAdapter chapterlistadapter, NovelCharpterBean novelcharpterbean) {
        this$1 = chapterlistadapter;
        val$chapter = novelcharpterbean;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        this$1.this$0.recordHistoryAndOpen(val$chapter, i);
    }
}

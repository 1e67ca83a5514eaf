package com.belvitia.blog;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.NovelCharpterBean;

/**
 * Click handler passing the chapter captured at construction, plus the clicked position, to the
 * fragment's recordHistoryAndOpen.
 */
class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final NovelChapterFragment.ChapterListAdapter adapter;
    final NovelCharpterBean chapter;

    ChapterItemClickListener(NovelChapterFragment.ChapterListAdapter adapter, NovelCharpterBean chapter) {
        this.adapter = adapter;
        this.chapter = chapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        adapter.fragment.recordHistoryAndOpen(chapter, position);
    }
}

/*
 * Item-click handler that passes its bound chapter and the clicked position to the activity's
 * recordReadingPart.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.NovelCharpterBean;

class SourcePartItemClickListener implements AdapterView.OnItemClickListener {

    final com.belvitia.activity.NovelSourcePartActivity.ChapterAdapter adapter;

    final NovelCharpterBean chapter;

    SourcePartItemClickListener(NovelSourcePartActivity.ChapterAdapter adapter, NovelCharpterBean chapter) {
        this.adapter = adapter;
        this.chapter = chapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The chapter comes from construction, not from position; only position varies per click.
        adapter.activity.recordReadingPart(chapter, position);
    }
}

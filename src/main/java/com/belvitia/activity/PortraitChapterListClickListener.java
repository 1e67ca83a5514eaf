/*
 * Opens the chapter list screen from the portrait reader. It passes a TAG of 1, the big-book id
 * and the big-book object, then applies a slide-in transition.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

/**
 * 跳转章节列表页 ComicChapterListActivity。
 */
class PortraitChapterListClickListener implements View.OnClickListener {
    final ComicPortraitViewActivity activity;

    PortraitChapterListClickListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, ComicChapterListActivity.class);
        intent.putExtra("TAG", 1);
        intent.putExtra("bigBookId", this.activity.bigBookId);
        intent.putExtra("DATA", this.activity.bigBook);
        this.activity.startActivity(intent);
        // overridePendingTransition must come right after startActivity so that it applies to this
        // screen change.
        this.activity.overridePendingTransition(R.anim.alpha_translate_right_to_left, R.anim.alpha_scale_to_smart);
    }
}

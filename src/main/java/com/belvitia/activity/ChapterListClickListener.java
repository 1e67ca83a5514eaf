/*
 * Opens the chapter list screen for the comic shown in the landscape reader, passing the book id
 * and book object held by the activity, then plays a right-to-left slide transition.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.R;

class ChapterListClickListener implements View.OnClickListener{
    final ComicLandscapeViewActivity activity;
    ChapterListClickListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent chapterIntent = new Intent(activity, ComicChapterListActivity
                .class);// 跳
        /// 转到章节列表
        chapterIntent.putExtra("TAG", 0);
        chapterIntent.putExtra("bigBookId", activity.bigBookExtraId);
        chapterIntent.putExtra("DATA", activity.bigBook);
        activity.startActivity(chapterIntent);
        // The transition override must follow startActivity so that it applies to this launch.
        activity.overridePendingTransition(R.anim
                        .alpha_translate_right_to_left,
                R.anim.alpha_scale_to_smart);
    }
}

/*
 * Opens the download info screen for the current comic. It bundles a new SourceBean holding the
 * book id and latest chapter name together with the book, user account, part id and book id extras
 * taken from the landscape reader.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.SourceBean;

class DownloadClickListener implements View.OnClickListener{
    final ComicLandscapeViewActivity activity;
    DownloadClickListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // A new bean is built on each click, so it carries the activity's book id and chapter name
        // as they are at the moment of the tap.
        SourceBean sourceBean = new SourceBean();
        sourceBean.book_id = activity.bookId;
        sourceBean.updatemessage = activity.updateChapterName;
        Intent downIntent = new Intent(activity,
                DownInfoActivity.class);
        downIntent.putExtra("bigBookBean", activity.bigBook);
        downIntent.putExtra("sourceBean", sourceBean);
        downIntent.putExtra("userAccountBean", activity
                .userAccount);
        downIntent.putExtra("partid", activity.partId);
        downIntent.putExtra("bigbook_id", activity
                .bigBookExtraId);
        activity.startActivity(downIntent);
        activity.overridePendingTransition(R.anim
                        .alpha_translate_right_to_left,
                R.anim.alpha_scale_to_smart);
    }
}

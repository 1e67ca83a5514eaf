/*
 * Opens the download screen for the current book. A fresh SourceBean carries only the book id and
 * update name. The intent adds the big-book object, user account, part id and big-book id, all
 * read from the activity at click time.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.SourceBean;

/**
 * 跳转下载页 DownInfoActivity。
 */
class PortraitDownloadClickListener implements View.OnClickListener {
    final ComicPortraitViewActivity activity;

    PortraitDownloadClickListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The bean is built on each click, so the values reflect the activity's bookId and
        // updateCname at the moment of the tap.
        SourceBean sourceBean = new SourceBean();
        sourceBean.book_id = this.activity.bookId;
        sourceBean.updatemessage = this.activity.updateCname;
        Intent intent = new Intent(this.activity, DownInfoActivity.class);
        intent.putExtra("bigBookBean", this.activity.bigBook);
        intent.putExtra("sourceBean", sourceBean);
        intent.putExtra("userAccountBean", this.activity.userAccount);
        intent.putExtra("partid", this.activity.partId);
        intent.putExtra("bigbook_id", this.activity.bigBookId);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.alpha_translate_right_to_left, R.anim.alpha_scale_to_smart);
    }
}

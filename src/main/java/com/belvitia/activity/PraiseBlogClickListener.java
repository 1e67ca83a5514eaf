/*
 * Opens the blog detail screen for a row in the praise list when the notice has a blog id. The row
 * goes into the activity's selectedPosition before the launch with request code 22.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.NoticeInfoBean;

class PraiseBlogClickListener implements View.OnClickListener {
    final RingPraiseActivity.PraiseAdapter owner;
    final NoticeInfoBean blog;
    final int position;

    PraiseBlogClickListener(RingPraiseActivity.PraiseAdapter praiseAdapter, NoticeInfoBean bean, int idx) {
        owner = praiseAdapter;
        blog = bean;
        position = idx;
    }

    @Override
    public void onClick(View v) {
        // Rows with no blog data or a null blog id are ignored.
        if (this.blog.blogdata == null || this.blog.blogdata.id == null) {
            return;
        }
        owner.activity.selectedPosition = this.position;
        Intent blogIntent = new Intent(owner.activity, NewWeiboDetailActivity.class);
        blogIntent.putExtra("id", this.blog.blogdata.id);
        owner.activity.startActivityForResult(blogIntent, 22);
    }
}

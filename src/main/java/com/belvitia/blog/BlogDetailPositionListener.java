/*
 * Opens the detail screen for the post at a given row. On click it calls f.b with a string
 * resource, sets the owner's selectedPos to this row and starts NewWeiboDetailActivity for a
 * result, keyed by the post id in the "id" extra.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;
import com.umeng.a.f;

class BlogDetailPositionListener implements View.OnClickListener {
    private final TalentDiscussFragment.BlogListAdapter holder;
    private final int position;
    private final BlogListBean bean;

    BlogDetailPositionListener(TalentDiscussFragment.BlogListAdapter blogListAdapter, int position, BlogListBean blogListBean) {
        this.holder = blogListAdapter;
        this.position = position;
        this.bean = blogListBean;
    }

    public void onClick(View v) {
        f.b(this.holder.owner.getActivity(), "weibo", this.holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        // Writing selectedPos before startActivityForResult means the owner already knows the row
        // when the result comes back.
        this.holder.owner.selectedPos = this.position;
        Intent intent = new Intent(this.holder.owner.getActivity(), NewWeiboDetailActivity.class);
        intent.putExtra("id", this.bean.id);
        this.holder.owner.startActivityForResult(intent, 22);
    }
}

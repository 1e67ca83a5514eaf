/*
 * Opens NewWeiboDetailActivity for a BlogFeedFragment post. It records the row in the fragment's
 * selectedPosition, sends the post id as the "id" extra and starts the activity for a result with
 * request code 22.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class OpenBlogDetailAtPositionListener implements View.OnClickListener {
    final BlogFeedFragment.BlogListAdapter holder;
    final int position;
    final BlogListBean blog;

    OpenBlogDetailAtPositionListener(BlogFeedFragment.BlogListAdapter blogListAdapter, int p, BlogListBean blogListBean) {
        this.holder=blogListAdapter;
        this.position=p;
        this.blog=blogListBean;
    }

    @Override
    public void onClick(View v) {

        com.umeng.a.f.b(holder.owner.getActivity(), "weibo",holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));

        // This is assigned before startActivityForResult, so the fragment already holds this row
        // when the result arrives.
        holder.owner.selectedPosition = position;
        Intent intent = new Intent(holder.owner.getActivity(), NewWeiboDetailActivity.class);
        intent.putExtra("id", blog.id);
        holder.owner.startActivityForResult(intent, 22);

    }
}

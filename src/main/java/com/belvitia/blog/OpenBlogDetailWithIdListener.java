/*
 * Opens a BlogFeedFragment post in NewWeiboDetailActivity. It saves the row in selectedPosition,
 * passes the post id under "id" and starts the activity for a result using request code 22.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class OpenBlogDetailWithIdListener implements View.OnClickListener {
    final BlogFeedFragment.BlogListAdapter holder;
    final int position;
    final BlogListBean blog;

    OpenBlogDetailWithIdListener(BlogFeedFragment.BlogListAdapter blogListAdapter, int p, BlogListBean blogListBean) {
        this.holder=blogListAdapter;
        this.position=p;
        this.blog=blogListBean;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(holder.owner.getActivity(), "weibo",holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));

        // Assigned ahead of startActivityForResult, so the fragment's selectedPosition names this
        // row when the code 22 result comes back.
        holder.owner.selectedPosition = position;
        Intent intent = new Intent(holder.owner.getActivity(), NewWeiboDetailActivity.class);
        intent.putExtra("id", blog.id);
        holder.owner.startActivityForResult(intent, 22);
    }
}

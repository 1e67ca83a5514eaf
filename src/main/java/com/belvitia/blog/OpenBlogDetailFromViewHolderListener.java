/*
 * Opens NewWeiboDetailActivity for a post in BlogListFragment. It saves the clicked row in the
 * fragment's selectedIndex, passes the post id as "id" and uses startActivityForResult with
 * request code 22, so the outcome returns to that fragment.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class OpenBlogDetailFromViewHolderListener implements View.OnClickListener {
    final BlogListFragment.BlogListAdapter holder;
    final int position;
    final BlogListBean blog;

    OpenBlogDetailFromViewHolderListener(BlogListFragment.BlogListAdapter blogListAdapter, int p, BlogListBean blogListBean) {
        this.holder=blogListAdapter;
        this.position=p;
        this.blog=blogListBean;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(
                holder.owner.getActivity(), "weibo",holder.owner.getResources()
                        .getString(
                                R.string.umeng_weibo_bloglist_to_detail));
        // This must precede startActivityForResult, so selectedIndex already refers to this row
        // whenever the result for code 22 arrives.
        holder.owner.selectedIndex = position;
        Intent intent = new Intent(holder.owner.getActivity(), NewWeiboDetailActivity.class);
        intent.putExtra("id", blog.id);
        holder.owner.startActivityForResult(intent, 22);
    }
}

/*
 * Opens the detail screen for a BlogListFragment post from its header. It stores the row in the
 * fragment's selectedIndex, puts the post id in the "id" extra and launches NewWeiboDetailActivity
 * for a result under request code 22.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class OpenBlogDetailFromHeaderListener implements View.OnClickListener {
    final BlogListFragment.BlogListAdapter holder;
    final int position;
    final BlogListBean blog;

    OpenBlogDetailFromHeaderListener(BlogListFragment.BlogListAdapter blogListAdapter, int p, BlogListBean blogListBean) {
        this.holder=blogListAdapter;
        this.position=p;
        this.blog=blogListBean;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(
                holder.owner.getActivity(),
                "weibo",
                holder.owner.getResources()
                        .getString(
                                R.string.umeng_weibo_bloglist_to_detail));
        // Set before the launch so that selectedIndex already names this row when the request code
        // 22 result returns to the fragment.
        holder.owner.selectedIndex = position;
        Intent intent = new Intent(holder.owner.getActivity(), NewWeiboDetailActivity.class);
        intent.putExtra("id", blog.id);
        holder.owner.startActivityForResult(intent, 22);
    }
}

/*
 * Opens the detail screen for one blog row in BookBlogFragment's list. It calls com.umeng.a.f.b
 * with the "weibo" event and stores the row's position in the fragment's selectedPosition. It then
 * starts NewWeiboDetailActivity with the blog id as the "id" extra, for result under request code
 * 22.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogItemClickListener implements View.OnClickListener{
    final BookBlogFragment.BlogListAdapter holder;
    final int position;
    final BlogListBean blog;
    BlogItemClickListener(BookBlogFragment.BlogListAdapter blogListAdapter, int position, BlogListBean blogListBean) {
        super();
        this.holder = blogListAdapter;
        this.position = position;
        blog = blogListBean;
    }

    public void onClick(View view) {
        com.umeng.a.f.b(holder.owner.getActivity(), "weibo", holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        holder.owner.selectedPosition =  position;
        Intent toDetailIntent = new Intent(holder.owner.getActivity(), NewWeiboDetailActivity.class);
        toDetailIntent.putExtra("id",  blog.id);
        holder.owner.startActivityForResult(toDetailIntent, 22);

    }
}

/*
 * Opens NewWeiboDetailActivity for a blog-list entry, passing the entry's id as "id" and asking
 * for a result under request code 22.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

/* 博客点击监听器 */
class BlogItemClickListener3 implements View.OnClickListener {

    final BlogTabFragment.BlogListAdapter owner;

    final BlogListBean blog;

    final int position;

    BlogItemClickListener3(BlogTabFragment.BlogListAdapter owner, BlogListBean blog, int position) {
        this.owner = owner;
        this.blog = blog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Entries whose id is "-1" never open a detail screen.
        if(this.blog.id.equals("-1")){
            return;
        }
        com.umeng.a.f.b(this.owner.owner.getActivity(), "weibo", this.owner.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        // The clicked position is stored on the fragment before the launch, so it is already set
        // when the result for request 22 comes back.
        this.owner.owner.selectedPosition = this.position;
        Intent blogIntent = new Intent(this.owner.owner.getActivity(), NewWeiboDetailActivity.class);
        blogIntent.putExtra("id", this.blog.id);
        this.owner.owner.startActivityForResult(blogIntent, 22);
    }
}

/*
 * Opens the detail screen of the post in one blog list row. It logs the analytics event, saves the
 * row position in the activity's selectedIndex, and starts NewWeiboDetailActivity for result with
 * the post id and request code 22.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.BlogListBean;

class DiscussOpenDetailListener implements View.OnClickListener
{
    DiscussOpenDetailListener(BookHotDiscussActivity.BlogListAdapter blogListAdapter, int position, BlogListBean blog)
    {
        this.holder = blogListAdapter;
        this.position = position;
        this.blog = blog;
    }
    
    final BookHotDiscussActivity.BlogListAdapter holder;
    final int position;	
    final BlogListBean blog;
	@Override
	public void onClick(View v)
	{
		com.umeng.a.f.b(this.holder.activity, "weibo", this.holder.activity.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        this.holder.activity.selectedIndex = this.position;
        Intent intent = new Intent(this.holder.activity, NewWeiboDetailActivity.class);
        intent.putExtra("id", this.blog.id);
        this.holder.activity.startActivityForResult(intent, 22);
	}
    
}

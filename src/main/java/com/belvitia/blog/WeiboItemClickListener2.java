/*
 * Opens NewWeiboDetailActivity for the blog a picture grid belongs to. It reads the blog id, list
 * position and fragment from its PicGridAdapter when clicked.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;

/* 微博点击监听器 */
class WeiboItemClickListener2 implements View.OnClickListener {

    final BlogTabFragment.PicGridAdapter holder;
    
    WeiboItemClickListener2(BlogTabFragment.PicGridAdapter holder) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(holder.owner.getActivity(), "weibo", holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        // The position is stored on the fragment before the launch under request code 22, the same
        // code the blog-list listeners use.
        holder.owner.selectedPosition = holder.position;
        Intent blogIntent = new Intent(holder.owner.getActivity(), NewWeiboDetailActivity.class);
        blogIntent.putExtra("id", holder.blogId);
        holder.owner.startActivityForResult(blogIntent, 22);
    }
}

/*
 * Opens NewWeiboDetailActivity for the blog that a PicGridAdapter belongs to, taking the blog id
 * and row index from that adapter rather than from a bean.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;

class BlogSquareDetailClickListener implements View.OnClickListener {
    final WeiboListFragment.PicGridAdapter holder;

    BlogSquareDetailClickListener(WeiboListFragment.PicGridAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(holder.fragment.getActivity(), "weibo",
                holder.fragment.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        // itemIndex becomes the fragment's selected position, and request code 22 matches the
        // other detail launches.
        holder.fragment.selectedBlogPosition = holder.itemIndex;
        Intent intent = new Intent(holder.fragment.getActivity(), NewWeiboDetailActivity.class);
        intent.putExtra("id", holder.blogId);
        holder.fragment.startActivityForResult(intent, 22);
    }
}

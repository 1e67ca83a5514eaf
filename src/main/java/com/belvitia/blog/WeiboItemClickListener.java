/*
 * Click handler on BookBlogFragment's picture grid that matches a blog row click. It calls
 * com.umeng.a.f.b with the "weibo" event and copies the grid adapter's position into
 * selectedPosition. It then starts NewWeiboDetailActivity for result with code 22 and the
 * adapter's blogId, both read at click time rather than when the listener is created.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;

class WeiboItemClickListener implements View.OnClickListener {
    final BookBlogFragment.PicGridAdapter holder;


    WeiboItemClickListener(BookBlogFragment.PicGridAdapter holder) {
        super();
        this.holder = holder;
    }

    public void onClick(View view) {
        com.umeng.a.f.b(holder.owner.getActivity(), "weibo", holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
        holder.owner.selectedPosition =  holder.position;
        Intent toDetailIntent = new Intent(holder.owner.getActivity(), NewWeiboDetailActivity.class);
        toDetailIntent.putExtra("id", holder.blogId);
        holder.owner.startActivityForResult(toDetailIntent, 22);

    }
}

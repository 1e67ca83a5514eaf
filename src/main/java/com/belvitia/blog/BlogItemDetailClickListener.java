/*
 * Opens NewWeiboDetailActivity for a blog item whenever its view is clicked, with no check on
 * which activity came before.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogItemDetailClickListener implements View.OnClickListener {
    final WeiboListFragment.BlogListAdapter holder;
    final int position;
    final BlogListBean bean;

    BlogItemDetailClickListener(WeiboListFragment.BlogListAdapter holder, int position, BlogListBean bean) {
        this.holder = holder;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // Stores the row index on the fragment first, then calls com.umeng.a.f.b with the
        // to-detail resource string, then starts the detail page with the blog id and request code
        // 22.
        holder.fragment.selectedBlogPosition = position;
        com.umeng.a.f.b(holder.fragment.getActivity(), "weibo",
                holder.fragment.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));

        Intent intent = new Intent(holder.fragment.getActivity(), NewWeiboDetailActivity.class);
        intent.putExtra("id", bean.id);
        holder.fragment.startActivityForResult(intent, 22);
    }
}

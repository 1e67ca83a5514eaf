/*
 * Opens a blog item's detail page only when CommonUtils.matchesActivity reports that the
 * fragment's lastActivityName matches ".TabSelectActivity". Otherwise the click has no effect.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;
import com.belvitia.utils.CommonUtils;

class BlogItemGuardClickListener implements View.OnClickListener {
    final WeiboListFragment.BlogListAdapter holder;
    final int position;
    final BlogListBean bean;

    BlogItemGuardClickListener(WeiboListFragment.BlogListAdapter holder, int position, BlogListBean bean) {
        this.holder = holder;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.matchesActivity(holder.fragment.lastActivityName, ".TabSelectActivity")) {
            com.umeng.a.f.b(holder.fragment.getActivity(), "weibo",
                    holder.fragment.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
            // Sets selectedBlogPosition to this row before the detail activity starts, which uses
            // request code 22 and passes the blog id as the id extra.
            holder.fragment.selectedBlogPosition = position;

            Intent intent = new Intent(holder.fragment.getActivity(), NewWeiboDetailActivity.class);
            intent.putExtra("id", bean.id);
            holder.fragment.startActivityForResult(intent, 22);
        }
    }
}

/*
 * Opens the detail page for a blog item only when the fragment's lastActivityName matches
 * ".TabSelectActivity", as judged by CommonUtils.matchesActivity. For any other value the click
 * does nothing.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;
import com.belvitia.utils.CommonUtils;

class BlogItemDetailTabClickListener implements View.OnClickListener {
    final WeiboListFragment.BlogListAdapter holder;
    final int position;
    final BlogListBean bean;

    BlogItemDetailTabClickListener(WeiboListFragment.BlogListAdapter holder, int position, BlogListBean bean) {
        this.holder = holder;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.matchesActivity(holder.fragment.lastActivityName, ".TabSelectActivity")) {
            com.umeng.a.f.b(holder.fragment.getActivity(), "weibo",
                    holder.fragment.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
            // Records the row index on the fragment before NewWeiboDetailActivity starts with the
            // blog id and request code 22, the same code every detail launch here uses.
            holder.fragment.selectedBlogPosition = position;

            Intent intent = new Intent(holder.fragment.getActivity(), NewWeiboDetailActivity.class);
            intent.putExtra("id", bean.id);
            holder.fragment.startActivityForResult(intent, 22);
        }
    }
}

/*
 * Sends a praise action for a blog item to the fragment, after first calling com.umeng.a.f.b with
 * the praise resource string.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogPraiseClickListener4 implements View.OnClickListener {
    final WeiboListFragment.BlogListAdapter holder;
    final BlogListBean bean;
    final int position;

    BlogPraiseClickListener4(WeiboListFragment.BlogListAdapter holder, BlogListBean bean, int position) {
        this.holder = holder;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(holder.fragment.getActivity(), "weibo",
                holder.fragment.getResources().getString(R.string.umeng_weibo_bloglist_praise));
        // Passes the current ispraised flag, the blog id, the row index and the author id, in that
        // order, to praiseBlog.
        holder.fragment.praiseBlog(bean.ispraised, bean.id, position, bean.userid);
    }
}

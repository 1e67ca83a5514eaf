/*
 * Passes a tap on a post's praise control to the owner's praiseBlog, after calling f.b with the
 * "weibo" label and the praise string resource.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;
import com.umeng.a.f;

class BlogPraiseClickListener5 implements View.OnClickListener {
    private final TalentDiscussFragment.BlogListAdapter holder;
    private final BlogListBean bean;
    private final int position;

    BlogPraiseClickListener5(TalentDiscussFragment.BlogListAdapter blogListAdapter, BlogListBean blogListBean, int position) {
        this.holder = blogListAdapter;
        this.bean = blogListBean;
        this.position = position;
    }

    public void onClick(View v) {
        f.b(this.holder.owner.getActivity(), "weibo", this.holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_praise));
        // ispraised is read from the bean at click time, so the owner receives the state the post
        // had before this tap.
        this.holder.owner.praiseBlog(this.bean.ispraised, this.bean.id, this.position, this.bean.userid);
    }
}

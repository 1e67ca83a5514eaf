/*
 * On a tap of a post's reply control, calls f.b with the reply string resource, stores the row in
 * the owner's selectedPos and asks the owner to open that row's detail.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;
import com.umeng.a.f;

class BlogReplyClickListener5 implements View.OnClickListener {
    private final TalentDiscussFragment.BlogListAdapter holder;
    private final int position;

    BlogReplyClickListener5(TalentDiscussFragment.BlogListAdapter blogListAdapter, int position) {
        this.holder = blogListAdapter;
        this.position = position;
    }

    public void onClick(View v) {
        f.b(this.holder.owner.getActivity(), "weibo", this.holder.owner.getResources().getString(R.string.umeng_weibo_bloglist_reply));
        this.holder.owner.selectedPos = this.position;
        this.holder.owner.openBlogDetail(this.position);
    }
}

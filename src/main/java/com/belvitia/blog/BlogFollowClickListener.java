/*
 * Click handler for the follow control of a blog-list entry. It hands the poster's userid, the
 * entry's current isfollow value and its list position to the fragment's onFollowClick.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogFollowClickListener implements View.OnClickListener {

    final BlogTabFragment.BlogListAdapter owner;

    final BlogListBean blog;

    final int position;

    BlogFollowClickListener(BlogTabFragment.BlogListAdapter owner, BlogListBean blog, int position) {
        this.owner = owner;
        this.blog = blog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Entries with id "-1" return before anything is recorded or sent.
        if(this.blog.id.equals("-1")) {
            return;
        }
        com.umeng.a.f.b(this.owner.owner.getActivity(), "weibo", this.owner.owner.getResources().getString(R.string.umeng_weibo_bloglist_concern));
        this.owner.owner.onFollowClick(this.blog.userid, this.blog.isfollow, this.position);
    }
}

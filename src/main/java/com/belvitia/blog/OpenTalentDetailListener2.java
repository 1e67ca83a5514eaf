/*
 * Opens TalentDetailActivity for a BlogFeedFragment post's author. The extras are headurl,
 * username, level and userid, each read from the post bean at click time.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogListBean;

class OpenTalentDetailListener2 implements View.OnClickListener {
    final BlogFeedFragment.BlogListAdapter holder;
    final ViewGroup parent;
    final BlogListBean blog;

    OpenTalentDetailListener2(BlogFeedFragment.BlogListAdapter blogListAdapter, ViewGroup viewGroup, BlogListBean blogListBean) {
        this.holder=blogListAdapter;
        this.parent=viewGroup;
        this.blog=blogListBean;
    }

    @Override
    public void onClick(View v) {
        // The context comes from the list's parent ViewGroup, while the launch itself goes through
        // the owning fragment.
        Intent intent = new Intent(parent.getContext(),
                TalentDetailActivity.class);
        intent.putExtra("headurl", blog.profileimageurl);
        intent.putExtra("username", blog.screenname);
        intent.putExtra("level", blog.userlevel);
        intent.putExtra("userid", blog.userid);
        // No request code is used, so the fragment receives no result from this screen.
        holder.owner.startActivity(intent);
    }
}

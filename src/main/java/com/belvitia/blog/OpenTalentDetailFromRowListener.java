/*
 * Opens TalentDetailActivity for the author of a BlogListFragment post. It passes the author's
 * profile image URL, screen name, level and user id as extras.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogListBean;

class OpenTalentDetailFromRowListener implements View.OnClickListener {
    final BlogListFragment.BlogListAdapter holder;
    final ViewGroup parent;
    final BlogListBean blog;

    OpenTalentDetailFromRowListener(BlogListFragment.BlogListAdapter blogListAdapter, ViewGroup p, BlogListBean blogListBean) {
        this.holder=blogListAdapter;
        this.parent=p;
        this.blog=blogListBean;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from the list parent's context but started through the owning
        // fragment.
        Intent intent = new Intent(parent.getContext(), TalentDetailActivity.class);
        intent.putExtra("headurl", blog.profileimageurl);
        intent.putExtra("username", blog.screenname);
        intent.putExtra("level", blog.userlevel);
        intent.putExtra("userid", blog.userid);
        // This is a plain startActivity, so no result returns to the fragment.
        holder.owner.startActivity(intent);
    }
}

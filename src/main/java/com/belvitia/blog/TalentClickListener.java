/*
 * Opens TalentDetailActivity for the author of one blog row, passing the profile image URL, screen
 * name, level and user id from the BlogListBean as extras. It uses a plain startActivity rather
 * than one for result, so nothing returns to BookBlogFragment.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogListBean;

class TalentClickListener implements View.OnClickListener {
    final BookBlogFragment.BlogListAdapter holder;
    final BlogListBean blog;

    TalentClickListener(BookBlogFragment.BlogListAdapter blogListAdapter, BlogListBean blogListBean) {
        super();
        this.holder = blogListAdapter;
        blog = blogListBean;
    }

    public void onClick(View view) {
        Intent intent = new Intent(holder.owner.getActivity(), TalentDetailActivity.class);
        intent.putExtra("headurl",  blog.profileimageurl);
        intent.putExtra("username",  blog.screenname);
        intent.putExtra("level",  blog.userlevel);
        intent.putExtra("userid",  blog.userid);
        holder.owner.startActivity(intent);
    }
}

/*
 * Opens the profile screen of a blog entry's author on click, passing the avatar URL, display
 * name, level and user id as extras.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogListBean;

class BlogTalentClickListener implements View.OnClickListener {
    final BlogSearchAdapter adapter;
    final BlogListBean blog;

    BlogTalentClickListener(BlogSearchAdapter adapter, BlogListBean blog) {
        this.adapter = adapter;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        // The values are read from the entry when the click happens, not when the listener was
        // built.
        Intent talentIntent = new Intent(adapter.context, TalentDetailActivity.class);
        talentIntent.putExtra("headurl", blog.profileimageurl);
        talentIntent.putExtra("username", blog.screenname);
        talentIntent.putExtra("level", blog.userlevel);
        talentIntent.putExtra("userid", blog.userid);
        adapter.context.startActivity(talentIntent);
    }
}

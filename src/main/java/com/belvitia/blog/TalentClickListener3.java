/*
 * Click handler that opens the talent detail screen for a draft's author. It passes the avatar
 * url, screen name, level and user id as extras.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogListBean;

class TalentClickListener3 implements View.OnClickListener {

    final DiscussDraftFragment.BlogDraftAdapter adapter;
    final ViewGroup parent;
    final BlogListBean blog;

    TalentClickListener3(DiscussDraftFragment.BlogDraftAdapter adapter, ViewGroup parent, BlogListBean blog) {
        this.adapter = adapter;
        this.parent = parent;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from the parent view's context but launched through the fragment, so
        // the fragment must still be attached to an activity when the click happens.
        Intent intent = new Intent(parent.getContext(), TalentDetailActivity.class);
        intent.putExtra("headurl", blog.profileimageurl);
        intent.putExtra("username", blog.screenname);
        intent.putExtra("level", blog.userlevel);
        intent.putExtra("userid", blog.userid);
        adapter.fragment.startActivity(intent);
    }
}

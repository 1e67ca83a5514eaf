/*
 * Opens TalentDetailActivity for the author of one reply when their avatar is tapped, passing the
 * reply's avatar URL, screen name, level and user id as extras.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.DiscussReplyBean;

class ReplyAvatarClickListener implements View.OnClickListener {
    final WallpaperDetailActivity.DiscussAdapter holder;
	
	final ViewGroup parent;
	
	final DiscussReplyBean reply;
	
    ReplyAvatarClickListener(WallpaperDetailActivity.DiscussAdapter holder, ViewGroup parent, DiscussReplyBean reply) {
    	this.holder = holder;
    	this.parent = parent;
    	this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from the list's parent view context, but started through the
        // adapter's activity.
        Intent intent = new Intent(parent.getContext(), TalentDetailActivity.class);
        intent.putExtra("headurl", reply.profileimageurl);
        intent.putExtra("username", reply.screenname);
        intent.putExtra("level", reply.userlevel);
        intent.putExtra("userid", reply.userid);
        holder.activity.startActivity(intent);
    }
}

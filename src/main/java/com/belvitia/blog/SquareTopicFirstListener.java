/*
 * Opens CommunityBlogActivity for the first topic in the list given at construction, sending type
 * "4", the topic id as "topicid" and its content as "title". The list must hold at least one
 * GroundTopicBean, since entry 0 is cast and read.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.CommunityBlogActivity;
import com.belvitia.bean.GroundTopicBean;

import java.util.ArrayList;

class SquareTopicFirstListener implements View.OnClickListener {
	final BlogSquareFragment.BlogSquareAdapter holder;
	final ArrayList topics;

	SquareTopicFirstListener(BlogSquareFragment.BlogSquareAdapter holder, ArrayList topics) {
		this.holder = holder;
		this.topics = topics;
	}

	public void onClick(View view) {
		Intent intent = new Intent(this.holder.fragment.getActivity(),
				CommunityBlogActivity.class);
		intent.putExtra("type", "4");
		intent.putExtra("topicid", ((GroundTopicBean) this.topics.get(0)).id);
		intent.putExtra("title", ((GroundTopicBean) this.topics.get(0)).content);
		this.holder.fragment.startActivity(intent);
	}
}

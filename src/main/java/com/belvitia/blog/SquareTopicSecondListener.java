/*
 * Opens CommunityBlogActivity for the second topic in the list given at construction, sending type
 * "4", the topic id as "topicid" and its content as "title". The list must hold at least two
 * GroundTopicBeans, since entry 1 is cast and read.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.CommunityBlogActivity;
import com.belvitia.bean.GroundTopicBean;

import java.util.ArrayList;

class SquareTopicSecondListener implements View.OnClickListener {
	final BlogSquareFragment.BlogSquareAdapter holder;
	final ArrayList topics;

	SquareTopicSecondListener(BlogSquareFragment.BlogSquareAdapter holder, ArrayList topics) {
		this.holder = holder;
		this.topics = topics;
	}

	public void onClick(View view) {
		Intent intent = new Intent(this.holder.fragment.getActivity(),
				CommunityBlogActivity.class);
		intent.putExtra("type", "4");
		intent.putExtra("topicid", ((GroundTopicBean) this.topics.get(1)).id);
		intent.putExtra("title", ((GroundTopicBean) this.topics.get(1)).content);
		this.holder.fragment.startActivity(intent);
	}
}

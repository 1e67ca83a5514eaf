/*
 * Opens CommunityBlogActivity for entry 0 of the topic list, with type "4", the topic id as
 * "topicid" and its content as "title". The list needs at least one GroundTopicBean, as that entry
 * is cast.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.CommunityBlogActivity;
import com.belvitia.bean.GroundTopicBean;

import java.util.List;

class TopicFirstClickListener implements View.OnClickListener {
	final CommunityFragment fragment;
	final List topics;

	TopicFirstClickListener(CommunityFragment fragment, List topics) {
		this.fragment = fragment;
		this.topics = topics;
	}

	public void onClick(View view) {
		Intent intent = new Intent(this.fragment.getActivity(),
				CommunityBlogActivity.class);
		intent.putExtra("type", "4");
		intent.putExtra("topicid", ((GroundTopicBean) this.topics.get(0)).id);
		intent.putExtra("title", ((GroundTopicBean) this.topics.get(0)).content);
		this.fragment.startActivity(intent);
	}
}

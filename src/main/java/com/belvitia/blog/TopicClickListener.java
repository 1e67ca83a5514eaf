/*
 * Opens CommunityBlogActivity for one topic when its list row is tapped, passing type "4", the
 * topic id, and the topic content as the title. TopicAdapter.getView creates one per bound row, so
 * each row opens the topic it currently shows.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.CommunityBlogActivity;
import com.belvitia.bean.HotTopicBean;

class TopicClickListener implements View.OnClickListener {
	final TopicListFragment.TopicAdapter adapter;
	final HotTopicBean topic;

	TopicClickListener(TopicListFragment.TopicAdapter adapter, HotTopicBean topic) {
		this.adapter = adapter;
		this.topic = topic;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.fragment.getActivity(), CommunityBlogActivity.class);
		intent.putExtra("type", "4");
		intent.putExtra("topicid", this.topic.id);
		intent.putExtra("title", this.topic.content);
		adapter.fragment.startActivity(intent);
	}
}

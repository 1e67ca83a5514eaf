/*
 * Opens CommunityBlogActivity for one hot topic from the adapter's activity, with "type" set to
 * "4", the topic id as "topicid" and the topic content as "title". The topic is bound at
 * construction, so each row's listener carries its own.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.HotTopicBean;

class TopicClickListener implements View.OnClickListener {

    final MoreTopicActivity.TopicAdapter adapter;
    final HotTopicBean topic;

    TopicClickListener(MoreTopicActivity.TopicAdapter adapter, HotTopicBean topic) {
        this.adapter = adapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, CommunityBlogActivity.class);
        intent.putExtra("type", "4");
        intent.putExtra("topicid", topic.id);
        intent.putExtra("title", topic.content);
        adapter.activity.startActivity(intent);
    }

}

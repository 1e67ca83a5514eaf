/*
 * Opens CommunityBlogActivity for a tapped topic, passing the topic id and using its text as the
 * title.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.CommunityBlogActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.SearchTopicBean;

class TopicClickListener implements View.OnClickListener {
    final TopicAdapter adapter;
    final SearchTopicBean topic;

    TopicClickListener(TopicAdapter adapter,
            SearchTopicBean topic) {
        this.adapter = adapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        String id = topic.id;
        String content = topic.content;
        // 进入话题页面
        Intent intent = new Intent(adapter.context,
                CommunityBlogActivity.class);
        // CommunityBlogActivity receives type "4" together with topicid and title; the topic's
        // content doubles as the screen title.
        intent.putExtra("type", "4");
        intent.putExtra("topicid", id);
        intent.putExtra("title", content);
        com.umeng.a.f.b(adapter.context,
                "weibo", adapter.context
                        .getResources().getString(
                                R.string.weibo_search_topic_clicked));
        // Started with plain startActivity from the adapter's context, so nothing is returned to
        // the search screen.
        adapter.context.startActivity(intent);
    }
}

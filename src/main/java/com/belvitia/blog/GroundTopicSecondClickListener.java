/*
 * Opens CommunityBlogActivity with type "4" for the topic stored at index 3 of the list, passing
 * its id as topicid and its content as title.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.CommunityBlogActivity;
import com.belvitia.bean.GroundTopicBean;

import java.util.ArrayList;

class GroundTopicSecondClickListener implements View.OnClickListener {
    final BlogSquareFragment.BlogSquareAdapter holder;
    final ArrayList topics;

    GroundTopicSecondClickListener(BlogSquareFragment.BlogSquareAdapter holder, ArrayList topics) {
        this.holder = holder;
        this.topics = topics;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.fragment.getActivity(), CommunityBlogActivity.class);
        intent.putExtra("type", "4");
        // topics is a raw list, so each element is cast to GroundTopicBean; the list needs at
        // least four entries or get throws.
        intent.putExtra("topicid", ((GroundTopicBean) topics.get(3)).id);
        intent.putExtra("title", ((GroundTopicBean) topics.get(3)).content);
        holder.fragment.startActivity(intent);
    }
}

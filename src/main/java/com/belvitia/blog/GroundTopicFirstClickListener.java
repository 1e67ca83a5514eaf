/*
 * Opens CommunityBlogActivity with type "4" for the topic stored at index 2 of the list, passing
 * its id as topicid and its content as title.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.CommunityBlogActivity;
import com.belvitia.bean.GroundTopicBean;

import java.util.ArrayList;

class GroundTopicFirstClickListener implements View.OnClickListener {
    final BlogSquareFragment.BlogSquareAdapter holder;
    final ArrayList topics;

    GroundTopicFirstClickListener(BlogSquareFragment.BlogSquareAdapter holder, ArrayList topics) {
        this.holder = holder;
       this.topics = topics;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.fragment.getActivity(), CommunityBlogActivity.class);
        intent.putExtra("type", "4");
        // topics is a raw list, so each element is cast to GroundTopicBean; the list needs at
        // least three entries or get throws.
        intent.putExtra("topicid", ((GroundTopicBean) topics.get(2)).id);
        intent.putExtra("title", ((GroundTopicBean) topics.get(2)).content);
        holder.fragment.startActivity(intent);
    }
}

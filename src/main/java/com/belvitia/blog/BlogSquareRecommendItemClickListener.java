/*
 * Opens TalentDetailActivity for the user tapped in a BlogSquareBean's recommended-user list, and
 * starts it from the square fragment.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogSquareBean;

class BlogSquareRecommendItemClickListener implements AdapterView.OnItemClickListener {
    final BlogSquareFragment.BlogSquareAdapter holder;
    final ViewGroup group;
    final BlogSquareBean bean;

    BlogSquareRecommendItemClickListener(BlogSquareFragment.BlogSquareAdapter holder, ViewGroup group, BlogSquareBean bean) {
        this.holder = holder;
        this.group = group;
        this.bean = bean;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent is built from the parent group's context. The tapped position indexes
        // recommendlist.recommenduserlist directly, so recommendlist must be non-null and the
        // position in range.
        Intent intent = new Intent(group.getContext(), TalentDetailActivity.class);
        intent.putExtra("userid", bean.recommendlist.recommenduserlist.get(position).id);
        holder.fragment.startActivity(intent);
    }
}

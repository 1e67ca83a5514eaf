/*
 * Opens TalentDetailActivity for the user tapped in a blog item's recommended-user list and passes
 * that user's id.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogListBean;

class BlogRecommendUserItemClickListener implements AdapterView.OnItemClickListener {
    final WeiboListFragment.BlogListAdapter holder;
    final BlogListBean bean;

    BlogRecommendUserItemClickListener(WeiboListFragment.BlogListAdapter holder, BlogListBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens when recommenduserlist is null; otherwise the tapped position indexes
        // straight into the list, so it must be less than the list's size.
        if (bean.recommenduserlist != null) {
            Intent intent = new Intent(holder.fragment.getActivity(), TalentDetailActivity.class);
            intent.putExtra("userid", bean.recommenduserlist.get(position).id);
            holder.fragment.startActivity(intent);
        }
    }
}

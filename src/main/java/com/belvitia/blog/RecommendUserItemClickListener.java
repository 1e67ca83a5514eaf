/*
 * Item-click handler for the recommended-user list inside one blog entry. It opens
 * TalentDetailActivity for the tapped user, passing that user's id as "userid".
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.activity.R;
import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogListBean;

class RecommendUserItemClickListener implements AdapterView.OnItemClickListener {

    final BlogTabFragment.BlogListAdapter owner;

    final BlogListBean blog;

    RecommendUserItemClickListener(BlogTabFragment.BlogListAdapter owner, BlogListBean blog) {
        this.owner = owner;
        this.blog = blog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null recommenduserlist makes the click do nothing.
        if (this.blog.recommenduserlist == null) {
            return;
        }
        Intent blogIntent = new Intent(this.owner.owner.getActivity(), TalentDetailActivity.class);
        // The AdapterView position is used directly as the list index, so it must lie within
        // recommenduserlist of the blog captured at construction.
        blogIntent.putExtra("userid", this.blog.recommenduserlist.get(position).id);
        this.owner.owner.startActivity(blogIntent);
        com.umeng.a.f.b(this.owner.owner.getActivity(), "weibo", this.owner.owner.getResources().getString(R.string.umeng_weibo_recommenduser_to_detail));
    }
}

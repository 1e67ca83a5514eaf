/*
 * Item-click handler for a blog's recommended-user list. It opens TalentDetailActivity for the
 * tapped user.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.BlogListBean;

class RecommendUserItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final CommunityBlogHotActivity.BlogListAdapter host;
	final BlogListBean blog;
	
	RecommendUserItemClickListener(CommunityBlogHotActivity.BlogListAdapter adapter,BlogListBean b) {
		this.host = adapter;
		this.blog = b;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A null list is ignored; otherwise the clicked position is used as an index into it to
		// find the user id.
		if(blog.recommenduserlist != null){
			Intent intent = new Intent(host.activity,TalentDetailActivity.class);
			intent.putExtra("userid", blog.recommenduserlist.get(position).id);
			host.activity.startActivity(intent);
		}
	}
}

/*
 * Opens TalentDetailActivity for the recommended user at the tapped position in the blog's
 * recommenduserlist, passing that user's id as "userid". The tap is ignored when the blog carries
 * no such list, and the position indexes the list directly.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogListBean;

class OpenTalentDetailListener implements AdapterView.OnItemClickListener {
	final CommunityFragment.BlogListAdapter holder;
	final BlogListBean blog;

	OpenTalentDetailListener(CommunityFragment.BlogListAdapter holder, BlogListBean blog) {
		this.holder = holder;
		this.blog = blog;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.blog.recommenduserlist != null) {
			Intent intent = new Intent(this.holder.fragment.getActivity(),
					TalentDetailActivity.class);
			intent.putExtra("userid",
					this.blog.recommenduserlist.get(position).id);
			this.holder.fragment.startActivity(intent);
		}
	}
}

/*
 * Opens the detail screen for a blog row on every click, with no check on the previous activity,
 * passing the blog id as "id" with request code 22.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class OpenBlogDetailListener implements View.OnClickListener {
	final CommunityFragment.BlogListAdapter holder;
	final int position;
	final BlogListBean blog;

	OpenBlogDetailListener(CommunityFragment.BlogListAdapter holder, int position, BlogListBean blog) {
		this.holder = holder;
		this.position = position;
		this.blog = blog;
	}

	public void onClick(View view) {
		// pos is stored before anything else, so the fragment's shared field already holds this
		// row when the detail activity is launched.
		this.holder.fragment.pos = this.position;
		com.umeng.a.f.b(
				this.holder.fragment.getActivity(),
				"weibo",
				this.holder.fragment.getResources().getString(
						R.string.umeng_weibo_bloglist_to_detail));
		Intent intent = new Intent(this.holder.fragment.getActivity(),
				NewWeiboDetailActivity.class);
		intent.putExtra("id", this.blog.id);
		this.holder.fragment.startActivityForResult(intent, 22);

	}
}

/*
 * On a tap, makes the com.umeng.a.f.b call with the praise string, then passes the blog's current
 * ispraised value, its id, the row position and the author id to the fragment's togglePraise.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class PraiseClickListener implements View.OnClickListener {
	final CommunityFragment.BlogListAdapter holder;
	final BlogListBean blog;
	final int position;

	PraiseClickListener(CommunityFragment.BlogListAdapter holder, BlogListBean blog, int position) {
		this.holder = holder;
		this.blog = blog;
		this.position = position;
	}

	public void onClick(View view) {
		com.umeng.a.f.b(
				this.holder.fragment.getActivity(),
				"weibo",
				this.holder.fragment.getResources().getString(
						R.string.umeng_weibo_bloglist_praise));
		this.holder.fragment.togglePraise(this.blog.ispraised, this.blog.id,
				this.position, this.blog.userid);
	}
}

/*
 * Makes the com.umeng.a.f.b call with the reply string, then stores the tapped row in the
 * fragment's pos and calls onReplyClick with that same position.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;

class ReplyClickListener implements View.OnClickListener {
	final CommunityFragment.BlogListAdapter holder;
	final int position;

	ReplyClickListener(CommunityFragment.BlogListAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	public void onClick(View view) {
		com.umeng.a.f.b(
				this.holder.fragment.getActivity(),
				"weibo",
				this.holder.fragment.getResources().getString(
						R.string.umeng_weibo_bloglist_reply));
		this.holder.fragment.pos = this.position;
		this.holder.fragment.onReplyClick(this.position);
	}
}

/*
 * Forwards a reply tap on a list entry to the fragment's onReplyClick, skipping entries whose id
 * is "-1".
 */
package com.belvitia.blog;

import android.view.View;
import android.view.View.OnClickListener;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogReplyClickListener3 implements OnClickListener {
	private final BlogTabFragment.BlogListAdapter owner;
	private final BlogListBean blog;
	private final int position;

	BlogReplyClickListener3(BlogTabFragment.BlogListAdapter owner, BlogListBean blog,
			int position) {
		this.owner = owner;
		this.blog = blog;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (!blog.id.equals("-1")) {
			com.umeng.a.f.b(owner.fragment.getActivity(),
					"weibo", owner.fragment.getResources().getString(
							R.string.umeng_weibo_bloglist_reply));
			// The row is stored in selectedPosition before onReplyClick runs, and it is also
			// passed to that call.
			owner.fragment.selectedPosition = position;
			owner.fragment.onReplyClick(position);
		}
	}
}

/*
 * Forwards a praise tap on a list entry to the fragment's onPraiseClick, skipping entries whose id
 * is "-1".
 */
package com.belvitia.blog;

import android.view.View;
import android.view.View.OnClickListener;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogPraiseClickListener3 implements OnClickListener {
	private final BlogTabFragment.BlogListAdapter owner;
	private final BlogListBean blog;
	private final int position;

	BlogPraiseClickListener3(BlogTabFragment.BlogListAdapter owner, BlogListBean blog,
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
							R.string.umeng_weibo_bloglist_praise));
			// The entry's current ispraised value is passed through as it is, and the bean itself
			// is not changed here.
			owner.fragment.onPraiseClick(blog.ispraised, blog.id, position,
					blog.userid);
		}
	}
}

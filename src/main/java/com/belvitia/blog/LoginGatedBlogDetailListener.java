/*
 * Opens the detail screen for one blog row on a click, but only when CommonUtils.matches returns
 * true for the fragment's lastActivityName and ".TabSelectActivity"; otherwise the click is
 * ignored.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;
import com.belvitia.utils.CommonUtils;

class LoginGatedBlogDetailListener implements View.OnClickListener {
	final CommunityFragment.BlogListAdapter holder;
	final int position;
	final BlogListBean blog;

	LoginGatedBlogDetailListener(CommunityFragment.BlogListAdapter holder, int position, BlogListBean blog) {
		this.holder = holder;
		this.position = position;
		this.blog = blog;
	}

	public void onClick(View view) {
		if (CommonUtils
				.matches(this.holder.fragment.lastActivityName, ".TabSelectActivity")) {
			com.umeng.a.f.b(
					this.holder.fragment.getActivity(),
					"weibo",
					this.holder.fragment.getResources().getString(
							R.string.umeng_weibo_bloglist_to_detail));
			// The row position goes into the fragment's shared pos before the request-code-22
			// launch, so it is in place when that result is delivered.
			this.holder.fragment.pos = this.position;
			Intent intent = new Intent(this.holder.fragment.getActivity(),
					NewWeiboDetailActivity.class);
			// The blog id travels to the detail screen under "id".
			intent.putExtra("id", this.blog.id);
			this.holder.fragment.startActivityForResult(intent, 22);
		}

	}
}

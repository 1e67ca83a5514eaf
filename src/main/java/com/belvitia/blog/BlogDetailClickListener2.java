/*
 * Opens NewWeiboDetailActivity with a list entry's id when the entry is tapped, following the same
 * steps as the content-tap listener. Entries with id "-1" are skipped, and so is any tap while
 * matchesActivity rejects the fragment's lastActivityName.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;
import com.belvitia.utils.CommonUtils;

class BlogDetailClickListener2 implements OnClickListener {
	private final BlogTabFragment.BlogListAdapter owner;
	private final BlogListBean blog;
	private final int position;

	BlogDetailClickListener2(BlogTabFragment.BlogListAdapter owner, BlogListBean blog, int position) {
		this.owner = owner;
		this.blog = blog;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (!blog.id.equals("-1")) {
			if (!CommonUtils.matchesActivity(owner.fragment.lastActivityName,
					".TabSelectActivity"))
				return;
			com.umeng.a.f.b(owner.fragment.getActivity(),
					"weibo", owner.fragment.getResources().getString(
							R.string.umeng_weibo_bloglist_to_detail));
			// This is set before startActivityForResult, so the fragment holds this row by the
			// time the code 22 result arrives.
			owner.fragment.selectedPosition = position;
			Intent intent = new Intent(owner.fragment.getActivity(),
					NewWeiboDetailActivity.class);
			intent.putExtra("id", blog.id);
			owner.fragment.startActivityForResult(intent, 22);
		}
	}
}

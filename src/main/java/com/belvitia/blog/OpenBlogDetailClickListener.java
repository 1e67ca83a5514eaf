/*
 * Opens the blog detail screen for the picture grid's blog. The blog id and list row are taken
 * from the grid adapter's own fields, blogid and listposition, rather than from a bean.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;

class OpenBlogDetailClickListener implements View.OnClickListener {
	final CommunityFragment.PicGridAdapter holder;

	OpenBlogDetailClickListener(CommunityFragment.PicGridAdapter holder) {
		this.holder = holder;
	}

	public void onClick(View view) {
		com.umeng.a.f.b(
				this.holder.fragment.getActivity(),
				"weibo",
				this.holder.fragment.getResources().getString(
						R.string.umeng_weibo_bloglist_to_detail));
		// listposition goes into the fragment's shared pos before the request-code-22 launch, so
		// pos names this row when the result arrives.
		this.holder.fragment.pos = this.holder.listposition;
		Intent intent = new Intent(this.holder.fragment.getActivity(),
				NewWeiboDetailActivity.class);
		intent.putExtra("id", this.holder.blogid);
		this.holder.fragment.startActivityForResult(intent, 22);
	}
}

/*
 * Opens NewWeiboDetailActivity for the tapped blog title, with the blog id as the "id" extra and
 * request code 22, after storing the row in owner.selectedPosition.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogTitleClickListener implements View.OnClickListener {
	final BlogListFragment2.BlogListAdapter adapter;
	final int position;
	final BlogListBean blog;

	BlogTitleClickListener(BlogListFragment2.BlogListAdapter adapter, int position,
			BlogListBean blog) {
		this.adapter = adapter;
		this.position = position;
		this.blog = blog;
	}

	@Override
	public void onClick(View v) {
		com.umeng.a.f.b(adapter.owner.getActivity(), "weibo", adapter.owner
				.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
		adapter.owner.selectedPosition = position;
		Intent intent = new Intent(adapter.owner.getActivity(),
				NewWeiboDetailActivity.class);
		intent.putExtra("id", blog.id);
		// The host flag is only put when both conditions hold, so the detail screen sees it as
		// true or not at all.
		if (adapter.owner.topicActivity.fromTopic) {
			if (adapter.owner.topicActivity.isHost) {
				intent.putExtra("is_ThisTopic_Host",
						adapter.owner.topicActivity.isHost);
			}
		}
		adapter.owner.startActivityForResult(intent, 22);
	}
}

/*
 * Runs the same detail-opening flow as the blog list listeners, but for a picture grid. The row
 * position and blog id come from the PicGridAdapter's own fields rather than from constructor
 * arguments.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewWeiboDetailActivity;
import com.belvitia.activity.R;

class BlogDetailClickListener5 implements View.OnClickListener {
	final BlogListFragment2.PicGridAdapter adapter;

	BlogDetailClickListener5(BlogListFragment2.PicGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		com.umeng.a.f.b(adapter.owner.getActivity(), "weibo", adapter.owner
				.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
		adapter.owner.selectedPosition = adapter.position;
		Intent intent = new Intent(adapter.owner.getActivity(),
				NewWeiboDetailActivity.class);
		intent.putExtra("id", adapter.blogId);
		// As in the list listeners, the host extra is only ever put as true.
		if (adapter.owner.topicActivity.fromTopic) {
			if (adapter.owner.topicActivity.isHost) {
				intent.putExtra("is_ThisTopic_Host",
						adapter.owner.topicActivity.isHost);
			}
		}
		adapter.owner.startActivityForResult(intent, 22);
	}
}

/*
 * Row click listener for GameDetailsActivity's discussion list. It stores the row position in the
 * activity's clickedPosition and opens CommentDetailActivity with communityid "5" and the row
 * bean's id. It then calls com.umeng.a.f.b with the "gamecenter" label and the comment_detail
 * string.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.DiscussBookListBean;

class CommentItemClickListener implements View.OnClickListener {

	final com.belvitia.activity.GameDetailsActivity.DiscussListAdapter adapter;
	/**
	 * Row index in the adapter, copied into the activity's clickedPosition on each click.
	 */
	final int position;
	final DiscussBookListBean bean;

	CommentItemClickListener(
			com.belvitia.activity.GameDetailsActivity.DiscussListAdapter discussListAdapter,
			int i, DiscussBookListBean discussBookListBean) {
		adapter = discussListAdapter;
		position = i;
		bean = discussBookListBean;
	}

	@Override
	public void onClick(View view) {
		adapter.activity.clickedPosition = position;
		Intent intent = new Intent(adapter.activity.context, CommentDetailActivity.class);
		intent.putExtra("communityid", "5");
		intent.putExtra("id", bean.id);
		adapter.activity.startActivity(intent);
		com.umeng.a.f.b(adapter.activity, "gamecenter",
				adapter.activity.getString(R.string.comment_detail));
	}
}

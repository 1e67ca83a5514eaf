/*
 * Click handler that opens BookDetailActivity for the discussion's book, passing bigbookid under
 * the key "bigBookId".
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class DiscussBookDetailClickListener implements View.OnClickListener {

	final CommunityComicActivity.DiscussAdapter host;
	final DiscussBookListBean item;
	
	DiscussBookDetailClickListener(CommunityComicActivity.DiscussAdapter adapter,DiscussBookListBean i) {
		this.host = adapter;
		this.item = i;
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(host.activity,BookDetailActivity.class);
		intent.putExtra("bigBookId",item.bigbookid);
		host.activity.startActivity(intent);

	}

}

/*
 * Click handler that stores a discussion's bigbookid on the activity and then checks whether that
 * book is collected.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class DiscussBookBigBookClickListener implements View.OnClickListener {

	final CommunityComicActivity.DiscussAdapter host;
	final DiscussBookListBean item;
	
	DiscussBookBigBookClickListener(CommunityComicActivity.DiscussAdapter adapter,DiscussBookListBean i) {
		this.host = adapter;
		this.item = i;
	}
	@Override
	public void onClick(View view) {
		// checkCollected takes no argument, so the id has to be on the activity before the call.
		host.activity.bigBookId = item.bigbookid;
		host.activity.checkCollected();
	}

}

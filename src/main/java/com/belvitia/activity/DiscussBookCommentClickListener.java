/*
 * Click handler for a discussion's comment button. For real items it stores the reply target and
 * row position on the activity, then opens the reply flow.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class DiscussBookCommentClickListener implements View.OnClickListener {

	 final CommunityComicActivity.DiscussAdapter host;
	 final DiscussBookListBean item;
	 final int position;
	
	 DiscussBookCommentClickListener(CommunityComicActivity.DiscussAdapter adapter,DiscussBookListBean i,int pos) {
		 this.host = adapter;
		 this.item = i;
		 this.position = pos;
	}
	@Override
	public void onClick(View view) {
		// Items whose id is "-1" are skipped, and the click does nothing.
		if(!item.id.equals("-1")){
			host.activity.replyTarget = item;
			// Both fields are set before replyDiscuss, since the call itself takes no arguments.
			host.activity.pendingPosition = position;
			host.activity.replyDiscuss();
		}
	}

}

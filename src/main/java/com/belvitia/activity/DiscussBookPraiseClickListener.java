/*
 * Click handler for a discussion's praise button. For real items it copies the id, current praise
 * state and row position onto the activity, then calls praiseDiscuss.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class DiscussBookPraiseClickListener implements View.OnClickListener {

	 final CommunityComicActivity.DiscussAdapter host;
	 final DiscussBookListBean item;
	 final int position;
	
	 DiscussBookPraiseClickListener(CommunityComicActivity.DiscussAdapter adapter,DiscussBookListBean i,int pos) {
		 this.host = adapter;
		 this.item = i;
		 this.position = pos;
	}
	@Override
	public void onClick(View view) {
		// Items whose id is "-1" are ignored, so they can't be praised.
		if(!item.id.equals("-1")){
			host.activity.discussId = item.id;
			host.activity.praiseType = item.ispraised;
			host.activity.praisePosition = position;
			// praiseDiscuss takes no arguments, so the three fields above must be set first.
			host.activity.praiseDiscuss();
		}
	}

}

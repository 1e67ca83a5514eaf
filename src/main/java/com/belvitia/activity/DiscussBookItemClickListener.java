/*
 * Click handler for a discussion row. It opens a detail screen chosen by discusstype: "2" opens
 * WallpaperDetailActivity, "0" or "1" opens CircleDetailActivity, and any other type opens
 * nothing.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class DiscussBookItemClickListener implements View.OnClickListener {

	final CommunityComicActivity.DiscussAdapter host;
	final int position;
	final DiscussBookListBean item;
	
	DiscussBookItemClickListener(CommunityComicActivity.DiscussAdapter adapter,int pos,DiscussBookListBean i) {
		this.host = adapter;
		this.position = pos;
		this.item = i;
	}
	@Override
	public void onClick(View view) {
		// Recorded for every type, even when no screen is opened.
		host.activity.pendingPosition = position;
		if(item.discusstype.equals("2")){
			Intent intent = new Intent(host.activity,WallpaperDetailActivity.class);
			intent.putExtra("communityid", item.communityid);
			intent.putExtra("id", item.id);
			// from is 1 for community "4" and 0 for any other community.
			intent.putExtra("from",item.communityid.equals("4") ? 1 : 0);
			host.activity.startActivity(intent);
		}else if(item.discusstype.equals("1") || item.discusstype.equals("0")){
			Intent intent = new Intent(host.activity,CircleDetailActivity.class);
			intent.putExtra("communityid", item.communityid);
			intent.putExtra("id", item.id);
			host.activity.startActivity(intent);
		}
	}

}

/*
 * Opens the blog detail from a picture grid with request code 22. It reads position and blogId
 * from the PicGridAdapter when the click happens, not when the listener is built, so it uses
 * whatever those fields hold at that moment.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.R;

class HotBlogOpenDetailListener implements android.view.View.OnClickListener {
	HotBlogOpenDetailListener(
			CommunityBlogHotActivity.PicGridAdapter holder) {
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		com.umeng.a.f.b(
				holder.activity, "weibo",
				holder.activity.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
		holder.activity.selectedPosition = holder.position;
		Intent intent = new Intent(holder.activity,
				NewWeiboDetailActivity.class);
		intent.putExtra("id", holder.blogId);
		holder.activity.startActivityForResult(intent, 22);
	}
	
	final CommunityBlogHotActivity.PicGridAdapter holder;
}

package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.utils.LogUtils;

/**
 * 游戏列表条目的点击监听器，打开游戏详情页面
 * 
 */
class GameListItemClickListener implements View.OnClickListener {
	final com.belvitia.activity.DownloadListActivity.GameListAdapter activity;
	final com.belvitia.bean.GameCenterListBean bean;
	
	
	GameListItemClickListener(
			com.belvitia.activity.DownloadListActivity.GameListAdapter activity,
			com.belvitia.bean.GameCenterListBean bean) {
		this.activity = activity;
		this.bean = bean;
	}
	
	@Override
	public void onClick(View v) {
		LogUtils.log("点击统计","开始统计游戏列表点击次数");
		// The click is recorded as a list click (TYPE_TWO) before the details page
		// is opened.
		this.activity.listActivity.recordClick(bean.id, activity.listActivity.TYPE_TWO);
		// The details page gets this entry's own URL; without one it passes none, and the details
		// page takes the URL from the game it loads.
		String apkUrl = bean.getDownloadurls()!=null ? bean.getDownloadurls().getAndroid() : null;
		Intent intent_game_details = new Intent(activity.context, GameDetailsActivity.class);
		intent_game_details.putExtra("appId", bean.id);
		intent_game_details.putExtra("appName", bean.name);
		intent_game_details.putExtra("apkUrl",
				apkUrl);
		intent_game_details.putExtra("size",
				bean.size);
		intent_game_details.putExtra("back", true);
		intent_game_details.putExtra("imageurl",
				bean.imageurl);
		intent_game_details.putExtra("packagename",
				bean.packagename);
		com.a.a.g.d.a("apkUrl  传递给详情= "+
				apkUrl);
		activity.listActivity.startActivity(intent_game_details);
		// Finishing the list activity right after the start takes it off the back stack.
		activity.listActivity.finish();
	}
}

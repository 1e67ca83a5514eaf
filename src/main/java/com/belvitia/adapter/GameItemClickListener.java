/*
 * Opens the detail screen for one game-center row. Unless the bean is the past-games entry, it
 * first records the click on the fragment with the adapter's source. It then calls f.b with the
 * game_detail string and starts GameDetailsActivity. The extras are the game's id, name, Android
 * download URL, size, image URL and package name.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.GameDetailsActivity;
import com.belvitia.activity.R;
import com.belvitia.bean.GameCenterListBean;
import com.belvitia.utils.LogUtils;

class GameItemClickListener implements View.OnClickListener {

	final GameCenterAdapter adapter;
	final GameCenterListBean bean;
	GameItemClickListener(GameCenterAdapter adapter,GameCenterListBean bean){
		this.adapter=adapter;
		this.bean=bean;
	}
	@Override
	public void onClick(View v) {
		// The past-games entry skips recordClick. Every other game is recorded with the
		// adapter's source.
		if (!"往期游戏".equals(bean.name)) {
			LogUtils.logEvent("点击统计", "开始统计游戏列表页中的游戏点击次数");
			adapter.fragment.recordClick(bean.id,
					adapter.fragment.clickTypeTwo, adapter.source);

		}
		com.umeng.a.f.b(adapter.context,"gamecenter", adapter.context.getString(R.string.game_detail));
		Intent intent = new Intent(adapter.context,
				GameDetailsActivity.class);
		intent.putExtra("appId", bean.id);
		intent.putExtra("appName", bean.name);
		// downloadurls must be non-null; its Android URL goes out as the apkUrl extra.
		intent.putExtra("apkUrl", bean.downloadurls.getAndroid());
		intent.putExtra("size", bean.size);
		intent.putExtra("imageurl", bean.imageurl);
		intent.putExtra("packagename", bean.packagename);
		adapter.context.startActivity(intent);
		
	}

}

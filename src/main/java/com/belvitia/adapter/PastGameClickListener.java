/*
 * Handles the past-games entry of the game center list. It calls f.b with the past_game string and
 * then starts DownloadListActivity from the adapter's context.
 */
package com.belvitia.adapter;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.DownloadListActivity;
import com.belvitia.activity.R;

class PastGameClickListener implements View.OnClickListener {
	final GameCenterAdapter adapter;

	PastGameClickListener(GameCenterAdapter adapter){
		this.adapter=adapter;
	}

	@Override
	public void onClick(View v) {
		com.umeng.a.f.b(adapter.context,"gamecenter", adapter.context.getString(R.string.past_game));
		Intent intent = new Intent(adapter.context,DownloadListActivity.class);
		adapter.context.startActivity(intent);
	}
	
}

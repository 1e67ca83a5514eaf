/*
 * Click handler that opens NewMyDiscussHomeActivity with flag 1, then posts the string "11" on the
 * default EventBus.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import de.greenrobot.event.EventBus;

class CommunityComicDiscussClickListener implements
		View.OnClickListener {
	final CommunityComicActivity activity;

	CommunityComicDiscussClickListener(
			CommunityComicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity,NewMyDiscussHomeActivity.class);
		intent.putExtra("flag",1);
		activity.startActivity(intent);
		// Posted after startActivity, so subscribers receive it once the new screen has been
		// requested.
		EventBus.getDefault().post("11");
	}
}

/*
 * Opens NewMyDiscussHomeActivity with the extra "flag" set to 1, then posts the string "11" on the
 * default EventBus once the start request has been made.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import de.greenrobot.event.EventBus;

class CommunityBlogHotMyDiscussListener implements android.view.View.OnClickListener
{
	CommunityBlogHotMyDiscussListener(CommunityBlogHotActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity, NewMyDiscussHomeActivity.class);
	    intent.putExtra("flag", 1);
	    activity.startActivity(intent);
	    EventBus.getDefault().post("11");
	}
	
	final CommunityBlogHotActivity activity;
}

/*
 * Finishes the CommunityBlogHotActivity it was given whenever its view is clicked, closing that
 * screen.
 */
package com.belvitia.activity;

import android.view.View;

class CommunityBlogHotCloseListener implements android.view.View.OnClickListener
{
	CommunityBlogHotCloseListener(CommunityBlogHotActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
	
	final CommunityBlogHotActivity activity;
}

/*
 * Click handler for the community tab's write button. It opens WriteDiscussActivity with the
 * current community and section ids, then runs a statistics call.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class CommunityTabWriteClickListener implements View.OnClickListener {

	final CommunityTabActivity activity;
	
	CommunityTabWriteClickListener(CommunityTabActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,WriteDiscussActivity.class);
		// The editor gets both ids, so a new post goes to the community and section being viewed.
		intent.putExtra("communityid", activity.communityId);
		intent.putExtra("communitysectionid", activity.sectionId);
		activity.startActivity(intent);	
		// 友盟
		com.umeng.a.f.b(activity, "circle_new",activity.getString(R.string.post));
	}

}

/*
 * Repeating task that polls the notice list for the ring screen. When the network is up and a user
 * id is set, it sends a notice-list request with the user id and request code 107. Either way it
 * schedules itself again on the activity's handler.
 */
package com.belvitia.activity;

import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

class CommunityRingPollRunnable implements Runnable {

	final CommunityRingActivity activity;
	
	CommunityRingPollRunnable(CommunityRingActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if(CommonUtils.isNetworkAvailable(activity) && AppConstants.currentUser.uid != null) {
			// Clearing first keeps parameters from an earlier request out of this one.
			activity.extraParams.clear();
			activity.putExtraParam("userid", AppConstants.currentUser.uid);
			activity.sendRequest("http://api.example/comic_v2/noticelist",
					false, activity, 107);
		}
		// poll again every 30 seconds
		activity.handler.postDelayed(this, 30000L);

	}

}

/*
 * Item-click handler for the fixed entries of the ring list. Each of the positions 0 to 5 opens
 * its own screen and runs a statistics call; any other position does nothing. Position 4 also
 * clears that row's count, and position 5 opens the RongIM conversation list.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvitia.utils.AppConstants;

import io.rong.imkit.RongIM;

class CommunityRingItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final CommunityRingActivity activity;
	
	CommunityRingItemClickListener(CommunityRingActivity activity) {
		
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Any exception in the branches is only printed, so a failed click leaves the screen as it
		// was.
		try {
			if (position == 0) {
				activity.startActivity(new Intent(activity,RingOfficialActivity.class));
				com.umeng.a.f.b(activity, "messageid",activity.getResources().getString(R.string.umeng_ring_allcount));
			} else if (position == 1) {
				activity.startActivity(new Intent(activity,RingDiscussActivity.class));
				com.umeng.a.f.b(activity, "messageid",activity.getResources().getString(R.string.umeng_ring_disscuss_click));			
			}else if(position == 2){
				activity.startActivity(new Intent(activity,RingAtActivity.class));
				// This entry passes a literal label where the other entries pass a string
				// resource.
				com.umeng.a.f.b(activity, "messageid","@我的人");
			}else if (position == 3) {			
				activity.startActivity(new Intent(activity,RingPraiseActivity.class));
				com.umeng.a.f.b(activity, "messageid",activity.getResources().getString(R.string.umeng_ring_praise_click));	
			} else if (position == 4) {
				com.umeng.a.f.b(activity, "messageid",activity.getResources().getString(R.string.umeng_ring_friend_click));	
                // The title joins the current user's screen name with the user_fans string, and
                // the user's uid is passed as the id.
                activity.startActivity(new Intent(activity,RingFansActivity.class).putExtra("from","fans").putExtra("title",AppConstants.currentUser.screenname+activity.getString(R.string.user_fans)).putExtra("id",AppConstants.currentUser.uid));
				// Sets row 4's count to "0" and notifies the adapter, so the list is redrawn with
				// the cleared count right after opening the fans screen.
				activity.ringList.get(4).count = "0";
				activity.adapter.notifyDataSetChanged();
			}else if(position == 5){
				com.umeng.a.f.b(activity, "messageid",activity.getResources().getString(R.string.umeng_ring_rongcloud_click));
				// The conversation list only opens when a RongIM instance exists; otherwise the
				// click just records the statistic.
				if (RongIM.getInstance() != null) { 
					RongIM.getInstance().startConversationList(activity);
				}
			}
		   }catch (Exception e){
			   e.printStackTrace();
		   }
	}

}

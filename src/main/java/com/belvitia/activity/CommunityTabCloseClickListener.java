/*
 * Click handler for the community tab's close button. It finishes the activity, and first, when
 * the screen was opened from a push, clears the activity stack and starts TabSelectActivity with
 * flag "hot".
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.common.ActivityStack;

class CommunityTabCloseClickListener implements View.OnClickListener {
	
	final CommunityTabActivity activity;
	
	CommunityTabCloseClickListener(CommunityTabActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.fromPush){
			Intent intent = new Intent(activity,TabSelectActivity.class);
			intent.putExtra("flag","hot");
			// The stack is cleared before the new activity starts, so TabSelectActivity is not
			// finished along with the old screens.
			ActivityStack.getInstance().finishAllActivities();
			activity.startActivity(intent);
		}
		activity.finish();
	}

}

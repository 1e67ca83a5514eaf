/*
 * Click handler that closes the ring screen by finishing its activity.
 */
package com.belvitia.activity;

import android.view.View;

class CommunityRingBackClickListener implements View.OnClickListener {

	final CommunityRingActivity activity;
	
	CommunityRingBackClickListener(CommunityRingActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}

}

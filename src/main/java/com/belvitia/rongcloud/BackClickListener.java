/*
 * Closes the conversation screen when its back button is tapped.
 */
package com.belvitia.rongcloud;

import android.view.View;

class BackClickListener implements View.OnClickListener{
	final ConversationActivity activity;
	BackClickListener(ConversationActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

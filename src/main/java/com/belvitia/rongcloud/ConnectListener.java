/*
 * Receives the RongIM connect result for ConversationActivity. On success it reloads the
 * conversation fragment from the activity's stored type and target. Token and other errors are
 * ignored, so the fragment is left as it was.
 */
package com.belvitia.rongcloud;

import io.rong.imlib.RongIMClient;

class ConnectListener extends RongIMClient.ConnectCallback{
	final ConversationActivity activity;
	ConnectListener(ConversationActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object userId) {
		reloadConversation((String) userId);
	}

	@Override
	public void onTokenIncorrect() {
		
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
		
	}
	
	/**
	 * The userId argument is not used; the fragment is rebuilt from activity state.
	 */
	public void reloadConversation(String userId){	

		activity.loadConversationFragment(activity.conversationType, activity.targetId);
		
	}
}

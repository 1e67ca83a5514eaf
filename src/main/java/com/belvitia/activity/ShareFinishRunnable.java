/*
 * Shows the message resource chosen at construction as a short toast and then finishes the
 * activity; as a Runnable it can be posted rather than run inline.
 */
package com.belvitia.activity;

import android.widget.Toast;

class ShareFinishRunnable implements Runnable {
    final WeiboMoreFunctionActivity activity;
	
	final int messageRes;
	
	ShareFinishRunnable(WeiboMoreFunctionActivity activity, int messageRes) {
	    this.activity = activity;
		this.messageRes = messageRes;
	}
    
    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(messageRes), Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}

/*
 * Runs on the looper of the thread that built it, copying the message's post and index into the
 * activity so both are set by the time loadClicksInfo runs.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

import com.belvitia.bean.DiscussBookListBean;

/**
 * Takes a praise tap from DiscussListAdapter (the post in obj, its index in arg1) to the
 * activity, which remembers both and sends the praise.
 */
class ResultHandler extends Handler {
	final Community_Activity activity;

	ResultHandler(Community_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.currentDiscuss = (DiscussBookListBean) msg.obj;
		activity.praiseIndex = msg.arg1;
		activity.loadClicksInfo();
	}
}

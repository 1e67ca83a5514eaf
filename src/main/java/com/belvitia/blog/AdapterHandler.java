/*
 * Runs on the looper of the thread that created it. For each message it casts obj to the post and
 * checks the fragment's concrete type, writes the post and arg1 into that fragment's own pair of
 * fields, then calls its loadClicksInfo. A fragment of any other type ignores the message, and a
 * non-null obj of another class throws at the cast.
 */
package com.belvitia.blog;

import android.os.Handler;
import android.os.Message;

import com.belvitia.bean.DiscussBookListBean;

/**
 * Takes a praise tap from DiscussListAdapter (the post in obj, its index in arg1) to the
 * fragment that owns the list, which remembers both and sends the praise.
 */
class AdapterHandler extends Handler {
	final BaseFragment fragment;

	AdapterHandler(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		DiscussBookListBean discuss = (DiscussBookListBean) msg.obj;
		if (fragment instanceof RecommendFragment3) {
			RecommendFragment3 f = (RecommendFragment3) fragment;
			f.currentDiscuss = discuss;
			f.currentPosition = msg.arg1;
			f.loadClicksInfo();
		} else if (fragment instanceof RecommendFragment4) {
			RecommendFragment4 f = (RecommendFragment4) fragment;
			f.selectedDiscuss = discuss;
			f.praiseIndex = msg.arg1;
			f.loadClicksInfo();
		} else if (fragment instanceof RecommendFragment5) {
			RecommendFragment5 f = (RecommendFragment5) fragment;
			f.currentDiscuss = discuss;
			f.selectedPosition = msg.arg1;
			f.loadClicksInfo();
		} else if (fragment instanceof RecommendFragment6) {
			RecommendFragment6 f = (RecommendFragment6) fragment;
			f.currentDiscuss = discuss;
			f.praiseIndex = msg.arg1;
			f.loadClicksInfo();
		}
	}
}

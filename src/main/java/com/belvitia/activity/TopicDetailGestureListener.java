/*
 * Turns a single tap on the topic detail screen into a performItemClick2 call on its touch
 * listener.
 */
package com.belvitia.activity;

import android.view.MotionEvent;

class TopicDetailGestureListener extends
		android.view.GestureDetector.SimpleOnGestureListener {
	final TopicDetailActivity.WebTouchListener handler;
	TopicDetailGestureListener(TopicDetailActivity.WebTouchListener webTouchListener) {
		handler=webTouchListener;
	}
	@Override
	public boolean onSingleTapUp(MotionEvent motionevent) {
		handler.performItemClick2();
		// SimpleOnGestureListener returns false here, so the tap is still reported as not
		// consumed.
		return super.onSingleTapUp(motionevent);
	}
	
}

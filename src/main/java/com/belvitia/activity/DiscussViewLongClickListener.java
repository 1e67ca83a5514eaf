/*
 * Bridges a row view's long press to the activity-level DiscussLongClickListener. A new listener
 * is created per press and gets position as both position and id, with a null AdapterView.
 */
package com.belvitia.activity;

import android.view.View;

/**
 * Long press on a row of my discussions: asks to delete that discussion, as a long press on the
 * list does.
 */
class DiscussViewLongClickListener implements View.OnLongClickListener {
	final MyDiscussActivity.DiscussAdapter adapter;
	final int position;

	DiscussViewLongClickListener(MyDiscussActivity.DiscussAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		return adapter.activity.new DiscussLongClickListener().onItemLongClick(null, v, position, position);
	}
}

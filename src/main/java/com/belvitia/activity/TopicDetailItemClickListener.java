/*
 * Opens the book detail screen for the tapped recommendation and passes its bigbook_id as the
 * bigBookId extra.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TopicDetailItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final TopicDetailActivity activity;

	TopicDetailItemClickListener(TopicDetailActivity topicdetailactivity) {
		activity = topicdetailactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		// With no adapter set, the tap is ignored.
		if (activity.recommendAdapter != null) {
			// The list position is used directly as the adapter index, which assumes no header
			// rows shift the positions.
			String s = activity.recommendAdapter.getItemAt(i).bigbook_id;
			Intent intent = new Intent(activity, BookDetailActivity.class);
			intent.putExtra("bigBookId", s);
			activity.startActivity(intent);
		}
	}
}

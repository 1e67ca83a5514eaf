/*
 * Loads the next page of topic detail when scrolling stops with the last row visible and hasMore
 * is false.
 */
package com.belvitia.activity;

import android.widget.AbsListView;

class TopicDetailScrollListener implements android.widget.AbsListView.OnScrollListener {
	final TopicDetailActivity activity;

	TopicDetailScrollListener(TopicDetailActivity topicdetailactivity) {
		activity = topicdetailactivity;
	}

	@Override
	public void onScroll(AbsListView abslistview, int i, int j, int k) {
	}

	@Override
	public void onScrollStateChanged(AbsListView abslistview, int i) {
		// State 0 is the idle scroll state; for example, with 20 rows, a last visible position of
		// 19 qualifies.
		if (i == 0 && abslistview.getLastVisiblePosition() == abslistview.getCount() - 1 &&
			!activity.hasMore) {
			// pageNo is raised before the request, so the request asks for the following page.
			activity.pageNo = 1 + activity.pageNo;
			activity.requestSpecialDetail();
		}
	}
}

/*
 * Click handler that stores the bean's bigbookid on CircleDetailActivity and then runs
 * checkCollected, so that check runs with the newly chosen book id.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class DiscussBookSelectListener implements View.OnClickListener {
	final CircleDetailActivity activity;
	final DiscussBookListBean bean;

	DiscussBookSelectListener(CircleDetailActivity activity, DiscussBookListBean bean) {
		this.activity = activity;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		activity.bigBookId = bean.bigbookid;
		activity.checkCollected();
	}
}

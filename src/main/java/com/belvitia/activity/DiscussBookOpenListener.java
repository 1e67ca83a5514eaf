/*
 * Click handler that opens BookDetailActivity from CircleDetailActivity for the book in its
 * DiscussBookListBean, passing the bean's bigbookid as the "bigBookId" extra.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class DiscussBookOpenListener implements View.OnClickListener {
	final CircleDetailActivity activity;
	final DiscussBookListBean bean;

	DiscussBookOpenListener(CircleDetailActivity activity, DiscussBookListBean bean) {
		this.activity = activity;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, BookDetailActivity.class);
		i.putExtra("bigBookId", bean.bigbookid);
		activity.startActivity(i);
	}
}

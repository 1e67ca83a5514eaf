/*
 * Opens MoreTopicActivity from a square adapter item, launching it through the adapter's fragment
 * with no extras and no result requested.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.MoreTopicActivity;

class MoreTopicOpenListener implements View.OnClickListener {
	final BlogSquareFragment.BlogSquareAdapter holder;

	MoreTopicOpenListener(BlogSquareFragment.BlogSquareAdapter holder) {
		this.holder = holder;
	}

	public void onClick(View view) {
		this.holder.fragment.startActivity(new Intent(
				this.holder.fragment.getActivity(), MoreTopicActivity.class));
	}
}

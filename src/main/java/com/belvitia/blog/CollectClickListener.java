/*
 * Click listener that DiscussListFragment's adapter attaches to the collect button of each
 * book-type row, keeping that adapter.
 */
package com.belvitia.blog;

import android.view.View;

class CollectClickListener implements android.view.View.OnClickListener {
	final DiscussListFragment.DiscussAdapter adapter;

	CollectClickListener(DiscussListFragment.DiscussAdapter outterClass0) {
		adapter = outterClass0;
	}

	@Override
	public void onClick(View view) {
	}
}

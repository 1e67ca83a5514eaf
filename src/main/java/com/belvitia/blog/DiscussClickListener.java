/*
 * Click listener that DiscussListFragment's adapter attaches to the reply area of each book-type
 * row, holding that adapter.
 */
package com.belvitia.blog;

import android.view.View;

class DiscussClickListener implements android.view.View.OnClickListener {
	final DiscussListFragment.DiscussAdapter adapter;

	DiscussClickListener(DiscussListFragment.DiscussAdapter outterClass0) {
		adapter = outterClass0;
	}

	@Override
	public void onClick(View view) {
	}
}

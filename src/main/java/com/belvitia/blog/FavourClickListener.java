/*
 * Click listener that DiscussListFragment's adapter attaches to the like area of book-type rows,
 * holding that adapter.
 */
package com.belvitia.blog;

import android.view.View;

class FavourClickListener implements android.view.View.OnClickListener {
	final DiscussListFragment.DiscussAdapter adapter;

	FavourClickListener(DiscussListFragment.DiscussAdapter outterClass0) {
		adapter = outterClass0;
	}

	@Override
	public void onClick(View view) {
	}
}

/*
 * Click listener that DiscussListFragment's adapter attaches to the like area of single-picture
 * rows, holding that adapter.
 */
package com.belvitia.blog;

import android.view.View;

class DiyFavourClickListener implements android.view.View.OnClickListener {
	final DiscussListFragment.DiscussAdapter adapter;

	DiyFavourClickListener(DiscussListFragment.DiscussAdapter outterClass0) {
		adapter = outterClass0;
	}

	@Override
	public void onClick(View view) {
	}
}

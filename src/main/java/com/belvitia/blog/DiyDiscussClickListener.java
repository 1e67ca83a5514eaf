/*
 * Click listener that DiscussListFragment's adapter attaches to the reply area of single-picture
 * rows, holding that adapter.
 */
package com.belvitia.blog;

import android.view.View;

class DiyDiscussClickListener implements android.view.View.OnClickListener {
	final DiscussListFragment.DiscussAdapter adapter;

	DiyDiscussClickListener(DiscussListFragment.DiscussAdapter outterClass0) {
		adapter = outterClass0;
	}

	@Override
	public void onClick(View view) {
	}
}

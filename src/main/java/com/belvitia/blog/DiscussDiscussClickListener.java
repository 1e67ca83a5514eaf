/*
 * Click listener that DiscussListFragment's adapter attaches to the reply area of each
 * multi-picture row, holding that adapter.
 */
package com.belvitia.blog;

import android.view.View;

class DiscussDiscussClickListener implements android.view.View.OnClickListener {
	final DiscussListFragment.DiscussAdapter adapter;

	DiscussDiscussClickListener(DiscussListFragment.DiscussAdapter outterClass0) {
		adapter = outterClass0;
	}

	@Override
	public void onClick(View view) {
	}
}

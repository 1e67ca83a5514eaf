/*
 * Opens the ad tapped in a square item's grid by passing the matching entry of the bean's
 * adpositionlist, with an empty tag, to the fragment's onBannerClick; the tapped position indexes
 * that list directly.
 */
package com.belvitia.blog;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.BlogSquareBean;

class SquareAdClickListener implements AdapterView.OnItemClickListener {
	final BlogSquareFragment.BlogSquareAdapter holder;
	final BlogSquareBean square;

	SquareAdClickListener(BlogSquareFragment.BlogSquareAdapter holder, BlogSquareBean square) {
		this.holder = holder;
		this.square = square;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.holder.fragment.onBannerClick(
				this.holder.fragment.getActivity(),
				this.square.adpositionlist.get(position),
				"");
	}
}

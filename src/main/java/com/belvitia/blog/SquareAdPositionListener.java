/*
 * Routes a tap in a square item's ad grid to the fragment's onBannerClick, using the tapped
 * position as the index into the bean's adpositionlist and an empty string as the tag.
 */
package com.belvitia.blog;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.bean.BlogSquareBean;

class SquareAdPositionListener implements AdapterView.OnItemClickListener {
	final BlogSquareFragment.BlogSquareAdapter holder;
	final BlogSquareBean square;

	SquareAdPositionListener(BlogSquareFragment.BlogSquareAdapter holder, BlogSquareBean square) {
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

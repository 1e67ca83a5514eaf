/*
 * Sends each selected position to onPageChanged in place of the page0 to page2 hooks, which this
 * class therefore never calls.
 */
package com.belvitia.listener;

/**
 * A PageChangeListener that only needs the selected page.
 */
public abstract class SimplePageChangeListener implements PageChangeListener {

	@Override
	public void onPageSelected(int position) {
		onPageChanged(position);
	}

	public abstract void onPageChanged(int position);
}

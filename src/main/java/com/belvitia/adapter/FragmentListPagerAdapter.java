/*
 * Supplies a ViewPager's pages from a fragment list held by reference, so changes the caller makes
 * to it show up here. A null list counts as zero pages.
 */
package com.belvitia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fm,
			List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {

		// An empty list or an out-of-range position yields null instead of throwing.
		if (fragments != null && fragments.size() > 0
				&& position < fragments.size()) {
			return fragments.get(position);
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {
		return (fragments == null) ? 0 : fragments.size();
	}

}

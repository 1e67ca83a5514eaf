/*
 * Pager adapter typed to LazyLoadFragment<T>. Pages come straight from the list given to the
 * constructor, held by reference, and the page count is the list size, or 0 for a null list.
 */
package com.belvitia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belvitia.blog.LazyLoadFragment;

import java.util.List;

public class GenericFragmentPagerAdapter<T> extends FragmentStatePagerAdapter {

	private List<LazyLoadFragment<T>> fragments;

	public GenericFragmentPagerAdapter(FragmentManager fm,
			List<LazyLoadFragment<T>> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		int size = fragments.size();
		// A position at or past the size returns null rather than throwing.
		if (fragments != null && size > 0 && position < size) {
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

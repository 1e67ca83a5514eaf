/*
 * Pages a fixed list of fragments in a ViewPager, using each fragment's root view as the page
 * object. The constructor installs the adapter as both the pager's adapter and its page-change
 * listener. instantiateItem adds a fragment that is not yet added and attaches its view, while
 * destroyItem only detaches that view. On selection it pauses the previous fragment and resumes
 * the new one, then forwards the event to an optional PageChangeListener.
 */
package com.belvitia.blog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.listener.PageChangeListener;

import java.util.List;

public class ShelfPagerAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	private int currentPosition = 0;
	private PageChangeListener pageListener;

	public ShelfPagerAdapter( FragmentManager fragmentManager,
							 ViewPager viewPager,final List<Fragment> fragments) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}
	
	public Fragment getFragment(final int position) {
		if (fragments != null && fragments.size() > 0
				&& position < fragments.size()) {
			return fragments.get(position);
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// instantiateItem returns the fragment's view, so identity identifies the page.
		return view == object;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position,
			final Object object) {
		container.removeView(fragments.get(position).getView());
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		Fragment fragment = this.fragments.get(position);
		// The fragment is added without a container, and its view is attached to the pager below.
		// executePendingTransactions runs the add at once so getView() is ready.
		if (!fragment.isAdded()) {
			try {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.add(fragment, fragment.getClass().getSimpleName());
				ft.commitAllowingStateLoss();
				this.fragmentManager.executePendingTransactions();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A view that already has a parent is not re-added, since addView would throw.
		if (fragment.getView().getParent() == null) {
			container.addView(fragment.getView());
		}
		
		return fragment.getView();
	}



	public int getCurrentPosition() {
		return currentPosition;
	}

	public PageChangeListener getPageListener() {
		return pageListener;
	}

	public void setPageListener(final PageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset,
			final int positionOffsetPixels) {
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(final int position) {
		// Example: going from 0 to 1 calls onPause on fragment 0 and then, if it is added,
		// onResume on fragment 1, before currentPosition becomes 1.
		fragments.get(currentPosition).onPause();
		if (fragments.get(position).isAdded()) {
			fragments.get(position).onResume();
		}
		currentPosition = position;
		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}

}

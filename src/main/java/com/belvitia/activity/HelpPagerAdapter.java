/*
 * PagerAdapter over HelpActivity's pageViews list. Each position's key object is the page view
 * itself: instantiateItem adds that view to the ViewPager and destroyItem removes it. getPageTitle
 * gives no titles.
 */
package com.belvitia.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class HelpPagerAdapter extends PagerAdapter {

	final HelpActivity activity;

	HelpPagerAdapter(HelpActivity helpactivity) {
		activity = helpactivity;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		boolean flag;
		// instantiateItem returns the view itself, so an identity comparison is enough to match a
		// view to its key.
		if (view == object)
			flag = true;
		else
			flag = false;
		return flag;
	}

	@Override
	public int getCount() {
		// The page count follows pageViews.size() at each call, so the list should not change
		// without telling the pager.
		return activity.pageViews.size();
	}

	@Override
	public void destroyItem(ViewGroup viewgroup, int position, Object object) {
		try {
			viewgroup.removeView((View) object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup viewgroup, int position) {
		// currentPage holds the position created most recently, and ViewPager also creates
		// neighbouring pages ahead of the one on screen.
		activity.currentPage = position;
		((ViewPager) viewgroup).addView(activity.pageViews.get(position));
		return activity.pageViews.get(position);
	}
}

/*
 * Every method has a body, so an implementer may override none of them and still compile.
 */
package com.belvitia.listener;

/**
 * Page events that ShelfPagerAdapter hands on from its ViewPager. Each listener overrides only
 * the events it needs; a selected page 0, 1 or 2 also reaches page0, page1 or page2.
 */
public interface PageChangeListener {

	default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Positions above 2 reach no page hook, and an override that does not call this default skips
	 * page0 to page2 entirely.
	 */
	default void onPageSelected(int position) {
		if (position == 0) {
			page0();
		} else if (position == 1) {
			page1();
		} else if (position == 2) {
			page2();
		}
	}

	default void onPageScrollStateChanged(int state) {
	}

	default void onTabChanged(int index) {
	}

	default void page0() {
	}

	default void page1() {
	}

	default void page2() {
	}

	default void fail() {
	}
}

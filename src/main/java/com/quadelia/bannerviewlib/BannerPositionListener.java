/*
 * Copies the pager's current page index and fractional scroll offset into the BannerViewPager's
 * currentPosition and positionOffset fields on every scroll callback; the selection and
 * scroll-state callbacks do nothing.
 */
package com.quadelia.bannerviewlib;

import android.support.v4.view.ViewPager;

class BannerPositionListener implements ViewPager.OnPageChangeListener {
    final BannerViewPager viewPager;

    BannerPositionListener(BannerViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        viewPager.currentPosition = position;
        viewPager.positionOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

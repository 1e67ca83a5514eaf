/*
 * Reacts to each page selection in the portrait ViewPager. It loads the danmaku for the page and,
 * while a page turn is pending, snaps back to the intended page. It then hides the dim overlay,
 * calls i() on the danmaku view when b() is true, and closes the open menu. Finally it converts
 * the pager position into the logical page index. When the lhhabit preference is "left", pages are
 * mirrored, so position and pageIndex map to each other through size minus one.
 */
package com.belvitia.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvitia.utils.AppConstants;

/**
 * viewpager 切换页码
 */
class PortraitPageChangeListener
        implements ViewPager.OnPageChangeListener {
    final ComicPortraitViewActivity activity;

    PortraitPageChangeListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.loadDanmakuPage(position);
        // While isPageTurning is set, a selection other than the target page clears the flag and
        // jumps to the target. The jump re-enters this method, which then runs the steps below for
        // the target page.
        if (this.activity.isPageTurning) {
            if (this.activity.getStringPref("lhhabit", "").equals("left") || "left" == this.activity.getStringPref("lhhabit", "")) {
                if (position != this.activity.pageList.size() - (this.activity.pageIndex + 1)) {
                    this.activity.isPageTurning = false;
                    // Example with 10 pages and pageIndex 2 in left mode: the target position is
                    // 10 - (2 + 1) = 7.
                    this.activity.viewPager.setCurrentItem(this.activity.pageList.size() - (this.activity.pageIndex + 1));
                    return;
                }
            } else if (position != this.activity.pageIndex) {
                this.activity.isPageTurning = false;
                this.activity.viewPager.setCurrentItem(this.activity.pageIndex);
                return;
            }
        }
        // pendingReload suppresses the overlay, danmaku and menu changes for one selection; the
        // flag is cleared further down.
        if (!(this.activity.dimView == null || this.activity.dimView.getVisibility() != View.VISIBLE || this.activity.pendingReload)) {
            this.activity.dimView.setVisibility(View.GONE);
        }
        if (!(this.activity.danmakuView == null || !this.activity.danmakuView.b() || this.activity.pendingReload)) {
            this.activity.danmakuView.i();
        }
        if (this.activity.menuOpen && !this.activity.pendingReload) {
            this.activity.menuOpen = !this.activity.menuOpen;
            AppConstants.readHintEnabled = true;
            this.activity.readInfoLayout.removeView(this.activity.menuView);
            this.activity.refreshDanmuButton();
            if (this.activity.getBooleanPref("showRightCorner", true)) {
                this.activity.systemInfoLayout.setVisibility(View.VISIBLE);
            } else {
                this.activity.systemInfoLayout.setVisibility(View.GONE);
            }
            this.activity.updateAdVisibility();
        }
        // Cleared here, so only the first selection after a reload skips those steps.
        this.activity.pendingReload = false;
        if (this.activity.getStringPref("lhhabit", "").equals("left") || "left" == this.activity.getStringPref("lhhabit", "")) {
            // Mirrored mapping: with 10 pages, position 7 gives pageIndex 10 - (7 + 1) = 2, the
            // inverse of the snap target above.
            this.activity.pageIndex = this.activity.pageList.size() - (position + 1);
        } else {
            this.activity.pageIndex = position;
        }
        // The text shows the one-based index over AppConstants.downloadState, and the index is
        // also stored in the shared AppConstants.pageIndex.
        this.activity.pageProgressText.setText((this.activity.pageIndex + 1) + "/" + AppConstants.downloadState);
        AppConstants.pageIndex = this.activity.pageIndex;
    }
}

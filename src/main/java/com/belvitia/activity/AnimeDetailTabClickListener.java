/*
 * Keeps the tab row and the page pager in step. The tapped tab becomes the only selected child,
 * and the pager moves to that child's index.
 */
package com.belvitia.activity;

import android.view.View;

class AnimeDetailTabClickListener implements View.OnClickListener {
    final AnimeDetailActivity activity;

    AnimeDetailTabClickListener(AnimeDetailActivity animeDetailActivity) {
        this.activity = animeDetailActivity;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < this.activity.tabContainer.getChildCount(); i++) {
            View childAt = this.activity.tabContainer.getChildAt(i);
            if (childAt != view) {
                childAt.setSelected(false);
            } else {
                childAt.setSelected(true);
                // The child index is also used as the pager page, so tab order must match page
                // order.
                this.activity.partViewPager.setCurrentItem(i);
            }
        }
    }
}

/*
 * Refresh button: asks CategoryCircleActivity to run loadRecommend again, with no checks of its
 * own.
 */
package com.belvitia.activity;

import android.view.View;

class CategoryCircleRefreshListener implements View.OnClickListener {
    final CategoryCircleActivity activity;

    CategoryCircleRefreshListener(CategoryCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadRecommend();
    }
}

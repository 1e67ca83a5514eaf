/*
 * Search button on CategoryCircleActivity: starts SearchActivity with no extras and does not
 * finish the circle screen.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class CategoryCircleSearchListener implements View.OnClickListener {
    final CategoryCircleActivity activity;

    CategoryCircleSearchListener(CategoryCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }
}

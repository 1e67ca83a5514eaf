/*
 * Filter button on CategoryCircleActivity. It passes "search_new" and the filter label to f.b,
 * then opens ResultSearchActivity with selector set to "button".
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.umeng.a.f;

class CategoryCircleFilterListener implements View.OnClickListener {
    final CategoryCircleActivity activity;

    CategoryCircleFilterListener(CategoryCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        f.b(activity, "search_new", activity.getResources().getString(R.string.filtrate));
        Intent intent = new Intent(activity, ResultSearchActivity.class);
        intent.putExtra("selector", "button");
        activity.startActivity(intent);
    }
}

package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.belvitia.adapter.BannerAdapter;

class ResultSearchRecommendClickListener implements AdapterView.OnItemClickListener {
    
    final ResultSearchActivity activity;
    final BannerAdapter adapter;

    ResultSearchRecommendClickListener(ResultSearchActivity resultsearchactivity , BannerAdapter bannerAdapter ) {
        activity=resultsearchactivity;
        adapter=bannerAdapter;
    }

    /**
     * position goes straight to adapter.getItem, so list rows and adapter items must line up one
     * to one, with no header rows in between.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openBannerTarget(activity, adapter.getItem(position), null);
        com.umeng.a.f.b(activity, "search_all_click", activity.getString(R.string.click_recommend));
    }
}

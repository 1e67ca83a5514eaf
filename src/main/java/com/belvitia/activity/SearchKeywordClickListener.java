/*
 * Click handler bound to one keyword: it opens ResultSearchActivity with that keyword in the
 * "keyword" extra. The receiving screen must read the same key.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class SearchKeywordClickListener implements View.OnClickListener {
    final BlogSearchActivity activity;
    final String keyword;

    SearchKeywordClickListener(BlogSearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ResultSearchActivity.class);
        intent.putExtra("keyword", keyword);
        activity.startActivity(intent);
    }
}

/*
 * Handles a tap on a single hot word, built with its book id and keyword.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.utils.CommonUtils;

class SearchHotWordClickListener implements View.OnClickListener {
    final SearchActivity activity;
    final String bigBookId;
    final String keyword;

    SearchHotWordClickListener(SearchActivity searchActivity, String bid, String kw) {
        activity = searchActivity;
        bigBookId = bid;
        keyword = kw;
    }

    @Override
    public void onClick(View v) {
        com.umeng.a.f.b(activity, "search_new", activity.getResources().getString(R.string.search_hot));
        // An empty or "0" book id falls back to a keyword search with the keyword trimmed. Any
        // other id opens the book detail page, so the keyword is read only on the fallback path.
        if (CommonUtils.isEmpty(bigBookId) || bigBookId.equals("0")) {
            Intent searchIntent = new Intent(activity, ResultSearchActivity.class);
            searchIntent.putExtra("keyword", keyword.trim());
            activity.startActivity(searchIntent);
            return;
        }
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra("bigBookId", bigBookId);
        activity.startActivity(intent);
    }
}

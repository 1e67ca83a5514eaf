/*
 * Search box watcher that starts a fresh search on each non-empty text change, storing the query
 * in bookName and resetting pageIndex to 0 with reloading set.
 */
package com.belvitia.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SearchTextWatcher3 implements TextWatcher {
    final DiscussBookSearchActivity activity;

    SearchTextWatcher3(DiscussBookSearchActivity ctx) {
        this.activity = ctx;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A cleared box gives empty text, so no search is started.
        if (!TextUtils.isEmpty(s)) {
            activity.reloading = true;
            activity.pageIndex = 0;
            activity.search(activity.bookName = s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

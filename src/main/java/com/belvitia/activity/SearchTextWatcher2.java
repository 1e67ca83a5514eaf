/*
 * Text watcher for the topic list search field that resets the activity's paging state on every
 * edit.
 */
package com.belvitia.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.belvitia.utils.CommonUtils;

class SearchTextWatcher2 implements TextWatcher {
    final BlogTopicListActivity activity;

    SearchTextWatcher2(BlogTopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change restarts at page 1 with refreshing on, the header hidden and the
        // no-more-data flag cleared, even when the text becomes empty.
        if (s != null) {
            activity.refreshing = true;
            activity.showHeader = false;
            activity.noMoreData = false;
            activity.pageNo = 1;
            // keyword and needsRealtimeStat change only for non-empty text, so clearing the field
            // keeps the previous keyword.
            if (!CommonUtils.isEmpty(s.toString())) {
                activity.keyword = s.toString();
                activity.needsRealtimeStat(activity.keyword, "1");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
